/*
 * Callback fired when giving up gesture password setup is confirmed.
 */
package com.gallelia.ddy.ui.dialog.inf;

/**
 * 放弃设置手势密码弹窗回调
 */
public interface IGiveUpPwdLock9SettingDialog {

    void confirmCallback();
}
