/*
 * Fetches the ad list from the server, splits it by display position into per-position lists,
 * saves each list to shared preferences as JSON, and posts a MyAdvertEvent telling listeners
 * whether new ads arrived. The public getters read a position's list back from preferences rather
 * than from the in-memory fields, so they only see new data after a successful getAdList round
 * trip. A second request loads SDK ad configs into memory, and getSdkAdInfoByPosition filters them
 * by time window and by a per-position daily counter kept in SPUtils that is reset when the date
 * changes. Welcome ads keep their own per-ad daily count, stored as date,count strings, and the
 * pick favours the highest AdSort value.
 */
package com.gallelia.ddy.manager;

import android.util.Log;

import com.zalrezo.ddy.base.util.GsonUtils;
import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.MySharepreferenceUtil;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.AdBaseInfo;
import com.gallelia.ddy.bean.SdkAdInfo;
import com.gallelia.ddy.bean.request.AdRequestInfo;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;
import com.gallelia.ddy.bean.response.AdResponseInfo;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.ui.my.event.MyEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * 广告管理类
 */

public class ADManager {
    public static final String TAG = "ADManager";
    private static final String WELCOME_AD_DEBUG_PREFIX = "[WelcomeAdFilter] ";
    /**
     * Single shared instance, created on the first getInstance call; the field is public, so it
     * can also be read or replaced directly.
     */
    public static ADManager adManager = null;
    /**
     * Raw ads from the last successful response; each non-empty response replaces it wholesale
     * rather than merging.
     */
    private List<AdBaseInfo> mADlist = new ArrayList();
    /**
     * Per-position buckets filled by distribution and mirrored into preferences; the public
     * getters read preferences, not these lists.
     */
    private List<AdBaseInfo> mAdWelcome = new ArrayList();
    private List<AdBaseInfo> mAdMyView = new ArrayList();
    private List<AdBaseInfo> mAdIndextRight = new ArrayList();
    private List<AdBaseInfo> mAdIndexCenter = new ArrayList();
    private List<AdBaseInfo> mAdManageTop = new ArrayList<>();
    private List<AdBaseInfo> mAdDevicePageTop = new ArrayList<>();
    private List<AdBaseInfo> mAdIndexRoll = new ArrayList<>();
    private List<AdBaseInfo> mAdDiscoverPageEntrance = new ArrayList<>();

    /**
     * Null until requestSdkAdConfig succeeds; while null, getSdkAdInfoByPosition returns null for
     * every code.
     */
    private List<SdkAdInfo> sdkAdInfoList;
    /**
     * Day-level format used to detect a new calendar day for both the SDK counters and the welcome
     * ad records.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static ADManager getInstance() {
        if (adManager == null)
            adManager = new ADManager();
        return adManager;
    }

    /**
     * Created on the first getAdList call with a TypeToken, so responses are parsed into
     * BaseResultWrapper<AdResponseInfo>.
     */
    private ActivityHttpHelper<BaseResultWrapper<AdResponseInfo>> httpHelper;
    /**
     * Handles the ad-list response: code 1 with a non-empty ad list goes to distribution, which
     * posts a true event, and every other outcome posts MyAdvertEvent(false), so listeners get one
     * event per response.
     */
    private IUIDataListener iuiDataListener = new IUIDataListener() {

        @Override
        public void uiDataSuccess(Object result) {
            BaseResultWrapper<AdResponseInfo> base = (BaseResultWrapper<AdResponseInfo>) result;
            // Any code other than 1, or a missing body, counts as failure; the server message is
            // shown as a toast only when it is non-empty.
            if (base == null || base.code != 1) {
                Log.d(ADManager.class.getSimpleName(), "获取广告失败！");
                if (base != null && !com.xuhao.didi.socket.common.interfaces.utils.TextUtils.isEmpty(base.msg))
                    ToastUtils.showLong(base.msg);
                EventBus.getDefault().post(new MyEvent.MyAdvertEvent(false));

            } else {
                if (base.data != null) {
                    Log.d(ADManager.class.getSimpleName(), "获取广告失败成功！:" + base.data.toString());
                    // Replaces the previous raw list; an empty list returns early without calling
                    // distribution, so the stored per-position lists keep their old contents.
                    mADlist = base.data.getAds();
                    if (Utils.isCollectionEmpty(mADlist)) {
                        EventBus.getDefault().post(new MyEvent.MyAdvertEvent(false));
                        return;
                    }
                    distribution(mADlist);

                } else {
                    EventBus.getDefault().post(new MyEvent.MyAdvertEvent(false));
                    Log.d(ADManager.class.getSimpleName(), "广告无更新！");
                }
            }
        }

        @Override
        public void uiDataError(Exception ex) {
            Log.d(ADManager.class.getSimpleName(), "获取广告失败异常！");
            EventBus.getDefault().post(new MyEvent.MyAdvertEvent(false));
        }

    };

