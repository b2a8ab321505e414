/*
 * Loads one game's details and drives a view through loading, success and failure states. start()
 * signals loading, then getData posts a request carrying the stored game id, and the listener maps
 * the wrapped reply onto the view's callbacks. setGameId should run before start so the request
 * carries the id. The HTTP helper is created on the first request and reused after that, and
 * destory disposes it.
 */
package com.gallelia.ddy.ui.game.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.game.bean.GameDetailRequestInfo;
import com.gallelia.ddy.ui.game.bean.GameDetailResponse;
import com.gallelia.ddy.ui.game.contract.GameDetailContract;

public class GameDetailPresenter implements GameDetailContract.IPresenter {

    private GameDetailContract.IView iView;

    public GameDetailPresenter(GameDetailContract.IView iView) {
        this.iView = iView;
    }

    @Override
    public void start() {
        // The view enters its loading state before the request is built, and each listener path
        // below ends in onLoadSuccess or onLoadFailed.
        iView.onLoadStart();
        getData(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object response) {
                try {
                    // The unchecked cast relies on the helper having been built with the matching
                    // TypeToken in getData; a different type throws ClassCastException, which the
                    // catch below reports as a failure.
                    BaseResultWrapper<GameDetailResponse> gameDetailResp = (BaseResultWrapper<GameDetailResponse>) response;
                    // Only a non-null reply with code 1 counts as success; any other code, or a
                    // null reply, goes to the failure branch.
                    if (gameDetailResp != null && gameDetailResp.code == 1) {
                        // onLoadSuccess runs before loadData, so the view leaves its loading state
                        // before the data is bound.
                        iView.onLoadSuccess();
                        iView.loadData(gameDetailResp.data);
                    } else {
                        // The server message is toasted only when it is non-empty; an empty msg
                        // still fails, but with no toast.
                        if (gameDetailResp != null && !TextUtils.isEmpty(gameDetailResp.msg)) {
                            ToastUtils.showLong(gameDetailResp.msg);
                        }
                        iView.onLoadFailed();
                    }
                } catch (Exception e) {
                    // Exceptions from parsing or from the view callbacks are printed and turned
                    // into a load failure instead of propagating to the HTTP helper.
                    e.printStackTrace();
                    iView.onLoadFailed();
                }

            }

            @Override
            public void uiDataError(Exception e) {
                // A network or transport error is only logged at debug level before the view is
                // told the load failed.
                CLog.d("GameDetailPresenter", "获取消息异常！");
                iView.onLoadFailed();
            }
        });
    }

    @Override
    public void destory() {
        // The helper is still null if getData never ran, so calling destory before start does
        // nothing.
        if (gameDetailHelper != null) {
            gameDetailHelper.dispose();
        }
    }

    /**
     * Built lazily by getData and kept for later calls; each call swaps in a new listener before
     * sending.
     */
    private ActivityHttpHelper<BaseResultWrapper<GameDetailResponse>> gameDetailHelper;
    /**
     * Sent as GameID in the request body; it stays null until setGameId is called.
     */
    private String gameId;

    @Override
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    @Override
    public void getData(IUIDataListener iuiDataListener) {
        try {
            if (gameDetailHelper == null) {
                // The anonymous subclass keeps the full generic type, so the reply can be parsed
                // into BaseResultWrapper<GameDetailResponse>.
                TypeToken type = new TypeToken<BaseResultWrapper<GameDetailResponse>>() {
                };
                gameDetailHelper = new ActivityHttpHelper<>(type);
            }
            GameDetailRequestInfo requestInfo = new GameDetailRequestInfo();
            requestInfo.GameID = gameId;
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            // The listener is set before sending so the reply goes to this call's callbacks and
            // not to an earlier caller's.
            gameDetailHelper.UpdateUIDataListener(iuiDataListener);
            gameDetailHelper.sendPostRequest(new HttpConstants().GAME_DISCOVERY_DETAIL, baseHttpRequest.toMapPrames(requestInfo), MyValues.getInstance().getPostTimeOut());

        } catch (Exception e) {
            // Errors while building or sending the request are printed here and are not passed to
            // the listener.
            e.printStackTrace();
        }
    }
}
