/*
 * Shows the user's orders in a list, lets each row's lock flag be flipped by tapping it, and saves
 * the rows that end up locked. On create it builds the views, creates the presenter and asks it to
 * load while a loading dialog shows. The presenter answers through getDataSuccess or getDataFail.
 * The save button stays hidden until a non-empty list arrives. Saving first asks DeviceLockManager
 * whether locking is enabled, then sends only the rows whose IsLock is true. A successful save
 * refreshes the shared order list and closes the screen.
 */
package com.gallelia.ddy.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.ObjectUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.DeviceLockManager;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.my.adapter.DeviceManageActivityAdapter;
import com.gallelia.ddy.ui.my.contract.DeviceManageActivityContract;
import com.gallelia.ddy.ui.my.inf.IDeviceLockEnableLockLoad;
import com.gallelia.ddy.ui.my.presenter.DeviceManageActivityPresenter;

import java.util.ArrayList;
import java.util.List;

public class DeviceManageActivity extends LocalActivity implements DeviceManageActivityContract.IView {
    private ImageView mImgBack;
    private RecyclerView mRecyclerView;
    private TextView mTxtSave;
    private DeviceManageActivityAdapter mAdapter;
    private DeviceManageActivityPresenter mPresenter;
    /**
     * Rows backing the adapter. The list is filled in place, and each row's IsLock flag is edited
     * directly by taps before saving.
     */
    private List<OrderInfoRespone> mOrderInfos = new ArrayList<>();
    /**
     * Scratch list rebuilt on every save with only the locked rows. It is cleared first so that
     * repeated saves don't pile up duplicates.
     */
    private List<OrderInfoRespone> mInfo_Locks = new ArrayList<>();

    /**
     * 页面跳转
     *
     * @param context
     */
    public static void toDeviceManageActivity(Context context) {
        Intent intent = new Intent(context, DeviceManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manage);
        // initView has to run first, because it creates mAdapter, which initListener attaches to
        // and which getDataSuccess refreshes.
        initView();
        initData();
        initListener();
    }


    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.activity_device_manage_img_back);
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_device_manage_rcy);
        mTxtSave = (TextView) findViewById(R.id.activity_device_manage_txt_save);
        // Stays hidden until getDataSuccess receives at least one row, so an empty list can't be
        // saved.
        mTxtSave.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DeviceManageActivityAdapter(mOrderInfos);
        mRecyclerView.setAdapter(mAdapter);
        // The retry listener built here reads mPresenter only when it is clicked, so it can be
        // created before initData sets the presenter.
        setEmptyView();
    }

    @Override
    public Context getMyContext() {
        return DeviceManageActivity.this;
    }

    private void initData() {
        mPresenter = new DeviceManageActivityPresenter(this);
        CommSmallLoadingDialog.showDialog(DeviceManageActivity.this, getString(R.string.request_ing));
        // The result comes back through getDataSuccess or getDataFail.
        mPresenter.load();
    }

    private void initListener() {
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OrderInfoRespone orderInfoRespone = (OrderInfoRespone) adapter.getItem(position);
                // Flips the tapped row's flag. For example, a row with IsLock false becomes true
                // and is sent on the next save. The change stays in memory only until the save
                // button is pressed.
                if (orderInfoRespone.IsLock) {
                    orderInfoRespone.IsLock = false;
                } else {
                    orderInfoRespone.IsLock = true;
                }
                // Redraws every row so the toggled state shows.
                mAdapter.notifyDataSetChanged();
            }
        });
        mTxtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommSmallLoadingDialog.showDialog(DeviceManageActivity.this, getString(R.string.request_ing));
                // Nothing is saved until this check reports back, and the save itself happens only
                // inside the success callback.
                DeviceLockManager.getInstance(DeviceManageActivity.this).deviceLockEnableLockLoad(new IDeviceLockEnableLockLoad() {
                    @Override
                    public void success(boolean lockFlag) {
                        // If locking is not enabled, nothing is saved; the user gets a toast and
                        // is sent to the settings screen instead.
                        if (lockFlag) {
                            if (ObjectUtils.isNotEmpty(mOrderInfos)) {
                                mInfo_Locks.clear();
                                // Keeps only the locked rows. For example, flags true, false, true
                                // send two rows. If no row is locked, an empty list is still
                                // passed to loadSaveLock.
                                for (int i = 0; i < mOrderInfos.size(); i++) {
                                    if (mOrderInfos.get(i).IsLock) {
                                        mInfo_Locks.add(mOrderInfos.get(i));
                                    }
                                }
                                CommSmallLoadingDialog.showDialog(DeviceManageActivity.this, getString(R.string.request_ing));
                                mPresenter.loadSaveLock(mInfo_Locks);
                            }
                        } else {
                            ToastUtils.showLong(getString(R.string.device_lock_state_change_anew_into));
                            SettingActivity.toSettingActivity(DeviceManageActivity.this);
                        }
                    }

                    @Override
                    public void failed() {

                    }
                },0L);


            }
        });
    }

    @Override
    public void getDataSuccess(String success, List<OrderInfoRespone> beans) {
        // A null or empty result leaves the current rows and the hidden save button as they were.
        if (ObjectUtils.isNotEmpty(beans)) {
            mOrderInfos.clear();
            mOrderInfos.addAll(beans);
            mAdapter.notifyDataSetChanged();
            if (ObjectUtils.isNotEmpty(mOrderInfos)) {
                mTxtSave.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void getDataFail(String error) {
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.showLong(error);
        }
    }

    @Override
    public void saveLockDeviceSuccess(String success) {
        if (!TextUtils.isEmpty(success)) {
            ToastUtils.showLong(success);
        }
        // The same refresh type 4 is used by the exchange screens when an order with a non-zero id
        // was chosen. It is set on the shared OrderManager before the reload request.
        OrderManager.getInstance().FreashType = 4;
        OrderManager.getInstance().getGroupOrderListRequest();
        finish();
    }

    @Override
    public void saveLockDeviceFail(String error) {
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.showLong(error);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPresenter is set by this point, because initData runs inside onCreate.
        mPresenter.destory();
    }

    private void setEmptyView() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommSmallLoadingDialog.showDialog(DeviceManageActivity.this, getString(R.string.request_ing));
                mPresenter.load();
            }
        };
        View emptyView = null;
        // The empty view is chosen once, from the connection state at creation. It is not rebuilt
        // if connectivity changes later.
        if (!NetworkUtils.isConnected()) {
            emptyView = LayoutInflater.from(this).inflate(R.layout.nodata_outline, null);
        } else {
            emptyView = LayoutInflater.from(this).inflate(R.layout.view_message_empty_data, null);
            ImageView mImg = emptyView.findViewById(R.id.view_message_empty_view_img);
            TextView mTxt = emptyView.findViewById(R.id.view_message_empty_view_txt);
            mImg.setImageResource(R.drawable.ic_no_game_data);
            mTxt.setText(R.string.lock_screen_no_data);
        }
        mAdapter.setEmptyView(emptyView);
    }


}
