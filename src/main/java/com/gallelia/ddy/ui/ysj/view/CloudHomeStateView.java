/*
 * Shows hook log groups in an expandable list with every group opened. initView inflates the
 * layout, finds the list view and attaches a new CloudHookLogAdapter. setHookLogs uses both of
 * those objects, so it must run only after initView has created them.
 */
package com.gallelia.ddy.ui.ysj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ExpandableListView;

import com.base.widget.base.view.BaseView;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.ysj.adapter.CloudHookLogAdapter;
import com.gallelia.ddy.ui.ysj.bean.respone.HookLogInfo;

import java.util.List;

public class CloudHomeStateView extends BaseView {

    private ExpandableListView mExpandListView;

    private CloudHookLogAdapter adapter;

    public CloudHomeStateView(Context context) {
        super(context);
    }

    public CloudHomeStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHookLogs(List<HookLogInfo> hookLogs) {
        adapter.setHookLogs(hookLogs);
        // Groups are expanded only after the adapter has the new list, because the group count is
        // read from the adapter. For example, a list with three groups opens groups 0, 1 and 2.
        for(int i = 0, count = adapter.getGroupCount(); i < count; i++){
            mExpandListView.expandGroup(i);
        }
    }

    @Override
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.cloud_home_state, this);
        mExpandListView = (ExpandableListView) findViewById(R.id.expandListView);
        adapter = new CloudHookLogAdapter(getContext());
        mExpandListView.setAdapter(adapter);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }


}
