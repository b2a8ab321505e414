/*
 * Reads the status code and the synchronous result string out of the map the Alipay SDK returns
 * after a payment. Any other keys in the map are ignored, and the getters return whatever was
 * found.
 */
package com.gallelia.ddy.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝 SDK 支付结果：resultStatus 为状态码（9000 成功、8000 处理中），result 为同步返回的 JSON
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null, so callers must expect null from either getter.
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            String key = entry.getKey();
            // TextUtils.equals compares safely when a key is null, so a null key simply matches
            // nothing.
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = entry.getValue();
            } else if (TextUtils.equals(key, "result")) {
                result = entry.getValue();
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};result={" + result + "}";
    }
}
