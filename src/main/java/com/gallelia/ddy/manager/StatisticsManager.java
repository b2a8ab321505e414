/*
 * Reports tracking events to the server without waiting for the result. Each BuriedPoint overload
 * fills a BuriedPointRequestInfo with either a numeric ActionId or an EventName, plus optional
 * JSON EventParams built from params(...). send posts the request with a fresh ActivityHttpHelper.
 * The reply is only logged, and exceptions raised while building or sending inside send are
 * logged, not thrown.
 */
package com.gallelia.ddy.manager;

import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;
import com.gallelia.ddy.tools.constans.StatisticsConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 埋点统计：事件（数字 id 或名称 + 参数）上报到 StatisticsConstants.API_BuriedPoint，结果只记日志
 */
public class StatisticsManager {

    private static final String TAG = "StatisticsManager";

    private static volatile StatisticsManager instance;

    private final Gson gson = new Gson();

    private StatisticsManager() {
    }

    public static StatisticsManager getInstance() {
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    instance = new StatisticsManager();
                }
            }
        }
        return instance;
    }

    /**
     * 组装事件参数：按 key1, value1, key2, value2 ... 成对传入，保持顺序
     */
    public static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (keyValues == null) {
            return map;
        }
        // Pairs are taken only while a value follows its key. For example, ("a", 1, "b") gives
        // {a=1}, and the trailing "b" is logged and dropped. A repeated key keeps its first
        // position but takes the later value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // Keys go through String.valueOf, so a null key becomes the text "null".
            map.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        if (keyValues.length % 2 != 0) {
            CLog.w(TAG, "params: odd count, last key dropped: " + keyValues[keyValues.length - 1]);
        }
        return map;
    }

    /**
     * 数字埋点（见 StatisticsConstants 中的 int 定义）
     */
    public void BuriedPoint(int actionId) {
        BuriedPointRequestInfo request = new BuriedPointRequestInfo();
        request.ActionId = actionId;
        send(request);
    }

    /**
     * 事件名埋点，无参数
     */
    public void BuriedPoint(String eventName) {
        BuriedPoint(eventName, null);
    }

    /**
     * 事件名埋点，参数由 params(...) 生成
     */
    public void BuriedPoint(String eventName, Map<String, Object> params) {
        BuriedPointRequestInfo request = new BuriedPointRequestInfo();
        request.EventName = eventName;
        // Null or empty params leave EventParams null.
        if (params != null && !params.isEmpty()) {
            request.EventParams = gson.toJson(params);
        }
        send(request);
    }

    private void send(final BuriedPointRequestInfo request) {
        try {
            TypeToken<BaseResultWrapper<Object>> token = new TypeToken<BaseResultWrapper<Object>>() {
            };
            // 每次上报一个 helper，互不影响；上报失败不切换域名
            ActivityHttpHelper<BaseResultWrapper<Object>> httpHelper = new ActivityHttpHelper<BaseResultWrapper<Object>>(token);
            httpHelper.setNeedSwitchHost(false);
            httpHelper.UpdateUIDataListener(new IUIDataListener() {
                @Override
                public void uiDataSuccess(Object data) {
                    // Success requires a wrapper with code 1; any other code or payload is only
                    // logged as a failure.
                    if (data instanceof BaseResultWrapper && ((BaseResultWrapper) data).code == 1) {
                        CLog.d(TAG, "BuriedPoint ok: " + describe(request));
                    } else {
                        CLog.w(TAG, "BuriedPoint fail: " + describe(request));
                    }
                }

                @Override
                public void uiDataError(Exception e) {
                    CLog.w(TAG, "BuriedPoint error: " + describe(request) + ", " + (e == null ? "" : e.getMessage()));
                }
            });
            // Parameters are sent as the form map from BaseHttpRequest.toMapPrames, using the
            // shared post timeout.
            httpHelper.sendPostRequest(new StatisticsConstants().API_BuriedPoint,
                    new BaseHttpRequest().toMapPrames(request), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            CLog.e(TAG, "BuriedPoint send failed: " + e.getMessage());
        }
    }

    private static String describe(BuriedPointRequestInfo request) {
        // Named events log their name; numeric ones log the id, which prints "null" if neither
        // field was set.
        return request.EventName != null ? request.EventName : String.valueOf(request.ActionId);
    }

    /**
     * 埋点上报请求
     */
    static class BuriedPointRequestInfo extends BaseRequestValueInfo {
        /**
         * The field is boxed, so it stays null when only EventName is set.
         */
        public Integer ActionId;//数字埋点 id
        public String EventName;//事件名
        public String EventParams;//事件参数（JSON）
    }
}
