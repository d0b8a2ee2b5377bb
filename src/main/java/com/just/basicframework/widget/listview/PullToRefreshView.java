/*
 * Wraps one scrollable content view so that dragging it down from its top reveals a header, and a
 * pull that brings the header fully into view starts a refresh through the listener.
 * onInterceptTouchEvent takes the gesture from the content only after a downward move past the
 * touch slop while the content cannot scroll further up. onTouchEvent then moves the header by
 * half the finger distance and decides what to do on release. headerState links these steps, and
 * once a refresh has started the caller must call onHeaderRefreshComplete, because canPullDown
 * refuses every new pull until then.
 */
package com.just.basicframework.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.just.basicframework.util.AndroidUtil;

/**
 * Vertical layout around one content child (from XML), with a header above it and a "load more"
 * footer below it, both built here. Pulling down while the content is at its top shows the
 * header; releasing once the header is fully shown calls onHeaderRefresh, and
 * onHeaderRefreshComplete hides the header again.
 */
public class PullToRefreshView extends LinearLayout implements OnPullToRefreshStatusListener {
	/**
	 * STATE_PULL while the header is hidden or only partly shown, STATE_RELEASE once it is fully
	 * shown so that lifting the finger refreshes, STATE_REFRESHING until onHeaderRefreshComplete.
	 */
	private static final int STATE_PULL = 0;
	private static final int STATE_RELEASE = 1;
	private static final int STATE_REFRESHING = 2;

	private LinearLayout headerView;
	private TextView headerText;
	private ProgressBar headerProgress;
	private TextView footerView;
	private View contentView;
	/**
	 * Pixel height of both the header and the footer; its negative is the top margin of the hidden
	 * header.
	 */
	private int headerHeight;
	private int headerState = STATE_PULL;
	private boolean enablePullToRefresh = true;
	private boolean enablePullLoadMore = true;
	/**
	 * A child list clears this through setCanPull to stop pulls while it is loading.
	 */
	private boolean canPull = true;
	/**
	 * Raw screen Y where the current pull is measured from; raw values are not affected when the
	 * header margin shifts this layout's children.
	 */
	private float startY;
	private int touchSlop;
	private OnHeaderRefreshListener onHeaderRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = AndroidUtil.dip2px(60);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The XML child has to be taken before the header is inserted, because index 0 belongs to
		// the header after that.
		contentView = getChildAt(0);

		headerView = new LinearLayout(getContext());
		headerView.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(GONE);
		headerView.addView(headerProgress);
		headerText = new TextView(getContext());
		headerText.setPadding(AndroidUtil.dip2px(10), 0, 0, 0);
		headerView.addView(headerText);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// A top margin equal to minus the header's height keeps it just above the visible area;
		// pulling moves this margin toward 0.
		lp.topMargin = -headerHeight;
		addView(headerView, 0, lp);
		resetHeader();

		footerView = new TextView(getContext());
		footerView.setGravity(Gravity.CENTER);
		footerView.setText("加载更多");
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
	}

	public void setEnablePullTorefresh(boolean enable) {
		enablePullToRefresh = enable;
	}

	public void setEnablePullLoadMoreDataStatus(boolean enable) {
		enablePullLoadMore = enable;
	}

	public void showLoadMoreLayout(boolean show) {
		// Changes only the footer's visibility; whether child lists may load more comes from
		// isCanLoadMore.
		footerView.setVisibility(show ? VISIBLE : GONE);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	public void onHeaderRefreshComplete() {
		resetHeader();
	}

	@Override
	public boolean isCanLoadMore() {
		// Reflects only setEnablePullLoadMoreDataStatus and does not depend on whether the footer
		// is shown.
		return enablePullLoadMore;
	}

	@Override
	public void setCanPull(boolean canPull) {
		this.canPull = canPull;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// startY is reset at the moment of interception, so the header starts moving from
			// there instead of jumping by the slop distance already travelled.
			if (e.getRawY() - startY > touchSlop && canPullDown()) {
				startY = e.getRawY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Returning false leaves the event unconsumed whenever pulling is not allowed, including
		// while a refresh runs.
		if (!canPullDown()) {
			return false;
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Half the finger distance is added to the hidden margin, and upward moves clamp at
			// fully hidden; with headerHeight 180 px, a 400 px pull gives -180 + 200 = 20, which
			// is at least 0, so the state becomes release.
			int margin = Math.max(-headerHeight, -headerHeight + (int) ((e.getRawY() - startY) / 2));
			setHeaderTopMargin(margin);
			headerState = margin >= 0 ? STATE_RELEASE : STATE_PULL;
			headerText.setText(headerState == STATE_RELEASE ? "松开后刷新" : "下拉刷新");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release with the header fully out starts the refresh; any shorter pull springs the
			// header back to hidden.
			if (headerState == STATE_RELEASE) {
				headerRefreshing();
			} else {
				resetHeader();
			}
			break;
		}
		return true;
	}

	private boolean canPullDown() {
		// canScrollVertically(-1) is false only when the content is at its top, so pulls start
		// only there, and STATE_REFRESHING blocks a second refresh.
		return enablePullToRefresh && canPull && headerState != STATE_REFRESHING
				&& contentView != null && !contentView.canScrollVertically(-1);
	}

	private void headerRefreshing() {
		headerState = STATE_REFRESHING;
		// A margin of 0 keeps exactly the whole header visible during the refresh, however far
		// past that point it was pulled.
		setHeaderTopMargin(0);
		headerProgress.setVisibility(VISIBLE);
		headerText.setText("正在刷新...");
		// The listener is called directly on this thread; until onHeaderRefreshComplete is called,
		// the header stays in the refreshing state and no new pull is accepted.
		if (onHeaderRefreshListener != null) {
			onHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void resetHeader() {
		headerState = STATE_PULL;
		setHeaderTopMargin(-headerHeight);
		headerProgress.setVisibility(GONE);
		headerText.setText("下拉刷新");
	}

	private void setHeaderTopMargin(int topMargin) {
		// The parameters are set again rather than only edited, because setLayoutParams requests
		// the layout pass that applies the new margin.
		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
		lp.topMargin = topMargin;
		headerView.setLayoutParams(lp);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}
}
