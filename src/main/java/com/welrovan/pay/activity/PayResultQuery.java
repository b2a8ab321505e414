/*
 * Shared by both payment pages: start packs order data into the launching Intent, openPayApp fires
 * a VIEW intent for the payment URL, and queryAndFinish reads that same Intent back to build the
 * query. The extras written by start are therefore the only input queryAndFinish has; a page
 * started another way would query with null fields.
 */
package com.welrovan.pay.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.welrovan.pay.ProgressInfoDialog;
import com.welrovan.pay.bean.OrderBena;
import com.welrovan.pay.bean.RequestMsg;
import com.welrovan.pay.service.OrderService;
import com.welrovan.pay.thread.UINotifyListener;

/**
 * 支付页返回前查询支付结果，把结果交回发起页后关闭支付页。
 * 返回的 Intent 带 resultCode("success" 为已支付，否则 "fail")、myorderno、orderno
 */
final class PayResultQuery {

    static final String RESULT_SUCCESS = "success";
    static final String RESULT_FAIL = "fail";

    static final String EXTRA_URL = "url";
    private static final String EXTRA_TOKEN_ID = "tokenId";
    private static final String EXTRA_OUT_TRADE_NO = "outTradeNo";
    private static final String EXTRA_MY_ORDERNO = "myOrderno";

    private PayResultQuery() {
    }

    /**
     * 以 startActivityForResult 打开支付页 page，订单信息放在 Intent 里，返回前查询时取用
     */
    static void start(Activity activity, Class<? extends Activity> page, int requestCode, String url, String tokenId, String outTradeNo, String myOrderno) {
        Intent intent = new Intent(activity, page);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TOKEN_ID, tokenId);
        intent.putExtra(EXTRA_OUT_TRADE_NO, outTradeNo);
        intent.putExtra(EXTRA_MY_ORDERNO, myOrderno);
        // requestCode lets the caller's onActivityResult tell the two page types apart.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 用支付地址拉起支付APP(weixin://、alipays:// 等)，没装时提示并返回 false
     */
    static boolean openPayApp(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "未安装支付APP", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    static void queryAndFinish(final Activity activity) {
        Intent intent = activity.getIntent();
        final String myOrderno = intent.getStringExtra(EXTRA_MY_ORDERNO);
        RequestMsg msg = new RequestMsg();
        msg.setTokenId(intent.getStringExtra(EXTRA_TOKEN_ID));
        msg.setOutTradeNo(intent.getStringExtra(EXTRA_OUT_TRADE_NO));
        msg.setmyOrderno(myOrderno);
        // Non-cancelable, so the user cannot leave while the query runs; it is dismissed only in
        // onSucceed.
        final ProgressInfoDialog dialog = new ProgressInfoDialog(activity, "正在查询支付结果..");
        dialog.show();
        OrderService.getInstance().queryOrder(msg, new UINotifyListener() {
            @Override
            public void onSucceed(Object result) {
                // 查询失败时 result 为 null(原因已由 onError 给出)，按未支付处理
                OrderBena order = (OrderBena) result;
                Intent data = new Intent();
                // Case-insensitive match: a code of "SUCCESS" counts as paid, while a null order,
                // a null code or any other value such as "NOTPAY" yields "fail".
                boolean paid = order != null && RESULT_SUCCESS.equalsIgnoreCase(order.getCode());
                data.putExtra("resultCode", paid ? RESULT_SUCCESS : RESULT_FAIL);
                // Without an order, falls back to the order number sent in the request and to an
                // empty orderno.
                data.putExtra("myorderno", order != null ? order.getmyorderno() : myOrderno);
                data.putExtra("orderno", order != null ? order.getorderno() : "");
                dialog.dismiss();
                // RESULT_OK is set whether or not payment succeeded; the caller must inspect the
                // resultCode extra.
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        });
    }
}
