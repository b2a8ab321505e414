/*
 * Login model for the login screen: it sends username/password, auto-login, user-info, third-party
 * and login-bulletin requests, each through its own lazily created ActivityHttpHelper that is
 * bound to a matching listener field. Every successful login response ends in saveLoginUserInfo,
 * which persists the user, registers push alias and tags, updates the account token list and posts
 * a sticky LoginSuccessEvent carrying nextStep. The third-party path runs requestWxToken, then
 * wxDataListener, then loginWXThirdStart (or loginQQThirdStart directly), then the exists check;
 * that check either opens phone binding or calls requestThirdLoginToSer. Verification codes divert
 * any login: DOE_NET_WRAPPER_CODE_28 posts a FaceVerify event, while codes 25 to 27 go through
 * isGoVerify. destory stops every helper that has been created.
 */
package com.gallelia.ddy.ui.login.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.util.Utils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.JsonUtil;
import com.zalrezo.ddy.base.utils.MySharepreferenceUtil;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.jpush.JPushHelper;
import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IAnalysisJson;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddy.net.utils.DomainUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.request.GetUserDataRequestInfoRequestInfo;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.AccountTokenUtils;
import com.gallelia.ddy.tools.utils.AccountUtils;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.dialog.view.VerifyTipDialog;
import com.gallelia.ddy.ui.login.bean.AccountInfo;
import com.gallelia.ddy.ui.login.bean.request.AutoLoginRequestInfo;
import com.gallelia.ddy.ui.login.bean.request.LoginRequestInfo;
import com.gallelia.ddy.ui.login.bean.request.ThirdLoginRequestInfo;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.contract.LoginActivityContract;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.message.bean.BulletinListInfo;
import com.gallelia.ddy.ui.my.activity.PhoneBindActivity;
import com.gallelia.ddy.ui.my.bean.AccountTokenInfo;
import com.gallelia.ddy.ui.my.bean.deliver.PhoneBingExtraInfo;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.umeng.bean.QQUserInfo;
import com.gallelia.ddy.umeng.bean.WXUserInfo;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * function:登录页面Model层
 */
public class LoginActivityModel implements LoginActivityContract.Imodel {
    /**
     * Used as the log tag and as the source tag of FaceVerify events from username and third-party
     * login, which tells them apart from AUTO_LOGIN_TAG.
     */
    public static final String TAG = "LoginActivityModel";

    /**
     * Set by requestLoginToSer before the request goes out and read back by iuiDataListener_Login
     * to remember the account; only the latest request is kept.
     */
    private LoginRequestInfo loginRequestInfo;
    /**
     * Written by loginWXThirdStart and loginQQThirdStart before the exists check, and reused by
     * iuiDataListenerThirdExists either to build the phone-binding extra or to send the actual
     * third-party login.
     */
    private ThirdLoginRequestInfo mThirdLoginRequestInfo;
    /*和用户名登录相关*/
    private ActivityHttpHelper<BaseResultWrapper<UserInfo>> httpHelper_Login;

    /*自动登陆相关*/
    private ActivityHttpHelper<BaseResultWrapper<UserInfo>> httpHelper_AutoLogin;

    /*获取用户信息相关*/
    private ActivityHttpHelper<BaseResultWrapper<UserInfo>> httpHelperGetUserInfo;

    /*第三方登陆相关*/
    private ActivityHttpHelper<BaseResultWrapper<UserInfo>> httpHelperThirdLogin;
    /**
     * Its data value decides the next step: 0 leads to phone binding, and any other non-null value
     * leads to requestThirdLoginToSer.
     */
    private ActivityHttpHelper<BaseResultWrapper<Integer>> httpHelperThirdExists;

