// Plain stand-in for the Aliyun Wuying ASP SDK (closed, not served): a connect reports connected; no stream.
package com.aliyun.wuying.aspsdk.aspengine;

public interface IASPEngineTraceListener {

    void onSendTrace(String category, String msg);

    void onSendBizTrace(String tag, String subTag, String sessionId, int lineNumber, String msg, boolean flush);
}
