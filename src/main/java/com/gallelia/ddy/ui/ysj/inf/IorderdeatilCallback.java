package com.gallelia.ddy.ui.ysj.inf;

/**
 * 订单详情弹框操作回调
 */
public interface IorderdeatilCallback extends IFunctionRedCallback {
    /**
     * 备注已修改
     */
    void AlterListinfo(long orderid, String dis);

    /**
     * 已重置
     */
    void Reset();

    /**
     * 已重启
     */
    void Restart();

    /**
     * 已关机
     */
    void over();
}