    /*Umeng获取Token信息相关*/
    private ActivityHttpHelper<UserInfo> wxHttpHelper;
    /**
     * Used for shared-preference reads, the verify dialog and phone-binding navigation; when it is
     * an Activity, phone binding is offered as a dialog instead of starting a new screen.
     */
    private Context mContext;
    /**
     * Passed unchanged into every LoginSuccessEvent so the subscriber knows where to go after
     * login.
     */
    private int nextStep;
    /**
     * Source tag of FaceVerify events raised by the auto-login listener.
     */
    public static final String AUTO_LOGIN_TAG = "AutoLoginTag";
    /**
     * Unlike the other helpers, its listener is supplied by the caller of
     * requestLoginBulletinInfo.
     */
    private ActivityHttpHelper<BaseResultWrapper<BulletinListInfo>> httpHelperLoginBulletin;

    /**
     * Defaults nextStep to Constants.LOGIN_NEXT_NONE.
     */
    public LoginActivityModel(Context context) {
        this(context, Constants.LOGIN_NEXT_NONE);
    }

    public LoginActivityModel(Context context, int nextStep) {
        mContext = context;
        this.nextStep = nextStep;
    }

    /**
     * Receives the parsed WeChat token response. Only a WXUserInfo continues the flow, into
     * loginWXThirdStart; any other object is ignored.
     */
    private IUIDataListener wxDataListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object o) {
            if (o instanceof WXUserInfo) {
                WXUserInfo object = (WXUserInfo) o;
                loginWXThirdStart(object);
            }
        }

        @Override
        public void uiDataError(Exception e) {
            // On a network error, the partial login state in LoginManager is cleared and the
            // loading dialog is closed.
            CLog.d(LoginActivityModel.class.getSimpleName(), "登陆异常！");
            LoginManager.getInstance().clearUserInfo();
            CommSmallLoadingDialog.dismissDialog();
        }
    };

    /**
     * Handles username/password login. It checks the verification cases first and returns early,
     * so the success and failure branches below only see ordinary codes.
     */
    private IUIDataListener iuiDataListener_Login = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object obj) {
            BaseResultWrapper<UserInfo> result = (BaseResultWrapper<UserInfo>) obj;
            // isGoVerify is called with isDialog true, so codes 25 to 27 also show
            // VerifyTipDialog. Credentials are saved even on this path, so the account stays
            // remembered after verification.
            if (result.code == DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_28.value() || isGoVerify(result.code, result.data, true)) {
                /*兼容跳转到人脸识别处理*/
                LoginManager.getInstance().clearUserInfo();
                CommSmallLoadingDialog.dismissDialog();
                if (loginRequestInfo != null)
                saveSuccessAccount(loginRequestInfo.PhoneNumber, loginRequestInfo.PassWord, loginRequestInfo.rememberType);
                if (result.code == DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_28.value()) {
                    // Only code 28 posts FaceVerify, with this class's TAG and the response's
                    // UserToken; codes 25 to 27 are covered by the dialog isGoVerify showed.
                    EventBus.getDefault().post(new MyEvent.FaceVerify(TAG, 1, result.data.UserToken));
                }

                return;
            }
            if (result != null && result.code == 1) {
                if (!TextUtils.isEmpty(result.msg))
                    ToastUtils.showLong(result.msg);
                CLog.d(TAG, "登陆成功！");
                // saveLoginUserInfo runs before the account is remembered; it also closes the
                // loading dialog and posts the success event.
                saveLoginUserInfo(result.data);
                if (loginRequestInfo != null)
                saveSuccessAccount(loginRequestInfo.PhoneNumber, loginRequestInfo.PassWord, loginRequestInfo.rememberType);
            } else {
                CLog.d(LoginActivityModel.class.getSimpleName(), "登陆失败！");
                if (result != null && !TextUtils.isEmpty(result.msg))
                    ToastUtils.showLong(result.msg);
                // On a failure code, stored login state is cleared so no half-logged-in user
                // remains.
                LoginManager.getInstance().clearUserInfo();
                CommSmallLoadingDialog.dismissDialog();
            }
        }

        @Override
        public void uiDataError(Exception e) {
            // Records an analytics event under a fixed id before closing the dialog.
            UmengStatisticalManager.onEvent(Utils.getApp(), "60002");
            CLog.d(LoginActivityModel.class.getSimpleName(), "登陆异常！");
            CommSmallLoadingDialog.dismissDialog();
        }
    };
    /**
     * Same flow as username login, but isGoVerify gets isDialog false, so no dialog is shown. No
     * credentials are saved, and FaceVerify is tagged AUTO_LOGIN_TAG.
     */
    private IUIDataListener iuiDataListener_AutoLogin = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object o) {
            BaseResultWrapper<UserInfo> result = (BaseResultWrapper<UserInfo>) o;
            if (result.code == DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_28.value() || isGoVerify(result.code, result.data, false)) {
                /*兼容跳转到人脸识别处理*/
                LoginManager.getInstance().clearUserInfo();
                CommSmallLoadingDialog.dismissDialog();
                if (result.code == DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_28.value()) {
                    EventBus.getDefault().post(new MyEvent.FaceVerify(AUTO_LOGIN_TAG, 1, result.data.UserToken));
                }
                return;
            }
            if (result != null && result.code == 1) {
                CLog.d(LoginActivityModel.class.getSimpleName(), "自动登陆成功！");
                saveLoginUserInfo(result.data);
            } else {
                CLog.d(LoginActivityModel.class.getSimpleName(), "自动登陆失败！");
                if (!TextUtils.isEmpty(result.msg))
                    ToastUtils.showLong(result.msg);
                LoginManager.getInstance().clearUserInfo();
                CommSmallLoadingDialog.dismissDialog();
            }
        }

        @Override
        public void uiDataError(Exception e) {
            CLog.d(LoginActivityModel.class.getSimpleName(), "自动登陆异常！");
            CommSmallLoadingDialog.dismissDialog();
        }
    };
    /**
     * Refreshes the stored user record without a full login: it does not call saveLoginUserInfo,
     * so push registration is skipped, and it posts a non-sticky GetUserInfoSuccessEvent instead.
     */
    private IUIDataListener iuiDataListenerGetUserInfo = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object o) {
            BaseResultWrapper<UserInfo> result = (BaseResultWrapper<UserInfo>) o;
            if (result != null && result.code == 1) {
                CLog.d(LoginActivityModel.class.getSimpleName(), "获取用户信息成功！");
                UserInfo mTmpInfo = result.data;
                // The auto-login token must be read from LoginManager before clearUserInfo on the
                // next line, or the persisted record would lose it.
                mTmpInfo.AutoLoginToken = LoginManager.getInstance().getAutoLoginToken();
                LoginManager.getInstance().clearUserInfo();
                SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "user_Info", mTmpInfo);
                AccountTokenUtils.getInstance().updateAccount(new AccountTokenInfo(mTmpInfo), true);
                CommSmallLoadingDialog.dismissDialog();
                EventBus.getDefault().post(new MyEvent.GetUserInfoSuccessEvent(mTmpInfo));
            } else {
                CLog.d(LoginActivityModel.class.getSimpleName(), "获取用户信息失败！");
                if (!TextUtils.isEmpty(result.msg))
                    ToastUtils.showLong(result.msg);
                LoginManager.getInstance().clearUserInfo();
                CommSmallLoadingDialog.dismissDialog();
            }
        }

        @Override
        public void uiDataError(Exception e) {
            CLog.d(LoginActivityModel.class.getSimpleName(), "获取用户信息登陆异常！");
            CommSmallLoadingDialog.dismissDialog();
        }
    };
    /**
     * Third-party login result: same verification, success and failure handling as username login,
     * but nothing is added to the remembered account list.
     */
    private IUIDataListener iuiDataListenerThridLogin = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object obj) {
            BaseResultWrapper<UserInfo> result = (BaseResultWrapper<UserInfo>) obj;
            if (result.code == DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_28.value() || isGoVerify(result.code, result.data, true)) {
                /*兼容跳转到人脸识别处理*/
                LoginManager.getInstance().clearUserInfo();
                CommSmallLoadingDialog.dismissDialog();
                if (result.code == DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_28.value()) {
                    EventBus.getDefault().post(new MyEvent.FaceVerify(TAG, 1, result.data.UserToken));
                }
                return;

            }
            if (result != null && result.code == 1) {
                if (!TextUtils.isEmpty(result.msg))
                    ToastUtils.showLong(result.msg);
                CLog.d(LoginActivityModel.class.getSimpleName(), "登陆成功！");
                saveLoginUserInfo(result.data);
            } else {
                CLog.d(LoginActivityModel.class.getSimpleName(), "登陆失败！");
                if (!TextUtils.isEmpty(result.msg))
                    ToastUtils.showLong(result.msg);
                LoginManager.getInstance().clearUserInfo();
                CommSmallLoadingDialog.dismissDialog();
            }
        }

        @Override
        public void uiDataError(Exception e) {
            CLog.d(LoginActivityModel.class.getSimpleName(), "第三方登陆异常！");
            CommSmallLoadingDialog.dismissDialog();
        }
    };
    /**
     * Result of the third-party exists check. The loading dialog is closed first, whatever the
     * outcome.
     */
    private IUIDataListener iuiDataListenerThirdExists = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object objj) {
            BaseResultWrapper<Integer> obj = (BaseResultWrapper<Integer>) objj;
            CommSmallLoadingDialog.dismissDialog();
            if (obj != null && obj.code == 1) {
                CLog.d(LoginActivityModel.class.getSimpleName(), "检测第三方账号成功！");
                if (mThirdLoginRequestInfo != null && obj.data != null) {
                    // Example: data 0 builds a PhoneBingExtraInfo from the stored request and
                    // starts phone binding; data 1 sends the stored request to
                    // requestThirdLoginToSer. A null stored request or null data does nothing.
                    if (obj.data == 0) {
                        PhoneBingExtraInfo extraInfo = new PhoneBingExtraInfo(mThirdLoginRequestInfo);
                        // With an Activity context the user is asked through a dialog; otherwise
                        // PhoneBindActivity is started directly.
                        if (mContext instanceof Activity)
                            PhoneBindActivity.tryToAskBindPhoneDialog((Activity) mContext, extraInfo);
                        else PhoneBindActivity.toPhoneBindActivity(mContext, extraInfo);
                    } else {
                        requestThirdLoginToSer(mThirdLoginRequestInfo);
                    }
                }
            } else {
                CLog.d(LoginActivityModel.class.getSimpleName(), "检测第三方账号失败！");
                if (obj != null && !TextUtils.isEmpty(obj.msg))
                    ToastUtils.showLong(obj.msg);
            }
        }

        @Override
        public void uiDataError(Exception e) {
            CLog.d(LoginActivityModel.class.getSimpleName(), "检测第三方账号异常！");
            CommSmallLoadingDialog.dismissDialog();
        }
    };

    /**
     * function:和用户名登录接口
     */
    public void requestLoginToSer(LoginRequestInfo object) {
        // Each request method follows one pattern: create the helper once, rebind its listener,
        // then post; exceptions are only printed.
        try {
            if (httpHelper_Login == null) {
                // The anonymous TypeToken subclass keeps the full generic type, so Gson can parse
                // the response into BaseResultWrapper<UserInfo>.
                TypeToken<BaseResultWrapper<UserInfo>> returnType = new TypeToken<BaseResultWrapper<UserInfo>>() {
                };
                httpHelper_Login = new ActivityHttpHelper<BaseResultWrapper<UserInfo>>(returnType);
            }
            // Must be stored before sending, because the listener reads it when the response
            // arrives.
            this.loginRequestInfo = object;
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelper_Login.UpdateUIDataListener(iuiDataListener_Login);
            httpHelper_Login.sendPostRequest(new HttpConstants().user_name_login, baseHttpRequest.toMapPrames(object), MyValues
                    .getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

/**
 * function:自动登陆接口
 */

    public void requestAutoLoginToSer() {
        // Sends the token held by LoginManager; IsAddLogin is true when AccountTokenUtils already
        // holds an account for the current real UCID.
        requestAutoLogin(LoginManager.getInstance().getAutoLoginToken(), AccountTokenUtils.getInstance().hasAccount(LoginManager.getInstance().getRealUcid()), iuiDataListener_AutoLogin);
    }

    /**
     * Callers may pass their own listener. The helper is shared, so the listener bound by the
     * latest call receives the response.
     */
    public void requestAutoLogin(String autoLoginToken, boolean isAddLogin, IUIDataListener iuiDataListener) {
        try {
            if (httpHelper_AutoLogin == null) {
                TypeToken<BaseResultWrapper<UserInfo>> returnType = new TypeToken<BaseResultWrapper<UserInfo>>() {
                };
                httpHelper_AutoLogin = new ActivityHttpHelper<BaseResultWrapper<UserInfo>>(returnType);
            }
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            AutoLoginRequestInfo info = new AutoLoginRequestInfo();
            // A missing preference gives 0 for LastReadTime, and likewise for BulletinId below;
            // saveLoginUserInfo writes BulletinId.
            info.LastReadTime = MySharepreferenceUtil.getSharePreLong(mContext, "share_name_file",
                    "notice_message_read_last_time", 0L);
            info.AutoLoginToken = autoLoginToken;
            info.BulletinId = SharepreferenceUtils.getSharedPreferencesToInt("BulletinId", 0);
            info.IsAddLogin = isAddLogin;
            httpHelper_AutoLogin.UpdateUIDataListener(iuiDataListener);
            httpHelper_AutoLogin.sendPostRequest(new HttpConstants().login_auto_login, baseHttpRequest.toMapPrames(info), MyValues
                    .getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * function:获取用户信息
     */

    public void requestUserInfoToSer(String ucid) {
        // Fetches the profile for the given ucid, sending along the last notice read time.
        try {
            if (httpHelperGetUserInfo == null) {
                TypeToken<BaseResultWrapper<UserInfo>> returnType = new TypeToken<BaseResultWrapper<UserInfo>>() {
                };
                httpHelperGetUserInfo = new ActivityHttpHelper<BaseResultWrapper<UserInfo>>(returnType);
            }
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            GetUserDataRequestInfoRequestInfo object = new GetUserDataRequestInfoRequestInfo();
            object.UCID = ucid;
            object.LastReadTime = MySharepreferenceUtil.getSharePreLong(mContext, "share_name_file",
                    "notice_message_read_last_time", 0L);
            httpHelperGetUserInfo.UpdateUIDataListener(iuiDataListenerGetUserInfo);
            httpHelperGetUserInfo.sendPostRequest(new HttpConstants().account_userinfo, baseHttpRequest.toMapPrames(object), MyValues
                    .getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 第三方登陆接口
     */

    public void requestThirdLoginToSer(ThirdLoginRequestInfo object) {
        // Sends a prepared third-party request without the exists check; normally reached from
        // iuiDataListenerThirdExists.
        try {
            if (httpHelperThirdLogin == null) {
                TypeToken<BaseResultWrapper<UserInfo>> returnType = new TypeToken<BaseResultWrapper<UserInfo>>() {
                };
                httpHelperThirdLogin = new ActivityHttpHelper<BaseResultWrapper<UserInfo>>(returnType);
            }
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelperThirdLogin.UpdateUIDataListener(iuiDataListenerThridLogin);
            httpHelperThirdLogin.sendPostRequest(new HttpConstants().third_login, baseHttpRequest.toMapPrames(object), MyValues
                    .getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测第三方账号是否已存在
     */

    public void requestThirdExistsToSer(ThirdLoginRequestInfo object) {
        // Asks whether the third-party account is already linked; the answer is handled in
        // iuiDataListenerThirdExists.
        try {
            if (httpHelperThirdExists == null) {
                TypeToken<BaseResultWrapper<Integer>> returnType = new TypeToken<BaseResultWrapper<Integer>>() {
                };
                httpHelperThirdExists = new ActivityHttpHelper<BaseResultWrapper<Integer>>(returnType);
            }
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelperThirdExists.UpdateUIDataListener(iuiDataListenerThirdExists);
            httpHelperThirdExists.sendPostRequest(new HttpConstants().third_exists, baseHttpRequest.toMapPrames(object), MyValues
                    .getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取微信access_token
     */

    public void requestWxToken(String wxAppId, String wxAppSecret, String wxCode) {
        try {
            // The WeChat endpoint is parsed straight into WXUserInfo through JsonUtil rather than
            // a BaseResultWrapper TypeToken as in the other helpers.
            IAnalysisJson iAnalysisJson = new IAnalysisJson<WXUserInfo>() {
                @Override
                public WXUserInfo getData(String jsonData) {
                    return JsonUtil.parsData(jsonData, WXUserInfo.class);
                }
            };
            if (wxHttpHelper == null) {
                // The helper keeps the parser it was first built with; the parser created on later
                // calls is not used.
                wxHttpHelper = new ActivityHttpHelper<UserInfo>(iAnalysisJson);
            }
            // Example: appid A, secret S and code C give the configured base plus
            // "?appid=A&secret=S&code=C&grant_type=authorization_code".
            String requestTokenUrl = DomainUtils.configUrl("https://api.weixin.qq.com/sns/oauth2/access_token") + "?appid=" + wxAppId + "&secret=" + wxAppSecret + "&code=" + wxCode + "&grant_type=authorization_code";
            // 日志中不输出secret和code
            CLog.i(LoginActivityModel.class.getSimpleName(), "url:" + "https://api.weixin.qq.com/sns/oauth2/access_token" + "?appid=" + wxAppId);
            wxHttpHelper.UpdateUIDataListener(wxDataListener);
            // Sent as a GET, while every other request here is a POST.
            wxHttpHelper.sendGetRequest(requestTokenUrl, MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps openid to OpenId and unionid to UID with the WeChat connect type, then stores the
     * request in mThirdLoginRequestInfo before the exists check, which reads it back.
     */
    public void loginWXThirdStart(WXUserInfo wxUserInfo) {
        try {
            ThirdLoginRequestInfo extraInfo = new ThirdLoginRequestInfo();
            extraInfo.ConnectType = Constants.TYPE_WX_LOGIN; // 微信登陆
            extraInfo.OpenId = wxUserInfo.openid;
            extraInfo.UID = wxUserInfo.unionid;
            extraInfo.BulletinId = SharepreferenceUtils.getSharedPreferencesToInt("BulletinId", 0);
            mThirdLoginRequestInfo = extraInfo;
            requestThirdExistsToSer(extraInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * function:QQ登陆开始接口
     */

    public void loginQQThirdStart(Context context, QQUserInfo object) {
        // Same mapping as the WeChat path, but with the QQ connect type; this flow needs no token
        // request first.
        try {
            ThirdLoginRequestInfo extraInfo = new ThirdLoginRequestInfo();
            extraInfo.ConnectType = Constants.TYPE_QQ_LOGIN; // QQ登陆
            extraInfo.OpenId = object.openid;
            extraInfo.UID = object.unionid;
            extraInfo.BulletinId = SharepreferenceUtils.getSharedPreferencesToInt("BulletinId", 0);
            mThirdLoginRequestInfo = extraInfo;
            requestThirdExistsToSer(extraInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * function:销毁操作
     */

    public void destory() {
        // Null checks are needed because each helper is created only on its first request.
        if (httpHelper_Login != null) {
            httpHelper_Login.stopRequest();
        }
        if (httpHelper_AutoLogin != null) {
            httpHelper_AutoLogin.stopRequest();
        }
        if (httpHelperGetUserInfo != null) {
            httpHelperGetUserInfo.stopRequest();
        }
        if (httpHelperThirdLogin != null) {
            httpHelperThirdLogin.stopRequest();
        }
        if (httpHelperThirdExists != null) {
            httpHelperThirdExists.stopRequest();
        }
        if (wxHttpHelper != null) {
            wxHttpHelper.stopRequest();
        }
        if (httpHelperLoginBulletin != null) {
            httpHelperLoginBulletin.stopRequest();
        }
    }

/**
 * 保存登陆成功的账户
 *
 * @param userName
 * @param passWord
 */

    private void saveSuccessAccount(String userName, String passWord, int rememberType) {
        // Example: REMEMBER_TYPE_NO saves nothing, REMEMBER_TYPE_ACCOUNT_PASSWORD saves name and
        // password, and any other type saves the name alone.
        if (rememberType == Constants.REMEMBER_TYPE_NO) {
            return;
        }
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.userName = userName;
        if (rememberType == Constants.REMEMBER_TYPE_ACCOUNT_PASSWORD) {
            accountInfo.passWord = passWord;
        }
        // The account is added to the stored list and also marked as the current one.
        AccountUtils.getInstance().putAccount(accountInfo);
        AccountUtils.getInstance().saveCurrentAccount(accountInfo);
    }

    /**
     * 判断是否跳转到其他页面
     *
     * @param code
     * @return
     */
    public boolean isGoVerify(int code, UserInfo userInfo, boolean isDialog) {
        // Inclusive range from DOE_NET_WRAPPER_CODE_25 to DOE_NET_WRAPPER_CODE_27; code 28 falls
        // outside it and callers handle it separately. On a match the code is copied into userInfo
        // and the info is kept as LoginManager's temporary user.
        if (code >= DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_25.value() && code <= DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_27.value()) {
            userInfo.verifyCode = code;
            LoginManager.getInstance().setmTmpInfo(userInfo);
            // VerifyAgainUrl is handed to the dialog only when isDialog is true.
            if (isDialog) VerifyTipDialog.showDialog(mContext, code, userInfo.VerifyAgainUrl, null);
            return true;
        }
        return false;
    }

    /*保存登陆成功后的用户信息*/
    public void saveLoginUserInfo(UserInfo userInfo) {

        // Old state is cleared before the new user is written. The event is posted sticky, so a
        // subscriber that registers later still receives it.
        LoginManager.getInstance().clearUserInfo();
        setJpush(userInfo.UCID, userInfo.RealUCID);
        SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "user_Info", userInfo);
        // Only a present bulletin updates BulletinId, which later auto-login and third-party
        // requests send back.
        if (userInfo.Bulletin != null) {
            SharepreferenceUtils.setSharePreferencesToInt("BulletinId", userInfo.Bulletin.BulletinId);
        }
        AccountTokenUtils.getInstance().updateAccount(new AccountTokenInfo(userInfo), true);
        //关闭loading窗口
        CommSmallLoadingDialog.dismissDialog();

        EventBus.getDefault().postSticky(new MyEvent.LoginSuccessEvent(userInfo, nextStep));
    }

    /**
     * Example: ucid "123" gives the JPush alias "123" and tag "YDL123"; the Umeng alias is
     * realUCID as text, with the same tag.
     */
    private void setJpush(String ucid, long realUCID) {
        JPushHelper.setAlias(ucid);
        String tag = "YDL" + ucid;
        Set<String> tags = new HashSet<>();
        tags.add(tag);
        JPushHelper.setPushTag(BaseApplication.getInstance(), tags);
        UmengStatisticalManager.setAlias(String.valueOf(realUCID));
        UmengStatisticalManager.setPushTag(tag);
    }

    /**
     * 获取登陆公告
     */
    public void requestLoginBulletinInfo(IUIDataListener iuiDataListener) {
        try {
            if (null == httpHelperLoginBulletin) {
                TypeToken<BaseResultWrapper<BulletinListInfo>> returnType = new TypeToken<BaseResultWrapper<BulletinListInfo>>() {
                };
                httpHelperLoginBulletin = new ActivityHttpHelper<>(returnType);
            }
            // The bulletin request carries only an empty BaseRequestInfo, and its response goes to
            // the caller's listener.
            BaseRequestInfo requestInfo = new BaseRequestInfo();
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelperLoginBulletin.UpdateUIDataListener(iuiDataListener);
            httpHelperLoginBulletin.sendPostRequest(new HttpConstants().LOGIN_BULLETIN_INFO, baseHttpRequest.toMapPrames(requestInfo),
                    MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
