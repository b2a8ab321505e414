/*
 * Binds each RepListBean product to an item_extend_top row exactly as ExtendMainAdapter does for
 * its own layout, so the two must be changed together to keep product rows alike. The tip's
 * visibility follows whether SubIco is non-empty, and the same string becomes its text.
 */
package com.gallelia.ddy.ui.extend.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddy.base.util.StringUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.extend.bean.response.RepDDYComponentProduct;

import java.util.List;

public class ExtendTopAdapter extends BaseQuickAdapter<RepDDYComponentProduct.RepListBean, BaseViewHolder> {

    public ExtendTopAdapter(List<RepDDYComponentProduct.RepListBean> data) {
        super(R.layout.item_extend_top, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RepDDYComponentProduct.RepListBean item) {
        GlideManager.glide(mContext, (ImageView) helper.getView(R.id.extend_top_iv), item.getProductIco());
        helper.setText(R.id.extend_top_name, item.getProductName())
                .setText(R.id.extend_top_msg, item.getProductDesc())
                .setGone(R.id.extend_top_tip, !StringUtils.isEmpty(item.getSubIco()))
                .setText(R.id.extend_top_tip, item.getSubIco());
    }
}
