/*
 * Lists redeemable subscription orders as checkable rows and keeps the selection in two places: a
 * checked flag on each row wrapper and a set of order IDs. The ID set outlives data reloads, so
 * setNewData re-checks any incoming order whose ID was selected before. Counts and
 * getSelectedOrders read only the wrappers of the current list. Every selection change, whether a
 * row tap, a checkbox tap or a bulk action, updates both places, refreshes the views and then
 * calls the listener once.
 */
package com.gallelia.ddy.ui.redeem.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.utils.UIUtils;
import com.gallelia.ddy.ui.redeem.bean.RedeemOrderWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 可兑换订阅订单适配器，同时维护已选订单集合。
 */
public class RedeemOrderAdapter extends RecyclerView.Adapter<RedeemOrderAdapter.ViewHolder> {

    private final List<RedeemOrderWrapper> dataList = new ArrayList<>();
    /**
     * Not pruned when the list is replaced, so it can hold IDs of orders that are no longer shown;
     * only clearSelection empties it.
     */
    private final Set<Long> selectedOrderIds = new HashSet<>();
    private final OnItemCheckedChangeListener listener;

    public RedeemOrderAdapter(OnItemCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 设置新数据，并尽量保留已选择状态。
     */
    public void setNewData(List<OrderInfoRespone> newData) {
        // An identical list skips the rebuild and the full refresh; for example, null when the
        // list is already empty counts as identical, so nothing is redrawn.
        if (isSameOrders(newData)) {
            return;
        }
        dataList.clear();
        if (newData != null) {
            for (OrderInfoRespone order : newData) {
                // Carries selection across reloads: if order 42 was checked and the new data still
                // has order 42, its new row starts checked.
                boolean checked = selectedOrderIds.contains(order.OrderId);
                dataList.add(new RedeemOrderWrapper(order, checked));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 全选
     */
    public void selectAll() {
        // When every row is already checked, including an empty list where 0 equals 0, this
        // returns without refreshing or notifying the listener.
        if (getSelectedCount() == dataList.size()) return;
        for (RedeemOrderWrapper wrapper : dataList) {
            wrapper.setChecked(true);
            selectedOrderIds.add(wrapper.getOrder().OrderId);
        }
        notifyDataSetChanged();
        notifyCheckedChanged();
    }

    /**
     * 取消全选
     */
    public void clearSelection() {
        // Keyed on the ID set, not the rows, so leftover IDs from an earlier list are also dropped
        // here.
        if (selectedOrderIds.isEmpty()) return;
        selectedOrderIds.clear();
        for (RedeemOrderWrapper wrapper : dataList) {
            wrapper.setChecked(false);
        }
        notifyDataSetChanged();
        notifyCheckedChanged();
    }

    /**
     * 反选
     */
    public void invertSelection() {
        if (dataList.isEmpty()) return;
        for (RedeemOrderWrapper wrapper : dataList) {
            // Each row flips on its own: with A checked and B unchecked, the result is A unchecked
            // and B checked, and the ID set follows each flip.
            boolean newChecked = !wrapper.isChecked();
            wrapper.setChecked(newChecked);
            if (newChecked) {
                selectedOrderIds.add(wrapper.getOrder().OrderId);
            } else {
                selectedOrderIds.remove(wrapper.getOrder().OrderId);
            }
        }
        notifyDataSetChanged();
        notifyCheckedChanged();
    }

    /**
     * 获取已选订单。
     */
    public List<OrderInfoRespone> getSelectedOrders() {
        List<OrderInfoRespone> selected = new ArrayList<>();
        for (RedeemOrderWrapper wrapper : dataList) {
            if (wrapper.isChecked()) {
                selected.add(wrapper.getOrder());
            }
        }
        return selected;
    }

    /**
     * 获取已选数量。
     */
    public int getSelectedCount() {
        // Builds the full selected list just to count it, so each call walks every row.
        return getSelectedOrders().size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_redeem_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final RedeemOrderWrapper wrapper = dataList.get(position);
        OrderInfoRespone order = wrapper.getOrder();

        holder.cbSelect.setChecked(wrapper.isChecked());
        holder.tvOrderId.setText("订单" + order.OrderId);
        StringBuilder orderInfo = new StringBuilder();
        if (order.OrderRemark != null && !order.OrderRemark.isEmpty()) {
            orderInfo.append("备注：").append(order.OrderRemark).append("  ");
        }
        orderInfo.append("剩余：").append(getOrderRemainTimeText(order));
        holder.tvOrderInfo.setText(orderInfo.toString());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than at bind, because rows can move
                // after binding; the captured wrapper is the one bound to this holder.
                setChecked(holder.getAdapterPosition(), wrapper, !wrapper.isChecked());
            }
        });

        holder.cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled itself before this click callback runs, so its
                // current state is the wanted new state rather than a value to invert.
                setChecked(holder.getAdapterPosition(), wrapper, holder.cbSelect.isChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * 判断新旧列表是否相同。
     */
    private boolean isSameOrders(List<OrderInfoRespone> orders) {
        // A null list is compared as size 0. Rows must match in the same order on ID, remaining
        // month card, remaining duration and remark, so a reorder alone forces a rebuild.
        int size = orders == null ? 0 : orders.size();
        if (size != dataList.size()) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            OrderInfoRespone newOrder = orders.get(i);
            OrderInfoRespone oldOrder = dataList.get(i).getOrder();
            if (newOrder.OrderId != oldOrder.OrderId
                    || newOrder.RemainingMonthCard != oldOrder.RemainingMonthCard
                    || newOrder.RemainingDuration != oldOrder.RemainingDuration
                    || !isSameText(newOrder.OrderRemark, oldOrder.OrderRemark)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断字符串是否相同。
     */
    private boolean isSameText(String left, String right) {
        if (left == null) {
            return right == null;
        }
        return left.equals(right);
    }

    /**
     * 将订阅订单剩余时长转换为列表文案。
     */
    private String getOrderRemainTimeText(OrderInfoRespone order) {
        String remainTime = UIUtils.getOrderRemainTime(order);
        // Only the exact text 0秒 from the shared formatter is replaced, and it is shown as 已过期.
        if ("0秒".equals(remainTime)) {
            return "已过期";
        }
        return remainTime;
    }

    /**
     * 修改选中状态。
     */
    private void setChecked(int position, RedeemOrderWrapper wrapper, boolean checked) {
        // Skips a holder no longer tied to a position and a request that matches the current
        // state, so a repeat tap sends no redundant notifications.
        if (position == RecyclerView.NO_POSITION || wrapper.isChecked() == checked) return;
        wrapper.setChecked(checked);
        if (checked) {
            selectedOrderIds.add(wrapper.getOrder().OrderId);
        } else {
            selectedOrderIds.remove(wrapper.getOrder().OrderId);
        }
        notifyItemChanged(position);
        notifyCheckedChanged();
    }

    /**
     * 通知选中状态变化。
     */
    private void notifyCheckedChanged() {
        if (listener != null) {
            listener.onItemCheckedChange();
        }
    }

    /**
     * 选中状态变化回调
     */
    public interface OnItemCheckedChangeListener {
        void onItemCheckedChange();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbSelect;
        TextView tvOrderId;
        TextView tvOrderInfo;

        ViewHolder(View itemView) {
            super(itemView);
            cbSelect = itemView.findViewById(R.id.cb_select);
            tvOrderId = itemView.findViewById(R.id.tv_order_id);
            tvOrderInfo = itemView.findViewById(R.id.tv_order_info);
        }
    }
}
