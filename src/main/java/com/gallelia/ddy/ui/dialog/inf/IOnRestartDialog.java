package com.gallelia.ddy.ui.dialog.inf;

/**
 * 重启/恢复出厂弹窗回调
 */
public interface IOnRestartDialog {

    /**
     * @param type 0 重启, 3 恢复出厂
     */
    void callBack(int type);
}
