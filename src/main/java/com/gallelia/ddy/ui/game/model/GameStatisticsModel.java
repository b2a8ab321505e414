/*
 * Sends game action statistics to the server as fire-and-forget POST requests through one shared
 * ActivityHttpHelper. getInstance returns a single lazily created instance. statistics reuses the
 * instance's helper, attaches a listener, and sends the request, and the listener only logs a
 * failure code or an error.
 */
package com.gallelia.ddy.ui.game.model;

import android.text.TextUtils;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.game.bean.GameStatisticsRequestInfo;

public class GameStatisticsModel {
    /**
     * Created on the first statistics call and kept for later calls, so all requests go through
     * this one helper.
     */
    private ActivityHttpHelper<BaseResultWrapper> gameStatisticsHelper;


    public static GameStatisticsModel getInstance() {
        // The holder class is initialized only on the first call here. The JVM's class
        // initialization builds INSTANCE exactly once.
        return LazyHolder.INSTANCE;
    }

    public void statistics(String gameName, int gameAction) {
        try {
            if (gameStatisticsHelper == null) {
                TypeToken<BaseResultWrapper> base = new TypeToken<BaseResultWrapper>() {
                };
                gameStatisticsHelper = new ActivityHttpHelper<>(base);
            }
            GameStatisticsRequestInfo gameStatisticsRequestInfo = new GameStatisticsRequestInfo();
            gameStatisticsRequestInfo.GameName = gameName;
            gameStatisticsRequestInfo.ActionType = gameAction;
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            // The listener is replaced on every call, so responses are handled by the listener set
            // by the most recent statistics call.
            gameStatisticsHelper.UpdateUIDataListener(getIUiDataListener());
            gameStatisticsHelper.sendPostRequest(new HttpConstants().GAME_STATISTICS_ACTION, baseHttpRequest.toMapPrames(gameStatisticsRequestInfo), MyValues.getInstance().getPostTimeOut());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private IUIDataListener getIUiDataListener() {
        return new IUIDataListener() {

            @Override
            public void uiDataSuccess(Object response) {
                try {
                    BaseResultWrapper gameSearchResponse = (BaseResultWrapper) response;
                    // A code other than 1 with a non-empty msg is logged as an error. For example,
                    // code 0 with msg "bad name" logs "bad name", while code 0 with an empty msg
                    // logs nothing.
                    if (gameSearchResponse != null && gameSearchResponse.code != 1
                            && !TextUtils.isEmpty(gameSearchResponse.msg)) {
                        CLog.e("GameStatisticsModel", gameSearchResponse.msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void uiDataError(Exception ex) {
                // Transport errors are logged at debug level with a fixed message, and the
                // exception itself is not logged.
                CLog.d("GameStatisticsModel", "获取消息异常！");
            }
        };
    }

    private static final class LazyHolder {
        private static final GameStatisticsModel INSTANCE = new GameStatisticsModel();
    }
}
