/*
 * Request body for claiming cards: a list of order IDs and a list of card codes on top of the base
 * request values. The setters keep the caller's list references rather than copies.
 */
package com.gallelia.ddy.ui.my.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

import java.util.List;

/**
 * 领取修修卡——记录请求实体
 */
public class PatchRequest extends BaseRequestValueInfo {

    /**
     * 订单ID列表
     */
    private List<Long> OrderIds;

    /**
     * 修修卡编码列表
     */
    private List<String> PatchCodes;

    public List<Long> getOrderIds() {
        return OrderIds;
    }

    public void setOrderIds(List<Long> orderIds) {
        OrderIds = orderIds;
    }

    public List<String> getPatchCodes() {
        return PatchCodes;
    }

    public void setPatchCodes(List<String> patchCodes) {
        PatchCodes = patchCodes;
    }
}
