/*
 * Callback fired when the close device lock hint is confirmed.
 */
package com.gallelia.ddy.ui.dialog.inf;

/**
 * 关闭设备锁提示弹窗回调
 */
public interface IClosedDeviceLockHintDialog {

    void confirmCallback();
}
