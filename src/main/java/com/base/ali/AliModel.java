/*
 * Creates one shared instance on first use and starts each Alipay payment on a new background
 * thread, passing the result map from PayTask.payV2 to the stored callback. The callback field is
 * read only after the SDK call returns, so a callback set during the payment is still used; with
 * none set, the result is only logged.
 */
package com.base.ali;

import android.app.Activity;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.jzwh.pptdj.inf.ali.AliPayCallBack;

import java.util.Map;

import stub.alipay.PayTask;

/**
 * 支付宝支付
 */
public class AliModel {

    private static final String TAG = "AliModel";
    private static volatile AliModel mInstance;
    private AliPayCallBack aliPayCallBack;

    private AliModel() {
    }

    public static AliModel getInstance() {
        if (mInstance == null) {
            synchronized (AliModel.class) {
                // Two threads can both pass the outer check, so the check is repeated under the
                // class lock to create only one instance; volatile makes the finished object
                // visible to callers that skip the lock.
                if (mInstance == null) {
                    mInstance = new AliModel();
                }
            }
        }
        return mInstance;
    }

    /**
     * 结果回调，须在 aliPay 之前设置
     */
    public void setAliPayCallBack(AliPayCallBack aliPayCallBack) {
        this.aliPayCallBack = aliPayCallBack;
    }

    /**
     * 调起支付宝支付
     *
     * @param orderInfo        服务端签好名的订单信息
     * @param isShowPayLoading 是否显示支付宝的加载框
     */
    public void aliPay(final Activity activity, final String orderInfo, final boolean isShowPayLoading) {
        // SDK的支付调用是阻塞的，不能在主线程执行；结果在该线程回调
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                Map<String, String> result = payTask.payV2(orderInfo, isShowPayLoading);
                CLog.i(TAG, "aliPay result:" + result);
                if (aliPayCallBack != null) {
                    aliPayCallBack.onPayResult(result);
                }
            }
        }).start();
    }
}
