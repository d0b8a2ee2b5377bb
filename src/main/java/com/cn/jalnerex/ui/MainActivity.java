/*
 * Hosts the home screen as a sliding pane with a settings menu fragment on the left and a content
 * fragment on the right, and scales, shifts and fades the menu as the pane moves. onCreate paints
 * a gradient background, registers LoginReceiver, installs both fragments, wires a slide listener
 * that pauses and resumes the home fragment's auto flow, starts a base info sync thread and may
 * check for a new app version. Server replies arrive in onResponseMessage and are routed by
 * function name to the version and ad handlers. The receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package com.cn.jalnerex.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.cn.jalnerex.R;
import com.cn.jalnerex.app.KFApplication;
import com.cn.jalnerex.message.MessageParameterFactory;
import com.cn.jalnerex.message.ResponseMessageExt;
import com.cn.jalnerex.message.TaskModel;
import com.cn.jalnerex.message.http.HttpCall;
import com.cn.jalnerex.message.http.MessageTask;
import com.cn.jalnerex.message.http.MessageType;
import com.cn.jalnerex.service.SynUpdateBaseInfoTask;
import com.cn.jalnerex.util.AppLog;
import com.cn.jalnerex.util.PreferencesUtil;
import com.just.basicframework.ui.SlidingPaneLayout;
import com.just.basicframework.util.AndroidUtil;
import com.just.basicframework.widget.dialog.SimpleDialog;
import com.just.wxcsgd.message.ResponseMessage;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import org.json.ext.JSONObject;

/**
 * 主页
 * 
 * @ClassName: MainActivity
 */
public class MainActivity extends BasicSherlockActivity {
	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * 6 × 60 × 60 × 1000 = 21,600,000 ms, six hours: how long a declined update keeps the version
	 * check from running at startup.
	 */
	private static final long UPDATE_CANCEL_INTERVAL_TIME = 6 * 60 * 60 * 1000L;

	private SlidingPaneLayout slidingPaneLayout; // 滑页
	private SettingFragment menuFragment; // 左侧Fragment
	private ContentFragment contentFragment; // 右侧Fragment
	private LoginReceiver loginReceiver = null;
	/**
	 * Tracks whether the home fragment's auto flow is running, so slidePanel stops it once per
	 * drag rather than on every frame; the open and close callbacks set it again.
	 */
	protected boolean isStartAutoFlow = true;

	protected float maxMargin; // 最大外边距
	protected DisplayMetrics displayMetrics;

	/**
	 * Time of the last back press that showed the exit toast; a second press within waitTime
	 * finishes the activity.
	 */
	private long touchTime = 0;

