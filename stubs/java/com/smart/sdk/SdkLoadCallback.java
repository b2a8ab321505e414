// Plain stand-in for the Lingyi "smart" cloud-phone SDK (closed, not served): load, init and start report success; no stream.
package com.smart.sdk;

public interface SdkLoadCallback {

    void onLoadSuccess();

    void onLoadFail(int code, String msg);
}
