/*
 * Shows orders as quick-access rows with a display name, the card name and icon looked up from
 * PresetManger by MonthCardType, the remaining time and a checkbox mirroring item.isCheck. The
 * more button is hidden for orders whose ID is stored in the quick_access_common preference array.
 */
package com.gallelia.ddy.ui.ysj.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddy.base.util.StringUtils;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.tools.utils.UIUtils;
import com.gallelia.ddy.ui.login.bean.respone.DeviceTypeInfo;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.List;

public class QuickAccessAdapter extends BaseQuickAdapter<OrderInfoRespone, BaseViewHolder> {

    public QuickAccessAdapter(List<OrderInfoRespone> data) {
        super(R.layout.item_quick_access, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfoRespone item) {
        // The remark is used when it is non-empty; otherwise the ID and phone name are combined,
        // so OrderId 123 with PhoneName A shows "123(A)".
        String phoneName = StringUtils.isEmpty(item.OrderRemark) ? item.OrderId + "(" + item.PhoneName + ")" : item.OrderRemark;
        // Must not be null, since CardName and CardIcon are read without a check.
        DeviceTypeInfo deviceTypeInfo = PresetManger.getInstance().getDeviceTypeInfo(item.MonthCardType);

        helper.setText(R.id.quick_name, phoneName)
                .setText(R.id.quick_vip, deviceTypeInfo.CardName)
                .setText(R.id.quick_time, mContext.getString(R.string.residue_time_str, UIUtils.getOrderRemainTime(item)))
                .setChecked(R.id.quick_cb, item.isCheck);
        // The preference array is read on every bind, and the order ID is compared as a string.
        // The setGone call with true hides the more button, and the one with false shows it.
        if (SharepreferenceUtils.getArray("quick_access_common").contains("" + item.OrderId)) {
            helper.setGone(R.id.quick_more, true);
        } else {
            helper.setGone(R.id.quick_more, false);
        }
        GlideManager.glideOriginal(mContext, (ImageView) helper.getView(R.id.quick_iv), deviceTypeInfo.CardIcon);
    }
}
