/*
 * Turns the outcome of one page load into the list page's visible state. After a reply,
 * loadIsEmpty picks the empty view or the list and stops the refresh or load-more view. After a
 * failure, loadIsFailed keeps an already filled list or shows the failed view. Both ask hasData
 * about the adapter, so rows from earlier pages keep the list visible.
 */
package com.base.widget.help;

import com.base.widget.adapter.IAdapterHelp;
import com.base.widget.inf.ILoadMoreView;
import com.base.widget.inf.ILoadViewState;

import java.util.List;

/**
 * 根据一次加载的结果决定列表页显示的状态
 */
public class LoadViewResultHelper {

    /**
     * 加载返回后调用（成功或服务端返回失败码都可以调用，此时 data 为 null）。
     * 本次没有数据且适配器里也没有数据时显示无数据视图，否则显示列表。
     *
     * @param data       本次返回的数据，可为 null
     * @param isLastPage 1 表示已是最后一页
     * @param adapter    列表适配器，可为 null
     */
    public static void loadIsEmpty(List<?> data, int isLastPage, IAdapterHelp<?> adapter, ILoadViewState loadViewState, ILoadMoreView loadMoreView) {
        // The page counts as empty only when this reply brought nothing and the adapter holds no
        // rows. For example, page 3 returning an empty list while 40 rows are shown is still a
        // success.
        boolean isEmpty = (data == null || data.isEmpty()) && !hasData(adapter);
        if (loadViewState != null) {
            if (isEmpty) {
                loadViewState.onLoadEmpty();
            } else {
                loadViewState.onLoadSuccess();
            }
        }
        if (loadMoreView != null) {
            // Only isLastPage == 1 maps to true; 0 or any other value leaves load-more enabled.
            loadMoreView.onLoadComplete(isLastPage == 1);
        }
    }

    /**
     * 加载失败：列表已有数据时保留列表，否则显示失败视图
     */
    public static void loadIsFailed(IAdapterHelp<?> adapter, ILoadViewState loadViewState, ILoadMoreView loadMoreView) {
        if (loadViewState != null) {
            if (hasData(adapter)) {
                loadViewState.onLoadSuccess();
            } else {
                loadViewState.onLoadFailed();
            }
        }
        if (loadMoreView != null) {
            // 失败后还可以再次加载
            loadMoreView.onLoadComplete(false);
        }
    }

    private static boolean hasData(IAdapterHelp<?> adapter) {
        return adapter != null && adapter.getCount() > 0;
    }
}
