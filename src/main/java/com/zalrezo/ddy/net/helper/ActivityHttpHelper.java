/*
 * Adapts OkHttpClientHelper's callbacks to an IUIDataListener, parsing each response body through
 * an IAnalysisJson before delivery. The TypeToken constructor builds a parser that checks the
 * envelope's Code to decide whether to unwrap the payload first. A null parse result, or a request
 * error while online, can trigger DomainUtils.switchHostIpPort for the host of saveUrl. Callers
 * set the listener with UpdateUIDataListener before sending. stopRequest detaches the listener, so
 * later callbacks are only logged.
 */
package com.zalrezo.ddy.net.helper;

import android.os.Handler;
import android.os.Looper;

import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.JsonUtil;
import com.zalrezo.ddy.net.bean.base.BaseCodeResult;
import com.zalrezo.ddy.net.bean.base.BaseDataResult;
import com.zalrezo.ddy.net.inf.IAnalysisJson;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddy.net.utils.DomainUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

/**
 * 帮助类
 */
public class ActivityHttpHelper<T> extends OkHttpClientHelper {

    private IUIDataListener mDataListener = null;
    private IAnalysisJson mAnalysisJson;
    private Gson gson;
    /**
     * Read by both onResponse and onErrorResponse; when it is false, neither of them switches
     * hosts.
     */
    private boolean needSwitchHost = true; // 是否需要切换Host

    public void UpdateUIDataListener(IUIDataListener mDataListener) {
        this.mDataListener = mDataListener;
    }

    public ActivityHttpHelper(IAnalysisJson pAnalysisJson) {
        mAnalysisJson = pAnalysisJson;
    }

    public ActivityHttpHelper() {
    }

    /**
     * 构造方法重载
     */
    public ActivityHttpHelper(final TypeToken<T> typeToken) {
        if (mAnalysisJson == null) {
            gson = new Gson();

            mAnalysisJson = new IAnalysisJson() {
                @Override
                public T getData(String json) {
                    try {
                        BaseCodeResult baseCodeResult = JsonUtil.parsData(json, BaseCodeResult.class);
                        if (baseCodeResult == null)
                            return null;
                        // Codes 1 and 25 to 28 mean the payload sits inside a BaseDataResult, and
                        // its getJson string is parsed into T after setData. Any other code, for
                        // example 0, parses the whole body directly as T.
                        if (baseCodeResult.Code == 1 || (baseCodeResult.Code >= 25 && baseCodeResult.Code <= 28)) {
                            BaseDataResult baseDataResult = JsonUtil.parsData(json, BaseDataResult.class);
                            if (baseDataResult == null)
                                return null;
                            baseDataResult.setData();
                            return gson.fromJson(baseDataResult.getJson(), typeToken.getType());
                        } else {
                            return gson.fromJson(json, typeToken.getType());
                        }
                    } catch (Exception e) {
                        // Only the first 200 characters of the body are logged, so a
                        // 5,000-character body appears as 200 characters plus "...". A null body
                        // is logged as "null". Because gson is cleared by stopRequest, a late
                        // response fails here and also returns null.
                        if (json == null) {
                            json = "null";
                        } else if (json.length() > 200) {
                            json = json.substring(0, 200) + "...";
                        }
                        CLog.e("ActivityHttpHelper", "getData exception url=" + saveUrl + ", e=" + e.getMessage() + ", bodyHead=" + json);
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
                if (object == null) {
                    CLog.e("ActivityHttpHelper", "#21 parse/decode FAILED (response=null), url=" + saveUrl);
                }
                // A null object means getData failed or returned null. The host is switched only
                // when the device is online, so an offline parse failure doesn't rotate hosts. The
                // listener still receives the null through uiDataSuccess.
                if (needSwitchHost && object == null && NetworkUtils.isConnected()) {
                    DomainUtils.switchHostIpPort(true, getHost(saveUrl));
                }
                mDataListener.uiDataSuccess(object);
            } else {
                CLog.e("ActivityHttpHelper", "onResponse mDataListener==null");
            }
        } catch (Exception e) {
            // An exception thrown by the listener itself is passed on to uiDataError, which may
            // switch the host a second time.
            onErrorResponse(e);
        }
    }

    @Override
    public void onErrorResponse(Exception e) {
        onErrorResponse(e, true);
    }

    public void onErrorResponse(Exception e, boolean needSwitchHost) {
        if (mDataListener != null) {
            CLog.e("ActivityHttpHelper", "request error url=" + saveUrl + ", e=" + (e != null ? e.getMessage() : "null"));
            // Both the instance flag and the argument must be true. The offline branch of
            // sendPostRequest passes false, so a missing network never rotates the host.
            if (this.needSwitchHost && needSwitchHost && NetworkUtils.isConnected()) {
                DomainUtils.switchHostIpPort(true, getHost(saveUrl));
            }
            mDataListener.uiDataError(e);
        } else {
            CLog.e("ActivityHttpHelper", "onErrorResponse mDataListener==null");
        }
    }

    public void sendGetRequest(String url, int timeOut) {
        super.sendGetRequest(getBaseUrl(url), url, this.mAnalysisJson, timeOut);
    }

    public void sendGetRequestTimeout(String url, int timeOut) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        super.sendGetRequestTimeout(getBaseUrl(url), url, this.mAnalysisJson, timeOut, headers);
    }

    public void sendPostRequest(String url, Map<String, String> map, int timeOut) {
        sendPostRequest(getBaseUrl(url), url, map, timeOut);
    }

    public void sendPostRequest(String baseUrl, String url, Map<String, String> map, int timeOut) {
        // The offline error is posted to the main-looper handler rather than called directly, so
        // the listener receives it after this method has returned.
        if (!NetworkUtils.isConnected()) {
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    CLog.e("ActivityHttpHelper", "sendPostRequest NetworkUtils not connected.");
                    onErrorResponse(new IOException("Network is not connected"), false);
                }
            };
            mHandler.post(runnable);
            return;
        }
        super.sendPostRequest(baseUrl, url, map, this.mAnalysisJson, timeOut);
    }

    public void uploadResourcePost(String url, String filePath, Map<String, String> map, int timeOut) {
        super.uploadResourcePost(getBaseUrl(url), url, filePath, map, this.mAnalysisJson, timeOut);
    }

    @Override
    public void uploadFile(String url, File file, MediaType mediaType, OkHttpClientMethod.ProgressCallBack progressCallBack) {
        super.uploadFile(url, file, mediaType, progressCallBack);
    }

    @Override
    public void downloadFile(String fileUrl, String destFileDir, OkHttpClientMethod.ProgressCallBack progressCallBack) {
        super.downloadFile(fileUrl, destFileDir, progressCallBack);
    }

    /**
     * The field initialiser runs at construction, so the handler is bound to the main looper
     * whichever thread creates the helper.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    public void stopRequest() {
        // OkHttpClientHelper's isDisposed returns true, so dispose is reached only when a subclass
        // overrides isDisposed.
        if (!isDisposed()) {
            dispose();
        }
        // Once the listener is cleared, any response still in flight is logged and dropped in
        // onResponse or onErrorResponse.
        mDataListener = null;
        gson = null;
    }

    /**
     * 是否需要域名切换ip功能
     */
    public void setNeedSwitchHost(boolean needSwitchHost) {
        this.needSwitchHost = needSwitchHost;
    }
}
