/*
 * Implements pull-to-refresh and load-more around a ListView by stacking an inflated header above
 * it and keeping the view scrolled down by the header's height, so the header starts out of sight.
 * Each touch goes through dispatchTouchEvent, which sets the refresh status from getScrollY(),
 * feeds the GestureDetector whose onScroll drags the view at half the finger distance, and on
 * release calls startScroll to animate to either the fully shown or the hidden header position.
 * computeScroll drives mScroller and re-opens touch handling through isFristTouch once the
 * animation ends. An optional footer calls BottomToRefreshListener on a button tap or when the
 * list idles at its end. Refresh times are kept in the default SharedPreferences.
 */
package com.just.basicframework.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.just.basicframework.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新控件（采用frame布局实现，只有当header视图显示的时候才锁住listview）
 * 实现下拉刷新，上划加载更多
 */
@SuppressLint({ "DrawAllocation", "InflateParams", "ClickableViewAccessibility", "SimpleDateFormat" })
public class RefreshableView extends FrameLayout implements
		android.view.GestureDetector.OnGestureListener {

	// 下拉状态
	public static final int STATUS_PULL_TO_REFRESH = 0;
	// 释放立即刷新状态
	public static final int STATUS_RELEASE_TO_REFRESH = 1;
	// 正在刷新状态
	public static final int STATUS_REFRESHING = 2;
	// 刷新完成或未刷新状态
	public static final int STATUS_REFRESH_FINISHED = 3;

	// header视图的高度
	private int hideHeaderHeight;
	// 滑动的速度
	public static final int SCROLL_SPEED = 5;
	// Animates scrollY for the header snap; its offsets are applied only in computeScroll.
	private Scroller mScroller;
	private String TAG = "RefreshableView";

	// 刷新的time保存键
	private static final String UPDATED_AT = "updated_at";

	// 最后一次刷新时间
	private long lastUpdateTime;
	// 保存该view自带的间id
	private int mId = -1;

	public final static long ONE_MINUTE = 60 * 1000L;
	public final static long ONE_HOUR = 60 * ONE_MINUTE;
	public final static long ONE_DAY = 24 * ONE_HOUR;
	public final static long ONE_MONTH = 30 * ONE_DAY;
	public final static long ONE_YEAR = 12 * ONE_MONTH;

	// Duration passed to every mScroller.startScroll call in this class.
	private int SCROLL_DURATION = 0;

	// 是否保存刷新时间
	private boolean isSaveFile = false;

	/**
	 * 是否已经加载过一次layout，这里onLayout中的初始化只需加载一次
	 */
	private boolean loadOnce;

	// Set once the header height is known, so onLayout hides the header with scrollTo only on the
	// first layout that has a non-zero height.
	private boolean isHeadTopView = false;
	// 滑动方向标记（distanceY大于0时为true）
	private boolean isMoveDown = false;

	// Set on ACTION_UP in onTouchEvent when the view was scrolled past the hidden-header position;
	// while true, onScroll returns false for upward finger moves and for downward moves while
	// scrolled past that position.
	private boolean isScrollFarTop = false;

	// True when top refresh is enabled and the list is at its first row; recomputed on each
	// dispatched event and required by onScroll before it drags the header.
	private boolean isScrollToTop = false;

	// Gate for dispatchTouchEvent: while false, events are swallowed and return true. startScroll
	// clears it and computeScroll sets it back once mScroller is finished.
	private boolean isFristTouch = true;

	private boolean isScrollStoped;

	// Header visibility chosen by setIsOpenTopAllowRefersh and reapplied on each dispatched event.
	private int topViewInitializeVisibility = View.INVISIBLE;

	private boolean isOpenTopAllowRefersh = false;

	private boolean isOpenBottomRefresh = false;

	private boolean ishideButtonRefresh = false;

	// 当前刷新的状态
	private int currentStatus = STATUS_REFRESH_FINISHED;

	// 上次刷新的状态
	private int lastStatus = currentStatus;

	// Set to refreshing in auto load-more mode so a second idle-at-end scroll does not call
	// bListener again until finishBottomRefreshing.
	private int currentBottomStatus = STATUS_REFRESH_FINISHED; // 底部刷新的状态

	/**
	 * 下拉头部回滚的刷新接口，监听是否被拉动
	 */
	private PullToRefreshListener mListener;
	/**
	 * 上划加载更多，监听是否被上拉
	 */
	private BottomToRefreshListener bListener;
	/**
	 * 需要去下拉刷新的ListView
	 */
	private ListView listView;

	/**
	 * 刷新时显示的进度条
	 */
	private ProgressBar progressBar;

	// Stores the last refresh time under UPDATED_AT followed by mId, for example "updated_at3" for
	// id 3.
	private SharedPreferences preferences;

	// 需要更新滚动的view抽象
	private View header;
	/***
	 * 监听listView下拉到头部之后需要被拉到的视图
	 */
	private View headerLinear;

	/**
	 * 上拉加载的视图
	 */
	private View bottomView;

	/**
	 * 上划加载更多时显示的加载视图
	 */
	private View bottomLoding;

	/**
	 * 箭头图像，根据当前状态旋转
	 */
	private ImageView arrow;

	/**
	 * 上拉加载更多的按钮
	 */
	private Button moreButton;

	/**
	 * 列表是否滚动到底部
	 */
	private boolean isEnd = true;

	// Makes the footer button appear only the first time the list scrolls away from position 0 in
	// auto mode.
	private boolean isShow = false;

	/**
	 * 描述文字，下拉刷新，释放刷新等
	 */
	private TextView description;

	/**
	 * 上次更新时间的文字
	 */
	private TextView updateAt;

	// 手势检测
	private GestureDetector mGestureDetector;

	// Read only in the first onLayout, so it must be set before the view is laid out.
	private boolean isAutoLoadMore = false;

	/**
	 * @param context
	 * @param attrs
	 */
	@SuppressLint("InflateParams")
	public RefreshableView(Context context, AttributeSet attrs) {
		// Inflating with a null root keeps the header unattached until addView puts it at index 0;
		// children declared in XML are added after this constructor, so the ListView ends up at
		// index 1.
		super(context, attrs);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		header = LayoutInflater.from(context).inflate(
				R.layout.jbf_refreshableview_pull_to_refresh, null, true);
		headerLinear = header.findViewById(R.id.pull_to_refresh_head);
		progressBar = (ProgressBar) header.findViewById(R.id.progress_bar);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		description = (TextView) header.findViewById(R.id.description);
		updateAt = (TextView) header.findViewById(R.id.updated_at);
		// isSaveFile is still false here, so this call does not read a saved time.
		refreshUpdatedAtValue();
		addView(header, 0);
		mScroller = new Scroller(context, new AccelerateInterpolator());

		// The detector calls back into this view's OnGestureListener methods and is fed only from
		// dispatchTouchEvent.
		mGestureDetector = new GestureDetector(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (!loadOnce) {
			// The header child is later laid out with this height, so only the inner head view's
			// height counts, not the whole inflated layout's.
			hideHeaderHeight = headerLinear.getMeasuredHeight();
			// Precondition: the XML must declare the ListView as this layout's first child.
			listView = (ListView) getChildAt(1);
			if (STATUS_REFRESHING == currentStatus) {
				header.setVisibility(View.VISIBLE);

			} else {
				header.setVisibility(View.INVISIBLE);
			}

			// The footer is built only if setIsOpenBottomRefresh(true) ran before the first
			// layout; later calls have no effect on it.
			if (isOpenBottomRefresh) {
				bottomView = LayoutInflater.from(getContext()).inflate(
						R.layout.jbf_refreshableview_pull_to_footer, null, true);
				bottomLoding = bottomView.findViewById(R.id.pull_to_onLoading);
				moreButton = (Button) bottomView
						.findViewById(R.id.pull_to_footer_button);
				listView.addFooterView(bottomView);
				// Button mode: the footer shows a button that swaps to the loading view and calls
				// bListener on each tap.
				if (!isAutoLoadMore) {
					moreButton.setVisibility(View.VISIBLE);
					bottomLoding.setVisibility(View.GONE);

					moreButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							moreButton.setVisibility(View.GONE);
							bottomLoding.setVisibility(View.VISIBLE);
							if (null != bListener) {
								bListener.onRefresh();
							}
						}
					});

				} else {
					bottomLoding.setVisibility(View.GONE);
					moreButton.setVisibility(View.GONE);

					listView.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							// Auto mode: loading starts when scrolling stops with the last row
							// visible and no load is running or hidden.
							if (isEnd && scrollState == SCROLL_STATE_IDLE) {
								if (currentBottomStatus == STATUS_REFRESH_FINISHED
										&& null != bListener
										&& !ishideButtonRefresh) {
									currentBottomStatus = STATUS_REFRESHING;
									bottomLoding.setVisibility(View.VISIBLE);
									moreButton.setVisibility(View.GONE);
									bListener.onRefresh();
								}

							}

						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							if (!isShow) {
								if (firstVisibleItem != 0
										&& !ishideButtonRefresh) {
									bottomLoding.setVisibility(View.GONE);
									moreButton.setVisibility(View.VISIBLE);
									isShow = true;
								}
							}
							// True when the last item is visible and the list is not at its first
							// row; for example first 10, visible 5, total 15 gives 15 >= 15, so
							// isEnd is true.
							if (firstVisibleItem + visibleItemCount >= totalItemCount
									&& firstVisibleItem != 0) {
								isEnd = true;
							} else {
								isEnd = false;
							}
						}
					});
					bottomView.setOnClickListener(null);
				}

			}
			loadOnce = true;
		}

		// Stacks children top to bottom: the header gets hideHeaderHeight, so the list begins just
		// below it, and GONE children take no space.
		int childCount = getChildCount();
		int childTop = 0;
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			int childHeight = 0;
			if (0 == i) {
				childHeight = hideHeaderHeight;
			} else {
				childHeight = childView.getMeasuredHeight();
			}
			if (childView.getVisibility() != GONE) {
				childView.layout(0, childTop, childView.getMeasuredWidth(),
						childTop + childHeight);
				childTop = childTop + childHeight;
			}
		}
		// Scrolling down by the header height hides it; for example with a height of 120, scrollY
		// 120 shows the list at the top and scrollY 0 shows the whole header.
		if (!isHeadTopView) {
			if (hideHeaderHeight != 0) {
				isHeadTopView = true;
				scrollTo(0, hideHeaderHeight);
			}
		}
	}

	public void setIsOpenBottomRefresh(boolean openBottomRefresh) {
		this.isOpenBottomRefresh = openBottomRefresh;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// A new touch stops a running snap animation where it is.
		if (!mScroller.isFinished()) { // 如果还没有停止滑动，强制停止
			mScroller.abortAnimation();
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// GestureDetector gives distanceY as previous minus current position, so it is positive
		// when the finger moves up; that case sets isMoveDown to true.
		if (Math.abs(distanceY) < Math.abs(distanceX)) { // 横向滑动为主时不处理
			return false;
		}

		if (distanceY <= 0) { // 当前滑动为，下拉

			isMoveDown = false;

		} else {

			isMoveDown = true;

		}

		// 滚动距离
		int dis = -1;

		// This branch is empty, so the method falls through and returns false.
		if ((isMoveDown && isScrollFarTop)
				|| (!isMoveDown && getScrollY() - hideHeaderHeight > 0 && isScrollFarTop)) {

		} else {
			// Drags only when the list was at its top, either while the finger moves down or while
			// it moves up with the header still partly shown (scrollY below the header height).
			if ((!isMoveDown && isScrollToTop)

					|| (isMoveDown && (getScrollY() - hideHeaderHeight) < 0 && isScrollToTop)) {

				// The view moves half the finger distance; distanceY -30 gives dis -15, which
				// lowers scrollY and pulls the header 15 pixels into view. When the cast yields 0,
				// an upward move still gives 1 and a downward move keeps -1.
				int ts = (int) (0.5 * distanceY);
				if (ts != 0) {
					dis = ts;
				} else if (distanceY > 0) {
					dis = 1;
				}
				// Clamps upward drags at the hidden-header position; scrollY 110 with dis 20 and a
				// height of 120 gives dis 10, ending at 120.
				if ((getScrollY() + dis) > hideHeaderHeight) {
					dis = hideHeaderHeight - getScrollY();
				}
				RefreshableView.this.scrollBy(0, dis);

				// Returning true makes dispatchTouchEvent send ACTION_CANCEL to the list for this
				// event.
				return true;
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	public final void setIsOpenTopAllowRefersh(boolean openTopRefresh) {
		this.isOpenTopAllowRefersh = openTopRefresh;

		// Header visibility doubles as the refresh flag in startScroll: a visible header snaps
		// fully open, while an invisible one snaps back out of sight.
		this.topViewInitializeVisibility = (!openTopRefresh ? View.INVISIBLE
				: View.VISIBLE);

		if (null != header)
			header.setVisibility(this.topViewInitializeVisibility);
	}

	public int getHideHeaderHeight() {
		return hideHeaderHeight;
	}

	public void setHideHeaderHeight(int hideHeaderHeight) {
		this.hideHeaderHeight = hideHeaderHeight;
	}

	public boolean getIsListViewToTop() {

		// Children are indexed from the first visible row, and a list with no rows is at its top.
		View topListView = listView.getChildAt(0);
		if (topListView != null) {
			return listView.getFirstVisiblePosition() == 0 && topListView.getTop() == 0;

		} else {
			return true;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean b = true;
		// While a snap animation runs this is false and every event returns true without reaching
		// the list.
		if (isFristTouch) {
			if (isOpenTopAllowRefersh) {
				isScrollToTop = getIsListViewToTop();
			} else {
				isScrollToTop = false;
			}
			if (topViewInitializeVisibility == View.VISIBLE)
				if (isOpenTopAllowRefersh)
					header.setVisibility(View.VISIBLE);
				else {
					header.setVisibility(View.INVISIBLE);

				}

			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP: // 手指松开
				// scrollY at or below 0 means the header was pulled fully out, so release starts a
				// refresh and notifies mListener once, because an ongoing refresh is excluded.
				if (getScrollY() <= 0 && currentStatus != STATUS_REFRESHING) {
					currentStatus = STATUS_REFRESHING;
					updateHeaderView();
					lastStatus = currentStatus;
					// 通知下拉刷新
					if (null != mListener) {
						mListener.onRefresh();
					}
				}

				// A partly pulled header is hidden so startScroll animates back to the hidden
				// position instead of opening it.
				if (getScrollY() > 0 && getScrollY() < hideHeaderHeight) {
					header.setVisibility(View.INVISIBLE);
					if (currentStatus != STATUS_REFRESHING) {
						currentStatus = STATUS_PULL_TO_REFRESH;
					}

				}

				startScroll();
				b = (super.dispatchTouchEvent(ev));
				break;
			// The status follows the scroll position: at or above the header's full height it is
			// release-to-refresh, otherwise pull-to-refresh, unless a refresh is running.
			case MotionEvent.ACTION_MOVE:

				// 当前没有处于刷新状态，且头部已完全拉出
				if (getScrollY() <= 0 && currentStatus != STATUS_REFRESHING) {
					currentStatus = STATUS_RELEASE_TO_REFRESH;

				}

				// 当前没有处于刷新状态，且手势高度不够
				if (getScrollY() > 0
						&& getScrollY() <= hideHeaderHeight
						&& currentStatus != STATUS_REFRESHING) {
					currentStatus = STATUS_PULL_TO_REFRESH;

				}

				if (!mGestureDetector.onTouchEvent(ev)) {
					b = super.dispatchTouchEvent(ev);
				} else {
					ev.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(ev);
				}

				break;

			// b stays true, so the cancel is reported as handled after startScroll.
			case MotionEvent.ACTION_CANCEL:
				startScroll();
				break;
			// ACTION_DOWN lands here; onDown returns false, so the list also gets the down event.
			default:
				if (!mGestureDetector.onTouchEvent(ev)) {
					b = super.dispatchTouchEvent(ev);
				} else {
					// 手势已被处理，向子视图发送取消事件
					ev.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(ev);
				}

				break;

			}

			// While the header is being pulled, the event is kept from the list and the list loses
			// its pressed and focus state so no item click fires.
			if (currentStatus == STATUS_PULL_TO_REFRESH ||
					(currentStatus == STATUS_RELEASE_TO_REFRESH && isScrollToTop)) { // 当前listview状态为手动拉取，禁止listview的点击事件
				updateHeaderView();
				listView.setPressed(false); // 无论如何pressed都设置为false
				listView.setFocusable(false);
				listView.setFocusableInTouchMode(false);
				lastStatus = currentStatus;
				return true;
			}
			return b;
		}

		return b;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// computeScrollOffset returns false once the animation has ended, after which only the
		// flags below change.
		if (mScroller.computeScrollOffset()) {

			// 动态改变滚动值
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());

			postInvalidate();

		} else {
			if (isScrollStoped) {
				isScrollStoped = false;
			}
		}

		// Touch handling resumes only after the snap animation has finished.
		isFristTouch = mScroller.isFinished();
	}

	/**
	 * 手指松开时，滚动视图
	 * 
	 * @param ev
	 *            触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Reached when no child handled the event; on release it records whether the header was
		// partly shown or the view scrolled past the hidden position, then snaps.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:

			if (getScrollY() - hideHeaderHeight < 0) {
				isScrollToTop = true;
			}

			if (getScrollY() > hideHeaderHeight) {
				isScrollFarTop = true;
			}

			startScroll();

			break;
		default:
			break;
		}

		// Returning true keeps the rest of the gesture coming to this view.
		return true;

	}

	@SuppressLint("ClickableViewAccessibility")
	private void startScroll() {

		// Acts only when the header is at least partly in view; for example scrollY 40 with height
		// 120 and an invisible header scrolls by 80 to end at 120.
		if (getScrollY() - hideHeaderHeight < 0) {

			if (isOpenTopAllowRefersh) {
				if (header.getVisibility() == View.INVISIBLE) {

					mScroller.startScroll(0, getScrollY(), 0, -getScrollY()
							+ hideHeaderHeight, SCROLL_DURATION);
				}

				if (header.getVisibility() == View.VISIBLE) {

					// A visible header is scrolled to 0 so it stays fully open while refreshing.
					mScroller.startScroll(0, getScrollY(), 0, -getScrollY(),
							SCROLL_DURATION);
				}

				isScrollStoped = true;
				// Blocks touches in dispatchTouchEvent until computeScroll sees the scroller
				// finish.
				isFristTouch = false;
			} else {

				mScroller.startScroll(0, getScrollY(), 0, -getScrollY()
						+ hideHeaderHeight, SCROLL_DURATION);
			}

			postInvalidate();
		}

		isMoveDown = false;

	}

	/**
	 * 下拉刷新完成，手动调用该方法重置状态
	 */
	public void finishRefreshing() {
		// Callers must invoke this after a pull refresh; it saves the time if enabled and jumps
		// straight back to the hidden-header position without animation.
		currentStatus = STATUS_REFRESH_FINISHED;
		if (isSaveFile) {
			preferences.edit()
					.putLong(UPDATED_AT + mId, System.currentTimeMillis())
					.commit();
		}

		scrollTo(0, getHideHeaderHeight());
		System.out.println(getHideHeaderHeight());
		invalidate();
	}

	public void finishBottomRefreshing() {
		// Restores the footer as the hide flag has it, so a hidden more button stays hidden.
		setHideButtomRefresh(ishideButtonRefresh);
		currentBottomStatus = STATUS_REFRESH_FINISHED;
	}

	/**
	 * 设置刷新的监听回调
	 * 
	 * @param listener
	 * @param id
	 *            刷新的id
	 * @param saveRefreshTime
	 *            是否保存刷新时间
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id,
			boolean saveRefreshTime) {
		// The id becomes part of the preference key, so each id keeps its own saved refresh time.
		this.mListener = listener;
		this.mId = id;
		this.isSaveFile = saveRefreshTime;

	}

	public void setRefreshTime() {

	}

	/**
	 * @param listener
	 *            要设置的 bListener
	 */
	public void setbListener(BottomToRefreshListener listener) {
		this.bListener = listener;
	}

	/**
	 * 更新pull head裡面的数据，描述文字，箭头方向和进度条显示
	 */

	private void updateHeaderView() {
		// Runs only on a status change, and callers then copy currentStatus to lastStatus, so the
		// texts and arrow animation are not restarted on every move event.
		if (lastStatus != currentStatus) {
			if (currentStatus == STATUS_PULL_TO_REFRESH) {
				description.setText(getResources().getString(
						R.string.pull_to_refresh));
				arrow.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				rotateArrow();

			} else if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
				description.setText(getResources().getString(
						R.string.release_to_refresh));
				arrow.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				rotateArrow();
			} else if (currentStatus == STATUS_REFRESHING) {
				description.setText(getResources().getString(
						R.string.refreshing));
				progressBar.setVisibility(View.VISIBLE);
				arrow.clearAnimation();
				arrow.setVisibility(View.GONE);

			}
			refreshUpdatedAtValue();
		}
	}

	/**
	 * 根据当前状态旋转箭头
	 */
	private void rotateArrow() {
		// Rotates around the arrow's centre; pulling turns it from 180 to 360 degrees and release
		// turns it from 0 to 180, and fillAfter keeps the final angle.
		float pivotX = arrow.getWidth() / 2f;
		float pivotY = arrow.getHeight() / 2f;
		float fromDegrees = 0f;
		float toDegrees = 0f;
		if (currentStatus == STATUS_PULL_TO_REFRESH) {
			fromDegrees = 180f;
			toDegrees = 360f;
		} else if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
			fromDegrees = 0f;
			toDegrees = 180f;
		}
		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
				pivotX, pivotY);
		animation.setDuration(100);
		animation.setFillAfter(true);
		arrow.startAnimation(animation);
	}

	/**
	 * 读取并显示上次保存的刷新时间
	 */
	private void refreshUpdatedAtValue() {
		if (isSaveFile) {
			// Gives -1 when no time has been saved for this id, and then no time is shown.
			lastUpdateTime = preferences.getLong(UPDATED_AT + mId, -1);
			if (lastUpdateTime != -1) {
				setUpdateTime(lastUpdateTime);
			}
		}
	}

	/**
	 * 按HH:mm:ss格式显示更新时间
	 * 
	 * @param time
	 */
	public void setUpdateTime(long time) {

		// Shows only the time of day in the default time zone, with the updated_at string
		// prefixed.
		Date date = new Date();
		String updateString;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
		date.setTime(time);
		updateString = simpleDateFormat.format(date);

		// 显示更新时间
		updateString = getResources().getString(R.string.updated_at)
				+ updateString;
		updateAt.setText(updateString);

	}

	public void setLastUpdateTime(String text) {
		// Shows the given text as is, after the updated_at prefix.
		String timeText = getResources().getString(R.string.updated_at) + text;
		updateAt.setText(timeText);

	}

	/**
	 * 当需要自动加载数据的时候，设置为true
	 * 
	 * @param autoLoadMore
	 */
	public void setAutoLoadMore(boolean autoLoadMore) {
		this.isAutoLoadMore = autoLoadMore;

	}

	/**
	 * 刷新后将底部的显示进度条去掉
	 */
	private void initBottom1() {
		bottomLoding.setVisibility(View.GONE);
		moreButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 是否用底部隐藏的刷新（主要是是要在刷新的时候，除去底部的更多按钮
	 * 
	 * @param hideButtonRefresh
	 */
	public void setHideButtomRefresh(boolean hideButtonRefresh) {
		// When bottom refresh is open, call this only after the first layout, since the footer
		// views are created there.
		this.ishideButtonRefresh = hideButtonRefresh;

		if (isOpenBottomRefresh) {
			if (hideButtonRefresh) {

				bottomLoding.setVisibility(View.GONE);

				moreButton.setVisibility(View.GONE);

			} else {

				initBottom1();
			}
		}
	}
	
	public void startRefresh(){
		// Sets the status before posting so the header shows the refreshing state once the posted
		// code runs after pending layout.
		currentStatus = STATUS_REFRESHING;
	
		/**
		 *该post方法使该代码块放入系统刷新队列，进行有序刷新 
		 */
		post(new Runnable() {
			
			@Override
			public void run() {
				System.out.println(getHideHeaderHeight());
				updateHeaderView();
				
				lastStatus = currentStatus;
				
				// Scrolls from the hidden position to 0 with zero duration, showing the full
				// header, and then notifies mListener.
				mScroller.setFinalY(0);
				mScroller.startScroll(0, getHideHeaderHeight(), 0, -getHideHeaderHeight(), 0);
				if (null != mListener) {
					mListener.onRefresh();
				}
			}
		});
		
		
	}

	/**
	 * 刷新时候监听收到通知回调
	 */
	public interface PullToRefreshListener {
		/**
		 * Called when a pull refresh starts; the receiver must call finishRefreshing when done.
		 */
		void onRefresh();
	}

	/**
	 * 监听到底部数据
	 */
	public interface BottomToRefreshListener {
		/**
		 * Called when the footer asks for more data; the receiver must call finishBottomRefreshing
		 * when done.
		 */
		void onRefresh();
	}
}
