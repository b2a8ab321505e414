/*
 * Binds one unread coupon per row of a BaseQuickAdapter list: its name, an optional use-time
 * window, an optional spending threshold, optional limit text, its expiry and its discount value.
 * Each optional row is shown or hidden from the item's fields. The discount uses a percent-off
 * format for CardType 2 and a plain price format otherwise.
 */
package com.gallelia.ddy.ui.my.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.my.bean.response.NoReadCouponResponeInfo;

public class NoReadCouponAdapter extends BaseQuickAdapter<NoReadCouponResponeInfo.DatasBean, BaseViewHolder> {
    public NoReadCouponAdapter() {
        super(R.layout.item_coupon_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoReadCouponResponeInfo.DatasBean item) {
        TextView dataText = helper.getView(R.id.pop_coupon_item_info_title);
        TextView useTimeText = helper.getView(R.id.pop_coupon_item_use_time);
        TextView usePricetText = helper.getView(R.id.pop_coupon_item_use_price);
        TextView uselongText = helper.getView(R.id.pop_coupon_item_use_long_text);
        TextView usefulttimeText = helper.getView(R.id.pop_coupon_item_useful_time);
        TextView priceText = helper.getView(R.id.pop_coupon_price_num);
        dataText.setText(item.BatchName);
        // Each optional row sets its visibility in both branches because rows are recycled, so a
        // row reused from another coupon never keeps that coupon's text or visibility.
        if (TextUtils.isEmpty(item.UsableBTStr)) {
            useTimeText.setVisibility(View.GONE);
        } else {
            // Any view's resources serve for all the format strings here. The window shows only
            // when the begin string is non-empty; the end string is not checked.
            useTimeText.setText(String.format(useTimeText.getResources().getString(R.string.format_use_time), item.UsableBTStr, item.UsableETStr));
            useTimeText.setVisibility(View.VISIBLE);

        }
        // A threshold of zero or below hides the row; any positive amount is shown.
        if (item.TriggerAmount > 0) {
            usePricetText.setText(String.format(useTimeText.getResources().getString(R.string.format_use_price), String.valueOf(item.TriggerAmount)));
            usePricetText.setVisibility(View.VISIBLE);
        } else {
            usePricetText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.LimtDesc)) {
            uselongText.setText(item.LimtDesc);
            uselongText.setVisibility(View.VISIBLE);
        } else {
            uselongText.setVisibility(View.GONE);
        }
        usefulttimeText.setText(String.format(useTimeText.getResources().getString(R.string.format_useful_time), item.UsableETFullStr));
        if (item.CardType == 2) {
            priceText.setText(String.format(useTimeText.getResources().getString(R.string.format_percent_off), String.valueOf(item.Discount)));
        } else {
            priceText.setText(String.format(useTimeText.getResources().getString(R.string.format_price_num), String.valueOf(item.Discount)));
        }
    }
}
