/*
 * Drives a pager of exam questions, one page per element of the subject list, filling in the
 * question text and either four answer texts or the fixed 正确/错误 pair, depending on the question
 * type. After inflating a page, setOptionBg reads the element's result. A result of 0 or 1 redraws
 * an already graded answer through SubjectUtil.AnswerBg, and 2 attaches click listeners to the
 * four answer rows. Clicks write the picks and the result back into that element, so a
 * single-choice or true/false page that is rebuilt later shows its graded state. A right answer
 * sends a broadcast; a wrong one shows the explanation panel and stores the element through the
 * DAO.
 */
package com.cn.jalnerex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jalnerex.R;
import com.cn.jalnerex.util.StringUtil;
import com.cn.jalnerex.util.SubjectUtil;
import com.just.exam.dao.Cc40ExSubjectDaoI;
import com.just.exam.dao.Cc40ExSubjectDaoImpl;
import com.just.exam.po.Cc40ExSubject;

import java.util.List;

/**
 * Pages read from and write to the list reference passed to the constructor, so the caller's list
 * elements hold every choice and result made here.
 */
@SuppressWarnings("deprecation")
public class TsAdapter extends PagerAdapter {

	/**
	 * The result of each element picks how its page behaves: 0 means answered wrong, 1 means
	 * answered right, and 2 means not yet answered and clickable. Any other value leaves the rows
	 * uncoloured and without listeners.
	 */
	private List<Cc40ExSubject> exSubjects;
	private Context context;

	/**
	 * Holds the object last passed to setPrimaryItem and stays null until the pager calls it.
	 */
	private View currentView;

	public TsAdapter(Context context, List<Cc40ExSubject> exSubjects) {
		super();
		this.exSubjects = exSubjects;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so the pager shows nothing instead of throwing.
		if (exSubjects != null && exSubjects.size() > 0) {
			return exSubjects.size();
		} else {
			return 0;
		}
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as its key, so an identity comparison is
		// enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Nothing is cached. A page that scrolls back into range is inflated again, and its look
		// is rebuilt from the stored subject fields.
		container.removeView((View) object);
	}

	@SuppressLint("InflateParams")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Cc40ExSubject subject = exSubjects.get(position);
		// The view is inflated without a parent because container.addView attaches it below.
		final View view = LayoutInflater.from(context).inflate(
				R.layout.sykf_test_subject_content_item_bk, null);
		TextView content_subjecttext = (TextView) view
				.findViewById(R.id.test_exam_content_subjecttext);
		TextView content_answera = (TextView) view
				.findViewById(R.id.test_exam_content_answera_content);
		TextView content_answerb = (TextView) view
				.findViewById(R.id.test_exam_content_answerb_content);
		TextView content_answerc = (TextView) view
				.findViewById(R.id.test_exam_content_answerc_content);
		TextView content_answerd = (TextView) view
				.findViewById(R.id.test_exam_content_answerd_content);
		LinearLayout choice_linear = (LinearLayout) view
				.findViewById(R.id.test_exam_content_answerb_choice_linear);

		// The shown number is 1-based: page 0 is labelled question 1.
		content_subjecttext.setText(StringUtil.subjectpositionAddText(
				position + 1, subject.getSubjecttext()));

		// typedes must be non-null here. A true/false question reuses rows A and B for 正确 and 错误
		// and hides choice_linear, so row index 0 means 正确 and 1 means 错误 in every method below.
		if (subject.getTypedes().equals("判断题")) {
			choice_linear.setVisibility(View.GONE);
			content_answera.setText("正确");
			content_answerb.setText("错误");
		} else {
			choice_linear.setVisibility(View.VISIBLE);
			content_answera.setText(subject.getAnswer1());
			content_answerb.setText(subject.getAnswer2());
			content_answerc.setText(subject.getAnswer3());
			content_answerd.setText(subject.getAnswer4());
		}

		// This has to run after the view is inflated, because it looks up the four answer rows
		// inside it.
		setOptionBg(position, view);

