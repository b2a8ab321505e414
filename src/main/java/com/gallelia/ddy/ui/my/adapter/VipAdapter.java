/*
 * Shows membership rights as icon-and-name cells, and shows a fixed more-rights cell for entries
 * marked as more.
 */
package com.gallelia.ddy.ui.my.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.login.bean.respone.UserRight;

import java.util.List;

public class VipAdapter extends BaseQuickAdapter<UserRight, BaseViewHolder> {
    public VipAdapter(List<UserRight> data) {
        super(R.layout.item_vip, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserRight item) {
        // A more entry ignores its own name and images and uses a fixed label and a local drawable
        // instead.
        if (item.isMore()) {
            helper.setText(R.id.vip_item_name, "更多权益");
            GlideManager.glide(mContext, (ImageView) (helper.getView(R.id.vip_item_iv)), R.drawable.ic_person_center_level_more);
        } else {
            helper.setText(R.id.vip_item_name, item.getRightsName());
            // Unlocked rights load the regular image; locked rights load the grey variant.
            if (item.isIsUnlock()) {
                GlideManager.glide(mContext, (ImageView) (helper.getView(R.id.vip_item_iv)), item.getRightsImg());
            } else {
                GlideManager.glide(mContext, (ImageView) (helper.getView(R.id.vip_item_iv)), item.getRightsImgGrey());
            }
        }
    }
}
