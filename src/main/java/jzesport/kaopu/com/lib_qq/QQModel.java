/*
 * Wraps a QQ client for login and web-page sharing behind the shared QQ/WeChat model interface,
 * and init must run first because every other method uses the client it creates. Login runs in two
 * steps: loginListener parses the authorization JSON into qqLoginInfo and then asks for user info,
 * and only userInfoListener's completion reaches loginSuccess. Every login failure, whether
 * install check, parse error, error code or cancel, goes through loginFailed. Sharing has its own
 * listener, which only logs or shows toasts. The host page must forward its activity results
 * through onActivityResult.
 */
package jzesport.kaopu.com.lib_qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.jzwh.pptdj.inf.qqwx.ILoginCallback;
import com.zalrezo.ddy.jzwh.pptdj.inf.qqwx.IWXQQBaseModel;

import org.json.JSONException;
import org.json.JSONObject;

import jzesport.kaopu.com.lib_qq.menum.EQQShareType;
import stub.qq.QQClient;

/**
 * QQ的分享/登录
 */
public class QQModel implements IWXQQBaseModel {

    private static final String TAG = "QQModel";
    /**
     * Used both when the install check fails and when the client reports ERROR_NOT_INSTALLED, so
     * the user sees the same text either way.
     */
    private static final String NOT_INSTALLED = "您还没有安装QQ,请先安装QQ";

    /**
     * Created by init; login, shareWebPage and both listener chains dereference it, so calling
     * them before init throws NullPointerException.
     */
    private QQClient mTencent;
    private ILoginCallback loginCallback;
    /**
     * Replaced only after openid and access_token have both parsed, so a failed parse leaves the
     * previous value in place.
     */
    private QQLoginInfo qqLoginInfo;

    /**
     * 登录授权结果
     */
    public static class QQLoginInfo {
        public String openid;
        public String access_token;
        public String expires_in;
    }

    public QQLoginInfo getQqLoginInfo() {
        return qqLoginInfo;
    }

    @Override
    public void init(Context context, String appId) {
        // Passes the application context so that the client does not keep a reference to the
        // calling Activity.
        mTencent = QQClient.createInstance(appId, context.getApplicationContext());
    }

    @Override
    public void setLoginCallBack(ILoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void login(Context context) {
        // Checking up front gives the not-installed message without starting an authorization that
        // cannot complete.
        if (!mTencent.isQQInstalled(context)) {
            loginFailed(NOT_INSTALLED);
            return;
        }
        // The context must be an Activity, because any other Context fails this cast; the string
        // "all" is passed through unchanged.
        mTencent.login((Activity) context, "all", loginListener);
    }

    /**
     * 授权成功后再取用户信息，用户信息JSON交给登录回调
     */
    private final QQClient.Listener loginListener = new QQClient.Listener() {
        @Override
        public void onComplete(Object response) {
            try {
                JSONObject json = new JSONObject(response.toString());
                QQLoginInfo info = new QQLoginInfo();
                // getString throws JSONException when openid or access_token is missing, which
                // sends control to the catch block; optString gives an empty string when
                // expires_in is absent.
                info.openid = json.getString("openid");
                info.access_token = json.getString("access_token");
                info.expires_in = json.optString("expires_in");
                qqLoginInfo = info;
            } catch (JSONException e) {
                CLog.e(TAG, "授权结果解析失败:" + response);
                loginFailed("登录失败");
                return;
            }
            // The second request reuses the openid and token just parsed, so authorization alone
            // never counts as a finished login.
            mTencent.getUserInfo(qqLoginInfo.openid, qqLoginInfo.access_token, userInfoListener);
        }

        @Override
        public void onError(int code, String message) {
            CLog.e(TAG, "login onError:" + code + " " + message);
            // Turns the client's not-installed code into the friendly text; any other error passes
            // the client's own message through.
            loginFailed(code == QQClient.ERROR_NOT_INSTALLED ? NOT_INSTALLED : message);
        }

        @Override
        public void onCancel() {
            loginFailed("已取消QQ登录");
        }
    };

    private final QQClient.Listener userInfoListener = new QQClient.Listener() {
        @Override
        public void onComplete(Object response) {
            if (loginCallback != null) {
                // Passes the user-info response on unparsed; when no callback is set, a success is
                // silent while failures still show a toast.
                loginCallback.loginSuccess(response);
            }
        }

        @Override
        public void onError(int code, String message) {
            CLog.e(TAG, "getUserInfo onError:" + code + " " + message);
            loginFailed(message);
        }

        @Override
        public void onCancel() {
            loginFailed("已取消QQ登录");
        }
    };

    /**
     * Sends every login failure to the registered callback when there is one, and otherwise shows
     * it as a long toast.
     */
    private void loginFailed(String failInfo) {
        if (loginCallback != null) {
            loginCallback.loginFailed(failInfo);
        } else {
            ToastUtils.showLong(failInfo);
        }
    }

    @Override
    public void shareWebPage(Context context, String title, String description, String url, String imgurl, int type) {
        if (!mTencent.isQQInstalled(context)) {
            ToastUtils.showLong(NOT_INSTALLED);
            return;
        }
        // Only the QQ-friend target (value 0) is handled; any other type is logged and dropped
        // without telling the caller.
        if (type != EQQShareType.E_SHARE_SESSION.getValue()) {
            CLog.w(TAG, "不支持的分享类型:" + type);
            return;
        }
        // 图文分享：标题、摘要、点击跳转的链接和缩略图地址
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", description);
        params.putString("targetUrl", url);
        params.putString("imageUrl", imgurl);
        // The same Activity cast as login applies, and the result arrives at shareListener.
        mTencent.shareToQQ((Activity) context, params, shareListener);
    }

    /**
     * Nothing here reaches loginCallback, so share results never affect login state.
     */
    private final QQClient.Listener shareListener = new QQClient.Listener() {
        @Override
        public void onComplete(Object response) {
            CLog.i(TAG, "分享成功");
        }

        @Override
        public void onError(int code, String message) {
            CLog.e(TAG, "share onError:" + code + " " + message);
            ToastUtils.showLong(code == QQClient.ERROR_NOT_INSTALLED ? NOT_INSTALLED : "分享失败");
        }

        @Override
        public void onCancel() {
            CLog.i(TAG, "取消分享");
        }
    };

    /**
     * Hands every result to the client with loginListener as the listener argument.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ的登录/分享结果经页面的onActivityResult返回，交给SDK分发到对应的监听
        QQClient.onActivityResultData(requestCode, resultCode, data, loginListener);
    }
}
