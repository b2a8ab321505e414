/*
 * Callback fired when a device restart is confirmed.
 */
package com.gallelia.ddy.ui.dialog.inf;

/**
 * 重启设备回调
 */
public interface IRestartCallBack {

    void callback();
}
