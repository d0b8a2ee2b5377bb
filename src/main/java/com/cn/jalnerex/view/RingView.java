/*
 * Draws a ring chart centred in the view. Each entry of numbers becomes a pie slice whose sweep in
 * degrees comes from StatististicsUtil.computeCircle, and a white circle drawn last covers the
 * centre to leave a ring.
 */
package com.cn.jalnerex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.cn.jalnerex.util.StatististicsUtil;

public class RingView extends View {

	private int[] numbers;
	private final Context context;

	public RingView(final Context context, int[] numbers) {
		super(context);
		this.context = context;
		this.numbers = numbers;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// 获取中心点X,Y
		int center_x = getWidth() / 2;
		int center_y = getHeight() / 2;
		// The inner radius is 20dp and the ring is 10dp wide, so the slices reach 30dp from the
		// centre.
		int InnerRadios = dip2px(context, 20); // 内圆半径
		int OuterRadios = dip2px(context, 10); // 圆环宽度
		int center_out_r = InnerRadios + OuterRadios;
		float[] percent = StatististicsUtil.computeCircle(numbers);
		// Starting at -90 degrees puts the first slice at the top, and each slice begins where the
		// previous one ended, going clockwise.
		float startAngle = -90f;
		for (int i = 0; i < numbers.length; i++) {
			// Slice colours repeat every three entries.
			switch (i % 3) {
			case 0:
				paint.setARGB(255, 42, 193, 99);
				break;
			case 1:
				paint.setARGB(255, 255, 96, 0);
				break;
			case 2:
				paint.setARGB(255, 0, 87, 191);
				break;
			}
			RectF oval2 = new RectF(center_x - center_out_r, center_y
					- center_out_r, center_x + center_out_r, center_y
					+ center_out_r);
			canvas.drawArc(oval2, startAngle, percent[i], true, paint);
			startAngle += percent[i];
		}

		// 内部画圆（形成环）
		paint.setARGB(255, 255, 255, 255);
		paint.setStrokeWidth(2); // 指定画笔的宽度
		canvas.drawCircle(center_x, center_y, InnerRadios, paint);
		super.onDraw(canvas);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 20dp gives
		// 30.5, which becomes 30.
		return (int) (dpValue * scale + 0.5f);
	}
}
