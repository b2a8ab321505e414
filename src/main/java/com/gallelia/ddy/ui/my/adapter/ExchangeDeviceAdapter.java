/*
 * Single-choice device list for redeeming a code. Tapping a row stores that order and redraws
 * every row, so only the stored object shows checked. Loading a new list clears the choice, and
 * the caller reads it through getSelectedItem. A row with OrderId 0 is drawn as the new-device
 * option, without an icon or card name.
 */
package com.gallelia.ddy.ui.my.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.login.bean.respone.DeviceTypeInfo;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.List;

/**
 * 卡码兑换-选择设备列表适配器（单选）
 * OrderId为0的空白项表示兑换为新设备
 */
public class ExchangeDeviceAdapter extends BaseQuickAdapter<OrderInfoRespone, BaseViewHolder> {

    /**
     * 选中的项，null表示未选
     */
    private OrderInfoRespone mSelectedItem;

    public ExchangeDeviceAdapter() {
        super(R.layout.item_exchange_device);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The selection is kept by reference. convert compares with ==, so an equal but
                // distinct instance would not appear checked.
                mSelectedItem = getItem(position);
                // A full refresh is needed so that the previously checked row is redrawn as
                // unchecked.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setNewData(@Nullable List<OrderInfoRespone> data) {
        // 列表更换后清除选中
        mSelectedItem = null;
        // Clearing the selection first stops a choice from the old list from carrying over to the
        // new one.
        super.setNewData(data);
    }

    /**
     * @return 选中的设备，未选时为null
     */
    public OrderInfoRespone getSelectedItem() {
        return mSelectedItem;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfoRespone item) {
        boolean isNew = item.OrderId == 0;
        helper.setChecked(R.id.item_exchange_device_check, item == mSelectedItem)
                .setGone(R.id.item_exchange_device_img, !isNew)
                .setGone(R.id.item_exchange_device_card, !isNew);
        if (isNew) {
            helper.setText(R.id.item_exchange_device_name, mContext.getString(R.string.exchange_new_device));
            return;
        }
        // 编号前缀为空时用"V-"，如 V-123
        String orderId = (TextUtils.isEmpty(item.OrderIdPrefix) ? "V-" : item.OrderIdPrefix) + item.OrderId
                + (TextUtils.isEmpty(item.OrderIdSuffix) ? "" : item.OrderIdSuffix);
        // With a remark the name reads like "Office(V-123)"; without one it is just "V-123".
        helper.setText(R.id.item_exchange_device_name, TextUtils.isEmpty(item.OrderRemark) ? orderId : item.OrderRemark + "(" + orderId + ")");
        DeviceTypeInfo deviceTypeInfo = PresetManger.getInstance().getDeviceTypeInfo(item.MonthCardType);
        if (deviceTypeInfo != null) {
            helper.setText(R.id.item_exchange_device_card, deviceTypeInfo.CardName);
            GlideManager.glide(mContext, (ImageView) helper.getView(R.id.item_exchange_device_img), deviceTypeInfo.CardIcon);
        }
    }
}
