/*
 * Collects the outcome of one batch redeem run into four groups: successful results, failed
 * results, orders no code reached, and codes left unused. The Builder creates each list only on
 * its first add, and build turns any list never touched into an empty list. Getters therefore
 * never return null, and counts are 0 when a group is empty. The summary checks isAllSuccess and
 * isAllFail each need their own group non-empty and the other three empty.
 */
package com.gallelia.ddy.ui.redeem.bean;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 批量兑换任务结果。
 */
public class BatchRedeemResult {

    private final List<RedeemResult> successList;
    private final List<RedeemResult> failList;
    private final List<OrderInfoRespone> uncoveredOrders;
    private final List<RedeemCodeItem> unusedCodes;

    private BatchRedeemResult(Builder builder) {
        // Collections.unmodifiableList wraps the builder's list without copying it. Callers cannot
        // modify it, but later adds through the same builder still show up, so each builder should
        // be built only once.
        this.successList = builder.successList != null ?
                Collections.unmodifiableList(builder.successList) : Collections.<RedeemResult>emptyList();
        this.failList = builder.failList != null ?
                Collections.unmodifiableList(builder.failList) : Collections.<RedeemResult>emptyList();
        this.uncoveredOrders = builder.uncoveredOrders != null ?
                Collections.unmodifiableList(builder.uncoveredOrders) : Collections.<OrderInfoRespone>emptyList();
        this.unusedCodes = builder.unusedCodes != null ?
                Collections.unmodifiableList(builder.unusedCodes) : Collections.<RedeemCodeItem>emptyList();
    }

    /**
     * 获取成功结果列表。
     */
    public List<RedeemResult> getSuccessList() {
        return successList;
    }

    /**
     * 获取失败结果列表。
     */
    public List<RedeemResult> getFailList() {
        return failList;
    }

    /**
     * 获取未覆盖订单列表。
     */
    public List<OrderInfoRespone> getUncoveredOrders() {
        return uncoveredOrders;
    }

    /**
     * 获取未使用卡密列表。
     */
    public List<RedeemCodeItem> getUnusedCodes() {
        return unusedCodes;
    }

    /**
     * 获取成功数量。
     */
    public int getSuccessCount() {
        return successList.size();
    }

    /**
     * 获取失败数量。
     */
    public int getFailCount() {
        return failList.size();
    }

    /**
     * 获取未覆盖订单数量。
     */
    public int getUncoveredCount() {
        return uncoveredOrders.size();
    }

    /**
     * 获取未使用卡密数量。
     */
    public int getUnusedCodeCount() {
        return unusedCodes.size();
    }

    /**
     * 判断是否全部成功。
     */
    public boolean isAllSuccess() {
        // A result with nothing in any group is neither all success nor all fail; for example, 2
        // successes and 1 unused code also give false here.
        return !successList.isEmpty()
                && failList.isEmpty()
                && uncoveredOrders.isEmpty()
                && unusedCodes.isEmpty();
    }

    /**
     * 判断是否全部失败。
     */
    public boolean isAllFail() {
        // Unlike isAllSuccess, this needs no successes at all: 0 successes, 3 failures and nothing
        // else gives true.
        return successList.isEmpty()
                && !failList.isEmpty()
                && uncoveredOrders.isEmpty()
                && unusedCodes.isEmpty();
    }

    /**
     * 创建构造器。
     */
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private List<RedeemResult> successList;
        private List<RedeemResult> failList;
        private List<OrderInfoRespone> uncoveredOrders;
        private List<RedeemCodeItem> unusedCodes;

        /**
         * 添加成功结果。
         */
        public Builder addSuccess(RedeemResult result) {
            // Lazy creation keeps an untouched group null until build maps it to an empty list.
            if (successList == null) {
                successList = new ArrayList<>();
            }
            successList.add(result);
            return this;
        }

        /**
         * 添加失败结果。
         */
        public Builder addFail(RedeemResult result) {
            if (failList == null) {
                failList = new ArrayList<>();
            }
            failList.add(result);
            return this;
        }

        /**
         * 添加未覆盖订单。
         */
        public Builder addUncoveredOrder(OrderInfoRespone order) {
            if (uncoveredOrders == null) {
                uncoveredOrders = new ArrayList<>();
            }
            uncoveredOrders.add(order);
            return this;
        }

        /**
         * 添加未使用卡密。
         */
        public Builder addUnusedCode(RedeemCodeItem code) {
            if (unusedCodes == null) {
                unusedCodes = new ArrayList<>();
            }
            unusedCodes.add(code);
            return this;
        }

        /**
         * 构建结果对象。
         */
        public BatchRedeemResult build() {
            return new BatchRedeemResult(this);
        }
    }
}
