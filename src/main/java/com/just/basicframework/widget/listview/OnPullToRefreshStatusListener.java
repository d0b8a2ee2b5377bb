/*
 * Lets a child list and its pull-to-refresh parent agree on when loading more and pulling are
 * allowed.
 */
package com.just.basicframework.widget.listview;

/**
 * Implemented by a pull-to-refresh parent so that a child list can ask whether it may load more,
 * and block or allow pulling while it loads.
 */
public interface OnPullToRefreshStatusListener {
	boolean isCanLoadMore();

	void setCanPull(boolean canPull);
}
