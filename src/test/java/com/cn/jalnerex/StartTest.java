/*
 * Checks the app's startup against the stub server: the splash screen's timed hand-off to the
 * guide or to the main screen, Back on the splash cancelling it, and the base-data sync that fills
 * the local type, level and class tables and reports the counts in a toast. Each test relies on
 * ServerTestBase for a fresh server and for driving the main looper, using pass for the splash
 * delays and waitFor for work done over the network.
 */
package com.cn.jalnerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.cn.jalnerex.app.KFApplication;
import com.cn.jalnerex.ui.ContentFragment;
import com.cn.jalnerex.ui.GuideActivity;
import com.cn.jalnerex.ui.MainActivity;
import com.cn.jalnerex.ui.SettingFragment;
import com.cn.jalnerex.ui.StartActivity;
import com.cn.jalnerex.util.PreferencesUtil;
import com.just.exam.dao.Cc40ExLevelDaoImpl;
import com.just.exam.dao.Cc40ExSubjectClassDaoImpl;
import com.just.exam.dao.Cc40ExSubjectTypeDaoImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends ServerTestBase {

	@Test
	public void firstRunGoesToGuide() {
		// A splash closed by Back before its delay opens nothing.
		ActivityController<StartActivity> closed = Robolectric.buildActivity(StartActivity.class).setup();
		// Only the key-down is sent, and the splash already finishes on it, as the next line
		// checks.
		closed.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(closed.get().isFinishing());
		closed.pause().stop().destroy();
		// Runs past the splash delay after the activity is destroyed; no start may come from a
		// timer left behind.
		pass(1100);
		assertEquals(null, nextStarted());

		Robolectric.buildActivity(StartActivity.class).setup();
		// The last update time leaves its 1970 default only once a base-info reply has been
		// stored, so this waits for the network round trip before the delay is run.
		waitFor(() -> !"1970-01-01 00:00:00".equals(KFApplication.getInstance().getBaseInfoLastUpdateTime()));
		pass(1100);
		Intent next = nextStarted();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void mainScreenSyncFillsLocalTables() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Waits for the toast that includes the class line, the last of the three, so the whole
		// message is present before it is compared.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("知识类型"));
		assertEquals("更新3条题目类型数据\n更新3条难度级别数据\n更新6条知识类型数据", ShadowToast.getTextOfLatestToast());
		assertEquals(3, new Cc40ExSubjectTypeDaoImpl().getExSubjectType().size());
		assertEquals(3, new Cc40ExLevelDaoImpl().getExSubjectLevel().size());
		assertEquals(6, new Cc40ExSubjectClassDaoImpl().getExSubjectClass().size());
	}

	@Test
	public void guidedRunGoesToMainWithMenuAndHome() {
		// These two saved values mark the guide as already seen, so the splash goes to
		// MainActivity instead of GuideActivity.
		PreferencesUtil.savePreferences(RuntimeEnvironment.getApplication(), "gtkf_base", "version_code", 1);
		PreferencesUtil.savePreferences(RuntimeEnvironment.getApplication(), "gtkf_base", "isFirstUse", false);
		Robolectric.buildActivity(StartActivity.class).setup();
		pass(1100);
		// Nothing has started yet at 1100 ms: on this path the hand-off comes later, before 3100
		// ms in all.
		assertEquals(null, nextStarted());
		pass(2000);
		Intent next = nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = launch(next);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_spl_menu) instanceof SettingFragment);
		ContentFragment content = (ContentFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_spl_content);
		assertNotNull(content.getHomeFragment().getView());
		assertTrue(content.getHomeFragment().isVisible());
	}
}
