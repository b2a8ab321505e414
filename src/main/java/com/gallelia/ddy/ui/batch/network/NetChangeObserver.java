package com.gallelia.ddy.ui.batch.network;

/**
 * 网络状态变化观察者
 */
public interface NetChangeObserver {

    /**
     * 网络连接上
     * @param type 当前网络类型
     */
    void onNetConnected(NetUtils.NetType type);

    /**
     * 网络断开
     */
    void onNetDisConnect();
}
