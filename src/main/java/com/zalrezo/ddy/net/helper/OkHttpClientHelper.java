/*
 * Base class that sends requests through the OkHttpClientMethod singleton and routes the outcomes
 * into two abstract callbacks. Each request method first records its url in saveUrl. On success it
 * decodes the bytes to a string, runs the caller's IAnalysisJson and passes the result to
 * onResponse. Client failures and exceptions thrown while starting a call go to onErrorResponse.
 * File transfers bypass these callbacks and report through a ProgressCallBack; getBaseUrl and
 * getHost strip a URL down for subclasses.
 */
package com.zalrezo.ddy.net.helper;

import android.text.TextUtils;

import com.zalrezo.ddy.net.inf.IAnalysisJson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public abstract class OkHttpClientHelper {

    private String TAG = "OkHttpClientHelper";

    /**
     * Receives whatever the parser returned, which may be null; subclasses decide how to treat
     * that.
     */
    public abstract void onResponse(Object object);

    public abstract void onErrorResponse(Exception e);

    /**
     * Shared by every request on this instance and overwritten at each send, so with overlapping
     * requests it holds the URL of the latest one.
     */
    protected String saveUrl;

    public void sendGetRequest(String baseUrl, String url, final IAnalysisJson analysisJson, int timeOut) {
        // Adds a JSON Content-Type header and delegates to the overload that takes headers.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        sendGetRequest(baseUrl, url, analysisJson, timeOut, headers);
    }

    public void sendGetRequest(String baseUrl, String url, final IAnalysisJson analysisJson, int timeOut, Map<String, String> headers) {
        saveUrl = url;
        try {
            OkHttpClientMethod.getInstance().getAsyncMethod(url, null, headers, new OkHttpClientMethod.Callback2() {
                @Override
                public void onFailure(Call call, IOException e) {
                    OkHttpClientHelper.this.onErrorResponse(e);
                }

                @Override
                public void onResponse(Call call, byte[] data) {
                    // The bytes are decoded with the platform default charset, UTF-8 on Android,
                    // before the parser sees them.
                    String dataBody = new String(data);
                    OkHttpClientHelper.this.onResponse(analysisJson.getData(dataBody));
                }
            });
        } catch (Exception e) {
            // Exceptions thrown out of getAsyncMethod take the same onErrorResponse path as
            // failures reported through onFailure.
            onErrorResponse(e);
        }
    }

    public void sendGetRequestTimeout(String baseUrl, String url, final IAnalysisJson analysisJson, int timeOut, Map<String, String> headers) {
        saveUrl = url;
        try {
            // Same flow as sendGetRequest, except that timeOut is handed to getAsyncMethod.
            OkHttpClientMethod.getInstance().getAsyncMethod(url, null, headers, timeOut, new OkHttpClientMethod.Callback2() {
                @Override
                public void onFailure(Call call, IOException e) {
                    OkHttpClientHelper.this.onErrorResponse(e);
                }

                @Override
                public void onResponse(Call call, byte[] data) {
                    String dataBody = new String(data);
                    OkHttpClientHelper.this.onResponse(analysisJson.getData(dataBody));
                }
            });
        } catch (Exception e) {
            onErrorResponse(e);
        }
    }

    public void sendJsonPostRequest(String url, String jsonContent, final IAnalysisJson analysisJson, int timeOut) {
        saveUrl = url;
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");

            OkHttpClientMethod.getInstance().postJsonAsyncMethod(url, null, jsonContent, headers, new OkHttpClientMethod.Callback2() {
                @Override
                public void onFailure(Call call, IOException e) {
                    OkHttpClientHelper.this.onErrorResponse(e);
                }

                @Override
                public void onResponse(Call call, byte[] data) {
                    String dataBody = new String(data);
                    OkHttpClientHelper.this.onResponse(analysisJson.getData(dataBody));
                }
            });
        } catch (Exception e) {
            onErrorResponse(e);
        }
    }

    public void sendPostRequest(String baseUrl, String url, Map<String, String> map, final IAnalysisJson analysisJson, int timeOut) {
        saveUrl = url;
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");

            // The form map goes to postAsyncMethod together with a JSON Content-Type header; how
            // the map is encoded is decided by OkHttpClientMethod.
            OkHttpClientMethod.getInstance().postAsyncMethod(url, null, map, headers, new OkHttpClientMethod.Callback2() {
                @Override
                public void onFailure(Call call, IOException e) {
                    OkHttpClientHelper.this.onErrorResponse(e);
                }

                @Override
                public void onResponse(Call call, byte[] data) {
                    String dataBody = new String(data);
                    OkHttpClientHelper.this.onResponse(analysisJson.getData(dataBody));
                }
            });
        } catch (Exception e) {
            onErrorResponse(e);
        }
    }

    public void uploadResourcePost(String baseUrl, String url, String filePath, Map<String, String> map, final IAnalysisJson analysisJson, int timeOut) {
        // "img" is written into the caller's map, so the map must be mutable and the caller sees
        // the change.
        saveUrl = url;
        map.put("img", filePath);
        try {
            // No headers are set for uploads, so OkHttpClientMethod decides the Content-Type.
            Map<String, String> headers = new HashMap<>();

            OkHttpClientMethod.getInstance().postAsyncMethod(url, null, map, headers, new OkHttpClientMethod.Callback2() {
                @Override
                public void onFailure(Call call, IOException e) {
                    OkHttpClientHelper.this.onErrorResponse(e);
                }

                @Override
                public void onResponse(Call call, byte[] data) {
                    String dataBody = new String(data);
                    OkHttpClientHelper.this.onResponse(analysisJson.getData(dataBody));
                }
            });
        } catch (Exception e) {
            onErrorResponse(e);
        }
    }

    public void uploadFile(String url, File file, MediaType mediaType, OkHttpClientMethod.ProgressCallBack progressCallBack) {
        // Progress and completion go only to progressCallBack: onResponse and onErrorResponse are
        // not called, and saveUrl is left unchanged.
        OkHttpClientMethod.getInstance().uploadFile(url, file, mediaType, progressCallBack);
    }

    public void uploadOutputStream(String url, ByteArrayOutputStream outputStream, MediaType mediaType, OkHttpClientMethod.ProgressCallBack progressCallBack) {
        OkHttpClientMethod.getInstance().uploadOutputStream(url, outputStream, mediaType, progressCallBack);
    }

    public void downloadFile(String fileUrl, String destFileDir, OkHttpClientMethod.ProgressCallBack progressCallBack) {
        OkHttpClientMethod.getInstance().downloadFile(fileUrl, destFileDir, progressCallBack);
    }

    /**
     * "http(s)://host:port/xxx?xxx" -> "http(s)://host:port"
     */
    protected String getBaseUrl(String url) {
        if (TextUtils.isEmpty(url))
            return "";

        int httpLength = url.startsWith("https://") ? 8 : (url.startsWith("http://") ? 7 : 0);

        int slashIndex = url.substring(httpLength).indexOf("/");
        if (slashIndex < 0)
            return url;
        return url.substring(0, httpLength + slashIndex);
    }

    public static String getHost(String url) {
        if (TextUtils.isEmpty(url))
            return "";

        int httpLength = url.startsWith("https://") ? 8 : (url.startsWith("http://") ? 7 : 0);

        url = url.substring(httpLength);
        int slashIndex = url.indexOf("/");
        if (slashIndex < 0)
            return url;
        return url.substring(0, slashIndex);
    }

    /**
     * Because isDisposed reports true, the stopRequest methods of the helpers skip this call
     * unless a subclass overrides isDisposed.
     */
    public void dispose() {
    }

    public boolean isDisposed() {
        return true;
    }
}
