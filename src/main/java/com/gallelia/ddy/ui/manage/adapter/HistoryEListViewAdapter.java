/*
 * Feeds an ExpandableListView with batch install log entries, one group per entry. Each group
 * shows an app icon, name and install time, plus either an installing label or a detail toggle.
 * Each group has exactly one child, which shows the success and failure counts and two
 * three-column device grids. setNewData replaces the list and refreshes the view. The adapter
 * never expands or collapses groups itself: the toggle, and the in-progress case, only report the
 * wanted state through OnHistoryClickListener.onBatchInstallExpand. Tapping a device reports its
 * order ID through onBatchInstallDeviceInfo, and every listener call first checks the listener for
 * null.
 */
package com.gallelia.ddy.ui.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.manage.bean.response.BatchInstallLogResponeInfo;

import java.util.ArrayList;
import java.util.List;

public class HistoryEListViewAdapter extends BaseExpandableListAdapter {

    /**
     * Used for inflating both row layouts and for formatting the result string.
     */
    private Context context;
    //需要显示的组名数据  
    private List<BatchInstallLogResponeInfo> logResponeInfos;

    public HistoryEListViewAdapter(Context context) {
        this.context = context;
        // Starts empty so that getGroupCount is 0 before setNewData; setNewData also never stores
        // null.
        logResponeInfos = new ArrayList<BatchInstallLogResponeInfo>();
    }

    /**
     * The click handlers read this field when they fire, not when they are bound, so a listener
     * set after binding still receives clicks from rows already on screen.
     */
    public void setOnHistoryClickListener(OnHistoryClickListener onHistoryClickListener) {
        this.onHistoryClickListener = onHistoryClickListener;
    }

    private OnHistoryClickListener onHistoryClickListener;

    /**
     * onBatchInstallDeviceInfo receives the tapped device's order ID; onBatchInstallExpand
     * receives a group position and the expanded state the receiver should apply, true meaning
     * expand.
     */
    public interface OnHistoryClickListener {
        void onBatchInstallDeviceInfo(int orderID);

        void onBatchInstallExpand(int groupPosition, boolean isExpand);
    }

