/*
 * Shows each item as a TextView in a vertical LinearLayout and sizes itself to offset * 2 + 1 rows
 * of the first row's height. Scrolling recolours the row nearest the middle. When a finger lifts,
 * scrollerTask polls getScrollY until it stops changing, then snaps to the nearest row and calls
 * the listener. setOffset must come before setItems, which uses the offset for padding.
 */
package com.cn.jalnerex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker showing offset * 2 + 1 rows. offset blank rows pad both ends, so the first
 * and last items can reach the middle row. After a scroll it snaps to a row and reports the
 * selected index counted with the blank rows, i.e. list position + offset.
 */
public class WheelView extends ScrollView {

	public static class OnWheelViewListener {
		public void onSelected(int selectedIndex, String item) {
		}
	}

	private static final int SELECTED_COLOR = 0xff0288ce;
	private static final int NORMAL_COLOR = 0xffbbbbbb;
	/** ms between the checks whether scrolling has stopped */
	private static final int NEW_CHECK = 50;

	private LinearLayout views;
	private List<String> items = new ArrayList<String>();
	private int offset = 1;
	private int selectedIndex = 1;
	/**
	 * Height of one row in px, taken from the first row created; 0 until setItems runs, and every
	 * row is assumed to be this tall.
	 */
	private int itemHeight = 0;
	private int initialY;
	private OnWheelViewListener onWheelViewListener;

	private Runnable scrollerTask = new Runnable() {
		@Override
		public void run() {
			int newY = getScrollY();
			// Still moving, e.g. during a fling: record the position and check again later.
			if (initialY != newY) {
				initialY = newY;
				postDelayed(scrollerTask, NEW_CHECK);
				return;
			}
			// Row boundaries sit at multiples of itemHeight; e.g. itemHeight 100, y 250 and offset
			// 1 give remainder 50, which is not over 50, so it snaps to 200 and picks 2 + 1 = 3,
			// while y 260 snaps to 300 and picks 4.
			int remainder = initialY % itemHeight;
			int divided = initialY / itemHeight;
			if (remainder == 0) {
				selectedIndex = divided + offset;
			} else if (remainder > itemHeight / 2) {
				smoothScrollTo(0, initialY - remainder + itemHeight);
				selectedIndex = divided + offset + 1;
			} else {
				smoothScrollTo(0, initialY - remainder);
				selectedIndex = divided + offset;
			}
			if (onWheelViewListener != null) {
				onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
			}
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setVerticalScrollBarEnabled(false);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setItems(List<String> list) {
		items.clear();
		items.addAll(list);
		// Each pass adds one blank at the front and one at the end; e.g. offset 2 turns [a, b]
		// into ["", "", a, b, "", ""].
		for (int i = 0; i < offset; i++) {
			items.add(0, "");
			items.add("");
		}
		views.removeAllViews();
		for (String item : items) {
			views.addView(createView(item));
		}
		refreshItemView(getScrollY());
		// The first row created sets itemHeight, so a new layout pass is needed for onMeasure to
		// fix the height.
		requestLayout();
	}

	/**
	 * Scrolls so that the item at list position is in the middle row.
	 */
	public void setSeletion(int position) {
		final int p = position;
		selectedIndex = p + offset;
		post(new Runnable() {
			@Override
			public void run() {
				// Posted so it runs after layout. Scroll y p * itemHeight puts padded row p +
				// offset in the middle, e.g. p 3 with offset 1 is row 4.
				smoothScrollTo(0, p * itemHeight);
			}
		});
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	private TextView createView(String item) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv.setText(item);
		tv.setGravity(Gravity.CENTER);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
				getResources().getDisplayMetrics());
		tv.setPadding(padding, padding, padding, padding);
		if (itemHeight == 0) {
			tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = tv.getMeasuredHeight();
		}
		return tv;
	}

	/**
	 * Colours the row nearest the middle as selected.
	 */
	private void refreshItemView(int y) {
		if (itemHeight == 0) {
			return;
		}
		// Uses the same rounding as scrollerTask, so the coloured row is the one it will snap to.
		int position = y / itemHeight + offset;
		if (y % itemHeight > itemHeight / 2) {
			position++;
		}
		for (int i = 0; i < views.getChildCount(); i++) {
			TextView tv = (TextView) views.getChildAt(i);
			tv.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (itemHeight > 0) {
			// EXACTLY fixes the height at the visible row count whatever the parent offers; e.g.
			// offset 1 with 100 px rows gives 300 px.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		refreshItemView(t);
	}

	@Override
	public void fling(int velocityY) {
		super.fling(velocityY / 3);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a known row height the snap would divide by zero, so it is skipped.
		if (ev.getAction() == MotionEvent.ACTION_UP && itemHeight > 0) {
			initialY = getScrollY();
			postDelayed(scrollerTask, NEW_CHECK);
		}
		return super.onTouchEvent(ev);
	}
}
