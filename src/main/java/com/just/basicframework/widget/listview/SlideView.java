/*
 * A horizontal row that holds caller content and one or two buttons, shown by scrolling the
 * content left by up to mHolderWidth pixels. The owning list forwards touches to
 * onRequireTouchEvent: down stops any animation, and mostly horizontal moves scroll by the
 * finger's travel clamped to [0, mHolderWidth]. Up snaps open or closed around a 75% threshold and
 * reports a status code to OnSlideListener. smoothScrollTo starts a Scroller that computeScroll
 * steps each frame, and the click flags tell the list whether a tap counts as an item click.
 */
package com.just.basicframework.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.just.basicframework.R;

public class SlideView extends LinearLayout {

	private static final String TAG = "SlideView";
	private Context mContext;
	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;


	/**
	 * ONE_ and TWO_HOLDER_WIDTH in pixels; a holder at least mTwoHolderWidth wide uses half its
	 * width for the snap threshold.
	 */
	private int mOneHolderWidth;
	private int mTwoHolderWidth;
	private View mHolderDivider;
	private RelativeLayout mButton1;
	private RelativeLayout mButton2;

	private int mHolderWidth = 80;

	/**
	 * Coordinates of the previous event, stored after every event, so the first move's delta is
	 * measured from the down.
	 */
	private int mLastX = 0;
	private int mLastY = 0;

	/**
	 * A move slides only if horizontal travel is at least twice vertical; dx 10, dy 6 is ignored
	 * since 10 < 12.
	 */
	private static final int TAN = 2;

	private boolean isCanOnItemClickable;
	private boolean isCanItemLongClickable;

	private LinearLayout mViewContent;

	// 0: closed, 1: touched, 2: scrolling, 3: opened
	private int slideStatus;

	public void setButton2Text(CharSequence text) {
		((TextView) findViewById(R.id.jbf_i_button2)).setText(text);
	}

	public void setButton1Text(CharSequence text) {
		((TextView) findViewById(R.id.jbf_i_button1)).setText(text);
	}