	private long waitTime = 2000;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isHasActionBar = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_sliding_panel);

		setBgBitmap();
		/**
		 * 监听登录广播
		 */
		loginReceiver = new LoginReceiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.cn.jalnerex.app.recevier.action.login");
		// Pairs with the broadcast LoginActivity sends after a successful login.
		registerReceiver(loginReceiver, intentFilter);

		displayMetrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// Integer division: a 1920 px tall screen gives 192, which slidePanel turns into a
		// closed-pane menu scale of 1 - 2·192/1920 = 0.8.
		maxMargin = displayMetrics.heightPixels / 10; // 最大外边距为屏幕高度的1/10
														// (动画效果会因外边距发生不同的变化)

		// 实例化Fragment
		menuFragment = new SettingFragment();
		contentFragment = new ContentFragment();

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.fl_spl_menu, menuFragment);
		ft.replace(R.id.fl_spl_content, contentFragment);
		ft.commit();

		// 初始化滑页
		slidingPaneLayout = (SlidingPaneLayout) findViewById(R.id.spl_view);
		// 设置蒙版
		slidingPaneLayout
				.setSliderFadeColor(getResources().getColor(
						android.R.color.transparent));

		slidingPaneLayout.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
			@Override
			public void onPanelOpened(View view) {
				if (slidingPaneLayout != null)
					slidingPaneLayout.setFinalScaleY(0.8f);
				// Fully open, auto flow is stopped and the flag cleared; closing sets the flag and
				// restarts it.
				if (contentFragment != null) {
					isStartAutoFlow = false;
					contentFragment.getHomeFragment().stopAutoFlow();
				}
			}

			@Override
			public void onPanelClosed(View panel) {
				if (contentFragment != null) {
					isStartAutoFlow = true;
					contentFragment.getHomeFragment().startAutoFlow();
				}

			}

			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				slidePanel(slideOffset);
			}
		});

		// The sync runs on its own thread so onCreate is not held up; the update check then runs
		// unless a recent decline blocks it.
		new Thread(new SynUpdateBaseInfoTask(this)).start();

		doShowUpdateInfo();

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (menuFragment != null) {
			menuFragment.setAvatar();
		}

		// Only a CollectFragment currently shown in the content fragment is rebuilt on resume.
		if (contentFragment != null
				&& contentFragment.getCurrentFragment() != null
				&& contentFragment.getCurrentFragment() instanceof CollectFragment) {

			CollectFragment collectFragment = ((CollectFragment) contentFragment
					.getCurrentFragment());

			collectFragment.initViews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (loginReceiver != null) {
			// Matches the registration in onCreate so the receiver does not outlive the activity.
			unregisterReceiver(loginReceiver);
		}
	}

	/**
	 * 设置渐变背景图
	 */
	@SuppressLint("NewApi")
	private void setBgBitmap() {
		int[] colors = new int[] { Color.argb(0xFF, 0x4B, 0x33, 0x5A),
				
				Color.argb(0xFF, 0x67, 0x44, 0x60),
				Color.argb(0xFF, 0x83, 0x55, 0x66),
				Color.argb(0xFF, 0xAA, 0x88, 0x77),
				Color.argb(0xFF, 0xAA, 0x77, 0x77),
				Color.argb(0xFF, 0x4B, 0x33, 0x5A) };

		// Stop positions from 0 to 1, paired by index with colors; both arrays hold six entries
		// and must stay the same length.
		float[] DIVIDES = { 0, 0.16f, 0.29f, 0.58f, 0.80f, 1 };
		 
		int viewWidth = AndroidUtil.getScreenWidth(this);
		int viewHeight = AndroidUtil.getScreenHeight(this);
		Bitmap bitmap = AndroidUtil.getLinearGradientBitmap(colors, DIVIDES,
				viewWidth, viewHeight);

		// setBackground exists from API 16; older devices take setBackgroundDrawable with the same
		// drawable.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {// API
																							// 16
			findViewById(R.id.fl_main)
					.setBackground(new BitmapDrawable(getResources(), bitmap));
		} else {
			findViewById(R.id.fl_main).setBackgroundDrawable(
					new BitmapDrawable(getResources(), bitmap));
		}

	}

	@SuppressLint("NewApi")
	private void slidePanel(float slideOffset) {
		// Both fragments' views are animated below, so without either the slide is ignored.
		if (contentFragment == null || menuFragment == null)
			return;

		// The first slide frame stops auto flow and clears the flag, so later frames of the same
		// drag skip this.
		if (contentFragment != null && isStartAutoFlow) {
			isStartAutoFlow = false;
			contentFragment.getHomeFragment().stopAutoFlow();
		}

		View menuView = menuFragment.getCurrentView();
		View contentView = contentFragment.getCurrentView();

		// 主页保持原始大小
		float contentScale = 1;

		// 左侧Fragment动画效果
		float leftScale = 1 - (1 - slideOffset) * maxMargin * 2
				/ displayMetrics.heightPixels;
		float leftTrans = AndroidUtil.dip2px(80);
		// Translation runs from -P at offset 0 to 0 at offset 1, where P is 80 dp in pixels; with
		// P = 160, offset 0.5 gives -80.
		leftTrans = -leftTrans + slideOffset * leftTrans; // (80是左侧Fragment左边距)

		// The view setters for scale, pivot, translation and alpha arrive with API 11, so older
		// devices set the same values through nineoldandroids animators with a 10 ms duration.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {// API
																							// 11
			AnimatorSet animSetContent = new AnimatorSet();
			animSetContent.playTogether(
					ObjectAnimator.ofFloat(contentView, "scaleX", contentScale),
					ObjectAnimator.ofFloat(contentView, "scaleY", contentScale),
					ObjectAnimator.ofFloat(contentView, "pivotX", 0),
					ObjectAnimator.ofFloat(contentView, "pivotY",
							displayMetrics.heightPixels / 2));
			animSetContent.setDuration(10).start();

			AnimatorSet animSetMenu = new AnimatorSet();
			animSetMenu.playTogether(
					ObjectAnimator.ofFloat(menuView, "translationX", leftTrans),
					ObjectAnimator.ofFloat(menuView, "alpha", slideOffset),
					ObjectAnimator.ofFloat(menuView, "scaleX", leftScale),
					ObjectAnimator.ofFloat(menuView, "scaleY", leftScale),
					ObjectAnimator.ofFloat(menuView, "pivotX", 0),
					ObjectAnimator.ofFloat(menuView, "pivotY",
							displayMetrics.heightPixels / 2));
			animSetMenu.setDuration(10).start();
		} else {
			contentView.setScaleX(contentScale);
			contentView.setScaleY(contentScale);
			// Both views pivot on their left edge at mid-height, so scaling keeps the left edge in
			// place.
			contentView.setPivotX(0);
			contentView.setPivotY(displayMetrics.heightPixels / 2);

			menuView.setTranslationX(leftTrans);
			menuView.setAlpha(slideOffset);
			menuView.setScaleX(leftScale);
			menuView.setScaleY(leftScale);
			menuView.setPivotX(0);
			menuView.setPivotY(displayMetrics.heightPixels / 2);
		}
	}

	/**
	 * 收起或者打开面板
	 */
	public void openPanel(boolean isOpen) {
		// Acts only when the pane's state differs from the one requested, so repeated calls do
		// nothing.
		if (slidingPaneLayout != null) {
			if (isOpen) {
				if (!slidingPaneLayout.isOpen()) {
					slidingPaneLayout.openPane();
				}
			} else {
				if (slidingPaneLayout.isOpen()) {
					slidingPaneLayout.closePane();
				}
			}
		}
	}

	/**
	 * 收起面板并且选择对应的类别
	 * 
	 * @param tab_index
	 */
	public void collectPanel(int tab_index) {
		openPanel(false);
		if (contentFragment != null) {
			contentFragment.collectFragmentPanel(tab_index);
		}
	}

	/**
	 * 跳转需要登录的页面，未登录时跳转登录页
	 * 
	 * @param clazz
	 * @param isOpenPanel
	 */
	public void goNeedLoginActivity(final Class<?> clazz,
			final boolean isOpenPanel) {
		// When logged in, the target starts at once and the pane opens or closes 500 ms later
		// through messagehandler; otherwise only the login page is started.
		if (KFApplication.getInstance().isLogin()) {
			startActivitySingleTop(clazz);
			messagehandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					openPanel(isOpenPanel);
				}
			}, 500);
		} else {
			startActivitySingleTop(LoginActivity.class);
		}
	}

	@Override
	public void onResponseMessage(ResponseMessageExt resObj, int msgType) {
		super.onResponseMessage(resObj, msgType);

		if (msgType == MessageType.FINISHED) {
			ResponseMessage res = (ResponseMessage) resObj.resObj;

			// Replies are routed by the function name in their header; other functions are ignored
			// here.
			if ("a000_check_app_version".equals(res.getHeader()
					.getFunc())) {
				doUpgradeCheckRes(res);
				return;
			}

			if ("a000_exam_app_image".equals(res.getHeader()
					.getFunc())) {
				doGetAdRes(res);
				return;
			}
		}
	}

	/**
	 * 获取5条广告轮询
	 */
	public void doGetAd() {
		JSONObject params = MessageParameterFactory.getParaListByKeyValue(
				"type", 1, "number", 5);

		// The ad request goes without auth, using the CUSTOM show model and custom no-network
		// handling.
		MessageTask task = new MessageTask(
				"a000_exam_app_image", params, this);
		task.setAuth(false);
		task.setShowModel(TaskModel.CUSTOM);
		task.setCustomNoNet(true);
		HttpCall.getInstance().doTask(this, task);
	}

	/**
	 * 处理获取广告的结果
	 */
	private void doGetAdRes(ResponseMessage res) {
		// An ad reply is used only when its status is "200" and its header datatype is 1; anything
		// else is logged and dropped.
		if (!"200".equals(res.getHeader().getStatus())
				|| res.getHeader().getDatatype() != 1) {
			AppLog.e(TAG,
					"get server ad result info :" + res.getHeader().getInfo());
			return;
		}

		if (contentFragment != null) {
			contentFragment.getHomeFragment().onData(res);
		}
	}

	private void doShowUpdateInfo() {
		// 获取是否已经取消更新
		boolean isCanceled = PreferencesUtil.getBooleanPreferences(this,
				"gtkf_base", "update_app_is_canceled",
				false);

		// A decline is honored for six hours: declined at time t, a launch at t + 5 h returns
		// without checking, while one at t + 7 h clears the flag and checks.
		if (isCanceled) {
			long time = PreferencesUtil.getLongPreferences(this,
					"gtkf_base",
					"update_app_cancel_time", 0L);
			if (System.currentTimeMillis() - time > UPDATE_CANCEL_INTERVAL_TIME) {
				// 屏蔽更新有效期已过，恢复更新
				PreferencesUtil.savePreferences(this, "gtkf_base",
						"update_app_is_canceled", false);
			} else {
				// 在屏蔽更新过版本有效期内
				return;
			}
		}

		doUpgradeCheck();
	}

	public void doUpgradeCheck() {
		// Sends the OS type and this app's version name; a non-200 reply is shown as a toast by
		// doUpgradeCheckRes.
		JSONObject params = MessageParameterFactory.getParaListByKeyValue(
				"osType", "android", "version",
				AndroidUtil.getVersionName(this));

		MessageTask task = new MessageTask(
				"a000_check_app_version", params, this);
		task.setWaittingMsg("正在检查新版本...");
		task.setAuth(false);
		HttpCall.getInstance().doTask(this, task);
	}

	private void doUpgradeCheckRes(ResponseMessage res) {
		if ("200".equals(res.getHeader().getStatus())) {
			// The body of a 200 reply supplies the download link and the dialog message.
			final JSONObject item = res.getBody();
			AppLog.e("update version", "version info =" + item);
			final String url = item.optString("downloadurl");
			final SimpleDialog sd = new SimpleDialog(this, 0);
			sd.setDlgTitle("发现新版本")
					.setMessage(item.optString("content"))
					.setOkText("马上升级").setCancelText("下次再说");
			sd.setOnOKListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
					try {
						if (sd != null)
							sd.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Accepting clears the decline flag and opens the link through a chooser.
					PreferencesUtil.savePreferences(MainActivity.this,
							"gtkf_base",
							"update_app_is_canceled", false);

					Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(Intent.createChooser(it, "新版本下载"));
				}
			}).setOnCancelListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 屏蔽本次更新
					PreferencesUtil.savePreferences(MainActivity.this,
							"gtkf_base",
							"update_app_is_canceled", true);

					// This time starts the six-hour window that doShowUpdateInfo checks on later
					// launches.
					PreferencesUtil.savePreferences(MainActivity.this,
							"gtkf_base",
							"update_app_cancel_time",
							System.currentTimeMillis());
					try {
						if (sd != null)
							sd.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Showing and dismissing the dialog are wrapped so an exception from it is only
			// printed and does not end the activity.
			try {
				if (sd != null)
					sd.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, res.getHeader().getInfo(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	class LoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the login action refreshes the menu's login view, matching the single action in
			// the filter from onCreate.
			if ("com.cn.jalnerex.app.recevier.action.login".equals(intent.getAction())) {
				if (menuFragment != null)
					menuFragment.updateLoginView();
			}

		}
	}
	
	 

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Only back key-down events are consumed here; every other key goes to the superclass.
		if(event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode){
			
			long current = System.currentTimeMillis();
			// A first press at 10,000 ms shows the toast; a press at 11,500 ms (1,500 < 2,000)
			// finishes, while one at 12,500 ms shows the toast again and restarts the window.
			if(current - touchTime >= waitTime ){
				Toast.makeText(this, "再按一次 退出程序", Toast.LENGTH_SHORT).show();
				touchTime = current;
			}else{
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
