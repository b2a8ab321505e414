/*
 * A RecyclerView holder for one group row in a mobile packet dialog. swapData stores the group and
 * gives the row at position 0 a leading create-group icon with 10 dp padding. Every other row has
 * its icon and padding cleared. It then sets the group name, attaches a click handler that reports
 * the name and position, and calls refresh so the row shows only when a group is set.
 */
package com.gallelia.ddy.ui.ysj.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;
import com.gallelia.ddy.ui.ysj.inf.OnRecyclerViewItemClickListener;

public class ItemOrderListMobilePacketDialogRcyView extends RecyclerView.ViewHolder {
    private GroupInfo data;
    private TextView mTxtGroupName;


    public ItemOrderListMobilePacketDialogRcyView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        this(layoutInflater.inflate(R.layout.item_order_list_mobile_packet_dialog_rcy_view, viewGroup, false));
    }

    public ItemOrderListMobilePacketDialogRcyView(View itemView) {
        super(itemView);
        mTxtGroupName = itemView.findViewById(R.id.item_order_list_mobile_packet_rcy_view_txt_group_name);
    }

    public GroupInfo getData() {
        return data;
    }

    public void refresh() {
        if (data != null) {
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }


    public void swapData(Context context, final GroupInfo data, final
    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener,
                         final int postion) {
        this.data = data;
        if (data != null) {
            // Both branches set the drawable and the padding, because a recycled row that once sat
            // at position 0 would otherwise keep the create-group icon.
            if (postion == 0) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_index_apply_create_group);
                mTxtGroupName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mTxtGroupName.setCompoundDrawablePadding(ConvertUtils.dp2px(10));
            } else {
                // Passing nulls removes all four compound drawables. The padding is set to 0 so no
                // gap is left before the text.
                mTxtGroupName.setCompoundDrawables(null,null,null,null);
                mTxtGroupName.setCompoundDrawablePadding(ConvertUtils.dp2px(0));
            }
            mTxtGroupName.setText(data.GroupName);
        }

        if (onRecyclerViewItemClickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRecyclerViewItemClickListener.onItemClick(view, data.GroupName, postion);
                }
            });
        }
        refresh();
    }

}
