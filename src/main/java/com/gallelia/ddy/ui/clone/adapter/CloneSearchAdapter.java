/*
 * Binds device search results in the clone device picker to rows that show the card type,
 * remaining time, order id or remark, and a checkbox that reflects each item's selected flag.
 */
package com.gallelia.ddy.ui.clone.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.utils.UIUtils;
import com.zalrezo.ddysdk.order.base.bean.business.SelectDeviceOrderResponse;

/**
 * 迁移选择云机时的搜索结果，行样式与分组列表中的云机相同；勾选由弹窗的点击回调处理
 */
public class CloneSearchAdapter extends BaseQuickAdapter<SelectDeviceOrderResponse, BaseViewHolder> {

    public CloneSearchAdapter() {
        super(R.layout.item_clone_select_phone);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectDeviceOrderResponse item) {
        TextView orderID = helper.getView(R.id.text_order_id);
        helper.setText(R.id.text_order_remain, mContext.getString(R.string.residue_time_str, UIUtils.getOrderRemainTime(item)));
        UIUtils.setCardTypView(item, (ImageView) helper.getView(R.id.image_card_type), (TextView) helper.getView(R.id.text_card_name), orderID, false);
        // 有备注时显示备注
        if (!TextUtils.isEmpty(item.OrderRemark)) {
            // This runs after setCardTypView, which receives the same id view, so a non-empty
            // remark overrides whatever that call wrote there.
            orderID.setText(item.OrderRemark);
        }
        // The checkbox only mirrors bSelected; toggling the selection is left to the dialog's
        // click handler.
        helper.setChecked(R.id.check_clone_select, item.bSelected);
    }
}
