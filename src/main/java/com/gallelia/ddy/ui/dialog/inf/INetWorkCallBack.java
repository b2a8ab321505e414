/*
 * Callback fired from the network state dialog's action.
 */
package com.gallelia.ddy.ui.dialog.inf;

/**
 * 网络状态弹窗回调
 */
public interface INetWorkCallBack {

    void callback();
}
