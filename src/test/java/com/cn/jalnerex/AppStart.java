/*
 * Walks the app as a new user would: the splash screen, then the guide pager, then the main
 * screen, with a screenshot at each stage. Each screen is reached through the intent the previous
 * one started (nextStarted), and is built with launch. The run waits on the splash until the
 * application has stored a base-info update time. It also checks that dragging past the last guide
 * page opens MainActivity and finishes the guide.
 */
package com.cn.jalnerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.cn.jalnerex.ui.GuideActivity;
import com.cn.jalnerex.ui.MainActivity;
import com.cn.jalnerex.ui.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in its host, Robolectric, against the stub server, as a new user meets
 * it: splash, guide, main screen. Screenshots go to target/screens/. Run it with the README's start
 * command; it is not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends ServerTestBase {

	@Test
	public void run() {
		// Native graphics load on the first thread that draws: make it this one, not an image loader's.
		android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888);
		// setup() takes the splash activity through create, start and resume, so its startup work
		// begins before the wait below.
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Holds the splash until getBaseInfoLastUpdateTime differs from the fixed value compared
		// here, so the first screenshot shows the state after that time is set.
		waitFor(() -> !"1970-01-01 00:00:00".equals(
				com.cn.jalnerex.app.KFApplication.getInstance().getBaseInfoLastUpdateTime()));
		shot(start, "1-splash");
		pass(1100);
		// The splash's delay has passed by now, so the intent it started is the guide's.
		GuideActivity guide = launch(nextStarted());
		shot(guide, "2-guide");
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		// Starts at 1 because page 0 is already showing; without smooth scrolling each jump lands
		// at once, and the short pass lets the page settle before the last-page shot.
		for (int page = 1; page < 4; page++) {
			pager.setCurrentItem(page, false);
			pass(100);
		}
		shot(guide, "3-guide-last");
		// Dragging on the last page is what leaves the guide; the next two lines check that the
		// intent it fires targets MainActivity.
		drag(pager, 600, 100);
		Intent next = nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = launch(next);
		waitFor(() -> true);
		pass(500);
		shot(main, "4-main");
		// The guide must finish itself when it hands over, so Back from the main screen does not
		// return to it.
		assertTrue(guide.isFinishing());
	}
}
