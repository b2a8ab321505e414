/*
 * Shows ExtendInfo entries as left-hand tabs: the row whose layout position equals the stored
 * position is painted white, and every other row grey. Callers pick the tab with setPosition and
 * then rebind the rows, since convert reads the field only while binding.
 */
package com.gallelia.ddy.ui.extend.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddysdk.order.base.bean.ExtendInfo;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;

import java.util.List;

public class ExtendLeftAdapter extends BaseQuickAdapter<ExtendInfo, BaseViewHolder> {
    /**
     * Starts at 0, so the first row is white until setPosition is called.
     */
    private int position;

    public ExtendLeftAdapter(List<ExtendInfo> data) {
        super(R.layout.item_extend_left, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExtendInfo item) {
        if (position == helper.getLayoutPosition()) {
            helper.setBackgroundRes(R.id.extend_left_ll, R.drawable.bg_extend_new_service_buy_left_item_white);
        } else {
            helper.setBackgroundRes(R.id.extend_left_ll, R.drawable.bg_extend_new_service_buy_left_item_grey);
        }
        helper.setText(R.id.extend_left_tv,item.ServiceName);
        GlideManager.glide(mContext, (ImageView) helper.getView(R.id.extend_left_iv), item.ServeicIcon2);
    }

    public void setPosition(int position){
        this.position = position;
    }
}
