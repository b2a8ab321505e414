/*
 * Lists ExtendDeviceInfo entries, each wrapping an order read through getInfo. A row shows the
 * card icon looked up in PresetManger by MonthCardType, a label that is either the order remark or
 * a built order id, and the remaining service time from getTime.
 */
package com.gallelia.ddy.ui.extend.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddy.base.util.StringUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.extend.bean.ExtendDeviceInfo;
import com.gallelia.ddy.ui.login.bean.respone.DeviceTypeInfo;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.List;

public class ExtendRightAdapter extends BaseQuickAdapter<ExtendDeviceInfo, BaseViewHolder> {

    public ExtendRightAdapter(List<ExtendDeviceInfo> data) {
        super(R.layout.item_extend_right, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExtendDeviceInfo item) {
        // The lookup result is used without a null check, so every MonthCardType that reaches this
        // list must exist in PresetManger's table.
        DeviceTypeInfo deviceTypeInfoExtend = PresetManger.getInstance().getDeviceTypeInfo(item.getInfo().MonthCardType);
        GlideManager.glide(mContext, (ImageView) helper.getView(R.id.extend_right_iv), deviceTypeInfoExtend.CardIcon);

        String idOrRemark;
        // A non-empty remark wins; otherwise the id joins prefix, number and suffix. Only a null
        // prefix gets the "V- " default: prefix null, OrderId 123 and suffix "-A" give "V- 123-A",
        // while prefix "" gives just "123-A".
        if (StringUtils.isEmpty(item.getInfo().OrderRemark)) {
            String prefix = item.getInfo().OrderIdPrefix == null ? "V- " + item.getInfo().OrderId : item.getInfo().OrderIdPrefix + item.getInfo().OrderId;
            String suffix = TextUtils.isEmpty(item.getInfo().OrderIdSuffix) ? "" : item.getInfo().OrderIdSuffix;
            idOrRemark = prefix + suffix;
        } else {
            idOrRemark = item.getInfo().OrderRemark;
        }

        helper.setText(R.id.extend_right_time, "服务剩余:" + item.getTime())
                .setText(R.id.extend_right_name, idOrRemark);
    }
}
