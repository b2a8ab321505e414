/*
 * Feeds an ExpandableListView with hook log groups, where each HookLogInfo is a group and its Logs
 * list holds the HookLogItem children. The adapter also acts as the list's expand and collapse
 * listener. It records open group positions itself, and group rows read that record instead of the
 * isExpanded argument. Data arrives only through setHookLogs, and until then the list shows no
 * groups. Recycled rows keep their holder in the view tag.
 */
package com.gallelia.ddy.ui.ysj.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.ysj.bean.HookLogItem;
import com.gallelia.ddy.ui.ysj.bean.respone.HookLogInfo;
import com.gallelia.ddy.ui.ysj.view.CloudHomeAdapterChildHolder;
import com.gallelia.ddy.ui.ysj.view.CloudHomeAdapterGroupHolder;

import java.util.List;

public class CloudHookLogAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupCollapseListener {

    private List<HookLogInfo> arrayList;
    private Context context;
    // Tracks which groups are currently expanded
    private SparseBooleanArray booleanArray = new SparseBooleanArray();

    public CloudHookLogAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        // The list stays null until setHookLogs gets a non-null list, so the list reports zero
        // groups instead of failing.
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose Logs is null reports zero children rather than throwing.
        List<HookLogItem> logs = getGroup(groupPosition).Logs;
        return logs == null ? 0 : logs.size();
    }

    @Override
    public HookLogInfo getGroup(int groupPosition) {
        return arrayList.get(groupPosition);
    }

    @Override
    public HookLogItem getChild(int groupPosition, int childPosition) {
        List<HookLogItem> logs = getGroup(groupPosition).Logs;
        // The null branch matches getChildrenCount, which returns 0 for null Logs, so the list
        // should never ask for a child of such a group.
        return logs == null ? null : logs.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as IDs; hasStableIds returns false, so the list does not rely on them
        // across data changes.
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
        CloudHomeAdapterGroupHolder groupHolder;
        // A new view is inflated only when none is recycled, and its holder is stored in the tag
        // so that reuse skips the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cloud_home_adapter_group, parent, false);
            groupHolder = new CloudHomeAdapterGroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (CloudHomeAdapterGroupHolder) convertView.getTag();
        }
        // The expanded flag comes from booleanArray, which onGroupExpand and onGroupCollapse fill,
        // and missing keys default to false. If the adapter is not registered as the list's expand
        // and collapse listener, every group renders as collapsed.
        groupHolder.setGroupText(getGroup(groupPosition).GroupName, booleanArray.get(groupPosition, false));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CloudHomeAdapterChildHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cloud_home_adapter_child, parent, false);
            childHolder = new CloudHomeAdapterChildHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (CloudHomeAdapterChildHolder) convertView.getTag();
        }
        // The first flag is true only for child 0 of group 0. The last flag compares against the
        // child count: with 3 logs, childPosition 2 gets true and positions 0 and 1 get false.
        childHolder.swapData((groupPosition == 0 && childPosition == 0), getChild(groupPosition, childPosition), childPosition == getChildrenCount(groupPosition) - 1 ? true : false);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setHookLogs(List<HookLogInfo> arrayList) {
        // A null argument is ignored, which keeps the current list and skips the refresh.
        if (arrayList == null)
            return;
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        // Keyed by group position, so the record follows positions, not group identity.
        booleanArray.put(groupPosition, false);
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        booleanArray.put(groupPosition, true);
    }
}
