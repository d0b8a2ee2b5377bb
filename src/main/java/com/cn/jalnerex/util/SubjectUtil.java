/*
 * Static helpers for exam questions. They tally answer results into a map keyed by the four count
 * constants, grade a multiple-choice answer, and turn stored answers into letters or √/×. They
 * also validate answer strings and, through the nested AnswerBg, restyle the four option views A
 * to D. Both showAnswer overloads use AnswerintToStr to turn a position into a letter, and the
 * String overload relies on isChoiceAnswerRight and isOnWroingAnswerRight to decide which
 * positions count as chosen.
 */
package com.cn.jalnerex.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cn.jalnerex.R;
import com.just.exam.po.Cc40ExSubject;

import java.util.HashMap;
import java.util.List;

/**
 * 考试试卷题目的工具类
 */
public class SubjectUtil {

	/**
	 * Keys of the map built by getSubjectStatusCount; every map it returns holds all four.
	 */
	public static final String ERROR_COUNT = "error_count";
	public static final String RIGHT_COUNT = "right_count";
	public static final String NO_COUNT = "no_count";
	public static final String HAVE_COUNT = "have_count";
	public static final String OPEN_DETAILS = "查看详情";
	public static final String CLOSE_DETAILS = "关闭详情";

	// 判断解析试卷或是模拟考试中的题目的结果，这样方便统计出各种题目的总数，回答正确、错误、未回答和已回答的题目总数！
	public static HashMap<String, Integer> getSubjectStatusCount(List<Cc40ExSubject> subs) {
		// A null or empty list still yields all four keys mapped to 0, so callers can read any key
		// without a null check.
		HashMap<String, Integer> stat = new HashMap<String, Integer>();
		if (subs != null && subs.size() >= 1) {
			int result, error_number = 0, right_number = 0, no_number = 0, have_number = 0;
			for (int i = 0; i < subs.size(); i++) {
				result = subs.get(i).getResult();
				// Result codes are 0 for wrong and answered, 1 for right and answered, -1 for
				// unanswered and 3 for answered only; any other value counts as unanswered.
				// Results {1, 0, -1, 3} give right 1, error 1, no 1, have 3.
				switch (result) {
				case 0:
					error_number++;
					have_number++;
					break;
				case 1:
					right_number++;
					have_number++;
					break;
				case -1:
					no_number++;
					break;
				case 3:
					have_number++;
					break;
				default:
					no_number++;
					break;
				}
			}
			stat.put(ERROR_COUNT, error_number);
			stat.put(RIGHT_COUNT, right_number);
			stat.put(NO_COUNT, no_number);
			stat.put(HAVE_COUNT, have_number);
		} else {
			stat.put(ERROR_COUNT, 0);
			stat.put(RIGHT_COUNT, 0);
			stat.put(NO_COUNT, 0);
			stat.put(HAVE_COUNT, 0);
		}
		return stat;
	}

	// 判断多选题考试后的结果！
	public static int getManyQuestionStatus(int[] stdAns, String[] myAns) {
		// Returns 1 only when the non-empty myAns entries sit exactly where stdAns is 1, otherwise
		// 0 at the first mismatch, and myAns must be at least as long as stdAns. For stdAns
		// {1,0,1,0}, myAns {"A",null,"C",""} gives 1, while {"A","B","C",""} gives 0 at index 1;
		// an empty stdAns gives 1.
		int result = 1;
		for (int i = 0; i < stdAns.length; i++) {
			if (stdAns[i] == 1) {
				if (myAns[i] == null || myAns[i].length() <= 0) {
					result = 0;
					break;
				}
			} else {
				if (myAns[i] != null && myAns[i].length() > 0) {
					result = 0;
					break;
				}
			}
		}
		return result;
	}

