/*
 * A scroll listener that starts automatic load more for a ListViewCompat and then forwards each
 * callback to an optional wrapped listener. onScroll stores the last visible position, which
 * onScrollStateChanged compares with the adapter count when scrolling goes idle, so the check uses
 * positions from the latest onScroll. With no list set it only forwards.
 */
package com.just.basicframework.widget.listview;

import android.util.Log;
import android.widget.AbsListView;

public class OnLoadMoreScrollListener implements AbsListView.OnScrollListener {

  private static final String TAG = "onLoadMoreScrollListener";
  // 滚动监听
  private AbsListView.OnScrollListener onScrollListener;
  private ListViewCompat listView;

  /**
   * Adapter position of the last visible row from the latest onScroll; 0 before any onScroll.
   */
  private int visibleLastIndex; // 最后的可视项索引
  private int visibleItemCount; // 当前窗口可见项总数

  public OnLoadMoreScrollListener() {

  }

  public OnLoadMoreScrollListener(AbsListView.OnScrollListener onScrollListener) {
    this.onScrollListener = onScrollListener;
  }

  public OnLoadMoreScrollListener(ListViewCompat listView,
                                  AbsListView.OnScrollListener onScrollListener) {
    this.listView = listView;
    this.onScrollListener = onScrollListener;
  }

  public OnLoadMoreScrollListener(ListViewCompat listView) {
    this.listView = listView;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (listView != null) {
      Log.e(TAG, "onScrollStateChanged getFooterViewsCount:" + listView.getFooterViewsCount());
      int itemsLastIndex = listView.getAdapter().getCount()- 1;
      int lastIndex = itemsLastIndex + 1;
      Log.e(TAG, "onScrollStateChanged scrollState:" + scrollState
              + " visibleLastIndex:" + visibleLastIndex + " lastIndex:"
              + lastIndex);
      // ListView.getAdapter returns the adapter wrapped with the footer, so lastIndex is the full
      // row count. For example 20 data rows plus the footer give 21, and first visible 15 with 6
      // visible gives visibleLastIndex 20; 20 + 1 == 21, so going idle starts a load.
      if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex + 1 == lastIndex) {

        Log.e(TAG, "auto load more....");

        if (listView != null && listView.isEnableLoadMore()
                && listView.isAutoLoadMore() && listView.isCanOnScroll()) {

          Log.e(TAG, "auto load more....real starting");

          // Only from LOAD_MORE_DONE, so repeated idle events during a load start nothing.
          if (listView.getLoadMoreState() == ListViewCompat.LOAD_MORE_DONE) {
            listView.loadMoreing();
            if (listView.getOnLoadMoreListener() != null) {
              listView.getOnLoadMoreListener().onLoadMore();
            } else {
              listView.loadMoreComplete();
            }
          }
        }
      }
    }
    if (onScrollListener != null) {
      onScrollListener.onScrollStateChanged(view, scrollState);
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
                       int visibleItemCount, int totalItemCount) {
    Log.e(TAG, "onScroll firstVisibleItem :" + firstVisibleItem
            + " visibleItemCount: " + visibleItemCount + "  totalItemCount:"
            + totalItemCount);
    this.visibleItemCount = visibleItemCount;
    // 计算最后可见条目的索引
    this.visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

    // showHideListView is skipped while a row is being dragged or the parent forbids loading.
    if (listView != null && listView.isCanOnScroll()) {
      listView.showHideListView(totalItemCount);
    }
    if (onScrollListener != null) {
      onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
              totalItemCount);
    }
  }

  public ListViewCompat getListView() {
    return listView;
  }

  public void setListView(ListViewCompat listView) {
    this.listView = listView;
  }

  public AbsListView.OnScrollListener getOnScrollListener() {
    return onScrollListener;
  }

  public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
    this.onScrollListener = onScrollListener;
  }

}
