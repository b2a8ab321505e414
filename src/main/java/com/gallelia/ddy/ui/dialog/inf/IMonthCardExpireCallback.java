/*
 * Callback fired from the month card expiry dialog's action.
 */
package com.gallelia.ddy.ui.dialog.inf;

/**
 * 月卡到期弹窗回调
 */
public interface IMonthCardExpireCallback {

    void callback();
}
