/*
 * Lets JavaScript in a web page call native app code: each @JavascriptInterface method either
 * posts an EventBus event for another screen to handle, opens an activity through mContext, or
 * acts on the LoginManager and OrderManager singletons. The Context passed to the constructor is
 * the only state, and every method that opens a screen, shows a dialog or reads the clipboard
 * depends on it. getAppSigner merges page-supplied JSON into the app's own request parameters
 * before they are converted for the web.
 */
package com.zalrezo.ddyun.wxapi.js;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.GsonUtils;
import com.zalrezo.ddy.base.utils.JsonUtil;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.AdBaseInfo;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.menum.E_WebRefreshGroupOrderListType;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.tools.utils.AdOnclick;
import com.gallelia.ddy.tools.utils.MqLoginHelper;
import com.gallelia.ddy.ui.clone.activity.CloneManagerActivity;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.dialog.view.ShareDialog;
import com.gallelia.ddy.ui.extend.activity.ExtendSelectOrdersActivity;
import com.gallelia.ddy.ui.extend.bean.response.ExtendOrderInfo;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.login.model.LoginActivityModel;
import com.gallelia.ddy.ui.my.activity.ExchangeDeviceActivity;
import com.gallelia.ddy.ui.my.activity.ExchangeServiceActivity;
import com.gallelia.ddy.ui.my.event.MyEvent;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描    述：app提供给JS调用原生代码
 */
public class JsCallAndroid {
    public static final String JS_CALL_ANDROID = "JsCallAndroid";
    /**
     * Needed by every method that starts an activity, shows a dialog, reads a string resource or
     * uses the clipboard; the no-argument constructor leaves it null, so those methods only work
     * on an instance built with a Context.
     */
    private Context mContext;

    public JsCallAndroid() {
    }

    public JsCallAndroid(Context context) {
        this.mContext = context;
    }

    @JavascriptInterface
    public String getAppSigner(String extend) {
        return getSign(extend);
    }