    /**
     * Separate helper because the SDK config response parses to a list, not to AdResponseInfo.
     */
    private ActivityHttpHelper<BaseResultWrapper<List<SdkAdInfo>>> httpHelper_sdkAds;
    /**
     * On code 1, stores base.data (which may itself be null) as the in-memory SDK config; on
     * failure or error, the previous config is kept.
     */
    private IUIDataListener iuiDataListener_sdkAds = new IUIDataListener() {

        @Override
        public void uiDataSuccess(Object result) {
            BaseResultWrapper<List<SdkAdInfo>> base = (BaseResultWrapper<List<SdkAdInfo>>) result;
            if (base == null || base.code != 1) {
                Log.d(ADManager.class.getSimpleName(), "获取SDK广告配置失败！");
            } else {
                List<SdkAdInfo> sdkAdInfoList = base.data;
                ADManager.this.sdkAdInfoList = sdkAdInfoList;
                Log.i(TAG, "ADManager uiDataSuccess: " + GsonUtils.toJson(sdkAdInfoList));
            }
        }

        @Override
        public void uiDataError(Exception ex) {
            ex.printStackTrace();
        }

    };

    /**
     * Runs the same counting path as getSdkAdInfoByPosition, so for an ad with a finite ShowTimes
     * each call uses up one of the day's shows.
     */
    public boolean showSdkAd(int adCode) {
        return getSdkAdInfoByPosition(adCode) != null;
    }

    public SdkAdInfo getSdkAdInfoByPosition(int adCode) {
        // On the first call of a new day, the four listed position counters are removed so
        // counting restarts at 0; counters for any other code are not cleared here.
        String nowDate = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        String todayDate = SPUtils.getInstance().getString("sdk_ad_today_date");
        if (!android.text.TextUtils.equals(nowDate, todayDate)) {
            SPUtils.getInstance().remove("sdk_ad_pos_prefix_1001");
            SPUtils.getInstance().remove("sdk_ad_pos_prefix_2001");
            SPUtils.getInstance().remove("sdk_ad_pos_prefix_3001");
            SPUtils.getInstance().remove("sdk_ad_pos_prefix_2003");
            SPUtils.getInstance().put("sdk_ad_today_date", nowDate);
        }

        // Returns the first config with a matching AdCode that passes checkSdkAdIsEffective; a
        // later entry with the same code is tried only when an earlier one fails.
        SdkAdInfo config = null;
        if (sdkAdInfoList != null) {
            for (SdkAdInfo adInfo : sdkAdInfoList) {
                if (adInfo.AdCode == adCode) {
                    if (checkSdkAdIsEffective(adInfo, adCode)) {
                        config = adInfo;
                        break;
                    }
                }
            }
        }

        return config;
    }

