/*
 * Renders order groups as BaseQuickAdapter rows showing the group name and order count, with edit
 * and delete buttons on every group except ID 0.
 */
package com.gallelia.ddy.ui.ysj.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;

import java.util.List;

public class GroupManagerAdapter extends BaseQuickAdapter<GroupInfo, BaseViewHolder> {

    public GroupManagerAdapter(List<GroupInfo> data) {
        super(R.layout.item_recyler_order_group, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupInfo item) {

        // The default group (ID 0) cannot be edited or deleted
        boolean showIcon = item.GroupID != 0;

        // The count is suffixed with 项, so 5 orders show as "5项". The button clicks reach the
        // adapter's child click listener, and they stay registered even when the buttons are
        // hidden.
        helper.setText(R.id.self_checked_tv, item.GroupName)
                .setText(R.id.itemNum, item.OrderCount + "项")
                .setVisible(R.id.itemBtnEdit, showIcon)
                .setVisible(R.id.itemBtnDelete, showIcon)
                .addOnClickListener(R.id.itemBtnEdit)
                .addOnClickListener(R.id.itemBtnDelete);
    }
}
