/*
 * Binds GroupInfo entries into a RecyclerView of ItemOrderListMobilePacketDialogRcyView rows.
 * Unlike the other group adapters, it also passes the adapter's context into each bind, along with
 * the entry, the click listener and the position.
 */
package com.gallelia.ddy.ui.ysj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.ui.ysj.bean.GroupInfo;
import com.gallelia.ddy.ui.ysj.inf.OnRecyclerViewItemClickListener;
import com.gallelia.ddy.ui.ysj.view.ItemOrderListMobilePacketDialogRcyView;

import java.util.List;

/**
 * 分组列表
 */
public class OrderListMobilePacketDialogAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference and required to be non-null, because getItemCount reads its size directly.
     */
    private List<GroupInfo> mDeviceGroupInfos;
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;
    private Context mContext;

    public OrderListMobilePacketDialogAdapter(Context context, List<GroupInfo> deviceGroupInfos) {
        this.mContext = context;
        this.mDeviceGroupInfos = deviceGroupInfos;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemOrderListMobilePacketDialogRcyView(LayoutInflater.from(mContext), viewGroup);
    }

    /**
     * Rows receive the listener stored at bind time, so a listener set later reaches only rows
     * bound afterwards.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((ItemOrderListMobilePacketDialogRcyView) viewHolder).swapData(mContext, mDeviceGroupInfos.get(i), mOnRecyclerViewItemClickListener, i);
    }

    @Override
    public int getItemCount() {
        return mDeviceGroupInfos.size();
    }

}
