/*
 * Lets the user choose an extended service order that an exchange code is applied to, reusing the
 * device-exchange contract and presenter. The start intent carries the code, a service code used
 * to fetch matching orders, and a title shown at the top. When no orders come back, a no-data
 * panel replaces the list and the commit button becomes a path to the pay page. isNull records
 * that state so onClick knows which action to take. Otherwise commit sends the selected order's id
 * with the code. Success refreshes the order list, posts a web refresh event and closes the
 * screen.
 */
package com.gallelia.ddy.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.my.adapter.ExchangeServiceAdapter;
import com.gallelia.ddy.ui.my.bean.response.ServicesOrderListRespone;
import com.gallelia.ddy.ui.my.contract.ExchangeDeviceContract;
import com.gallelia.ddy.ui.my.presenter.ExchangeDevicePresenter;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExchangeServiceActivity extends BaseActivity implements ExchangeDeviceContract.IView, View.OnClickListener {

    /**
     * These key spellings differ from ExchangeDeviceActivity's extras, so intents for this screen
     * must come from toExchangeServiceActivity.
     */
    private static final String EXTRA_EXCHANGE_CODE = "ExchangeCode";
    private static final String EXTRA_SERVICE_CODE = "ServiceCode";
    private static final String EXTRA_TITLE = "Title";

    public static void toExchangeServiceActivity(Context context, String exchangeCode, String ServiceCode, String Title) {
        Intent intent = new Intent(context, ExchangeServiceActivity.class);
        intent.putExtra(EXTRA_EXCHANGE_CODE, exchangeCode);
        intent.putExtra(EXTRA_SERVICE_CODE, ServiceCode);
        intent.putExtra(EXTRA_TITLE, Title);
        context.startActivity(intent);
    }

    private ExchangeDeviceContract.IPresenter presenter;
    private ExchangeServiceAdapter adapter;
    private RecyclerView rvDevices;

    private ImageView ivBack;
    private TextView tvCommit;
    private LinearLayout mNodata;
    private TextView mSelectTitle;
    /**
     * Set to true only when setServiceOrders finds no orders. It is never reset, so the commit
     * button keeps its pay-page role for the rest of this screen's life.
     */
    private boolean isNull = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_service);
    }

    @Override
    public void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvCommit = findViewById(R.id.btn_ok);
        rvDevices = findViewById(R.id.pop_get_devices_list);
        mSelectTitle = findViewById(R.id.select_title);
        mNodata = findViewById(R.id.select_add_devices_no_data);
        // The title from the intent. It is cleared later if no orders are found.
        mSelectTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));

        adapter = new ExchangeServiceAdapter();
        rvDevices.setLayoutManager(new LinearLayoutManager(this));
        rvDevices.setAdapter(adapter);
    }

    @Override
    public void initData() {
        presenter = new ExchangeDevicePresenter(this);
        // This screen fills its list only from setServiceOrders; setListData does nothing here.
        presenter.getServiceOrders(getIntent().getStringExtra(EXTRA_SERVICE_CODE));
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
    }

    @Override
    public Context getMyContext() {
        return this;
    }

    @Override
    public void success(String info) {
        CommSmallLoadingDialog.dismissDialog();
        if (!TextUtils.isEmpty(info)) {
            ToastUtils.showLong(info);
        }
        refreshOrderList();
        EventBus.getDefault().post(new WXPayEntryActivity.WebRefreshEvent(null));
        finish();
    }

    @Override
    public void failed(String info) {
        CommSmallLoadingDialog.dismissDialog();
        if (!TextUtils.isEmpty(info)) {
            ToastUtils.showLong(info);
        }
        finish();
    }

    @Override
    public void setListData(List<OrderInfoRespone> beans) {

    }

    @Override
    public void setServiceOrders(ServicesOrderListRespone result) {
        // A null result, a null list and an empty list are all treated as no data.
        if (result != null && result.ExtendServiceOrders != null && result.ExtendServiceOrders.size() > 0) {
            rvDevices.setVisibility(View.VISIBLE);
            mNodata.setVisibility(View.GONE);
            adapter.setNewData(result.ExtendServiceOrders);
        } else {
            isNull = true;
            mNodata.setVisibility(View.VISIBLE);
            rvDevices.setVisibility(View.GONE);
            mSelectTitle.setText("");
            // The commit button now serves as the no-data action. Because isNull is set, onClick
            // sends it to the pay page instead of exchanging.
            tvCommit.setText(getString(R.string.select_add_devices_no_data_extend_text));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ivBack.getId()) {
            finish();
        } else if (view.getId() == tvCommit.getId()) {
            if (isNull) {
                // If the pay page value is empty, tapping does nothing.
                if (!TextUtils.isEmpty(PresetManger.getInstance().getPayPage())) {
                    WXPayEntryActivity.toWXPayEntryActivity(this, PresetManger.getInstance().getPayPage(), "", 0);
                }
            } else {
                ServicesOrderListRespone.ExtendServiceOrdersBean respone = adapter.getSelectedItem();
                if (respone == null) {
                    // With no selection the user gets a toast and no request is sent.
                    ToastUtils.showLong(R.string.exchange_service_no_order);
                } else {
                    CommSmallLoadingDialog.showDialog(this, getString(R.string.request_ing));
                    // This is the same exchange call as on the device screen. The result returns
                    // through success or failed, and both close the screen.
                    presenter.exchangeMonthCard(respone.OrderId, getIntent().getStringExtra(EXTRA_EXCHANGE_CODE));
                }
            }
        }
    }

    public void refreshOrderList() {
        // Called after a successful exchange. A selected OrderId other than 0 reloads with type 4.
        // An OrderId of 0 reloads with type 1 and resets Constants.POSITON to 0, but only when
        // GroupId is -1 or 0. Any other GroupId triggers no reload.
        if (adapter.getSelectedItem().OrderId != 0) {
            OrderManager.getInstance().FreashType = 4;
            OrderManager.getInstance().getGroupOrderListRequest();
        } else if (OrderManager.getInstance().GroupId == -1 || OrderManager.getInstance().GroupId == 0) {
            OrderManager.getInstance().FreashType = 1;
            Constants.POSITON = 0;
            OrderManager.getInstance().getGroupOrderListRequest();
        }
    }
}
