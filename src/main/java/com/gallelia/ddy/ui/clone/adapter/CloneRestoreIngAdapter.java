/*
 * Shows in-progress restore tasks with source plan, counts, size, source order, device model and a
 * progress bar. expandedTasks holds the TaskIds of open rows; convert reads it on every bind, and
 * extendDetail changes it and redraws. Taps on more, less and cancel go to the child-click
 * listener, whose handler calls extendDetail.
 */
package com.gallelia.ddy.ui.clone.adapter;

import android.content.res.Resources;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddy.thirdlib.lib_hwobs.DownloadUtil;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.utils.UIUtils;
import com.gallelia.ddy.ui.clone.bean.response.CloneRestoreLogResponse;

import java.util.HashSet;

public class CloneRestoreIngAdapter extends BaseQuickAdapter<CloneRestoreLogResponse, BaseViewHolder> {

    /**
     * Keyed by TaskId rather than position, so an expanded row stays open when views are recycled
     * or the same tasks reload.
     */
    private HashSet<String> expandedTasks;

    public CloneRestoreIngAdapter() {
        super(R.layout.item_clone_doing);
        expandedTasks = new HashSet<>();
    }

    @Override
    protected void convert(BaseViewHolder helper, CloneRestoreLogResponse item) {
        boolean expand = expandedTasks.contains(item.TaskId);
        String orderID = UIUtils.setCardTypName(item.SourceOrderId, item.OrderIdPrefix, item.OrderIdSuffix, "", null);
        Resources resources = helper.itemView.getResources();
        // Finished work is SuccessCount plus FailCount, shown against TotalCount, and the bar
        // takes the truncated percentage: 3 finished of 8 gives 300 / 8 = 37. Expanded rows show
        // the less button and detail block; collapsed rows show only the more button.
        helper.setText(R.id.text_clone_ing_name, item.TaskName)
                .setText(R.id.text_clone_ing_from, String.format(resources.getString(R.string.clone_restore_from_name), item.SourcePlanName))
                .setText(R.id.text_clone_ing_count, String.format(resources.getString(R.string.clone_restore_count), item.TotalCount))
                .setText(R.id.text_clone_ing_size, String.format(resources.getString(R.string.clone_restore_size), DownloadUtil.convertFileSize(item.FileSize)))
                .setText(R.id.text_clone_ing_order_from, TextUtils.isEmpty(item.SourceOrderRemark)
                                ? String.format(resources.getString(R.string.clone_restore_from_order), orderID)
                                : String.format(resources.getString(R.string.clone_restore_from_order_remark), item.SourceOrderRemark, orderID)
                )
                .setText(R.id.text_clone_ing_create_date, String.format(resources.getString(R.string.clone_restore_create_time), item.CreateTime))
                .setText(R.id.text_clone_ing_model, TextUtils.isEmpty(item.DeviceModel)
                        ? resources.getString(R.string.clone_manager_no_model)
                        : String.format(resources.getString(R.string.clone_manager_model), item.DeviceModel))
                .setText(R.id.text_clone_ing_imei, resources.getString(TextUtils.isEmpty(item.DeviceIMEI) ? R.string.clone_manager_no_imei : R.string.clone_manager_imei))
                .setText(R.id.progress_clone_ing_percent, String.format(mContext.getString(R.string.clone_restore_progress), item.SuccessCount + item.FailCount, item.TotalCount))
                .setProgress(R.id.progress_clone_ing, (item.SuccessCount + item.FailCount) * 100 / item.TotalCount)
                .setGone(R.id.text_clone_ing_less, expand)
                .setGone(R.id.text_clone_ing_more, !expand)
                .setGone(R.id.view_clone_ing_more, expand)
                .addOnClickListener(R.id.text_clone_ing_less)
                .addOnClickListener(R.id.text_clone_ing_more)
                .addOnClickListener(R.id.text_clone_ing_cancel);
    }

    /**
     * The set ignores duplicate adds and absent removals; rebinding every row lets the affected
     * task's row pick up its new state.
     */
    public void extendDetail(String taskId, int position, boolean expand) {
        if (expand) {
            expandedTasks.add(taskId);
        } else {
            expandedTasks.remove(taskId);
        }
        notifyDataSetChanged();
    }
}
