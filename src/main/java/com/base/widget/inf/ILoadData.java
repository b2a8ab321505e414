package com.base.widget.inf;

/**
 * 页面数据加载入口，由 HttpHelper 回调
 */
public interface ILoadData {

    /**
     * @param pager 要加载的页码，首次加载为 1
     */
    void loadData(int pager);
}
