package com.gallelia.ddy.ui.my.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;
import com.gallelia.ddy.ui.my.contract.AmendNickDialogContract;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.my.presenter.AmendNickDialogPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改昵称弹窗，修改成功后通过MyEvent.AmendNick通知个人中心和我的页面
 */
public class AmendNickDialog extends CommonDialog implements AmendNickDialogContract.IView, View.OnClickListener {

    private static AmendNickDialog dialog;

    //昵称输入框
    private EditText etNickName;
    //确定
    private TextView tvOk;
    //取消
    private TextView tvCancel;

    private AmendNickDialogContract.IPresenter mPresenter;

    //提交中的新昵称
    private String mNewName;

    public static AmendNickDialog showDialog(Context context) {
        if (dialog == null) {
            dialog = new AmendNickDialog(context);
        }
        dialog.show();
        return dialog;
    }

    public AmendNickDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 显示当前昵称
     * @param nickName 当前昵称
     */
    public void bingData(String nickName) {
        if (etNickName != null && !TextUtils.isEmpty(nickName)) {
            etNickName.setText(nickName);
            etNickName.setSelection(etNickName.getText().length());
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_amend_nick);
        etNickName = findViewById(R.id.dialog_amend_nick_edit_name);
        tvOk = findViewById(R.id.dialog_amend_nick_txt_ok);
        tvCancel = findViewById(R.id.dialog_amend_nick_txt_cancel);
    }

    @Override
    public void initListener() {
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mPresenter = new AmendNickDialogPresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tvCancel.getId()) {
            dismissDialog();
        } else if (v.getId() == tvOk.getId()) {
            mNewName = etNickName.getText().toString();
            mPresenter.load(mNewName);
        }
    }

    @Override
    public void amendSuccess(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showLong(msg);
        }
        EventBus.getDefault().post(new MyEvent.AmendNick(mNewName));
        dismissDialog();
    }

    @Override
    public void amendFailed(String msg) {
        // 失败提示已由presenter弹出，弹窗保持打开以便重新输入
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
