/*
 * Binds a list of GroupInfo entries into a RecyclerView, creating one ItemChooseGroupsPopRcyView
 * holder per row and handing each bound row its entry, the shared click listener and its adapter
 * position. Rows receive whichever listener is stored at bind time, so set it before the list is
 * shown.
 */
package com.gallelia.ddy.ui.ysj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.ui.ysj.bean.GroupInfo;
import com.gallelia.ddy.ui.ysj.inf.OnRecyclerViewItemClickListener;
import com.gallelia.ddy.ui.ysj.view.ItemChooseGroupsPopRcyView;

import java.util.List;

/**
 * 所有分组列表适配器
 */
public class ChooseGroupsPopAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so the caller's edits to this list only reach the screen after a notify
     * call on this adapter.
     */
    private List<GroupInfo> mDeviceGroupInfos;
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;
    private Context mContext;

    public ChooseGroupsPopAdapter(Context context, List<GroupInfo> deviceGroupInfos) {
        this.mContext = context;
        this.mDeviceGroupInfos = deviceGroupInfos;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemChooseGroupsPopRcyView(LayoutInflater.from(mContext), viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((ItemChooseGroupsPopRcyView) viewHolder).swapData(mDeviceGroupInfos.get(i), mOnRecyclerViewItemClickListener, i);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null from construction, because the size is read without a check.
        return mDeviceGroupInfos.size();
    }
}
