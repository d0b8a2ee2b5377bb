/*
 * A ListView that adds a load-more footer and coordinates SlideView rows, which slide sideways to
 * show buttons. onTouchEvent makes the touched SlideView the focused row and forwards horizontal
 * gestures to it. Rows report back through onSlide, which tracks the open row and shrinks it when
 * another row reports. Wrapped click listeners let a tap close an open row instead of reaching the
 * caller. Load more, started by a footer click or by OnLoadMoreScrollListener, runs loadMoreing,
 * then the caller's OnLoadMoreListener, then loadMoreComplete.
 */
package com.just.basicframework.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.just.basicframework.R;

public class ListViewCompat extends ListView implements OnSlideListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private static final String TAG = "ListViewCompat";

	/**
	 * Every trigger starts a load only from LOAD_MORE_DONE, so while the state is LOAD_MORE_ING
	 * further footer clicks and scroll stops are ignored.
	 */
	public static final int LOAD_MORE_DONE = 0x01;
	public static final int LOAD_MORE_ING = 0x02;

	private int startX;
	private int startY;

	private boolean isEnableLoadMore = true;
	private boolean isEnableClickLoadMore = true;
	private boolean isAutoLoadMore = true;

	private OnLoadMoreListener onLoadMoreListener;

	private int loadMoreState = LOAD_MORE_DONE;

	/**
	 * Adapter position under the finger at down, or INVALID_POSITION; a move that leaves this row
	 * stops sliding it.
	 */
	private int touchPosition = -1;

	private boolean isItemCanSlide = true;

	private SlideView mFocusedItemView; // 正获得焦点的Item的View
	private SlideView lastOpenSlideView; // 上一次展开的View

	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;
	private OnButtonClickListener onButtonClickListener;

	private View footerViewLayout;
	private View footerView;
	private TextView loadMoreView;
	private TextView loadMoreHintView;
	private ProgressBar progressView;
	/**
	 * Measured footer height, re-read before every draw; setEnableLoadMore uses it as negative top
	 * padding, and it is 0 until the first pre-draw.
	 */
	protected int footerViewHeight;

	public ListViewCompat(Context context) {
		super(context);
		init();
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();

	}

	private void init() {
		footerViewLayout = View
				.inflate(getContext(), R.layout.jbf_refresh_footer_iitem, null);
		footerView = footerViewLayout
				.findViewById(R.id.jbf_pull_to_refresh_foot);
		progressView = (ProgressBar) footerViewLayout
				.findViewById(R.id.jbf_load_more_progress);
		loadMoreView = (TextView) footerViewLayout
				.findViewById(R.id.jbf_load_more_text);
		loadMoreHintView = (TextView) footerViewLayout
				.findViewById(R.id.jbf_load_more_ing_hint);
		addFooterView(footerViewLayout);

		ViewTreeObserver vto = footerView.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {

				// The listener stays registered, so the height follows later layouts; returning
				// true lets each draw proceed.
				footerViewHeight = footerView.getMeasuredHeight();
				return true;
			}
		});

		setFooterViewClick();
		setFooterViewUI();
		// Installs the load-more scroll listener even if the caller never sets a scroll listener.
		setOnScrollListener(null);

	}

	public void setFooterViewUI() {
		if (loadMoreState == LOAD_MORE_DONE) {
			progressView.setVisibility(View.GONE);
			loadMoreHintView.setVisibility(View.GONE);
			loadMoreView.setVisibility(View.VISIBLE);
		} else if (loadMoreState == LOAD_MORE_ING) {
			progressView.setVisibility(View.VISIBLE);
			loadMoreHintView.setVisibility(View.VISIBLE);
			loadMoreView.setVisibility(View.GONE);
		}
	}

	private void setFooterViewClick() {
		if (footerView != null) {
			if (isEnableLoadMore && isEnableClickLoadMore) {
				footerView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A click during a load does nothing, so only one load runs at a time.
						if (loadMoreState != LOAD_MORE_DONE) {
							return;
						}
						if (isCanClickLoadMore()) {
							loadMoreing();
							if (onLoadMoreListener != null) {
								onLoadMoreListener.onLoadMore();
							} else {
								// With no OnLoadMoreListener the state returns at once to
								// LOAD_MORE_DONE, so the footer does not stay in its progress
								// look.
								loadMoreComplete();
							}
						}
					}
				});
			} else {
				footerView.setOnClickListener(null);
			}
		}
	}

	public void shrinkListItem(int position) {
		// Converts the adapter position to a child index; for example position 12 with first
		// visible position 10 gives child 2, and a row off screen gives null and is skipped.
		View item = getChildAt(position - getFirstVisiblePosition());

		if (item != null) {
			if (item instanceof SlideView) {
				((SlideView) item).shrink();
			}
		}
	}

	public void shrinkListItem(SlideView view) {
		if (view != null) {
			view.shrink();
		}
	}

	/**
	 * Routes each event: a down on a SlideView row makes it mFocusedItemView, and events of a
	 * horizontal gesture on that row go to its onRequireTouchEvent. ListView gets everything
	 * except moves while that row slides and events consumed here to close an open row.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		boolean result = true;
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = x;
			startY = y;
			int position = pointToPosition(x, y);
			touchPosition = position;
			if (touchPosition != AdapterView.INVALID_POSITION) {
				isValidPosition = true;
				int visiblePosition = touchPosition - getFirstVisiblePosition();
				View childView = getChildAt(visiblePosition);
				if (childView instanceof SlideView) {
					mFocusedItemView = (SlideView) childView;
				} else {
					// A row that is not a SlideView gets plain ListView handling for this down, and
					// no earlier row gets its moves.
					mFocusedItemView = null;
					return super.onTouchEvent(ev);
				}
			} else {
				isValidPosition = false;
			}
			// A down while any row, the touched one included, is still scrolled open only starts
			// closing it and is consumed before ListView sees it.
			if (lastOpenSlideView != null) {

				if (lastOpenSlideView.getScrollX() != 0) {

					lastOpenSlideView.shrink();
					return result;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			isItemCanSlide = true;

			// If the open row was a different row and is still scrolled away from 0, the up clears
			// lastOpenSlideView and is consumed without reaching ListView.
			if (lastOpenSlideView != null
					&& lastOpenSlideView.getScrollX() != 0
					&& lastOpenSlideView != mFocusedItemView) {
				lastOpenSlideView = null;
				return result;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = x - startX;
			int deltaY = y - startY;
			int pos = pointToPosition(x, y);
			// Slide test: horizontal travel must be at least vertical travel, on the same row; dx
			// 30, dy 10 keeps sliding, while dx 10, dy 30 closes the row and stops forwarding.
			if (!(Math.abs(deltaX) >= Math.abs(deltaY) && pos == touchPosition)) {
				if (mFocusedItemView != null) {
					mFocusedItemView.shrink();
				}
				isItemCanSlide = false;
			} else {
				isItemCanSlide = true;
			}
			// While another row is still open, moves are consumed, so neither the touched row nor
			// the list scrolls.
			if (lastOpenSlideView != null
					&& lastOpenSlideView.getScrollX() != 0
					&& lastOpenSlideView != mFocusedItemView) {
				return result;
			}

			break;
		}

		if (isValidPosition && isItemCanSlide) {
			if (mFocusedItemView != null) {
				mFocusedItemView.onRequireTouchEvent(ev, touchPosition);
			}

		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {

			// the list only scrolls while the item is closed (0) or has just been touched (1)
			if (mFocusedItemView != null) {
				if (mFocusedItemView.getSlideStatus() == 0
						|| mFocusedItemView.getSlideStatus() == 1) {
					result = super.onTouchEvent(ev);
				}
			}
		} else {
			result = super.onTouchEvent(ev);
		}

		return result;

	}

	private boolean isValidPosition;

	public OnLoadMoreListener getOnLoadMoreListener() {
		return onLoadMoreListener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public boolean isEnableLoadMore() {
		return isEnableLoadMore;
	}

	/**
	 * Hides the footer by setting it GONE and pulling it up by its own height, for example top
	 * padding -120 for a 120 pixel footer, then rebinds the footer click and redraws the parent.
	 */
	public void setEnableLoadMore(boolean isEnableLoadMore) {
		this.isEnableLoadMore = isEnableLoadMore;
		if (footerView != null) {
			if (this.isEnableLoadMore) {
				footerView.setVisibility(View.VISIBLE);
				footerView.setPadding(0, 0, 0, 0);
			} else {
				footerView.setVisibility(View.GONE);
				footerView.setPadding(0, footerViewHeight * -1, 0, 0);
			}
			setFooterViewClick();
			if (getParent() != null) {
				((View) getParent()).invalidate();
			}
		}
	}

	public boolean isEnableClickLoadMore() {
		return isEnableClickLoadMore;
	}

	public void setEnableClickLoadMore(boolean isEnableClickLoadMore) {
		this.isEnableClickLoadMore = isEnableClickLoadMore;
		setFooterViewClick();
	}

	public boolean isAutoLoadMore() {
		return isAutoLoadMore;
	}

	public void setAutoLoadMore(boolean isAutoLoadMore) {
		this.isAutoLoadMore = isAutoLoadMore;
	}

	public int getLoadMoreState() {
		return loadMoreState;
	}

	public synchronized void setLoadMoreState(int loadMoreState) {
		this.loadMoreState = loadMoreState;
		setFooterViewUI();
	}

	/**
	 * True only when the focused row, if any, reports isCanOnItemClickable and a parent
	 * implementing OnPullToRefreshStatusListener, if any, reports isCanLoadMore; so dragging a row
	 * suppresses auto load and showHideListView.
	 */
	public boolean isCanOnScroll() {
		boolean result = true;
		if (mFocusedItemView != null) {
			result = mFocusedItemView.isCanOnItemClickable();
		}
		ViewParent parent = getParent();
		if (parent instanceof OnPullToRefreshStatusListener) {
			result = ((OnPullToRefreshStatusListener) parent).isCanLoadMore() && result;
		}
		return result;
	}

	public boolean isCanClickLoadMore() {
		boolean result = true;
		ViewParent parent = getParent();
		if (parent instanceof OnPullToRefreshStatusListener) {
			result = ((OnPullToRefreshStatusListener) parent).isCanLoadMore();
		}
		return result;
	}

	public SlideView getmFocusedItemView() {
		return mFocusedItemView;
	}

	public void setmFocusedItemView(SlideView mFocusedItemView) {
		this.mFocusedItemView = mFocusedItemView;
	}

	public SlideView getLastOpenSlideView() {
		return lastOpenSlideView;
	}

	public void setLastOpenSlideView(SlideView lastOpenSlideView) {
		this.lastOpenSlideView = lastOpenSlideView;
	}

	/**
	 * Receives SlideView status codes: 1 on down, 2 while dragging open, 3 when released open and
	 * 0 when released closed. Any report from a row other than the open one shrinks the open row,
	 * so a down on another row closes it.
	 */
	@Override
	public void onSlide(View view, int postion, int status) {
		if (lastOpenSlideView != null) {
			if (lastOpenSlideView != view) {
				lastOpenSlideView.shrink();
			}
		}
		// 3: fully opened, 0: closed
		if (status == 3) {
			if (view instanceof SlideView) {
				lastOpenSlideView = (SlideView) view;
			}
		} else if (status == 0) {
			lastOpenSlideView = null;
		}
	}

	/**
	 * Registers this list as the real listener and keeps the caller's, so onItemClick can filter
	 * taps; passing null keeps this list registered.
	 */
	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		super.setOnItemClickListener(this);
		this.onItemClickListener = listener;

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		int index = position - adapterView.getFirstVisiblePosition();
		View childView = adapterView.getChildAt(index);
		if (childView instanceof SlideView) {
			SlideView slideView = (SlideView) childView;
			if (slideView != null) {
				if (!slideView.isCanOnItemClickable()) {
					return;
				}
			}
		}
		// If the clicked list has an open row, the tap only closes it and clears
		// lastOpenSlideView, and the caller is not told.
		if (adapterView instanceof ListViewCompat) {
			SlideView slideView = ((ListViewCompat) adapterView)
					.getLastOpenSlideView();
			if (slideView != null) {
				slideView.shrink();
				((ListViewCompat) adapterView).setLastOpenSlideView(null);
				return;
			}
		}
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(adapterView, view, position, id);
		}
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		super.setOnItemLongClickListener(this);
		this.onItemLongClickListener = listener;

	}

	/**
	 * Filters like onItemClick but reads the pressed view directly; it returns true to consume the
	 * long click when the row refuses it or it only closes an open row, and otherwise passes on
	 * the caller's result, or false with no caller.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		boolean result = false;
		if (view instanceof SlideView) {
			SlideView slideView = (SlideView) view;
			if (slideView != null) {
				if (!slideView.isCanItemLongClickable()) {
					return true;
				}
			}
		}
		if (parent instanceof ListViewCompat) {
			SlideView slideView = ((ListViewCompat) parent)
					.getLastOpenSlideView();
			if (slideView != null) {
				slideView.shrink();
				((ListViewCompat) parent).setLastOpenSlideView(null);
				return true;
			}
		}
		if (onItemLongClickListener != null) {
			result = onItemLongClickListener.onItemLongClick(parent, view, position,
					id);
		}
		return result;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		OnLoadMoreScrollListener listener = new OnLoadMoreScrollListener(this,
				l);
		super.setOnScrollListener(listener);
	}

	/**
	 * Equal footer and total counts mean only footer rows exist, for example one footer and a
	 * total of 1. Then the list turns invisible if load more is off; otherwise it stays visible
	 * and posts a parent redraw.
	 */
	public void showHideListView(int totalItemCount) {

		int visible = getVisibility();
		if (!isEnableLoadMore() && getFooterViewsCount() == totalItemCount) {
			if (visible != View.INVISIBLE) {
				setVisibility(INVISIBLE);
			}
		} else {
			if (visible != View.VISIBLE) {
				setVisibility(VISIBLE);
			}
			if (getFooterViewsCount() == totalItemCount) {
				post(new Runnable() {

					@Override
					public void run() {
						View v = (View) getParent();
						if (v != null) {
							v.invalidate();
						}
					}
				});
			}
		}

	}

	/**
	 * Callers must call this once their load ends; until then loadMoreState stays LOAD_MORE_ING,
	 * every trigger is ignored and the parent cannot pull.
	 */
	public void loadMoreComplete() {
		setLoadMoreState(LOAD_MORE_DONE);
		ViewParent parent = getParent();
		if (parent instanceof OnPullToRefreshStatusListener) {
			((OnPullToRefreshStatusListener) parent).setCanPull(true);
		}
	}

	public void loadMoreing() {
		setLoadMoreState(LOAD_MORE_ING);
		ViewParent parent = getParent();
		if (parent instanceof OnPullToRefreshStatusListener) {
			((OnPullToRefreshStatusListener) parent).setCanPull(false);
		}
	}

	public static interface OnButtonClickListener {
		public void onButton1Click(View buttonView, int position);

		public void onButton2Click(View buttonView, int position);
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		this.onButtonClickListener = listener;
	}

	public OnButtonClickListener getOnButtonClickListener() {
		return onButtonClickListener;
	}

}
