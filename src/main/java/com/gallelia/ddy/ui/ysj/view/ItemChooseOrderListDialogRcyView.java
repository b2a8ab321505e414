/*
 * A RecyclerView holder for one group row in an order-list dialog. It shows the group name with
 * its order count and marks the current group. swapData compares the group's GroupID with the
 * currentGroupId it is passed. On a match the row gets the blue border, the primary text colour
 * and a visible check box. Otherwise it gets the grey border, black text and a hidden check box.
 * refresh then shows or hides the row depending on whether a group is set.
 */
package com.gallelia.ddy.ui.ysj.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;
import com.gallelia.ddy.ui.ysj.inf.OnRecyclerViewItemClickListener;

public class ItemChooseOrderListDialogRcyView extends RecyclerView.ViewHolder {
    private GroupInfo data;
    private TextView mTxtGroupName;
    private View mvBorder;
    private CheckBox mcbChecked;


    public ItemChooseOrderListDialogRcyView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        this(layoutInflater.inflate(R.layout.item_choose_order_list_dialog_rcy_view, viewGroup, false));
    }

    public ItemChooseOrderListDialogRcyView(View itemView) {
        super(itemView);
        mTxtGroupName = itemView.findViewById(R.id.item_choose_order_list_dialog_rcy_view_txt_group_name);
        mvBorder = itemView.findViewById(R.id.item_choose_order_border);
        mcbChecked = itemView.findViewById(R.id.item_choose_order_check);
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


    public void swapData(final GroupInfo data, final OnRecyclerViewItemClickListener onRecyclerViewItemClickListener,
                         final int postion, long currentGroupId) {
        this.data = data;
        if (data != null) {
            // Example: a group named A with OrderCount 3 is shown as A（3）, using full-width
            // brackets.
            mTxtGroupName.setText(data.GroupName + "（" + data.OrderCount + "）");
            // Both branches set the border, the text colour and the check box, because a recycled
            // row would otherwise keep the highlight from a previous group.
            if (currentGroupId==data.GroupID) {
                mvBorder.setBackgroundResource(R.drawable.bg_index_group_list_item_blue);
                mTxtGroupName.setTextColor(mTxtGroupName.getResources().getColor(R.color.theme_primary));
                mcbChecked.setVisibility(View.VISIBLE);
            } else {
                mvBorder.setBackgroundResource(R.drawable.bg_index_group_list_item_grey);
                mTxtGroupName.setTextColor(mTxtGroupName.getResources().getColor(R.color.black));
                mcbChecked.setVisibility(View.GONE);
            }
        }

        if (onRecyclerViewItemClickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The handler captures this bind's group and position, so a click reports the
                    // values from the latest swapData on this row.
                    onRecyclerViewItemClickListener.onItemClick(view, data.GroupName, postion);
                }
            });
        }
        refresh();
    }

    private void setGroupName(GroupInfo data) {
    }
}
