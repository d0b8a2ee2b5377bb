/*
 * Shows finished mock-exam questions for review in a ViewPager, without a timer, uploads or
 * submission. On the first onStart it reads the question list from the intent extras and builds
 * the pager over DetailContentAdapter. The toolbar shows the question type and position, opens a
 * navigation menu for jumping to a question, and toggles a question's collected state in the local
 * DAO. current_postion, updated by the pager listener, tells the collect toggle which question to
 * change.
 */
package com.cn.jalnerex.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.cn.jalnerex.R;
import com.cn.jalnerex.adpter.DetailContentAdapter;
import com.cn.jalnerex.util.AppUtil;
import com.cn.jalnerex.util.StringUtil;
import com.cn.jalnerex.util.SubjectNavigationUtil;
import com.cn.jalnerex.util.SubjectUtil;
import com.just.exam.dao.Cc40ExSubjectDaoI;
import com.just.exam.dao.Cc40ExSubjectDaoImpl;
import com.just.exam.po.Cc40ExSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 考试练习明细
 */

public class SubjectMokeDetialActivity extends BasicSherlockActivity implements View.OnClickListener {
	
	private ImageView ivGoBack;	//返回
	private TextView question_type_textView;	//考试类型
	private TextView textView_question;	//题号
	private TextView textView_collection;	//收藏
	
	private LinearLayout linear_question;
	private LinearLayout linear_collection;
	
	private ViewPager viewPager;
	private Dialog questionMenuDialog;
	private DetailContentAdapter adapter;
	
