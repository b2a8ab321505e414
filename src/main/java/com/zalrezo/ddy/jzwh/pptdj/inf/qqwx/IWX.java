/*
 * Declares payment with prepared order fields, image sharing by URL and target type, and the
 * getter and setter for the callback that receives payment results.
 */
package com.zalrezo.ddy.jzwh.pptdj.inf.qqwx;

import android.content.Context;

/**
 * 微信特有的支付/图片分享接口
 */
public interface IWX {

    IWXPayCallBack getIwxPayCallBack();

    void setIwxPayCallBack(IWXPayCallBack iwxPayCallBack);

    void wxPay(Context context, String partnerIds, String prepayIds, String nonceStrs, String timeStamps, String packageValues, String signs);

    void shareImage(Context context, String imgUrl, int type);
}
