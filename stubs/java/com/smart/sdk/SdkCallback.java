// Plain stand-in for the Lingyi "smart" cloud-phone SDK (closed, not served): load, init and start report success; no stream.
package com.smart.sdk;

public interface SdkCallback {

    void onAccessKeyExp(int code, String msg);

    void onInitSuccess();

    void onInitFail(int code, String msg);

    void onConnectSuccess();

    void onConnectFail(int code, String msg);

    void onStop();

    void onDisconnect(int code);

    void onFirstFrame(int width, int height);

    void onRequestPermission(String permission);

    void onPhoneRotation(int rotation);

    void onOutCopy(String data);
}
