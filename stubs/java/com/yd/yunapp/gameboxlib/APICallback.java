// Plain stand-in for the core of the Baidu "gamebox" cloud-phone SDK (closed, not served): applying and starting report success; no stream.
package com.yd.yunapp.gameboxlib;

/** Result of an SDK call: a payload and the SDK's result code. */
public interface APICallback<T> {

    void onAPICallback(T result, int code);
}
