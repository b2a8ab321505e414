/*
 * Shows message details in a RecyclerView through the CYJHRecyclerAdapter hooks. One method
 * inflates the image-message item layout, another wraps a view in an ItemMessageImgRcyView holder,
 * and binding hands the list entry to the holder's swapData.
 */
package com.gallelia.ddy.ui.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.my.view.ItemMessageImgRcyView;
import com.gallelia.ddy.ui.widget.adapter.CYJHRecyclerAdapter;
import com.gallelia.ddy.ui.ysj.bean.respone.MessageDetailInfo;

import java.util.List;

public class NoticeMsgViewAdapter extends CYJHRecyclerAdapter
{
    public NoticeMsgViewAdapter(Context mContext)
    {
        super(mContext);
    }

    @Override
    public View onCreateView(ViewGroup parent, int viewType)
    {
        return LayoutInflater.from(mContext)
                             .inflate(R.layout.item_message_img_rcy_view, parent, false);
    }

    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder viewHolder, int position,
                                   List data)
    {
        // Both casts hold only while every holder comes from createViewHolder and every list entry
        // is a MessageDetailInfo; anything else throws ClassCastException.
        ItemMessageImgRcyView it = (ItemMessageImgRcyView) viewHolder;
        MessageDetailInfo item = (MessageDetailInfo) data.get(position);
        it.swapData(item);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType)
    {
        return new ItemMessageImgRcyView(view);
    }
}