	// 通过字符串数组将字符转换成字符串显示回答的结果！
	public static String showAnswer(String question_type, String[] answer) {
		// Every type needs exactly four entries; otherwise, or for an unknown type, the empty
		// string is returned.
		String str_answer = "";
		if (question_type != null && question_type.length() >= 1 && answer != null) {
			if (question_type.equals("单选题")) {
				if (answer.length == 4) {
					// The letter comes from the position, not the entry's text: any A to D entry
					// counts as chosen, so {"", "D", "", ""} yields "B".
					for (int i = 0; i < answer.length; i++) {
						if (isChoiceAnswerRight(answer[i])) {
							str_answer = AnswerintToStr(i);
							break;
						}
					}
				}
			} else if (question_type.equals("多选题")) {
				if (answer.length == 4) {
					boolean isFrist = true;
					// Chosen positions are joined with "、", so {"A", "", "C", ""} becomes "A、C".
					for (int i = 0; i < answer.length; i++) {
						if (isChoiceAnswerRight(answer[i])) {
							if (isFrist) {
								str_answer += AnswerintToStr(i);
								isFrist = false;
							} else
								str_answer += "、" + AnswerintToStr(i);
						}
					}
				}
			} else if (question_type.equals("判断题")) {
				if (answer.length == 4) {
					// Only answer[0] is read: "1" gives "√", "0" gives "×", and anything else
					// leaves the empty string.
					for (int i = 0; i < 2; i++) {
						if (isOnWroingAnswerRight(answer[0], i)) {
							str_answer = i == 0 ? "√" : "×";
							break;
						}
					}
				}
			}
		}
		return str_answer;
	}

	// 通过数字数组将数组转换成字符串显示回答的结果！
	public static String showAnswer(String question_type, int[] answer) {
		String str_answer = "";
		if (question_type != null && question_type.length() >= 1 && answer != null) {
			if (question_type.equals("单选题")) {
				if (answer.length == 4) {
					for (int i = 0; i < answer.length; i++) {
						// Entries equal to 1 mark chosen positions and the first one wins, so {0,
						// 1, 1, 0} yields "B".
						if (answer[i] == 1) {
							str_answer = AnswerintToStr(i);
							break;
						}
					}
				}
			} else if (question_type.equals("多选题")) {
				if (answer.length == 4) {
					boolean isFrist = true;
					for (int i = 0; i < answer.length; i++) {
						if (answer[i] == 1) {
							if (isFrist) {
								str_answer += AnswerintToStr(i);
								isFrist = false;
							} else
								str_answer += "、" + AnswerintToStr(i);
						}
					}
				}
			} else if (question_type.equals("判断题")) {
				if (answer.length == 4) {
					// Unlike the String overload, any answer[0] other than 1 gives "×" rather than
					// the empty string.
					str_answer = answer[0] == 1 ? "√" : "×";
				}
			}
		}
		return str_answer;
	}

	// 将字符串答案数字转化成字母答案
	public static String AnswerintToStr(int answerNum) {
		// Indices 0 to 3 map to A to D; any other index yields the empty string.
		String answer_str = "";
		switch (answerNum) {
		case 0:
			answer_str = "A";
			break;
		case 1:
			answer_str = "B";
			break;
		case 2:
			answer_str = "C";
			break;
		case 3:
			answer_str = "D";
			break;
		}
		return answer_str;
	}

	/**
	 * Each *_bg pair holds a background drawable at index 0 and a text color at index 1.
	 * answer_option and answer_content list the view ids for options A to D in order, so one
	 * option index selects both its label view and its content view.
	 */
	public static final class AnswerBg {

		public static final int[] choose_bg = { R.drawable.test_subject_content_answer_option_bg_p, R.color.subject_answer_fontent_choose_color };
		public static final int[] right_bg = { R.drawable.test_subject_content_answer_option_right_bg, R.color.subject_answer_fontent_right_color };
		public static final int[] error_bg = { R.drawable.test_subject_content_answer_option_error_bg, R.color.subject_answer_fontent_error_color };
		public static final int[] no_choose_bg = { R.drawable.test_subject_content_answer_option_bg_n, R.color.font_col_2 };
		public static final int[] answer_option = { R.id.test_subject_answer_option_a, R.id.test_subject_answer_option_b, R.id.test_subject_answer_option_c,
				R.id.test_subject_answer_option_d };
		public static final int[] answer_content = { R.id.test_exam_content_answera_content, R.id.test_exam_content_answerb_content, R.id.test_exam_content_answerc_content,
				R.id.test_exam_content_answerd_content };

