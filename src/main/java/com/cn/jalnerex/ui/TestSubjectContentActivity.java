/*
 * Shows a set of exam subjects as pages in a ViewPager. The subjects come either from a
 * serializable list in the launching intent or, for a non-zero subject type, from an asynchronous
 * a000_exam_test_getsubject request whose reply arrives in onResponseMessage; both paths end in
 * initPageView. Leaving a multiple-choice page grades it, and wrong answers and collected subjects
 * are written through Cc40ExSubjectDaoImpl. The page listener, toolbar clicks, the broadcast
 * receiver and the navigation dialog all share exSubjectList and current_postion, so
 * current_postion must index a page of the current list. The toolbar views must exist before
 * initPageView runs, because it writes into them.
 */
package com.cn.jalnerex.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.cn.jalnerex.R;
import com.cn.jalnerex.adpter.TsAdapter;
import com.cn.jalnerex.message.MessageParameterFactory;
import com.cn.jalnerex.message.ResponseMessageExt;
import com.cn.jalnerex.message.http.HttpCall;
import com.cn.jalnerex.message.http.MessageTask;
import com.cn.jalnerex.message.http.MessageType;
import com.cn.jalnerex.util.AppUtil;
import com.cn.jalnerex.util.AppcodeUtil;
import com.cn.jalnerex.util.StringUtil;
import com.cn.jalnerex.util.SubjectNavigationUtil;
import com.cn.jalnerex.util.SubjectUtil;
import com.just.exam.dao.Cc40ExSubjectDaoI;
import com.just.exam.dao.Cc40ExSubjectDaoImpl;
import com.just.exam.po.Cc40ExSubject;
import com.just.wxcsgd.message.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public class TestSubjectContentActivity extends BasicSherlockActivity implements
		OnClickListener {
	/**
	 * onClick compares against this exact instance, so it must be the view actually added to the
	 * toolbar.
	 */
	private ImageView ivGoBack;

	/**
	 * The label and layout pairs below are replaced by the views that AppUtil.setToolBarRightView
	 * returns in initToolBarRight, and onClick matches the layouts by identity.
	 */
	private TextView textView_resolution;
	private LinearLayout linear_resolution;

	private TextView textView_question;
	private LinearLayout linear_question;

	private TextView textView_collection;
	private LinearLayout linear_collection;

	/**
	 * Holds the current subject's type description, written by setRightBarText on each page
	 * change.
	 */
	private TextView question_type_textView;

	/**
	 * Discarded and rebuilt on every open in showQuestionMenu, so its counts match the list at
	 * that moment.
	 */
	private Dialog questionMenuDialog;

	private TsAdapter adapter;

	/**
	 * onStart runs every time the activity becomes visible, so this flag limits loading to the
	 * first run per instance.
	 */
	private boolean is_one = true;

	private ViewPager viewPager;

	/**
	 * Replaced, not appended to, by the bundle list or the parsed reply, and may be null after the
	 * reply, which is why onClick and showQuestionMenu test for null.
	 */
	private List<Cc40ExSubject> exSubjectList = new ArrayList<Cc40ExSubject>();

	/**
	 * Index of the page on screen; onPageSelected updates it only after grading the page being
	 * left.
	 */
	private int current_postion = 0; // 当前点击的题目

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setContentView(R.layout.sykf_test_subject_content);
		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction("com.cn.jalnerex.app.recevier.action.subjectnotify");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(updateReceiver, ifilter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (is_one) {
			Intent intent = this.getIntent();
			Bundle bundle = intent.getExtras();
			// Bundle.getInt returns 0 for a missing key, so a launch without this extra takes the
			// bundle-list branch.
			int subject_type = bundle.getInt("bk_te_to_subject_type");
			if (subject_type == 0) {
				exSubjectList = (List<Cc40ExSubject>) bundle
						.getSerializable("bk_te_to_subject_list");
				initPageView();
			} else {
				// Any other type is fetched from the server, and the pages are built later in
				// onResponseMessage.
				JSONObject subject_type_param = MessageParameterFactory
						.getParaListByKeyValue("subject_type", subject_type);
				MessageTask messageT = new MessageTask("a000_exam_test_getsubject",
						subject_type_param, this);
				HttpCall.getInstance().doTask(this, messageT);
			}
			// Cleared after either branch, so a pending or failed request is not sent again on the
			// next onStart.
			is_one = false;
		}
	}

	/* 顶部栏作出相应的改动 */
	@Override
	protected void initToolBarLeft(LinearLayout container) {
		super.initToolBarLeft(container);
		ivGoBack = createImageView(R.drawable.ic_back);
		ivGoBack.setOnClickListener(this);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) getResources().getDimension(
				R.dimen.back_left_margin);
		lp.gravity = Gravity.CENTER_VERTICAL;
		container.addView(ivGoBack, lp);
		// Initial text only; setRightBarText overwrites it with each subject's type description.
		question_type_textView = createTextView("单选题");
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) getResources().getDimension(
				R.dimen.question_type_left_margin);
		lp.gravity = Gravity.CENTER_VERTICAL;
		question_type_textView.setTextColor(getResources().getColor(
				R.color.white));
		question_type_textView.setTextSize(19);
		container.addView(question_type_textView, lp);
	}

	@Override
	protected void initToolBarRight(LinearLayout container) {
		super.initToolBarRight(container);

		// Indices 1 and 2 of the returned list are the label and the clickable layout, and storing
		// them back keeps onClick's identity checks aligned with what is shown.
		List<View> views = AppUtil.setToolBarRightView(this, container,
				linear_resolution, textView_resolution, "查看详情",
				R.drawable.subject_see_resolution);
		textView_resolution = (TextView) views.get(1);
		linear_resolution = (LinearLayout) views.get(2);
		linear_resolution.setOnClickListener(this);

		views = AppUtil.setToolBarRightView(this, container, linear_question,
				textView_question, "1/100", R.drawable.subject_question_list);
		textView_question = (TextView) views.get(1);
		linear_question = (LinearLayout) views.get(2);
		linear_question.setOnClickListener(this);

		views = AppUtil.setToolBarRightView(this, container,
				linear_collection, textView_collection, "收藏",
				R.drawable.subject_collect);
		textView_collection = (TextView) views.get(1);
		linear_collection = (LinearLayout) views.get(2);
		linear_collection.setOnClickListener(this);
	}

	// 设置分页控件
	private void initPageView() {
		// Also called by the clear handler; each call makes a new adapter, so pages are redrawn
		// from the list without marks left from earlier answers.
		viewPager = (ViewPager) findViewById(R.id.test_exam_view_viewpager);
		adapter = new TsAdapter(TestSubjectContentActivity.this, exSubjectList);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Must come before current_postion is updated, so that it grades the page being
				// left rather than the one just selected.
				manyChoiceStatus();
				current_postion = position;
				setRightBarText(position, exSubjectList);
				// Resets the detail toggle so the first tap on the new page opens its details
				// instead of trying to close them.
				textView_resolution.setText("查看详情");
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Fills the toolbar for item 0 directly rather than relying on the listener for the
		// initial page.
		setRightBarText(0, exSubjectList);
	}

	// 多选题的做题状态
	private void manyChoiceStatus() {
		// Grades only a subject whose result is still 2 (the value the clear handler resets to),
		// whose type description is 多选题 and with at least one of the four chosen answers passing
		// isChoiceAnswerRight. setResult below replaces the 2 with the returned status.
		if (exSubjectList.get(current_postion).getResult() == 2
				&& exSubjectList.get(current_postion).getTypedes()
						.equals("多选题")
				&& (SubjectUtil.isChoiceAnswerRight(exSubjectList.get(current_postion).getChoose_answer1()) 
						|| SubjectUtil.isChoiceAnswerRight(exSubjectList.get(current_postion).getChoose_answer2())
				||SubjectUtil.isChoiceAnswerRight(exSubjectList.get(current_postion).getChoose_answer3()) 
				||SubjectUtil.isChoiceAnswerRight(exSubjectList.get(current_postion).getChoose_answer4()))) {

			// Each index i maps to answer row a to d, and an entry equal to 1 marks that option as
			// correct below.
			int[] rightAnswer = { exSubjectList.get(current_postion).getAn1(),
					exSubjectList.get(current_postion).getAn2(),
					exSubjectList.get(current_postion).getAn3(),
					exSubjectList.get(current_postion).getAn4() };
			String[] answer = {
					exSubjectList.get(current_postion).getChoose_answer1(),
					exSubjectList.get(current_postion).getChoose_answer2(),
					exSubjectList.get(current_postion).getChoose_answer3(),
					exSubjectList.get(current_postion).getChoose_answer4() };
			// A status of 0 takes the wrong-answer branch, and any other value takes the
			// right-answer branch.
			int status = SubjectUtil.getManyQuestionStatus(rightAnswer, answer);

			exSubjectList.get(current_postion).setResult(status);
			// The pager has already made the new page primary, so the page left is found by its tag.
			View view = viewPager.findViewWithTag(current_postion);
			if (status == 0) { // 做错
				// Per index, a chosen option gets the error style first and a correct one gets the
				// right style after. With an = {1,0,1,0} and options 0 and 1 chosen, index 0 gets
				// error then right, index 1 error only, index 2 right only, and index 3 nothing.
				for (int i = 0; i < 4; i++) {
					if (SubjectUtil.isChoiceAnswerRight(answer[i])) {
						SubjectUtil.AnswerBg.answerErrorStatus(view, i, TestSubjectContentActivity.this);
					}
					if (rightAnswer[i] == 1) { // 正确答案
						SubjectUtil.AnswerBg.answerRightStatus(view, i, TestSubjectContentActivity.this);
					}
				}
				Cc40ExSubjectDaoI cc40ExSubjectDao = new Cc40ExSubjectDaoImpl();
				Cc40ExSubject exSubject = exSubjectList.get(current_postion);
				// Sets the action type on the list entry itself before adding it, so the object in
				// exSubjectList keeps action type 2.
				exSubject.setAction_type(2); // 添加错题
				cc40ExSubjectDao.add(exSubject);
			} else {
				for (int i = 0; i < 4; i++) {
					if (rightAnswer[i] == 1) { // 正确答案
						SubjectUtil.AnswerBg.answerRightStatus(view, i, TestSubjectContentActivity.this);
					}
				}
			}
			((LinearLayout) view.findViewById(R.id.test_exam_content_answera))
					.setClickable(false);
			((LinearLayout) view.findViewById(R.id.test_exam_content_answerb))
					.setClickable(false);
			((LinearLayout) view.findViewById(R.id.test_exam_content_answerc))
					.setClickable(false);
			((LinearLayout) view.findViewById(R.id.test_exam_content_answerd))
					.setClickable(false);
		}

	}

	@Override
	protected void setActionBarProperty(ActionBar bar) {
		super.setActionBarProperty(bar);
		bar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.head_title_icon));
	}

	// 显示题目顶部栏的题目个数等信息
	private void setRightBarText(int currentPosition,
			List<Cc40ExSubject> list) {
		// Example: position 0 of a 25-subject list passes 1 and 25 to subjectPositionnAddCount.
		question_type_textView.setText(list.get(currentPosition).getTypedes());
		textView_question.setText(StringUtil.subjectPositionnAddCount(
				currentPosition + 1, list.size()));
		// onClick decides between collecting and uncollecting from this label text, not from
		// collection_status, so the two stay in step only because this runs on every page change.
		if (list.get(currentPosition).getCollection_status() == 1) {
			textView_collection.setText("取消收藏");
		} else {
			textView_collection.setText("收藏");
		}
	}

	// 状态处理
	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context inContext, Intent intent) {
			String action = intent.getAction();
			// Acts only when content_update is 2; any other value, including a missing one
			// (default 0), is ignored.
			if ("com.cn.jalnerex.app.recevier.action.subjectnotify".equals(action)
					&& intent.getExtras().getInt("content_update", 0) == 2) {
				// ViewPager clamps the index to the last page, so on the last page this leaves the
				// pager where it is.
				viewPager.setCurrentItem(current_postion + 1);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateReceiver);
	}

	@Override
	public void onClick(View v) {
		// Back and the question menu are checked before the empty-list guard, so they still work
		// before the reply arrives.
		if (ivGoBack == v) {
			goBack();
		} else if (linear_question == v) {
			showQuestionMenu();
		} else if (exSubjectList == null || exSubjectList.size() < 1) {
			// Before the reply, or after one with no subjects, there is no page to show details
			// of or to collect.
		} else if (linear_resolution == v) {
			resolutionView(exSubjectList.get(current_postion));
		} else if (linear_collection == v) {
			// Collecting sets status 1 and adds with action type 1. Uncollecting sets status 0 and
			// deletes by subject id with the same type 1.
			if (textView_collection.getText().toString().equals("收藏")) {
				textView_collection.setText("取消收藏");
				exSubjectList.get(current_postion).setCollection_status(1);
				Cc40ExSubjectDaoI cc40ExSubjectDao = new Cc40ExSubjectDaoImpl();
				Cc40ExSubject exSubject = exSubjectList.get(current_postion);
				exSubject.setAction_type(1); // 添加收藏
				cc40ExSubjectDao.add(exSubject);
				Toast.makeText(TestSubjectContentActivity.this, "成功收藏！",
						Toast.LENGTH_SHORT).show();
			} else {
				textView_collection.setText("收藏");
				exSubjectList.get(current_postion).setCollection_status(0);
				Cc40ExSubjectDaoI cc40ExSubjectDao = new Cc40ExSubjectDaoImpl();
				cc40ExSubjectDao.delete(
						exSubjectList.get(current_postion).getSubjectid(), 1);
				Toast.makeText(TestSubjectContentActivity.this, "成功取消收藏！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onResponseMessage(ResponseMessageExt resObj, int msgType) {
		super.onResponseMessage(resObj, msgType);
		// Only a FINISHED message is processed; any other type shows a toast and closes the
		// activity.
		if (msgType == MessageType.FINISHED) {
			ResponseMessage responseMessage = (ResponseMessage) resObj.resObj;
			// Needs status "200" and datatype 1; otherwise the header's info is shown and the
			// activity closes.
			if ("200".equals(responseMessage.getHeader().getStatus())
					&& responseMessage.getHeader().getDatatype() == 1) {
				JSONArray subjects = responseMessage.getBody().optJSONArray(
						"list");
				exSubjectList = AppcodeUtil
						.getSubjectData(subjects, false);
				// An empty reply keeps the activity open with no pages, a case the onClick guard
				// and showQuestionMenu's size check allow for.
				if(exSubjectList == null || exSubjectList.size() < 1){
					Toast.makeText(this, "没有查到符合条件的数据", Toast.LENGTH_SHORT)
					.show();
				}else{
					initPageView();
				}
			} else {
				Toast.makeText(this, responseMessage.getHeader().getInfo(),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		} else {
			Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/*
	 * 题目导航按钮事件处理
	 */
	private void showQuestionMenu() {
		try {
			// Cancels and drops any earlier dialog so a fresh one is built below.
			if (questionMenuDialog != null) {
				questionMenuDialog.cancel();
				questionMenuDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (questionMenuDialog == null) {
			questionMenuDialog = AppUtil.createMenu(this,
					R.layout.test_subject_content_navigation);
			// With no subjects the dialog is still shown, but with no buttons and no counts.
			if (exSubjectList != null && exSubjectList.size() > 0) {
				LinearLayout container = (LinearLayout) questionMenuDialog
						.findViewById(R.id.test_exam_subject_navigation_question_liear);
				SubjectNavigationUtil navigationUtil = new SubjectNavigationUtil(
						exSubjectList, this);
				navigationUtil.setSubjectView(container,
						new android.view.View.OnClickListener() { // 按钮事件监听
							@Override
							public void onClick(View v) {
								questionMenuDialog.dismiss();
								Button button = (Button) v;
								// Button text is the 1-based subject number, so "3" selects item
								// 2; that fires onPageSelected and grades the page being left.
								int position = Integer.parseInt(button.getText()
										.toString());
								viewPager.setCurrentItem(position - 1);
							}
						});
				TextView right_textView = (TextView) questionMenuDialog
						.findViewById(R.id.test_exam_subject_navigation_right_number);
				TextView error_textView = (TextView) questionMenuDialog
						.findViewById(R.id.test_exam_subject_navigation_error_number);
				TextView no_textView = (TextView) questionMenuDialog
						.findViewById(R.id.test_exam_subject_navigation_no_number);

				// The helper's map is read under the keys right_count, error_count and no_count.
				HashMap<String, Integer> map = SubjectUtil.getSubjectStatusCount(exSubjectList);
				right_textView.setText(String.valueOf(map.get("right_count")));
				error_textView.setText(String.valueOf(map.get("error_count")));
				no_textView.setText(String.valueOf(map.get("no_count")));
				Button navigation_button = (Button) questionMenuDialog
						.findViewById(R.id.test_exam_subject_navigation_button);
				navigation_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						questionMenuDialog.dismiss();
					}
				});
				Button navigation_clear_flag = (Button) questionMenuDialog
						.findViewById(R.id.test_exam_subject_navigation_clear_flag);
				navigation_clear_flag.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Clears every chosen answer to "" and sets result 2, the ungraded state
						// that manyChoiceStatus checks for.
						for(int i = 0;i < exSubjectList.size(); i++){ // 清除答案
							exSubjectList.get(i).setChoose_answer1("");
							exSubjectList.get(i).setChoose_answer2("");
							exSubjectList.get(i).setChoose_answer3("");
							exSubjectList.get(i).setChoose_answer4("");
							exSubjectList.get(i).setResult(2);
						}
						initPageView();
						questionMenuDialog.dismiss();
						// Set here directly because the rebuilt pager may already be on item 0,
						// and selecting the current item is not guaranteed to fire onPageSelected.
						current_postion = 0;
						viewPager.setCurrentItem(0);
					}
				});
			}
		}
		// Any exception from show is printed and not passed on.
		try {
			if (questionMenuDialog != null) {
				questionMenuDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 显示问题详情
	private void resolutionView(Cc40ExSubject exSubject) {
		// Uses the adapter's primary item, the page on screen, which matches current_postion when
		// reached from onClick.
		View view = adapter.getPrimaryItem();
		LinearLayout linear_cotent_resolution = (LinearLayout) view
				.findViewById(R.id.test_exam_content_resolution);
		LinearLayout linear_error_resolution = (LinearLayout) view
				.findViewById(R.id.test_exam_content_error_linear);
		LinearLayout linear_right_resulition = (LinearLayout) view
				.findViewById(R.id.test_exam_content_right_linear);
		TextView textView_error_right_answer = (TextView) view
				.findViewById(R.id.test_exam_content_error_right_answer);
		TextView textView_error_choose_answer = (TextView) view
				.findViewById(R.id.test_exam_content_error_choose_answer);
		TextView textView_right_right_answer = (TextView) view
				.findViewById(R.id.test_exam_content_right_right_answer);

		int[] rightAnswer = { exSubject.getAn1(), exSubject.getAn2(),
				exSubject.getAn3(), exSubject.getAn4() };
		String[] answer = { exSubject.getChoose_answer1(),
				exSubject.getChoose_answer2(), exSubject.getChoose_answer3(),
				exSubject.getChoose_answer4() };

		// The toggle is driven by the label text, which onPageSelected resets for each new page.
		if (textView_resolution.getText().equals("关闭详情")) {
			textView_resolution.setText("查看详情");
			linear_cotent_resolution.setVisibility(View.GONE);
		} else {
			textView_resolution.setText("关闭详情");
			linear_cotent_resolution.setVisibility(View.VISIBLE);
			// A result of 0 shows the error panel with both the correct and chosen answers. Any
			// other result, including the ungraded 2, shows only the correct answer.
			if (exSubject.getResult() == 0) {
				linear_error_resolution.setVisibility(View.VISIBLE);
				linear_right_resulition.setVisibility(View.GONE);
				textView_error_right_answer.setText(SubjectUtil.showAnswer(exSubject.getTypedes(), rightAnswer));
				textView_error_choose_answer.setText(SubjectUtil.showAnswer(exSubject.getTypedes(), answer));
			} else {
				linear_error_resolution.setVisibility(View.GONE);
				linear_right_resulition.setVisibility(View.VISIBLE);
				textView_right_right_answer.setText(SubjectUtil.showAnswer(exSubject.getTypedes(), rightAnswer));
			}
		}

	}
}
