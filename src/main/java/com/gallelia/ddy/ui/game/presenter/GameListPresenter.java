/*
 * Runs a game search and passes the results to a view. The search text and group id are kept in
 * fields through setters and are read only when the request is built, so they should be set before
 * start or getData. Each getData call puts the view into its loading state and posts a fresh
 * request through one HTTP helper that is created on first use and disposed by destory. A reply
 * with code 1 goes to loadData. Any other reply goes to onLoadFailed, with the server message
 * toasted when present.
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
import com.gallelia.ddy.ui.game.bean.GameSearchRequestInfo;
import com.gallelia.ddy.ui.game.bean.GameSearchResponse;
import com.gallelia.ddy.ui.game.contract.GameListContract;

public class GameListPresenter implements GameListContract.IPresenter {

    private GameListContract.IView iView;
    /**
     * Both filters start as empty strings, so a search that runs before any setter call sends
     * empty values instead of null.
     */
    private String groupId = "";
    private String searchContent = "";

    @Override
    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    @Override
    public void setGroupId(String groupId) {
        // The group id "0" is stored as empty, so it is sent the same way as having no group. For
        // example, "0" becomes "" and "12" stays "12". TextUtils.equals accepts null, and a null
        // argument is stored as null.
        if (TextUtils.equals(groupId, "0")) {
            this.groupId = "";
        } else {
            this.groupId = groupId;
        }
    }

    public GameListPresenter(GameListContract.IView iView) {
        this.iView = iView;
    }

    @Override
    public void start() {
        // start only runs a search with whatever filters are currently stored.
        getData();
    }

    @Override
    public void destory() {
        if (gameSearchHelper != null) {
            gameSearchHelper.dispose();
        }
    }

    @Override
    public void getData() {
        // Every search, including a re-run, first puts the view back into its loading state.
        iView.onLoadStart();
        requestSearch(new IUIDataListener() {
                          @Override
                          public void uiDataSuccess(Object response) {
                              try {
                                  BaseResultWrapper<GameSearchResponse> gameSearchResp = (BaseResultWrapper<GameSearchResponse>) response;
                                  // On success this presenter calls only loadData, with no
                                  // separate onLoadSuccess call, so the view must leave its
                                  // loading state when it binds the data.
                                  if (gameSearchResp != null && gameSearchResp.code == 1) {
                                      iView.loadData(gameSearchResp.data);
                                  } else {
                                      // A failure shows a toast only when the server sent a
                                      // non-empty message.
                                      if (gameSearchResp != null && !TextUtils.isEmpty(gameSearchResp.msg)) {
                                          ToastUtils.showLong(gameSearchResp.msg);
                                      }
                                      iView.onLoadFailed();
                                  }
                              } catch (Exception e) {
                                  // Exceptions during the cast or in the view callbacks become a
                                  // load failure instead of reaching the HTTP helper.
                                  e.printStackTrace();
                                  iView.onLoadFailed();
                              }
                          }

                          @Override
                          public void uiDataError(Exception e) {
                              // Transport errors are logged at debug level and reported to the
                              // view as a failed load.
                              CLog.d("GameListPresenter", "获取消息异常！");
                              iView.onLoadFailed();
                          }
                      }

        );
    }

    /**
     * Created lazily on the first search and reused afterwards; destory disposes it only when it
     * exists.
     */
    private ActivityHttpHelper<BaseResultWrapper<GameSearchResponse>> gameSearchHelper;

    private void requestSearch(IUIDataListener iuiDataListener) {
        try {
            if (gameSearchHelper == null) {
                // The anonymous TypeToken subclass keeps the generic type so the reply parses into
                // BaseResultWrapper<GameSearchResponse>.
                TypeToken type = new TypeToken<BaseResultWrapper<GameSearchResponse>>() {
                };
                gameSearchHelper = new ActivityHttpHelper<>(type);
            }
            GameSearchRequestInfo requestInfo = new GameSearchRequestInfo();
            // GameName carries the search text and GameID carries the group id, after setGroupId
            // has turned "0" into empty.
            requestInfo.GameName = searchContent;
            requestInfo.GameID = groupId;
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            // The listener is replaced before each send, so only the most recent caller's
            // callbacks receive the reply.
            gameSearchHelper.UpdateUIDataListener(iuiDataListener);
            gameSearchHelper.sendPostRequest(new HttpConstants().GAME_DISCOVERY_SEARCH, baseHttpRequest.toMapPrames(requestInfo), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            // Failures while building or sending are printed here and do not reach the listener.
            e.printStackTrace();
        }
    }
}
