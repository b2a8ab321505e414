/*
 * Hands the payment URL to an external app, then queries the order once control comes back and
 * finishes with the result. The launch goes through PayResultQuery.start, and payAppStarted links
 * onCreate to onRestart so the query runs once.
 */
package com.welrovan.pay.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * APP支付页：用支付地址拉起支付APP，从支付APP回来后查询支付结果
 */
public class AppPayDialogView extends Activity {

    private static final int REQUEST_CODE = 0x5702;

    /**
     * 已拉起支付APP，回到本页时查询
     */
    private boolean payAppStarted;

    /**
     * 以 startActivityForResult 打开，结果见 PayResultQuery
     */
    public static void startActivity(Activity activity, String url, String tokenId, String outTradeNo, String myOrderno) {
        PayResultQuery.start(activity, AppPayDialogView.class, REQUEST_CODE, url, tokenId, outTradeNo, myOrderno);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // payAppStarted is not saved, so after recreation the query runs at once instead of
        // waiting for onRestart.
        if (savedInstanceState != null) {
            // 页面重建时支付APP已拉起过，直接查询
            PayResultQuery.queryAndFinish(this);
            return;
        }
        payAppStarted = PayResultQuery.openPayApp(this, getIntent().getStringExtra(PayResultQuery.EXTRA_URL));
        if (!payAppStarted) {
            PayResultQuery.queryAndFinish(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (payAppStarted) {
            // Cleared first so that a later restart does not start a second query.
            payAppStarted = false;
            PayResultQuery.queryAndFinish(this);
        }
    }
}
