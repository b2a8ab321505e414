/*
 * Shows a static notice page whose only action is a back button that closes it. toActivity starts
 * it from a given context, and because BaseActivity runs initView, initData and initListener
 * inside setContentView, the button is found and wired during onCreate.
 */
package com.gallelia.ddy.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalrezo.ddyun.R;

/**
 * 账号注销申请已提交的提示页面
 */
public class AccountNoticeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backBtn;

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, AccountNoticeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_app_account_notice);
    }

    @Override
    public void initView() {
        // backBtn must be assigned here, before initListener runs, because initListener
        // dereferences it.
        backBtn = findViewById(R.id.backBtn);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == backBtn.getId()) {
            finish();
        }
    }
}
