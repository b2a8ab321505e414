/*
 * Expandable list adapter for uploaded APK files grouped by name, with a check box per file, a
 * search filter and a running selected count and size. mGroupLists fixes the group names and
 * order, mMaps holds every group's files, and getShowMap swaps in mSearchMaps while searchText is
 * non-empty, so counts, children and views all follow the active filter. Check state lives on each
 * UploadApkInfo; a box change recomputes the selection over all of mMaps and reports count and
 * megabytes to the Callback, while a row tap first asks the Callback whether one more selection is
 * allowed.
 */
package com.gallelia.ddy.ui.manage.adapter;

import android.content.Context;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.zalrezo.ddyun.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 扩展listview的适配器
 *
 */
public class ApksEListViewAdpter extends BaseExpandableListAdapter
{

    /**
     * Group names in display order; each entry is used as a key into mMaps and mSearchMaps, so
     * every name must be present there.
     */
    private List<String>                       mGroupLists;                                             // 组
    private LinkedHashMap<String, List<UploadApkInfo>> mMaps;                                 // 所有的子
    /**
     * Rebuilt by searchItem and cleared when the search text is empty; holds one list per group,
     * possibly empty.
     */
    private LinkedHashMap<String, List<UploadApkInfo>> mSearchMaps    = new LinkedHashMap<>();   // 搜索的子
    /**
     * Stored lower-cased; empty or null means no filter is active.
     */
    private String                             searchText;                                              // 搜索文字
    private Context                            context;
    private Callback                           callback;                                                // 更新选择文件大小的回调
    /**
     * Count of checked files, updated only when a check box changes; row taps pass checkedSize + 1
     * to the Callback.
     */
    private int                                checkedSize;

