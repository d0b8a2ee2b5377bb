/*
 * Shows adapter views side by side, each as wide as the flow, and moves between them by swipe or
 * by timer. Only the current position and its neighbours are kept as children, laid out left to
 * right starting from firstPosition, and scrollX is the offset into that strip. A swipe or timer
 * tick ends in snapToScreen, which animates the Scroller. When the animation ends, computeScroll
 * turns the target screen into a position, reloads the window around it and tells the indicator.
 * setSelection jumps without animating, and the timer runs only between start and stop and is
 * removed when the flow is detached.
 */
package com.just.basicframework.widget.viewflow;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal, finger-scrollable flow of adapter views, one screen per view. Only the current view
 * and its two neighbours are loaded. The adapter may report a near-endless count, so its count is
 * only used as an upper bound; the real number of items is the value given to setmSideBuffer.
 * Between startAutoFlowTimer and stopAutoFlowTimer it moves one screen on every timeSpan ms.
 */
public class ViewFlow extends AdapterView<Adapter> {
	/**
	 * Fling speed, in pixels per second, above which a release moves one screen in the fling
	 * direction whatever the scroll offset.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private static final int INVALID_SCREEN = -1;

	private Adapter adapter;
	private final List<View> loadedViews = new ArrayList<View>();
	/**
	 * Adapter position of the leftmost loaded child; child i shows position firstPosition + i.
	 */
	private int firstPosition;
	/**
	 * Adapter position of the shown item; its child index, currentPosition - firstPosition, is 0
	 * at position 0 and 1 everywhere else.
	 */
	private int currentPosition;
	/**
	 * Stays 1 until setmSideBuffer gives the real item count; it is read back only through
	 * getViewsCount.
	 */
	private int mSideBuffer = 1;
	/**
	 * Child index the running scroll animation is heading for, or INVALID_SCREEN when no switch is
	 * pending.
	 */
	private int nextScreen = INVALID_SCREEN;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private boolean dragging;
	private float lastMotionX;
	private float downX;
	private float downY;
	private int touchSlop;
	private FlowIndicator indicator;
	private long timeSpan = 3000;
	private final Handler handler = new Handler();
	private final Runnable autoFlow = new Runnable() {
		@Override
		public void run() {
			// A tick during a drag is skipped but still reposts itself, so the timer keeps
			// running.
			if (!dragging) {
				// The child after the current one shows the next position; snapToScreen clamps the
				// index, so at the adapter's last item the flow stays where it is.
				snapToScreen(currentPosition - firstPosition + 1);
			}
			handler.postDelayed(this, timeSpan);
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		scroller = new Scroller(getContext());
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/**
	 * The real number of items (the adapter's count may be Integer.MAX_VALUE).
	 */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	public int getViewsCount() {
		return mSideBuffer;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		// The indicator is told about the flow at once, so it can size its dots from
		// getViewsCount.
		indicator.setViewFlow(this);
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		// Removing first stops repeated starts from queuing a second chain of ticks.
		handler.removeCallbacks(autoFlow);
		handler.postDelayed(autoFlow, timeSpan);
	}

	public void stopAutoFlowTimer() {
		handler.removeCallbacks(autoFlow);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		// Old children are dropped without being offered for reuse; setSelection(0) then loads the
		// first items of the new adapter.
		removeAllViewsInLayout();
		loadedViews.clear();
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		int index = currentPosition - firstPosition;
		// The bounds check returns null when nothing is loaded.
		return index >= 0 && index < loadedViews.size() ? loadedViews.get(index) : null;
	}

	@Override
	public void setSelection(int position) {
		// Stopping the animation and clearing nextScreen keeps computeScroll from switching a
		// second time after this jump.
		scroller.forceFinished(true);
		nextScreen = INVALID_SCREEN;
		loadViews(position);
		notifySwitched();
	}

	/**
	 * Loads the views of position - 1 .. position + 1 (within the adapter's bounds), keeping those
	 * already loaded and handing the others to the adapter for reuse, and scrolls to position.
	 */
	private void loadViews(int position) {
		// The old list is copied before clearing, so views still inside the new window can be kept
		// and the others reused.
		List<View> old = new ArrayList<View>(loadedViews);
		int oldFirst = firstPosition;
		removeAllViewsInLayout();
		loadedViews.clear();
		currentPosition = position;
		// With no adapter or no items the flow stays empty, but currentPosition still records the
		// requested position.
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		// The window is position - 1 to position + 1, cut at 0 and at the adapter's last index;
		// position 0 of 10 loads 0 to 1, and position 5 loads 4 to 6.
		firstPosition = Math.max(0, position - 1);
		int last = Math.min(adapter.getCount() - 1, position + 1);
		List<View> spare = new ArrayList<View>();
		for (int i = 0; i < old.size(); i++) {
			// Old views that fall outside the new window become convert views for the positions
			// that need new views.
			if (oldFirst + i < firstPosition || oldFirst + i > last) {
				spare.add(old.get(i));
			}
		}
		for (int p = firstPosition; p <= last; p++) {
			View child;
			// A position that was already loaded keeps its view; moving from 5 to 6 keeps the
			// views of 5 and 6 and asks the adapter only for 7, passing it the view of 4.
			if (p >= oldFirst && p - oldFirst < old.size()) {
				child = old.get(p - oldFirst);
			} else {
				child = adapter.getView(p, spare.isEmpty() ? null : spare.remove(0), this);
			}
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, lp, true);
			loadedViews.add(child);
		}
		// When the flow already has a size, the children are placed and the offset is set to the
		// current child now; requestLayout alone would wait for the next pass.
		if (getWidth() > 0) {
			measureAndLayoutChildren(getWidth(), getHeight());
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int maxHeight = 0;
		// Every child is measured at full width with the parent's height spec; unless the height
		// is exact, the tallest child sets it.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			height = maxHeight;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		measureAndLayoutChildren(r - l, b - t);
	}

	private void measureAndLayoutChildren(int width, int height) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// A child is measured again, at exactly the flow's size, only when its measured size
			// differs.
			if (child.getMeasuredWidth() != width || child.getMeasuredHeight() != height) {
				child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
			// Child i sits at x = i * width, so scrollX / width is the index of the child in view.
			child.layout(i * width, 0, (i + 1) * width, height);
		}
		// During an animation or a drag the offset is theirs to set; otherwise it snaps to the
		// current child.
		if (scroller.isFinished() && !dragging) {
			scrollTo((currentPosition - firstPosition) * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = lastMotionX = ev.getX();
			downY = ev.getY();
			// A touch that lands during an animation is taken at once, so the user can catch the
			// moving flow.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfHorizontal(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Once dragging is true, returning it takes the rest of the gesture away from the child
		// views.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = lastMotionX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				startDragIfHorizontal(ev);
			}
			if (dragging) {
				int dx = (int) (lastMotionX - ev.getX());
				lastMotionX = ev.getX();
				// Scrolling is clamped to the loaded strip, from the first child to the last.
				int maxX = (getChildCount() - 1) * getWidth();
				scrollTo(Math.max(0, Math.min(maxX, getScrollX() + dx)), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Without a fling, the screen whose half covers the view's centre wins; with a width
			// of 400 and scrollX 250, (250 + 200) / 400 = 1. Math.max(1, ...) avoids dividing by
			// zero before layout.
			int screen = (getScrollX() + getWidth() / 2) / Math.max(1, getWidth());
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) velocityTracker.getXVelocity();
				int current = currentPosition - firstPosition;
				// Positive velocity means the finger moved right, which brings in the previous
				// item.
				if (velocityX > SNAP_VELOCITY) {
					screen = current - 1;
				} else if (velocityX < -SNAP_VELOCITY) {
					screen = current + 1;
				}
			}
			dragging = false;
			snapToScreen(screen);
			// The tracker goes back to its pool after every gesture, and the next touch obtains a
			// new one.
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	private void startDragIfHorizontal(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		// Only a move past the slop that is more horizontal than vertical starts a drag, which
		// leaves vertical moves to the parent.
		if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
			dragging = true;
			lastMotionX = ev.getX();
			if (getParent() != null) {
				// Keeps parent views from taking over the rest of this horizontal gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	/**
	 * Scrolls to the loaded view at index screen (0 .. loaded - 1).
	 */
	private void snapToScreen(int screen) {
		if (loadedViews.isEmpty()) {
			return;
		}
		screen = Math.max(0, Math.min(screen, loadedViews.size() - 1));
		// Before layout there is nothing to animate, so the switch happens at once through
		// setSelection.
		if (getWidth() == 0) {
			setSelection(firstPosition + screen);
			return;
		}
		nextScreen = screen;
		int dx = screen * getWidth() - getScrollX();
		// The duration in ms equals the distance in pixels, with a floor of 200; 400 px takes 400
		// ms, and 50 px takes 200 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.max(200, Math.abs(dx)));
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (nextScreen != INVALID_SCREEN) {
			// nextScreen is cleared before reloading, so the switch happens once even though
			// computeScroll keeps running on later frames.
			int position = firstPosition + nextScreen;
			nextScreen = INVALID_SCREEN;
			// Snapping back to the same child reloads nothing and tells the indicator nothing.
			if (position != currentPosition) {
				loadViews(position);
				notifySwitched();
			}
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (indicator != null) {
			// Adding firstPosition * width turns the offset into the strip into an offset over all
			// positions, so the indicator sees one continuous scroll.
			int offset = firstPosition * getWidth();
			indicator.onScrolled(h + offset, v, oldh + offset, oldv);
		}
	}

	private void notifySwitched() {
		if (indicator != null) {
			indicator.onSwitched(getSelectedView(), currentPosition);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// After detaching, no more ticks are scheduled; startAutoFlowTimer has to be called again
		// to resume.
		handler.removeCallbacks(autoFlow);
	}

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}
}
