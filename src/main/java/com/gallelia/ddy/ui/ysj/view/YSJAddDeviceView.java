/*
 * A LinearLayout that shows an add-device button and image and sends a tap to the pay page. Each
 * constructor stores the context, then runs initview, initdata and initlisten in that order,
 * because the listener needs the tvAdd view that initview finds. A tap first logs a statistics
 * event, then stops at the first check that fails. A logged-out user is sent to the login screen,
 * and a missing network shows a toast. Otherwise an empty pay page does nothing, and a non-empty
 * one opens WXPayEntryActivity.
 */
package com.gallelia.ddy.ui.ysj.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.dialog.inf.IAddBatchDeviceCallBack;
import com.gallelia.ddy.ui.dialog.view.AddBatchDeviceDialog;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.contract.YSJaddDeveceContract;
import com.gallelia.ddy.ui.ysj.presenter.YSJAddDevecePresenter;

/**
 * to add device view
 */
public class YSJAddDeviceView extends LinearLayout implements YSJaddDeveceContract.IView{

    /**
     * Context from the constructor, returned by getMycontext and used for events, toasts,
     * activities and dialogs.
     */
    private Context mContext;
    private ImageView mAddPhoneImg;

    private TextView tvAdd;
    private YSJAddDevecePresenter ysjAddDevecePresenter;

    public YSJAddDeviceView(Context context) {
        super(context);
        mContext = context;
        initview();
        initdata();
        initlisten();
    }

    public YSJAddDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initview();
        initdata();
        initlisten();
    }

    public YSJAddDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initview();
        initdata();
        initlisten();
    }

    private void initdata() {

    }

    private void initlisten() {
        tvAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengStatisticalManager.onEvent(mContext, "10004");

                // The login check comes before the network check, so a logged-out user is sent to
                // login even when offline.
                if (!LoginManager.getInstance().isLogin()) {
                    LoginActivity.toLoginActivity(mContext);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(mContext.getString(R.string.no_net));
                    return;
                }
                String payPage = PresetManger.getInstance().getPayPage();
                if (!TextUtils.isEmpty(payPage)) {
                        WXPayEntryActivity.toWXPayEntryActivity(mContext, payPage, "", 0);
                }
            }
        });
    }

    //初始化控件
    private void initview() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_ysj_add_device, this);
        tvAdd = (TextView) findViewById(R.id.index_phone_add_all_btn);
        mAddPhoneImg = (ImageView) findViewById(R.id.index_phone_add_all_img);
        GlideManager.glide(BaseApplication.getInstance(), mAddPhoneImg, "", R.drawable.ic_add_phone_icon);
    }

    @Override
    public Context getMycontext() {
        return mContext;
    }

    /**
     * Opens the batch add dialog and handles its confirm callback. A requested count above the
     * PresetManger getAddOrderNum limit shows a limit toast and leaves the dialog open. An allowed
     * count shows a loading dialog, calls addBatchOrderRequest with the count and group id, then
     * closes the batch dialog.
     */
    private void ShowAddBatchDeviceDialog() {
        AddBatchDeviceDialog.showDialog(mContext, new IAddBatchDeviceCallBack() {
            @Override
            public void addBatchDevice(int payLen, long groupId) {
                // Example: with a limit of 10, a payLen of 10 is accepted and 11 is rejected,
                // because the check is strictly greater than.
                if (payLen > PresetManger.getInstance().getAddOrderNum()) {
                    ToastUtils.showLong(mContext.getString(R.string.add_order_num_limit));
                } else {
                    CommSmallLoadingDialog.showDialog(mContext, mContext.getString(R.string.request_ing), false);
                    OrderManager.getInstance().addBatchOrderRequest(payLen, groupId);
                    AddBatchDeviceDialog.dissmissDialog();
                }
            }
        });
    }
}
