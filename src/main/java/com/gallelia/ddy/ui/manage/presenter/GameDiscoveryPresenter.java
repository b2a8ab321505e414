/*
 * Loads the game-discovery home data with a single POST request and reports the outcome to the
 * view. start signals the view that loading has begun, then calls getData. The HTTP helper is
 * created on the first call and reused afterward. Each call rebinds the listener and sends the
 * user's UCID. A response with code 1 goes to loadData; any other result triggers onLoadFailed,
 * with a toast first if the server sent a message. destory disposes the helper.
 */
package com.gallelia.ddy.ui.manage.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.manage.bean.response.GameDiscoveryResponseInfo;
import com.gallelia.ddy.ui.manage.contract.GameDiscoveryContract;

public class GameDiscoveryPresenter implements GameDiscoveryContract.IPresenter {
    private GameDiscoveryContract.IView iView;
    private ActivityHttpHelper<BaseResultWrapper<GameDiscoveryResponseInfo>> gameDiscoveryHelper;
    /**
     * Only written through setLoadCompleted and read through isLoadCompleted; the presenter's own
     * load path never changes it.
     */
    private boolean isLoadCompleted;

    public GameDiscoveryPresenter(GameDiscoveryContract.IView iView) {
        this.iView = iView;
    }

    @Override
    public void start() {
        iView.onLoadStart();
        getData();
    }

    @Override
    public void destory() {
        if (gameDiscoveryHelper != null) {
            gameDiscoveryHelper.dispose();
        }
    }

    @Override
    public void getData() {
        try {
            // The TypeToken captures the full generic type, so the helper can parse the response
            // into BaseResultWrapper<GameDiscoveryResponseInfo>. It is built only once, together
            // with the helper.
            if (gameDiscoveryHelper == null) {
                TypeToken<BaseResultWrapper<GameDiscoveryResponseInfo>> mMsgTypeToken =
                        new TypeToken<BaseResultWrapper<GameDiscoveryResponseInfo>>() {
                        };
                gameDiscoveryHelper = new ActivityHttpHelper<>(mMsgTypeToken);
            }
            BaseRequestValueInfo requestValueInfo = new BaseRequestValueInfo();
            requestValueInfo.UCID = LoginManager.getInstance().getUCID();
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            // The listener is replaced on every call, so each request reports through a freshly
            // created listener.
            gameDiscoveryHelper.UpdateUIDataListener(getIUiDataListener());
            // The request body is the UCID value object turned into a parameter map by
            // toMapPrames. The timeout comes from MyValues.
            gameDiscoveryHelper.sendPostRequest(new HttpConstants().GAME_DISCOVERY_HOME, baseHttpRequest.toMapPrames(requestValueInfo), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLoadCompleted(boolean loadCompleted) {
        isLoadCompleted = loadCompleted;
    }

    @Override
    public boolean isLoadCompleted() {
        return isLoadCompleted;
    }

    private IUIDataListener getIUiDataListener() {
        return new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                try {
                    BaseResultWrapper<GameDiscoveryResponseInfo> resultInfo = (BaseResultWrapper<GameDiscoveryResponseInfo>) o;
                    // Code 1 counts as success, and data is passed to the view as received.
                    if (resultInfo != null && resultInfo.code == 1) {
                        iView.loadData(resultInfo.data);
                    } else {
                        // The toast appears only for a non-null result with a non-empty msg;
                        // onLoadFailed is called either way.
                        if (resultInfo != null && !TextUtils.isEmpty(resultInfo.msg)) {
                            ToastUtils.showLong(resultInfo.msg);
                        }
                        iView.onLoadFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    iView.onLoadFailed();
                }
            }

            @Override
            public void uiDataError(Exception e) {
                // Network or parsing errors are logged under a fixed tag and reported as a failed
                // load.
                CLog.d("GameDiscoveryPresenter", "获取消息异常！");
                iView.onLoadFailed();
            }
        };
    }
}
