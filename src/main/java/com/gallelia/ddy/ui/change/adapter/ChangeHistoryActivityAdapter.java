/*
 * Binds one row per device-change record with pass and fail counts, total, time and a
 * per-card-type summary, and registers the delete and view buttons so their clicks reach the host
 * through the adapter's child click callback.
 */
package com.gallelia.ddy.ui.change.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.change.bean.ChangeDeviceRecordInfo;

import java.util.List;
import java.util.Locale;

public class ChangeHistoryActivityAdapter extends BaseQuickAdapter<ChangeDeviceRecordInfo, BaseViewHolder> {

    public ChangeHistoryActivityAdapter(List<ChangeDeviceRecordInfo> data) {
        super(R.layout.item_layout_change_device_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChangeDeviceRecordInfo item) {

        // Pass and fail counts are recomputed from the orders on each bind, while the total uses
        // the stored OrderNum.
        helper.setText(R.id.passNumTV, String.format(Locale.getDefault(), "通过(%d)", item.getPassCount()));
        helper.setText(R.id.unPassNumTV, String.format(Locale.getDefault(), "未通过(%d)", item.getUnPassCount()));

        helper.setText(R.id.itemTotal, String.format(Locale.getDefault(), "合计:%d台", item.OrderNum))
                .setText(R.id.self_checked_tv, item.ChangeTime)
                .setText(R.id.itemSubTitle, item.contactCardTypeNum())
                .addOnClickListener(R.id.deleteBtn)
                .addOnClickListener(R.id.lookUpBtn);

        boolean isSystem = item.isChangeSystem();

        helper.setImageResource(R.id.itemIcon, isSystem ? R.drawable.ic_exchange_system : R.drawable.ic_exchange_personal);
        // setGone takes a visible flag, so the description bar shows only for system-chosen
        // records.
        helper.setGone(R.id.itemDescBar, isSystem);
    }
}
