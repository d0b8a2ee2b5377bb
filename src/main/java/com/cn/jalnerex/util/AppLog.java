/*
 * Sends error messages to Android's log only while isDebug is true.
 */
package com.cn.jalnerex.util;

import android.util.Log;

public final class AppLog {

	public static final boolean isDebug = true;

	public static void e(final String tag, final String msg) {
		if (isDebug)
			Log.e(tag, msg);
	}

}
