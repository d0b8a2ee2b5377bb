/*
 * Builds one pager page per exam question in the list, showing the question, its options and a
 * review panel with the correct answer. instantiateItem inflates the page and fills its text by
 * question type, then calls setOptionBg. setOptionBg colours the options from the stored result
 * and chosen answers, then hands off to errorResolutionView to fill the answer panel. Pages are
 * keyed by the view itself, and the page the pager last made primary is kept for getPrimaryItem.
 */
package com.cn.jalnerex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jalnerex.R;
import com.cn.jalnerex.util.StringUtil;
import com.cn.jalnerex.util.SubjectUtil;
import com.just.exam.po.Cc40ExSubject;

import java.util.List;

public class DetailContentAdapter extends PagerAdapter {
	/**
	 * Read by index on each page build with no bounds check, so positions from the pager must stay
	 * within its size.
	 */
	private List<Cc40ExSubject> exSubjects;
	/**
	 * Last view passed to setPrimaryItem; null until the pager first calls it.
	 */
	private View currentView;
	private Context context;

	public DetailContentAdapter(Context context,
			List<Cc40ExSubject> exSubjects) {
		this.exSubjects = exSubjects;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list gives 0 pages instead of failing.
		return (exSubjects != null && exSubjects.size() > 0) ? exSubjects
				.size() : 0;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE tells the pager no old page is still valid, so after
		// notifyDataSetChanged each page is destroyed and rebuilt from the current list and
		// results.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key, so an identity check is enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key is the view added in instantiateItem, so it can be removed directly.
		container.removeView((View) object);
	}

	@SuppressLint("InflateParams")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Cc40ExSubject subject = exSubjects.get(position);
		// Inflated with no parent, because the view is added to the container at the end of
		// instantiateItem.
		View view = LayoutInflater.from(context).inflate(R.layout.sykf_test_subject_content_item_bk, null);
		TextView content_subjecttext = (TextView) view.findViewById(R.id.test_exam_content_subjecttext);
		TextView content_answera = (TextView) view.findViewById(R.id.test_exam_content_answera_content);
		TextView content_answerb = (TextView) view.findViewById(R.id.test_exam_content_answerb_content);
		TextView content_answerc = (TextView) view.findViewById(R.id.test_exam_content_answerc_content);
		TextView content_answerd = (TextView) view.findViewById(R.id.test_exam_content_answerd_content);
		LinearLayout choice_linear = (LinearLayout) view.findViewById(R.id.test_exam_content_answerb_choice_linear);

		// 题型处理
		content_subjecttext.setText(StringUtil.subjectpositionAddText(position + 1, subject.getSubjecttext()));
		// Questions typed 判断题 use only the first two options, with fixed true and false labels,
		// and the C/D row is hidden; any other type shows all four answer texts. A null type would
		// throw here.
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
		// 判断结果题目状态，并设置选项背景
		setOptionBg(position, view);

