/*
 * Callback through which a swipeable row reports its view, list position and current slide state.
 */
package com.just.basicframework.widget.listview;

import android.view.View;

/**
 * Slide state of a row. status: 0 closed, 1 touched, 2 sliding, 3 open.
 */
public interface OnSlideListener {
	void onSlide(View view, int position, int status);
}
