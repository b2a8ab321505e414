/*
 * Expandable list adapter for choosing devices: each OrderGroupRespone is a group whose order list
 * holds SelectDeviceOrderResponse children. Selection is stored on the data, not on the views: a
 * bSelected flag on each child plus a per-group selected count that the group check box reads. The
 * group box selects or clears every child, while tapping a child's box or row flips that child and
 * moves the count by one; each change redraws the list. setNewData replaces the groups and
 * getChooseDevices gathers the flagged children.
 */
package com.gallelia.ddy.ui.manage.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.tools.utils.UIUtils;
import com.gallelia.ddy.ui.login.bean.respone.DeviceTypeInfo;
import com.zalrezo.ddysdk.order.base.bean.business.SelectDeviceOrderResponse;
import com.zalrezo.ddysdk.order.base.bean.business.OrderGroupRespone;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择设备页面扩展listview的适配器
 *
 */
public class DevicesEListViewAdapter extends BaseExpandableListAdapter
{

    /**
     * Never null: the constructor and setNewData both substitute an empty list.
     */
    private List<OrderGroupRespone> orderGroupInfos;
    private Context                     context;

    public DevicesEListViewAdapter(Context context)
    {
        this.context = context;
        this.orderGroupInfos = new ArrayList<>();
    }

