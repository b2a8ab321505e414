/*
 * Sends JSON POST bodies through OkHttpClientHelper and passes the parsed result, or the error, to
 * an IUIDataListener. The TypeToken constructor parses the whole body directly with Gson, with no
 * envelope check. A null result while online, or any error while needSwitchHost is set, calls
 * DomainUtils.switchHostIpPort for the host of saveUrl.
 */
package com.zalrezo.ddy.net.helper;

import android.os.Handler;
import android.os.Looper;

import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.inf.IAnalysisJson;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddy.net.utils.DomainUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 帮助类
 */
public class ActivityHttpJsonHelper<T> extends OkHttpClientHelper {

    private IUIDataListener mDataListener = null;
    private IAnalysisJson mAnalysisJson;
    private Gson gson;
    private boolean needSwitchHost = true;

    public void UpdateUIDataListener(IUIDataListener mDataListener) {
        this.mDataListener = mDataListener;
    }

    public ActivityHttpJsonHelper(IAnalysisJson pAnalysisJson) {
        mAnalysisJson = pAnalysisJson;
    }

    public ActivityHttpJsonHelper() {
    }

    /**
     * 构造方法重载
     */
    public ActivityHttpJsonHelper(final TypeToken<T> typeToken) {
        if (mAnalysisJson == null) {
            gson = new Gson();

            mAnalysisJson = new IAnalysisJson() {
                @Override
                public T getData(String json) {
                    try {
                        // A parse failure is logged and yields null, which onResponse treats as a
                        // reason to switch hosts when the device is online.
                        return gson.fromJson(json, typeToken.getType());
                    } catch (Exception e) {
                        CLog.e("ActivityHttpHelper", "getData exception " + e.getMessage());
                        e.printStackTrace();
                    }
                    return null;
                }
            };
        }
    }

    @Override
    public void onResponse(Object object) {
        try {
            if (mDataListener != null) {
                if (needSwitchHost && object == null && NetworkUtils.isConnected()) {
                    DomainUtils.switchHostIpPort(true, getHost(saveUrl));
                }
                mDataListener.uiDataSuccess(object);
            } else {
                CLog.e("ActivityHttpHelper", "onResponse mDataListener==null");
            }
        } catch (Exception e) {
            onErrorResponse(e);
        }
    }

    @Override
    public void onErrorResponse(Exception e) {
        if (mDataListener != null) {
            // Unlike onResponse, this branch doesn't check connectivity, so errors switch the host
            // even while offline.
            if (needSwitchHost) {
                DomainUtils.switchHostIpPort(true, getHost(saveUrl));
            }
            mDataListener.uiDataError(e);
        } else {
            CLog.e("ActivityHttpHelper", "onErrorResponse mDataListener==null");
        }
    }

    public void sendJsonPostRequest(String url, String json, int timeOut) {
        // When offline, a log line and an error callback to the listener are posted.
        if (!NetworkUtils.isConnected()) {
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    CLog.e("ActivityHttpHelper", "sendJsonPostRequest NetworkUtils not connected.");
                    // The listener is checked when the runnable runs, so a stopRequest called in
                    // between suppresses the callback. This path never switches hosts.
                    if (mDataListener != null) {
                        mDataListener.uiDataError(new Exception("sendJsonPostRequest NetworkUtils not connected."));
                    }
                }
            };
            mHandler.post(runnable);
            return;
        }
        super.sendJsonPostRequest(url, json, this.mAnalysisJson, timeOut);
    }

    /**
     * Bound to the main looper, so the offline error is delivered on the main thread after
     * sendJsonPostRequest returns.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    public void stopRequest() {
        if (!isDisposed()) {
            dispose();
        }
        // After this, later responses are only logged. dispose runs only if a subclass makes
        // isDisposed return false.
        mDataListener = null;
        gson = null;
    }
}
