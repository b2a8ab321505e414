package com.gallelia.ddy.ui.dialog.inf;

/**
 * 添加设备弹窗回调
 */
public interface IAddDeviceDialog {

    /**
     * 切换卡片/列表/多开视图
     */
    void showCardOrListViewCallBack(int type);

    /**
     * 点击批量管理
     */
    void onClickedBatchManager();
}