	/**
	 * Takes dp; 160 dp or more shows the divider and first button, and less hides them. For
	 * example 160 dp at density 2 gives 320 pixels.
	 */
	public void setHolderWidth(int width) {
		mHolderWidth = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics()));
		if (width >= TWO_HOLDER_WIDTH) {
			if(mHolderDivider != null){
				mHolderDivider.setVisibility(View.VISIBLE);
			}
			if(mButton1 != null){
				mButton1.setVisibility(View.VISIBLE);
			}
		} else {
			if(mHolderDivider != null){
				mHolderDivider.setVisibility(View.GONE);
			}
			if(mButton1 != null){
				mButton1.setVisibility(View.GONE);
			}
		}
	}

	public int getHolderWidth() {
		return mHolderWidth;
	}

	public SlideView(Context context) {
		super(context);
		initView();
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		mContext = getContext();
		mScroller = new Scroller(mContext);
		setOrientation(LinearLayout.HORIZONTAL);

		View.inflate(mContext, R.layout.jbf_slide_view_merge, this);
		mViewContent = (LinearLayout) findViewById(R.id.view_content);
		mHolderDivider = findViewById(R.id.holder_divider);
		mButton2 = (RelativeLayout) findViewById(R.id.jbf_button2);
		mButton1 = (RelativeLayout) findViewById(R.id.jbf_button1);

		mHolderWidth = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mHolderWidth, getResources().getDisplayMetrics()));
		mOneHolderWidth = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, ONE_HOLDER_WIDTH,
				getResources().getDisplayMetrics()));
		mTwoHolderWidth = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, TWO_HOLDER_WIDTH,
				getResources().getDisplayMetrics()));
	}

	/**
	 * 设置正文内容
	 * 
	 * @param v
	 */
	public void setContentView(View v) {
		mViewContent.addView(v);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/**
	 * Scrolls this item back so that its buttons are hidden.
	 */
	public void shrink() {
		// The status becomes 0 at once while the scroll animates back, and no OnSlideListener is
		// told.
		if (getScrollX() != 0) {
			smoothScrollTo(0, 0);
		}

		setSlideStatus(0);
	}

	public void onRequireTouchEvent(MotionEvent event, int position) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int deltaX;
		int deltaY;

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:

			isCanOnItemClickable = true;
			isCanItemLongClickable = true;
			// Aborting leaves the row where the animation stopped, so the drag continues from
			// there.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}

			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, position, 1);
			}

			break;
		case MotionEvent.ACTION_MOVE:

			deltaX = x - mLastX;
			deltaY = y - mLastY;
			// only mostly horizontal moves slide the item
			if (Math.abs(deltaX) < Math.abs(deltaY) * TAN) {
				break;
			}

			// A finger moving right lowers scrollX, and the result is clamped: with a 160 pixel
			// holder, scrollX 150 and deltaX -30 give 180, which is kept at 160.
			int newScrollX = getScrollX() - deltaX;
			if (deltaX != 0) {
				if (newScrollX < 0) {
					newScrollX = 0;
				} else if (newScrollX > mHolderWidth) {
					newScrollX = mHolderWidth;
				}
				if(newScrollX > 0){
					if (mOnSlideListener != null) {
						mOnSlideListener.onSlide(this, position, 2);

					}
					// Status 2 is set only when the scroll before this move already exceeds the
					// threshold: 75% of the holder or, for two-button widths, 75% of its integer
					// half.
					double onItemClickableDestX = getScrollX() - 0.75 * (mHolderWidth >= mTwoHolderWidth ? mHolderWidth / 2 : mHolderWidth);
					if(onItemClickableDestX > 0){
						setSlideStatus(2);
					}

				}
				// Any horizontal move, even one clamped at 0, disables clicks for this gesture.
				isCanOnItemClickable = false;
				isCanItemLongClickable = false;
				scrollTo(newScrollX, 0);
			}
			
			break;
		case MotionEvent.ACTION_UP:
			int status = 0;
			// user released

			int scrollX = getScrollX();
			// Snap rule: at density 1 with the default 80 pixel holder the threshold is 60, so
			// releasing at 70 opens to 80 and releasing at 50 closes to 0.
			double onItemClickablScrollX = 0.75 * (mHolderWidth >= mTwoHolderWidth ? mHolderWidth / 2 : mHolderWidth);
			if ((scrollX - onItemClickablScrollX) > 0) {
				newScrollX = mHolderWidth;
			} else {
				newScrollX = 0;
			}
			smoothScrollTo(newScrollX, 0);

			if (newScrollX > 0) {
				isCanOnItemClickable = false;
				isCanItemLongClickable = false;
			}
			if (newScrollX == 0) {
				status = 0;
			} else {
				status = 3;
			}
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, position, status);
			}
			setSlideStatus(status);

			break;
		default:
			break;
		}

		mLastX = x;
		mLastY = y;
	}

	public static final int ONE_HOLDER_WIDTH = 80;
	public static final int TWO_HOLDER_WIDTH = 160;

	/**
	 * Duration is 3 ms per pixel, so 80 pixels take 240 ms; destY is not used.
	 */
	private void smoothScrollTo(int destX, int destY) {
		// 缓慢滚动到指定位置
		int scrollX = getScrollX();
		int delta = destX - scrollX;

		mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Called during drawing; each step scrolls and asks for another frame until the Scroller
		// finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}

	}

	public boolean isCanOnItemClickable() {
		return isCanOnItemClickable;
	}

	public void setCanOnItemClickable(boolean isCanOnItemClickable) {
		this.isCanOnItemClickable = isCanOnItemClickable;
	}

	public int getSlideStatus() {
		return slideStatus;
	}

	public void setSlideStatus(int slideStatus) {
		this.slideStatus = slideStatus;
	}

	/**
	 * Long clicks are also refused while the row is fully open.
	 */
	public boolean isCanItemLongClickable() {
		return (slideStatus != 3 && isCanItemLongClickable);
	}

	/**
	 * Opens without calling OnSlideListener, so the list's lastOpenSlideView is not updated.
	 */
	public void showBtn() {
		smoothScrollTo(mHolderWidth, 0);
		setSlideStatus(3);
	}
}
