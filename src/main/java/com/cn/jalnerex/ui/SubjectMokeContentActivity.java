/*
 * Runs a timed mock exam over a list of questions passed in by the previous screen. On the first
 * onStart it reads the list, test id and minutes, builds a ViewPager of questions and starts a
 * countdown. When the user leaves a question, setSyncTask uploads that answer and locks its
 * options; it is also called before the submit dialog appears and when time runs out. Submitting
 * sends a finish request, and onResponseMessage then asks for the exam record and opens the grade
 * screen. The pager listener, toolbar clicks and timer share exSubjectList and current_postion,
 * and the collect toggle writes to the local question DAO.
 */
package com.cn.jalnerex.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.cn.jalnerex.R;
import com.cn.jalnerex.adpter.MokeContentAdapter;
import com.cn.jalnerex.app.KFApplication;
import com.cn.jalnerex.message.MessageParameterFactory;
import com.cn.jalnerex.message.ResponseMessageExt;
import com.cn.jalnerex.message.http.HttpCall;
import com.cn.jalnerex.message.http.MessageTask;
import com.cn.jalnerex.message.http.MessageType;
import com.cn.jalnerex.po.SubjectRecord;
import com.cn.jalnerex.service.SynDetailAddTask;
import com.cn.jalnerex.util.AppLog;
import com.cn.jalnerex.util.AppUtil;
import com.cn.jalnerex.util.AppcodeUtil;
import com.cn.jalnerex.util.FinishexamCustomDialog;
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

/**
 * 考试练习
 */

public class SubjectMokeContentActivity extends BasicSherlockActivity implements View.OnClickListener {
	
	/**
	 * Used only as the tag in the pager's log calls.
	 */
	private static final String TAG = "SubjectMokeContentActivity.class";
	
	private ImageView ivGoBack;	//返回
	private TextView question_type_textView;	//考试类型
	private TextView textView_finishexam;//交卷 
	private TextView textView_examtime;	//时间 	
	private TextView textView_question;	//题号
	private TextView textView_collection;	//收藏
	private LinearLayout linear_finshexam;	
	private LinearLayout linear_examtime;	
	private LinearLayout linear_question;
	private LinearLayout linear_collection;
	
	private ViewPager viewPager;
	private Dialog questionMenuDialog;
	private MokeContentAdapter adapter;
	private CountDownTimer timer;
	
	/**
	 * Makes onStart load extras, build the pager and start the timer only once; onStart runs again
	 * each time the activity returns to the foreground, so without this the timer would restart
	 * and the pager would be rebuilt.
	 */
	private boolean is_one = true;
	/**
	 * Replaced in onStart by the list from the extras; the adapter, navigation menu and uploads
	 * all read and change these same objects, so result and collection_status changes are seen by
	 * every one of them.
	 */
	private List<Cc40ExSubject> exSubjectList = new ArrayList<Cc40ExSubject>();
	
