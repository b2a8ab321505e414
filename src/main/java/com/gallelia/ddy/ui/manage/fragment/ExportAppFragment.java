/*
 * Lists the user apps on the cloud devices in OrderManager's orderInfos and lets the user tick
 * some of them for export. initView binds the adapter to mAppList, initData calls refresh to fetch
 * and filter the apps, and the click listener toggles ticks while keeping a running count and byte
 * total. Each change is posted as an APP-type ExportEvent. doUp turns the ticked rows into
 * ExportPullInfo entries for PullFileManager and resets the selection. The click listener and
 * refresh's callback both use mAdapter, so initView must run before them.
 */
package com.gallelia.ddy.ui.manage.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.zalrezo.ddysdk.device.bean.AppInfo;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandContract;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.manage.adapter.ExportAppAdapter;
import com.gallelia.ddy.ui.manage.bean.ExportAppInfo;
import com.gallelia.ddy.ui.manage.bean.ExportPullInfo;
import com.gallelia.ddy.ui.manage.pull.PullAppManager;
import com.gallelia.ddy.ui.manage.pull.PullFileManager;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @describe 用于从云机导入应用
 */
public class ExportAppFragment extends BasicFragment {

    private static final String TAG = "export_app";
    private RecyclerView mRecyclerView;
    private ExportAppAdapter mAdapter;
    /**
     * This is the same list object the adapter was built with. It is only cleared and refilled,
     * never reassigned, so notifyDataSetChanged is enough to redraw it.
     */
    private ArrayList<ExportAppInfo> mAppList = new ArrayList<>();
    /**
     * mTotal is the sum of the ticked apps' sizes and mNum is how many are ticked; refresh and
     * doUp both set them back to zero.
     */
    private long mTotal = 0;
    private int mNum = 0;

    @Override
    protected int getLayout() {
        return R.layout.fragment_export_app;
    }

    @Override
    protected void initData() {
        refresh();
    }

    public void refresh() {
        // The hidden-package list is read once, before the request, and the callback checks every
        // app against it.
        List<String> unShowApps = PresetManger.getInstance().getUnShowApps();
        CommSmallLoadingDialog.showDialog(getContext(), getContext().getString(R.string.request_ing));
        DdyDeviceCommandHelper.getInstance().getAppsInfo(OrderManager.getInstance().orderInfos, true, new DdyDeviceCommandContract.Callback<List<AppInfo>>() {
            @Override
            public void success(List<AppInfo> data) {
                // A new listing replaces every row, so earlier ticks are dropped and the counters
                // start again from zero.
                mAppList.clear();
                mTotal = 0;
                mNum = 0;
                CommSmallLoadingDialog.dismissDialog();
                // PullAppManager receives the full, unfiltered result, including system apps and
                // hidden packages that never appear as rows.
                PullAppManager.getInstance().setList(data);
                for (int i = 0; i < data.size(); i++) {
                    ExportAppInfo info = new ExportAppInfo();
                    info.name = data.get(i).name;
                    info.packageName = data.get(i).packageName;
                    info.icon = data.get(i).icon;
                    info.size = data.get(i).size;
                    // A row is added only if it is not a system app and its package is not in
                    // unShowApps. For example, of three apps where one is a system app and one is
                    // hidden, only one row is shown.
                    if(!unShowApps.contains(info.packageName) && !data.get(i).isSystem){
                        mAppList.add(info);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void failuer(DdyDeviceErrorConstants errorConstants, String errorMessage) {
                LogUtils.iTag(TAG, errorMessage);
                // On failure, the previous rows and counters stay as they were; only the loading
                // dialog is closed.
                CommSmallLoadingDialog.dismissDialog();
            }
        });
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                boolean wasChecked = mAppList.get(position).isCheck;
                mAppList.get(position).isCheck = !wasChecked;
                // wasChecked is the state before the toggle. For example, checking 10 MB and 5 MB apps
                // gives mNum 2 and mTotal 15 MB; unchecking the 5 MB app gives 1 and 10 MB.
                if (wasChecked) {
                    mNum--;
                    mTotal -= mAppList.get(position).size;
                } else {
                    mNum++;
                    mTotal += mAppList.get(position).size;
                }
                // Every toggle posts the new totals, so subscribers always receive the running
                // state rather than a change.
                EventBus.getDefault().post(new MyEvent.ExportEvent(mNum, mTotal, MyEvent.ExportEvent.APP));
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mRecyclerView = view.findViewById(R.id.export_app_rv);
        mAdapter = new ExportAppAdapter(mAppList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * Collects the ticked rows in list order and clears each tick as it goes. isObs is copied into
     * every entry.
     */
    public void doUp(boolean isObs) {
        LogUtils.iTag(TAG, "up");
        ArrayList<ExportPullInfo> list = new ArrayList<>();
        for (int i = 0; i < mAppList.size(); i++) {
            if (mAppList.get(i).isCheck) {
                mAppList.get(i).isCheck = false;
                ExportPullInfo info = new ExportPullInfo();
                // For apps, the package name goes into the path field, not a file path.
                info.setPath(mAppList.get(i).packageName);
                info.setSize(mAppList.get(i).size);
                info.setObs(isObs);
                list.add(info);
            }
        }
        mAdapter.notifyDataSetChanged();
        // The counters are reset even when nothing was ticked.
        mNum = 0;
        mTotal = 0;
        // With an empty selection there is no toast and no pull request.
        if (list.size() != 0) {
            ToastUtils.showLong("开始导出");
            PullFileManager.getInstance();
            PullFileManager.pull(list);
        }
    }
}
