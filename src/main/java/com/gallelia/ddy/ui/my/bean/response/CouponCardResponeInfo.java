package com.gallelia.ddy.ui.my.bean.response;

/**
 * 卡券数量信息
 */
public class CouponCardResponeInfo {

    /**
     * Each count reads 0 when not filled in, which looks the same as a real zero.
     */
    public int CouponCardNum;// 优惠券数量
    public int VoucherCardNum;//抵用券
    public int DeviceNum;// 设备数量
    public int NoReadNum;// 未读消息数量
}