    @Override
    public int getGroupCount()
    {
        return Utils.getListSize(orderGroupInfos);
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Out-of-range positions yield 0 here, and null in getGroup and getChild, instead of
        // throwing.
        if (groupPosition >= Utils.getListSize(orderGroupInfos))
        {
            return 0;
        }

        OrderGroupRespone info = orderGroupInfos.get(groupPosition);

        return Utils.getListSize(info.getOrderList());
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        if (groupPosition < Utils.getListSize(orderGroupInfos))
        {
            return orderGroupInfos.get(groupPosition);
        }

        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        if (groupPosition < Utils.getListSize(orderGroupInfos) && childPosition < Utils.getListSize(orderGroupInfos.get(groupPosition).getOrderList()))
        {
            return orderGroupInfos.get(groupPosition).getOrderList().get(childPosition);
        }

        return null;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    /**
     * 获取组显示的试图
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        GroupViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expand_select_devices_group, null);
            holder = new GroupViewHolder();
            holder.chk = convertView.findViewById(R.id.index_item_chk_top);
            holder.tvTitle = convertView.findViewById(R.id.index_install_normal_groups);
            holder.tvCount = convertView.findViewById(R.id.index_all_phone_select);
            convertView.setTag(holder);
        }
        else
        {
            holder = (GroupViewHolder) convertView.getTag();
        }

        final OrderGroupRespone groupInfo = orderGroupInfos.get(groupPosition);

        // Checked only when every child is selected. Example: with 3 orders a count of 2 leaves
        // the box clear, and one more child selection makes it 3 and checks it; a group with no
        // orders stays clear because 0 is excluded.
        holder.chk.setChecked(groupInfo.getSelectedNum() != 0 && groupInfo.getSelectedNum() == Utils.getListSize(groupInfo.getOrderList()));
        holder.tvTitle.setText(groupInfo.getGroupName());
        holder.tvTitle.setPressed(isExpanded);
        // Shows started against total devices through a format string resource.
        holder.tvCount.setText(String.format(
                holder.tvCount.getResources().getString(R.string.all_started_devices_count), groupInfo.getStartedDevice(), groupInfo.getTotalDevice()
        ));

        final GroupViewHolder groupViewHolder = holder;
        // A click listener instead of a change listener, so the setChecked call made while binding
        // does not alter the selection.
        holder.chk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The click has already toggled the box, so its new state is copied to every child
                // and the count becomes all or zero to match.
                boolean bChecked = groupViewHolder.chk.isChecked();
                groupInfo.setSelectedNum(bChecked ? Utils.getListSize(groupInfo.getOrderList()) : 0);
                List<SelectDeviceOrderResponse> list = groupInfo.getOrderList();
                if (list != null)
                {
                    for (SelectDeviceOrderResponse orderInfo : list)
                    {
                        orderInfo.bSelected = bChecked;
                    }
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * 获取子显示的试图
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        ChildViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expand_select_devices_child, null);
            holder = new ChildViewHolder();
            holder.chk = convertView.findViewById(R.id.manage_item_chk);
            holder.orderID = convertView.findViewById(R.id.manage_item_name);
            holder.name = convertView.findViewById(R.id.manage_item_size);
            holder.icon = convertView.findViewById(R.id.manage_item_icon);
            holder.text = convertView.findViewById(R.id.manage_item_txt);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ChildViewHolder) convertView.getTag();
        }

        final OrderGroupRespone groupInfo = orderGroupInfos.get(groupPosition);
        // Unlike getChild, this assumes both positions are in range and the order list is
        // non-null.
        final SelectDeviceOrderResponse orderInfo = groupInfo.getOrderList().get(childPosition);

        holder.chk.setChecked(orderInfo.bSelected);
        // The label is prefix, id, then suffix, each affix only when non-empty. Example: prefix
        // "A", id 12 and suffix "-x" give "A12-x"; with both affixes empty it is just "12".
        holder.orderID.setText(
                (TextUtils.isEmpty(orderInfo.OrderIdPrefix)? String.valueOf(orderInfo.OrderId) : (orderInfo.OrderIdPrefix + String.valueOf(orderInfo.OrderId)))
                 + (TextUtils.isEmpty(orderInfo.OrderIdSuffix) ? "" : orderInfo.OrderIdSuffix)
        );
        holder.name.setText(UIUtils.appendAuthTransferStatusText(orderInfo.OrderRemark, orderInfo));

        // Card type info is looked up by the order's MonthCardType and supplies the icon, the
        // label and its colour.
        DeviceTypeInfo deviceTypeInfo = PresetManger.getInstance().getDeviceTypeInfo(orderInfo.MonthCardType);
        GlideManager.glide(holder.icon.getContext(), holder.icon, deviceTypeInfo.SubIcon);
        // When absent, card name falls back to empty text; colour changes only when present. NameColor
        // must be a string Color.parseColor accepts, such as "#FF0000", or it throws.
        if (!TextUtils.isEmpty(deviceTypeInfo.CardName))
        {
            holder.text.setText(deviceTypeInfo.CardName);
        }
        else
        {
            holder.text.setText("");
        }
        if (!TextUtils.isEmpty(deviceTypeInfo.NameColor))
        {
            holder.text.setTextColor(Color.parseColor(deviceTypeInfo.NameColor));
        }

        final ChildViewHolder childViewHolder = holder;
        // The box's own click has already toggled it, so its new state is copied to the order and
        // the group count moves by one.
        holder.chk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                orderInfo.bSelected = childViewHolder.chk.isChecked();

                groupInfo.setSelectedNum(orderInfo.bSelected ? (groupInfo.getSelectedNum()+1) : (groupInfo.getSelectedNum()-1));

                notifyDataSetChanged();
            }
        });

        // A tap elsewhere on the row toggles the box in code; setChecked does not run the box's
        // click listener, so the flag and count are updated here instead.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boolean bCheck  = !childViewHolder.chk.isChecked();
                childViewHolder.chk.setChecked(bCheck);
                orderInfo.bSelected = bCheck;

                groupInfo.setSelectedNum(orderInfo.bSelected ? (groupInfo.getSelectedNum()+1) : (groupInfo.getSelectedNum()-1));

                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // The list itself never selects children; selection comes only from the row and box
        // listeners.
        return false;
    }

    public void setNewData(List<OrderGroupRespone> orderGroupInfos)
    {
        // The list is kept as passed, so bSelected flags and counts are written into the caller's
        // objects.
        this.orderGroupInfos = (orderGroupInfos == null) ? new ArrayList<OrderGroupRespone>() : orderGroupInfos;

        notifyDataSetChanged();
    }

    /**
     * 获取所有选中的设备
     */
    public ArrayList<OrderInfoRespone> getChooseDevices()
    {
        // Returns a new list, never null, and skips groups with no order list. Each entry is the
        // SelectDeviceOrderResponse object itself, not a copy.
        ArrayList<OrderInfoRespone> listSelect = new ArrayList<>();

        // 检索所有组
        for (OrderGroupRespone orderGroupInfo : orderGroupInfos)
        {
            if (orderGroupInfo.getOrderList() == null)
            {
                continue;
            }

            // 检索组里所有设备
            List<SelectDeviceOrderResponse> orders = orderGroupInfo.getOrderList();
            for (SelectDeviceOrderResponse devceInfo : orders)
            {
                if (devceInfo.bSelected)
                {
                    listSelect.add(devceInfo);
                }
            }
        }
        return listSelect;
    }

    class GroupViewHolder
    {
        CheckBox  chk;
        TextView  tvTitle;
        TextView  tvCount;
    }

    class ChildViewHolder
    {
        CheckBox chk;
        TextView orderID;
        TextView name;
        ImageView icon;
        TextView text;
    }
}
