/*
 * Draws a centred row of page dots for a ViewFlow and fills the dot of the current item. The flow
 * passes itself in through setViewFlow and reports each switch through onSwitched. The number of
 * dots always comes from the flow's getViewsCount. The switched position is reduced modulo that
 * count, so a flow whose positions run past the real number of items still lights the right dot.
 */
package com.just.basicframework.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.just.basicframework.util.AndroidUtil;

/**
 * A row of dots, one per item of the attached ViewFlow (its real count, see
 * ViewFlow.setmSideBuffer); the dot of the current item is filled white, the others grey.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int radius = AndroidUtil.dip2px(4);
	private ViewFlow viewFlow;
	private int position;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		activePaint.setColor(Color.WHITE);
		inactivePaint.setColor(Color.GRAY);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		// The dot count may have changed with the new flow, so both the size and the drawing are
		// redone.
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		this.position = position;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		// The filled dot moves when the flow switches, not while it scrolls.
	}

	private int getCount() {
		return viewFlow == null ? 0 : viewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot takes a slot four radii wide; with a radius of 12 px and 5 items, the row needs
		// 240 px plus padding.
		int width = getPaddingLeft() + getPaddingRight() + getCount() * radius * 4;
		int height = getPaddingTop() + getPaddingBottom() + radius * 4;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		// With no flow attached, or a count of 0, nothing is drawn; this also keeps the modulo
		// below from dividing by zero.
		if (count <= 0) {
			return;
		}
		float spacing = radius * 4;
		// Centres the row, then moves half a slot to the first dot's centre; with a width of 300,
		// 5 dots and a spacing of 48, that is (300 - 240) / 2 + 24 = 54.
		float left = (getWidth() - count * spacing) / 2 + spacing / 2;
		float cy = getHeight() / 2f;
		// Maps positions beyond the real count back onto the dots; position 7 with 5 items lights
		// dot 2.
		int current = position % count;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, cy, radius, i == current ? activePaint : inactivePaint);
		}
	}
}
