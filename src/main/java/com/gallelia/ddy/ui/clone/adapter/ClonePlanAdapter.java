/*
 * Binds clone plans into a list with three view types: types 0 and 2 use an empty-slot layout and
 * type 1 the full plan card. Every row gets a number, the remaining-time text and a red or blue
 * badge. Type 0 also reports taps on its add button. Every other type fills in name, creation
 * time, size, source order, model, IMEI and a busy overlay, and reports taps on its edit, delete,
 * phone and cancel controls through the adapter's child-click listener.
 */
package com.gallelia.ddy.ui.clone.adapter;

import android.content.res.Resources;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddy.thirdlib.lib_hwobs.DownloadUtil;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.utils.UIUtils;
import com.gallelia.ddy.ui.clone.bean.response.ClonePlanResponse;

public class ClonePlanAdapter extends BaseMultiItemQuickAdapter<ClonePlanResponse, BaseViewHolder> {

    public ClonePlanAdapter() {
        super(null);
        addItemType(2, R.layout.item_clone_manager_empty);
        addItemType(0, R.layout.item_clone_manager_empty);
        addItemType(1, R.layout.item_clone_manager);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClonePlanResponse item) {
        Resources resources = helper.itemView.getResources();
        // Rows are numbered from one, so position 0 reads "1"; IsExprieRemind turns the badge red
        // instead of blue.
        helper.setText(R.id.text_clone_id, String.valueOf(helper.getLayoutPosition() + 1))
                .setText(R.id.text_clone_remain, String.format(resources.getString(R.string.clone_manager_remain), item.SurplusTime))
                .setBackgroundRes(R.id.view_clone_back, item.IsExprieRemind ? R.drawable.bg_clone_project_num_red : R.drawable.bg_clone_project_num_blue);
        switch (helper.getItemViewType()) {
            case 0:
                helper.addOnClickListener(R.id.text_clone_add);
                break;
            default:
                // A zero FileSize leaves the size line empty rather than formatting a size.
                helper.setText(R.id.text_clone_name, item.PlanName)
                        .setText(R.id.text_clone_create_time, String.format(resources.getString(R.string.clone_manager_create), item.CreateTime))
                        .setText(R.id.text_clone_size, item.FileSize > 0 ? String.format(resources.getString(R.string.clone_manager_size), DownloadUtil.convertFileSize(item.FileSize)) : "");
                // The displayed order id is composed from OrderId, prefix and suffix; a non-empty
                // remark is shown ahead of it.
                String orderID = UIUtils.setCardTypName(item.OrderId, item.OrderIdPrefix, item.OrderIdSuffix, "", null);
                helper.setText(R.id.text_clone_from, TextUtils.isEmpty(item.OrderRemark)
                                ? String.format(resources.getString(R.string.clone_manager_from), orderID)
                                : String.format(resources.getString(R.string.clone_manager_from_remark), item.OrderRemark, orderID)
                        );
                helper.setText(R.id.text_clone_model, TextUtils.isEmpty(item.DeviceModel)
                        ? resources.getString(R.string.clone_manager_no_model)
                        : String.format(resources.getString(R.string.clone_manager_model), item.DeviceModel));
                // Only whether an IMEI exists is shown, not its value.
                helper.setText(R.id.text_clone_imei, resources.getString(TextUtils.isEmpty(item.DeviceIMEI) ? R.string.clone_manager_no_imei : R.string.clone_manager_imei));
                // setGone shows a view when its flag is true: the busy overlay appears for Status
                // 1 or 2, the cancel button only for 1, and the tip reads as creating for 1 and as
                // cancelling otherwise.
                helper.setGone(R.id.view_clone_doing, item.Status == 1 || item.Status == 2);
                helper.setGone(R.id.text_create_cancel, item.Status == 1);
                helper.setText(R.id.text_doing_tip, item.Status == 1 ? R.string.clone_project_clone_loading_create : R.string.clone_create_cancel);
                helper.addOnClickListener(R.id.image_clone_name_edit);
                helper.addOnClickListener(R.id.text_clone_delete);
                helper.addOnClickListener(R.id.text_clone_phone);
                helper.addOnClickListener(R.id.text_create_cancel);
                break;
        }
    }
}
