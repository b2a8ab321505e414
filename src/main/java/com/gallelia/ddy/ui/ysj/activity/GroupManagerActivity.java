/*
 * Lists the user's groups in a RecyclerView and lets the user create, edit or delete them through
 * dialogs, plus open the batch device screen from a header text. GroupManagerPresenter does the
 * loading and deleting and reports back through the IView callbacks setData and updateData.
 * setData refills the list the adapter was built on. Create, edit and delete are blocked when
 * NetworkUtils reports no connection, with a toast instead. onCreate must build the views and the
 * presenter before listeners are attached and the first load runs.
 */
package com.gallelia.ddy.ui.ysj.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.widget.help.HttpHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.ui.dialog.inf.ICreateMobilePacketCallBack;
import com.gallelia.ddy.ui.dialog.inf.IDeleteCallBack;
import com.gallelia.ddy.ui.dialog.view.CreateAndModifyGroupDialog;
import com.gallelia.ddy.ui.dialog.view.CreateMobilePacketDialog;
import com.gallelia.ddy.ui.dialog.view.DeleteOrderGroupDialog;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.ysj.adapter.GroupManagerAdapter;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;
import com.gallelia.ddy.ui.ysj.contract.GroupManagerActivityConstract;
import com.gallelia.ddy.ui.ysj.model.GroupManageActivityModel;
import com.gallelia.ddy.ui.ysj.presenter.GroupManagerPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupManagerActivity extends LocalActivity implements GroupManagerActivityConstract.IView, View.OnClickListener {

    private View btnBack;
    private TextView mTxtMobileGroup;
    private View btnCreateGroup;

    private HttpHelper mHttpHelper;
    private RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter once; setData refills this same instance, so the adapter
     * always reads the current contents.
     */
    private List<GroupInfo> mGroupInfos = new ArrayList<>();
    private GroupManagerAdapter mAdapter;

    private GroupManagerPresenter mPresenter;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, GroupManagerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manager);
        // initView must run first: it creates mAdapter, which initListener attaches to, and
        // mPresenter, which initData calls.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        btnBack = findViewById(R.id.backBtn);
        btnCreateGroup = findViewById(R.id.btnCreateGroup);
        recyclerView = findViewById(R.id.recyclerView);
        mTxtMobileGroup = (TextView) findViewById(R.id.activity_group_manager_txt_mobile_group);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GroupManagerAdapter(mGroupInfos);
        recyclerView.setAdapter(mAdapter);
        // Runs before mPresenter exists, which works because the empty view's listener reads
        // mPresenter only when tapped.
        setEmptyView();
        mPresenter = new GroupManagerPresenter(this);
        mPresenter.start();
    }

    /**
     * Picks the empty view once, from connectivity at this moment: the offline layout when
     * disconnected, the empty-data layout otherwise. Tapping either one reloads through the
     * presenter. The choice is not re-evaluated if connectivity changes later.
     */
    private void setEmptyView() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.load();
            }
        };
        View checkInFailView;
        if (!NetworkUtils.isConnected()) {
            checkInFailView = LayoutInflater.from(getContext()).inflate(R.layout.nodata_outline, null);
        } else {
            checkInFailView = LayoutInflater.from(getContext()).inflate(R.layout.view_message_empty_data, null);
        }
        checkInFailView.setOnClickListener(clickListener);
        mAdapter.setEmptyView(checkInFailView);
    }

    private void initListener() {
        mTxtMobileGroup.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnCreateGroup.setOnClickListener(this);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Checks connectivity before reading the tapped row; taps while offline only show
                // a toast.
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(getString(R.string.no_net));
                    return;
                }
                GroupInfo groupInfo = (GroupInfo) adapter.getItem(position);
                // Routes by child view ID; taps on any other child view match no case and do
                // nothing.
                switch (view.getId()) {
                    case R.id.itemBtnDelete:
                        handleGroupDelete(groupInfo);
                        break;
                    case R.id.itemBtnEdit:
                        handleGroupEdit(groupInfo);
                        break;
                }
            }
        });
    }

    /**
     * 删除分组
     *
     * @param groupInfo 分组数据
     */
    private void handleGroupDelete(final GroupInfo groupInfo) {
        // The statistics event is logged even when offline, because it comes before the network
        // check.
        UmengStatisticalManager.onEvent(this, "10040");
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLong(BaseApplication.getInstance().getString(R.string.no_net));
            return;
        }
        // The presenter deletes only after the user confirms in the dialog; groupInfo is final so
        // the callback can capture it.
        DeleteOrderGroupDialog.showDialog(this, new IDeleteCallBack() {
            @Override
            public void callback() {
                mPresenter.deleteGroup(groupInfo);
            }
        });
    }

    /**
     * 编辑分组
     *
     * @param groupInfo 分组数据
     */
    private void handleGroupEdit(GroupInfo groupInfo) {
        UmengStatisticalManager.onEvent(this, "10039");
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLong(BaseApplication.getInstance().getString(R.string.no_net));
            return;
        }
        // Opens the shared create/modify dialog with the existing group and mode 2;
        // handleCreateGroup uses null and mode 1. On success a new model instance requests group
        // data from the server; this method does not call mPresenter.load itself.
        CreateAndModifyGroupDialog.showDialog(this, groupInfo, new ICreateMobilePacketCallBack() {
            @Override
            public void createMobilePacketSuccessCallback() {
                //获取最新的分组数据
                new GroupManageActivityModel().requestGroupsDataToSer();
            }
        }, 2);
    }

    private void initData() {
        mPresenter.load();
    }

    @Override
    public void setData(List<GroupInfo> data) {
        // Clear then addAll keeps the adapter's list reference; an empty result leaves the list
        // empty, so the adapter shows its empty view.
        mGroupInfos.clear();
        mGroupInfos.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateData(GroupInfo item) {
        // If the changed group is the one OrderManager holds in GroupId, that selection is reset
        // to -1 and refresh event 2 is posted; any other group posts event 1. Example: GroupId 5
        // and item.GroupID 5 give GroupId -1 and event 2. Either way the list reloads afterwards.
        if (item.GroupID == OrderManager.getInstance().GroupId) {
            // 刷新云手机列表
            OrderManager.getInstance().GroupId = -1;
            EventBus.getDefault().post(new MyEvent.RefreshGroupOrderListEvent(2));
        } else {
            EventBus.getDefault().post(new MyEvent.RefreshGroupOrderListEvent(1));
        }
        mPresenter.load();
    }

    @Override
    public void onClick(View v) {
        // Only the create button checks connectivity; back and the batch device link also work
        // offline.
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.btnCreateGroup:
                UmengStatisticalManager.onEvent(this, "10037");
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(BaseApplication.getInstance().getString(R.string.no_net));
                    return;
                }
                handleCreateGroup();
                break;
            case R.id.activity_group_manager_txt_mobile_group:
                UmengStatisticalManager.onEvent(this, "10038");
                DeviceBatchManagerActivity.toDeviceBatchManageActivity(this);
                break;
        }
    }

    /**
     * 创建分组
     */
    private void handleCreateGroup() {
        // A null group and mode 1 open the dialog for a new group; on success the group data is
        // requested from the server, as on the edit path.
        CreateAndModifyGroupDialog.showDialog(this, null, new ICreateMobilePacketCallBack() {
            @Override
            public void createMobilePacketSuccessCallback() {
                //获取最新的分组数据
                new GroupManageActivityModel().requestGroupsDataToSer();
            }
        }, 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Static dismiss calls close these two dialogs when the screen leaves the foreground.
        CreateMobilePacketDialog.dissmissDialog();
        DeleteOrderGroupDialog.dissmissDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released and nulled here, so mPresenter must not be used after
        // destruction.
        mPresenter.destory();
        mPresenter = null;
    }
    @Override
    public Context getContext() {
        return this;
    }
}