	/**
	 * Sent with every detail upload and with the finish request.
	 */
	private int testid;
	/**
	 * Holds minutes as read from the extras, then milliseconds after onStart converts it.
	 */
	private int totaltime;
	/**
	 * Index of the page on screen; onPageSelected updates it only after the page being left has
	 * been synced.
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
			// The previous screen must store all three values under these keys; Bundle.getInt
			// gives 0 for a missing key, which leaves totaltime at 0 and no timer is made.
			exSubjectList = (List<Cc40ExSubject>) bundle.getSerializable("bk_moke_to_subject_list");
			testid = bundle.getInt("bk_moke_to_subject_testid");
			totaltime = bundle.getInt("bk_moke_to_subject_totaltime");
			//总时间
			totaltime = totaltime*60*1000;
			//构建view
			initPageView();
			
			// With zero or negative time no timer exists, and the time label keeps its "00:00"
			// placeholder.
			if(totaltime > 0){
				// The timer ticks once a second. When it runs out, onFinish uploads the answer on
				// screen and, once that is done, submits the exam, without the confirmation dialog.
				timer = new CountDownTimer(totaltime, 1000L){
					
					@Override
					public void onTick(long millisUntilFinished) {
						//显示剩余的考试时间
						textView_examtime.setText(StringUtil.useMillisToStr(millisUntilFinished));
					}
					
					@Override
					public void onFinish() {
						//倒计时结束：先提交当前题目，上传完成后再交卷
						final Thread sync = setSyncTask(current_postion);
						// Waiting on a separate thread keeps the UI thread from blocking on join;
						// finishExamEnd is therefore called from this worker thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									if (sync != null) {
										sync.join();
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								finishExamEnd();
							}
						}).start();
					}
				};
				//开启定时器
				timer.start();
			}
			// Cleared last, so later onStart calls skip the whole setup.
			is_one = false;
		}
	}
	
	@Override
	protected void initToolBarLeft(LinearLayout container) {
		super.initToolBarLeft(container);
		
		// The back arrow routes to the submit dialog through onClick, not straight to finish.
		ivGoBack = createImageView(R.drawable.ic_back);
		ivGoBack.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);//设置实现全部显示在Layout中
		lp.leftMargin = (int) getResources().getDimension(R.dimen.back_left_margin);
		lp.gravity = Gravity.CENTER_VERTICAL;
		container.addView(ivGoBack, lp);
		
		// Placeholder text; setRightBarText replaces it with the current question's type
		// description.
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
		// container, and stores them back into the fields that onClick compares against.
		List<View> views_finishexam = AppUtil.setToolBarRightView(this, container, linear_finshexam, textView_finishexam, "交卷", R.drawable.subject_see_finishexam);
		textView_finishexam = (TextView) views_finishexam.get(1);
		linear_finshexam = (LinearLayout) views_finishexam.get(2);
		linear_finshexam.setOnClickListener(this);
		
		// Shows "00:00" until the first timer tick writes the remaining time.
		List<View> views_examtime = AppUtil.setToolBarRightView(this, container, linear_examtime, textView_examtime, "00:00", R.drawable.subject_see_examtime);
		textView_examtime = (TextView) views_examtime.get(1);
		linear_examtime = (LinearLayout) views_examtime.get(2);
		linear_examtime.setOnClickListener(this);

		// Placeholder; setRightBarText writes the real position and total.
		List<View> views_question = AppUtil.setToolBarRightView(this, container, linear_question, textView_question, "1/100", R.drawable.subject_question_list);
		textView_question = (TextView) views_question.get(1);
		linear_question = (LinearLayout) views_question.get(2);
		linear_question.setOnClickListener(this);

		List<View> views_collection = AppUtil.setToolBarRightView(this, container, linear_collection, textView_collection, "收藏", R.drawable.subject_collect);
		textView_collection = (TextView) views_collection.get(1);
		linear_collection = (LinearLayout) views_collection.get(2);
		linear_collection.setOnClickListener(this);

	}

	/**
	 * The back arrow and the submit button both open the submit dialog; the time view has a
	 * listener but no branch here, so tapping it does nothing.
	 */
	@Override
	public void onClick(View v) {
		if (ivGoBack == v) {
			setFinishExamDialog();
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
		}else if(linear_finshexam == v){
			//交卷
			setFinishExamDialog();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//清除定时
		if(timer != null){
			timer.cancel();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true, so the exam can only be left through the
		// submit dialog.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			//提示用户
			setFinishExamDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResponseMessage(ResponseMessageExt resObj, int msgType) {
		super.onResponseMessage(resObj, msgType);
		// Both network requests report here; the header's func and datatype tell the finish reply
		// (datatype 0) apart from the record reply (datatype 1).
		if (msgType == MessageType.FINISHED) {
			ResponseMessage res = (ResponseMessage)resObj.resObj;
			if("200".equals(res.getHeader().getStatus()) && res.getHeader().getDatatype() == 0 && res.getHeader().getFunc().equals("a000_moke_exam_end")){
				Toast.makeText(this, "已交卷", Toast.LENGTH_SHORT).show();
				// After the finish request is accepted, the record query follows, and its reply
				// comes back into this method.
				getExamRecord();
			}else if("200".equals(res.getHeader().getStatus()) && res.getHeader().getDatatype() == 1 && res.getHeader().getFunc().equals("a000_moke_exam_record")){
				//获取记录
				JSONArray data =  res.getBody().optJSONArray("list");
				List<SubjectRecord> list = AppcodeUtil.getSubjectRecordList(data);
				// Only the first record is shown.
				if(list != null && list.size()>= 1){
					//预览成绩
					gotoGradeView(list.get(0));
				}else{
					//没有数据
					Toast.makeText(this, "没有查到符合条件的数据", Toast.LENGTH_SHORT).show();
					// The exam screen closes even when no record is found.
					finish();
				}
			}else{
				//显示返回的信息
				Toast.makeText(this, res.getHeader().getInfo(), Toast.LENGTH_SHORT).show();
			}
		}else{
			//未知错误
			Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 提交已完成题目的明细，并锁定该题的选项
	 * @param location
	 */
	private Thread setSyncTask(int location){
		// Result 2 means answered, and 3 means the detail has been sent. Since only 2 is handled,
		// a question is uploaded at most once. The upload runs only when SubjectUtil.isAnswerRight
		// accepts one of the four chosen answers. It runs on its own thread, and then the options
		// on that question's page are locked. The page is found by its position tag, since the
		// pager has already made the next page primary when onPageSelected runs. The upload's
		// thread is returned, or null when nothing is uploaded.
		if(	exSubjectList.get(location).getResult() == 2){
			//已经完成答题
			if(SubjectUtil.isAnswerRight(exSubjectList.get(location).getChoose_answer1())
					|| SubjectUtil.isAnswerRight(exSubjectList.get(location).getChoose_answer2())
					|| SubjectUtil.isAnswerRight(exSubjectList.get(location).getChoose_answer3())
					|| SubjectUtil.isAnswerRight(exSubjectList.get(location).getChoose_answer4())){
				//判断正确性
				//后台添加试卷明细
				Thread sync = new Thread(new SynDetailAddTask(getApplicationContext(), testid, exSubjectList.get(location)));
				sync.start();
				//做标记
				exSubjectList.get(location).setResult(3);
				//获取该题的View
				View view = viewPager.findViewWithTag(location);
				//取消选项点击
				((LinearLayout)view.findViewById(R.id.test_exam_content_answera)).setClickable(false);
				((LinearLayout)view.findViewById(R.id.test_exam_content_answerb)).setClickable(false);
				((LinearLayout)view.findViewById(R.id.test_exam_content_answerc)).setClickable(false);
				((LinearLayout)view.findViewById(R.id.test_exam_content_answerd)).setClickable(false);
				return sync;
			}
		}
		return null;
	}
	
	/**
	 * 显示题目导航界面
	 * 
	 */
	private void showQuestionMenu(){
		// Any earlier menu is cancelled and rebuilt on every open, so the counts and buttons
		// reflect the current answers.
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
						// The button label is the 1-based question number, e.g. "5" selects page
						// 4, which triggers onPageSelected and its sync.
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
	 * 交卷提示框
	 * 
	 */
	private void setFinishExamDialog(){
		//需要提交数据
		setSyncTask(current_postion);
		//获取已做题目和未做题目
		HashMap<String, Integer> map = SubjectUtil.getSubjectStatusCount(exSubjectList);
		final FinishexamCustomDialog dialog = new FinishexamCustomDialog(this);
		
		// e.g. 12 answered of 50 reads "你已经回答了12题(共50题)，确认交卷！".
		dialog.setTextContent(String.format("你已经回答了%s题(共%d题)，确认交卷！", String.valueOf(map.get("have_count")), exSubjectList.size()));
		dialog.setOkListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				//结束
				finishExamEnd();
			}
		});
		
		dialog.setCanelListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Cancel only closes the dialog; the exam continues and the timer keeps running.
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	/**
	 * Sends the finish request with the logged-in staff id and testid; the reply arrives in
	 * onResponseMessage. Called from the dialog's OK button and from the timer's worker thread.
	 */
	private void finishExamEnd(){
		//提交数据
		JSONObject params = MessageParameterFactory.getParaListByKeyValue("staff_id", KFApplication.getInstance().getUsername(), "testid", testid);
		MessageTask task = new MessageTask("a000_moke_exam_end", params, this);
		HttpCall.getInstance().doTask(this, task);
	}
	
	/**
	 * Takes recordid from the first question, so the list must hold at least one question.
	 */
	private void getExamRecord(){
		//获取成绩记录
		JSONObject params = MessageParameterFactory.getParaListByKeyValue("staff_id", KFApplication.getInstance().getUsername(), "recordid", exSubjectList.get(0).getRecordid()+"");
		MessageTask task = new MessageTask("a000_moke_exam_record", params, this);
		HttpCall.getInstance().doTask(this, task);
	}
	
	//预览成绩
	private void gotoGradeView(SubjectRecord record){
		//定义传递的Bundle
		Bundle bundle = new Bundle();
		bundle.putSerializable("bk_moke_to_record_data", record);
		//跳转
		startActivity(SubjectGradeActivity.class, bundle);
		finish();
	}
	/**
	 * 
	 * init view and viewpager
	 * 
	 */
	private void initPageView(){
		// 组装数据
		viewPager = (ViewPager) findViewById(R.id.test_exam_view_viewpager);
		// The adapter gets the same list instance, so state changes made here show on its pages.
		adapter = new MokeContentAdapter(this, exSubjectList);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				//进行数据提交
				setSyncTask(current_postion);
				current_postion = position;
				//处理右侧的信息
				setRightBarText(position, exSubjectList);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				AppLog.e(TAG, "onPageScrolled arg0:" + arg0 + " arg1:" + arg1 + " arg2:" + arg2);
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				AppLog.e(TAG, "onPageScrolled arg0:" + arg0);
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
	 * Sets the question type, the "position/total" label and the collect label for the given
	 * index; currentPosition must be a valid index into list.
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