	/**
	 * Makes onStart load the extras and build the pager only once, even when the activity returns
	 * to the foreground.
	 */
	private boolean is_one = true;
	/**
	 * Replaced in onStart by the list from the extras; the adapter and navigation menu share these
	 * same objects.
	 */
	private List<Cc40ExSubject> exSubjectList = new ArrayList<Cc40ExSubject>();
	
	
	/**
	 * Index of the page on screen, set in onPageSelected and read by the collect toggle.
	 */
	private int current_postion = 0;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setContentView(R.layout.sykf_test_subject_content);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(is_one){
			//获取前页传过来的数据
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			// The previous screen must put the list under this key, the same one the exam screen
			// reads.
			exSubjectList = (List<Cc40ExSubject>) bundle.getSerializable("bk_moke_to_subject_list");
			//构建view
			initPageView();
			
			is_one = false;
		}
	}
	
	@Override
	protected void initToolBarLeft(LinearLayout container) {
		super.initToolBarLeft(container);
		
		ivGoBack = createImageView(R.drawable.ic_back);
		ivGoBack.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);//设置实现全部显示在Layout中
		lp.leftMargin = (int) getResources().getDimension(R.dimen.back_left_margin);
		lp.gravity = Gravity.CENTER_VERTICAL;
		container.addView(ivGoBack, lp);
		
		// Placeholder text; setRightBarText replaces it with the question's type description.
		question_type_textView = createTextView("单选题");
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);//设置实现全部显示在Layout中
		lp1.leftMargin = (int) getResources().getDimension(R.dimen.question_type_left_margin);
		lp1.gravity = Gravity.CENTER_VERTICAL;
		question_type_textView.setTextColor(getResources().getColor(R.color.white));
		question_type_textView.setTextSize(19f);


		container.addView(question_type_textView, lp1);
	}
	
	
	@Override
	protected void initToolBarRight(LinearLayout container) {
		super.initToolBarRight(container);

		// The code uses element 1 of the returned list as the label and element 2 as the clickable
		// container; "1/100" is overwritten by setRightBarText.
		List<View> views_question = AppUtil.setToolBarRightView(this, container, linear_question, textView_question, "1/100", R.drawable.subject_question_list);
		textView_question = (TextView) views_question.get(1);
		linear_question = (LinearLayout) views_question.get(2);
		linear_question.setOnClickListener(this);

		List<View> views_collection = AppUtil.setToolBarRightView(this, container, linear_collection, textView_collection, "收藏", R.drawable.subject_collect);
		textView_collection = (TextView) views_collection.get(1);
		linear_collection = (LinearLayout) views_collection.get(2);
		linear_collection.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Unlike the exam screen, no submit dialog is needed, so the back arrow leaves at once.
		if (ivGoBack == v) {
			//直接返回
			goBack();
		}else if(linear_question == v){
			//控制题目导航界面
			showQuestionMenu();
		}else if(linear_collection == v){
			//收藏
			if(textView_collection.getText().toString().equals("收藏")){
				textView_collection.setText("取消收藏");
				exSubjectList.get(current_postion).setCollection_status(1);
				//在数据库中添加
				Cc40ExSubjectDaoI subjectDaoI = new Cc40ExSubjectDaoImpl();
				Cc40ExSubject cc40ExSubject = exSubjectList.get(current_postion);
				// The row is added with action_type 1, and the removal branch deletes by subject
				// id with the same value 1.
				cc40ExSubject.setAction_type(1);
				subjectDaoI.add(cc40ExSubject);
				//成功收藏！
				Toast.makeText(this, "成功收藏！", Toast.LENGTH_SHORT).show();
			}else{
				textView_collection.setText("收藏");
				//修改属性
				exSubjectList.get(current_postion).setCollection_status(0);
				Cc40ExSubjectDaoI subjectDaoI = new Cc40ExSubjectDaoImpl();
				subjectDaoI.delete(exSubjectList.get(current_postion).getSubjectid(), 1);
				//成功取消收藏！
				Toast.makeText(this, "成功取消收藏！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 显示题目导航界面
	 * 
	 */
	private void showQuestionMenu(){
		// Any earlier menu is cancelled and rebuilt on every open, so the counts and buttons match
		// the current list.
		try {
			if (questionMenuDialog != null) {
				questionMenuDialog.cancel();
				questionMenuDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (questionMenuDialog == null) {
			questionMenuDialog = AppUtil.createMenu(this, R.layout.moke_subject_content_navigation);
			
			//创建题目导航界面
			if(exSubjectList != null && exSubjectList.size() > 0){
				
				LinearLayout container = (LinearLayout)questionMenuDialog.findViewById(R.id.moke_exam_subject_navigation_question_liear);
				
				SubjectNavigationUtil navigationUtil = new SubjectNavigationUtil(exSubjectList, this);
				navigationUtil.setSubjectView(container, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						questionMenuDialog.dismiss();
						Button button = (Button)v;
						// The button label is the 1-based question number, e.g. "3" selects page
						// 2.
						int position = Integer.parseInt(button.getText().toString());
						viewPager.setCurrentItem(position - 1);
					}
				});
				
				TextView have_textView = (TextView)questionMenuDialog.findViewById(R.id.moke_exam_subject_navigation_have_number);
				TextView no_textView = (TextView)questionMenuDialog.findViewById(R.id.moke_exam_subject_navigation_no_number);
				//获取已做题目和未做题目
				HashMap<String, Integer> map = SubjectUtil.getSubjectStatusCount(exSubjectList);
				have_textView.setText(String.valueOf(map.get("have_count")));
				no_textView.setText(String.valueOf(map.get("no_count")));
				
				Button navigation_button = (Button)questionMenuDialog.findViewById(R.id.moke_exam_subject_navigation_button);
				navigation_button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						questionMenuDialog.dismiss();
					}
				});
				
			}
		}

		// 显示菜单
		try {
			if (questionMenuDialog != null) {
				questionMenuDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * init view and viewpager
	 * 
	 */
	private void initPageView(){
		// 组装数据
		viewPager = (ViewPager) findViewById(R.id.test_exam_view_viewpager);
		adapter = new DetailContentAdapter(this, exSubjectList);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// There is nothing to sync here, so only the index and toolbar change.
				current_postion = position;
				//处理右侧的信息
				setRightBarText(position, exSubjectList);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The toolbar is filled for page 0 here because the listener is not called for the page
		// shown first.
		setRightBarText(0, exSubjectList);
	}
	
	@Override
	protected void setActionBarProperty(ActionBar bar) {
		super.setActionBarProperty(bar);
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.head_title_icon));
	}
	
	
	/**
	 * Sets the type, the "position/total" label and the collect label for the given index;
	 * currentPosition must be a valid index into list.
	 */
	private void setRightBarText(int currentPosition, List<Cc40ExSubject> list){
		question_type_textView.setText(list.get(currentPosition).getTypedes());
		textView_question.setText(StringUtil.subjectPositionnAddCount(currentPosition+1, list.size()));
		if(list.get(currentPosition).getCollection_status() == 1){
			textView_collection.setText("取消收藏");
		}else{
			textView_collection.setText("收藏");
		}
		
	}
}
