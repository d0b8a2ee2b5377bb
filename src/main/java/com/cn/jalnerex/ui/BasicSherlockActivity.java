/*
 * Supplies the shared base for the app's screens. onCreate registers the activity with
 * ActivityManager and optionally sets up sliding-menu and swipe-to-close support. It then calls
 * the initViews, action bar, toolbar and setViewContent hooks in a fixed order, and subclasses
 * override these hooks. onDestroy removes the activity from ActivityManager again. The
 * startActivity and startActivityForResult overloads each funnel into one method that builds the
 * Intent, applies extras and flags, and plays a slide-in transition; goBack pairs finish with a
 * slide-out transition.
 */
package com.cn.jalnerex.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.cn.jalnerex.R;
import com.cn.jalnerex.config.Config;
import com.cn.jalnerex.message.MessageHandler;
import com.cn.jalnerex.message.ResponseMessageExt;
import com.cn.jalnerex.message.http.MessageTask;
import com.cn.jalnerex.message.http.MessageType;
import com.cn.jalnerex.util.AppLog;
import com.just.basicframework.util.ActivityManager;
import com.just.widget.sliding.app.SlidingActivityHelper;
import com.just.wxcsgd.message.ResponseMessage;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * 基础Activity
 */
public abstract class BasicSherlockActivity extends SwipeBackSherlockActivity {

	/**
	 * Read only after initViews returns, so a subclass can set it to false inside initViews to
	 * skip the whole action bar and toolbar setup.
	 */
	protected boolean isHasActionBar = true;

	public MessageHandler messagehandler = new MessageHandler();

	/**
	 * Stays null until initActionBar inflates the custom header; the toolbar containers are looked
	 * up inside it.
	 */
	protected View viewHeadLayout = null;

