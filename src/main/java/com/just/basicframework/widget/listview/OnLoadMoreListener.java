/*
 * Callback a list fires when it is ready to fetch its next page of items.
 */
package com.just.basicframework.widget.listview;

/**
 * Called when a list wants its next page.
 */
public interface OnLoadMoreListener {
	void onLoadMore();
}