		view.setTag(position);
		container.addView(view);
		return view;
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		// The pager calls this for the page it is currently showing; the view is kept so
		// getPrimaryItem can return it.
		currentView = (View) object;
	}

	/**
	 * Returns null until the pager has set a primary item.
	 */
	public View getPrimaryItem() {
		return currentView;
	}

	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}

	@SuppressLint("ResourceAsColor")
	private void setOptionBg(final int position, final View container) {
		final LinearLayout linear_answera = (LinearLayout) container
				.findViewById(R.id.test_exam_content_answera);
		final LinearLayout linear_answerb = (LinearLayout) container
				.findViewById(R.id.test_exam_content_answerb);
		final LinearLayout linear_answerc = (LinearLayout) container
				.findViewById(R.id.test_exam_content_answerc);
		final LinearLayout linear_answerd = (LinearLayout) container
				.findViewById(R.id.test_exam_content_answerd);

		int result = exSubjects.get(position).getResult();
		switch (result) {
		case 0:
			String typedes1 = exSubjects.get(position).getTypedes();
			// Error marks go on every row whose stored choice passes isChoiceAnswerRight, and
			// right marks go on every row whose An flag is 1. Because the right marks come second,
			// a row that was both picked and correct gets answerRightStatus last. Example: An
			// flags {1,0,1,0} with choices {"A","B","",""} give row 0 error then right, row 1
			// error, and row 2 right.
			if (typedes1.equals("多选题") || typedes1.equals("单选题")) {
				if (SubjectUtil.isChoiceAnswerRight(exSubjects.get(position)
						.getChoose_answer1())) {
					SubjectUtil.AnswerBg
							.answerErrorStatus(container, 0, context);
				}
				if (SubjectUtil.isChoiceAnswerRight(exSubjects.get(position)
						.getChoose_answer2())) {
					SubjectUtil.AnswerBg
							.answerErrorStatus(container, 1, context);
				}
				if (SubjectUtil.isChoiceAnswerRight(exSubjects.get(position)
						.getChoose_answer3())) {
					SubjectUtil.AnswerBg
							.answerErrorStatus(container, 2, context);
				}
				if (SubjectUtil.isChoiceAnswerRight(exSubjects.get(position)
						.getChoose_answer4())) {
					SubjectUtil.AnswerBg
							.answerErrorStatus(container, 3, context);
				}

				if (exSubjects.get(position).getAn1() == 1) {
					SubjectUtil.AnswerBg
							.answerRightStatus(container, 0, context);
				}
				if (exSubjects.get(position).getAn2() == 1) {
					SubjectUtil.AnswerBg
							.answerRightStatus(container, 1, context);
				}
				if (exSubjects.get(position).getAn3() == 1) {
					SubjectUtil.AnswerBg
							.answerRightStatus(container, 2, context);
				}
				if (exSubjects.get(position).getAn4() == 1) {
					SubjectUtil.AnswerBg
							.answerRightStatus(container, 3, context);
				}
			} else if (exSubjects.get(position).getTypedes().equals("判断题")) {
				// For a true/false question the pick lives only in choose_answer1, so the same
				// value is tested against row 0 and row 1 to decide which row shows the error
				// mark.
				if (SubjectUtil.isOnWroingAnswerRight(
						exSubjects.get(position).getChoose_answer1(), 0)) {
					SubjectUtil.AnswerBg
							.answerErrorStatus(container, 0, context);
				}
				if (SubjectUtil.isOnWroingAnswerRight(
						exSubjects.get(position).getChoose_answer1(), 1)) {
					SubjectUtil.AnswerBg
							.answerErrorStatus(container, 1, context);
				}

				// An1 alone decides the true/false key: 1 marks 正确 (row 0), and any other value
				// marks 错误 (row 1).
				if (exSubjects.get(position).getAn1() == 1) {
					SubjectUtil.AnswerBg
							.answerRightStatus(container, 0, context);
				} else {
					SubjectUtil.AnswerBg
							.answerRightStatus(container, 1, context);
				}
			}

			// 答错时显示解析
			errorResolutionView(container, position);

			break;

		case 1:
			// For a right answer only the correct rows are coloured, and the explanation panel is
			// not opened.
			String typedes = exSubjects.get(position).getTypedes();

			if (typedes.equals("多选题") || typedes.equals("单选题")) {

				if (exSubjects.get(position).getAn1() == 1) {
					SubjectUtil.AnswerBg
							.answerRightStatus(container, 0, context);
				}
				if (exSubjects.get(position).getAn2() == 1) {
					SubjectUtil.AnswerBg
							.answerRightStatus(container, 1, context);
				}
				if (exSubjects.get(position).getAn3() == 1) {
					SubjectUtil.AnswerBg
							.answerRightStatus(container, 2, context);
				}
				if (exSubjects.get(position).getAn4() == 1) {
					SubjectUtil.AnswerBg
							.answerRightStatus(container, 3, context);
				}

			} else if (typedes.equals("判断题")) {

				if (exSubjects.get(position).getAn1() == 1) {
					SubjectUtil.AnswerBg
							.answerRightStatus(container, 0, context);
				} else {
					SubjectUtil.AnswerBg
							.answerRightStatus(container, 1, context);
				}

			}

			break;
		// The listeners capture position, container and the four row views. Every click therefore
		// acts on this page's element and this page's rows.
		case 2:
			// For a multiple-choice question, a click only toggles the row and leaves all rows
			// clickable. Single-choice and true/false questions are graded at once, and then all
			// four rows are made unclickable so the answer cannot change.
			linear_answera.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					String typedes = exSubjects.get(position).getTypedes();
					if (typedes.equals("多选题")) {
                        manyChoiceQuestionStatus(container, 0, position);
					} else if (typedes.equals("单选题")) {
                        choiceQuestionStatus(container, 0, position);
						linear_answera.setClickable(false);
						linear_answerb.setClickable(false);
						linear_answerc.setClickable(false);
						linear_answerd.setClickable(false);
					} else if (typedes.equals("判断题")) {
                        onWorngQuestionStatus(container, 0, position);
						linear_answera.setClickable(false);
						linear_answerb.setClickable(false);
						linear_answerc.setClickable(false);
						linear_answerd.setClickable(false);
					}
				}
			});
			linear_answerb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					String typedes = exSubjects.get(position).getTypedes();
					if (typedes.equals("多选题")) {
                        manyChoiceQuestionStatus(container, 1, position);
					} else if (typedes.equals("单选题")) {
                        choiceQuestionStatus(container, 1, position);
						linear_answera.setClickable(false);
						linear_answerb.setClickable(false);
						linear_answerc.setClickable(false);
						linear_answerd.setClickable(false);
					} else if (typedes.equals("判断题")) {
                        onWorngQuestionStatus(container, 1, position);
						linear_answera.setClickable(false);
						linear_answerb.setClickable(false);
						linear_answerc.setClickable(false);
						linear_answerd.setClickable(false);
					}
				}
			});
			// Rows C and D have no true/false branch, so clicking them on a true/false question
			// does nothing.
			linear_answerc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					String typedes = exSubjects.get(position).getTypedes();
					if (typedes.equals("多选题")) {
                        manyChoiceQuestionStatus(container, 2, position);
					} else if (typedes.equals("单选题")) {
                        choiceQuestionStatus(container, 2, position);
						linear_answera.setClickable(false);
						linear_answerb.setClickable(false);
						linear_answerc.setClickable(false);
						linear_answerd.setClickable(false);
					}
				}
			});
			linear_answerd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					String typedes = exSubjects.get(position).getTypedes();
					if (typedes.equals("多选题")) {
                        manyChoiceQuestionStatus(container, 3, position);
					} else if (typedes.equals("单选题")) {
                        choiceQuestionStatus(container, 3, position);
						linear_answera.setClickable(false);
						linear_answerb.setClickable(false);
						linear_answerc.setClickable(false);
						linear_answerd.setClickable(false);
					}
				}
			});

			break;
		default:
			break;
		}
	}

	/**
	 * Sends an implicit broadcast with the action below and an int extra "content_update" set to
	 * status. The only calls in this class pass 2, after a right single-choice or true/false
	 * answer.
	 */
	private void sendBradCastOption(int status) {

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("content_update", status);
		intent.putExtras(bundle);
		intent.setAction("com.cn.jalnerex.app.recevier.action.subjectnotify");
		context.sendBroadcast(intent);
	}

	/**
	 * 单选题选择逻辑
	 */
	private void choiceQuestionStatus(final View view, int an_num, int position) {

		// Exactly one choose_answer slot gets its letter and the other three are cleared. The
		// result becomes 1 only if the An flag for that row is 1. Example: clicking C while An3 is
		// 0 stores "C" in slot 3, empties the rest and sets the result to 0. An an_num outside 0
		// to 3 changes nothing, and the code below acts on the old result.
		switch (an_num) {
		case 0:
			// A
			exSubjects.get(position).setChoose_answer1("A");
			exSubjects.get(position).setChoose_answer2("");
			exSubjects.get(position).setChoose_answer3("");
			exSubjects.get(position).setChoose_answer4("");

			if (exSubjects.get(position).getAn1() == 1) {
				exSubjects.get(position).setResult(1);
			} else {
				exSubjects.get(position).setResult(0);
			}
			break;
		case 1:
			// B
			exSubjects.get(position).setChoose_answer2("B");
			exSubjects.get(position).setChoose_answer1("");
			exSubjects.get(position).setChoose_answer3("");
			exSubjects.get(position).setChoose_answer4("");

			if (exSubjects.get(position).getAn2() == 1) {
				exSubjects.get(position).setResult(1);
			} else {
				exSubjects.get(position).setResult(0);
			}
			break;
		case 2:
			// C
			exSubjects.get(position).setChoose_answer3("C");
			exSubjects.get(position).setChoose_answer1("");
			exSubjects.get(position).setChoose_answer2("");
			exSubjects.get(position).setChoose_answer4("");

			if (exSubjects.get(position).getAn3() == 1) {
				exSubjects.get(position).setResult(1);
			} else {
				exSubjects.get(position).setResult(0);
			}
			break;
		case 3:
			// D
			exSubjects.get(position).setChoose_answer4("D");
			exSubjects.get(position).setChoose_answer1("");
			exSubjects.get(position).setChoose_answer2("");
			exSubjects.get(position).setChoose_answer3("");

			if (exSubjects.get(position).getAn4() == 1) {
				exSubjects.get(position).setResult(1);
			} else {
				exSubjects.get(position).setResult(0);
			}
			break;
		default:
			break;
		}

		// A right answer colours only the clicked row and broadcasts. A wrong answer marks the
		// correct row, then the picked row, then opens the explanation and saves the element.
		if (exSubjects.get(position).getResult() == 1) {
			// 答对
			SubjectUtil.AnswerBg.answerRightStatus(view, an_num, context);
			sendBradCastOption(2);
		} else if (exSubjects.get(position).getResult() == 0) {
			// 答错

			if (exSubjects.get(position).getAn1() == 1) {
				// The else-if chain stops at the first An flag equal to 1, so only one correct row
				// is marked.
				SubjectUtil.AnswerBg.answerRightStatus(view, 0, context);
			} else if (exSubjects.get(position).getAn2() == 1) {
				SubjectUtil.AnswerBg.answerRightStatus(view, 1, context);
			} else if (exSubjects.get(position).getAn3() == 1) {
				SubjectUtil.AnswerBg.answerRightStatus(view, 2, context);
			} else if (exSubjects.get(position).getAn4() == 1) {
				SubjectUtil.AnswerBg.answerRightStatus(view, 3, context);
			}

			// The switch above leaves at most one slot set, so this chain finds the single picked
			// row.
			if (SubjectUtil.isChoiceAnswerRight(exSubjects.get(position)
					.getChoose_answer1())) {
				SubjectUtil.AnswerBg.answerErrorStatus(view, 0, context);
			} else if (SubjectUtil.isChoiceAnswerRight(exSubjects.get(position)
					.getChoose_answer2())) {
				SubjectUtil.AnswerBg.answerErrorStatus(view, 1, context);
			} else if (SubjectUtil.isChoiceAnswerRight(exSubjects.get(position)
					.getChoose_answer3())) {
				SubjectUtil.AnswerBg.answerErrorStatus(view, 2, context);
			} else if (SubjectUtil.isChoiceAnswerRight(exSubjects.get(position)
					.getChoose_answer4())) {
				SubjectUtil.AnswerBg.answerErrorStatus(view, 3, context);
			}

			// 答错时显示解析
			errorResolutionView(view, position);

			// setAction_type changes the element in the shared list, so the list keeps action type
			// 2 after the DAO add.
			Cc40ExSubjectDaoI dao = new Cc40ExSubjectDaoImpl();
			Cc40ExSubject subject = exSubjects.get(position);
			subject.setAction_type(2);
			dao.add(subject);
		}
	}

	/**
	 * 多选题选择逻辑
	 */
	private void manyChoiceQuestionStatus(final View view, int an_num,
			int position) {

		// The guard keeps chooses[an_num] inside the four-slot array.
		if (an_num < 0 || an_num > 3) {
			return;
		}

		// The choices are read before any change, so the toggle below is decided from the state
		// before the click.
		String[] chooses = {
				exSubjects.get(position).getChoose_answer1(),
				exSubjects.get(position)
						.getChoose_answer2(),
				exSubjects.get(position).getChoose_answer3(),
				exSubjects.get(position).getChoose_answer4() };
		// A set slot is cleared and its row drawn as unchosen; an empty slot gets its letter and
		// its row drawn as chosen. Example: clicking B twice stores "B", then "". Neither the
		// result nor the DAO is touched here.
		boolean idSelect = SubjectUtil.isChoiceAnswerRight(chooses[an_num]);
		if (idSelect) {
			// 已选
			if (an_num == 0) {
				exSubjects.get(position).setChoose_answer1("");
			} else if (an_num == 1) {
				exSubjects.get(position).setChoose_answer2("");
			} else if (an_num == 2) {
				exSubjects.get(position).setChoose_answer3("");
			} else if (an_num == 3) {
				exSubjects.get(position).setChoose_answer4("");
			}
			SubjectUtil.AnswerBg.answerNoChooseStatus(view, an_num, context);
		} else {

			if (an_num == 0) {
				exSubjects.get(position).setChoose_answer1("A");
			} else if (an_num == 1) {
				exSubjects.get(position).setChoose_answer2("B");
			} else if (an_num == 2) {
				exSubjects.get(position).setChoose_answer3("C");
			} else if (an_num == 3) {
				exSubjects.get(position).setChoose_answer4("D");
			}
			SubjectUtil.AnswerBg.answerChooseStatus(view, an_num, context);
		}
	}

	/**
	 * 判断题选择逻辑
	 */
	public void onWorngQuestionStatus(View view, int an_num, int position) {

		// The pick is stored in choose_answer1 as "1" for 正确 or "0" for 错误. Row 0 is right when
		// An1 is 1, and row 1 is right when An1 is 0. Example: An1 = 0 and a click on 错误 store "0"
		// and set the result to 1. Cases 2 and 3 only clear the slots and keep the previous
		// result.
		switch (an_num) {
		case 0:
			// 正确
			exSubjects.get(position).setChoose_answer1("1");
			exSubjects.get(position).setChoose_answer2("");
			exSubjects.get(position).setChoose_answer3("");
			exSubjects.get(position).setChoose_answer4("");

			if (exSubjects.get(position).getAn1() == 1) {
				exSubjects.get(position).setResult(1);
			} else {
				exSubjects.get(position).setResult(0);
			}
			break;
		case 1:
			// 错误
			exSubjects.get(position).setChoose_answer1("0");
			exSubjects.get(position).setChoose_answer2("");
			exSubjects.get(position).setChoose_answer3("");
			exSubjects.get(position).setChoose_answer4("");

			if (exSubjects.get(position).getAn1() == 0) {
				exSubjects.get(position).setResult(1);
			} else {
				exSubjects.get(position).setResult(0);
			}
			break;
		case 2:
			exSubjects.get(position).setChoose_answer3("");
			exSubjects.get(position).setChoose_answer1("");
			exSubjects.get(position).setChoose_answer2("");
			exSubjects.get(position).setChoose_answer4("");
			break;
		case 3:
			exSubjects.get(position).setChoose_answer4("");
			exSubjects.get(position).setChoose_answer1("");
			exSubjects.get(position).setChoose_answer2("");
			exSubjects.get(position).setChoose_answer3("");
			break;
		default:
			break;
		}

		// This method is public, so it can be called outside the click listeners; its grading and
		// drawing follow the same steps either way.
		if (exSubjects.get(position).getResult() == 1) {
			// 答对
			SubjectUtil.AnswerBg.answerRightStatus(view, an_num, context);
			sendBradCastOption(2);
		} else if (exSubjects.get(position).getResult() == 0) {
			// 答错
			// As in grading, any An1 other than 1 makes 错误 in row 1 the right answer.
			if (exSubjects.get(position).getAn1() == 1) {
				SubjectUtil.AnswerBg.answerRightStatus(view, 0, context);
			} else {
				SubjectUtil.AnswerBg.answerRightStatus(view, 1, context);
			}
			// The stored "1" or "0" maps back to row 0 or row 1 for the error mark. A null or
			// empty choice marks no row.
			if (exSubjects.get(position).getChoose_answer1() != null
					&& exSubjects.get(position).getChoose_answer1().equals("1")) {
				SubjectUtil.AnswerBg.answerErrorStatus(view, 0, context);
			} else if (exSubjects.get(position).getChoose_answer1() != null
					&& exSubjects.get(position).getChoose_answer1().equals("0")) {
				SubjectUtil.AnswerBg.answerErrorStatus(view, 1, context);
			}

			// 答错时显示解析
			errorResolutionView(view, position);

			// As in single choice, the element is saved with action type 2 each time a wrong
			// answer is given.
			Cc40ExSubjectDaoI dao = new Cc40ExSubjectDaoImpl();
			Cc40ExSubject subject = exSubjects.get(position);
			subject.setAction_type(2);
			dao.add(subject);
		}
	}

	/**
	 * 根据位置，显示答错该题时的错题解析
	 * 
	 * @param view
	 *            页卡界面
	 * @param postions
	 *            答错题目位置
	 */
	private void errorResolutionView(final View view, final int postions) {
		// The An flags and the stored choices are both passed, with the question type, to
		// SubjectUtil.showAnswer. The result gives the text for the correct answer and for the
		// picked answer.
		final Cc40ExSubject subject = exSubjects.get(postions);
		int[] answers = { subject.getAn1(), subject.getAn2(),
				subject.getAn3(),
				subject.getAn4() };

		String[] choose_answers = { subject.getChoose_answer1(),
				subject.getChoose_answer2(), subject.getChoose_answer3(),
				subject.getChoose_answer4() };

		// The resolution and error sections are shown and the right section is hidden, so the page
		// always shows the wrong-answer layout after this call.
		view.findViewById(R.id.test_exam_content_resolution).setVisibility(
				View.VISIBLE);
		view.findViewById(R.id.test_exam_content_error_linear).setVisibility(
				View.VISIBLE);
		view.findViewById(R.id.test_exam_content_right_linear).setVisibility(
				View.GONE);

		((TextView) view.findViewById(R.id.test_exam_content_error_right_answer))
				.setText(SubjectUtil.showAnswer(subject.getTypedes(), answers));
		((TextView) view
				.findViewById(R.id.test_exam_content_error_choose_answer))
				.setText(SubjectUtil.showAnswer(subject.getTypedes(),
						choose_answers));

	}
}
