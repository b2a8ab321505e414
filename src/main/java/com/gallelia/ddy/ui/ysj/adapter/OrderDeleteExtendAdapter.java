/*
 * Lists a device's extended services. Each row shows the service name and a localized
 * remaining-time label followed by the ExpireTime value; the data is supplied later through the
 * base adapter.
 */
package com.gallelia.ddy.ui.ysj.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddysdk.order.base.bean.DeviceExServiceInfo;
import com.zalrezo.ddyun.R;

public class OrderDeleteExtendAdapter extends BaseQuickAdapter<DeviceExServiceInfo, BaseViewHolder> {

    public OrderDeleteExtendAdapter() {
        super(R.layout.item_home_card_extend);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceExServiceInfo item) {
        helper.setText(R.id.index_phone_data_save_item_text, item.ServiceName);
        // ExpireTime is concatenated as is, without formatting; mContext is the context
        // BaseQuickAdapter holds.
        helper.setText(R.id.index_phone_data_save_item_text_time, mContext.getString(R.string.extend_remaining_time) + item.ExpireTime);
    }
}
