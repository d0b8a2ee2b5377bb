/*
 * Formats the current time as a 14-digit timestamp that sorts in time order.
 */
package com.just.wxcsgd.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	/**
	 * The current local time as yyyyMMddHHmmss.
	 */
	public static String getYYYYMMDDHHMMSS() {
		// Locale.US keeps the digits ASCII whatever the device locale; the time zone is the
		// default one. A new formatter per call means no SimpleDateFormat is shared between
		// threads.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}
}
