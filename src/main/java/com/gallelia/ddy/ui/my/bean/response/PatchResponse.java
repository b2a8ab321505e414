/*
 * Result for one claimed card: its order ID, card code and a claim status, each stored and
 * returned as set. Status is a plain int with no named values in this class.
 */
package com.gallelia.ddy.ui.my.bean.response;

/**
 * 领取修修卡返回信息实体
 */
public class PatchResponse {

    /**
     * 订单Id
     */
    private long OrderId;
    /**
     * 修修卡编码
     */
    private String PatchCode;
    /**
     * 修修卡领取状态
     */
    private int Status;

    public long getOrderId() {
        return OrderId;
    }

    public void setOrderId(long orderId) {
        OrderId = orderId;
    }

    public String getPatchCode() {
        return PatchCode;
    }

    public void setPatchCode(String patchCode) {
        PatchCode = patchCode;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
