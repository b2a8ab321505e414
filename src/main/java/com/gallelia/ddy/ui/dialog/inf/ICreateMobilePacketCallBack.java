/*
 * Callback fired after a group is created or edited successfully.
 */
package com.gallelia.ddy.ui.dialog.inf;

/**
 * 创建/修改分组成功回调
 */
public interface ICreateMobilePacketCallBack {

    void createMobilePacketSuccessCallback();
}