    /**
     * The list and map are kept as passed, not copied, so addItem writes into the caller's map.
     */
    public ApksEListViewAdpter(List<String> lists, LinkedHashMap<String, List<UploadApkInfo>> maps, Context context, Callback callback)
    {
        this.mGroupLists = lists;
        this.mMaps = maps;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getGroupCount()
    {
        return mGroupLists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        String groupName = mGroupLists.get(groupPosition);

        return Utils.getListSize(getShowMap().get(groupName));
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        // Returns the group's list of files from the shown map, not the group name.
        return getShowMap().get(mGroupLists.get(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        String groupName = mGroupLists.get(groupPosition);

        // Indexes the shown map, so during a search childPosition refers to the filtered list.
        return getShowMap().get(groupName).get(childPosition);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expand_upload_apk_group, null);
            holder = new GroupViewHolder();
            holder.tvTitle = convertView.findViewById(R.id.activity_manager_upload_apk_tx_group);
            convertView.setTag(holder);
        }
        else
        {
            holder = (GroupViewHolder) convertView.getTag();
        }

        String groupName = mGroupLists.get(groupPosition);

        holder.tvTitle.setText(groupName);
        // The title's pressed state mirrors whether the group is expanded.
        holder.tvTitle.setPressed(isExpanded);

        return convertView;
    }

    /**
     * 获取子显示的试图
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        ChildViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expand_upload_apk_child, null);
            holder = new ChildViewHolder();
            holder.chk = convertView.findViewById(R.id.manage_item_chk);
            holder.icon = convertView.findViewById(R.id.manage_item_iv);
            holder.name = convertView.findViewById(R.id.manage_item_name);
            holder.size = convertView.findViewById(R.id.manage_item_size);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ChildViewHolder) convertView.getTag();
        }

        String groupName = mGroupLists.get(groupPosition);
        List<UploadApkInfo> listApks = getShowMap().get(groupName);
        UploadApkInfo apkInfo = listApks.get(childPosition);

        try
        {
            // A null icon uses the default image; from API 26 an AdaptiveIconDrawable is shown
            // only when both its background and foreground layers exist, otherwise the default;
            // any other drawable is shown as is, and any exception also falls back to the default.
            Drawable drawable = apkInfo.getIcon();

            if(drawable != null){
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    if(drawable instanceof AdaptiveIconDrawable){
                        Drawable back = ((AdaptiveIconDrawable) drawable).getBackground();
                        Drawable fore = ((AdaptiveIconDrawable) drawable).getForeground();

                        if(back != null && fore != null){
                            holder.icon.setBackground(drawable);
                        }else{
                            holder.icon.setBackgroundResource(R.drawable.ic_default_img);
                        }
                    }else{
                        holder.icon.setBackground(drawable);
                    }
                }else{
                    holder.icon.setBackground(drawable);
                }
            }else {
                holder.icon.setBackgroundResource(R.drawable.ic_default_img);
            }
        }catch (Exception e){
            e.printStackTrace();
            holder.icon.setBackgroundResource(R.drawable.ic_default_img);
        }
        holder.size.setText(apkInfo.getSsize());
        // The tag carries the file to the listeners and is set before setChecked below, so a
        // listener fired on a recycled row writes to this file, not the row's previous one.
        holder.chk.setTag(apkInfo);

        // Colours the first case-insensitive match in the theme colour. Example: name "MyApp" and
        // search "app" give index 2 in the lower-cased name, and the span covers characters 2 to
        // 5, colouring "App" in the original text.
        if(!TextUtils.isEmpty(searchText)){
            if(apkInfo.getName().toLowerCase().indexOf(searchText) != -1){
                int startIndex = apkInfo.getName().toLowerCase().indexOf(searchText);
                SpannableStringBuilder textSpannable = new SpannableStringBuilder(apkInfo.getName());
                textSpannable.setSpan(new ForegroundColorSpan(context.getColor(R.color.theme_primary)),
                        startIndex, startIndex + searchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.name.setText(textSpannable);
            }else{
                holder.name.setText(apkInfo.getName());
            }
        }else{
            holder.name.setText(apkInfo.getName());
        }

        // Recomputes the whole selection on each change instead of adjusting a running total.
        holder.chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                UploadApkInfo uploadApkInfo = (UploadApkInfo) buttonView.getTag();

                uploadApkInfo.setCheck(isChecked);

                // Counts checked files across every group in mMaps, including files hidden by the
                // current search.
                List<UploadApkInfo> listChooseApks = getChooseApkInfos();
                long totalSize = 0;
                for(int i=0; i<listChooseApks.size(); i++){
                    totalSize += listChooseApks.get(i).getSize();
                }
                checkedSize = listChooseApks.size();

                // Example: two checked files of 1,048,576 and 2,097,152 bytes sum to 3,145,728;
                // dividing twice by 1024 gives 3.00, so the callback gets "（2）（3.00MB）". A zero
                // total sends null, even if the checked files all have size 0.
                if (totalSize > 0)
                {
                    String selectSize = String.format("（%d）（%sMB）", listChooseApks.size(), new DecimalFormat("###,###,##0.00").format((float) totalSize / 1024 / 1024));
                    callback.upCheckFilesSize(selectSize);
                }
                else
                {
                    callback.upCheckFilesSize(null);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ChildViewHolder tempHolder = (ChildViewHolder) v.getTag();
                // Only checking is gated: unchecking skips the Callback, and a refused check
                // leaves both box and model unchanged.
                boolean bCheck = !tempHolder.chk.isChecked();
                
                if (bCheck && !callback.bCheckable(checkedSize + 1))
                {
                    return;
                }

                UploadApkInfo uploadApkInfo = (UploadApkInfo) tempHolder.chk.getTag();
                uploadApkInfo.setCheck(bCheck);

                // Setting the box fires onCheckedChanged above, which recomputes the count and
                // size; setCheck just before it keeps the model in step.
                tempHolder.chk.setChecked(bCheck);
            }
        });

        // Applied after the listener is attached, so on a recycled row a change of state also
        // reruns the size calculation.
        holder.chk.setChecked(apkInfo.isCheck());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    /**
     * 获取所有选中的任务包
     */
    public List<UploadApkInfo> getChooseApkInfos()
    {
        List<UploadApkInfo> listSelect = new ArrayList<>();
        // Walks groups by index up to mMaps.size() and looks each up by name, so mGroupLists and
        // mMaps must hold the same groups; results follow group order, then list order.
        for (int i = 0; i < mMaps.size(); i++)
        {
            List<UploadApkInfo> listApks = mMaps.get(mGroupLists.get(i));
            for (int j = 0; j < listApks.size(); j++)
            {
                if (listApks.get(j).isCheck())
                {
                    listSelect.add(listApks.get(j));
                }
            }
        }
        return listSelect;
    }

    /**
     * Adds the file unless one with the same path is already in the group, and redraws only when
     * it actually adds. It writes to mMaps, so an active search shows the new file only after
     * searchItem runs again.
     */
    public void addItem(int groupPosition, UploadApkInfo uploadApkInfo)
    {
        List<UploadApkInfo> list = mMaps.get(mGroupLists.get(groupPosition));
        boolean bHave = false;
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).getPath().equals(uploadApkInfo.getPath()))
            {
                bHave = true;
                break;
            }
        }
        if (!bHave)
        {
            list.add(uploadApkInfo);
            notifyDataSetChanged();
        }
    }

    /**
     * 搜索所有子列表的子项
     * @param text 搜索文本
     */
    public synchronized boolean searchItem(String text)
    {
        boolean bFind = false;

        // An empty text clears the filter and counts as found; otherwise each group gets a list of
        // the files whose lower-cased name contains the text, and the result is true only if at
        // least one file matched.
        searchText = text.toLowerCase();

        if (TextUtils.isEmpty(searchText))
        {
            mSearchMaps.clear();
            bFind = true;
        }
        else
        {
            List<UploadApkInfo> listTempFille;
            for (String groupName : mGroupLists)
            {
                listTempFille = new ArrayList<>();

                List<UploadApkInfo> listApkInfo = mMaps.get(groupName);

                for (UploadApkInfo apkInfo : listApkInfo)
                {
                    if (apkInfo.getName().toLowerCase().contains(searchText))
                    {
                        listTempFille.add(apkInfo);
                        bFind = true;
                    }
                }

                // Groups with no match still get an empty list, so getShowMap lookups return a
                // list for every group.
                mSearchMaps.put(groupName, listTempFille);
            }
        }

        notifyDataSetChanged();

        return bFind;
    }

    /**
     * 获取要显示的列表
     */
    private Map<String, List<UploadApkInfo>> getShowMap()
    {
        if (TextUtils.isEmpty(searchText))
        {
            return mMaps;
        }
        else
        {
            return mSearchMaps;
        }
    }
    
    /**
     * upCheckFilesSize receives the formatted count and size text, or null when the total size is
     * zero; bCheckable is asked whether the given selection count is allowed before a row tap
     * checks a file.
     */
    public interface Callback
    {
        void upCheckFilesSize(String size);

        boolean bCheckable(int selectSize);
    }

    class GroupViewHolder
    {
        TextView tvTitle;
    }

    class ChildViewHolder
    {
        ImageView icon;
        TextView  name;
        TextView  size;
        CheckBox  chk;
    }
}
