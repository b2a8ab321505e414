/*
 * Account-closing screen. The user must tick the agreement box first, then confirm in
 * LogoutDialog. That makes the presenter fetch a logout code, which arrives in setCode and is
 * shown in LogoutCodeDialog. Confirming that second dialog asks the presenter to close the
 * account. On success the presenter's call to toAccountNoticeActivity opens the notice screen and
 * finishes this one. A separate row opens the closing-notes page in WXPayEntryActivity when
 * PresetManger has one.
 */
package com.gallelia.ddy.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.ui.dialog.inf.ILogoutCallBack;
import com.gallelia.ddy.ui.dialog.view.LogoutCodeDialog;
import com.gallelia.ddy.ui.dialog.view.LogoutDialog;
import com.gallelia.ddy.ui.my.contract.AccountCloseContract;
import com.gallelia.ddy.ui.my.presenter.AccountClosePresenter;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

public class AccountCloseActivity extends BaseActivity implements AccountCloseContract.IView, View.OnClickListener {

    private CheckBox agreeCheckBox;

    private ImageView backBtn;

    private TextView applyCloseAccount;

    /**
     * Despite its name, this holds the closeAccountKnow view, which opens the account-closing
     * notes.
     */
    private TextView userAgreementRL;

    private AccountClosePresenter mPresenter;
    /**
     * Kept in a field so setCode can dismiss it. It is assigned only in applyCloseAccount, so
     * setCode expects that dialog to have been shown.
     */
    private LogoutDialog dialog;

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, AccountCloseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_app_close_account);
    }

    @Override
    public void initView() {
        agreeCheckBox = findViewById(R.id.agreeCheckBox);
        backBtn = findViewById(R.id.backBtn);
        applyCloseAccount = findViewById(R.id.applyCloseAccount);
        userAgreementRL = findViewById(R.id.closeAccountKnow);
    }

    @Override
    public void initData() {
        mPresenter = new AccountClosePresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // The presenter is created in initData and may be absent if setup never reached that
            // point, hence the null check before releasing it.
            mPresenter.destory();
        }
    }

    @Override
    public void initListener() {
        backBtn.setOnClickListener(this);
        applyCloseAccount.setOnClickListener(this);
        userAgreementRL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.applyCloseAccount:
                applyCloseAccount();
                break;
            case R.id.closeAccountKnow:
                String closeAccountKnow = PresetManger.getInstance().getCloseAccountKnow();
                if (!TextUtils.isEmpty(closeAccountKnow)) {
                    WXPayEntryActivity.toWXPayEntryActivity(this, closeAccountKnow, getString(R.string.app_account_know), 0);
                }
                break;
        }
    }

    /**
     * Without the agreement box ticked, only a reminder toast is shown and no dialog opens.
     */
    private void applyCloseAccount() {
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.showLong(R.string.read_close_account_remind);
            return;
        }
        dialog = new LogoutDialog(AccountCloseActivity.this);
        dialog.setCallback(new ILogoutCallBack() {
            @Override
            public void ok() {
                // The first confirmation only requests the logout code; nothing is closed yet.
                mPresenter.queryUserLogOutCode();
            }

            @Override
            public void back() {

            }
        });
        dialog.show();
    }


    @Override
    public void toAccountNoticeActivity() {
        // Finishing here takes the closing screen off the back stack once the notice screen opens.
        AccountNoticeActivity.toActivity(this);
        finish();
    }

    /**
     * Replaces the first dialog with one that shows the received code. The account is closed only
     * if the user confirms this second dialog.
     */
    @Override
    public void setCode(int code) {
        dialog.dismiss();
        LogoutCodeDialog codeDialog = new LogoutCodeDialog(AccountCloseActivity.this);
        codeDialog.setCode(code);
        codeDialog.setCallback(new ILogoutCallBack() {
            @Override
            public void ok() {
                mPresenter.applyCloseAccount();

            }

            @Override
            public void back() {

            }
        });
        codeDialog.show();

    }
}
