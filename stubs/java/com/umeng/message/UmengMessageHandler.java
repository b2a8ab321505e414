// Stand-in for Umeng push (com.umeng.umsdk:push, not usable with this code): only the members this app calls.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Receives pushed messages; apps override the kinds they handle. The stand-in receives none.
 */
public class UmengMessageHandler {

    /** A custom (non-notification) message; ignored by default. */
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
