/*
 * Drives the app's splash, guide and main screens through Robolectric against the stub server, and
 * checks each job by what it leaves behind: preferences, the next started intent, toasts, dialogs
 * and view state. Every test builds fresh activities, so startup work such as the base info
 * request, the ad load and the update check runs again each time. The network is switched by
 * replacing the shadow ConnectivityManager's active network, which reaches the offline branches.
 * Timers, banner rotation and animated scrolls move on only as the test passes time, and frames
 * also draws the window so scrolls take their steps.
 */
package com.cn.jalnerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jalnerex.adpter.AdAdapter;
import com.cn.jalnerex.ui.CollectFragment;
import com.cn.jalnerex.ui.ContentFragment;
import com.cn.jalnerex.ui.GuideActivity;
import com.cn.jalnerex.ui.HomeFragment;
import com.cn.jalnerex.ui.MainActivity;
import com.cn.jalnerex.ui.StartActivity;
import com.cn.jalnerex.util.PreferencesUtil;
import com.just.basicframework.ui.SlidingPaneLayout;
import com.just.basicframework.widget.dialog.SimpleDialog;
import com.just.basicframework.widget.viewflow.ViewFlow;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's jobs: splash, guide, menu and tabs, ad banner, pull to refresh, update check. */
public class MainScreenTest extends ServerTestBase {
	/**
	 * The application context every helper shares; base info and update state live under
	 * gtkf_base, cached ads under ad_file.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Its shadow decides which network the app sees as active; setNetwork replaces that network.
	 */
	private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	/**
	 * Taken once, before any test changes the network, so setNetwork(network) can bring a test
	 * back online after it went offline with null.
	 */
	private final NetworkInfo network = cm.getActiveNetworkInfo();

	@Test
	public void splashMergesBaseConfigAndSendsItsServerTimeNextTime() throws Exception {
		// Seeds a LOCAL entry and an old SERVER_TIME. The reply must merge in place: LOCAL stays
		// first, SERVER_TIME keeps slot 1 with a new value, and EXAM_NOTICE is appended as the
		// third of three entries.
		PreferencesUtil.savePreferences(app, "gtkf_base", "app_base_info",
				"[{\"paraname\":\"LOCAL\",\"paravalue\":\"1\"},{\"paraname\":\"SERVER_TIME\",\"paravalue\":\"2000-01-01 00:00:00\"}]");
		Robolectric.buildActivity(StartActivity.class).setup();
		// The splash request finishes in the background, so the test waits for the merged text
		// before parsing it.
		waitFor(() -> baseInfo().contains("EXAM_NOTICE"));
		JSONArray info = new JSONArray(baseInfo());
		assertEquals(3, info.length());
		assertEquals("LOCAL", info.getJSONObject(0).getString("paraname"));
		assertEquals("SERVER_TIME", info.getJSONObject(1).getString("paraname"));
		// The new time is only checked to differ from the seeded one, not to equal a fixed value.
		assertFalse("2000-01-01 00:00:00".equals(info.getJSONObject(1).getString("paravalue")));
		assertEquals("EXAM_NOTICE", info.getJSONObject(2).getString("paraname"));
		// The next start asks only for what changed since that SERVER_TIME: the notice is not sent again.
		PreferencesUtil.savePreferences(app, "gtkf_base", "app_base_info", "[{\"paraname\":\"LOCAL\",\"paravalue\":\"1\"}]");
		Robolectric.buildActivity(StartActivity.class).setup();
		// SERVER_TIME showing up again proves the second reply was merged, and at that point the
		// notice must still be absent.
		waitFor(() -> baseInfo().contains("SERVER_TIME"));
		assertFalse(baseInfo().contains("EXAM_NOTICE"));
	}

	@Test
	public void splashWithoutNetworkStillMovesOn() {
		// With no active network the splash sends nothing, saves nothing and shows no toast, yet
		// it still moves on to the guide.
		setNetwork(null);
		Robolectric.buildActivity(StartActivity.class).setup();
		// 1100 ms is enough for the first-start path to reach the guide; the later start in the
		// guide test allows 3000 ms.
		pass(1100);
		assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(ShadowToast.getLatestToast());
		// An empty string is the default of baseInfo, so it means nothing was ever saved.
		assertEquals("", baseInfo());
	}

