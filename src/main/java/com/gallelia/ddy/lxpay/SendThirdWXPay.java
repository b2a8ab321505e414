/*
 * Posts a parameter map to a payment URL through HttpUtils and parses the XML reply into a map.
 * The raw reply, the parsed map and an error text are kept as instance state. Callers run
 * handlePay first and then read the outcome through getResultMap and getErro. In this document it
 * is called from a background task.
 */
package com.gallelia.ddy.lxpay;

import android.util.Log;

import com.welrovan.pay.utils.HttpUtils;
import com.welrovan.pay.utils.XmlUtils;

import java.util.Map;

/**
 * 第三方微信支付类
 *
 */
public class SendThirdWXPay {
    /**
     * Stays null unless both the post and the XML parse succeed, so a null map is how callers tell
     * that the request failed.
     */
    private Map<String, String> mResultMap;
    private String mResult;
    private String mErro;


    /**
     * @param reqUrl
     * @param parameters 必须字段
     *                   businesstype
     *                   version
     *                   signtype
     *                   mercid
     *                   orderno
     *                   pamount
     *                   meurl
     *                   pageurl
     *                   bacode
     *                   exinf
     *                   tracur
     *                   proname
     *                   cdit
     *                   deion
     *                   mercip
     *                   productnum
     *                   ordertime
     *                   sign
     */
    public void handlePay(String reqUrl, Map<String, String> parameters) {

        Log.i(SendThirdWXPay.class.getName(), "reqUrl:" + reqUrl);
        // A null map sets the error and returns before any request is made.
        if (parameters == null) {
            mErro = "类参数为空";
            return;
        }
        try {
            mResult = HttpUtils.httpPost(reqUrl, parameters);
            Map<String, String> resMap = XmlUtils.parse(mResult);
            mResultMap = resMap;
        } catch (Exception e) {
            e.printStackTrace();
            mErro = "系统错误";
        }
    }

    public Map<String, String> getResultMap() {
        return mResultMap;
    }

    public String getErro() {
        return mErro;
    }
}
