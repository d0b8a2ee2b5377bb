/*
 * Reads the default display's metrics through the activity's window manager on each call and
 * returns the width or height in pixels.
 */
package com.cn.jalnerex.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size of the display in px.
 */
public class AppViewCountUtil {

	public static int getDisplayWidth(Activity activity) {
		return getMetrics(activity).widthPixels;
	}

	public static int getDisplayHeight(Activity activity) {
		return getMetrics(activity).heightPixels;
	}

	private static DisplayMetrics getMetrics(Activity activity) {
		// A fresh DisplayMetrics per call, filled in place by getMetrics.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
