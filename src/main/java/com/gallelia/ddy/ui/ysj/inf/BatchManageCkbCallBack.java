package com.gallelia.ddy.ui.ysj.inf;

/**
 * 批量管理列表勾选变化回调
 */
public interface BatchManageCkbCallBack {
    /**
     * 勾选数量变化
     */
    void selectedNum();
}
