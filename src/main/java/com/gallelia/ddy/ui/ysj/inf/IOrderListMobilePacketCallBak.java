package com.gallelia.ddy.ui.ysj.inf;

/**
 * 订单移动分组回调
 */
public interface IOrderListMobilePacketCallBak {
    /**
     * 选择了已有分组
     */
    void orderListMobilePacketCallBack(long groupId);

    /**
     * 新建分组并移入订单完成
     */
    void orderListCreateMobilePacketCallBack();
}
