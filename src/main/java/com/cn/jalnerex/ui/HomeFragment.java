/*
 * Builds the home screen shown inside MainActivity: a custom title bar, a pull-to-refresh
 * container, an auto-scrolling ad carousel and buttons that open practice, exam and record
 * screens. onAttach stores the MainActivity that all navigation and view creation go through, and
 * onDetach clears it. Ads come first from a JSON array cached in preferences or, failing that,
 * from bundled images; onData takes a server response, caches its list and redraws the carousel.
 * Screens behind a login check go through goNeedLoginActivity, which sends users who are not
 * logged in to LoginActivity instead.
 */
package com.cn.jalnerex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.cn.jalnerex.R;
import com.cn.jalnerex.adpter.AdAdapter;
import com.cn.jalnerex.app.KFApplication;
import com.cn.jalnerex.util.AppLog;
import com.cn.jalnerex.util.PreferencesUtil;
import com.just.basicframework.util.AndroidUtil;
import com.just.basicframework.widget.listview.PullToRefreshView;
import com.just.basicframework.widget.viewflow.CircleFlowIndicator;
import com.just.basicframework.widget.viewflow.ViewFlow;
import com.just.wxcsgd.message.ResponseMessage;

import org.json.ext.JSONArray;

/**
 * 主页Fragment
 *
 */
public class HomeFragment extends SherlockFragment implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener {

	private static final String TAG = HomeFragment.class.getSimpleName();
	/**
	 * Set in onAttach and nulled in onDetach; isNotNullActivity guards the calls that may run
	 * while detached.
	 */
	private MainActivity currentActivity;
	private View currentView;
	
	private PullToRefreshView ptrvRefreshView;
	
	private ViewFlow vfAd;
	private CircleFlowIndicator vfIndicator;
	private AdAdapter adAdapter;
	/**
	 * Ad entries from the cache or the server; showServerAd uses it, and it stays null until one
	 * of those supplies data.
	 */
	private JSONArray adData;
	
	/**
	 * Five bundled ad images, used alone when no ad data exists and as the minimum carousel size
	 * when it does.
	 */
	private int[] imageResId = new int[] { R.drawable.main_image_advert_a,
			R.drawable.main_image_advert_b,
			R.drawable.main_image_advert_c,
			R.drawable.main_image_advert_d,
			R.drawable.main_image_advert_e};

	/**
	 * 侧边栏按钮
	 */
	private ImageView person_Menu;
	
	private Button main_home_choice_exams;
	
	private Button main_home_manychoice_exams;
	
	private Button main_home_onworing_exams;
	
	private Button main_home_nodo_exams;
	
	private Button main_home_subject_record;
	
	private Button main_home_cheat_exams;
	
	private Button main_home_statistics_exams;
	
	private Button main_home_ranking_exams;
	
	
	private RelativeLayout main_home_test_exams;
	
	private RelativeLayout main_home_moke_exams;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		currentView = inflater.inflate(R.layout.main_home, container, false);
		// Title bar first, then the refresh view and the ads; initAdShow needs currentView already
		// inflated to find the carousel.
		initTitleLayout();
		ptrvRefreshView = (PullToRefreshView) currentView.findViewById(R.id.main_refresh_view);
		// Only the pull-down header is active; the load-more footer is turned off and hidden.
		ptrvRefreshView.setEnablePullTorefresh(true);
		ptrvRefreshView.setEnablePullLoadMoreDataStatus(false);
		ptrvRefreshView.showLoadMoreLayout(false);
		ptrvRefreshView.setOnHeaderRefreshListener(this);
		initAdShow();
		main_home_test_exams = (RelativeLayout) currentView.findViewById(R.id.main_home_test_exams);
		main_home_test_exams.setOnClickListener(this);
		
		main_home_choice_exams = (Button) currentView.findViewById(R.id.main_home_choice_exams);
		main_home_choice_exams.setOnClickListener(this);
		
		main_home_manychoice_exams = (Button) currentView.findViewById(R.id.main_home_manychoice_exams);
		main_home_manychoice_exams.setOnClickListener(this);
		
		main_home_onworing_exams = (Button) currentView.findViewById(R.id.main_home_onworing_exams);
		main_home_onworing_exams.setOnClickListener(this);
		
		main_home_nodo_exams = (Button) currentView.findViewById(R.id.main_home_nodo_exams);
		main_home_nodo_exams.setOnClickListener(this);
		
		main_home_subject_record = (Button) currentView.findViewById(R.id.main_home_subject_record);
		main_home_subject_record.setOnClickListener(this);
		
		main_home_cheat_exams = (Button) currentView.findViewById(R.id.main_home_cheat_exams);
		main_home_cheat_exams.setOnClickListener(this);
		
		main_home_moke_exams = (RelativeLayout) currentView.findViewById(R.id.main_home_moke_exams);
		main_home_moke_exams.setOnClickListener(this);
		
		main_home_statistics_exams = (Button) currentView.findViewById(R.id.main_home_statistics_exams);
		main_home_statistics_exams.setOnClickListener(this);
		
