/*
 * Redeems a card code from an input dialog. onOk trims the input and rejects it if it is blank or
 * the device is offline. Otherwise it shows a small loading dialog and passes the code to the
 * presenter, and both success and failed close that loading dialog again. Success also closes this
 * dialog, while failure keeps it open for another try.
 */
package com.gallelia.ddy.ui.my.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.my.contract.ExchangeCardDialogContract;
import com.gallelia.ddy.ui.my.presenter.ExchangeCardDialogPresenter;

/**
 * 卡码兑换弹窗：输入卡码，兑换成功后关闭，需要选择设备或服务时由presenter跳转下一页面
 */
public class ExchangeCardDialog extends InputOkDialog<ExchangeCardDialogContract.IPresenter> implements ExchangeCardDialogContract.IView {

    private static ExchangeCardDialog dialog;

    private Context mContext;

    /**
     * A dialog opened for another context is replaced; dismiss nulls the static, so each new
     * opening after a close builds a fresh instance and presenter.
     */
    public static ExchangeCardDialog showDialog(Context context) {
        if (dialog == null || dialog.mContext != context) {
            dialog = new ExchangeCardDialog(context);
        }
        dialog.show();
        return dialog;
    }

    public ExchangeCardDialog(Context context) {
        super(context, R.layout.dialog_exchange_card, R.id.dialog_exchange_card_edit_code,
                R.id.dialog_exchange_card_txt_ok, R.id.dialog_exchange_card_txt_cancel);
        mContext = context;
    }

    @Override
    public void initData() {
        mPresenter = new ExchangeCardDialogPresenter(this);
    }

    @Override
    void onOk(String text) {
        // Whitespace-only input trims to an empty string and is rejected by the next check.
        String code = text.trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showLong(R.string.please_input_exchange_code);
            return;
        }
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLong(R.string.no_net);
            return;
        }
        // Must be closed in both success and failed, or the loading spinner stays on screen.
        CommSmallLoadingDialog.showDialog(mContext, mContext.getString(R.string.request_ing));
        mPresenter.load(code);
    }

    @Override
    public void success(String msg) {
        CommSmallLoadingDialog.dismissDialog();
        // 跳转选择设备/服务页面时msg为null，不提示
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showLong(msg);
        }
        dismissDialog();
    }

    @Override
    public void failed(String msg) {
        CommSmallLoadingDialog.dismissDialog();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showLong(msg);
        }
    }

    /**
     * Gives the presenter the host context, which it can use to open the next page.
     */
    @Override
    public Context getMyContext() {
        return mContext;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dialog = null;
    }

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
