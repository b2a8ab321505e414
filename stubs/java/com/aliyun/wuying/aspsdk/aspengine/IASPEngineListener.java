// Plain stand-in for the Aliyun Wuying ASP SDK (closed, not served): a connect reports connected; no stream.
package com.aliyun.wuying.aspsdk.aspengine;

public interface IASPEngineListener {

    void onReconnect(int attempt);

    void onSessionSuccess();

    void onConnectionSuccess(int code);

    void onConnectionFailure(int code, String message);

    void onEngineError(int code, String message);

    void onFirstFrameRendered(long firstFrameRenderSpent);

    void onDisconnected(int code);

    void onDisposed();

    void onPolicyUpdate(String policy);
}
