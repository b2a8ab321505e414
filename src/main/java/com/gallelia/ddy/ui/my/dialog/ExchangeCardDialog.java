package com.gallelia.ddy.ui.my.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;
import com.gallelia.ddy.ui.my.contract.ExchangeCardDialogContract;
import com.gallelia.ddy.ui.my.presenter.ExchangeCardDialogPresenter;

/**
 * 卡码兑换弹窗：输入卡码，兑换成功后关闭，需要选择设备或服务时由presenter跳转下一页面
 */
public class ExchangeCardDialog extends CommonDialog implements ExchangeCardDialogContract.IView, View.OnClickListener {

    private static ExchangeCardDialog dialog;

    private Context mContext;

    //卡码输入框
    private EditText etCode;
    //兑换
    private TextView tvOk;
    //取消
    private TextView tvCancel;

    private ExchangeCardDialogContract.IPresenter mPresenter;

    public static ExchangeCardDialog showDialog(Context context) {
        if (dialog == null) {
            dialog = new ExchangeCardDialog(context);
        }
        dialog.show();
        return dialog;
    }

    public ExchangeCardDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        mContext = context;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_exchange_card);
        etCode = findViewById(R.id.dialog_exchange_card_edit_code);
        tvOk = findViewById(R.id.dialog_exchange_card_txt_ok);
        tvCancel = findViewById(R.id.dialog_exchange_card_txt_cancel);
    }

    @Override
    public void initListener() {
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mPresenter = new ExchangeCardDialogPresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tvCancel.getId()) {
            dismissDialog();
        } else if (v.getId() == tvOk.getId()) {
            String code = etCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showLong(R.string.please_input_exchange_code);
                return;
            }
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showLong(R.string.no_net);
                return;
            }
            CommSmallLoadingDialog.showDialog(mContext, mContext.getString(R.string.request_ing));
            mPresenter.load(code);
        }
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

    @Override
    public Context getMyContext() {
        return mContext;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mPresenter != null) {
            mPresenter.destory();
        }
        dialog = null;
    }

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
