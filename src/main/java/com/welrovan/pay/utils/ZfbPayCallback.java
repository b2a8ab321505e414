/*
 * Handles the Alipay order request started by PayDialogInfo.zfbWapPays. It shows a progress dialog
 * before the request, hides it on error or success, and on success opens the returned payment
 * page. Errors become a toast posted to the UI thread through ErrorToastRunnable. On success the
 * server's outTradeNo is first written into the shared RequestMsg, and the page then receives that
 * request's fields.
 */
package com.welrovan.pay.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.welrovan.pay.activity.AppPayDialogView;
import com.welrovan.pay.activity.WapPayWebView;
import com.welrovan.pay.bean.OrderBena;
import com.welrovan.pay.bean.RequestMsg;
import com.welrovan.pay.thread.UINotifyListener;

final class ZfbPayCallback extends UINotifyListener {

    private final RequestMsg requestMsg;
    private PayDialogInfo dialogInfo;

    ZfbPayCallback(PayDialogInfo dialogInfo,RequestMsg requestMsg) {
        this.dialogInfo=dialogInfo;
        this.requestMsg=requestMsg;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        dialogInfo.showLoading(PayDialogInfo.getActivity(dialogInfo), true, "请稍候，正在请求支付宝支付..");}

    @Override
    public final void onPostExecute() {
        super.onPostExecute();

    }

    @Override
    public final void onError(Object paramObject)
    {
        super.onError(paramObject);
        dialogInfo.dismissMyLoading();
        if(paramObject!=null){
            PayDialogInfo.getActivity(dialogInfo).runOnUiThread(new ErrorToastRunnable(this,paramObject));
        }
    }

    @Override
    public final void onSucceed(Object paramObject) {
        // A null result only dismisses the loading dialog; neither a page nor a toast follows.
        OrderBena orderBean = (OrderBena)paramObject;
        dialogInfo.dismissMyLoading();
        if (orderBean != null) {

            if (!TextUtils.isEmpty(orderBean.getOutTradeNo()))
                requestMsg.setOutTradeNo(orderBean.getOutTradeNo());
            // The check uses the request's tradeType, so it passes only when that names the Alipay
            // pay type and com.eg.android.AlipayGphone carries the expected certificate; otherwise
            // the not-installed toast is shown.
            if(PayDialogInfo.isPayAppSigned(PayDialogInfo.getActivity(dialogInfo), this.requestMsg.getTradeType(),"com.eg.android.AlipayGphone")){

                if(orderBean.getAppType().equalsIgnoreCase("wap")){
                    WapPayWebView.startActivity(PayDialogInfo.getActivity(dialogInfo), orderBean.getcodeimgurl(), requestMsg.getTokenId(), requestMsg.getOutTradeNo(), requestMsg.getmyOrderno());
                }else if(orderBean.getAppType().equalsIgnoreCase("app")){
                    AppPayDialogView.startActivity(PayDialogInfo.getActivity(dialogInfo), "http://"+orderBean.getcodeimgurl(),requestMsg.getTokenId(),requestMsg.getOutTradeNo(),requestMsg.getmyOrderno());
                }else{
                    Toast.makeText(PayDialogInfo.getActivity(dialogInfo),"支付类型不正确",Toast.LENGTH_SHORT).show();
                }

            }
            else{
                Toast.makeText(PayDialogInfo.getActivity(dialogInfo),"手机没有安装支付宝，请先安装支付宝",Toast.LENGTH_SHORT).show();
            }

        }

    }

    static PayDialogInfo getDialogInfo(ZfbPayCallback callback) {
        return callback.dialogInfo;
    }
}
