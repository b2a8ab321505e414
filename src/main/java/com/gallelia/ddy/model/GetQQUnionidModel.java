/*
 * Looks up the QQ openid and unionid for an access token and stores them back in the given
 * QQUserInfo. execute starts a new thread that builds the graph.qq.com request URL and reads the
 * reply with get. It then cuts the JSON out of the callback wrapper and checks both ids. The
 * outcome is posted to the main thread, either as loginSuccess with the updated object or as
 * loginFailed with a message. Each execute call starts its own thread, which modifies the shared
 * QQUserInfo.
 */
package com.gallelia.ddy.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gallelia.ddy.umeng.bean.QQUserInfo;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.jzwh.pptdj.inf.qqwx.ILoginCallback;
import com.zalrezo.ddy.net.utils.DomainUtils;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 用 QQ 的 access_token 查询 openid 与 unionid，结果在主线程回调
 */
public class GetQQUnionidModel {

    private static final String TAG = "GetQQUnionidModel";
    private static final String UNIONID_URL = "https://graph.qq.com/oauth2.0/me";
    /**
     * Both the connect and the read time out after 10 * 1000 ms, which is 10 seconds.
     */
    private static final int TIME_OUT = 10 * 1000;

    private final QQUserInfo qqUserInfo;
    private final ILoginCallback callback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public GetQQUnionidModel(QQUserInfo qqUserInfo, ILoginCallback callback) {
        this.qqUserInfo = qqUserInfo;
        this.callback = callback;
    }

    /**
     * 子线程请求，成功回调 loginSuccess(qqUserInfo)，失败回调 loginFailed
     */
    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The token is URL-encoded, and unionid=1 asks the endpoint to include the
                    // unionid. A null token throws here and ends in the generic failure message.
                    String url = DomainUtils.configUrl(UNIONID_URL) + "?access_token=" + URLEncoder.encode(qqUserInfo.access_token, "UTF-8") + "&unionid=1";
                    String result = get(url);
                    // 返回格式：callback( {"client_id":"..","openid":"..","unionid":".."} );
                    int start = result.indexOf('{');
                    int end = result.lastIndexOf('}');
                    // Taking everything from the first { to the last } keeps nested braces intact.
                    // For example, callback( {"openid":"A"} ); yields {"openid":"A"}. A reply
                    // without a brace pair fails.
                    if (start < 0 || end <= start) {
                        fail("unionid 返回格式错误");
                        return;
                    }
                    JSONObject json = new JSONObject(result.substring(start, end + 1));
                    String openid = json.optString("openid");
                    String unionid = json.optString("unionid");
                    // Both ids are required. When either is missing, the server's
                    // error_description, if present, becomes the failure message.
                    if (TextUtils.isEmpty(openid) || TextUtils.isEmpty(unionid)) {
                        fail(json.optString("error_description", "获取unionid失败"));
                        return;
                    }
                    // The caller's object is updated in place before the success callback is
                    // posted.
                    qqUserInfo.openid = openid;
                    qqUserInfo.unionid = unionid;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.loginSuccess(qqUserInfo);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Network, encoding and JSON errors all end in the same generic message; the
                    // details go only to the log.
                    CLog.e(TAG, "get unionid failed: " + e.getMessage());
                    fail("获取unionid失败");
                }
            }
        }).start();
    }

    private void fail(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.loginFailed(msg);
                }
            }
        });
    }

    /**
     * Reads the whole body as UTF-8 text; readLine drops the line breaks, which the brace search
     * does not need. An error status of 400 or above makes getInputStream throw, and execute turns
     * that into a failure.
     */
    private String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            connection.setRequestMethod("GET");
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        } finally {
            // The connection is released in finally, even when reading throws.
            connection.disconnect();
        }
    }
}
