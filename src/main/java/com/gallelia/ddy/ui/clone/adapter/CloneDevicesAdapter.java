/*
 * Backs an expandable list of device orders grouped by OrderGroupRespone. Each child
 * SelectDeviceOrderResponse carries its own bSelected flag, and each group keeps a selected count.
 * Selection state lives in these data objects rather than in the views, so recycled rows re-read
 * it on every bind. A group checkbox, shown only when groupSelect is true, sets or clears all of a
 * group's children, and tapping a child row toggles that one. Before a selection is applied, the
 * listener's beforeSelectCheck may refuse the added count; otherwise the adapter updates flags and
 * count, notifies the listener and redraws.
 */
package com.gallelia.ddy.ui.clone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.utils.UIUtils;
import com.zalrezo.ddysdk.order.base.bean.business.SelectDeviceOrderResponse;
import com.zalrezo.ddysdk.order.base.bean.business.OrderGroupRespone;

import java.util.ArrayList;
import java.util.List;

public class CloneDevicesAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Never null, because setNewData swaps in an empty list for null; the adapter changes
     * bSelected and the selected counts on the caller's objects directly.
     */
    private List<OrderGroupRespone> orderGroupInfos;
    private onItemCheckChangeListener onItemCheckChangeListener;
    /**
     * Affects only whether group rows show their checkbox; child rows can be toggled either way.
     */
    private boolean groupSelect;

    public CloneDevicesAdapter(Context context, boolean groupSelect, CloneDevicesAdapter.onItemCheckChangeListener onItemCheckChangeListener) {
        this.context = context;
        this.orderGroupInfos = new ArrayList<OrderGroupRespone>();
        this.groupSelect = groupSelect;
        this.onItemCheckChangeListener = onItemCheckChangeListener;
    }

    @Override
    public int getGroupCount() {
        return Utils.getListSize(orderGroupInfos);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Out-of-range group positions report no children instead of indexing past the list.
        if (groupPosition >= Utils.getListSize(orderGroupInfos)) {
            return 0;
        }
        return Utils.getListSize(orderGroupInfos.get(groupPosition).getOrderList());
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null for an out-of-range position; getChild does the same when either index is
        // out of range.
        return groupPosition < Utils.getListSize(orderGroupInfos) ? orderGroupInfos.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition >= Utils.getListSize(orderGroupInfos)
                || childPosition >= Utils.getListSize(orderGroupInfos.get(groupPosition).getOrderList())) {
            return null;
        }
        return orderGroupInfos.get(groupPosition).getOrderList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so rows are not tracked across data
        // changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder vh;
        if (null == convertView) {
            // The holder is tagged on the view so recycled views skip the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_clone_select_group, null);
            vh = new GroupViewHolder();
            vh.chk = (CheckBox) convertView.findViewById(R.id.check_clone_group);
            vh.tvTitle = (TextView) convertView.findViewById(R.id.text_group_name);
            vh.tvCount = (TextView) convertView.findViewById(R.id.text_group_count);
            convertView.setTag(vh);
        } else {
            vh = (GroupViewHolder) convertView.getTag();
        }

        final OrderGroupRespone groupInfo = orderGroupInfos.get(groupPosition);
        vh.chk.setVisibility(groupSelect ? View.VISIBLE : View.GONE);
        // A group shows checked only when it has children and all are selected: 5 of 5 checks it,
        // while 4 of 5 or 0 of 0 leave it unchecked.
        vh.chk.setChecked(groupInfo.getSelectedNum() != 0 && groupInfo.getSelectedNum() == Utils.getListSize(groupInfo.getOrderList()));
        vh.tvTitle.setText(groupInfo.getGroupName());
        vh.tvTitle.setSelected(isExpanded);
        vh.tvCount.setText(String.valueOf(Utils.getListSize(groupInfo.getOrderList())));

        // A fresh listener is set on each bind so it closes over the group this recycled view now
        // shows.
        vh.chk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A CheckBox toggles itself before onClick runs, so isChecked already holds the
                // new state.
                boolean bCheck = vh.chk.isChecked();
                int selectedNum = groupInfo.getSelectedNum();
                int totalNum = Utils.getListSize(groupInfo.getOrderList());
                if (bCheck) {
                    // When checking, the count becomes how many children are newly selected: a
                    // group of 5 with 2 already selected gives 3. When unchecking, it stays the
                    // previous selected count, the number being cleared.
                    selectedNum = totalNum - selectedNum;
                }
                // A true answer from beforeSelectCheck refuses the check, so the box is reverted
                // and no data changes; unchecking is never refused.
                if (bCheck && null != onItemCheckChangeListener
                        && onItemCheckChangeListener.beforeSelectCheck(selectedNum)) {

                    vh.chk.setChecked(false);
                    return;
                }

                // The count and every child flag are set together so the count keeps matching the
                // number of selected children.
                groupInfo.setSelectedNum(bCheck?totalNum:0);
                List<SelectDeviceOrderResponse> orderList = groupInfo.getOrderList();
                if (null != orderList) {
                    for (SelectDeviceOrderResponse orderInfo:orderList) {
                        orderInfo.bSelected = bCheck;
                    }
                }

                if (null != onItemCheckChangeListener) {
                    onItemCheckChangeListener.onGroupCheckChange(selectedNum, bCheck);
                }
                // Redraws the children so their checkboxes reflect the new flags.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder vh;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_clone_select_phone, null);
            vh = new ChildViewHolder();
            vh.chk = (CheckBox) convertView.findViewById(R.id.check_clone_select);
            vh.orderID = (TextView) convertView.findViewById(R.id.text_order_id);
            vh.name = (TextView) convertView.findViewById(R.id.text_card_name);
            vh.icon = (ImageView) convertView.findViewById(R.id.image_card_type);
            vh.text = (TextView) convertView.findViewById(R.id.text_order_remain);
            convertView.setTag(vh);
        } else {
            vh = (ChildViewHolder) convertView.getTag();
        }

        final OrderGroupRespone groupInfo = orderGroupInfos.get(groupPosition);
        // Indexes without bounds checks, relying on the list view asking only within the counts
        // reported above.
        final SelectDeviceOrderResponse orderInfo = groupInfo.getOrderList().get(childPosition);

        vh.text.setText(context.getString(R.string.residue_time_str, UIUtils.getOrderRemainTime(orderInfo)));
        UIUtils.setCardTypView(orderInfo, vh.icon, vh.name, vh.orderID, false);
        // A non-empty remark overwrites the id text that setCardTypView wrote into the same view.
        if (!TextUtils.isEmpty(orderInfo.OrderRemark)) {
            vh.orderID.setText(orderInfo.OrderRemark);
        }
        vh.chk.setChecked(orderInfo.bSelected);

        // The whole row handles the click; the checkbox only mirrors bSelected.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has not changed yet here, so the new state is the inverse of what
                // it shows.
                boolean bCheck = !vh.chk.isChecked();
                // Selecting one device asks beforeSelectCheck about a count of 1; a true answer
                // leaves the row unchanged.
                if (bCheck && null != onItemCheckChangeListener
                        && onItemCheckChangeListener.beforeSelectCheck(1)) {

                    return;
                }

                vh.chk.setChecked(bCheck);

                orderInfo.bSelected = bCheck;
                // Moves the group count by one to stay in step with the flags, e.g. 2 becomes 3 on
                // select or 1 on deselect; this count decides whether the group box shows checked.
                groupInfo.setSelectedNum(orderInfo.bSelected?groupInfo.getSelectedNum() + 1:groupInfo.getSelectedNum() - 1);

                if (null != onItemCheckChangeListener) {
                    onItemCheckChangeListener.onItemCheckChange(orderInfo, bCheck);
                }
                // Redrawing lets the group checkbox turn checked once its last child is selected.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public void setNewData(List<OrderGroupRespone> orders) {
        // A null list becomes an empty one so counts and the collecting loops never iterate null.
        this.orderGroupInfos = null == orders ? new ArrayList<OrderGroupRespone>() : orders;
        notifyDataSetChanged();
    }

    /**
     * Walks the groups in order, skips groups with no order list, and returns the selected
     * children; an empty result means nothing is selected.
     */
    public ArrayList<OrderInfoRespone> getChooseDevices() {
        ArrayList<OrderInfoRespone> list = new ArrayList<>();
        for (OrderGroupRespone orderGroupInfo:orderGroupInfos) {
            if (null == orderGroupInfo.getOrderList()) {
                continue;
            }
            for (SelectDeviceOrderResponse orderInfo:orderGroupInfo.getOrderList()) {
                if (orderInfo.bSelected) {
                    list.add(orderInfo);
                }
            }
        }
        return list;
    }

    /**
     * Same walk as getChooseDevices, yielding each selected order's OrderId in the same order.
     */
    public ArrayList<Long> getChooseIDs() {
        ArrayList<Long> ids = new ArrayList<>();
        for (OrderGroupRespone orderGroupInfo:orderGroupInfos) {
            if (null == orderGroupInfo.getOrderList()) {
                continue;
            }
            for (SelectDeviceOrderResponse orderInfo:orderGroupInfo.getOrderList()) {
                if (orderInfo.bSelected) {
                    ids.add(orderInfo.OrderId);
                }
            }
        }
        return ids;
    }

    class GroupViewHolder {
        CheckBox chk;
        TextView tvTitle, tvCount;
    }

    class ChildViewHolder {
        CheckBox chk;
        ImageView icon;
        TextView name, orderID, text;
    }

    /**
     * beforeSelectCheck receives how many orders a selection would add and returns true to refuse
     * it; the two change callbacks fire only after the data has been updated.
     */
    public interface onItemCheckChangeListener {
        boolean beforeSelectCheck(int count);
        void onItemCheckChange(SelectDeviceOrderResponse orderDevicesInfo, boolean check);
        void onGroupCheckChange(int count, boolean check);
    }
}