	@Test
	public void guideDotsFollowThePagesAndItsLastDragSkipsTheGuideNextTime() {
		Robolectric.buildActivity(StartActivity.class).setup();
		pass(1100);
		GuideActivity guide = launch(nextStarted());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.ll);
		assertEquals(4, pager.getAdapter().getCount());
		// The guide has four pages; on the first, only the first dot is shown as selected.
		assertEquals("x---", dots(dots));
		// Pages are changed one at a time with no animation until the selection reaches the last
		// dot.
		for (int page = 1; page < 4; page++) {
			pager.setCurrentItem(page, false);
		}
		assertEquals("---x", dots(dots));
		// Dragging on the last page ends the guide: MainActivity starts, the guide finishes, and
		// from then on a new splash goes straight to MainActivity.
		drag(pager, 600, 100);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(guide.isFinishing());
		Robolectric.buildActivity(StartActivity.class).setup();
		pass(3000);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void mainTabsMenuAndBack() {
		// Offline, so the banner stays on its local images and no server reply changes the screen
		// mid-test.
		setNetwork(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ContentFragment content = (ContentFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_spl_content);
		SlidingPaneLayout pane = (SlidingPaneLayout) main.findViewById(R.id.spl_view);
		ViewFlow ads = (ViewFlow) main.findViewById(R.id.vf_app_ad);
		assertTrue(main.findViewById(R.id.fl_main).getBackground() instanceof BitmapDrawable);

		// The collection tab shows CollectFragment opened on its TAB_COLLECT page and titled with
		// main_collect_my_collect.
		main.findViewById(R.id.main_tab_collection).performClick();
		CollectFragment collect = (CollectFragment) content.getCurrentFragment();
		assertEquals(CollectFragment.TAB_COLLECT, ((ViewPager) collect.getView().findViewById(R.id.main_collect_viewPager)).getCurrentItem());
		assertEquals(main.getString(R.string.main_collect_my_collect), title(collect.getView(), R.id.main_collect_ll_title_layout));
		main.findViewById(R.id.main_tab_home).performClick();
		assertTrue(content.getCurrentFragment() instanceof HomeFragment);

		// The "my" tab opens the sliding pane; the drawn frames let the slide animation finish
		// before isOpen is checked.
		main.findViewById(R.id.main_tab_my).performClick();
		frames(main, 600);
		assertTrue(pane.isOpen());
		// While the pane is open, the banner keeps its slot through 4500 ms. Once it closes, the
		// same wait moves it one slot, wrapping over the five local images, so slot 4 goes to 0.
		int slot = slot(ads);
		pass(4500);
		frames(main, 800);
		assertEquals(slot, slot(ads));
		main.openPanel(false);
		frames(main, 600);
		assertFalse(pane.isOpen());
		pass(4500);
		frames(main, 800);
		assertEquals((slot + 1) % 5, slot(ads));

		// The first child of the home toolbar's left area is a second way to open the pane.
		ViewGroup left = (ViewGroup) main.findViewById(R.id.main_home_ll_title_layout).findViewById(R.id.jbf_layout_toolbar_left);
		left.getChildAt(0).performClick();
		frames(main, 600);
		assertTrue(pane.isOpen());

		// The same ACTION_DOWN is sent twice: the first only shows the exit toast, and the second
		// finishes the activity.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再按一次 退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void adBannerShowsLocalImagesThenTheServerAdsCachedForTheNextStart() throws Exception {
		// On an offline first start the adapter has no server data and shows five local images,
		// starting at slot 0 and reaching 1 after 4500 ms.
		setNetwork(null);
		MainActivity main = main();
		ViewFlow ads = (ViewFlow) main.findViewById(R.id.vf_app_ad);
		assertNull(((AdAdapter) ads.getAdapter()).getData());
		assertEquals(5, ads.getViewsCount());
		assertEquals(0, slot(ads));
		pass(4500);
		frames(main, 800);
		assertEquals(1, slot(ads));

		// Back online, a new MainActivity loads the server ads and stores three of them under
		// ad_file/ad_info for the next start.
		setNetwork(network);
		ViewFlow served = (ViewFlow) main().findViewById(R.id.vf_app_ad);
		waitFor(() -> ((AdAdapter) served.getAdapter()).getData() != null);
		assertNotNull(((ImageView) served.getSelectedView()).getDrawable());
		assertEquals(3, new JSONArray(PreferencesUtil.getStringPreferences(app, "ad_file", "ad_info", "")).length());
		// The ad image from its imgurl (320 x 120) replaces the local one (360 x 160 dp at xhdpi).
		waitFor(() -> shownImage(served).getHeight() == 120);

		// Offline again, a new activity reads the three cached ads rather than falling back to the
		// local images.
		setNetwork(null);
		ViewFlow cached = (ViewFlow) main().findViewById(R.id.vf_app_ad);
		assertEquals(3, ((AdAdapter) cached.getAdapter()).getData().length());
		// Server ads need no local images.
		AdAdapter adsOnly = new AdAdapter(app, ((AdAdapter) cached.getAdapter()).getData(), null);
		// With no local images, view position 4 of a three-ad list lands on slot 1, matching 4 %
		// 3.
		assertEquals(1, ((AdAdapter.AdViewHolder) adsOnly.getView(4, null, cached).getTag()).position);
	}

	@Test
	public void pullDownAtTheTopRefreshesTheHomePage() {
		// The header is the refresh view's first child, and its starting top margin is saved as
		// its resting place; the third child starts GONE.
		setNetwork(null);
		ViewGroup refresh = (ViewGroup) main().findViewById(R.id.main_refresh_view);
		View header = refresh.getChildAt(0);
		assertEquals(View.GONE, refresh.getChildAt(2).getVisibility());
		int top = ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin;
		// All events share one timestamp, and only y changes, from 10 down to 600 in 40 px steps.
		long t = android.os.SystemClock.uptimeMillis();
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 600; y += 40) {
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
		// After a long enough pull, release holds the header fully open with a top margin of 0
		// while the refresh runs, then it returns to its resting margin.
		assertEquals(0, ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin);
		waitFor(() -> ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin == top);
	}

	@Test
	public void updateCheckOffersTheNewVersionForDownload() {
		// The server offers version 1.1, newer than the installed app, so starting the main screen
		// raises the update dialog.
		main();
		SimpleDialog dialog = updateDialog();
		assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.jbf__sd_title)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.jbf__sd_message)).getText().toString().startsWith("1.1版本更新内容"));
		// Confirming wraps the download intent in a chooser. Its data is the server URL with
		// doAction replaced by download/jalnerex-1.1.apk.
		dialog.findViewById(R.id.jbf__sd_ok).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(server.getUrl().replace("doAction", "download/jalnerex-1.1.apk"), view.getDataString());
	}

	@Test
	public void updateLaterHoldsTheCheckForSixHours() {
		main();
		// Cancelling saves a flag and the cancel time in gtkf_base; the time must fall within the
		// last minute.
		updateDialog().findViewById(R.id.jbf__sd_cancel).performClick();
		assertTrue(PreferencesUtil.getBooleanPreferences(app, "gtkf_base", "update_app_is_canceled", false));
		long cancelled = PreferencesUtil.getLongPreferences(app, "gtkf_base", "update_app_cancel_time", 0L);
		assertTrue(System.currentTimeMillis() - cancelled < 60000);
		// Without a network a check would say so; within 6 hours none is made.
		setNetwork(null);
		ShadowToast.reset();
		main();
		assertFalse(ShadowToast.showedToast("没有网络连接，请先打开您的网络"));
		// Moving the cancel time back six hours ends the hold: the check runs again, reports the
		// missing network, and clears the cancel flag.
		PreferencesUtil.savePreferences(app, "gtkf_base", "update_app_cancel_time", cancelled - 6 * 3600 * 1000L);
		main();
		assertTrue(ShadowToast.showedToast("没有网络连接，请先打开您的网络"));
		assertFalse(PreferencesUtil.getBooleanPreferences(app, "gtkf_base", "update_app_is_canceled", true));
	}

	@Test
	public void menuUpdateRowShowsTheUpToDateInfo() {
		// With the installed versionName equal to the server's 1.1, the startup check reports the
		// app as up to date, and the menu row runs the same check on demand.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
		MainActivity main = main();
		waitFor(() -> ShadowToast.showedToast("已是最新版本"));
		ShadowToast.reset();
		main.findViewById(R.id.setting_change_update_linear).performClick();
		waitFor(() -> ShadowToast.showedToast("已是最新版本"));
	}

	/**
	 * Runs a new MainActivity through its full lifecycle, so the startup checks run again on every
	 * call.
	 */
	private MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private String baseInfo() {
		return PreferencesUtil.getStringPreferences(app, "gtkf_base", "app_base_info", "");
	}

	private void setNetwork(NetworkInfo info) {
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/**
	 * The update check answers after the activity is up, so this waits until the latest dialog is
	 * a SimpleDialog.
	 */
	private static SimpleDialog updateDialog() {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof SimpleDialog);
		return (SimpleDialog) ShadowDialog.getLatestDialog();
	}

	/** The guide dots, x for the one shown as selected (disabled), - for the others. */
	private static String dots(LinearLayout dots) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < dots.getChildCount(); i++) {
			sb.append(dots.getChildAt(i).isEnabled() ? '-' : 'x');
		}
		return sb.toString();
	}

	/**
	 * Takes the first child of a toolbar's centre area as its title text.
	 */
	private static String title(View view, int titleLayout) {
		ViewGroup center = (ViewGroup) view.findViewById(titleLayout).findViewById(R.id.jbf_layout_toolbar_center);
		return ((TextView) center.getChildAt(0)).getText().toString();
	}

	/** The slot (0 .. count - 1) of the ad the banner shows. */
	private static int slot(ViewFlow ads) {
		// Reads the slot from the AdViewHolder tagged on the selected view.
		return ((AdAdapter.AdViewHolder) ads.getSelectedView().getTag()).position;
	}

	/**
	 * Casts straight to BitmapDrawable, so any other drawable type throws ClassCastException.
	 */
	private static Bitmap shownImage(ViewFlow ads) {
		return ((BitmapDrawable) ((ImageView) ads.getSelectedView()).getDrawable()).getBitmap();
	}

	/** Draws the screen every 40 ms for the given time, as a device would: scrolls move on in draws. */
	private static void frames(Activity activity, long millis) {
		// A 1 x 1 bitmap is enough, since the draw only has to run and need not produce a picture.
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		for (long t = 0; t < millis; t += 40) {
			// Time passes before each draw, so 600 ms gives 15 draws, 40 ms apart.
			pass(40);
			activity.getWindow().getDecorView().draw(canvas);
		}
	}
}
