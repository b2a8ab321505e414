/*
 * Callback that receives the chosen group's name and ID.
 */
package com.gallelia.ddy.ui.dialog.inf;

/**
 * 选择分组回调
 */
public interface IChooseCallBack {

    void callback(String name, long groupId);
}