    /**
     * ShowNum must be positive. When ShowTimes is -1 (unlimited per day), only the EffectiveTime
     * to ExpriredTime window is checked, and a negative value in either bound disables the window.
     * Otherwise only expiry is checked, then the daily counter. Example: ShowTimes 3 and counter 2
     * gives effective, and the counter becomes 3; the next call sees 3 >= 3 and returns false.
     */
    private boolean checkSdkAdIsEffective(SdkAdInfo adInfo, int adCode) {
        boolean isEffective = false;

        if (adInfo != null && adInfo.ShowNum > 0) {
            long now = System.currentTimeMillis();
            if (adInfo.ShowTimes == -1) {     //每天显示无限次
                if (adInfo.EffectiveTime < 0 || adInfo.ExpriredTime < 0) {
                    isEffective = true;
                } else {
                    isEffective = (now > adInfo.EffectiveTime && now < adInfo.ExpriredTime);
                }
            } else {
                // For counted ads EffectiveTime is ignored, and an ExpriredTime of 0 or less means
                // no expiry.
                if (adInfo.ExpriredTime > 0 && now > adInfo.ExpriredTime) {
                    isEffective = false;
                } else {
                    isEffective = !sdkAdIsOutOfTimes(adInfo.ShowTimes, adCode);
                }
            }
        }

        return isEffective;
    }

    /**
     * 判断 SDK 广告是否超过每天允许显示的次数
     * @param maxTimes 每天允许显示的次数
     * @param adCode 广告位
     * @return true 超过次数 false 尚未超过
     */
    private boolean sdkAdIsOutOfTimes(int maxTimes, int adCode) {
        // The key prefix matches the one reset in getSdkAdInfoByPosition. When the limit is not
        // yet reached, the counter is incremented here as a side effect, so a false result also
        // records one show.
        String key = "sdk_ad_pos_prefix_" + adCode;
        int has = SPUtils.getInstance().getInt(key, 0);
        CLog.i(TAG, adCode + " = " + has);
        if (has >= maxTimes) {
            return true;
        } else {
            SPUtils.getInstance().put(key, has + 1);
        }
        return false;
    }

    /**
     * Order matters: cleanAdData first empties the buckets and the stored strings, then each ad is
     * routed to every bucket whose constant equals its Position, then every bucket is saved and a
     * success event is posted. An ad whose Position matches none of the constants is dropped.
     */
    private void distribution(List<AdBaseInfo> list) {
        cleanAdData();
        for (AdBaseInfo adBaseInfo : list) {
            updatalist(Constants.AD_WELCOME, adBaseInfo, mAdWelcome);
            updatalist(Constants.AD_MYVIEW, adBaseInfo, mAdMyView);

            updatalist(Constants.AD_INDEXT_RIGHT, adBaseInfo, mAdIndextRight);

            updatalist(Constants.AD_INDEXT, adBaseInfo, mAdIndexCenter);

            updatalist(Constants.AD_MANAGER_TOP, adBaseInfo, mAdManageTop);

            updatalist(Constants.AD_DEVICE_PAGE_TOP, adBaseInfo, mAdDevicePageTop);

            updatalist(Constants.AD_DISCOVER_PAGE_ENTRANCE, adBaseInfo, mAdDiscoverPageEntrance);

            updatalist(Constants.AD_INDEXT_ROLL, adBaseInfo, mAdIndexRoll);
        }


        // Empty buckets are saved too, overwriting the blank strings written by cleanAdData.
        SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_WELCOME_FILE_NODE", mAdWelcome);
        SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_MY_FILE_NODE", mAdMyView);
        SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_INDEXT_RIGHT_FILE_NODE", mAdIndextRight);
        SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_INDEXT_CENTER_FILE_NODE", mAdIndexCenter);
        SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_MANAGER_TOP_FILE_NODE", mAdManageTop);
        SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_DEVICE_PAGE_TOP_FILE_NODE", mAdDevicePageTop);
        SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_DISCOVER_PAGE_ENTRANCE", mAdDiscoverPageEntrance);
        SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_INDEXT_ROLL_FILE_NODE", mAdIndexRoll);
        EventBus.getDefault().post(new MyEvent.MyAdvertEvent(true));
    }

