/*
 * Binds batch install device entries into a grid, one text label per device. The constructor flag
 * picks the success or failed item layout, and HistoryEListViewAdapter creates one adapter of each
 * kind.
 */
package com.gallelia.ddy.ui.manage.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.manage.bean.response.BatchInstallLogResponeInfo;

public class InstallHistoryDeviceAdapter extends BaseQuickAdapter<BatchInstallLogResponeInfo.InstallLogBean,
        BaseViewHolder> {

    private boolean bSuccessData;

    public InstallHistoryDeviceAdapter(boolean isSuccessData) {
        // The flag only chooses the layout handed to the base adapter, so both layouts must
        // contain the device text view that convert looks up.
        super(isSuccessData ? R.layout.item_install_device_success : R.layout.item_install_device_failed);
        this.bSuccessData = isSuccessData;
    }

    @Override
    protected void convert(BaseViewHolder holder, BatchInstallLogResponeInfo.InstallLogBean installLogBean) {
        TextView tvDevice = holder.getView(R.id.manage_upload_apply_detail_devices);
        // Label is prefix + order ID + suffix, an empty prefix or suffix adding nothing. For
        // example, prefix "A", ID 12 and an empty suffix give "A12".
        tvDevice.setText((TextUtils.isEmpty(installLogBean.getOrderIdPrefix()) ? "" : installLogBean.getOrderIdPrefix()) + String.valueOf(installLogBean.getOrderID())
                + (TextUtils.isEmpty(installLogBean.getOrderIdSuffix()) ? "" : installLogBean.getOrderIdSuffix()));
    }
}
