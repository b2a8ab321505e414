/*
 * Lists the extra services available for one order, which arrives as a Serializable Intent extra.
 * initView reads the order and attaches an adapter built on mList. initData then creates the
 * presenter with this activity as its view and asks it to load by the order's OrderId, so initView
 * must run first. Results come back through success, which refills mList with only the entries
 * whose SeveicePayType is non-zero. A row's buttons either start the order flow through
 * OrderManager or open a help page, while the header help button shows a guide dialog.
 */
package com.gallelia.ddy.ui.extend.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddysdk.order.base.bean.ExtendInfo;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.dialog.view.ExtendGuideDialog;
import com.gallelia.ddy.ui.extend.adapter.ExtendActivityAdapter;
import com.gallelia.ddy.ui.extend.bean.response.RepDDYComponent;
import com.gallelia.ddy.ui.extend.contract.ExtendViewContract;
import com.gallelia.ddy.ui.extend.presenter.ExtendViewPresenter;
import com.gallelia.ddy.ui.my.activity.BaseActivity;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：附加服务
 */
public class ExtendServiceActivity extends BaseActivity implements View.OnClickListener, ExtendViewContract.IView {

    private ImageView mBack;

    private RecyclerView mRecyclerView;

    private TextView mHelp;

    private ExtendViewContract.IPresenter iPresenter;

    private ExtendActivityAdapter mAdapter;

    private OrderInfoRespone mOrder;

    /**
     * Created once and handed to the adapter in initView; success clears and refills this same
     * instance rather than replacing it.
     */
    private List<ExtendInfo> mList = new ArrayList<>();

    /**
     * 跳转到这个页面
     *
     * @param context
     */
    public static void toExtendServiceActivity(Context context, OrderInfoRespone order) {
        Intent intent = new Intent(context, ExtendServiceActivity.class);
        // The order is cast to Serializable to select that putExtra overload; initView reads it
        // back with getSerializableExtra under the same key.
        intent.putExtra("order", (Serializable) order);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extend);
    }


    @Override
    public void initView() {
        mOrder = (OrderInfoRespone) getIntent().getSerializableExtra("order");
        mBack = findViewById(R.id.extend_back);
        mRecyclerView = findViewById(R.id.extend_recycler);
        mHelp = findViewById(R.id.extend_help);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ExtendActivityAdapter(mList);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        iPresenter = new ExtendViewPresenter(this);
        iPresenter.load(mOrder.OrderId);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mHelp.setOnClickListener(this);
        // Child clicks are routed by the id of the tapped view inside the row. One id records a
        // statistics event and starts starOrderAskLock for mOrder; the other records a different
        // event and opens the help URL.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.extend_item_in:
                        UmengStatisticalManager.onEvent(ExtendServiceActivity.this, "10088");
                        OrderManager.getInstance().starOrderAskLock(mOrder, 0, ExtendServiceActivity.this);
                        break;
                    case R.id.extend_item_help:
                        UmengStatisticalManager.onEvent(ExtendServiceActivity.this, "10087");
                        String extendHelp = PresetManger.getInstance().getExtendHelp();
                        // Nothing opens when no extend-help URL is configured.
                        if (!TextUtils.isEmpty(extendHelp)) {
                            WXPayEntryActivity.toWXPayEntryActivity(ExtendServiceActivity.this, //
                                    extendHelp, //
                                    getString(R.string.extend_service_btm_text_help), 0);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.extend_back:
                finish();
                break;
            case R.id.extend_help:
                ExtendGuideDialog.showDialog(this, true, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void success(List<ExtendInfo> data) {
        mList.clear();
        // Entries with SeveicePayType 0 are dropped, e.g. types 0, 1 and 2 leave two rows. The
        // list is cleared first, so repeated loads do not pile up entries.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).SeveicePayType != 0) {
                mList.add(data.get(i));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void successComponents(List<RepDDYComponent> data) {

    }
}
