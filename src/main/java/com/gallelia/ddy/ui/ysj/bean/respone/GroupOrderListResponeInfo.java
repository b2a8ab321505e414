/*
 * Response for a group's order list: the current orders, the orders waiting to be issued, and a
 * risk-protection flag with the link for verifying again.
 */
package com.gallelia.ddy.ui.ysj.bean.respone;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;

import java.util.ArrayList;

/**
 * 分组订单列表
 */
public class GroupOrderListResponeInfo implements NoProGuard {

    public ArrayList<OrderInfoRespone> OrderList;//订单列表
    public ArrayList<OrderInfoRespone> StaySendOrderList;//待发放的订单
    public boolean IsRiskProtection;//是否处于风险保护
    public String VerifyAgainUrl;//风险保护时的验证地址

}
