/*
 * Renders a single-choice list of clone plans for purchase: view type 2 rows set only a checkbox,
 * while types 0 and 1 share one detail layout with position, name, size, expiry and checkbox.
 * Tapping any row stores that row's PlanId in selectId and rebinds every row. Each checkbox then
 * compares its own PlanId with selectId, so only rows with the tapped plan's PlanId show checked.
 * getSelectId hands the current choice to the caller.
 */
package com.gallelia.ddy.ui.clone.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddy.thirdlib.lib_hwobs.DownloadUtil;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.clone.bean.response.ClonePlanResponse;

public class CloneBuyAdapter extends BaseMultiItemQuickAdapter<ClonePlanResponse, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Starts at -1, so no row is checked until one is tapped, unless a plan's PlanId is itself -1.
     */
    private long selectId = -1;

    public CloneBuyAdapter() {
        super(null);
        addItemType(2, R.layout.item_clone_buy_head);
        addItemType(0, R.layout.item_clone_buy);
        addItemType(1, R.layout.item_clone_buy);

        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClonePlanResponse item) {
        switch (helper.getItemViewType()) {
            case 2:
                helper.setChecked(R.id.check_clone_select, selectId == item.PlanId);
                break;
            case 0:
            case 1:
            default:
                // Shows the layout position unchanged, so the row at position 3 reads "3"; a zero
                // FileSize gives an empty size label.
                helper.setText(R.id.text_clone_id, String.valueOf(helper.getLayoutPosition()))
                        .setText(R.id.text_clone_name, item.PlanName)
                        .setText(R.id.text_clone_size, item.FileSize > 0 ? DownloadUtil.convertFileSize(item.FileSize) : "")
                        .setText(R.id.text_clone_date, item.ExprieTime)
                        .setChecked(R.id.check_clone_select, selectId == item.PlanId);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rebinding every row is what unchecks the previously chosen row.
        selectId = ((ClonePlanResponse) adapter.getData().get(position)).PlanId;
        notifyDataSetChanged();
    }

    public long getSelectId() {
        return selectId;
    }
}
