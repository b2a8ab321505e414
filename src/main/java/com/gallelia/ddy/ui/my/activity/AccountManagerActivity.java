/*
 * Account management screen with a back button and a delete-account row. Tapping the row asks the
 * presenter for the account's closing state. The presenter then calls back either
 * toAccountNoticeActivity or toAccountCloseActivity. The presenter is created in initData and
 * released in onDestroy.
 */
package com.gallelia.ddy.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.my.contract.AccountManagerContract;
import com.gallelia.ddy.ui.my.presenter.AccountManagerPresenter;

public class AccountManagerActivity extends BaseActivity implements AccountManagerContract.IView, View.OnClickListener {

    private RelativeLayout deleteAccount;
    private ImageView backBtn;
    private AccountManagerPresenter mPresenter;

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, AccountManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_app_account_manage);
    }

    @Override
    public void initView() {
        backBtn = findViewById(R.id.backBtn);
        deleteAccount = findViewById(R.id.deleteAccount);
    }

    @Override
    public void initData() {
        mPresenter = new AccountManagerPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Null check covers a screen destroyed before initData created the presenter.
            mPresenter.destory();
        }
    }

    @Override
    public void initListener() {
        backBtn.setOnClickListener(this);
        deleteAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.deleteAccount:
                // The next screen is not chosen here; it depends on the close state the presenter
                // reports through the two navigation callbacks below.
                mPresenter.requestCloseAccountState();
                break;
        }
    }

    @Override
    public void toAccountNoticeActivity() {
        // Unlike AccountCloseActivity, this screen stays on the back stack after opening the next
        // one.
        AccountNoticeActivity.toActivity(this);
    }

    @Override
    public void toAccountCloseActivity() {
        AccountCloseActivity.toActivity(this);
    }
}
