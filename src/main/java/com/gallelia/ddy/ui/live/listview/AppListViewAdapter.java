/*
 * Adapter that binds each OrderInfoRespone to a LiveHomeListViewHolder inflated from
 * item_live_list.
 */
package com.gallelia.ddy.ui.live.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.widget.adapter.CYJHRecyclerAdapter;

import java.util.List;

public class AppListViewAdapter extends CYJHRecyclerAdapter<OrderInfoRespone> {
    private int type;

    public AppListViewAdapter(Context context, int type) {
        super(context);

    }

    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List<OrderInfoRespone> groups) {
        OrderInfoRespone item = groups.get(i);
        LiveHomeListViewHolder liveHomeListViewHolder = (LiveHomeListViewHolder) viewHolder;
        // 设置数据
        liveHomeListViewHolder.swapData(item);
    }

    @Override
    public View onCreateView(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        return LayoutInflater.from(mContext).inflate(R.layout.item_live_list, viewGroup, false);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return new LiveHomeListViewHolder(view,mContext);
    }

    /**
     * Called by the presenter's setType once the adapter exists.
     */
    public void setFrom(int type) {
        this.type = type;
    }

}