		main_home_ranking_exams = (Button) currentView.findViewById(R.id.main_home_ranking_exams);
		main_home_ranking_exams.setOnClickListener(this);
		
		return currentView;
	}

	
	/**
	 * 初始化titleLayout相关
	 */
	private void initTitleLayout(){
		// Skips all three toolbar containers when the title layout is absent, leaving person_Menu
		// null.
		if(currentView != null){
			View llTitleLayout = currentView.findViewById(R.id.main_home_ll_title_layout);
			if(llTitleLayout != null){
				// left
				LinearLayout left = (LinearLayout)llTitleLayout.findViewById(R.id.jbf_layout_toolbar_left);
				initToolBarLeft(left);
				
				// center
				LinearLayout center = (LinearLayout)llTitleLayout.findViewById(R.id.jbf_layout_toolbar_center);
				initToolBarCenter(center);
				
				// right
				LinearLayout right = (LinearLayout)llTitleLayout.findViewById(R.id.jbf_layout_toolbar_right);
				initToolBarRight(right);
			}
		}
	}
	
	
	private void initToolBarLeft(LinearLayout left){
		person_Menu = createImageView(R.drawable.main_home_personage);
		person_Menu.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int leftMargin = (int) getResources().getDimension(
				R.dimen.back_left_margin);
		lp.leftMargin = leftMargin;
		left.addView(person_Menu, lp);
	}
	
	protected void initToolBarCenter(LinearLayout container) {
		TextView title = createTextView(R.layout.jbf_nav_title,
				R.string.app_name);
		container.addView(title);
	}
	
	protected void initToolBarRight(LinearLayout right){
		
	}
	

	@Override
	public void onClick(View v) {
		// The menu icon is matched by reference before the id switch; it opens the MainActivity
		// side panel, and the method returns even when detached.
		if(v == person_Menu) {
			if(isNotNullActivity()) {
				currentActivity.openPanel(true);
			}
			return;
		}
		// Record, ranking, statistics and mock exam go through the login check; cheat and test
		// open directly on currentActivity.
		switch (v.getId()) {
		case R.id.main_home_moke_exams:
			goNeedLoginActivity(SubjectMokeActivity.class);
			break;
		case R.id.main_home_subject_record:
			goNeedLoginActivity(SubjectRecordActivity.class);
			break;
		case R.id.main_home_ranking_exams:
			goNeedLoginActivity(SubjectRankingActivity.class);
			break;
		case R.id.main_home_cheat_exams:
			currentActivity.startActivity(SubjectCheatActivity.class);
			break;
		case R.id.main_home_statistics_exams:
			goNeedLoginActivity(SubjectStatisticsActivity.class);
			break;
		case R.id.main_home_test_exams:
			currentActivity.startActivity(TestSubjectChooseActivity.class);
			break;
		case R.id.main_home_choice_exams:{
			// bk_te_to_subject_type selects the TestSubjectContentActivity content: 1 here, 2 for
			// manychoice, 3 for onworing and 4 for nodo.
			Bundle bundle = new Bundle();
			bundle.putInt("bk_te_to_subject_type", 1);
			currentActivity.startActivity(TestSubjectContentActivity.class, bundle);
			break;
		}
		case R.id.main_home_onworing_exams:{
			Bundle bundle = new Bundle();
			bundle.putInt("bk_te_to_subject_type", 3);
			currentActivity.startActivity(TestSubjectContentActivity.class, bundle);
			break;
		}
		case R.id.main_home_manychoice_exams:{
			Bundle bundle = new Bundle();
			bundle.putInt("bk_te_to_subject_type", 2);
			currentActivity.startActivity(TestSubjectContentActivity.class, bundle);
			break;
		}
		case R.id.main_home_nodo_exams:{
			Bundle bundle = new Bundle();
			bundle.putInt("bk_te_to_subject_type", 4);
			currentActivity.startActivity(TestSubjectContentActivity.class, bundle);
			break;
		}
		default:
			break;
		}
	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any host other than MainActivity fails at once, since every navigation call and
		// openPanel rely on that type.
		if(activity == null || !(activity instanceof MainActivity)){
			throw new RuntimeException("attach activity is not a MainSlidingPanelActivity");
		}
		currentActivity = (MainActivity)activity;
	}


	@Override
	public void onDetach() {
		super.onDetach();
		currentActivity = null;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Created on the thread calling onHeaderRefresh, so handleMessage ends the refresh
		// indicator there after the worker's five-second sleep; an interrupt only cuts the wait
		// short.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ptrvRefreshView.onHeaderRefreshComplete();
			}
		};
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}
	
	/**
	 * 初始化广告相关数据
	 */
	private void initAdShow(){
		vfAd = (ViewFlow) currentView.findViewById(R.id.vf_app_ad);
		vfIndicator = (CircleFlowIndicator) currentView.findViewById(R.id.vf_indicator);
		// Draws cached or local ads at once, then asks MainActivity for fresh ones only when the
		// network is reachable.
		showLocalAd();
		if(isNotNullActivity()) {
			MainActivity mainActivity = this.currentActivity;
			if (AndroidUtil.IsNetAvailable(mainActivity)) {
				mainActivity.doGetAd();
			}

		}
	}
	
	/**
	 * 启动全自动播放
	 */
	public void startAutoFlow(){
		// vfAd stays null until onCreateView runs, so both timer methods do nothing before then.
		if(vfAd != null){
			vfAd.startAutoFlowTimer();
		}
	}
	
	/**
	 * 停止全自动播放
	 */
	public void stopAutoFlow(){
		if(vfAd != null){
			vfAd.stopAutoFlowTimer();
		}
	}
	
	public boolean isNotNullActivity() {
		return currentActivity != null;
	}
	
	public void goNeedLoginActivity(Class<?> targetClass) {
		if (isNotNullActivity()){
			Class<?> intentClass = targetClass;
			
			// When the user is not logged in, the target is replaced by LoginActivity; either way
			// it starts with startActivitySingleTop.
			if (!KFApplication.getInstance().isLogin()) {
				intentClass = LoginActivity.class;
			}
			currentActivity.startActivitySingleTop(intentClass);
		}
	}
	
	public void goNeedLoginActivity(Class<?> intentClass, Bundle bundle) {
		if (isNotNullActivity()) {
			// When redirecting to LoginActivity, the bundle is not passed on.
			if (!KFApplication.getInstance().isLogin()) {
				currentActivity.startActivitySingleTop(LoginActivity.class);
			} else {	
				currentActivity.startActivitySingleTop(intentClass, bundle);
			}
		}
	}

	public void showLocalAd(){
		if(vfAd != null && vfIndicator != null){
			// Reads the JSON text saved by onData under ad_info in the ad_file preferences; an
			// empty string means nothing is cached.
			String adStr = PreferencesUtil.getStringPreferences(currentActivity.getBaseContext(),
					"ad_file", "ad_info", "");
			if(!TextUtils.isEmpty(adStr)){
				adData = new JSONArray(adStr);
				// A non-empty cached array hands over to showServerAd and skips the bundled
				// images.
				if(adData != null && adData.length() > 0){
					showServerAd();
					return;
				}
			}
			int size = imageResId.length;
			// Null data makes the adapter work from the five images alone; with size 5 the side
			// buffer is 5 and the first selection is 50, with a new image every 4500 ms.
			adAdapter = new AdAdapter(currentActivity.getBaseContext(), null, imageResId);
			vfAd.setAdapter(adAdapter);
			vfAd.setmSideBuffer(size);
			vfAd.setFlowIndicator(vfIndicator);
			vfAd.setTimeSpan(4500);
			vfAd.setSelection(size * 10);
			vfAd.startAutoFlowTimer();
		}
	}
	
	/**
	 * 收到服务器广告数据
	 * @param res
	 */
	public void onData(ResponseMessage res){
		// adData is replaced even when list is missing or empty, but then the cache and the
		// carousel are left as they were.
		adData = res.getBody().optJSONArray("list");
		if(adData != null && adData.length() >= 1) {
			PreferencesUtil.savePreferences(
					currentActivity.getBaseContext(),
					"ad_file", "ad_info",
					adData.toString());
			AppLog.e(TAG, "ad data ="+adData.toString());
			showServerAd();
		}
	}
	
	private void showServerAd(){
		if(vfAd != null && vfIndicator != null && adData != null){
			// The timer is stopped before the adapter swap and restarted once the new adapter,
			// buffer and selection are set.
			vfAd.stopAutoFlowTimer();
			adAdapter = new AdAdapter(currentActivity.getBaseContext(), adData, imageResId);
			vfAd.setAdapter(adAdapter);
			int adLength = adData.length();
			// The carousel size is never below the image count: 3 server ads give adLength 5 and
			// selection 50, while 8 give 8 and 80.
			if(adLength <= imageResId.length){
				adLength = imageResId.length;
			}
			vfAd.setmSideBuffer(adLength);
			vfAd.setFlowIndicator(vfIndicator);
			vfAd.setTimeSpan(4500);
			vfAd.setSelection(adLength * 10);
			vfAd.startAutoFlowTimer();
		}
	}
	
	protected ImageView createImageView(int resid) {
		// Uses currentActivity as the context, so it is only valid between onAttach and onDetach.
		ImageView imageView = new ImageView(currentActivity);
		imageView.setBackgroundResource(resid);
		return imageView;
	}

	protected TextView createTextView(int textViewResid, int resid) {
		return createTextView(textViewResid, getString(resid));
	}

	protected TextView createTextView(int textViewResid, CharSequence text) {
		// Inflates the given TextView layout with no parent, so its layout params come from the
		// container it is later added to.
		TextView v = (TextView) LayoutInflater.from(currentActivity).inflate(
				textViewResid, null);
		v.setText(text);
		return v;
	}
	
}
