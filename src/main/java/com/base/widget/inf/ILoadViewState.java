/*
 * Pages implement these callbacks; LoadViewResultHelper calls success, empty and failed after each
 * load.
 */
package com.base.widget.inf;

/**
 * 页面加载状态：加载中、成功、无数据、失败，各自切换对应的视图
 */
public interface ILoadViewState {

    void onLoadStart();

    void onLoadSuccess();

    void onLoadEmpty();

    void onLoadFailed();
}
