/*
 * Single-choice list of service orders for redeeming a code. A tap stores the tapped bean and
 * redraws all rows, and loading a new list clears the choice. Only the row holding the stored bean
 * is ticked.
 */
package com.gallelia.ddy.ui.my.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.my.bean.response.ServicesOrderListRespone;

import java.util.List;

/**
 * 卡码兑换-选择服务订单列表适配器（单选）
 */
public class ExchangeServiceAdapter extends BaseQuickAdapter<ServicesOrderListRespone.ExtendServiceOrdersBean, BaseViewHolder> {

    /**
     * 选中的项，null表示未选
     */
    private ServicesOrderListRespone.ExtendServiceOrdersBean mSelectedItem;

    public ExchangeServiceAdapter() {
        super(R.layout.item_exchange_service);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The selection is stored by reference, so the == check in convert marks exactly
                // this object.
                mSelectedItem = getItem(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setNewData(@Nullable List<ServicesOrderListRespone.ExtendServiceOrdersBean> data) {
        // 列表更换后清除选中
        mSelectedItem = null;
        super.setNewData(data);
    }

    /**
     * @return 选中的服务订单，未选时为null
     */
    public ServicesOrderListRespone.ExtendServiceOrdersBean getSelectedItem() {
        return mSelectedItem;
    }

    @Override
    protected void convert(BaseViewHolder helper, ServicesOrderListRespone.ExtendServiceOrdersBean item) {
        // Unlike the device list, this row always uses "V-" with no suffix. For example, order 45
        // shows as V-45.
        helper.setText(R.id.item_exchange_service_name, "V-" + item.OrderId)
                .setChecked(R.id.item_exchange_service_check, item == mSelectedItem);
    }
}
