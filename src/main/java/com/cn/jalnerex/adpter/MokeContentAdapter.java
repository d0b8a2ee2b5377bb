/*
 * Builds one ViewPager page for each exam question in exSubjects and records the answers the user
 * taps back into those same question objects. instantiateItem inflates a page and fills in the
 * question text and options. For the type "判断题" it shows the fixed labels "正确" and "错误" and hides
 * choice_linear. setOptionBg then reads the question's result: value 2 makes the four options
 * clickable, and value 3 paints the options already stored as chosen. Each tap goes to the handler
 * for the question's typedes, which writes choose_answer1..4 and restyles the options through
 * SubjectUtil.AnswerBg.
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

/**
 * ViewPager drives this adapter through instantiateItem, destroyItem and setPrimaryItem, and each
 * page is keyed by its own root view.
 */
public class MokeContentAdapter extends PagerAdapter {

	private Context context;
	/**
	 * The caller's list is stored by reference and its elements are changed in place, so the
	 * caller sees the user's choices in its own list.
	 */
	private List<Cc40ExSubject> exSubjects;
	/**
	 * Stays null until ViewPager first calls setPrimaryItem.
	 */
	private View currentView;// 当前页面的View

	public MokeContentAdapter(Context context,List<Cc40ExSubject> exSubjects) {
		this.exSubjects = exSubjects;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero pages, so instantiateItem never indexes an empty list.
		return exSubjects != null && exSubjects.size() > 0 ? exSubjects.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity works because instantiateItem returns the page's root view itself as the key.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup view, int pos, Object object) {
		// The object here is the root view returned by instantiateItem, so the cast holds.
		view.removeView((View) object);
	}

