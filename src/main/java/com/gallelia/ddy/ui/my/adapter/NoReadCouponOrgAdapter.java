/*
 * Binds the same unread-coupon fields as the plain coupon adapter, but with an item layout that
 * also holds a use button. Taps on that button are registered as child clicks, so they reach the
 * adapter's item-child click listener along with the row position.
 */
package com.gallelia.ddy.ui.my.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.my.bean.response.NoReadCouponResponeInfo;

public class NoReadCouponOrgAdapter extends BaseQuickAdapter<NoReadCouponResponeInfo.DatasBean, BaseViewHolder> {
    public NoReadCouponOrgAdapter() {
        super(R.layout.item_coupon_info_org);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoReadCouponResponeInfo.DatasBean item) {
        TextView dataText = helper.getView(R.id.pop_coupon_item_info_title);
        TextView useTimeText = helper.getView(R.id.pop_coupon_item_use_time);
        TextView usePricetText = helper.getView(R.id.pop_coupon_item_use_price);
        TextView uselongText = helper.getView(R.id.pop_coupon_item_use_long_text);
        TextView usefulttimeText = helper.getView(R.id.pop_coupon_item_useful_time);
        TextView priceText = helper.getView(R.id.pop_coupon_price_num);
        TextView useText = helper.getView(R.id.pop_coupon_use_btn);
        dataText.setText(item.BatchName);
        // Every optional row sets its visibility in both branches, so a recycled row does not
        // carry over the previous coupon's state.
        if (TextUtils.isEmpty(item.UsableBTStr)) {
            useTimeText.setVisibility(View.GONE);
        } else {
            useTimeText.setText(String.format(useTimeText.getResources().getString(R.string.format_use_time), item.UsableBTStr, item.UsableETStr));
            useTimeText.setVisibility(View.VISIBLE);

        }
        // Only a positive trigger amount shows the threshold row; zero hides it.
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
        // The expiry text is always set, even when the use-time row above is hidden.
        usefulttimeText.setText(String.format(useTimeText.getResources().getString(R.string.format_useful_time), item.UsableETFullStr));
        // CardType 2 is formatted as a percent-off value; every other type, including unknown
        // ones, falls back to the price format.
        if (item.CardType == 2) {
            priceText.setText(String.format(useTimeText.getResources().getString(R.string.format_percent_off), String.valueOf(item.Discount)));
        } else {
            priceText.setText(String.format(useTimeText.getResources().getString(R.string.format_price_num), String.valueOf(item.Discount)));
        }
        // The registration is repeated on each bind, so recycled rows keep their use button wired.
        helper.addOnClickListener(R.id.pop_coupon_use_btn);
    }
}
