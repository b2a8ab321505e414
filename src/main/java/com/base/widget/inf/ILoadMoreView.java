package com.base.widget.inf;

/**
 * 分页列表：一次加载结束后由 LoadViewResultHelper 通知
 */
public interface ILoadMoreView {

    /**
     * 停止刷新/加载更多
     *
     * @param isLastPage 已是最后一页时为 true，之后不再加载更多
     */
    void onLoadComplete(boolean isLastPage);
}