	/**
	 * Page numbers shown to the user are 1-based: position 0 passes 1 to subjectpositionAddText,
	 * so the first question is labelled 1.
	 */
	@SuppressLint("InflateParams") public Object instantiateItem(final ViewGroup container, final int position){
		Cc40ExSubject subject = exSubjects.get(position);
		// The layout is inflated with no parent, so it is not attached here; addView below
		// attaches it once all content and listeners are set.
		View root =LayoutInflater.
				from(context).inflate(R.layout.sykf_test_subject_content_item_bk, null);
		TextView content_subjecttext=(TextView)root.findViewById(R.id.test_exam_content_subjecttext);
		TextView content_answera=(TextView)root.findViewById(R.id.test_exam_content_answera_content);
		TextView content_answerb=(TextView)root.findViewById(R.id.test_exam_content_answerb_content);
		TextView content_answerc=(TextView)root.findViewById(R.id.test_exam_content_answerc_content);
		TextView content_answerd=(TextView)root.findViewById(R.id.test_exam_content_answerd_content);
		LinearLayout choice_linear=(LinearLayout)root.findViewById(R.id.test_exam_content_answerb_choice_linear);
		content_subjecttext.setText(StringUtil.subjectpositionAddText(position+1, subject.getSubjecttext()));
		// equals is called on the value typedes returns, so every subject needs a non-null type
		// description.
		if(subject.getTypedes().equals("判断题"))
		{
			choice_linear.setVisibility(View.GONE);
			content_answera.setText("正确");
			content_answerb.setText("错误");
		}else
		{
			// Every other type shows the row and all four answer texts.
			choice_linear.setVisibility(View.VISIBLE);
			content_answera.setText(subject.getAnswer1());
			content_answerb.setText(subject.getAnswer2());
			content_answerc.setText(subject.getAnswer3());
			content_answerd.setText(subject.getAnswer4());
		}
		// The page is wired before it is added to the container, so it never shows without its
		// listeners or highlights.
		setOptionBg(position, root);
		// The exam screen finds the page of a question by this tag to lock its options.
		root.setTag(position);
		container.addView(root);
		return root;
	}
	
	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		// ViewPager passes the object from instantiateItem, which is the page root view.
		currentView = (View) object;
	}

	public View getPrimaryItem(){
		return currentView;
	}

	@Override
	public void startUpdate(ViewGroup container){
		// Adds nothing to the superclass behaviour.
		super.startUpdate(container);
	}

	@SuppressLint("ResourceAsColor")
	private void setOptionBg(int position,View container){
		LinearLayout linear_answera=(LinearLayout)container.findViewById(R.id.test_exam_content_answera);
		LinearLayout linear_answerb=(LinearLayout)container.findViewById(R.id.test_exam_content_answerb);
		LinearLayout linear_answerc=(LinearLayout)container.findViewById(R.id.test_exam_content_answerc);
		LinearLayout linear_answerd=(LinearLayout)container.findViewById(R.id.test_exam_content_answerd);
		int result = exSubjects.get(position).getResult();
		switch (result) {
		case 2:
			// position is captured as final, so each tap updates the entry at this page's index.
			// typedes is read again on each click, and a type other than the three literals makes
			// the tap do nothing.
			linear_answera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String typeDes =exSubjects.get(position).getTypedes();
					if(typeDes.equals("多选题"))
					{
						manyChoiceQuestionStatus(container, 0, position);
					}else if(typeDes.equals("单选题"))
					{
						choiceQuestionStatus(container, 0, position);
					}else if(typeDes.equals("判断题"))
					{
						// In a "判断题" question, options C and D (indexes 2 and 3) also come here
						// when tapped, and onWorngQuestionStatus clears all four fields for them.
						onWorngQuestionStatus(container, 0, position);
					}
				}
			});
			linear_answerb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String typeDes =exSubjects.get(position).getTypedes();
					if(typeDes.equals("多选题"))
					{
						manyChoiceQuestionStatus(container, 1, position);
					}else if(typeDes.equals("单选题"))
					{
						choiceQuestionStatus(container, 1, position);
					}else if(typeDes.equals("判断题"))
					{
						onWorngQuestionStatus(container, 1, position);
					}
				}
			});
			linear_answerc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String typeDes =exSubjects.get(position).getTypedes();
					if(typeDes.equals("多选题"))
					{
						manyChoiceQuestionStatus(container, 2, position);
					}else if(typeDes.equals("单选题"))
					{
						choiceQuestionStatus(container, 2, position);
					}else if(typeDes.equals("判断题"))
					{
						onWorngQuestionStatus(container, 2, position);
					}
				}
			});
			linear_answerd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String typeDes =exSubjects.get(position).getTypedes();
					if(typeDes.equals("多选题"))
					{
						manyChoiceQuestionStatus(container, 3, position);
					}else if(typeDes.equals("单选题"))
					{
						choiceQuestionStatus(container, 3, position);
					}else if(typeDes.equals("判断题"))
					{
						onWorngQuestionStatus(container, 3, position);
					}
				}
			});
			break;
		case 3:
			// Both checks read choose_answer1, the only field onWorngQuestionStatus fills with a
			// choice, and pass option index 0 or 1.
			if(exSubjects.get(position).getTypedes().equals("判断题"))
			{
				 if(SubjectUtil.isOnWroingAnswerRight(exSubjects.get(position).getChoose_answer1(), 0))
				 {
					 SubjectUtil.AnswerBg.answerChooseStatus(container, 0, context);
				 }
				 if(SubjectUtil.isOnWroingAnswerRight(exSubjects.get(position).getChoose_answer1(), 1))
				 {
					 SubjectUtil.AnswerBg.answerChooseStatus(container, 1, context);
				 }
			}else
			{
				// Each field is tested separately, so a multiple-choice answer can highlight
				// several options. Only the chosen style is applied, because the page was just
				// inflated.
				if(SubjectUtil.isChoiceAnswerRight(exSubjects.get(position).getChoose_answer1()))
				{
					SubjectUtil.AnswerBg.answerChooseStatus(container, 0, context);
				}
				if(SubjectUtil.isChoiceAnswerRight(exSubjects.get(position).getChoose_answer2()))
				{
					SubjectUtil.AnswerBg.answerChooseStatus(container, 1, context);
				}
				if(SubjectUtil.isChoiceAnswerRight(exSubjects.get(position).getChoose_answer3()))
				{
					SubjectUtil.AnswerBg.answerChooseStatus(container, 2, context);
				}
				if(SubjectUtil.isChoiceAnswerRight(exSubjects.get(position).getChoose_answer4()))
				{
					SubjectUtil.AnswerBg.answerChooseStatus(container, 3, context);
				}
			}
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Single choice: writes the tapped option's letter and clears the other three fields. For
	 * example, an_num 2 sets choose_answer3 to "C", sets the others to "", highlights C and resets
	 * A, B and D.
	 */
	private void choiceQuestionStatus(View view,int an_num,int position) {
		switch (an_num) {
		case 0:
			exSubjects.get(position).setChoose_answer1("A");
			exSubjects.get(position).setChoose_answer2("");
			exSubjects.get(position).setChoose_answer3("");
			exSubjects.get(position).setChoose_answer4("");
			break;
		case 1:
			exSubjects.get(position).setChoose_answer2("B");
			exSubjects.get(position).setChoose_answer1("");
			exSubjects.get(position).setChoose_answer3("");
			exSubjects.get(position).setChoose_answer4("");
			break;
		case 2:
			exSubjects.get(position).setChoose_answer3("C");
			exSubjects.get(position).setChoose_answer1("");
			exSubjects.get(position).setChoose_answer2("");
			exSubjects.get(position).setChoose_answer4("");
			break;
		case 3:
			exSubjects.get(position).setChoose_answer4("D");
			exSubjects.get(position).setChoose_answer1("");
			exSubjects.get(position).setChoose_answer2("");
			exSubjects.get(position).setChoose_answer3("");
			break;
		default:
			break;
		}
		// Repaints all four options, so the previous pick loses its highlight.
		for(int i=0;i<4;i++)
		{
			if(i==an_num)
			{
				SubjectUtil.AnswerBg.answerChooseStatus(view, an_num,context);
			}else
			{
				SubjectUtil.AnswerBg.answerNoChooseStatus(view, i,context);
			}
			
		}
	}

	/**
	 * Multiple choice toggles one option and leaves the others alone. If choose_answer2 holds "B",
	 * tapping B sets it to "" and unhighlights it. Tapping B again writes "B" and highlights it.
	 */
	private void manyChoiceQuestionStatus(View view,int an_num,int position) {
		
		switch (an_num) {
		case 0:
			if(SubjectUtil.isChoiceAnswerRight(exSubjects.get(position).getChoose_answer1()))
			{
				exSubjects.get(position).setChoose_answer1("");
				SubjectUtil.AnswerBg.answerNoChooseStatus(view, an_num,context);
			}else
			{
				exSubjects.get(position).setChoose_answer1("A");
				SubjectUtil.AnswerBg.answerChooseStatus(view, an_num,context);
			}
			break;
		case 1:
			if(SubjectUtil.isChoiceAnswerRight(exSubjects.get(position).getChoose_answer2()))
			{
				exSubjects.get(position).setChoose_answer2("");
				SubjectUtil.AnswerBg.answerNoChooseStatus(view, an_num,context);
			}else
			{
				exSubjects.get(position).setChoose_answer2("B");
				SubjectUtil.AnswerBg.answerChooseStatus(view, an_num,context);
			}
			break;
		case 2:
			if(SubjectUtil.isChoiceAnswerRight(exSubjects.get(position).getChoose_answer3()))
			{
				exSubjects.get(position).setChoose_answer3("");
				SubjectUtil.AnswerBg.answerNoChooseStatus(view, an_num,context);
			}else
			{
				exSubjects.get(position).setChoose_answer3("C");
				SubjectUtil.AnswerBg.answerChooseStatus(view, an_num,context);
			}
			break;
		case 3:
			if(SubjectUtil.isChoiceAnswerRight(exSubjects.get(position).getChoose_answer4()))
			{
				exSubjects.get(position).setChoose_answer4("");
				SubjectUtil.AnswerBg.answerNoChooseStatus(view, an_num,context);
			}else
			{
				exSubjects.get(position).setChoose_answer4("D");
				SubjectUtil.AnswerBg.answerChooseStatus(view, an_num,context);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * True/false keeps its answer only in choose_answer1: index 0 stores "1" and index 1 stores
	 * "0", and the other fields are cleared. Indexes 2 and 3 clear every field, yet the loop below
	 * still highlights the tapped option.
	 */
	public void onWorngQuestionStatus(View view,int an_num,int position) {
		switch (an_num) {
		case 0:
			exSubjects.get(position).setChoose_answer1("1");
			exSubjects.get(position).setChoose_answer2("");
			exSubjects.get(position).setChoose_answer3("");
			exSubjects.get(position).setChoose_answer4("");
			break;
		case 1:
			exSubjects.get(position).setChoose_answer1("0");
			exSubjects.get(position).setChoose_answer2("");
			exSubjects.get(position).setChoose_answer3("");
			exSubjects.get(position).setChoose_answer4("");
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
		for(int i=0;i<4;i++)
		{
			if(i==an_num)
			{
				SubjectUtil.AnswerBg.answerChooseStatus(view, an_num,context);
			}else
			{
				SubjectUtil.AnswerBg.answerNoChooseStatus(view, i,context);
			}

		}
	}
}
