package com.gallelia.ddy.local.inf;

/**
 * 分页列表 presenter：加载下一页 / 从第一页刷新
 */
public interface IDefaultPresenter {

    /**
     * 加载下一页
     */
    void load();

    /**
     * 从第一页重新加载
     */
    void refreshLoad();
}