    @Override
    public int getGroupCount() {
        return logResponeInfos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has one child row holding both device grids, whatever the log sizes; a group
        // with no logs still gets that row, with both device sections hidden by getChildView.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null past the end instead of throwing.
        return groupPosition < logResponeInfos.size() ? logResponeInfos.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the failed log entry at childPosition, or null when the group is out of range,
        // has no failed list, or the index is beyond it; getChildView does not go through this
        // lookup.
        if (groupPosition < logResponeInfos.size() &&
                logResponeInfos.get(groupPosition).getInstallLogFail() != null &&
                childPosition < logResponeInfos.get(groupPosition).getInstallLogFail().size()) {
            return logResponeInfos.get(groupPosition).getInstallLogFail().get(childPosition);
        } else {
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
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

    /**
     * 父类
     */
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // A recycled view already carries its holder as a tag; only a freshly inflated view needs
        // its subviews looked up.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expand_install_history_group, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.ivIcon = convertView.findViewById(R.id.manage_item_iv);
            groupViewHolder.tvTitle = convertView.findViewById(R.id.manage_item_name);
            groupViewHolder.tvTime = convertView.findViewById(R.id.manage_item_size);
            groupViewHolder.tvInstalling = convertView.findViewById(R.id.manage_upload_apply_install);
            groupViewHolder.tvDetail = convertView.findViewById(R.id.manage_upload_apply_detail);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // groupPosition must be inside the current list, or get throws.
        BatchInstallLogResponeInfo groupInfo = logResponeInfos.get(groupPosition);
        loadIcon(groupViewHolder.ivIcon, groupInfo.getAppIco());
        groupViewHolder.tvTitle.setText(groupInfo.getAppName());
        groupViewHolder.tvTime.setText(groupInfo.getInstallTime());

        //安装中
        if (groupInfo.getInstallStatus() == 0) {
            // Status 0 (the installing case) shows the label and hides the toggle; if the group is
            // still expanded, the listener is told false for it so the details close.
            groupViewHolder.tvInstalling.setVisibility(View.VISIBLE);
            groupViewHolder.tvDetail.setVisibility(View.GONE);
            if (isExpanded && onHistoryClickListener != null) {
                onHistoryClickListener.onBatchInstallExpand(groupPosition, false);
            }
        } else {
            // Any other status shows the toggle, worded as hide when the group is expanded and as
            // detail when it is collapsed.
            groupViewHolder.tvInstalling.setVisibility(View.GONE);
            groupViewHolder.tvDetail.setVisibility(View.VISIBLE);
            groupViewHolder.tvDetail.setText(isExpanded ?
                    R.string.manage_upload_apply_detail_hide : R.string.manage_upload_apply_detail);
            // Reattached on every bind so a recycled view uses this bind's position and state; a
            // click sends the opposite state, e.g. collapsed group 3 sends (3, true).
            groupViewHolder.tvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onHistoryClickListener != null) {
                        onHistoryClickListener.onBatchInstallExpand(groupPosition, !isExpanded);
                    }
                }
            });
        }
        return convertView;
    }

    /** 子类 */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (null == convertView) {
            // Both grid adapters are created once per inflated child view; later binds only swap
            // their data.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expand_install_history_child, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tvResult = convertView.findViewById(R.id.manage_upload_apply_detail);
            childViewHolder.llSuccess = convertView.findViewById(R.id.manage_upload_apply_detail_success);
            childViewHolder.llFailed = convertView.findViewById(R.id.manage_upload_apply_detail_failed);
            childViewHolder.rvSuccessDevices = convertView.findViewById(R.id.device_item_success);
            childViewHolder.rvFailedDevices = convertView.findViewById(R.id.device_item_failed);
            convertView.setTag(childViewHolder);

            childViewHolder.successAdapter = new InstallHistoryDeviceAdapter(true);
            childViewHolder.rvSuccessDevices.setLayoutManager(new GridLayoutManager(context, 3));
            childViewHolder.rvSuccessDevices.setAdapter(childViewHolder.successAdapter);

            childViewHolder.failedAdapter = new InstallHistoryDeviceAdapter(false);
            childViewHolder.rvFailedDevices.setLayoutManager(new GridLayoutManager(context, 3));
            childViewHolder.rvFailedDevices.setAdapter(childViewHolder.failedAdapter);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // The result string is filled with the success count first, then the fail count.
        BatchInstallLogResponeInfo groupInfo = logResponeInfos.get(groupPosition);
        childViewHolder.tvResult.setText(String.format(context.getString(R.string.batch_install_history_result),
                groupInfo.getSuccessCount(), groupInfo.getFailCount()));
        final List<BatchInstallLogResponeInfo.InstallLogBean> successLog = groupInfo.getInstallLogSuccess();
        final List<BatchInstallLogResponeInfo.InstallLogBean> failedLog = groupInfo.getInstallLogFail();
        // The success section is shown only for a non-empty list; null or empty hides the whole
        // section.
        if (successLog != null && !successLog.isEmpty()) {
            childViewHolder.llSuccess.setVisibility(View.VISIBLE);
            childViewHolder.successAdapter.setNewData(successLog);
            // The handler closes over this bind's list, so a grid position indexes the same list
            // that was handed to the adapter.
            childViewHolder.successAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (onHistoryClickListener != null) {
                        onHistoryClickListener.onBatchInstallDeviceInfo(successLog.get(position).getOrderID());
                    }
                }
            });
        } else {
            childViewHolder.llSuccess.setVisibility(View.GONE);
        }
        // Same rule as the success section: null or empty hides the failed section.
        if (failedLog != null && !failedLog.isEmpty()) {
            childViewHolder.llFailed.setVisibility(View.VISIBLE);
            childViewHolder.failedAdapter.setNewData(failedLog);
            childViewHolder.failedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (onHistoryClickListener != null) {
                        onHistoryClickListener.onBatchInstallDeviceInfo(failedLog.get(position).getOrderID());
                    }
                }
            });
        } else {
            childViewHolder.llFailed.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The child row itself is not selectable; device taps are handled inside the grids.
        return false;
    }

    /**
     * Static so other screens can reuse it; passes the default image drawable to
     * GlideManager.glideWithError alongside the icon URL.
     */
    public static void loadIcon(ImageView imageView, String appIco) {
        GlideManager.glideWithError(imageView.getContext(), imageView, appIco, R.drawable.ic_manage_space_defalut_img);
    }

    /**
     * Caches the group row's subviews; it is stored as the row's tag.
     */
    class GroupViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvTime;
        TextView tvInstalling;
        TextView tvDetail;
    }

    /**
     * Besides the subviews, owns the two grid adapters so they survive view recycling.
     */
    class ChildViewHolder {
        TextView tvResult;
        RecyclerView rvSuccessDevices;
        LinearLayout llSuccess;
        RecyclerView rvFailedDevices;
        LinearLayout llFailed;

        InstallHistoryDeviceAdapter successAdapter;
        InstallHistoryDeviceAdapter failedAdapter;
    }

    public void setNewData(List<BatchInstallLogResponeInfo> data) {
        // A null argument becomes an empty list so the counts stay valid; a non-null list is
        // stored by reference, so later changes to it appear only after another notify.
        logResponeInfos = data == null ? new ArrayList<BatchInstallLogResponeInfo>() : data;
        notifyDataSetChanged();
    }
}
