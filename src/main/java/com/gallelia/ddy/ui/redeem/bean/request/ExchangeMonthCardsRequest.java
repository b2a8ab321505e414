/*
 * Request for turning a batch of activation codes into new devices; the caller fills the public
 * fields directly.
 */
package com.gallelia.ddy.ui.redeem.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

import java.util.List;

/**
 * 批量激活码兑换新设备请求
 */
public class ExchangeMonthCardsRequest extends BaseRequestValueInfo {
    public long RealUCID;//用户真实id
    public List<String> ExchangeCodes;//激活码列表
    public String OrderType;//订单类型，如HWY
    public long GroupID;//新设备放入的分组，0为默认分组
    public List<Long> OrderIDs;//续费的订单id列表，新设备为空列表
    public String ServiceCode;//服务编号，月卡为空
}
