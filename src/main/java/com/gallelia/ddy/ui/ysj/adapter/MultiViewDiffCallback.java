/*
 * Diffs old and new lists of wrapped orders for a BaseQuickAdapter update. Items match by OrderId.
 * Contents compare a fixed set of status fields and text fields. For a changed item, a payload
 * string tells the binder whether only descriptive text changed or a status field changed, so a
 * partial rebind can pick its work. Fields outside these comparisons never cause a rebind.
 */
package com.gallelia.ddy.ui.ysj.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.ui.batch.bean.OrderInfoWrapper;

import java.util.List;

public class MultiViewDiffCallback extends BaseQuickDiffCallback<OrderInfoWrapper<OrderInfoRespone>> {

    public static final String PAYLOAD_STATUS = "status";
    public static final String PAYLOAD_INFO = "info";
    /**
     * Used as DefendStatus when DefendOrderInfo is null, so a missing and a present defend record
     * compare as numbers; a real status of -2 would look the same as a missing record.
     */
    private static final int DEFEND_NOT_SET = -2;

    public MultiViewDiffCallback(List<OrderInfoWrapper<OrderInfoRespone>> mDataList) {
        super(mDataList);
    }

    @Override
    protected boolean areItemsTheSame(OrderInfoWrapper<OrderInfoRespone> wrapItem, OrderInfoWrapper<OrderInfoRespone> wrapItem2) {
        // Identity rests on OrderId alone, so the same order with changed fields is treated as a
        // moved or updated row, not a new one.
        return wrapItem.getWrapItem().OrderId == wrapItem2.getWrapItem().OrderId;
    }

    @Override
    protected boolean areContentsTheSame(OrderInfoWrapper<OrderInfoRespone> wrapItem, OrderInfoWrapper<OrderInfoRespone> wrapItem2) {
        OrderInfoRespone oldItem = wrapItem.getWrapItem();
        OrderInfoRespone newItem = wrapItem2.getWrapItem();
        if (oldItem.OrderStatus != newItem.OrderStatus) {
            return false;
        }
        if (oldItem.IsLock != newItem.IsLock) {
            return false;
        }
        if (oldItem.DeviceCloneStatus != newItem.DeviceCloneStatus) {
            return false;
        }
        // TextUtils.equals treats two nulls as equal, but null and an empty string count as
        // different.
        if (!TextUtils.equals(oldItem.OrderRemark, newItem.OrderRemark)) {
            return false;
        }
        if (!TextUtils.equals(oldItem.OrderIdPrefix, newItem.OrderIdPrefix)) {
            return false;
        }
        if (!TextUtils.equals(oldItem.OrderIdSuffix, newItem.OrderIdSuffix)) {
            return false;
        }
        // For example, an old item with no DefendOrderInfo maps to -2, and a new item with
        // DefendStatus 1 makes the contents differ.
        if ((oldItem.DefendOrderInfo != null ? oldItem.DefendOrderInfo.DefendStatus : DEFEND_NOT_SET)
                != (newItem.DefendOrderInfo != null ? newItem.DefendOrderInfo.DefendStatus : DEFEND_NOT_SET)) {
            return false;
        }
        if (oldItem.IsRiskProtection != newItem.IsRiskProtection) {
            return false;
        }
        return true;
    }

    @Override
    protected Object getChangePayload(OrderInfoWrapper<OrderInfoRespone> oldItem, OrderInfoWrapper<OrderInfoRespone> newItem) {
        OrderInfoRespone oldItem1 = oldItem.getWrapItem();
        OrderInfoRespone newItem1 = newItem.getWrapItem();
        // Uses the same null mapping as areContentsTheSame, so both methods agree on what changed.
        int oldDefendStatus = oldItem1.DefendOrderInfo != null ? oldItem1.DefendOrderInfo.DefendStatus : DEFEND_NOT_SET;
        int newDefendStatus = newItem1.DefendOrderInfo != null ? newItem1.DefendOrderInfo.DefendStatus : DEFEND_NOT_SET;
        // Status fields unchanged: only descriptive info differs
        if (oldItem1.OrderStatus == newItem1.OrderStatus
                && oldItem1.IsLock == newItem1.IsLock
                && oldItem1.DeviceCloneStatus == newItem1.DeviceCloneStatus
                && oldDefendStatus == newDefendStatus
                && oldItem1.IsRiskProtection == newItem1.IsRiskProtection) {
            return PAYLOAD_INFO;
        }
        // DiffUtil asks for a payload only for items whose contents differ. When every status
        // field matches, the difference lies in the remark or the ID prefix or suffix; for
        // example, a remark-only change yields PAYLOAD_INFO and a lock change yields
        // PAYLOAD_STATUS.
        return PAYLOAD_STATUS;
    }
}
