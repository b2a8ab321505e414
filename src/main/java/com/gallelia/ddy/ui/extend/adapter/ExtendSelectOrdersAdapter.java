/*
 * Binds ExtendOrderInfo orders to checkable rows. The label joins prefix, number and suffix; the
 * card name, name color and sub icon come from PresetManger by CardType; and the check box mirrors
 * IsSelected. The fromCode fixed at construction picks whether the time line shows the expiry or
 * the status text.
 */
package com.gallelia.ddy.ui.extend.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.extend.bean.response.ExtendOrderInfo;
import com.gallelia.ddy.ui.login.bean.respone.DeviceTypeInfo;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.List;

/**
 * 额外服务购买页面对应的订单列表
 */
public class ExtendSelectOrdersAdapter extends BaseQuickAdapter<ExtendOrderInfo, BaseViewHolder> {

    /**
     * Only a value equal to FROM_RECHARGE (1) shows ExprieTime; every other value shows Status.
     */
    private final int fromCode;
    private final int FROM_RECHARGE = 1;

    public ExtendSelectOrdersAdapter(int fromCode, List<ExtendOrderInfo> data) {
        super(R.layout.item_extend_select_order, data);
        this.fromCode = fromCode;
    }

    @Override
    protected void convert(BaseViewHolder holder, ExtendOrderInfo order) {

        DeviceTypeInfo deviceTypeInfo = PresetManger.getInstance().getDeviceTypeInfo(order.CardType);

        // A null prefix or suffix becomes an empty string, so prefix null, OrderId 42 and suffix
        // "B" give "42B". NameColor goes through Color.parseColor, which throws on a malformed
        // color string.
        holder.setText(R.id.select_add_devices_item_text, (order.OrderIdPrefix == null ? "" : order.OrderIdPrefix) + order.OrderId + (order.OrderIdSuffix == null ? "" : order.OrderIdSuffix))
                .setText(R.id.select_add_devices_item_name_text, deviceTypeInfo.CardName)
                .setTextColor(R.id.select_add_devices_item_name_text, Color.parseColor(deviceTypeInfo.NameColor))
                .setChecked(R.id.item_check, order.IsSelected);

        if (fromCode == FROM_RECHARGE) {
            holder.setText(R.id.select_add_devices_item_time, order.ExprieTime);
        } else {
            holder.setText(R.id.select_add_devices_item_time, order.Status);
        }

        GlideManager.glide(mContext, (ImageView) holder.getView(R.id.select_add_devices_item_img), deviceTypeInfo.SubIcon);
    }
}