		// 回答正确了
		public static void answerRightStatus(View view, int an_num, Context myContext) {
			// Indices outside 0 to 3 are ignored, and the option view is cast to TextView, so
			// these ids must belong to TextViews.
			if (an_num >= 0 && an_num < 4) {
				view.findViewById(answer_option[an_num]).setBackgroundResource(right_bg[0]);
				((TextView) view.findViewById(answer_option[an_num])).setText("");
				((TextView) view.findViewById(answer_content[an_num])).setTextColor(myContext.getResources().getColor(right_bg[1]));
			}
		}

		// 回答错误了
		public static void answerErrorStatus(View view, int an_num, Context myContext) {
			if (an_num >= 0 && an_num < 4) {
				view.findViewById(answer_option[an_num]).setBackgroundResource(error_bg[0]);
				((TextView) view.findViewById(answer_option[an_num])).setText("");
				((TextView) view.findViewById(answer_content[an_num])).setTextColor(myContext.getResources().getColor(error_bg[1]));
			}
		}

		// 选择选项的UI的状态
		public static void answerChooseStatus(View view, int an_num, Context myContext) {
			if (an_num >= 0 && an_num < 4) {
				// Only the background and content color change here, so a label cleared by
				// answerRightStatus or answerErrorStatus stays empty.
				view.findViewById(answer_option[an_num]).setBackgroundResource(choose_bg[0]);
				((TextView) view.findViewById(answer_content[an_num])).setTextColor(myContext.getResources().getColor(choose_bg[1]));
			}
		}

		// 没有选择选项的UI的状态
		public static void answerNoChooseStatus(View view, int an_num, Context myContext) {
			if (an_num >= 0 && an_num < 4) {
				view.findViewById(answer_option[an_num]).setBackgroundResource(no_choose_bg[0]);
				((TextView) view.findViewById(answer_content[an_num])).setTextColor(myContext.getResources().getColor(no_choose_bg[1]));
			}
		}
	}

	// 判断是否为单选、多选或判断题
	public static boolean isShowSubject(String typedes) {
		boolean isRight = false;
		// The type is trimmed before comparison, so surrounding spaces are accepted.
		if (typedes != null && !"".equals(typedes.trim())) {
			String type = typedes.trim();
			if (type.equals("单选题") || type.equals("多选题") || type.equals("判断题")) {
				isRight = true;
			}
		}
		return isRight;
	}

	// 判断回答正确的答案要在要求的非空的验证范围内
	public static boolean isAnswerRight(String answer) {
		boolean isRight = false;
		if (answer != null && answer.length() > 0) {
			isRight = true;
		}
		return isRight;
	}

	// 保证回答正在单、多选题是在正确的验证范围里
	public static boolean isChoiceAnswerRight(String answer) {
		boolean isRight = false;
		if (answer != null && answer.length() > 0) {
			// Matching is exact and case-sensitive: only the single uppercase letters A to D pass.
			if (answer.equals("A") || answer.equals("B") || answer.equals("C") || answer.equals("D")) {
				isRight = true;
			}
		}
		return isRight;
	}

	// 保证判断图是否正确的打对或打错！
	public static boolean isOnWroingAnswerRight(String answer, int location_answer) {
		boolean isOnWrongRight = false;
		// Position 0 is the √ choice and is true for "1", position 1 is × and is true for "0", and
		// any other position is false.
		if (location_answer == 0) {
			if (answer != null && answer.equals("1")) {
				isOnWrongRight = true;
			}
		} else if (location_answer == 1) {
			if (answer != null && answer.equals("0")) {
				isOnWrongRight = true;
			}
		}
		return isOnWrongRight;
	}

}
