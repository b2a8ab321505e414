// Stand-in for Umeng push (com.umeng.umsdk:push, the served 6.0.1 lacks this class): only the members this app calls.
package com.umeng.message.api;

/**
 * Result of PushAgent.register.
 */
public interface UPushRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
