/*
 * Holds the add-device row of the order list. A tap runs three checks in order: the user must be
 * logged in, the network must be connected, and the preset pay page URL must be non-empty before
 * WXPayEntryActivity opens it. A separate dialog path limits batch additions to PresetManger's
 * configured count before it sends the batch request through OrderManager.
 */
package com.gallelia.ddy.ui.ysj.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.dialog.inf.IAddBatchDeviceCallBack;
import com.gallelia.ddy.ui.dialog.view.AddBatchDeviceDialog;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

public class YSJListviewAddView extends RecyclerView.ViewHolder {

    private View view;
    private Context mContext;
    private LinearLayout mlayout;

    public YSJListviewAddView(View itemView) {
        super(itemView);
        view = itemView;
        mContext = view.getContext();
        // The item view must contain index_add_devices_all, because initlistener sets a listener
        // on this layout right away.
        mlayout = (LinearLayout) view.findViewById(R.id.index_add_devices_all);
        initlistener();
    }

    private void initlistener() {
        mlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users go to the login screen before the network is checked. An empty
                // pay URL makes the tap do nothing.
                if (!LoginManager.getInstance().isLogin()) {
                    LoginActivity.toLoginActivity(mContext);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(mContext.getString(R.string.no_net));
                    return;
                }
                String url = PresetManger.getInstance().getPayPage();
                if (!TextUtils.isEmpty(url)) {
                    WXPayEntryActivity.toWXPayEntryActivity(mContext, url, "", 0);
                }
            }
        });

    }

    private void ShowAddBatchDeviceDialog() {
        AddBatchDeviceDialog.showDialog(mContext, new IAddBatchDeviceCallBack() {
            @Override
            public void addBatchDevice(int num, long nodeId) {
                // The limit is inclusive. With a limit of 10, a count of 10 is sent, while 11
                // shows a toast and leaves the dialog open.
                if (num > PresetManger.getInstance().getAddOrderNum()) {
                    ToastUtils.showLong(mContext.getString(R.string.add_order_num_limit));
                } else {
                    // The loading dialog is shown before the request is sent. Only the batch
                    // dialog is dismissed here.
                    CommSmallLoadingDialog.showDialog(mContext, mContext.getString(R.string.request_ing), false);
                    OrderManager.getInstance().addBatchOrderRequest(num, nodeId);
                    AddBatchDeviceDialog.dissmissDialog();
                }
            }
        });
    }
}
