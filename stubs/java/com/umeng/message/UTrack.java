// Stand-in for Umeng push (com.umeng.umsdk:push, not usable with this code): only the members this app calls.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Message statistics. Nothing can be reported, so clicks are only counted here.
 */
public class UTrack {

    private static UTrack sInstance;

    private int mClickCount;

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UTrack();
        }
        return sInstance;
    }

    public synchronized void trackMsgClick(UMessage msg) {
        if (msg != null) {
            mClickCount++;
        }
    }

    /** Result of an alias call: success flag and a message. */
    public interface ICallBack {

        void onMessage(boolean isSuccess, String message);
    }
}
