/*
 * Lets the user choose the order that an exchange code is applied to, then submits the exchange.
 * The start intent carries the code, a card type and a user type. With userType 1 no request is
 * made and only a locally added blank row is shown. Any other value asks the presenter for month
 * orders matching the card type. For every userType except 2, a blank OrderInfoRespone is placed
 * at the top of the list. Commit sends the selected order's id with the code. Success refreshes
 * the order list, posts a web refresh event and closes the screen; failure also closes it.
 */
package com.gallelia.ddy.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.gallelia.ddy.ui.my.adapter.ExchangeDeviceAdapter;
import com.gallelia.ddy.ui.my.bean.response.ServicesOrderListRespone;
import com.gallelia.ddy.ui.my.contract.ExchangeDeviceContract;
import com.gallelia.ddy.ui.my.presenter.ExchangeDevicePresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExchangeDeviceActivity extends BaseActivity implements ExchangeDeviceContract.IView, View.OnClickListener {

    /**
     * Intent extra keys shared by toExchangeDeviceActivity and the reads in this class.
     * EXTRA_USE_TYPE carries the userType value.
     */
    private static final String EXTRA_USE_TYPE = "useType";
    private static final String EXTRA_EXCHANGE_CODE = "exchangeCode";
    private static final String EXTRA_CARD_TYPE = "cardType";

    public static void toExchangeDeviceActivity(Context context, String exchangeCode, int cardType, int userType) {
        Intent intent = new Intent(context, ExchangeDeviceActivity.class);
        intent.putExtra(EXTRA_EXCHANGE_CODE, exchangeCode);
        intent.putExtra(EXTRA_CARD_TYPE, cardType);
        intent.putExtra(EXTRA_USE_TYPE, userType);
        context.startActivity(intent);
    }

    private ImageView ivBack;
    private TextView tvCommit;
    private TextView tvTip;

    private RecyclerView rvDevices;
    private ExchangeDeviceContract.IPresenter presenter;
    private ExchangeDeviceAdapter exchangeDeviceAdapter;

    /**
     * Read from the start intent, defaulting to 0. It chooses the tip text, whether orders are
     * fetched, and whether the blank first row is added.
     */
    int userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set, since initView and initData both branch on it.
        userType = getIntent().getIntExtra(EXTRA_USE_TYPE, 0);
        setContentView(R.layout.activity_exchange_device);
    }

    @Override
    public void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvCommit = findViewById(R.id.btn_ok);

        rvDevices = findViewById(R.id.pop_get_devices_list);

        tvTip = findViewById(R.id.select_add_notice);
        if (userType == 1) {
            tvTip.setText(R.string.select_add_notice);
        } else if (userType == 2) {
            tvTip.setText(R.string.select_recharge_notice);
        } else {
            tvTip.setText("");
        }

        exchangeDeviceAdapter = new ExchangeDeviceAdapter();
        rvDevices.setLayoutManager(new LinearLayoutManager(this));
        rvDevices.setAdapter(exchangeDeviceAdapter);
    }

    @Override
    public void initData() {
        presenter = new ExchangeDevicePresenter(this);
        // userType 1 skips the request and shows only the blank row that setListData(null) adds.
        if (userType == 1) {
            setListData(null);
        } else {
            // If the card type extra is missing, the presenter receives -1.
            presenter.getMonthOrderList(getIntent().getIntExtra(EXTRA_CARD_TYPE, -1));
        }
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
        // null becomes an empty list so the blank row can still be added. For userType 1 this
        // gives a list with a single blank entry.
        if (beans == null) {
            beans = new ArrayList<>();
        }
        if (userType != 2) {
            // Inserted at index 0. For example, two fetched orders give three rows, with the blank
            // one first.
            beans.add(0, new OrderInfoRespone());
        }
        exchangeDeviceAdapter.setNewData(beans);
        // Shown even when the list holds only the blank row.
        tvCommit.setVisibility(View.VISIBLE);
    }

    @Override
    public void setServiceOrders(ServicesOrderListRespone result) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ivBack.getId()) {
            finish();
        } else if (view.getId() == tvCommit.getId()) {
            OrderInfoRespone respone = exchangeDeviceAdapter.getSelectedItem();
            // With no selection the user gets a toast and no request is sent.
            if (respone == null) {
                ToastUtils.showLong(R.string.exchange_no_order);
            } else {
                CommSmallLoadingDialog.showDialog(this, getString(R.string.request_ing));
                // The result arrives in success or failed. Both dismiss the dialog and close the
                // screen.
                presenter.exchangeMonthCard(respone.OrderId, getIntent().getStringExtra(EXTRA_EXCHANGE_CODE));
            }
        }
    }

    public void refreshOrderList() {
        // Called after a successful exchange. A selected OrderId other than 0 reloads with type 4.
        // An OrderId of 0 reloads with type 1 and resets Constants.POSITON to 0, but only when
        // GroupId is -1 or 0. Any other GroupId leaves the list unrefreshed.
        if (exchangeDeviceAdapter.getSelectedItem().OrderId != 0) {
            OrderManager.getInstance().FreashType = 4;
            OrderManager.getInstance().getGroupOrderListRequest();
        } else if (OrderManager.getInstance().GroupId == -1 || OrderManager.getInstance().GroupId == 0) {
            OrderManager.getInstance().FreashType = 1;
            Constants.POSITON = 0;
            OrderManager.getInstance().getGroupOrderListRequest();
        }
    }
}
