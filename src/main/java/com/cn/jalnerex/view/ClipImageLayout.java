/*
 * Draws the picture through one shared Matrix. setBitmap and onSizeChanged reset the matrix to the
 * smallest centred cover of the frame, and touch moves and pinches post translations and scales
 * onto it. After every change, fitMatrix pushes it back so the picture covers the frame.
 * dispatchDraw darkens everything outside the frame over the child, and clip renders the bitmap
 * with the same matrix, so what is saved matches what is shown.
 */
package com.cn.jalnerex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A picture that can be dragged and pinched under a square frame, which sits in the middle,
 * FRAME_MARGIN dp from the left and right sides. The picture always covers the frame; clip()
 * returns what is inside it.
 */
public class ClipImageLayout extends RelativeLayout {

	private static final int FRAME_MARGIN = 20;

	private final ImageView mImageView;
	/**
	 * The one transform from bitmap to view coordinates; the ImageView draws with it and clip
	 * copies it.
	 */
	private final Matrix mMatrix = new Matrix();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ScaleGestureDetector mScaleDetector;
	private final float mMargin;
	private Bitmap mBitmap;
	private float mLastX;
	private float mLastY;
	/**
	 * Pointer count of the last event, or 0 after a gesture ends. A change resets the drag origin
	 * so the picture does not jump when a finger is added or lifted.
	 */
	private int mLastPointerCount;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FRAME_MARGIN,
				getResources().getDisplayMetrics());
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						// Scaling about the fingers' focus keeps the point between them still;
						// fitMatrix then scales back up if the pinch went below cover.
						mMatrix.postScale(factor, factor, detector.getFocusX(),
								detector.getFocusY());
						fitMatrix();
						return true;
					}
				});
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		mImageView.setImageBitmap(bitmap);
		resetMatrix();
	}

	/**
	 * The part of the picture inside the frame, at the size the frame has on screen.
	 */
	public Bitmap clip() {
		RectF frame = getFrame();
		// Frame sizes are truncated to whole px; e.g. a 1080 px wide view with a 20 dp margin at
		// density 3 gives a 960 x 960 bitmap.
		Bitmap out = Bitmap.createBitmap((int) frame.width(), (int) frame.height(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.translate(-frame.left, -frame.top);
		canvas.drawBitmap(mBitmap, new Matrix(mMatrix), new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return true;
		}
		// The scale detector sees every event first; the same event still drives the drag below,
		// using the centre of the fingers.
		mScaleDetector.onTouchEvent(event);
		// drag by the centre of the fingers; a change in their number starts a new drag
		int count = event.getPointerCount();
		float x = 0;
		float y = 0;
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		if (count != mLastPointerCount) {
			mLastPointerCount = count;
			mLastX = x;
			mLastY = y;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mMatrix.postTranslate(x - mLastX, y - mLastY);
			fitMatrix();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastPointerCount = 0;
			break;
		default:
			break;
		}
		mLastX = x;
		mLastY = y;
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		RectF frame = getFrame();
		int w = getWidth();
		int h = getHeight();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xaa000000);
		canvas.drawRect(0, 0, w, frame.top, mPaint);
		canvas.drawRect(0, frame.bottom, w, h, mPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
		canvas.drawRect(frame.right, frame.top, w, frame.bottom, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xffffffff);
		mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		canvas.drawRect(frame, mPaint);
	}

	private RectF getFrame() {
		// The frame is a square whose side is the width minus both margins, centred vertically;
		// e.g. a 1080 x 1920 view with a 60 px margin gives side 960 and top 480.
		float side = getWidth() - 2 * mMargin;
		float top = (getHeight() - side) / 2;
		return new RectF(mMargin, top, mMargin + side, top + side);
	}

	/**
	 * The smallest scale that covers the frame, centred.
	 */
	private void resetMatrix() {
		// Width 0 means the view is not laid out yet; onSizeChanged calls this again once it is.
		if (mBitmap == null || getWidth() == 0) {
			return;
		}
		RectF frame = getFrame();
		// The larger of the two ratios makes the shorter side fill the frame; e.g. a 2000 x 1000
		// picture in a 960 frame scales by max(0.48, 0.96) = 0.96, giving 1920 x 960.
		float scale = Math.max(frame.width() / mBitmap.getWidth(),
				frame.height() / mBitmap.getHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2,
				(getHeight() - mBitmap.getHeight() * scale) / 2);
		mImageView.setImageMatrix(mMatrix);
	}

	/**
	 * Scales up and moves the picture where needed so that it covers the frame again.
	 */
	private void fitMatrix() {
		RectF frame = getFrame();
		RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.mapRect(rect);
		// A pinch-out below cover is scaled back up about the frame's centre, and the picture is
		// then mapped again for the shift checks.
		if (rect.width() < frame.width() || rect.height() < frame.height()) {
			float scale = Math.max(frame.width() / rect.width(),
					frame.height() / rect.height());
			mMatrix.postScale(scale, scale, frame.centerX(), frame.centerY());
			rect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			mMatrix.mapRect(rect);
		}
		float dx = 0;
		float dy = 0;
		// Once the picture is at least as big as the frame, only one side can leave a gap on each
		// axis, so one shift per axis is enough; e.g. left edge at 80 with frame left 60 moves it
		// by -20.
		if (rect.left > frame.left) {
			dx = frame.left - rect.left;
		} else if (rect.right < frame.right) {
			dx = frame.right - rect.right;
		}
		if (rect.top > frame.top) {
			dy = frame.top - rect.top;
		} else if (rect.bottom < frame.bottom) {
			dy = frame.bottom - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		mImageView.setImageMatrix(mMatrix);
	}
}
