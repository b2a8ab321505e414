/*
 * Tracks per-order firmware upgrade decisions and fetches version and whitelist configuration from
 * the server, all through the one instance that getInstance hands out. calcNeedUpgrade records a
 * yes/no decision per order id in an in-memory map, and isNeedUpgrade and hasCalcNeedUpgrade read
 * it back. A delivered upgradeFirmware response overwrites that entry with false. Each network
 * method lazily creates its own ActivityHttpHelper once and installs a listener on it before
 * posting. Reminder suppression is kept separately in SPUtils, and the whitelist fetched by
 * sendGetRequest lives in mWhiteList.
 */
package com.gallelia.ddy.ui.welcome.model;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.AppUtils;
import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.net.bean.base.BaseHttpReq;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.constants.OrderConstants;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.welcome.bean.request.UpgradeFirmwareRequest;
import com.gallelia.ddy.ui.welcome.bean.respone.MVersionRelationConfig;
import com.gallelia.ddy.ui.welcome.bean.respone.MVersionRelationWhiteConfig;
import com.gallelia.ddy.ui.ysj.bean.request.GetVersionRelationConfigRequestInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FirmwareManger {
    private static final String TAG = "firmware";
    private ActivityHttpHelper<BaseResultWrapper<MVersionRelationConfig>> mActivityHttpHelper;
    private ActivityHttpHelper<BaseResultWrapper<List<MVersionRelationWhiteConfig>>> mActivityWhiteHttpHelper;
    private ActivityHttpHelper<BaseResultWrapper> mOrderRestartHttpHelper;
    /**
     * Created on the first getInstance call and reused afterwards, so the map and whitelist below
     * are shared by every caller of getInstance.
     */
    public static FirmwareManger firmwareManger;
    /**
     * Maps an order id to the last computed upgrade decision; an id absent from the map means no
     * decision has been recorded yet.
     */
    private HashMap<Long, Boolean> map = new HashMap<>();
    /**
     * One list object that is cleared and refilled in place on each successful whitelist response,
     * so a reference returned by getWhiteList sees later updates.
     */
    private List<MVersionRelationWhiteConfig> mWhiteList = new ArrayList<>();

    public static FirmwareManger getInstance() {
        if (firmwareManger == null) {
            firmwareManger = new FirmwareManger();
        }
        return firmwareManger;
    }

    /**
     * An id missing from the map yields null, and unboxing null throws NullPointerException; the
     * catch turns that into false, so unknown orders read as not needing an upgrade. Use
     * hasCalcNeedUpgrade to tell "not computed" apart from a stored false.
     */
    public boolean isNeedUpgrade(long OrderId) {
        boolean value;
        try {
            value = map.get(OrderId);
        } catch (Exception e) {
            value = false;
        }
        return value;
    }

    public boolean hasCalcNeedUpgrade(long OrderId) {
        return map.containsKey(OrderId);
    }

    /**
     * Wraps the private request so the caller only sees the parsed config. The listener receives
     * it when the response code is 1, and null for any other code, a null response or a network
     * error; isWebConfig then tells whether a config came back.
     */
    public void getVersionConfigRequest(long OrderId, OnUpgradeListener onUpgradeListener) {
        getVersionConfigRequest(OrderId, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object object) {
                BaseResultWrapper<MVersionRelationConfig> baseResultWrapper = (BaseResultWrapper<MVersionRelationConfig>) object;
                if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                    if (onUpgradeListener != null)
                        onUpgradeListener.onUpgrade(false, baseResultWrapper.data, 0);
                } else {
                    if (onUpgradeListener != null)
                        onUpgradeListener.onUpgrade(false, null, 0);
                }
                // Detaches this one-shot listener from the shared helper once it has delivered its
                // result.
                mActivityHttpHelper.UpdateUIDataListener(null);
            }

            @Override
            public void uiDataError(Exception exception) {
                LogUtils.iTag(TAG, exception.toString());
                if (onUpgradeListener != null)
                    onUpgradeListener.onUpgrade(false, null, 0);
                mActivityHttpHelper.UpdateUIDataListener(null);
            }
        });
    }

    /**
     * Stores and returns whether currVersion is strictly greater than presetServiceVersion: 5 and
     * 3 give true, while equal values such as 4 and 4 give false. A repeat call for the same order
     * overwrites the earlier entry.
     */
    public boolean calcNeedUpgrade(int presetServiceVersion, long orderId, int currVersion) {
        LogUtils.iTag(TAG, currVersion + "|" + presetServiceVersion);
        boolean needUp = currVersion > presetServiceVersion;
        map.put(orderId, needUp);
        return needUp;
    }

    /**
     * Joins version name and version code with a dot, so the reminder keys below change whenever
     * either part changes.
     */
    private String getAppVersion() {
        String appVer = AppUtils.getAppVersionName() + "." + AppUtils.getAppVersionCode();
        LogUtils.iTag(TAG, "app" + appVer);
        return appVer;
    }

    /**
     * Reads a flag keyed by TAG, order id, app version string and currVersion, concatenated
     * without separators. The default of true means a combination never cancelled still reminds,
     * and a new app or firmware version produces a fresh key that reminds again.
     */
    public boolean isNeedRemind(long orderId, int currVersion) {
        return SPUtils.getInstance().getBoolean(TAG + orderId + getAppVersion() + currVersion, true);
    }

    /**
     * Writes false under the same key isNeedRemind reads, silencing the reminder only for this
     * exact order, app version and firmware version.
     */
    public void cannelRemind(long orderId, int currVersion) {
        SPUtils.getInstance().put(TAG + orderId + getAppVersion() + currVersion, false);
    }

    public List<MVersionRelationWhiteConfig> getWhiteList() {
        return mWhiteList;
    }

    /**
     * The result arrives asynchronously through mWhiteDataListener, so getWhiteList returns the
     * previous contents until then.
     */
    public void sendGetRequest() {
        getWhiteListRequest();
    }

    /**
     * If building or sending the request throws, the trace is printed and the supplied listener
     * may never be invoked.
     */
    private void getVersionConfigRequest(long OrderId, IUIDataListener iuiDataListener) {
        try {
            if (mActivityHttpHelper == null) {
                TypeToken<BaseResultWrapper<MVersionRelationConfig>> responseTypeToken = new TypeToken<BaseResultWrapper<MVersionRelationConfig>>() {
                };
                mActivityHttpHelper = new ActivityHttpHelper<>(responseTypeToken);
            }

            GetVersionRelationConfigRequestInfo getVersionRelationConfigRequestInfo = new GetVersionRelationConfigRequestInfo();
            getVersionRelationConfigRequestInfo.OrderId = OrderId;

            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            // The listener is set before every send because the helper object is reused across
            // calls.
            mActivityHttpHelper.UpdateUIDataListener(iuiDataListener);
            mActivityHttpHelper.sendPostRequest(new HttpConstants().GET_VERSION_CONFIG,
                    baseHttpRequest.toMapPrames(getVersionRelationConfigRequestInfo),
                    MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getWhiteListRequest() {
        try {
            if (mActivityWhiteHttpHelper == null) {
                TypeToken<BaseResultWrapper<List<MVersionRelationWhiteConfig>>> responseTypeToken = new TypeToken<BaseResultWrapper<List<MVersionRelationWhiteConfig>>>() {
                };
                mActivityWhiteHttpHelper = new ActivityHttpHelper<>(responseTypeToken);
            }

            BaseRequestValueInfo baseRequestValueInfo = new BaseRequestValueInfo();

            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            mActivityWhiteHttpHelper.UpdateUIDataListener(mWhiteDataListener);
            mActivityWhiteHttpHelper.sendPostRequest(new HttpConstants().GET_WHITE_LIST,
                    baseHttpRequest.toMapPrames(baseRequestValueInfo),
                    MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whitelist only when the response code is 1. A non-1 code shows the server
     * message as a toast if there is one, and an error is only logged; in both cases the old list
     * stays in place.
     */
    private IUIDataListener mWhiteDataListener = new IUIDataListener() {

        @Override
        public void uiDataSuccess(Object object) {
            BaseResultWrapper<List<MVersionRelationWhiteConfig>> baseResultWrapper = (BaseResultWrapper<List<MVersionRelationWhiteConfig>>) object;
            if (baseResultWrapper != null)
                LogUtils.iTag(TAG, baseResultWrapper.msg);
            if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                mWhiteList.clear();
                mWhiteList.addAll(baseResultWrapper.data);
            } else {
                if (baseResultWrapper != null && !TextUtils.isEmpty(baseResultWrapper.msg))
                    ToastUtils.showLong(baseResultWrapper.msg);
            }
        }

        @Override
        public void uiDataError(Exception exception) {
            LogUtils.iTag(TAG, exception.toString());

        }
    };

    /**
     * Sends currVersion as a string in the preset-service-version field along with the order id.
     * It uses a fixed 30000 ms timeout instead of the MyValues timeout used by the other requests.
     */
    public void upgradeFirmware(long orderId, int currVersion) {
        try {
            if (mOrderRestartHttpHelper == null) {
                TypeToken<BaseResultWrapper> responseTypeToken = new TypeToken<BaseResultWrapper>() {
                };
                mOrderRestartHttpHelper = new ActivityHttpHelper<>(responseTypeToken);
            }
            UpgradeFirmwareRequest request = new UpgradeFirmwareRequest();
            request.setPresetServiceVersion(currVersion + "");
            request.setOrderId(orderId);

            BaseHttpReq baseHttpRequest = new BaseHttpReq();
            mOrderRestartHttpHelper.UpdateUIDataListener(new IUIDataListener() {
                @Override
                public void uiDataSuccess(Object object) {
                    // Any delivered response, whatever its code, records false for this order, so
                    // later isNeedUpgrade calls return false and hasCalcNeedUpgrade returns true;
                    // a network error leaves the map unchanged.
                    map.put(orderId, false);
                    BaseResultWrapper baseResultWrapper = (BaseResultWrapper) object;
                    if (baseResultWrapper != null)
                        LogUtils.iTag(TAG, baseResultWrapper.msg);
                    if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                    } else {
                        if (baseResultWrapper != null && !TextUtils.isEmpty(baseResultWrapper.msg))
                            ToastUtils.showLong(baseResultWrapper.msg);
                    }
                }

                @Override
                public void uiDataError(Exception exception) {

                }
            });
            mOrderRestartHttpHelper.sendPostRequest(new OrderConstants().upgrade_firmware,
                    baseHttpRequest.toMapPrames(request),
                    30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when a config object was received, that is, when getVersionConfigRequest handed a
     * non-null value to its listener.
     */
    public boolean isWebConfig(MVersionRelationConfig mVersionRelationInfo) {
        return mVersionRelationInfo != null;
    }

    /**
     * Callback through which the public getVersionConfigRequest reports the fetched config, or
     * null when none was obtained.
     */
    public interface OnUpgradeListener {
        void onUpgrade(boolean isSuccess, MVersionRelationConfig mVersionRelationInfo, int mOrderId);
    }
}
