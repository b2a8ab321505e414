/*
 * Screen for abnormal-order alerts: a list of orders, each with its own toggle, a global switch
 * and a select-all row. The presenter's requestData delivers orders through setListData. The
 * global switch's state comes back as a MyEvent.GetUserInfoSuccessEvent on EventBus after a
 * separate user-info request. Every toggle builds a list of RemindRequestInfo and sends it through
 * the presenter's setMsgRemind. Each order's AbnormalRemind field (1 on, 0 off) is updated locally
 * in dataList. updateAllCheck then re-syncs the select-all box from those values. When the list is
 * empty, an empty view offers a buy link that goes to login or to the pay page.
 */
package com.gallelia.ddy.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.login.model.LoginActivityModel;
import com.gallelia.ddy.ui.my.adapter.OrderAbnormalAdapter;
import com.gallelia.ddy.ui.my.bean.request.RemindRequestInfo;
import com.gallelia.ddy.ui.my.contract.OrderAbnormalContract;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.my.presenter.OrderAbnormalPresenter;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderAbnormalActivity extends BaseActivity implements View.OnClickListener, OrderAbnormalContract.IView {

    public static void toAbnormalActivity(Context context) {
        Intent intent = new Intent(context, OrderAbnormalActivity.class);
        context.startActivity(intent);
    }

    /**
     * Holds each order's AbnormalRemind value, which the click handlers write and updateAllCheck
     * reads.
     */
    private List<OrderInfoRespone> dataList = new ArrayList<>();
    private ImageView ivBack;
    private CheckBox msgSwitch;
    private RecyclerView recyclerView;
    private LinearLayout checkAllContainer;
    private CheckBox checkAllBox;
    private TextView weChatAccount;

    private OrderAbnormalAdapter mOrderAbnormalAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_abnormal);
        // Registered here and unregistered in onDestroy, so user-info events reach only a live
        // screen.
        EventBus.getDefault().register(this);
    }

    private OrderAbnormalPresenter mOrderAbnormalPresenter;

    @Override
    public void initView() {
        ivBack = (ImageView) findViewById(R.id.backBtn);
        msgSwitch = (CheckBox) findViewById(R.id.msgSwitch);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        checkAllContainer = (LinearLayout) findViewById(R.id.checkAllContainer);
        checkAllBox = (CheckBox) findViewById(R.id.checkAllBox);
        weChatAccount = (TextView) findViewById(R.id.weChatAccount);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mOrderAbnormalAdapter = new OrderAbnormalAdapter(dataList);

        // Inflated with no parent; the adapter shows it while it has no items.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_order_abnormal, null, false);
        emptyView.findViewById(R.id.toBuyPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBuyPhone();
            }
        });
        mOrderAbnormalAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(mOrderAbnormalAdapter);
    }

    @Override
    public void initData() {
        mOrderAbnormalPresenter = new OrderAbnormalPresenter(this);
        mOrderAbnormalPresenter.requestData();
        // The answer does not come back directly; it arrives later in onEventMainThread.
        new LoginActivityModel(this).requestUserInfoToSer(LoginManager.getInstance().getUCID());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.GetUserInfoSuccessEvent event) {
        boolean open = false;
        UserInfo info = event.userInfo;
        // Only a value of exactly 1 turns the switch on; a null user info or any other value
        // leaves it off.
        if (info != null && info.AbnormalRemind == 1) {
            open = true;
        }
        msgSwitch.setChecked(open);
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);

        msgSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<RemindRequestInfo> list = new ArrayList<>();
                // The CheckBox has already toggled itself when the click listener runs, so
                // isChecked is the new state. The global switch is sent with order id 0L.
                list.add(new RemindRequestInfo(0L, msgSwitch.isChecked()));
                mOrderAbnormalPresenter.setMsgRemind(list);
            }
        });

        mOrderAbnormalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles the row's checkbox by hand, sends one request for that order, and stores
                // 1 or 0 in the matching list entry. The select-all box is then recomputed.
                OrderInfoRespone itemData = (OrderInfoRespone) adapter.getItem(position);
                if (itemData != null) {
                    CheckBox cb = view.findViewById(R.id.checkBox);
                    if (cb != null) {
                        cb.setChecked(!cb.isChecked());
                        int checkState = cb.isChecked() ? 1 : 0;
                        ArrayList<RemindRequestInfo> list = new ArrayList<>();
                        list.add(new RemindRequestInfo(itemData.OrderId, cb.isChecked()));
                        mOrderAbnormalPresenter.setMsgRemind(list);
                        dataList.get(position).AbnormalRemind = checkState;
                    }
                }
                updateAllCheck();
            }
        });

        checkAllContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the select-all box, writes its state into every order, redraws all rows,
                // and sends a single request covering all orders.
                checkAllBox.setChecked(!checkAllBox.isChecked());
                int checkState = checkAllBox.isChecked() ? 1 : 0;
                ArrayList<RemindRequestInfo> list = new ArrayList<>();
                for (OrderInfoRespone data : dataList) {
                    data.AbnormalRemind = checkState;
                    list.add(new RemindRequestInfo(data.OrderId, checkAllBox.isChecked()));
                }
                mOrderAbnormalAdapter.notifyDataSetChanged();
                mOrderAbnormalPresenter.setMsgRemind(list);
            }
        });

        // Puts a line break before every "2" and "3" in the resource text. It then turns a fixed
        // phrase into underlined blue text for Html.fromHtml.
        String info = getString(R.string.cloud_phone_use_info).replace("2", "<br>2")
                .replace("3", "<br>3");
        weChatAccount.setText(Html.fromHtml(info.replace("多多云手机", "<u><font color=\"#288bff\">云手机</font></u>")));

        weChatAccount.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press copies a fixed name to the clipboard and confirms it with a toast.
                ClipboardManager cmb = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText("云手机");
                ToastUtils.showLong("公众号已复制");
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            finish();
        }
    }

    private void toBuyPhone() {
        // Logged-out users go to login. When offline, a toast is shown. Otherwise the pay page
        // opens, but only if the preset id is non-empty.
        if (!LoginManager.getInstance().isLogin()) {
            LoginActivity.toLoginActivity(this);
        } else {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showLong(getString(R.string.no_net));
                return;
            }
            String weChatGetPayId = PresetManger.getInstance().getPayPage();
            if (!TextUtils.isEmpty(weChatGetPayId)) {
                WXPayEntryActivity.toWXPayEntryActivity(this, weChatGetPayId, "", 0);
            }
        }
    }

    @Override
    public void setListData(List<OrderInfoRespone> list) {
        // Appends rather than replaces, so every call adds to the existing rows. The select-all
        // row is hidden while the list is empty.
        dataList.addAll(list);
        if (dataList.isEmpty()) {
            checkAllContainer.setVisibility(View.GONE);
        } else {
            checkAllContainer.setVisibility(View.VISIBLE);
        }
        mOrderAbnormalAdapter.notifyDataSetChanged();
        updateAllCheck();
    }

    private void updateAllCheck() {
        // Example: remind values [1, 0, 1] stop at the 0 and give false. An empty list gives true,
        // but the row is hidden then.
        boolean isAllChecked = true;
        for (OrderInfoRespone data : dataList) {
            if (data.AbnormalRemind == 0) {
                isAllChecked = false;
                break;
            }
        }
        checkAllBox.setChecked(isAllChecked);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so no event handler runs on a destroyed screen.
        EventBus.getDefault().unregister(this);
        if (mOrderAbnormalPresenter != null) {
            mOrderAbnormalPresenter.destroy();
        }
        super.onDestroy();
    }
}
