/*
 * Binds each order of a change record with an id label and a colored status, and shows a section
 * title above the first row and wherever an order with status -3 follows one with another status.
 */
package com.gallelia.ddy.ui.change.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.change.bean.RecordOrdersInfo;

import java.util.List;
import java.util.Locale;

public class ChangeHistoryDetailAdapter extends BaseQuickAdapter<RecordOrdersInfo, BaseViewHolder> {

    public ChangeHistoryDetailAdapter(List<RecordOrdersInfo> data) {
        super(R.layout.item_layout_change_history_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordOrdersInfo item) {

        // An empty prefix falls back to "V-" and a remark is wrapped in parentheses; with no
        // prefix, id 42 and no remark the label is "V-42 " with a trailing space.
        helper.setText(R.id.self_checked_tv,
                String.format(Locale.getDefault(), "%s%d %s",
                        TextUtils.isEmpty(item.OrderIdPrefix) ? "V-" : item.OrderIdPrefix,
                        item.OrderId,
                        TextUtils.isEmpty(item.OrderRemark) ? "" : "(".concat(item.OrderRemark).concat(")")));

        //item头部加上标题
        int realPositon = helper.getAdapterPosition() - getHeaderLayoutCount();
        // realPositon is the data index after header views are subtracted; the first row's title
        // names the group of the first order.
        if (realPositon == 0) {
            helper.setText(R.id.itemTitle, item.RecordStatus == -3 ?
                    "未通过审核订单" : "执行订单").setGone(R.id.itemTitle, true);
        } else {
            // Compares with the previous data item, so the failed-review title appears once for
            // each switch into status -3.
            RecordOrdersInfo beforeItem = getItem(realPositon - 1);
            if (beforeItem != null
                    && beforeItem.RecordStatus != -3
                    && item.RecordStatus == -3) {
                helper.setText(R.id.itemTitle, "未通过审核订单").setGone(R.id.itemTitle, true);
            } else {
                helper.setGone(R.id.itemTitle, false);
            }
        }
        TextView tvStatus = helper.getView(R.id.itemStatus);

        switch (item.RecordStatus) {
            case 1:

                tvStatus.setText("换机完成");
                tvStatus.setTextColor(Color.parseColor("#00b124"));

                break;
            case -1:

                tvStatus.setText("换机失败");
                tvStatus.setTextColor(Color.parseColor("#ff5555"));

                break;
            case 0:

                tvStatus.setText("换机中");
                tvStatus.setTextColor(Color.parseColor("#6c6c6c"));

                break;
            case -3:

                tvStatus.setText("未换机");
                tvStatus.setTextColor(Color.parseColor("#6c6c6c"));

                break;
        }
    }
}
