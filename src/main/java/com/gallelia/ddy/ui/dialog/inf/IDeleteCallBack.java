/*
 * Callback fired when a delete action is confirmed.
 */
package com.gallelia.ddy.ui.dialog.inf;

/**
 * 删除确认回调
 */
public interface IDeleteCallBack {

    void callback();
}
