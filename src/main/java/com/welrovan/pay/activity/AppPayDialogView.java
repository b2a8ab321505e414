package com.welrovan.pay.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/**
 * APP支付页：用支付地址拉起支付APP，从支付APP回来后查询支付结果
 */
public class AppPayDialogView extends Activity {

    private static final int REQUEST_CODE = 0x5702;

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TOKEN_ID = "tokenId";
    private static final String EXTRA_OUT_TRADE_NO = "outTradeNo";
    private static final String EXTRA_MY_ORDERNO = "myOrderno";

    /**
     * 已拉起支付APP，回到本页时查询
     */
    private boolean payAppStarted;

    /**
     * 以 startActivityForResult 打开，结果见 PayResultQuery
     */
    public static void startActivity(Activity activity, String url, String tokenId, String outTradeNo, String myOrderno) {
        Intent intent = new Intent(activity, AppPayDialogView.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TOKEN_ID, tokenId);
        intent.putExtra(EXTRA_OUT_TRADE_NO, outTradeNo);
        intent.putExtra(EXTRA_MY_ORDERNO, myOrderno);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra(EXTRA_URL))));
            payAppStarted = true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "未安装支付APP", Toast.LENGTH_SHORT).show();
            queryAndFinish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (payAppStarted) {
            payAppStarted = false;
            queryAndFinish();
        }
    }

    private void queryAndFinish() {
        Intent intent = getIntent();
        PayResultQuery.queryAndFinish(this, intent.getStringExtra(EXTRA_TOKEN_ID),
                intent.getStringExtra(EXTRA_OUT_TRADE_NO), intent.getStringExtra(EXTRA_MY_ORDERNO));
    }
}
