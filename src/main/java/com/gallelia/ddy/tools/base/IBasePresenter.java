package com.gallelia.ddy.tools.base;

/**
 * presenter 基础接口
 */
public interface IBasePresenter {

    /**
     * 开始：页面准备好后调用
     */
    void start();

    /**
     * 销毁：页面关闭时释放资源
     */
    void destory();
}
