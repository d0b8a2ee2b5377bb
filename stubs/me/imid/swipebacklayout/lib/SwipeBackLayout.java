/*
 * Stands in for me.imid.swipebacklayout.lib.SwipeBackLayout of ikew0ng's SwipeBackLayout library,
 * in the modified form this app was written against (its SwipeListener has a fourth callback,
 * onBeforeActivityFinish). That library is not served by any registry.
 *
 * No screen of the app turns the swipe gesture on (isSwipeBack() is false everywhere), so this
 * stand-in only holds the settings it is given: it does not wrap the window, tracks no edge drag,
 * moves nothing and never calls its listeners.
 */
package me.imid.swipebacklayout.lib;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {

	public static final int EDGE_LEFT = 1;

	private boolean mEnable = true;
	private int mEdgeFlags = EDGE_LEFT;
	private float mScrollThreshold = 0.3f;
	private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();

	public SwipeBackLayout(Context context) {
		super(context);
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	public void setEdgeTrackingEnabled(int edgeFlags) {
		mEdgeFlags = edgeFlags;
	}

	/**
	 * Accepts any value here; the library's version throws IllegalArgumentException unless the
	 * threshold is above 0 and below 1.
	 */
	public void setScrollThresHold(float threshold) {
		mScrollThreshold = threshold;
	}

	public void addSwipeListener(SwipeListener listener) {
		mListeners.add(listener);
	}

	public interface SwipeListener {
		void onScrollStateChange(int state, float scrollPercent);

		void onEdgeTouch(int edgeFlag);

		void onScrollOverThreshold();

		void onBeforeActivityFinish();
	}
}
