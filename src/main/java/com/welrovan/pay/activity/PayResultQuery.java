package com.welrovan.pay.activity;

import android.app.Activity;
import android.content.Intent;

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

    private PayResultQuery() {
    }

    static void queryAndFinish(final Activity activity, String tokenId, String outTradeNo, final String myOrderno) {
        RequestMsg msg = new RequestMsg();
        msg.setTokenId(tokenId);
        msg.setOutTradeNo(outTradeNo);
        msg.setmyOrderno(myOrderno);
        final ProgressInfoDialog dialog = new ProgressInfoDialog(activity, "正在查询支付结果..");
        dialog.show();
        OrderService.getInstance().queryOrder(msg, new UINotifyListener() {
            @Override
            public void onSucceed(Object result) {
                // 查询失败时 result 为 null(原因已由 onError 给出)，按未支付处理
                OrderBena order = (OrderBena) result;
                Intent data = new Intent();
                boolean paid = order != null && RESULT_SUCCESS.equalsIgnoreCase(order.getCode());
                data.putExtra("resultCode", paid ? RESULT_SUCCESS : RESULT_FAIL);
                data.putExtra("myorderno", order != null ? order.getmyorderno() : myOrderno);
                data.putExtra("orderno", order != null ? order.getorderno() : "");
                dialog.dismiss();
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        });
    }
}
