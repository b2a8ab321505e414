/*
 * Fetches the app's server-side preset configuration, keeps it as one stored object, and hands its
 * parts to the rest of the app with fallbacks when a part is missing. refreshPreset posts a
 * request carrying the user's UCID and the last bulletin id; sendGetRequest's listener replaces
 * the stored preset and posts a sticky finishGetPreset event, while updateSystemCardType merges
 * only the system card types into an existing stored preset. Every getter re-reads the stored
 * object through getPreset, so results reflect the last successful fetch, or defaults after a
 * failed one. Page URLs taken from the preset go through getExecuteUrl, which rewrites their query
 * string via JsCallAndroid.getAppSigner or appends UCID parameters.
 */
package com.gallelia.ddy.ui.welcome.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalrezo.ddy.base.util.MetaDataUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.JsonUtil;
import com.zalrezo.ddy.base.utils.MySharepreferenceUtil;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddyun.wxapi.js.JsCallAndroid;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.login.bean.respone.CheckConfig;
import com.gallelia.ddy.ui.login.bean.respone.CustomerQQsInfo;
import com.gallelia.ddy.ui.login.bean.respone.DeviceAppInfo;
import com.gallelia.ddy.ui.login.bean.respone.DeviceTypeInfo;
import com.gallelia.ddy.ui.login.bean.respone.H5PageInfo;
import com.gallelia.ddy.ui.login.bean.respone.NewWelFare;
import com.gallelia.ddy.ui.login.bean.respone.PresetAppsInfo;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.bean.BulletinInfo;
import com.gallelia.ddy.ui.welcome.bean.FunctionSwitchInfo;
import com.gallelia.ddy.ui.welcome.bean.NewAndDayWelFareConfigInfo;
import com.gallelia.ddy.ui.welcome.bean.SystemCardTypeInfo;
import com.gallelia.ddy.ui.welcome.bean.request.PresetRequest;
import com.gallelia.ddy.ui.welcome.bean.respone.MindFunctionOpenInfoInfo;
import com.gallelia.ddy.ui.welcome.bean.respone.PresetRespone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PresetManger {

    public static final String TAG = "PresetManger";

    /**
     * Creates the shared instance lazily on first call; every caller after that gets the same
     * object and its isInit, firstRunHttpHelper and mDataListener state.
     */
    public static PresetManger getInstance() {
        if (presetManger == null) {
            presetManger = new PresetManger();
        }
        return presetManger;
    }

    public static PresetManger presetManger;

    private Context mContext;

    public PresetRespone getPreset() {
        // Each call goes back to SharepreferenceUtils.jsonToClass for the key written by
        // mDataListener and updateSystemCardType, so getters that call getPreset several times
        // read storage that many times; a null result means no preset has been stored or it was
        // cleared.
        return (PresetRespone) SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(), "share_name_file", "preset_bulletin");
    }


    // 获取公告
    public BulletinInfo getBulletinInfo() {
        if (getPreset() == null)
            return null;
        if (getPreset().Bulletin == null)
            return null;
        return getPreset().Bulletin;
    }

    // 获取app默认安装应用
    public DeviceAppInfo getDeviceAppInfo() {
        if (getPreset() == null)
            return null;
        if (getPreset().CloudDeviceAppInfo == null)
            return null;
        return getPreset().CloudDeviceAppInfo;
    }


    // 获取新人福利
    public NewWelFare getNewWelFare() {
        if (getPreset() == null)
            return null;
        if (getPreset().NewWelFare == null)
            return null;
        return getPreset().NewWelFare;
    }

    // 获取新人及每日福利配置
    public NewAndDayWelFareConfigInfo getNewAndDayWelFareConfig() {
        if (getPreset() == null)
            return null;
        if (getPreset().NewAndDayWelFareConfig == null)
            return null;
        return getPreset().NewAndDayWelFareConfig;
    }

    public void initPresetInfo() {
        // Writes an empty string under the file name and key that getPreset reads, which is how a
        // failed fetch drops the old preset so every getter falls back to its default.
        MySharepreferenceUtil.putSharePreStr(BaseApplication.getInstance(), "share_name_file", "preset_bulletin", "");
    }

    public void updateSystemCardType() {
        // Runs a full preset request but keeps only SystemCardType from the reply, merging it into
        // the preset already stored rather than replacing the whole object.
        refreshPreset(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object response) {
                CLog.i(TAG, "updateSystemCardType ");
                BaseResultWrapper<PresetRespone> m_baseStatus = (BaseResultWrapper<PresetRespone>) response;
                if (m_baseStatus == null)
                    return;
                if (m_baseStatus.code == 1) {
                    if (m_baseStatus.data == null)
                        return;
                    // A reply with a null or empty card type list leaves the stored list
                    // untouched, so an empty server list can never clear the cards.
                    if (m_baseStatus.data.SystemCardType == null || m_baseStatus.data.SystemCardType.isEmpty())
                        return;
                    PresetRespone temp = getPreset();
                    // The merge needs a stored preset to write into; before the first successful
                    // sendGetRequest nothing is saved and no refresh event is posted.
                    if (temp == null)
                        return;
                    temp.SystemCardType = m_baseStatus.data.SystemCardType;
                    SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "preset_bulletin", temp);
                    // The OrderManager flag is set before the event is posted so subscribers
                    // reacting to refreshSystemCard already see the new value.
                    OrderManager.getInstance().FreashType = 4;
                    EventBus.getDefault().post(new MyEvent.refreshSystemCard());
                }
            }

            @Override
            public void uiDataError(Exception e) {
                e.printStackTrace();
            }
        });
    }


    public void sendGetRequest() {
        // The flag is raised when the request starts, not when it finishes, so isInit() being true
        // does not mean a preset is stored yet.
        isInit=true;
        refreshPreset(mDataListener);
    }
    /**
     * Set only by sendGetRequest and read through isInit(); it never goes back to false on this
     * instance.
     */
    private boolean isInit;


    /**
     * A new helper is built for each call, so each response goes to the listener passed with its
     * own request.
     */
    public void refreshPreset(IUIDataListener iUIDataListener) {
        Log.i("TAG_PRESET","PresetManger refreshPreset ...");
        try {
            // The anonymous TypeToken subclass keeps the generic type
            // BaseResultWrapper<PresetRespone>, so the helper can build that type from the reply
            // and the listeners can cast the response to it.
            TypeToken<BaseResultWrapper<PresetRespone>> dataType = new TypeToken<BaseResultWrapper<PresetRespone>>() {
            };
            ActivityHttpHelper activityHttpHelper = new ActivityHttpHelper(dataType);
            PresetRequest presetRequest = new PresetRequest();
            presetRequest.UCID = LoginManager.getInstance().getUCID();
            // Sends the last bulletin id kept in preferences, 0 when none was stored, together
            // with the user's UCID.
            presetRequest.BulletinId = SharepreferenceUtils.getSharedPreferencesToInt("BulletinId", 0);
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();

            activityHttpHelper.UpdateUIDataListener(iUIDataListener);
            activityHttpHelper.sendPostRequest(new HttpConstants().app_preset, baseHttpRequest.toMapPrames(presetRequest), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            Log.i("TAG_PRESET","PresetManger refreshPreset: "+e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Created on the first sendFirstRun call and reused afterwards; its listener is replaced on
     * each call before the request is sent.
     */
    private ActivityHttpHelper firstRunHttpHelper;

    public void sendFirstRun() {
        // Once the server has accepted the first-run report the flag stays true and later calls
        // return at once; any failure leaves it false, so the report is tried again on the next
        // call.
        if (SharepreferenceUtils.getSharedPreferencesToBoolean("is_first_run_send", false))
            return;
        CLog.i(BaseApplication.class.getSimpleName(), "sendFirstRun");
        try {
            if (firstRunHttpHelper == null) {
                TypeToken<BaseResultWrapper> dataType = new TypeToken<BaseResultWrapper>() {
                };
                firstRunHttpHelper = new ActivityHttpHelper(dataType);
            }

            BaseRequestValueInfo baseRequestValueInfo = new BaseRequestValueInfo();
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();

            firstRunHttpHelper.UpdateUIDataListener(new IUIDataListener() {
                @Override
                public void uiDataSuccess(Object response) {
                    BaseResultWrapper m_baseStatus = (BaseResultWrapper) response; // 第一次运行
                    if (m_baseStatus == null)
                        return;
                    if (m_baseStatus.code == 1) {
                        // Only a reply with code 1 marks the report as sent; other codes and
                        // errors are ignored and allow a retry.
                        SharepreferenceUtils.setSharePreferencesToBoolean("is_first_run_send", true);
                    }
                }

                @Override
                public void uiDataError(Exception error) {
                }
            });
            firstRunHttpHelper.sendPostRequest(new HttpConstants().THIRD_ADV_ACTION_ACTIVE,  baseHttpRequest.toMapPrames(baseRequestValueInfo), MyValues.getInstance().getPostTimeOut());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Listener used by sendGetRequest: on code 1 it clears and then stores the new preset data; on
     * any other reply it shows the server message if one is present and keeps the old preset.
     */
    private IUIDataListener mDataListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object response) {
            CLog.i("OkHttpDns", "PRESET ");
            BaseResultWrapper<PresetRespone> temp = (BaseResultWrapper<PresetRespone>) response;
            if (temp != null && temp.code == 1) {
                PresetManger.getInstance().initPresetInfo();
                SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "preset_bulletin", temp.data);
            } else if (temp != null && !TextUtils.isEmpty(temp.msg)) {
                ToastUtils.showLong(temp.msg);
            }
            // Posted as a sticky event in the success and error paths alike, so a screen that
            // subscribes after the reply arrives still learns that the fetch is over.
            EventBus.getDefault().postSticky(new MyEvent.finishGetPreset());
        }

        @Override
        public void uiDataError(Exception error) {
            // A network error clears the stored preset, unlike a non-1 reply, so after an error
            // every getter returns its default.
            PresetManger.this.initPresetInfo();
            EventBus.getDefault().postSticky(new MyEvent.finishGetPreset());
        }
    };

    public H5PageInfo getH5Pageinfo() {
        if (getPreset() == null)
            return null;
        if (getPreset().H5Page == null)
            return null;
        return getPreset().H5Page;
    }

    /**
     * Always returns an object; entries missing a name color or button color get fixed default
     * colors, which are set on the returned object and not saved back to storage.
     */
    public DeviceTypeInfo getDeviceTypeInfo(int cardType) {
        DeviceTypeInfo deviceTypeInfo = getDeviceTypeInfoInner(cardType);
        if (TextUtils.isEmpty(deviceTypeInfo.NameColor))
            deviceTypeInfo.NameColor = "#FFCB34";
        if (TextUtils.isEmpty(deviceTypeInfo.ButtonColor))
            deviceTypeInfo.ButtonColor = "#FF5000";
        return deviceTypeInfo;
    }

    /**
     * Returns the first stored entry whose CardType matches; otherwise a placeholder with the
     * requested type and empty name and icon, for example cardType 3 with no match gives CardType
     * 3, CardName "" and CardIcon "".
     */
    private DeviceTypeInfo getDeviceTypeInfoInner(int cardType) {
        DeviceTypeInfo temp = new DeviceTypeInfo();
        temp.CardType = cardType;
        temp.CardName = "";
        temp.CardIcon = "";
        if (getPreset() == null)
            return temp;
        if (getPreset().DeviceCardTypes == null)
            return temp;
        for (DeviceTypeInfo deviceTypeInfo : getPreset().DeviceCardTypes) {
            if (deviceTypeInfo.CardType == cardType) {
                return deviceTypeInfo;
            }
        }
        return temp;
    }

    /**
     * Returns a new empty list instead of null when there is no preset or no card types, so
     * callers can iterate without a null check.
     */
    public List<SystemCardTypeInfo> getSystemCardTypes() {
        List<SystemCardTypeInfo> list = new ArrayList<>();
        if (getPreset() == null)
            return list;
        if (getPreset().SystemCardType==null)
            return list;
        return getPreset().SystemCardType;
    }

    /**
     * Falls back to an empty string when the page is not configured; getExecuteUrl returns a
     * string without "?" unchanged, so the caller gets "".
     */
    public String getMyPackagesPage() {
        String result = "";
        if (getH5Pageinfo() != null && !TextUtils.isEmpty(getH5Pageinfo().MyPackagesPage)) {
            result = getH5Pageinfo().MyPackagesPage;
        }
        return getExecuteUrl(result);
    }

    public String getPayPage() {
        String result = getPayPageOriginal();
        return getExecuteUrl(result);
    }

    /**
     * The card type is appended straight onto the configured URL with no separator, so the stored
     * PayPage must already end in "?" or "&": "…/Pay?" with cardType 2 becomes "…/Pay?CardType=2"
     * and then has its query rewritten by getExecuteUrl.
     */
    public String getPayPage(int cardType) {
        String result = getPayPageOriginal();
        result += "CardType=" + cardType; // 追加卡类型参数
        return getExecuteUrl(result);
    }

    private String getPayPageOriginal() {
        String result = "";
        if (getH5Pageinfo() != null && !TextUtils.isEmpty(getH5Pageinfo().PayPage)) {
            result = getH5Pageinfo().PayPage;
        }
        return result;
    }

    /**
     * Returns the configured address as is, or a fixed fallback, without passing it through
     * getExecuteUrl.
     */
    public String getVIPRights() {
        if (getH5Pageinfo() != null && !TextUtils.isEmpty(getH5Pageinfo().VIPRights)) {
            return getH5Pageinfo().VIPRights;
        }
        return "http://app.cloudphone.example/H5/VIPRights?";
    }

    public String getVIPRightDetail() {
        if (getH5Pageinfo() != null && !TextUtils.isEmpty(getH5Pageinfo().VIPRightDetail)) {
            return getH5Pageinfo().VIPRightDetail;
        }
        return "http://app.cloudphone.example/H5/VIPRights?";
    }

    public String getHelpPage() {
        String result = "";
        if (getH5Pageinfo() != null && !TextUtils.isEmpty(getH5Pageinfo().HelpUrl)) {
            result = getH5Pageinfo().HelpUrl;
        }
        return getExecuteUrl(result);
    }

    public String getCloseAccountKnow() {
        String result = "";
        if (getH5Pageinfo() != null && !TextUtils.isEmpty(getH5Pageinfo().CloseAccountKnow)) {
            result = getH5Pageinfo().CloseAccountKnow;
        }
        return getExecuteUrl(result);
    }

    /**
     * Starts from the AgreeMent_URL value in the app's manifest meta-data and lets a non-empty
     * preset value override it before the query is rewritten.
     */
    public String getAgreeMentPage() {
        String result = MetaDataUtils.getMetaDataInApp("AgreeMent_URL");
        if (getH5Pageinfo() != null && !TextUtils.isEmpty(getH5Pageinfo().AgreeMent)) {
            result = getH5Pageinfo().AgreeMent;
        }
        return getExecuteUrl(result);
    }

    public String getVoucherCardPage() {
        String result = "";
        if (getH5Pageinfo() != null && !TextUtils.isEmpty(getH5Pageinfo().VoucherCardPage)) {
            result = getH5Pageinfo().VoucherCardPage;
        }
        return getExecuteUrl(result);
    }

    public String getCollectCoupons() {
        String result = "";
        if (getH5Pageinfo() != null && !TextUtils.isEmpty(getH5Pageinfo().CouponActiviteCenter)) {
            result = getH5Pageinfo().CouponActiviteCenter;
        }
        return getExecuteUrl(result);
    }

    public String getCouponRedeemCode() {
        String result = "";
        if (getH5Pageinfo() != null && !TextUtils.isEmpty(getH5Pageinfo().CouponRedeemCode)) {
            result = getH5Pageinfo().CouponRedeemCode;
        }
        return getExecuteUrl(result);
    }

    public String getExtendedCapacityPage() {
        String result = "";
        if (getH5Pageinfo() != null && !TextUtils.isEmpty(getH5Pageinfo().ExtendedCapacityPage)) {
            result = getH5Pageinfo().ExtendedCapacityPage;
        }
        return getExecuteUrl(result);
    }

    /**
     * Rewrites only URLs that contain "?": the part up to and including the first "?" is kept and
     * the rest is replaced. For "a/b?x=1&y=2" the query becomes the map {x=1, y=2}, is turned into
     * JSON and passed to getAppSigner, whose result is appended to "a/b?". A URL ending in "?"
     * gets the UCID web parameters from BaseHttpRequest.toWebParams instead. Any exception,
     * including a null argument, leaves executeUrl at its initial value, so the method returns "".
     */
    public static String getExecuteUrl(String webUrl) {
        String executeUrl = "";
        try {
            // 判断有参数才执行
            if (!webUrl.contains("?")) {
                return webUrl;
            }
            String paramStr = webUrl.substring(webUrl.indexOf("?") + 1, webUrl.length());
            String urlPrestr = webUrl.substring(0, webUrl.indexOf("?") + 1);
            if (paramStr.length() > 0) {
                Map<String, String> map = PresetManger.urlStrToMap(paramStr);
                String mapToStr = JsonUtil.objectToString(map);
                CLog.d(PresetManger.class.getSimpleName(), "mapToStr:" + mapToStr);
                JsCallAndroid jsCallAndroid = new JsCallAndroid();
                executeUrl = urlPrestr + jsCallAndroid.getAppSigner(mapToStr);
            } else {
                BaseRequestValueInfo baseRequestValueInfo = new BaseRequestValueInfo();
                baseRequestValueInfo.UCID = LoginManager.getInstance().getUCID();
                executeUrl = webUrl + new BaseHttpRequest().toWebParams(baseRequestValueInfo);
            }
            CLog.d(PresetManger.class.getSimpleName(), "executeUrl:" + executeUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeUrl;
    }

    /**
     * Splits on "&" and then on "=", keeping only the first two pieces: "a=1&b&d=e=f" gives a=1,
     * b="" and d=e. A later repeated key overwrites an earlier one, and null or "" yields an empty
     * map.
     */
    public static Map<String, String> urlStrToMap(String urlStr) {
        Map<String, String> map = new HashMap<String, String>();
        if (urlStr == null) {
            return map;
        }
        String[] arrTemp = urlStr.split("&");
        for (String str : arrTemp) {
            String[] qs = str.split("=");
            // A pair like "=c" splits into "" and "c", so it is stored under the empty key; only a
            // piece with nothing at all is skipped.
            if (qs.length > 1) {
                map.put(qs[0], qs[1]);
            } else {
                if (!"".equals(qs[0])) {
                    map.put(qs[0], "");
                }
            }
        }
        return map;
    }

    // 获取开屏广告是否加载广告
    public int getLoadAdsForOpenScreen() {
        int result = 1;
        if (getPreset() == null)
            return result;
        if (getPreset().SingleConfig == null)
            return result;
        if (getPreset().SingleConfig.LoadAdsForOpenScreen == 0)
            return result;
        return getPreset().SingleConfig.LoadAdsForOpenScreen;
    }

    // 获取消息红点默认时间戳（秒）
    public long getOrderNoticeDefaultTimestamp() {
        // Defaults to the current time in seconds; a stored 0 counts as not set, so the fallback
        // is the moment of the call.
        long time = System.currentTimeMillis() / 1000;
        if (getPreset() == null)
            return time;
        if (getPreset().SingleConfig == null)
            return time;
        if (getPreset().SingleConfig.UserMsgRedDotTime == 0)
            return time;
        return getPreset().SingleConfig.UserMsgRedDotTime;
    }



    // 获取新增订单数限制
    public int getAddOrderNum() {
        int result = 100;
        if (getPreset() == null)
            return result;
        if (getPreset().SingleConfig == null)
            return result;
        if (getPreset().SingleConfig.MaxCreateOrders == 0)
            return result;
        return getPreset().SingleConfig.MaxCreateOrders;
    }

    // 获取批量启动限制
    public int getStartOrderNum() {
        int result = 100;
        if (getPreset() == null)
            return result;
        if (getPreset().SingleConfig == null)
            return result;
        if (getPreset().SingleConfig.MaxStartDevices == 0)
            return result;
        return getPreset().SingleConfig.MaxStartDevices;
    }

    /**
     * The built-in comma-separated default gives five entries; a non-empty configured string
     * replaces it and is split on commas the same way, keeping empty items between adjacent
     * commas.
     */
    public List<String> getProblemFeedBack() {
        List<String> lists = new ArrayList<>();
        String ppString = "云手机操作,游戏登陆与运行,充值与计费,软件添加,其他";
        PresetRespone preset = getPreset();
        if (preset != null && preset.SingleConfig != null && !TextUtils.isEmpty(preset.SingleConfig.ProblemFeedBack)) {
            ppString = preset.SingleConfig.ProblemFeedBack;
        }
        String[] arrayStrings = ppString.split(",");
        for (int i = 0; i < arrayStrings.length; i++) {
            lists.add(arrayStrings[i]);
        }
        return lists;
    }

    /**
     * GroupId is appended with no separator; with no configured page the result is just
     * "GroupId=123", which has no "?" and so comes back from getExecuteUrl unchanged.
     */
    public String getVMonthCardPayPage(long groupId) { // groupID
        String result = "";
        if (getH5Pageinfo() != null && !TextUtils.isEmpty(getH5Pageinfo().VMonthCardPayPage)) {
            result = getH5Pageinfo().VMonthCardPayPage;
        }
        result += "GroupId=" + groupId;
        try {
            result = getExecuteUrl(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getGMonthCardPayPage(long groupId) { // groupID
        String result = "";
        if (getH5Pageinfo() != null && !TextUtils.isEmpty(getH5Pageinfo().GMonthCardPayPage)) {
            result = getH5Pageinfo().GMonthCardPayPage;
        }
        result += "GroupId=" + groupId;
        try {
            result = getExecuteUrl(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same pattern as the card pay pages: the stored page must end in "?" or "&" for OrderId to
     * become a query parameter before the query is rewritten.
     */
    public String getMonthCardRenewPage(long OrderId) {
        String result = "";
        if (getH5Pageinfo() != null && !TextUtils.isEmpty(getH5Pageinfo().MonthCardRenewPage)) {
            result = getH5Pageinfo().MonthCardRenewPage;
        }
        result += "OrderId=" + OrderId;
        try {
            result = getExecuteUrl(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the configured customer address or a fixed fallback, without passing it through
     * getExecuteUrl.
     */
    public String getCustonmerUrl() {
        String result = "https://jq.qq.com/?_wv=1027&k=GROUP_KEY";
        if (getH5Pageinfo() != null && !TextUtils.isEmpty(getH5Pageinfo().CustomerUrl)) {
            result = getH5Pageinfo().CustomerUrl;
        }
        return result;
    }


    /**
     * Returns "" for an empty original URL; otherwise a separator is added first, so "p?a=1" with
     * OrderId 5 becomes "p?a=1&OrderId=5" and getExecuteUrl rewrites the query {a=1, OrderId=5}.
     */
    public String getExtendUrl(long OrderId, String orignalUrl) {
        if (TextUtils.isEmpty(orignalUrl))
            return "";
        String result =getExecuteBeforeUrl(orignalUrl);
        result += "OrderId=" + OrderId;
        try {
            result = getExecuteUrl(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Static twin of getExtendUrl for PlanId: "shop" with PlanId 7 becomes "shop?PlanId=7" before
     * the rewrite.
     */
    public static String getCloneBuyUrl(long PlanId, String orignalUrl) {
        if (TextUtils.isEmpty(orignalUrl))
            return "";
        String result =getExecuteBeforeUrl(orignalUrl);
        result += "PlanId=" + PlanId;
        try {
            result = getExecuteUrl(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Makes the URL ready for one more parameter: "x" becomes "x?", "x?a=1" becomes "x?a=1&", and
     * "x?" is left as it is.
     */
    private static String getExecuteBeforeUrl(String orignalUrl){
        String result = orignalUrl;
        if (orignalUrl.contains("?") && !orignalUrl.endsWith("?")) {
                result = orignalUrl + "&";
            } else if (!orignalUrl.contains("?")) {
                result = orignalUrl + "?";
            }
        return result;
    }

    /**
     * Applies the same separator rule as getExecuteBeforeUrl inline, then appends RightsId; if the
     * rewrite throws, the result is "" rather than the unrewritten URL.
     */
    public String getVIPRightDetailUrl(long RightsId,String orignalUrl){
        String result = orignalUrl;
        if (orignalUrl.contains("?") && !orignalUrl.endsWith("?")) {
            result = orignalUrl + "&";
        } else if (!orignalUrl.contains("?")) {
            result = orignalUrl + "?";
        }
        result += "RightsId=" + RightsId;

        try {
            result = getExecuteUrl(result);
        } catch (Exception e) {
            e.printStackTrace();
            result="";
        }
        return result;

    }

    /**
     * Returns the raw configured tutorial address or "", without the query rewrite that most page
     * getters apply; getExtendFind below does the same for the retrieve page.
     */
    public String getExtendHelp(){
        return  getH5Pageinfo() != null && !TextUtils.isEmpty(getH5Pageinfo().ExtendServiceUseTutorial) ? getH5Pageinfo().ExtendServiceUseTutorial : "";
    }

    public String getExtendFind(){
        return  getH5Pageinfo() != null && !TextUtils.isEmpty(getH5Pageinfo().ExtendServiceRetrieve) ? getH5Pageinfo().ExtendServiceRetrieve : "";
    }

    /**
     * Starts from the PrivacyPolicy_URL manifest meta-data and lets a non-empty preset value
     * override it; unlike getAgreeMentPage the result is not rewritten.
     */
    public String getPrivacyPage() {
        String result = MetaDataUtils.getMetaDataInApp("PrivacyPolicy_URL");
        if (getH5Pageinfo() != null && !TextUtils.isEmpty(getH5Pageinfo().PrivacyPolicy)) {
            result = getH5Pageinfo().PrivacyPolicy;
        }
        return result;
    }

    // 获取免费换服规则
    public String getChangeServiceRuleUrl() {
        String changeServiceRuleUrl = "";
        if (getPreset() == null) {
            return changeServiceRuleUrl;
        }
        if (getPreset().SingleConfig == null) {
            return changeServiceRuleUrl;
        }
        // Returns the stored field as is, which may be null or empty; "" is returned only when the
        // preset or SingleConfig is missing.
        changeServiceRuleUrl = getPreset().SingleConfig.ChangeServiceRuleUrl;
        return changeServiceRuleUrl;
    }

    // 获取分辨率配置开关
    public boolean getHWPrev20Resolution() {
        boolean result = false;
        PresetRespone presetRespone = getPreset();
        if (presetRespone == null) {
            return result;
        }
        if (presetRespone.SingleConfig == null) {
            return result;
        }
        result = presetRespone.SingleConfig.Resolution;
        return result;
    }

    /**
     * Returns null, not an empty list, when nothing is configured, so callers must check for null.
     */
    public List<PresetAppsInfo> getChannelPresetApps() {
        PresetRespone presetRespone = getPreset();
        if (presetRespone == null) {
            return null;
        }
        if (presetRespone.ChannelPresetApps == null) {
            return null;
        }
        return presetRespone.ChannelPresetApps;
    }

    /**
     * With no preset or no stored list, returns a one-entry default list of type 1; a stored list,
     * even an empty one, is returned as is.
     */
    public List<CustomerQQsInfo> getCustomerQQsInfo() {
        PresetRespone presetRespone = getPreset();
        if (presetRespone == null || presetRespone.CustomerQQs == null) {
            CustomerQQsInfo temp = new CustomerQQsInfo();
            temp.Contents = "人工客服(9:00-21:30)";
            temp.Title = "在线客服";
            temp.Type = 1;
            List<CustomerQQsInfo> list = new ArrayList<>();
            list.add(temp);
            return list;
        }
        return presetRespone.CustomerQQs;
    }

    /**
     * Because getCustomerQQsInfo substitutes its one-entry default, this is true whenever no
     * preset is stored and false only when the server sent an empty list.
     */
    public boolean haveOemQQ() {
        List<CustomerQQsInfo> temp = getCustomerQQsInfo();
        if (temp == null)
            return false;
        if (temp.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * True unless a logged-in user with stored info has ShowAppMarket set to false; logged-out
     * users and missing info both show the market.
     */
    public boolean getShowAppMarket() {

        if (LoginManager.getInstance().isLogin()) {
            UserInfo userInfo = LoginManager.getInstance().getInfo();
            if (userInfo != null)
                return userInfo.ShowAppMarket;
        }
        return true;
    }

    // 获取WebRtc分配比例
    public int getWebRtcAllotRate() {
        int result = 0;
        PresetRespone presetRespone = getPreset();
        if (presetRespone == null) {
            return result;
        }
        if (presetRespone.SingleConfig == null) {
            return result;
        }
        result = presetRespone.SingleConfig.WebRtcAllotRate;
        return result;
    }

    /**
     * When the app market is shown the browser is shown too; when it is hidden, the browser is
     * hidden only on builds whose channel meta-data matches the fixed channel name checked in
     * isHuaweiChannel.
     */
    public boolean getShowWebbrowser() {
        boolean showWebbrowser = getShowAppMarket();
        if (!showWebbrowser) {
            if (isHuaweiChannel()) {
                showWebbrowser = false;
            } else {
                showWebbrowser = true;
            }
        }

        return showWebbrowser;
    }

    public boolean isHuaweiChannel() {
        // Reads the channel name from manifest meta-data; a missing or empty value is treated as
        // not matching.
        String umeng_channel = MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL");
        if (TextUtils.isEmpty(umeng_channel))
            return false;
        if (umeng_channel.compareTo("ddyhuawei") == 0) {
            return true;
        }
        return false;
    }

    /**
     * Collects package names to hide: the market, music and gallery packages when the market is
     * hidden, plus the browser package when getShowWebbrowser is false.
     */
    public List<String> getUnShowApps() {
        List<String> result = new ArrayList<>();
        if (!getShowAppMarket()) {
            result.add("com.zalrezo.appmarket");
            result.add("com.android.music");
            result.add("com.android.gallery");
        }
        if (!getShowWebbrowser())
            result.add("mark.via");
        return result;
    }

    /**
     * Lists all four packages getUnShowApps can return, whatever the current user and channel
     * settings are.
     */
    public List<String> getMaybeUnShowApps() {
        List<String> result = new ArrayList<>();
        result.add("com.zalrezo.appmarket");
        result.add("com.android.music");
        result.add("com.android.gallery");
        result.add("mark.via");
        return result;
    }

    /**
     * The stored upgrade page must end in "?" or "&" for OrderId to land in the query before
     * getExecuteUrl rewrites it.
     */
    public String getMonthCardUpgradePage(long OrderId) {
        String result = "";
        if (getH5Pageinfo() != null && !TextUtils.isEmpty(getH5Pageinfo().MonthCardUpgradePage)) {
            result = getH5Pageinfo().MonthCardUpgradePage;
        }
        result += "OrderId=" + OrderId;
        try {
            result = getExecuteUrl(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null when there is no preset or no check config, so callers must treat null as no
     * checks configured.
     */
    public CheckConfig getDeviceCheckConfig() {
        PresetRespone presetRespone = getPreset();
        if (presetRespone == null) {
            return null;
        }
        if (presetRespone.DevicePropCheckConfig == null) {
            return null;
        }
        return presetRespone.DevicePropCheckConfig;
    }

    public MindFunctionOpenInfoInfo getMindFunctionOpenInfo() {
        PresetRespone presetRespone = getPreset();
        if (presetRespone == null) {
            return null;
        }
        if (presetRespone.MindFunctionOpenInfo == null) {
            return null;
        }
        return presetRespone.MindFunctionOpenInfo;
    }

    // 是否包含云智控
    public boolean isHaveMindFunction() {
        // True only when a preset is stored, its open-info object and OpenInfo are present, and
        // OpenInfo.isOpenEntry() says so.
        MindFunctionOpenInfoInfo mindFunctionOpenInfoInfo = getMindFunctionOpenInfo();
        if (mindFunctionOpenInfoInfo == null)
            return false;
        if (mindFunctionOpenInfoInfo.OpenInfo == null )
            return false;
        return mindFunctionOpenInfoInfo.OpenInfo.isOpenEntry();
    }

    // 获取拉文件上限
    public long DayOutFileMaxCap() {
        // Returns 0 when no preset is stored; getRestoreMaxNum and getDurationMin below follow the
        // same rule for their fields.
        PresetRespone result = getPreset();
        if (result == null)
            return 0;
        return result.DayOutFileMaxCap;
    }

    // 获取换服还原上限
    public int getRestoreMaxNum() {
        PresetRespone result = getPreset();
        if (result == null)
            return 0;
        return result.ExServiceSBKLRestoreMaxNum;
    }
    // 获取订单剩余时长下限
    public long getDurationMin() {
        PresetRespone result = getPreset();
        if (result == null)
            return 0;
        return result.OrderSurplusDurationMin;
    }

    /**
     * May return null, both when no preset is stored and when the stored list itself is null.
     */
    public List<String>  getSystemAppNameWhitelist() {
        PresetRespone result = getPreset();
        if (result == null)
            return null;
        return result.SystemAppNameWhitelist;
    }

    public String getNewBtnUrl() {
        PresetRespone result = getPreset();
        // Returns "" when no button URL is configured; otherwise the URL goes through
        // getExecuteUrl like the other page getters.
        if (result == null|| result.NewBtnInfo==null ||TextUtils.isEmpty(result.NewBtnInfo.Url))
            return "";
        return  PresetManger.getExecuteUrl(result.NewBtnInfo.Url);
    }


    public  boolean isInit(){
        return isInit;
    }
    /**
     * With no preset or no stored switches, returns a new default object with GiftPackage on and
     * five other switches off; WhatsNew, ThirdPartyLogin, AccountManage and DiscoverTab are left
     * as the new object holds them.
     */
    public FunctionSwitchInfo getFunctionSwitchInfo() {
        PresetRespone result = getPreset();
        if (result == null || result.FunctionSwitch == null) {
            FunctionSwitchInfo temp = new FunctionSwitchInfo();
            temp.GiftPackage = true;
            temp.CouponCenter = false;
            temp.FeedBack = false;
            temp.FaceVerify = false;
            temp.ModifyNickName = false;
            temp.AvatarCustom = false;
            return temp;
        }
        return result.FunctionSwitch;
    }

    /**
     * Each isShow getter below re-reads the preset through getFunctionSwitchInfo, so it reflects
     * the latest stored switches or the defaults.
     */
    public boolean isShowGiftPackage() {
        return getFunctionSwitchInfo().GiftPackage;
    }

    public boolean isShowCouponCenter() {
        return getFunctionSwitchInfo().CouponCenter;
    }

    public boolean isShowFeedBack() {
        return getFunctionSwitchInfo().FeedBack;
    }

    public boolean isShowFaceVerify() {
        return getFunctionSwitchInfo().FaceVerify;
    }

    public boolean isShowModifyNickName() {
        return getFunctionSwitchInfo().ModifyNickName;
    }

    public boolean isShowAvatarCustom() {
        return getFunctionSwitchInfo().AvatarCustom;
    }

    public boolean isShowWhatsNew() {
        return getFunctionSwitchInfo().WhatsNew;
    }

    public boolean isShowThirdPartyLogin() {
        return getFunctionSwitchInfo().ThirdPartyLogin;
    }

    public boolean isShowAccountManage() {
        return getFunctionSwitchInfo().AccountManage;
    }

    public boolean isShowDiscoverTab() {
        return getFunctionSwitchInfo().DiscoverTab;
    }

    /**
     * 是否开启授权功能
     */
    public boolean isShowAuthFunction() {
        // Enabled only when the stored value is exactly 1; 0, 2 or no preset at all all give
        // false.
        final PresetRespone result = getPreset();
        if (result == null || result.AuthFunctionEnabled != 1) {
            return false;
        }
        return true;
    }

    /**
     * 是否显示传输功能
     */
    public boolean isShowTransferFunction() {
        // Same rule as isShowAuthFunction: only a stored value of exactly 1 turns the transfer
        // feature on.
        final PresetRespone result = getPreset();
        if (result == null || result.TransferFunctionEnabled != 1) {
            return false;
        }
        return true;
    }

    /**
     * 是否展示权限列表、传输列表Item
     * 1.是否开启授权功能
     * 2.是否显示传输功能
     */
    public boolean isShowAuthTransferEntry() {
        // The shared entry appears when either feature is enabled, and is hidden only when both
        // are off.
        return isShowAuthFunction() || isShowTransferFunction();
    }

    public String getThirdPage(){
       // Returns a fixed address rather than a value from the preset.
       return "https://www.cloudphone.example/App/App/PrivacyPolicyThirdSdk.html";
    }
}