    /**
     * Clears the in-memory lists in place and also blanks each stored string, so no list from an
     * earlier response survives in preferences.
     */
    public void cleanAdData() {
        mAdWelcome.clear();
        mAdMyView.clear();
        mAdIndextRight.clear();
        mAdIndexCenter.clear();
        mAdManageTop.clear();
        mAdDevicePageTop.clear();
        mAdDiscoverPageEntrance.clear();
        mAdIndexRoll.clear();


        MySharepreferenceUtil.putSharePreStr(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_WELCOME_FILE_NODE", "");
        MySharepreferenceUtil.putSharePreStr(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_MY_FILE_NODE", "");
        MySharepreferenceUtil.putSharePreStr(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_INDEXT_RIGHT_FILE_NODE", "");
        MySharepreferenceUtil.putSharePreStr(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_INDEXT_CENTER_FILE_NODE", "");
        MySharepreferenceUtil.putSharePreStr(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_MANAGER_TOP_FILE_NODE", "");
        MySharepreferenceUtil.putSharePreStr(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_DEVICE_PAGE_TOP_FILE_NODE", "");
        MySharepreferenceUtil.putSharePreStr(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_DISCOVER_PAGE_ENTRANCE", "");
        MySharepreferenceUtil.putSharePreStr(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_INDEXT_ROLL_FILE_NODE", "");

    }

    /**
     * Adds the ad only when its Position equals id; duplicate ads in the input are kept as
     * duplicates.
     */
    public void updatalist(int id, AdBaseInfo adBaseInfo, List<AdBaseInfo> list) {
        if (adBaseInfo.Position == id) {
            list.add(adBaseInfo);
        }
    }


    /**
     * Reloads each bucket from preferences and substitutes an empty list for any entry that does
     * not parse, so the fields are never left null.
     */
    private void getLocalAdList() {
        mAdWelcome = SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_WELCOME_FILE_NODE");
        if (mAdWelcome == null)
            mAdWelcome = new ArrayList<>();
        mAdMyView = SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_MY_FILE_NODE");
        if (mAdMyView == null)
            mAdMyView = new ArrayList<>();
        mAdIndextRight = SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_INDEXT_RIGHT_FILE_NODE");
        if (mAdIndextRight == null)
            mAdIndextRight = new ArrayList<>();
        mAdIndexCenter = SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_INDEXT_CENTER_FILE_NODE");
        if (mAdIndexCenter == null)
            mAdIndexCenter = new ArrayList<>();
        mAdManageTop = SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_MANAGER_TOP_FILE_NODE");
        if (mAdManageTop == null)
            mAdManageTop = new ArrayList<>();
        mAdDevicePageTop = SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_DEVICE_PAGE_TOP_FILE_NODE");
        if (mAdDevicePageTop == null)
            mAdDevicePageTop = new ArrayList<>();
        mAdDiscoverPageEntrance = SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_DISCOVER_PAGE_ENTRANCE");
        if (mAdDiscoverPageEntrance == null)
            mAdDiscoverPageEntrance = new ArrayList<>();
        mAdIndexRoll = SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_INDEXT_ROLL_FILE_NODE");
        if (mAdIndexRoll == null)
            mAdIndexRoll = new ArrayList<>();

    }

    //欢迎页广告列表
    public List<AdBaseInfo> getwelcomeAd() {
        // Reads straight from preferences, so the result reflects the last save, not mAdWelcome;
        // null when nothing parses.
        List<AdBaseInfo> list = SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_WELCOME_FILE_NODE");
        if (list == null) {
            return null;
        }
        return list;
    }

    /**
     * Filters the stored welcome ads through getWelcomeAdUnavailableReason, picks one among those
     * with the highest AdSort, then records one show for it today unless ShowNum is -1. Returns
     * null when nothing is stored or every ad is filtered out.
     */
    public AdBaseInfo getCurrentWelcomeAd() {
        List<AdBaseInfo> localAdList = getwelcomeAd();
        debugWelcomeAdLog("start localWelcomeAdCount=" + Utils.getListSize(localAdList));
        if (Utils.isCollectionEmpty(localAdList)) {
            debugWelcomeAdLog("result=no_ad reason=local_welcome_ad_empty");
            return null;
        }

        List<AdBaseInfo> adlists = new ArrayList<>();
        for (int i = 0; i < localAdList.size(); i++) {
            AdBaseInfo adBaseInfo = localAdList.get(i);
            String reason = getWelcomeAdUnavailableReason(adBaseInfo);
            if (reason != null) {
                debugWelcomeAdLog("filter index=" + i + " reason=" + reason + " ad=" + buildWelcomeAdDebugInfo(adBaseInfo));
                continue;
            }
            adlists.add(adBaseInfo);
            debugWelcomeAdLog("keep index=" + i + " ad=" + buildWelcomeAdDebugInfo(adBaseInfo));
        }
        debugWelcomeAdLog("availableCount=" + adlists.size());

        AdBaseInfo selectedAd = selectOneBySort(adlists);
        debugWelcomeAdSelection(adlists, selectedAd);

        // The count is updated on selection, so each call to this method is treated as one
        // display.
        if (selectedAd != null && selectedAd.ShowNum != -1) {
            int oldShowTimes = getWelcomeAdShowTimes(selectedAd);
            addWelcomeAdShowTimes(selectedAd);
            debugWelcomeAdLog("showTimesUpdated id=" + selectedAd.ID + " before=" + oldShowTimes + " after=" + getWelcomeAdShowTimes(selectedAd) + " limit=" + selectedAd.ShowNum);
        } else if (selectedAd != null) {
            debugWelcomeAdLog("showTimesSkip id=" + selectedAd.ID + " reason=ShowNum=-1");
        }

        return selectedAd;
    }

    private boolean isWelcomeAdAvailable(AdBaseInfo ad) {
        return getWelcomeAdUnavailableReason(ad) == null;
    }

    /**
     * Checks run in order, and the first failing check supplies the reason; null means the ad is
     * usable. Example: ShowNum 2 with a record of today's date,2 gives show_times_exhausted, while
     * a record from an earlier day counts as 0 and passes.
     */
    private String getWelcomeAdUnavailableReason(AdBaseInfo ad) {
        if (ad == null) {
            return "ad_null";
        }
        if (ad.Position != Constants.AD_WELCOME) {
            return "position_not_welcome(position=" + ad.Position + ")";
        }
        if (ad.Status != 1) {
            return "status_not_enabled(status=" + ad.Status + ")";
        }
        if (com.xuhao.didi.socket.common.interfaces.utils.TextUtils.isEmpty(ad.Img)) {
            return "image_empty";
        }
        //ShowNum == -1 表示当天无限次展示
        if (ad.ShowNum == -1) {
            return null;
        }
        // Zero and any negative value other than -1 are rejected outright.
        if (ad.ShowNum <= 0) {
            return "show_num_invalid(showNum=" + ad.ShowNum + ")";
        }
        int showedToday = getWelcomeAdShowTimes(ad);
        if (showedToday >= ad.ShowNum) {
            return "show_times_exhausted(showed=" + showedToday + ", limit=" + ad.ShowNum + ")";
        }
        return null;
    }

    /**
     * Sorts the list in place by AdSort, highest first, collects the leading run that shares the
     * top value, then picks one at random. Example: sort values 5, 5, 3 give a random choice
     * between the two 5s, and a single top ad is returned directly.
     */
    private AdBaseInfo selectOneBySort(List<AdBaseInfo> adlist) {
        if (Utils.isCollectionEmpty(adlist)) {
            return null;
        }
        AdBaseInfo adBaseInfo = null;
        sortList(adlist);
        int adMaxSort = adlist.get(0).AdSort;
        List<AdBaseInfo> adlistTemp = new ArrayList<>();
        for (AdBaseInfo baseInfo : adlist) {
            if (baseInfo.AdSort != adMaxSort) {
                break;
            }
            adlistTemp.add(baseInfo);
        }
        if (adlistTemp.size() == 1) {
            adBaseInfo = adlistTemp.get(0);
        } else {
            adBaseInfo = adlistTemp.get(new Random().nextInt(adlistTemp.size()));
        }
        return adBaseInfo;
    }

    /**
     * The record format is date,count. An empty, malformed or non-numeric record, or one from
     * another day, yields 0, which is how the daily count resets without any explicit clearing.
     */
    private int getWelcomeAdShowTimes(AdBaseInfo adBaseInfo) {
        String recordAdTimes = SPUtils.getInstance().getString(getWelcomeAdShowRecordKey(adBaseInfo), "");
        if (com.xuhao.didi.socket.common.interfaces.utils.TextUtils.isEmpty(recordAdTimes)) {
            return 0;
        }
        String[] timeArr = recordAdTimes.split(",");
        if (timeArr.length != 2) {
            return 0;
        }
        String nowDate = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        String recordDate = timeArr[0];
        if (nowDate.equals(recordDate)) {
            int showTimes = 0;
            try {
                showTimes = Integer.parseInt(timeArr[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return showTimes;
        }
        return 0;
    }

    /**
     * Rewrites the record with today's date and count+1, so a record from an earlier day becomes
     * today,1.
     */
    private void addWelcomeAdShowTimes(AdBaseInfo adBaseInfo) {
        String nowDate = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        int curShowTimes = getWelcomeAdShowTimes(adBaseInfo);
        String newRecord = String.format(Locale.getDefault(), "%s,%d", nowDate, curShowTimes + 1);
        SPUtils.getInstance().put(getWelcomeAdShowRecordKey(adBaseInfo), newRecord);
    }

    /**
     * Keyed only by ad ID, so ads sharing an ID share one counter.
     */
    private String getWelcomeAdShowRecordKey(AdBaseInfo adBaseInfo) {
        return "welcome_ad_show_record_" + adBaseInfo.ID;
    }

    /**
     * showedToday is reported as -1 for unlimited ads, and no preference read happens for them.
     */
    private String buildWelcomeAdDebugInfo(AdBaseInfo ad) {
        if (ad == null) {
            return "null";
        }
        int showedToday = ad.ShowNum != -1 ? getWelcomeAdShowTimes(ad) : -1;
        return "{id=" + ad.ID
                + ", title=" + ad.Title
                + ", position=" + ad.Position
                + ", status=" + ad.Status
                + ", showNum=" + ad.ShowNum
                + ", showedToday=" + showedToday
                + ", sort=" + ad.AdSort
                + ", imgEmpty=" + com.xuhao.didi.socket.common.interfaces.utils.TextUtils.isEmpty(ad.Img)
                + ", jumpCommand=" + ad.JumpCommand
                + "}";
    }

    /**
     * 获取MY页广告
     */
    public List<AdBaseInfo> getMyvieweAd() {
        // Sorts the deserialized list in place by AdSort, highest first, through getDesADlist.
        List<AdBaseInfo> ad = SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(),
                "share_name_file", "SHARE_FILE_NAME_FOR_MY_FILE_NODE");
        if (ad == null) {
            return null;
        }

        return getDesADlist(ad);
    }

    //首页右侧广告
    public List<AdBaseInfo> getIndextRightAd() {
        List<AdBaseInfo> list = SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_INDEXT_RIGHT_FILE_NODE");
        if (list == null) {
            return null;
        }
        return list;
    }

    //首页中间广告
    public List<AdBaseInfo> getIndextAd() {
        List<AdBaseInfo> list = SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_INDEXT_CENTER_FILE_NODE");
        if (list == null) {
            return null;
        }
        return list;
    }

    //管理页顶部广告
    public List<AdBaseInfo> getManagerTopAd() {
        List<AdBaseInfo> list = SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_MANAGER_TOP_FILE_NODE");
        if (list == null) {
            return null;
        }
        return list;
    }

    //设备页顶部广告
    public List<AdBaseInfo> getDevicePageTopAd() {
        List<AdBaseInfo> list = SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_DEVICE_PAGE_TOP_FILE_NODE");
        if (list == null) {
            return null;
        }
        return list;
    }

    //首页轮播广告，返回前5条
    public List<AdBaseInfo> getIndextRollAd() {
        // Sorts by AdSort, highest first, and keeps at most five; subList returns a view backed by
        // the deserialized list.
        List<AdBaseInfo> list = SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(), "share_name_file", "SHARE_FILE_NAME_FOR_INDEXT_ROLL_FILE_NODE");
        if (list == null) {
            return null;
        }
        sortList(list);
        if (list.size() > 5) {
            list = list.subList(0, 5);
        }
        return list;
    }

    //发现页入口广告，显示全部
    public List<AdBaseInfo> getDiscoverPageEntrance() {
        // Returns every stored entry, sorted by AdSort, highest first.
        List<AdBaseInfo> list = SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(),
                "share_name_file", "SHARE_FILE_NAME_FOR_DISCOVER_PAGE_ENTRANCE");
        if (list == null) {
            return null;
        }
        sortList(list);
        return list;
    }

    /**
     * 按排序值从大到小进行排序。
     */
    private void sortList(List<AdBaseInfo> list) {
        // Compares with > and < rather than subtraction, so extreme AdSort values cannot overflow.
        // Collections.sort is stable, so ads with equal AdSort keep their stored order.
        Collections.sort(list, new Comparator<AdBaseInfo>() {

            @Override
            public int compare(AdBaseInfo o1, AdBaseInfo o2) {
                if (o1.AdSort > o2.AdSort) {
                    return -1;
                } else if (o1.AdSort < o2.AdSort) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * With no network, posts a false event at once and sends nothing. Otherwise the helper is
     * created once and reused, the listener is reattached before each POST, and the request always
     * sends DataVersion 0 with a 30000 timeout. An exception during setup is only printed, and no
     * event is posted for it.
     */
    public void getAdList() {
        if (!NetworkUtils.isConnected())
            EventBus.getDefault().post(new MyEvent.MyAdvertEvent(false));
        else {
            try {
                if (httpHelper == null) {
                    TypeToken<BaseResultWrapper<AdResponseInfo>> typeToken = new TypeToken<BaseResultWrapper<AdResponseInfo>>() {
                    };
                    this.httpHelper = new ActivityHttpHelper(typeToken);
                }
                AdRequestInfo adRequestInfo = new AdRequestInfo();
                adRequestInfo.DataVersion = 0;
                CLog.e("data1", adRequestInfo.DataVersion + "");
                BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
                httpHelper.UpdateUIDataListener(iuiDataListener);
                httpHelper.sendPostRequest(new HttpConstants().get_adlist, baseHttpRequest.toMapPrames(adRequestInfo), 30000);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike getAdList, this makes no connectivity check and posts no event; the result only
     * replaces sdkAdInfoList through iuiDataListener_sdkAds.
     */
    public void requestSdkAdConfig() {
        try {
            if (httpHelper_sdkAds == null) {
                TypeToken<BaseResultWrapper<List<SdkAdInfo>>> typeToken = new TypeToken<BaseResultWrapper<List<SdkAdInfo>>>() {

                };
                this.httpHelper_sdkAds = new ActivityHttpHelper(typeToken);
            }
            BaseRequestValueInfo baseRequestValueInfo = new BaseRequestValueInfo();
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelper_sdkAds.UpdateUIDataListener(iuiDataListener_sdkAds);
            httpHelper_sdkAds.sendPostRequest(new HttpConstants().get_SDKAds, baseHttpRequest.toMapPrames(baseRequestValueInfo), 30000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //按排序值从大到小进行排序
    public List<AdBaseInfo> getDesADlist(List<AdBaseInfo> ad) {
        // Same descending AdSort order as sortList; sorts the passed list in place and returns
        // that same list.
        Collections.sort(ad, new Comparator<AdBaseInfo>() {
            @Override
            public int compare(AdBaseInfo o1, AdBaseInfo o2) {
                if (o1.AdSort < o2.AdSort)
                    return 1;
                else if (o1.AdSort > o2.AdSort)
                    return -1;
                return 0;
            }
        });
        return ad;
    }

    private void debugWelcomeAdLog(String message) {
    }

    private void debugWelcomeAdSelection(List<AdBaseInfo> adlist, AdBaseInfo selectedAd) {
    }
}
