/*
 * Callback for the two buttons of a common tip dialog.
 */
package com.gallelia.ddy.ui.dialog.inf;

/**
 * 通用提示弹窗回调
 */
public interface ICommonTipCallBack {

    void onOK();

    void onCancel();
}
