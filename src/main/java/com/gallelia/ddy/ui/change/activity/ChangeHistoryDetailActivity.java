/*
 * Shows one device-change record: a header sums up its change time, device total and card types,
 * plus pass and fail counts for system changes, and below it a list of the record's orders sorted
 * by status. startActivity parcels the record into the intent. initView binds the header views and
 * the list adapter, and initData reads the record back and fills both, so the views must be bound
 * before initData runs. The adapter holds the same dataList instance that setData refills, so a
 * notify call is enough to refresh it.
 */
package com.gallelia.ddy.ui.change.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.change.adapter.ChangeHistoryDetailAdapter;
import com.gallelia.ddy.ui.change.bean.ChangeDeviceRecordInfo;
import com.gallelia.ddy.ui.change.bean.RecordOrdersInfo;
import com.gallelia.ddy.ui.my.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ChangeHistoryDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent key under which startActivity stores the parcelable record and initData reads it
     * back.
     */
    public static final String EXTRA_DATA = "extra_data";
    /**
     * Shared with the adapter by reference; setData changes it in place rather than replacing it.
     */
    private List<RecordOrdersInfo> dataList = new ArrayList<>();
    private ChangeHistoryDetailAdapter changehistorydetailAdapter;
    private View backBtn;

    private ImageView itemIcon;
    private TextView itemName, itemTotal, itemSubTitle;
    private TextView passNumTV, unPassNumTV;
    private View itemDescBar;

    public static void startActivity(Context context, ChangeDeviceRecordInfo deviceRecordInfo) {
        Intent intent = new Intent(context, ChangeHistoryDetailActivity.class);
        intent.putExtra(EXTRA_DATA, deviceRecordInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changehistorydetail);
    }

    @Override
    public void initView() {
        backBtn = findViewById(R.id.backBtn);
        initHeaderView();
        initAdapter();
    }

    @Override
    public void initData() {
        ChangeDeviceRecordInfo deviceRecordInfo = getIntent().getParcelableExtra(EXTRA_DATA);

        // A missing extra leaves the header blank and the list empty.
        if (deviceRecordInfo != null) {
            setHeaderView(deviceRecordInfo);
            setData(deviceRecordInfo.RecordOrders);
        }
    }

    private void setHeaderView(ChangeDeviceRecordInfo deviceRecordInfo) {
        itemName.setText(deviceRecordInfo.ChangeTime);
        itemTotal.setText(String.format(Locale.getDefault(), "合计:%d台", deviceRecordInfo.OrderNum));
        itemSubTitle.setText(deviceRecordInfo.contactCardTypeNum());

        // System changes show the bar with pass and fail counts; personal changes hide it and only
        // swap the icon.
        if (deviceRecordInfo.isChangeSystem()) {
            passNumTV.setText(String.format(Locale.getDefault(), "通过(%d)", deviceRecordInfo.getPassCount()));
            unPassNumTV.setText(String.format(Locale.getDefault(), "未通过(%d)", deviceRecordInfo.getUnPassCount()));
            itemDescBar.setVisibility(View.VISIBLE);
            itemIcon.setImageResource(R.drawable.ic_exchange_system);
        } else {
            itemDescBar.setVisibility(View.GONE);
            itemIcon.setImageResource(R.drawable.ic_exchange_personal);
        }
    }

    @Override
    public void initListener() {
        backBtn.setOnClickListener(this);
    }

    private void initAdapter() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        changehistorydetailAdapter = new ChangeHistoryDetailAdapter(dataList);
        recyclerView.setAdapter(changehistorydetailAdapter);
    }

    private void initHeaderView() {
        itemIcon = findViewById(R.id.itemIcon);
        itemName = findViewById(R.id.self_checked_tv);
        itemTotal = findViewById(R.id.itemTotal);
        itemSubTitle = findViewById(R.id.itemSubTitle);
        passNumTV = findViewById(R.id.passNumTV);
        unPassNumTV = findViewById(R.id.unPassNumTV);
        itemDescBar = findViewById(R.id.itemDescBar);

        // The view and delete buttons in this header layout have no use on this detail screen, so
        // both are hidden.
        findViewById(R.id.lookUpBtn).setVisibility(View.GONE);
        findViewById(R.id.deleteBtn).setVisibility(View.GONE);
    }


    public void setData(List<RecordOrdersInfo> recordOrdersInfoList) {
        // Null leaves the current list untouched, whereas an empty list clears it.
        if (recordOrdersInfoList == null) {
            return;
        }

        dataList.clear();
        dataList.addAll(recordOrdersInfoList);

        // 按状态降序排序
        Collections.sort(dataList, new Comparator<RecordOrdersInfo>() {
            @Override
            public int compare(RecordOrdersInfo o1, RecordOrdersInfo o2) {
                // Negating Integer.compare gives descending order, and since it returns only -1, 0
                // or 1 the negation cannot overflow. For statuses 0, 2, 1 the list becomes 2, 1,
                // 0.
                return -Integer.compare(o1.RecordStatus, o2.RecordStatus);
            }
        });

        // Needed because the list was changed in place behind the adapter.
        changehistorydetailAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Only the back button is registered with this listener; it logs an analytics event before
        // closing.
        if (vId == backBtn.getId()) {
            UmengStatisticalManager.onEvent(this, "10148");
            finish();
        }
    }

}
