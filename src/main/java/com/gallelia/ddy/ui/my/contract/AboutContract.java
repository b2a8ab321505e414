package com.gallelia.ddy.ui.my.contract;

/**
 * 关于我们页面接口规范
 */
public interface AboutContract {

    /**
     * 关于页面，只显示版本号和用户协议入口
     */
    interface IView {
    }
}
