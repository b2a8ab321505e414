/*
 * Starts a third-party payment from a JSON string. handlePay copies the required order fields into
 * a map, stores the order id and success URL in static fields, and launches GetPrepayIdTask. The
 * task shows a modal progress dialog and posts the map through SendThirdWXPay on a worker thread.
 * Back on the UI thread, a returncode of "1" builds a RequestMsg and hands it to PayDialogInfo for
 * an H5 payment; any other outcome shows a failure toast. The dialog is closed after both
 * outcomes.
 */
package com.gallelia.ddy.lxpay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.welrovan.pay.MainApplication;
import com.welrovan.pay.bean.RequestMsg;
import com.welrovan.pay.utils.PayDialogInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdWXPay {
    /**
     * Static, so it holds the order id from the most recent handlePay call and is shared across
     * all instances.
     */
    public static String UCOrderId;
    public static String successUrl;
    private Activity mActivity;

    public ThirdWXPay(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void handlePay(String reqUrl, String parameters, String successUrl2) {
        Log.i(ThirdWXPay.class.getSimpleName(), "开始时间:" + System.currentTimeMillis());
        // Assigned before parsing, so successUrl changes even when the JSON later proves invalid.
        successUrl = successUrl2;
        JSONObject jsonObject;

        try {
            // getString throws JSONException for any missing key, so every listed field and
            // UCOrderId must be present or no task is started.
            jsonObject = new JSONObject(parameters);

            Map<String, String> map = new HashMap<>();
            map.put("businesstype", jsonObject.getString("businesstype"));
            map.put("version", jsonObject.getString("version"));
            map.put("signtype", jsonObject.getString("signtype"));
            map.put("mercid", jsonObject.getString("mercid"));
            map.put("orderno", jsonObject.getString("orderno"));
            map.put("pamount", jsonObject.getString("pamount"));
            map.put("meurl", jsonObject.getString("meurl"));
            map.put("pageurl", jsonObject.getString("pageurl"));
            map.put("bacode", jsonObject.getString("bacode"));
            map.put("exinf", jsonObject.getString("exinf"));
            map.put("tracur", jsonObject.getString("tracur"));
            map.put("proname", jsonObject.getString("proname"));
            map.put("cdit", jsonObject.getString("cdit"));
            map.put("deion", jsonObject.getString("deion"));
            map.put("mercip", jsonObject.getString("mercip"));
            map.put("productnum", jsonObject.getString("productnum"));
            map.put("ordertime", jsonObject.getString("ordertime"));
            map.put("sign", jsonObject.getString("sign"));
            UCOrderId = jsonObject.getString("UCOrderId");
            // AsyncTask.execute must be called on the UI thread and returns at once, so the
            // end-time log below marks only the launch and not the finished request.
            new GetPrepayIdTask(reqUrl, map).execute();
            Log.i(ThirdWXPay.class.getSimpleName(), "结束时间:" + System.currentTimeMillis());
        } catch (JSONException e) {
            Log.i(ThirdWXPay.class.getSimpleName(), "JSONException:");
            e.printStackTrace();
        }
    }

    /**
     * An inner class, so it reads and null-checks the outer mActivity rather than holding its own
     * reference.
     */
    private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {
        private ProgressDialog mProgressDialog;
        private Map<String, String> paraMap;
        private String reqUrl;
        private String amt = "";
        private String orderno = "";
        private String bacode = "";
        GetPrepayIdTask(String reqUrl, Map<String, String> paraMap) {
            this.reqUrl = reqUrl;
            this.paraMap = paraMap;
            // The amount, order number and bank code are copied out here so onPostExecute can fill
            // RequestMsg with them.
            amt = paraMap.get("pamount");
            orderno = paraMap.get("orderno");
            bacode = paraMap.get("bacode");
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute already runs on the UI thread, so runOnUiThread inside showDialog runs
            // its Runnable immediately.
            showDialog();
        }

        private void showDialog() {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivity != null) {
                            mProgressDialog = new ProgressDialog(mActivity);
                            mProgressDialog.setCanceledOnTouchOutside(false);
                            // Not cancelable by the user, so the dialog stays up until hideDialog
                            // dismisses it.
                            mProgressDialog.setCancelable(false);
                            mProgressDialog.setMessage("加载中");
                            mProgressDialog.show();
                        }
                    }
                });
            }
        }

        @Override
        protected Map<String, String> doInBackground(Void... params) {
            // Runs on a worker thread. SendThirdWXPay's error text is not returned, so any failure
            // reaches onPostExecute only as a null map.
            SendThirdWXPay sendThirdWXPay = new SendThirdWXPay();
            sendThirdWXPay.handlePay(reqUrl, paraMap);
            return sendThirdWXPay.getResultMap();
        }

        @Override
        protected void onPostExecute(Map<String, String> stringStringMap) {
            if (stringStringMap == null) {
                showToast("请求支付订单失败");
            } else {
                // The null check guards equalsIgnoreCase. For example, returncode "1" proceeds to
                // payment, while "0" or a missing key falls through to the failure toast.
                if (stringStringMap.get("returncode") != null &&
                        stringStringMap.get("returncode").equalsIgnoreCase("1")) {
                    RequestMsg msg = new RequestMsg();
                    msg.setTokenId(stringStringMap.get("token"));
                    // pamount is parsed from its string form, e.g. "12.50" becomes 12.5.
                    msg.setMoney(Double.parseDouble(amt));
                    msg.setmyOrderno(stringStringMap.get("myorderno"));
                    msg.setOrderno(orderno);
                    msg.setTradeType(bacode);
                    if (mActivity != null) {
                        PayDialogInfo mPayDialogInfo = new PayDialogInfo(mActivity);
                        // The raw bacode set just above is replaced by the mapped trade type from
                        // SetTradeType.
                        msg.setTradeType(SetTradeType(msg.getTradeType()));
                        mPayDialogInfo.setMsg(msg);
                        mPayDialogInfo.unifiedH5Pay(msg);
                    }
                } else {
                    showToast("请求支付订单失败");
                }
            }
            // Reached after both branches; when mActivity is null no dialog was ever shown, and
            // hideDialog does nothing.
            hideDialog();
        }

        private void hideDialog() {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The null and isShowing checks make repeated calls harmless, and clearing
                        // the field drops the dialog reference.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                    }
                });
            }
        }

        /**
         * Maps a bank code to a trade type. PAY_WX_BACODE_APP gives PAY_WX_APP and
         * PAY_ZFB_BACODE_APP gives PAY_ZFB_APP; a null, empty or any other code gives an empty
         * string.
         */
        String SetTradeType(String TradeType) {
            String tradeType = "";
            if (TextUtils.isEmpty(TradeType)) {
                return tradeType;
            }
            if (TextUtils.equals(TradeType, MainApplication.PAY_WX_BACODE_APP)) {
                tradeType = MainApplication.PAY_WX_APP;
            } else if (TextUtils.equals(TradeType, MainApplication.PAY_ZFB_BACODE_APP)) {
                tradeType = MainApplication.PAY_ZFB_APP;
            }

            return tradeType;
        }

        /**
         * Called only from onPostExecute, which is already on the UI thread, so the Runnable runs
         * at once.
         */
        private void showToast(final String msg) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivity != null) {
                            ToastUtils.showLong(msg);
                        }
                    }
                });
            }
        }
    }
}
