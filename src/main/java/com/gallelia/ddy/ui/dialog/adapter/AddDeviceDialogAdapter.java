/*
 * Binds each ToolItemInfo to one row of the item_add_device_tool layout, filling the name text,
 * the icon resource and the new badge; the list given to the constructor becomes the adapter's
 * data.
 */
package com.gallelia.ddy.ui.dialog.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.bean.ToolItemInfo;

import java.util.List;

/**
 * 工具箱弹窗的功能列表
 */
public class AddDeviceDialogAdapter extends BaseQuickAdapter<ToolItemInfo, BaseViewHolder> {

    public AddDeviceDialogAdapter(List<ToolItemInfo> data) {
        super(R.layout.item_add_device_tool, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ToolItemInfo item) {
        helper.setText(R.id.tool_item_name, item.name);
        helper.setImageResource(R.id.tool_item_icon, item.iconRes);
        // The flag to setGone means visible, so the badge shows only when isNew is true and is
        // otherwise GONE.
        helper.setGone(R.id.tool_item_new, item.isNew);
    }
}
