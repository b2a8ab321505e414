/*
 * Shows orders for batch management through the hooks of CYJHRecyclerAdapter. onCreateView
 * inflates the row layout, createViewHolder wraps it in ItemDeviceBatchManageActivityRcyView, and
 * onMyBindViewHolder binds an element of the data list passed in. Each row receives the checkbox
 * callback given at construction, plus the item click listener that may be set later, as stored at
 * bind time.
 */
package com.gallelia.ddy.ui.ysj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.widget.adapter.CYJHRecyclerAdapter;
import com.gallelia.ddy.ui.ysj.inf.BatchManageCkbCallBack;
import com.gallelia.ddy.ui.ysj.inf.OnRecyclerViewItemClickListener;
import com.gallelia.ddy.ui.ysj.view.ItemDeviceBatchManageActivityRcyView;

import java.util.List;

public class DeviceBatchManageActivityAdapter extends CYJHRecyclerAdapter {
    private BatchManageCkbCallBack mBatchManageCkbCallBack;
    private Context mContext;
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

    public DeviceBatchManageActivityAdapter(Context context, BatchManageCkbCallBack batchManageCkbCallBack) {
        super(context);
        this.mContext = context;
        this.mBatchManageCkbCallBack = batchManageCkbCallBack;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }


    @Override
    public View onCreateView(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, because the RecyclerView
        // attaches row views itself.
        return LayoutInflater.from(mContext).inflate(R.layout.item_device_batch_manage_activity_rcy_view, parent, false);
    }

    /**
     * Every element of data must be an OrderInfoRespone, or the cast throws ClassCastException
     * when the row is bound.
     */
    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder holder, int position, List data) {
        ((ItemDeviceBatchManageActivityRcyView) holder).swapData((OrderInfoRespone) data.get(position), mBatchManageCkbCallBack, mOnRecyclerViewItemClickListener,position);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        // The holder gets the adapter's context rather than the parent's.
        return new ItemDeviceBatchManageActivityRcyView(view,mContext);
    }
}
