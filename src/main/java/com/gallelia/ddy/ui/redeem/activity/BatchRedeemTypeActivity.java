/*
 * Shows a screen with two choices for batch redeeming codes, new device or renew device, and opens
 * the matching batch screen on tap. Each choice logs the same event name to both analytics
 * managers before navigating. The page view is logged once in initData, and the back icon closes
 * the screen.
 */
package com.gallelia.ddy.ui.redeem.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.StatisticsManager;
import com.gallelia.ddy.ui.my.activity.BaseActivity;

public class BatchRedeemTypeActivity extends BaseActivity implements View.OnClickListener {

    private View btnNewDevice;
    private View btnRenewDevice;

    /**
     * 启动页面。
     */
    public static void start(Context context) {
        // A null context is ignored. A non-Activity context, such as an application context, has
        // no task of its own, so it needs FLAG_ACTIVITY_NEW_TASK to start the screen.
        if (context == null) return;
        Intent intent = new Intent(context, BatchRedeemTypeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_redeem_type);
    }

    @Override
    public void initView() {
        // initListener reads these two fields, so initView has to run before it or the
        // setOnClickListener calls would hit null views.
        btnNewDevice = findViewById(R.id.btn_new_device);
        btnRenewDevice = findViewById(R.id.btn_renew_device);
    }

    @Override
    public void initData() {
        StatisticsManager.getInstance().BuriedPoint("redeem_code_page_view");
    }

    @Override
    public void initListener() {
        View ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        btnNewDevice.setOnClickListener(this);
        btnRenewDevice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_new_device) {
            UmengStatisticalManager.onEvent(this, "new_device_entry");
            StatisticsManager.getInstance().BuriedPoint("new_device_entry");
            BatchRedeemNewActivity.start(this);
        } else if (id == R.id.btn_renew_device) {
            UmengStatisticalManager.onEvent(this, "renew_device_entry");
            StatisticsManager.getInstance().BuriedPoint("renew_device_entry");
            BatchRedeemRenewActivity.start(this);
        }
    }
}
