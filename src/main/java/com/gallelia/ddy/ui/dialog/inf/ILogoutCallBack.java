/*
 * Callback for the confirm and back choices of the logout dialog.
 */
package com.gallelia.ddy.ui.dialog.inf;

/**
 * 注销弹窗回调
 */
public interface ILogoutCallBack {

    void ok();

    void back();
}
