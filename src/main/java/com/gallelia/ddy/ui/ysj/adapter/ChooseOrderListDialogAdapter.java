/*
 * Binds GroupInfo entries into a RecyclerView like the group popup adapter, but also passes a
 * selected group ID to every ItemChooseOrderListDialogRcyView row. Each row therefore gets its
 * entry, the click listener, its position and that selection on each bind.
 */
package com.gallelia.ddy.ui.ysj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.ui.ysj.bean.GroupInfo;
import com.gallelia.ddy.ui.ysj.inf.OnRecyclerViewItemClickListener;
import com.gallelia.ddy.ui.ysj.view.ItemChooseOrderListDialogRcyView;

import java.util.List;

/**
 * 所有分组列表适配器
 */
public class ChooseOrderListDialogAdapter extends RecyclerView.Adapter {

    private List<GroupInfo> mDeviceGroupInfos;
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;
    private Context mContext;
    /**
     * The selected group ID is fixed in the constructor and has no setter, so showing a different
     * selection needs a new adapter.
     */
    private long selectedGroup;

    public ChooseOrderListDialogAdapter(Context context, List<GroupInfo> deviceGroupInfos, long selectedGroup) {
        this.mContext = context;
        this.mDeviceGroupInfos = deviceGroupInfos;
        this.selectedGroup = selectedGroup;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemChooseOrderListDialogRcyView(LayoutInflater.from(mContext), viewGroup);
    }

    /**
     * Rows receive the listener stored at bind time, so a listener set after the first layout
     * reaches only rows bound afterwards.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((ItemChooseOrderListDialogRcyView) viewHolder).swapData(mDeviceGroupInfos.get(i), mOnRecyclerViewItemClickListener, i, selectedGroup);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read without a check.
        return mDeviceGroupInfos.size();
    }

}
