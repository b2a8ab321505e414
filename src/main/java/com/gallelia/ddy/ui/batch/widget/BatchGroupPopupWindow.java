/*
 * Popup listing groups by name in a RecyclerView, sized to its content. The adapter is built once
 * in the constructor with no data; setBatchGroup swaps in a list, and setOnItemClickListener hands
 * the caller's listener straight to the adapter, so a clicked position indexes that list.
 */
package com.gallelia.ddy.ui.batch.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;

import java.util.List;

public class BatchGroupPopupWindow extends PopupWindow {

    private final Context context;
    private BatchGroupAdapter batchGroupAdapter;

    public BatchGroupPopupWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so the outside-touch setting takes effect and a tap outside
        // can close the popup; being transparent, it leaves the row layout's look unchanged.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // The cast requires the root element of this layout to be a RecyclerView itself.
        RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.pop_batch_group,null);
        setContentView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(batchGroupAdapter = new BatchGroupAdapter());
    }

    public void setBatchGroup(List<GroupInfo> list) {
        batchGroupAdapter.setNewData(list);
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener){
        batchGroupAdapter.setOnItemClickListener(listener);
    }

    public static class BatchGroupAdapter extends BaseQuickAdapter<GroupInfo, BaseViewHolder>{

        public BatchGroupAdapter() {
            super(R.layout.item_batch_group,null);
        }

        @Override
        protected void convert(BaseViewHolder helper, GroupInfo item) {
            // Rows show only the group name, always in white text.
            helper.setText(R.id.tv_batch_group_item,item.GroupName)
                    .setTextColor(R.id.tv_batch_group_item,Color.WHITE);
        }
    }
}
