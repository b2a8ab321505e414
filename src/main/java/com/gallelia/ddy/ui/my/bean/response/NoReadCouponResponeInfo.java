package com.gallelia.ddy.ui.my.bean.response;

import java.util.List;

/**
 * 未读优惠券信息
 */
public class NoReadCouponResponeInfo {

    public int CouponCountCardNum;// 优惠券数量
    public int ExchangeCouponCardNum;// 抵用券数量
    public String RedeemCodeImg;// 弹窗顶部图片
    public List<DatasBean> Datas;// 优惠券列表

    public static class DatasBean {
        public String BatchName;// 优惠券名称
        public String UsableBTStr;// 可用开始时间
        public String UsableETStr;// 可用结束时间
        public String UsableETFullStr;// 有效期
        public double TriggerAmount;// 满多少可用，0为无门槛
        public String LimtDesc;// 使用限制说明
        public int CardType;// 券类型 2为折扣券
        public double Discount;// 折扣或金额
        public int ApplyProductType;// 适用套餐类型
    }
}