    /**
     * Merges the page's JSON object with the app's base request JSON as text rather than parsing
     * it. For example, extend {"a":1} gives key "a":1, and base JSON {"b":2} then becomes
     * {"a":1,"b":2}. An input of two characters or fewer, such as {}, adds nothing. Returns "" if
     * the conversion throws.
     */
    private String getSign(String extend) {
        BaseRequestValueInfo baseRequestValueInfo = new BaseRequestValueInfo();
        String key = "";
        if (!"".equals(extend) && extend.length() > 2) {
            // Drops the opening character and everything from the last closing brace onward, then
            // appends a comma so the base JSON's fields can follow.
            key = extend.substring(1, extend.lastIndexOf("}")) + ",";
        }
        String token = baseRequestValueInfo.getJson();
        // Keeps everything after the base JSON's first opening brace, so the result is one object
        // with the page's fields first.
        token = "{" + key + token.substring(token.indexOf("{") + 1, token.length());
        try {
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            token = baseHttpRequest.toWebParamsFroData(token, baseRequestValueInfo);
            return token;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public void titleAmend(String titleStr) {
        EventBus.getDefault().post(new MyEvent.JsTitleAmend(titleStr));
    }

    @JavascriptInterface
    public void setNavigationBar(String titleStr) {
        CLog.d(JsCallAndroid.class.getSimpleName(), "setNavigationBar--->titleStr:" + titleStr);
        EventBus.getDefault().post(new MyEvent.SetNavigationBar(titleStr));
    }

    @JavascriptInterface
    public UserInfo getUserInfo() {
        return LoginManager.getInstance().getInfo();
    }

    @JavascriptInterface
    public void updateUserInfo() {

        // Only a logged-in user with a non-empty UCID triggers a server refresh; otherwise the
        // call does nothing.
        String ucid = LoginManager.getInstance().getUCID();
        if (!TextUtils.isEmpty(ucid)) {
            LoginActivityModel loginActivityModel = new LoginActivityModel(mContext);
            loginActivityModel.requestUserInfoToSer(ucid);
        }
    }

    @JavascriptInterface
    public void showToast(String msg) {
        ToastUtils.showLong(msg);
    }

    @JavascriptInterface
    public void RefreshGroupOrderList(long GroupId, int ShowPostionType) {
        CLog.d(JsCallAndroid.class.getSimpleName(), "RefreshGroupOrderList:groupId=====" + GroupId + "----------OrderManager.getInstance().GroupId:" + OrderManager.getInstance().GroupId + "---------ShowPostionType:" + ShowPostionType + (ShowPostionType == 1 ? "---购买" : ShowPostionType == 2 ? "---续费" : "时长卡兑换月卡"));
        // The first two types refresh without checking GroupId. The E_TO_ONE_POSTION type moves
        // back to the first item by resetting Constants.POSITON to 0, and the
        // E_TO_ORIGINAL_POSTION_ITEM type leaves the position unchanged.
        if (ShowPostionType == E_WebRefreshGroupOrderListType.E_TO_ONE_POSTION.getIntValue()) {
            // The loading dialog is shown before each request, and the request reads FreashType,
            // so FreashType must be set before getGroupOrderListRequest runs.
            CommSmallLoadingDialog.showDialog(mContext, mContext.getString(R.string.request_ing));
            OrderManager.getInstance().FreashType = 1;
            Constants.POSITON = 0;
            OrderManager.getInstance().getGroupOrderListRequest();
        } else if (ShowPostionType == E_WebRefreshGroupOrderListType.E_TO_ORIGINAL_POSTION_ITEM.getIntValue()) {
            CommSmallLoadingDialog.showDialog(mContext, mContext.getString(R.string.request_ing));
            OrderManager.getInstance().FreashType = 4;
            OrderManager.getInstance().getGroupOrderListRequest();
        } else if (OrderManager.getInstance().GroupId == GroupId || OrderManager.getInstance().GroupId == -1) {
            CLog.d(JsCallAndroid.class.getSimpleName(), "RefreshGroupOrderList:刷新当前组");
            // Buy and long card exchange behave like E_TO_ONE_POSTION; renew behaves like
            // E_TO_ORIGINAL_POSTION_ITEM. Types matched by neither check cause no request.
            if (ShowPostionType == E_WebRefreshGroupOrderListType.E_BUY.getIntValue() || ShowPostionType == E_WebRefreshGroupOrderListType.E_LONG_CARD_EXCHANGE.getIntValue()) {//购买 | 更新页面为第一个item
                CommSmallLoadingDialog.showDialog(mContext, mContext.getString(R.string.request_ing));
                OrderManager.getInstance().FreashType = 1;
                Constants.POSITON = 0;
                OrderManager.getInstance().getGroupOrderListRequest();
            }
            if (ShowPostionType == E_WebRefreshGroupOrderListType.E_RENEW.getIntValue()) {
                CommSmallLoadingDialog.showDialog(mContext, mContext.getString(R.string.request_ing));
                OrderManager.getInstance().FreashType = 4;
                OrderManager.getInstance().getGroupOrderListRequest();
            }
        }
    }

    /**
     * 跳转到换机页面v1
     */
    @JavascriptInterface
    public void toExchangeDevice(String data, int from) {
        ExchangeDeviceActivity.toExchangeDeviceActivity(mContext, data, from, 0);
    }

    /**
     * v2 跳转到套餐兑换页面
     */
    @JavascriptInterface
    public void toExchangeServiceV2(String groupId, String orderId, String packPrice) {
        ExchangeServiceActivity.toExchangeServiceActivity(mContext, groupId, orderId, packPrice);
    }

    /**
     * v1 跳转到套餐兑换页面
     */
    @JavascriptInterface
    public void toExchangeService(String groupId, String orderId) {
        ExchangeServiceActivity.toExchangeServiceActivity(mContext, groupId, orderId, "");
    }

    /**
     * H5 登录框调用
     */
    @JavascriptInterface
    public void showLoginView() {
        // Does nothing if the user is already logged in.
        if (!LoginManager.getInstance().isLogin()) {
            LoginActivity.toLoginActivity(mContext);
        }
    }

    /**
     * 关闭支付页面
     */
    @JavascriptInterface
    public void finishWXPayEntryActivity() {
        EventBus.getDefault().post(new MyEvent.FinishWXPayEntryActivity());
    }

    /**
     * 分享对话框
     */
    @JavascriptInterface
    public void shareDialog(String shareTitle, String shareText, String shareImgUrl, String shareLink) {
        // ShareDialog needs an Activity; with any other Context type the call is silently ignored.
        if (mContext instanceof Activity) {
            ShareDialog.showDialog((Activity) mContext, shareTitle, shareText, shareImgUrl, shareLink);
        }
    }

    /**
     * 保存到剪切板
     */
    @JavascriptInterface
    public void saveStringToClipboard(String content) {
        CLog.i(JsCallAndroid.class.getSimpleName(), "saveStringToClipboard:" + content);
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content);
        ToastUtils.showLong("复制成功");
    }

    /**
     * 从剪切板中复制文字
     */
    @JavascriptInterface
    public String getStringFromClipboard() {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence text = cmb.getText();
        // Returns "" instead of null when the clipboard is empty, so the page always receives a
        // string.
        return text == null ? "" : text.toString();
    }


    /**
     * @param orders ExtendOrderInfo
     */
    @JavascriptInterface
    public void toExtendSelectOrdersActivity(String orders) {
        // The anonymous TypeToken subclass keeps the generic element type, so the JSON array is
        // read as a list of ExtendOrderInfo. This version always passes 0 for both type and
        // cancelClose.
        Type listType = new TypeToken<ArrayList<ExtendOrderInfo>>() {
        }.getType();
        ArrayList<ExtendOrderInfo> listData = JsonUtil.parsData(orders, listType);
        ExtendSelectOrdersActivity.toExtendSelectOrdersActivity(mContext, 0, 0, listData);
    }

    /**
     * @param orders ExtendOrderInfo
     */
    @JavascriptInterface
    public void toExtendSelectOrdersActivityV2(String orders, int type) {
        Type listType = new TypeToken<ArrayList<ExtendOrderInfo>>() {
        }.getType();
        ArrayList<ExtendOrderInfo> listData = JsonUtil.parsData(orders, listType);
        // Same as the first version, but the page chooses the type; cancelClose stays 0.
        ExtendSelectOrdersActivity.toExtendSelectOrdersActivity(mContext, type, 0, listData);
    }

    /**
     * @param ordersV2 ExtendOrderInfo
     */
    @JavascriptInterface
    public void toExtendSelectOrdersActivityV3(String ordersV2, int type, int cancelClose) {
        Type listType = new TypeToken<ArrayList<ExtendOrderInfo>>() {
        }.getType();
        ArrayList<ExtendOrderInfo> listData = JsonUtil.parsData(ordersV2, listType);
        // The page supplies both type and cancelClose.
        ExtendSelectOrdersActivity.toExtendSelectOrdersActivity(mContext, type, cancelClose, listData);
    }

    /**
     * 通知刷新租赁关联列表
     */
    @JavascriptInterface
    public void refreshExtendList() {
        EventBus.getDefault().post(new MyEvent.RefreshExtendService());
    }


    /**
     * 参考 AdBaseInfo 跳转地址
     */
    @JavascriptInterface
    public void toJumpAdBaseInfo(String jumpJson) {
        AdBaseInfo adBase = GsonUtils.fromJson(jumpJson, AdBaseInfo.class);
        new AdOnclick().adonClick(mContext, adBase, 0);
    }

    /**
     * 参考 AdBaseInfo 跳转地址
     * 强制跳转到web
     */
    @JavascriptInterface
    public void toJumpAdBaseInfoWeb(String jumpJson) {
        AdBaseInfo adBase = GsonUtils.fromJson(jumpJson, AdBaseInfo.class);
        // Sets isWeb before handing off, so the same click handler takes its web branch whatever
        // the JSON says.
        adBase.isWeb = true;
        new AdOnclick().adonClick(mContext, adBase, 0);
    }

    /**
     * 友盟上报事件
     */
    @JavascriptInterface
    public void statisticsEvent(String eventId) {
        UmengStatisticalManager.onEvent(mContext, eventId);
    }

    /**
     * 跳转页面
     */
    @JavascriptInterface
    public void toExtendViewEvent() {
        // Two events are posted in this order: the extend view request goes out before the payment
        // page is told to close.
        EventBus.getDefault().post(new MyEvent.ToExtendViewEvent());
        EventBus.getDefault().post(new MyEvent.FinishWXPayEntryActivity());
    }

    @JavascriptInterface
    public void toCloneManager(String info) {
        CloneManagerActivity.toCloneManagerActivity(mContext, info);
    }

    /**
     * 登出
     */
    @JavascriptInterface
    public void logout() {
        LoginManager.getInstance().logout(false);
    }

    /**
     * 登录成功
     */
    @JavascriptInterface
    public void loginSuccess(String json) {
        // An empty string is ignored. A non-empty one is parsed as UserInfo, and its
        // AutoLoginToken decides the path: with a token the user is saved as logged in; without
        // one it is treated as a verification step.
        if (!TextUtils.isEmpty(json)) {
            UserInfo userInfo = GsonUtils.fromJson(json, UserInfo.class);
            if (!TextUtils.isEmpty(userInfo.AutoLoginToken)) {
                LoginActivityModel loginActivityModel = new LoginActivityModel(mContext);
                loginActivityModel.saveLoginUserInfo(userInfo);
            } else {
                // Without a token, verification success is posted, the group order list is
                // refreshed with FreashType 4 (position kept), and the payment page is closed
                // through the same event finishWXPayEntryActivity posts.
                EventBus.getDefault().post(new MyEvent.VerifySuccess());
                OrderManager.getInstance().FreashType = 4;
                OrderManager.getInstance().getGroupOrderListRequest();
                finishWXPayEntryActivity();
            }
        }
    }

    /**
     * 唤起在线客服
     */
    @JavascriptInterface
    public void customerService(String data) {
        // Reads the temporary user info rather than getInfo; if that is null, no customer service
        // session is opened.
        UserInfo info = LoginManager.getInstance().getmTmpInfo();
        if (info != null) {
            MqLoginHelper.getInstance().toMq(mContext, info.PhoneNumber, info.RealUCID);
        }
    }

    /**
     * 人脸识别
     */
    @JavascriptInterface
    public void faceVerify(String faceId) {
        UmengStatisticalManager.onEvent(mContext, "30035");
        // The event carries the screen name, the value 2 and the page's faceId; the face check
        // itself runs in whichever subscriber receives it.
        EventBus.getDefault().post(new MyEvent.FaceVerify("WXPayEntryActivity", 2, faceId));
    }
}
