/*
 * Lists groups by name and highlights the row whose GroupID equals the group ID held by the
 * OrderManager singleton. That ID is read on each bind, so after it changes, the list needs a
 * refresh to move the highlight.
 */
package com.gallelia.ddy.ui.ysj.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddy.base.util.SpanUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;

import java.util.List;

public class LiveGroupAdapter extends BaseQuickAdapter<GroupInfo, BaseViewHolder> {

    public LiveGroupAdapter(List<GroupInfo> data) {
        super(R.layout.item_live_group, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupInfo item) {
        TextView groupName = helper.getView(R.id.text_group_name);
        // The matching row gets orange text with a leading icon and a 4dp gap built by SpanUtils.
        // Other rows get plain white text. Both branches set text and colour because recycled rows
        // may carry the other style.
        if (item.GroupID == OrderManager.getInstance().GroupId) {
            groupName.setTextColor(Color.parseColor("#ff9900"));
            SpanUtils.with(groupName)
                    .appendImage(R.drawable.ic_my_all_service_item, 2)
                    .appendSpace(ConvertUtils.dp2px(4F))
                    .append(item.GroupName)
                    .create();
        } else {
            groupName.setText(item.GroupName);
            groupName.setTextColor(Color.WHITE);
        }
    }
}
