/*
 * Describes the outcome of redeeming one code as a status constant plus a message and, on success,
 * the resulting order's ID and remark. Instances are made only through the Builder. It starts from
 * success, with empty strings and order ID 0, so any field not set keeps those defaults.
 */
package com.gallelia.ddy.ui.redeem.bean;

/**
 * 兑换任务的单条结果。
 */
public class RedeemResult {

    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_INVALID = 1;
    public static final int STATUS_EXPIRED = 2;
    public static final int STATUS_TYPE_MISMATCH = 3;
    public static final int STATUS_DUPLICATE = 4;
    public static final int STATUS_NETWORK_ERROR = 5;

    private final String code;
    private final int status;
    private final String message;
    private final long orderId;
    private final String orderRemark;

    private RedeemResult(Builder builder) {
        this.code = builder.code;
        this.status = builder.status;
        this.message = builder.message;
        this.orderId = builder.orderId;
        this.orderRemark = builder.orderRemark;
    }

    /**
     * 获取兑换码。
     */
    public String getCode() {
        return code;
    }

    /**
     * 获取兑换状态值。
     */
    public int getStatus() {
        return status;
    }

    /**
     * 获取提示文案。
     */
    public String getMessage() {
        return message;
    }

    /**
     * 获取兑换成功后的订单 ID。
     */
    public long getOrderId() {
        return orderId;
    }

    /**
     * 获取兑换成功后的订单备注。
     */
    public String getOrderRemark() {
        return orderRemark;
    }

    /**
     * 判断当前结果是否为兑换成功。
     */
    public boolean isSuccess() {
        // Only STATUS_SUCCESS counts; every other constant, including STATUS_NETWORK_ERROR, is a
        // failure here.
        return status == STATUS_SUCCESS;
    }

    /**
     * 创建构造器。
     */
    public static Builder builder(String code) {
        return new Builder(code);
    }

    public static class Builder {
        private final String code;
        /**
         * A builder given only a code and no status call yields a successful result, so failure
         * paths must set the status explicitly.
         */
        private int status = STATUS_SUCCESS;
        private String message = "";
        /**
         * 0 stands as the order ID whenever none is set, for example on a failed code.
         */
        private long orderId = 0;
        private String orderRemark = "";

        private Builder(String code) {
            this.code = code;
        }

        public Builder status(int status) {
            this.status = status;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder orderId(long orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder orderRemark(String orderRemark) {
            this.orderRemark = orderRemark;
            return this;
        }

        public RedeemResult build() {
            return new RedeemResult(this);
        }
    }
}
