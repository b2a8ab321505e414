package com.gallelia.ddy.ui.widget.presenter.inf;

/**
 * 列表数据请求: 加载(下一页)和刷新(第一页)
 */
public interface IHttpPresenter {

    /**
     * 加载数据,分页列表加载下一页
     */
    void load();

    /**
     * 刷新,从第一页重新加载
     */
    void refreshLoad();
}
