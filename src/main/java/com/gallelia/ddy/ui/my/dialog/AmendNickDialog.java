/*
 * Edits the nickname in an input dialog. onOk stores the typed text and passes it to the
 * presenter. On success the dialog shows any message, publishes the stored text in an event and
 * closes; on failure it stays open.
 */
package com.gallelia.ddy.ui.my.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.my.contract.AmendNickDialogContract;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.my.presenter.AmendNickDialogPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改昵称弹窗，修改成功后通过MyEvent.AmendNick通知个人中心和我的页面
 */
public class AmendNickDialog extends InputOkDialog<AmendNickDialogContract.IPresenter> implements AmendNickDialogContract.IView {

    private static AmendNickDialog dialog;

    //提交中的新昵称
    private String mNewName;

    private Context mContext;

    /**
     * Reuses the existing instance only when called again for the same host context while it is
     * still open; dismiss clears the static, so a closed dialog is always rebuilt.
     */
    public static AmendNickDialog showDialog(Context context) {
        if (dialog == null || dialog.mContext != context) {
            dialog = new AmendNickDialog(context);
        }
        dialog.show();
        return dialog;
    }

    public AmendNickDialog(Context context) {
        super(context, R.layout.dialog_amend_nick, R.id.dialog_amend_nick_edit_name,
                R.id.dialog_amend_nick_txt_ok, R.id.dialog_amend_nick_txt_cancel);
        mContext = context;
    }

    /**
     * 显示当前昵称
     * @param nickName 当前昵称
     */
    public void bingData(String nickName) {
        // Skipped while etInput is still null, which is the case before initView has inflated the
        // layout; an empty name leaves the field unchanged.
        if (etInput != null && !TextUtils.isEmpty(nickName)) {
            etInput.setText(nickName);
            // Puts the cursor after the last character so the user can keep typing or delete from
            // the end.
            etInput.setSelection(etInput.getText().length());
        }
    }

    @Override
    public void initData() {
        mPresenter = new AmendNickDialogPresenter(this);
    }

    @Override
    void onOk(String text) {
        // Kept so amendSuccess can publish exactly the submitted text; it is not trimmed here.
        mNewName = text;
        mPresenter.load(mNewName);
    }

    @Override
    public void amendSuccess(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showLong(msg);
        }
        EventBus.getDefault().post(new MyEvent.AmendNick(mNewName));
        dismiss();
    }

    @Override
    public void amendFailed(String msg) {
        // 失败提示已由presenter弹出，弹窗保持打开以便重新输入
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dialog = null;
    }
}
