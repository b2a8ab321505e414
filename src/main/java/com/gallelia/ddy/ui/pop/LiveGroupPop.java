/*
 * A dropdown that lists the groups the caller passes in and reports the tapped group's ID and name
 * to a listener before closing. showPopupWindow builds a new popup on every call and keeps no
 * reference to it, so each call has its own list and listener.
 */
package com.gallelia.ddy.ui.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.ysj.adapter.LiveGroupAdapter;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;

import java.util.List;

public class LiveGroupPop extends PopupWindow implements BaseQuickAdapter.OnItemClickListener {

    private Context mContext;
    private RecyclerView rcGroup;
    private List<GroupInfo> groupInfos;
    private LiveGroupAdapter groupAdapter;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(long GroupID, String groupName);
    }

    public static LiveGroupPop showPopupWindow(List<GroupInfo> groupInfos, Context context, View v, OnItemClickListener onItemClickListener) {
        LiveGroupPop pop = new LiveGroupPop(groupInfos,context);
        pop.onItemClickListener = onItemClickListener;
        // Shown 10 dp to the left of and 7 dp below the anchor.
        pop.showAsDropDown(v, -ConvertUtils.dp2px(10), ConvertUtils.dp2px(7));
        return pop;
    }

    public LiveGroupPop(List<GroupInfo> groupInfos, Context context) {
        this.mContext = context;
        this.groupInfos = groupInfos;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        View contentview = LayoutInflater.from(mContext).inflate(R.layout.pop_live_group, null);
        setContentView(contentview);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        rcGroup = contentview.findViewById(R.id.recycle_group);
        rcGroup.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is created here, in initView, from the constructor's list. initListener sets
        // the click listener on it and so must run after initView; initData has nothing to do.
        groupAdapter = new LiveGroupAdapter(groupInfos);
        rcGroup.setAdapter(groupAdapter);
    }

    private void initData() {
    }

    private void initListener() {
        groupAdapter.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped group is read by position from the adapter's data.
        GroupInfo groupInfo = (GroupInfo) adapter.getData().get(position);
        // The listener is optional; without one, a tap only closes the popup.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(groupInfo.GroupID, groupInfo.GroupName);
        }
        dismiss();

    }
}
