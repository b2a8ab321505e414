/*
 * Lets the user tick orders from a list passed in through the Intent, then posts the ids of the
 * ticked orders as an EventBus event. toExtendSelectOrdersActivity packs a source code, an
 * optional maximum and the order list into the Intent. initData unpacks them, switches between the
 * list layout and the empty-state layout, builds the adapter and counts the items already marked
 * selected. The item handler and the select-all handler keep selectedNum in step with the
 * IsSelected flags, and selectedNum drives both the maximum check and the select-all checkbox.
 * When the list is empty, the confirm button opens the configured pay page instead.
 */
package com.gallelia.ddy.ui.extend.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.ui.extend.adapter.ExtendSelectOrdersAdapter;
import com.gallelia.ddy.ui.extend.bean.response.ExtendOrderInfo;
import com.gallelia.ddy.ui.my.activity.BaseActivity;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 类说明：扩展 选择订单列表
 */
public class ExtendSelectOrdersActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private LinearLayout layoutList, layoutNoData;
    private ImageView ivBack;
    private RecyclerView rvOrderList;
    private CheckBox cbAllCheck;
    private TextView tvOK;

    private List<ExtendOrderInfo> extendOrderInfos;
    private ExtendSelectOrdersAdapter ordersAdapter;

    /**
     * Running count of items whose IsSelected is true. It starts from initSelectedNum, changes by
     * one on each item click, and select-all sets it to 0 or to the list size.
     */
    private int selectedNum = 0;//已选个数
    private int mMax = 0;// 最大可同时配置个数

    public static void toExtendSelectOrdersActivity(Context context, int fromCode, int max, ArrayList<ExtendOrderInfo> infoList) {
        Intent intent = new Intent(context, ExtendSelectOrdersActivity.class);
        intent.putExtra("fromCode", fromCode);
        intent.putExtra("max", max);// 最大可选个数，0 表示不限制
        intent.putParcelableArrayListExtra("extendOrderInfos", infoList);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extend_select_orders);
    }


    @Override
    public void initView() {
        layoutList = findViewById(R.id.select_add_devices_content);
        layoutNoData = findViewById(R.id.select_add_devices_no_data);
        ivBack = findViewById(R.id.backBtn);
        rvOrderList = findViewById(R.id.recycler_view_orders);
        cbAllCheck = findViewById(R.id.check_all);
        tvOK = findViewById(R.id.ok_btn);
    }

    @Override
    public void initData() {
        int fromCode = getIntent().getIntExtra("fromCode", 0);
        mMax = getIntent().getIntExtra("max", 0);
        // A missing extra is replaced by an empty list, so the empty-state branch and the later
        // size checks never see null.
        extendOrderInfos = getIntent().getParcelableArrayListExtra("extendOrderInfos");
        if (extendOrderInfos == null) {
            extendOrderInfos = new ArrayList<>();
        }
        if (extendOrderInfos.isEmpty()) {
            layoutNoData.setVisibility(View.VISIBLE);
            layoutList.setVisibility(View.GONE);
            tvOK.setText(getString(R.string.select_add_devices_no_data_text));
        } else {
            layoutNoData.setVisibility(View.GONE);
            layoutList.setVisibility(View.VISIBLE);
            tvOK.setText(R.string.pop_confirm);
        }
        // The handlers below toggle IsSelected on entries of extendOrderInfos and then ask this
        // adapter to redraw.
        ordersAdapter = new ExtendSelectOrdersAdapter(fromCode, extendOrderInfos);
        rvOrderList.setLayoutManager(new LinearLayoutManager(this));
        rvOrderList.setAdapter(ordersAdapter);
        // Counts the items that arrive already selected, so the limit check and the select-all box
        // start from the list's real state.
        initSelectedNum();
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        tvOK.setOnClickListener(this);
        cbAllCheck.setOnClickListener(this);
        ordersAdapter.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == ivBack.getId()) {
            finish();
        } else if (v.getId() == tvOK.getId()) {
            if (extendOrderInfos.isEmpty()) {// 没有待配置的信息，跳转到购买页面
                String url = PresetManger.getInstance().getPayPage();
                // If no pay URL is configured, nothing opens, but the screen still closes.
                if (!TextUtils.isEmpty(url)) {
                    WXPayEntryActivity.toWXPayEntryActivity(this, url, "", 0);
                }
                finish();
            } else {
                // Only a non-empty selection is posted; each selected order's OrderId is converted
                // with Long.valueOf before it goes into the event.
                List<Long> list = getChooseDevices();
                if (list.isEmpty()) {
                    ToastUtils.showLong(R.string.extend_no_select_order);
                } else {
                    EventBus.getDefault().post(new MyEvent.ExtendSelectedOrders(list));
                    finish();
                }
            }
        } else if (v.getId() == cbAllCheck.getId()) {
            boolean isChecked = cbAllCheck.isChecked();// 点击后的状态
            // Select-all is refused when a limit is set and is smaller than the list, e.g. max 3
            // with 5 orders. The checkbox has already toggled itself by this point, so it is
            // flipped back before returning.
            if (isChecked && mMax != 0 && mMax < extendOrderInfos.size()) {
                cbAllCheck.setChecked(!isChecked);
                ToastUtils.showLong(R.string.vip_show);
                return;
            }
            // Select-all sets or clears every flag at once, so the count jumps straight to the
            // list size or to 0 instead of being incremented.
            int num = isChecked ? extendOrderInfos.size() : 0;
            selectedNum = num;
            cbAllCheck.setChecked(isChecked);
            for (ExtendOrderInfo device : extendOrderInfos) {
                device.IsSelected = isChecked;
            }
            ordersAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // 已达上限时只允许取消选中
        if (mMax != 0 && selectedNum >= mMax && !extendOrderInfos.get(position).IsSelected) {
            ToastUtils.showLong(R.string.vip_show);
            return;
        }
        // Toggle the flag and move the count by one in the same direction. E.g. with 2 of 4
        // selected, one more gives 3 and leaves select-all unchecked; reaching 4 checks it.
        extendOrderInfos.get(position).IsSelected = !extendOrderInfos.get(position).IsSelected;
        int num = extendOrderInfos.get(position).IsSelected ? 1 : -1;
        selectedNum += num;
        cbAllCheck.setChecked(selectedNum == extendOrderInfos.size());
        adapter.notifyItemChanged(position);
    }

    // 获取选中的扩展订单
    private List<Long> getChooseDevices() {
        // Builds the id list from the IsSelected flags themselves, in list order; an empty result
        // means nothing is ticked.
        List<Long> list = new ArrayList<>();
        for (ExtendOrderInfo order : extendOrderInfos) {
            if (order.IsSelected) {
                list.add(Long.valueOf(order.OrderId));
            }
        }
        return list;
    }


    /**
     * Adds to selectedNum rather than assigning it, so it relies on the field starting at 0 and on
     * being called once, from initData.
     */
    private void initSelectedNum() {
        for (ExtendOrderInfo order : extendOrderInfos) {
            if (order.IsSelected) {
                selectedNum += 1;
            }
        }
        boolean isAll = selectedNum == extendOrderInfos.size();
        cbAllCheck.setChecked(isAll);
    }
}