		// Added only after the option backgrounds are set; the view is returned as the page key
		// that isViewFromObject and destroyItem expect.
		container.addView(view);
		return view;
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		// The pager calls this for the page it currently shows; keeping the view lets callers
		// reach its widgets through getPrimaryItem.
		currentView = (View) object;
	}

	public View getPrimaryItem() {
		return currentView;
	}

	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}

	/**
	 * <p>
	 * 设置选项背景
	 * </p>
	 * 
	 * @param postions
	 *            当前位置
	 * @param view
	 *            当前placer view
	 */
	private void setOptionBg(int postions, View view) {
		int result = exSubjects.get(postions).getResult();
		Cc40ExSubject subject = exSubjects.get(postions);

		// A result of 1 takes the all-correct path. Any other value, unknown ones included, falls
		// into default and checks the chosen options. A result of 0 shows the error panel even
		// with none chosen.
		switch (result) {
		default:
			// Starts as right unless the result is 0, and any flagged chosen option below turns it
			// false. For example, result 2 with no flagged choice still shows the right panel.
			boolean isRightView = result != 0;
			// For 判断题 only the first chosen answer is checked, against index 0 and then 1, so at
			// most one option is marked.
			if (subject.getTypedes().equals("判断题")) {
				if (SubjectUtil.isOnWroingAnswerRight(
						subject.getChoose_answer1(), 0)) { // 对错的答案是对
					SubjectUtil.AnswerBg.answerErrorStatus(view, 0, context);
					isRightView = false;
				} else if (SubjectUtil.isOnWroingAnswerRight(
						subject.getChoose_answer1(), 1)) {
					SubjectUtil.AnswerBg.answerErrorStatus(view, 1, context);
					isRightView = false;
				}
			} else {
				// Each of the four chosen answers is checked separately, so several options can be
				// marked in one question.
				if (SubjectUtil.isChoiceAnswerRight(subject
						.getChoose_answer1())) {
					SubjectUtil.AnswerBg.answerErrorStatus(view, 0, context);
					isRightView = false;
				}
				if (SubjectUtil.isChoiceAnswerRight(subject
						.getChoose_answer2())) {
					SubjectUtil.AnswerBg.answerErrorStatus(view, 1, context);
					isRightView = false;
				}
				if (SubjectUtil.isChoiceAnswerRight(subject
						.getChoose_answer3())) {
					SubjectUtil.AnswerBg.answerErrorStatus(view, 2, context);
					isRightView = false;
				}
				if (SubjectUtil.isChoiceAnswerRight(subject
						.getChoose_answer4())) {
					SubjectUtil.AnswerBg.answerErrorStatus(view, 3, context);
					isRightView = false;
				}
			}
			// 显示正确答案
			if (subject.getAn1() == 1) {
				// The right backgrounds are set after the error ones, so for an option that is
				// both chosen and correct, the right-status call comes last.
				SubjectUtil.AnswerBg.answerRightStatus(view, 0, context);
			}
			if (subject.getAn2() == 1) {
				SubjectUtil.AnswerBg.answerRightStatus(view, 1, context);
			}
			if (subject.getAn3() == 1) {
				SubjectUtil.AnswerBg.answerRightStatus(view, 2, context);
			}
			if (subject.getAn4() == 1) {
				SubjectUtil.AnswerBg.answerRightStatus(view, 3, context);
			}
			// 解析处理
			errorResolutionView(view, postions, isRightView);
			break;
		case 1:// 正确
			// Marks the correct answers as in the default branch, but checks no chosen answers and
			// forces the right panel.
			if (subject.getAn1() == 1) {
				SubjectUtil.AnswerBg.answerRightStatus(view, 0, context);
			}
			if (subject.getAn2() == 1) {
				SubjectUtil.AnswerBg.answerRightStatus(view, 1, context);
			}
			if (subject.getAn3() == 1) {
				SubjectUtil.AnswerBg.answerRightStatus(view, 2, context);
			}
			if (subject.getAn4() == 1) {
				SubjectUtil.AnswerBg.answerRightStatus(view, 3, context);
			}
			// 解析处理
			errorResolutionView(view, postions, true);

			break;
		}
	}

	/**
	 * <p>
	 * 解析显示处理
	 * </p>
	 * 
	 * @param view
	 * @param postions
	 * @param isRightView
	 */
	private void errorResolutionView(View view, int postions,
			boolean isRightView) {
		// Collects the four correct-answer flags and the four chosen answers in option order A to
		// D, which SubjectUtil.showAnswer turns into display text for the question type.
		Cc40ExSubject subject = exSubjects.get(postions);
		int[] answers = new int[] { subject.getAn1(), subject.getAn2(),
				subject.getAn3(), subject.getAn4() };
		String[] choose_answers = new String[] { subject.getChoose_answer1(),
				subject.getChoose_answer2(), subject.getChoose_answer3(),
				subject.getChoose_answer4() };
		// The resolution area is shown on every page; only which of its two panels is visible
		// changes.
		view.findViewById(R.id.test_exam_content_resolution).setVisibility(
				View.VISIBLE);
		if (isRightView) {
			// 完全正确
			view.findViewById(R.id.test_exam_content_error_linear)
					.setVisibility(View.GONE);
			view.findViewById(R.id.test_exam_content_right_linear)
					.setVisibility(View.VISIBLE);
			((TextView) view
					.findViewById(R.id.test_exam_content_right_right_answer))
					.setText(SubjectUtil.showAnswer(subject.getTypedes(),
							answers));
		} else {
			// 有点不对
			view.findViewById(R.id.test_exam_content_error_linear)
					.setVisibility(View.VISIBLE);
			// The error panel shows the correct answer and the chosen answer side by side.
			view.findViewById(R.id.test_exam_content_right_linear)
					.setVisibility(View.GONE);
			((TextView) view
					.findViewById(R.id.test_exam_content_error_right_answer))
					.setText(SubjectUtil.showAnswer(subject.getTypedes(),
							answers));
			((TextView) view
					.findViewById(R.id.test_exam_content_error_choose_answer))
					.setText(SubjectUtil.showAnswer(subject.getTypedes(),
							choose_answers));
		}
	}
}
