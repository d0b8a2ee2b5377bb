/*
 * Shows a practice summary for three question types: single choice, multiple choice and
 * true/false. The constructor fills `list` from `TestExamData`, and `initViews` relies on it
 * already being filled. `initViews` walks the list once and adds up two totals: done (right plus
 * wrong) and not done. It sends each entry, by its type description, to one of three setters. Each
 * setter adds a ring chart and fills three count labels in that type's own section of the layout.
 * Entries with any other description still count toward the totals but get no section.
 */
package com.cn.jalnerex.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.cn.jalnerex.R;
import com.cn.jalnerex.po.SubjectStatistics;
import com.cn.jalnerex.test.TestExamData;
import com.cn.jalnerex.view.RingView;

import java.util.List;

/**
 * 练习统计
 */
public class SubjectStatisticsActivity extends BasicSherlockActivity implements View.OnClickListener{

	// 向左的图标
	private ImageView ivGoBack;
	
	/**
	 * Filled once at construction and only read afterwards; `initViews` needs it to be non-null.
	 */
	private List<SubjectStatistics> list = null;
	
	public SubjectStatisticsActivity(){
		list = TestExamData.getTestStatisticsData();
	}
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setContentView(R.layout.sykf_subject_statistics);
		// 做的总题目数
		int do_count = 0;
		// 没有做的题目数
		int nodo_count = 0;
		// Example: entries (right 5, wrong 2, not done 3) and (right 4, wrong 1, not done 0) give
		// do_count 12 and nodo_count 3.
		for(int i = 0 ; i < list.size() ; i ++){
			SubjectStatistics statistics = list.get(i);
			do_count += statistics.getRight_number();
			do_count += statistics.getError_number();
			nodo_count += statistics.getNohave_number();
			// `getTypedes` must not be null, because `equals` is called on it. A second entry of
			// the same type would add another ring to the same section and overwrite its labels.
			if(statistics.getTypedes().equals("单选题")){
				setChoicText(statistics);
			}else if(statistics.getTypedes().equals("多选题")){
				setManyChoicText(statistics);
			}else if(statistics.getTypedes().equals("判断题")){
				setOnwroingText(statistics);
			}
		}
		// 已做
		TextView do_view = (TextView)findViewById(R.id.subject_statistics_do);
		// The done total is shown as a bare number; the not-done total is wrapped in the sentence
		// below.
		do_view.setText(String.valueOf(do_count));
		// 未做
		TextView nodo_view = (TextView)findViewById(R.id.subject_statistics_nodo);
		nodo_view.setText("您还有" + nodo_count + "道题没做!");
	}
	
	@Override
	protected void initToolBarLeft(LinearLayout container) {
		super.initToolBarLeft(container);
		// 定义向左的图标
		ivGoBack = createImageView(R.drawable.ic_back);
		ivGoBack.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int)getResources().getDimension(R.dimen.back_left_margin);
		lp.gravity = Gravity.CENTER_VERTICAL;
		container.addView(ivGoBack,lp);
	}
	
	@Override
	protected void initToolBarCenter(LinearLayout container) {
		super.initToolBarCenter(container);
		TextView title = createTextView(R.layout.jbf_nav_title, R.string.subject_statistics_title);
		container.addView(title);
	}
	
	@Override
	protected void setActionBarProperty(ActionBar bar) {
		super.setActionBarProperty(bar);
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.head_title_icon));
	}
	
	@Override
	public void onClick(View v) {
	
		// 向左
		if(ivGoBack == v){
			goBack();
		}
	}
	
	/**
	 * 显示单选题
	 * @param statistics
	 */
	private void setChoicText(SubjectStatistics statistics){
		if(statistics != null){
			LinearLayout right_linear_image = (LinearLayout)findViewById(R.id.subject_statistics_choic_image);
			// The order right, wrong, not done is the order the counts are handed to `RingView`.
			int[] numbers = new int[]{statistics.getRight_number(),statistics.getError_number(),statistics.getNohave_number()};
			RingView ringView = new RingView(this,numbers);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
			// `addView` appends, so calling this again for the same type stacks a second ring in
			// the container.
			right_linear_image.addView(ringView,params);
			// 答对题数
			TextView right_view = (TextView)findViewById(R.id.subject_statistics_choic_right);
			right_view.setText("答对" + statistics.getRight_number() + "题");
			// 答错题数
			TextView error_view = (TextView)findViewById(R.id.subject_statistics_choic_error);
			error_view.setText("答错" + statistics.getError_number() + "题");
			// 未做
			TextView nohave_view = (TextView)findViewById(R.id.subject_statistics_choic_nohave);
			nohave_view.setText("未做" + statistics.getNohave_number() + "题");
		}
	}
	
	/**
	 * 显示多选题
	 * @param statistics
	 */
	private void setManyChoicText(SubjectStatistics statistics){
		// Same steps as `setChoicText`, but aimed at the multiple-choice view IDs.
		if(statistics != null){
			LinearLayout right_linear_image = (LinearLayout)findViewById(R.id.subject_statistics_manychoic_image);
			int[] numbers = new int[]{statistics.getRight_number(),statistics.getError_number(),statistics.getNohave_number()};
			RingView ringView = new RingView(this,numbers);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
			right_linear_image.addView(ringView,params);
			// 答对题数
			TextView right_view = (TextView)findViewById(R.id.subject_statistics_manychoic_right);
			right_view.setText("答对" + statistics.getRight_number() + "题");
			// 答错题数
			TextView error_view = (TextView)findViewById(R.id.subject_statistics_manychoic_error);
			error_view.setText("答错" + statistics.getError_number() + "题");
			// 未做
			TextView nohave_view = (TextView)findViewById(R.id.subject_statistics_manychoic_nohave);
			nohave_view.setText("未做" + statistics.getNohave_number() + "题");
		}
	}
	
	/**
	 * 显示判断题
	 * @param statistics
	 */
	private void setOnwroingText(SubjectStatistics statistics){
		// Same steps as `setChoicText`, but aimed at the true/false view IDs.
		if(statistics != null){
			LinearLayout right_linear_image = (LinearLayout)findViewById(R.id.subject_statistics_onworing_image);
			int[] numbers = new int[]{statistics.getRight_number(),statistics.getError_number(),statistics.getNohave_number()};
			RingView ringView = new RingView(this,numbers);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
			right_linear_image.addView(ringView,params);
			// 答对题数
			TextView right_view = (TextView)findViewById(R.id.subject_statistics_onworing_right);
			right_view.setText("答对" + statistics.getRight_number() + "题");
			// 答错题数
			TextView error_view = (TextView)findViewById(R.id.subject_statistics_onworing_error);
			error_view.setText("答错" + statistics.getError_number() + "题");
			// 未做
			TextView nohave_view = (TextView)findViewById(R.id.subject_statistics_onworing_nohave);
			nohave_view.setText("未做" + statistics.getNohave_number() + "题");
		}
	}
	
}
