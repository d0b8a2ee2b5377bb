package com.cn.jalnerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cn.jalnerex.ui.ContentFragment;
import com.cn.jalnerex.ui.GuideActivity;
import com.cn.jalnerex.ui.MainActivity;
import com.cn.jalnerex.ui.SettingFragment;
import com.cn.jalnerex.ui.StartActivity;
import com.cn.jalnerex.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends ServerTestBase {

	@Test
	public void firstRunGoesToGuide() {
		Robolectric.buildActivity(StartActivity.class).setup();
		pass(1100);
		Intent next = nextStarted();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void guidedRunGoesToMainWithMenuAndHome() {
		PreferencesUtil.savePreferences(RuntimeEnvironment.getApplication(), "gtkf_base", "version_code", 1);
		PreferencesUtil.savePreferences(RuntimeEnvironment.getApplication(), "gtkf_base", "isFirstUse", false);
		Robolectric.buildActivity(StartActivity.class).setup();
		pass(1100);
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
