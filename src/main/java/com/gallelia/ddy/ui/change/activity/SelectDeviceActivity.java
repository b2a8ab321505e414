/*
 * Lets the user tick devices for a device change and returns the ticked orders to the caller as
 * the activity result. startActivity passes a change type, a save flag and previously chosen
 * orders. initData hands the first two to the presenter, whose getDataSuccess callback fills
 * dataList, restores earlier ticks by OrderId and reveals the bars. Each order's IsLock flag is
 * the tick state shared by the adapter, the single-tap handler, select-all and the save button. A
 * cap, limit_size, bounds how many orders can be ticked, and the adapter learns through
 * beyondLimitSize when the cap is reached.
 */
package com.gallelia.ddy.ui.change.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.ObjectUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.change.adapter.SelectDeviceActivityAdapter;
import com.gallelia.ddy.ui.change.contract.SelectDeviceActivityContract;
import com.gallelia.ddy.ui.change.model.FilterModel;
import com.gallelia.ddy.ui.change.presenter.SelectDeviceActivityPresenter;
import com.gallelia.ddy.ui.change.view.OrderCommonFilterDialog;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.my.activity.BaseActivity;
import com.gallelia.ddy.ui.welcome.bean.respone.MindFunctionOpenInfoInfo;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectDeviceActivity extends BaseActivity implements SelectDeviceActivityContract.IView {
    private static final String EXTRA_SELECTED_LIST = "selected_list";
    private static final String EXTRA_IS_SAVE_DATA = "extra_is_save_data";
    private static final String EXTRA_CHANGE_TYPE = "change_type";

    /**
     * Request code the caller should match in onActivityResult; the ticked orders come back under
     * RESULT_ORDER_INFO_LIST.
     */
    public static final int REQUEST_CODE = 16;
    public static final String RESULT_ORDER_INFO_LIST = "OrderInfoResponseList";

    private ImageView mImgBack;
    private TextView mTxtSave, changeTimes, limitChangeSizeTV;
    private SelectDeviceActivityAdapter mAdapter;
    private SelectDeviceActivityPresenter mPresenter;
    private View filterBtn;
    private CheckedTextView selectAllBtn;
    /**
     * Cap on ticked orders: 30 unless the preset config supplies SingleChangeMaxLimit in initData.
     */
    public int limit_size = 30;

    private ArrayList<OrderInfoRespone> selectedList;
    private boolean isSaveData;
    private int changeType;

    /**
     * Full loaded list. After a filter the adapter shows a subset, so this list and
     * mAdapter.getData() can differ.
     */
    private ArrayList<OrderInfoRespone> dataList = new ArrayList<>();
    /**
     * Rebuilt on every save tap from the IsLock flags and sent back as the result.
     */
    private ArrayList<OrderInfoRespone> mInfo_Locks = new ArrayList<>();

    private View headBar, bottomBar;


    public static void startActivity(Activity activity, int changeType, boolean isSaveData, ArrayList<OrderInfoRespone> selectedList) {
        Intent intent = new Intent(activity, SelectDeviceActivity.class);
        intent.putExtra(EXTRA_CHANGE_TYPE, changeType);
        intent.putExtra(EXTRA_IS_SAVE_DATA, isSaveData);
        intent.putParcelableArrayListExtra(EXTRA_SELECTED_LIST, selectedList);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device);
    }

    @Override
    public void initView() {
        headBar = findViewById(R.id.headBar);
        bottomBar = findViewById(R.id.bottomBar);
        changeTimes = findViewById(R.id.changeTimes);
        mImgBack = findViewById(R.id.activity_device_manage_img_back);
        RecyclerView mRcvDeviceList = findViewById(R.id.activity_device_manage_rcy);
        mTxtSave = findViewById(R.id.activity_device_manage_txt_save);
        filterBtn = findViewById(R.id.filterBtn);
        limitChangeSizeTV = findViewById(R.id.limitChangeSizeTV);
        selectAllBtn = findViewById(R.id.selectAllBtn);

        // Stays hidden until getDataSuccess receives a non-empty list, so nothing can be confirmed
        // before data loads.
        mTxtSave.setVisibility(View.GONE);
        mRcvDeviceList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SelectDeviceActivityAdapter(dataList);
        mRcvDeviceList.setAdapter(mAdapter);
        // The empty view is chosen once, here, from the connectivity state when the screen is
        // created.
        setEmptyView();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        changeType = intent.getIntExtra(EXTRA_CHANGE_TYPE, 0);
        isSaveData = intent.getBooleanExtra(EXTRA_IS_SAVE_DATA, false);
        selectedList = intent.getParcelableArrayListExtra(EXTRA_SELECTED_LIST);

        mPresenter = new SelectDeviceActivityPresenter(this);
        // Shown before the request goes out; the presenter's reply comes back through
        // getDataSuccess or getDataFail.
        CommSmallLoadingDialog.showDialog(this, getString(R.string.request_ing));
        mPresenter.load(isSaveData, changeType);

        MindFunctionOpenInfoInfo mindFunctionOpenInfo = PresetManger.getInstance().getMindFunctionOpenInfo();
        // If either level is null, the default cap of 30 stays.
        if (mindFunctionOpenInfo != null && mindFunctionOpenInfo.OpenInfo != null) {
            limit_size = mindFunctionOpenInfo.OpenInfo.SingleChangeMaxLimit;
        }

        limitChangeSizeTV.setText(String.format(Locale.getDefault(), "（最多勾选%d台）", limit_size));
    }


    @Override
    public void initListener() {
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDeviceActivity.this.finish();
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                handleSelectDevice(position);
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_recycle_device_manage_activity_ckb_on_off) {
                    handleSelectDevice(position);
                }
            }
        });

        mTxtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatisticalManager.onEvent(SelectDeviceActivity.this, "10154");
                mInfo_Locks.clear();
                // Scans dataList rather than the adapter data, so ticks on orders hidden by a
                // filter are returned too.
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).IsLock) {
                        mInfo_Locks.add(dataList.get(i));
                    }
                }
                // An empty selection stops here with a toast and sets no result.
                if (mInfo_Locks != null && mInfo_Locks.isEmpty()) {
                    ToastUtils.showLong("请先选择需要换机的设备");
                    return;
                }

                // 回传数据
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(RESULT_ORDER_INFO_LIST, mInfo_Locks);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengStatisticalManager.onEvent(SelectDeviceActivity.this, "10150");
                OrderCommonFilterDialog.showDialog(SelectDeviceActivity.this, new OrderCommonFilterDialog.OnOrderFilterListener() {
                    @Override
                    public void onOrderFilter() {
                        UmengStatisticalManager.onEvent(SelectDeviceActivity.this, "10151");
                        // The filter runs over the full dataList and replaces only the adapter's
                        // data, so dataList keeps every order and its ticks.
                        List<OrderInfoRespone> result = FilterModel.applyFilter(dataList);
                        mAdapter.setNewData(result);
                    }

                    @Override
                    public void onReset() {
                        UmengStatisticalManager.onEvent(SelectDeviceActivity.this, "10152");
                    }
                });
            }
        });

        selectAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengStatisticalManager.onEvent(SelectDeviceActivity.this, "10153");
                // The new state is the opposite of the button's current check, so one tap selects
                // and the next clears.
                boolean isSelectedOrdered = !selectAllBtn.isChecked();
                // The button shows as checked only when every order fits under the cap.
                selectAllBtn.setChecked(isSelectedOrdered && dataList.size() <= limit_size);
                int num = 0;

                for (OrderInfoRespone info : dataList) {
                    // num stops at limit_size + 1, so only the first limit_size orders get ticked.
                    // With a cap of 30 and 40 orders, orders 1 to 30 are ticked and 31 to 40
                    // cleared; num ends at 31 and the adapter is told the cap is reached. With 10
                    // orders all are ticked and num ends at 10.
                    if (num <= limit_size) ++num;
                    info.IsLock = isSelectedOrdered && num <= limit_size;
                }

                mAdapter.beyondLimitSize(isSelectedOrdered && num >= limit_size);

                mAdapter.notifyDataSetChanged();

                int count = 0;
                // Counts over the adapter data so the label matches what is on screen.
                for (OrderInfoRespone info : mAdapter.getData()) {
                    if (info.IsLock) {
                        count++;
                    }
                }
                mTxtSave.setText(String.format(Locale.getDefault(), "确认选中（%d台）", count));
            }
        });

    }

    /**
     * Toggles one row's tick while keeping the whole-list total under limit_size, then refreshes
     * the cap flag, the select-all button and the confirm label. count covers only the visible
     * adapter data and drives the label and select-all.
     */
    private void handleSelectDevice(int position) {
        int count = 0;
        List<OrderInfoRespone> data = mAdapter.getData();
        for (OrderInfoRespone info : data) {
            if (info.IsLock) {
                count++;
            }
        }

        // Ticks across the full list, including orders hidden by a filter, checked against the cap.
        int total = 0;
        for (OrderInfoRespone info : dataList) {
            if (info.IsLock) {
                total++;
            }
        }

        OrderInfoRespone item = mAdapter.getItem(position);
        boolean beyondLimitSize = false;
        if (item != null) {
            if (!item.IsLock) {
                // With the cap at 30 and 30 already ticked, a tap on an unticked row changes
                // nothing and the cap flag stays set.
                if (total < limit_size) {
                    item.IsLock = true;
                    ++count;
                    ++total;
                }
            } else {
                item.IsLock = false;
                --count;
                --total;
            }
            // True once the ticks across the whole list reach the cap, so the adapter learns the
            // limit is hit as soon as the last allowed tick is made.
            beyondLimitSize = total >= limit_size;
            mAdapter.beyondLimitSize(beyondLimitSize);
            mAdapter.notifyDataSetChanged();
        }

        // Select-all shows as checked only when every visible row is ticked.
        selectAllBtn.setChecked(count == data.size());

        mTxtSave.setText(String.format(Locale.getDefault(), "确认选中（%d台）", count));
    }

    @Override
    public void getDataSuccess(String message, final List<OrderInfoRespone> infos, final int todayChangeLimit, final int residueChangeNum) {
        // A null or empty result hides both bars and leaves the adapter's empty view showing.
        if (ObjectUtils.isNotEmpty(infos)) {
            int count = 0;
            // Earlier ticks are restored by matching OrderId, so a reloaded order object still
            // shows as chosen; count is taken only in this branch.
            if (selectedList != null && !selectedList.isEmpty()) {
                List<Long> idList = new ArrayList<>();
                for (OrderInfoRespone info : selectedList) {
                    idList.add(info.OrderId);
                }

                for (OrderInfoRespone info : infos) {
                    info.IsLock = idList.contains(info.OrderId);
                    if (info.IsLock) count++;
                }
            }

            dataList.clear();
            dataList.addAll(infos);

            // With the cap at 30 and 30 restored ticks, the adapter starts in the limit-reached
            // state.
            mAdapter.beyondLimitSize(count >= limit_size);
            mAdapter.notifyDataSetChanged();


            if (ObjectUtils.isNotEmpty(dataList)) {
                mTxtSave.setVisibility(View.VISIBLE);
                headBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                changeTimes.setText(String.format(Locale.getDefault(), "每日最多可换机%d次，今日剩余%d次", todayChangeLimit, residueChangeNum));
                // The line with the daily change quota shows only for a non-zero change type.
                changeTimes.setVisibility(changeType != 0 ? View.VISIBLE : View.GONE);

                mTxtSave.setText(String.format(Locale.getDefault(), "确认选中（%d台）", count));
                selectAllBtn.setChecked(count == dataList.size());
            }
        } else {
            headBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void getDataFail(String message) {
        // An empty message shows no toast.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showLong(message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.destory();
    }

    private void setEmptyView() {
        View emptyView = null;
        // Offline: tapping the empty view shows the loading dialog and repeats the same load,
        // reading mPresenter at tap time.
        if (!NetworkUtils.isConnected()) {
            emptyView = LayoutInflater.from(this).inflate(R.layout.nodata_outline, null);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommSmallLoadingDialog.showDialog(SelectDeviceActivity.this, getString(R.string.request_ing));
                    mPresenter.load(isSaveData, changeType);
                }
            });

        } else {
            // Online: the empty view carries a fixed message that today's change quota is used up.
            emptyView = LayoutInflater.from(this).inflate(R.layout.view_message_empty_data, null);
            // 空数据
            ImageView img = emptyView.findViewById(R.id.view_message_empty_view_img);
            TextView msg = emptyView.findViewById(R.id.view_message_empty_view_txt);
            msg.setText("今天的换机份额已用完，请明天再来吧！");
        }

        mAdapter.setEmptyView(emptyView);
    }

    @Override
    public Context getMyContext() {
        // Returns this activity as the context that the contract's view interface requires.
        return SelectDeviceActivity.this;
    }

}
