/*
 * Callback that receives the edited device remark text.
 */
package com.gallelia.ddy.ui.dialog.inf;

/**
 * 修改设备备注回调
 */
public interface IAlterDisCallBack {

    void callback(String dis);
}
