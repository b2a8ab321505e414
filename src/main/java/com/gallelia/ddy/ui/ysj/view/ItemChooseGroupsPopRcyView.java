/*
 * A RecyclerView holder for one group in a group picker pop-up. swapData stores the group, shows
 * its name and attaches a click handler that reports the name and position. It ends with refresh,
 * which hides the row when the group is null and shows it otherwise. getData returns the last
 * group stored.
 */
package com.gallelia.ddy.ui.ysj.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;
import com.gallelia.ddy.ui.ysj.inf.OnRecyclerViewItemClickListener;

public class ItemChooseGroupsPopRcyView extends RecyclerView.ViewHolder {
    private GroupInfo data;
    private TextView itemChooseGroupsPopRcyViewTxt;

    public ItemChooseGroupsPopRcyView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Inflating with attachToRoot false lets RecyclerView add the row itself. The parent is
        // passed only so that the row's layout params are resolved against it.
        this(layoutInflater.inflate(R.layout.item_choose_groups_pop_rcy_view, viewGroup, false));
    }

    public ItemChooseGroupsPopRcyView(View itemView) {
        super(itemView);
        itemChooseGroupsPopRcyViewTxt = itemView.findViewById(R.id.item_choose_groups_pop_rcy_view_txt);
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
                         final int postion) {
        this.data = data;
        if (data != null) {
            itemChooseGroupsPopRcyViewTxt.setText(data.GroupName);
        }

        // With a null listener no handler is set here, so a handler from an earlier bind of this
        // recycled row stays attached.
        if (onRecyclerViewItemClickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRecyclerViewItemClickListener.onItemClick(view, data.GroupName, postion);
                }
            });
        }
        // Runs last, so the row's visibility matches the group that was just stored.
        refresh();
    }
}
