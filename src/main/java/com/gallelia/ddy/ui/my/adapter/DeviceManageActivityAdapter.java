/*
 * Binds each order to a device-lock row. It builds the display ID from prefix, number and suffix,
 * and uses the remark as the name when one is set. The checkbox is ticked from the order's lock
 * flag, and the card-type icon comes from the preset configuration.
 */
package com.gallelia.ddy.ui.my.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.login.bean.respone.DeviceTypeInfo;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.List;

/**
 * 设备锁-设备管理列表适配器：勾选状态即订单的IsLock
 */
public class DeviceManageActivityAdapter extends BaseQuickAdapter<OrderInfoRespone, BaseViewHolder> {

    /**
     * The base adapter keeps this list and renders each element with the item_device_manage
     * layout.
     */
    public DeviceManageActivityAdapter(List<OrderInfoRespone> data) {
        super(R.layout.item_device_manage, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfoRespone item) {
        // 编号前缀为空时用"V-"，如 V-123
        String orderId = (TextUtils.isEmpty(item.OrderIdPrefix) ? "V-" : item.OrderIdPrefix) + item.OrderId
                + (TextUtils.isEmpty(item.OrderIdSuffix) ? "" : item.OrderIdSuffix);
        // 有备注时显示备注，否则显示设备编号
        helper.setText(R.id.item_device_manage_txt_name, TextUtils.isEmpty(item.OrderRemark) ? orderId : item.OrderRemark)
                .setText(R.id.item_device_manage_txt_id, orderId)
                .setChecked(R.id.item_device_manage_check, item.IsLock);
        // The icon depends on the preset entry for the card type. When the lookup returns null,
        // the image view is not set in this pass.
        DeviceTypeInfo deviceTypeInfo = PresetManger.getInstance().getDeviceTypeInfo(item.MonthCardType);
        if (deviceTypeInfo != null) {
            GlideManager.glide(mContext, (ImageView) helper.getView(R.id.item_device_manage_img), deviceTypeInfo.CardIcon);
        }
    }
}
