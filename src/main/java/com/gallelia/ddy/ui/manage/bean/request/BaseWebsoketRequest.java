package com.gallelia.ddy.ui.manage.bean.request;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 通过控制通道发给云机的指令请求基类，子类设置 command 并带上自己的参数
 */
public class BaseWebsoketRequest implements NoProGuard {

    /**
     * 指令名，例如 BroadHW
     */
    protected String command;
}
