/*
 * Binds each ExtendInfo to one item_extend_activity row. The icon is loaded through GlideManager
 * from ServeicIcon2, and the name and description are set as text. The help and entry views are
 * registered as child click targets, so taps on them reach the child click listener that the
 * owning screen sets on the adapter. The time line is picked from the pay type and the expiry
 * string.
 */
package com.gallelia.ddy.ui.extend.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddy.base.util.StringUtils;
import com.zalrezo.ddysdk.order.base.bean.ExtendInfo;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;

import java.util.List;

public class ExtendActivityAdapter extends BaseQuickAdapter<ExtendInfo, BaseViewHolder> {

    public ExtendActivityAdapter(List<ExtendInfo> data) {
        super(R.layout.item_extend_activity, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExtendInfo item) {
        GlideManager.glide(mContext, (ImageView) helper.getView(R.id.extend_item_iv), item.ServeicIcon2);
        helper.setText(R.id.extend_item_name, item.ServiceName)
                .setText(R.id.extend_item_msg, item.ServiceDesc)
                .addOnClickListener(R.id.extend_item_help)
                .addOnClickListener(R.id.extend_item_in);
        // Pay type 1 shows the expiry only when it is non-empty, and types 2 and 3 show fixed free
        // labels. Any other case clears the time text.
        if (!StringUtils.isEmpty(item.ExpireTime) && item.SeveicePayType == 1) {
            helper.setText(R.id.extend_item_time, "剩余时间:" + item.ExpireTime);
        } else if (item.SeveicePayType == 2) {
            helper.setText(R.id.extend_item_time, "剩余时间:免费");
        } else if (item.SeveicePayType == 3){
            helper.setText(R.id.extend_item_time, "剩余时间:特权免费");
        } else {
            // Rows are recycled, so without this reset a reused row would keep the previous item's
            // time text.
            helper.setText(R.id.extend_item_time, "");
        }
    }
}
