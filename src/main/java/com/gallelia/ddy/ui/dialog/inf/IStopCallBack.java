/*
 * Callback fired when a stop or confirm action is chosen.
 */
package com.gallelia.ddy.ui.dialog.inf;

/**
 * 停止/确认操作回调
 */
public interface IStopCallBack {

    void callback();
}