	/**
	 * Created only when isSlidingMenu returns true; otherwise it stays null.
	 */
	protected  SlidingActivityHelper mHelper;
	public boolean isSlidingMenu(){
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置进程箱
		ActivityManager.getInstance(this).add(this);
			//判断是否启用侧滑
		if(isSlidingMenu()){
			AppLog.e("test","isSlidingMenu true");
			mHelper = new SlidingActivityHelper(this);
			mHelper.onCreate(savedInstanceState);

		}
		// The swipe layout is fetched in every case. Edge tracking and the listener are installed
		// only when isSwipeBack returns true; otherwise swiping is switched off.
		mSwipeBackLayout = getSwipeBackLayout();
		if (isSwipeBack()) {
			// 设置支持从左滑动到右关闭
			mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

			mSwipeBackLayout.setScrollThresHold(0.01f);
			mSwipeBackLayout.setScrollThresHold(0.01f);
			// Of the listener callbacks, only onBeforeActivityFinish does anything. It forwards to
			// the swipBackBeforeActivityFinish hook so a subclass can react before a swipe closes
			// the screen.
			mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
				@Override
				public void onScrollStateChange(int state, float scrollPercent) {
				}

				@Override
				public void onEdgeTouch(int edgeFlag) {

				}

				@Override
				public void onScrollOverThreshold() {
				}

				@Override
				public void onBeforeActivityFinish() {
					swipBackBeforeActivityFinish();
				}
			});
		} else {
			setSwipeBackEnable(false);
		}

		// 初始化View资源对象
		initViews(savedInstanceState);

		if (isHasActionBar) {
			// Both the isHasActionBar check and a non-null support action bar are required. If
			// either fails, no toolbar hook runs and viewHeadLayout stays null.
			actionBar = getSupportActionBar();
			if (actionBar != null) {
				// 初始化ActionBar
				initActionBar();

				// 初始化ToolItem
				LinearLayout leftContainer = (LinearLayout) viewHeadLayout
						.findViewById(R.id.jbf_layout_toolbar_left);
				// The left, center and right hooks receive containers from the inflated header, so
				// they depend on initActionBar having run first.
				initToolBarLeft(leftContainer);

				LinearLayout centerContainer = (LinearLayout) viewHeadLayout
						.findViewById(R.id.jbf_layout_toolbar_center);
				initToolBarCenter(centerContainer);

				LinearLayout rightContainer = (LinearLayout) viewHeadLayout
						.findViewById(R.id.jbf_layout_toolbar_right);
				initToolBarRight(rightContainer);
			}
		}


		// 初始化View内容
		setViewContent();
	}

	protected void initViews(Bundle savedInstanceState) {
	}

	protected void setViewContent() {
	}

	private SwipeBackLayout mSwipeBackLayout;

	public boolean isSwipeBack() {
		return false;
	}

	private ActionBar actionBar;

	@SuppressLint("InflateParams")
	private void initActionBar() {
		// Inflated with no parent, so the header's size comes from the MATCH_PARENT params passed
		// to setCustomView below.
		viewHeadLayout = LayoutInflater.from(this).inflate(
				R.layout.jbf_top_navigation, null);
		actionBar.setDisplayShowCustomEnabled(true); // 允许自定义视图
		actionBar.setDisplayShowTitleEnabled(false); // 不显示标题
		actionBar.setDisplayShowHomeEnabled(false); // 不显示Home
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.top_b));
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		actionBar.setCustomView(viewHeadLayout, layoutParams);

		// Called last so that a subclass override can replace the default background and display
		// flags set above.
		setActionBarProperty(actionBar);
	}

	/**
	 * 设置actionBar
	 * 
	 * @param actionBar
	 */
	protected void setActionBarProperty(ActionBar actionBar) {

	}

	public void onBeforeFinished(MessageTask task, ResponseMessage msg) {

	}

	/**
	 * 初始化左侧工具箱
	 * 
	 * @param container
	 */
	protected void initToolBarLeft(LinearLayout container) {
	}

	/**
	 * 初始化中间工具箱
	 * 
	 * @param container
	 */
	protected void initToolBarCenter(LinearLayout container) {
	}

	/**
	 * 初始化右侧工具箱
	 * 
	 * @param container
	 */
	protected void initToolBarRight(LinearLayout container) {

	}

	/**
	 * 创建ImageView
	 * 
	 * @param resid
	 * @return
	 */
	protected ImageView createImageView(int resid) {
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(resid);
		return imageView;
	}

	protected TextView createTextView(CharSequence text) {
		TextView v = new TextView(this);
		v.setText(text);
		return v;
	}

	protected TextView createTextView(int textViewResid, int resid) {
		return createTextView(textViewResid, getString(resid));
	}

	/**
	 * Inflating with a null root means the layout file's own root layout attributes are not
	 * applied; the caller's addView decides the size.
	 */
	protected TextView createTextView(int textViewResid, CharSequence text) {
		TextView v = (TextView) LayoutInflater.from(this).inflate(
				textViewResid, null);
		v.setText(text);
		return v;
	}

	public void swipBackBeforeActivityFinish() {
	}

	public void goHome() {
		ActivityManager.getInstance(this).goHome(MainActivity.class);
	}

	/**
	 * The transition must follow finish so that the closing screen slides out to the right while
	 * the screen below stays still.
	 */
	public void goBack() {
		finish();
		overridePendingTransition(R.anim.translate_no, R.anim.translate_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check makes a held back key trigger goBack only once.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			goBack();
		}
		return false;

	}

	public void startActivity(Class<?> target) {
		this.startActivity(target, false, Config.ANIM_DIR.RIGHT_LEFT);
	}

	public void startActivity(Class<?> target, Bundle extras) {
		this.startActivity(target, extras, false,Config.ANIM_DIR.RIGHT_LEFT);
	}

	public void startActivity(Class<?> target, Bundle extras, Config.ANIM_DIR dir) {
		this.startActivity(target, extras, false,dir);
	}

	public void startActivity(Class<?> target, boolean isClearTop,Config.ANIM_DIR dir) {
		this.startActivity(target, null, isClearTop,dir);
	}

	public void startActivity(Class<?> target, Bundle extras, boolean isClearTop,Config.ANIM_DIR dir) {
		this.startActivity(target,extras,isClearTop,true,dir);
	}
	/**
	 * Every startActivity overload above ends here. If isAnim is false, or dir is neither
	 * RIGHT_LEFT nor LEFT_RIGHT, the system default transition is kept.
	 */
	public void startActivity(Class<?> target, Bundle extras, boolean isClearTop,boolean isAnim,Config.ANIM_DIR dir) {
		Intent intent = new Intent(this, target);
		if (extras != null)
			intent.putExtras(extras);
		if (isClearTop)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		if (isAnim) {
			if (dir == Config.ANIM_DIR.RIGHT_LEFT) {
				overridePendingTransition(R.anim.translate_right_in, R.anim.translate_no);
			} else if (dir == Config.ANIM_DIR.LEFT_RIGHT) {
				overridePendingTransition(R.anim.translate_left_in, R.anim.translate_no);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Balances the add in onCreate so ActivityManager stops tracking the destroyed activity.
		ActivityManager.getInstance(this).remove(this);
	}

	public void startActivityForResult(Class<?> target, int requestCode,
			Bundle extras) {
		this.startActivityForResult(target, requestCode, extras, false);
	}

	public void startActivityForResult(Class<?> target, int requestCode,
			boolean isClearTop) {
		this.startActivityForResult(target, requestCode, null, isClearTop);
	}

	/**
	 * Both startActivityForResult overloads above end here. Unlike the startActivity chain, this
	 * method always plays the right-in transition.
	 */
	public void startActivityForResult(Class<?> target, int requestCode,
			Bundle extras, boolean isClearTop) {
		Intent intent = new Intent(this, target);
		if (extras != null)
			intent.putExtras(extras);
		if (isClearTop)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.translate_right_in, R.anim.translate_no);
	}

	/**
	 * A null class does nothing: no Intent is started and no transition is played.
	 */
	public void startActivitySingleTop(Class<?> actClass) {
		if(actClass!=null){
			Intent intent = new Intent(this, actClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.translate_right_in, R.anim.translate_no);
		}
	}
    public void startActivitySingleTop(Class<?> actClass,Bundle bundle) {
		if(actClass!=null){
			Intent intent = new Intent(this, actClass);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.translate_right_in, R.anim.translate_no);
		}
	}
	@SuppressLint("NewApi")
	public void startActivityForResultSingleTop2(Class<?> actClass, int requestCode, Bundle options) {
		if (actClass != null) {
			Intent intent = new Intent(this, actClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The third argument goes to the platform's startActivityForResult overload that takes
			// launch options, which needs a newer API level, hence the NewApi suppression. It is
			// not attached to the Intent as extras.
			startActivityForResult(intent, requestCode, options);
			overridePendingTransition(R.anim.translate_right_in, R.anim.translate_no);
		}
	}

	/**
	 * 接收到响应消息
	 * 
	 * @param resObj
	 * @param msgType
	 */
	public void onResponseMessage(ResponseMessageExt resObj, int msgType) {
		// The no-network toast appears only for CANCEL messages where isNoNet is set and
		// isCustomNoNet is not.
		if (msgType == MessageType.CANCEL) {
			if (resObj.isNoNet && !resObj.isCustomNoNet) {
				Toast.makeText(this,
						"没有网络连接，请先打开您的网络", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	/**
	 * 清除栈顶activity,并传递是否为修改的标识
	 * @param actClass
	 * @param isUpdate
	 */
	public void startActivityClearSingleTop(Class<?> actClass,boolean isUpdate) {
		if(actClass!=null){
			Intent intent = new Intent(this, actClass);
			// Together, CLEAR_TOP and SINGLE_TOP close the activities above an existing instance
			// of the target and hand it the Intent instead of creating a new instance. The
			// bk_is_update extra travels with that Intent.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// 传一个是否是修改的标识
			intent.putExtra("bk_is_update",isUpdate);
			startActivity(intent);
			overridePendingTransition(R.anim.translate_right_in, R.anim.translate_no);
		}
	}
}
