/*
 * Binds each order in the device selection list with its remaining time, remark, id label,
 * card-type name, color and icon from the preset types, and a used flag from stored preferences.
 * Checkbox clicks go to the host through the child click callback; beyondLimitSize lets the host
 * disable unselected rows once the selection cap is reached.
 */
package com.gallelia.ddy.ui.change.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.tools.utils.UIUtils;
import com.gallelia.ddy.ui.login.bean.respone.DeviceTypeInfo;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.List;

public class SelectDeviceActivityAdapter extends BaseQuickAdapter<OrderInfoRespone, BaseViewHolder> {

    private boolean isBeyondLimitSize;

    public SelectDeviceActivityAdapter(List<OrderInfoRespone> data) {
        super(R.layout.item_recycler_select_device, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfoRespone item) {

        helper.setText(R.id.orderLeaveTime, mContext.getString(R.string.residue_time_str, UIUtils.getOrderRemainTime(item)));
        helper.setText(
                R.id.item_recycle_device_manage_activity_txt_order_remark,
                TextUtils.isEmpty(item.OrderRemark) ? "" : item.OrderRemark);

        TextView tvOrderId = helper.itemView
                .findViewById(R.id.item_recycle_device_manage_activity_txt_order_id);
        // Here the fallback prefix is "V- " with a space; an empty prefix, id 42, no suffix and
        // phone name P give "V- 42(P)".
        String OrderIdPrefix = TextUtils.isEmpty(item.OrderIdPrefix) ? "V- " + item.OrderId
                : item.OrderIdPrefix + item.OrderId;
        tvOrderId.setText(OrderIdPrefix
                + (!TextUtils.isEmpty(item.OrderIdSuffix) ? item.OrderIdSuffix : "")
                + "(" + item.PhoneName + ")");
        helper.addOnClickListener(R.id.item_recycle_device_manage_activity_ckb_on_off);

        CheckBox mCheckBox = helper.itemView
                .findViewById(R.id.item_recycle_device_manage_activity_ckb_on_off);

        // Both states are reset before deciding; locked orders are always enabled and checked,
        // others are enabled only while the limit is not reached.
        mCheckBox.setEnabled(false);
        mCheckBox.setChecked(false);
        if (item.IsLock) {  // 是否处于锁定(选中)的状态
            mCheckBox.setEnabled(true);
            mCheckBox.setChecked(true);
        } else {
            mCheckBox.setEnabled(!isBeyondLimitSize);
        }

        DeviceTypeInfo deviceTypeInfo = PresetManger.getInstance().getDeviceTypeInfo(item.MonthCardType);
        helper.setText(R.id.item_recycle_device_manage_activity_txt, deviceTypeInfo.CardName);
        // NameColor must be a color string that Color.parseColor accepts, or binding throws.
        helper.setTextColor(R.id.item_recycle_device_manage_activity_txt, Color.parseColor(deviceTypeInfo.NameColor));

        GlideManager.glide(mContext, (ImageView) helper.getView(R.id.item_recycle_device_manage_activity_img), deviceTypeInfo.SubIcon);
        // The flag shows when this order's id, as a string, is in the stored "quick_access_common"
        // array.
        helper.setGone(R.id.usedFlag, SharepreferenceUtils.getArray("quick_access_common").contains(String.valueOf(item.OrderId)));
    }

    /**
     * 是否已超过最大选中个数
     */
    public void beyondLimitSize(boolean isBeyondLimitSize) {
        // Only stores the flag; rows already bound change after the adapter is refreshed.
        this.isBeyondLimitSize = isBeyondLimitSize;
    }
}
