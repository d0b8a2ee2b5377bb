/*
 * Plain stand-in for the SlidingMenu library's activity helper: nothing turns the sliding menu on
 * (BasicSherlockActivity.isSlidingMenu() returns false), so it only holds the activity.
 */
package com.just.widget.sliding.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * Only keeps the activity it is given; onCreate ignores the saved state, so calling it has no
 * effect.
 */
public class SlidingActivityHelper {
	private Activity activity;

	public SlidingActivityHelper(Activity activity) {
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
	}
}
