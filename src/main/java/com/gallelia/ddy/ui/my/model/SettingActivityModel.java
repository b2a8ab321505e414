/*
 * Implements the settings screen's model contract with three independent POST requests: a version
 * update check, an app shortcut list and an app folder list. Each method creates its helper on
 * first use, with a TypeToken for its payload: UpdateInfo, a list of ResponeAppsShortcut, or a
 * list of ResponseAppsFolders. Each then sets the listener on the helper and posts. The shortcut
 * and folder requests are built the same way from RequestAppsShortcut; they differ only in
 * endpoint and expected response type.
 */
package com.gallelia.ddy.ui.my.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.UpdateInfo;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.login.bean.request.RequestAppUpdate;
import com.gallelia.ddy.ui.my.bean.request.RequestAppsShortcut;
import com.gallelia.ddy.ui.my.bean.response.ResponeAppsShortcut;
import com.gallelia.ddy.ui.my.bean.response.ResponseAppsFolders;
import com.gallelia.ddy.ui.my.contract.SettingActivityContract;

import java.util.List;

public class SettingActivityModel implements SettingActivityContract.Imodel {
    /**
     * All three fields are raw ActivityHttpHelper, so each payload type is kept only in the
     * TypeToken passed when the helper is created.
     */
    private ActivityHttpHelper httpHelper;
    private ActivityHttpHelper httpHelperAppsShortcut;
    private ActivityHttpHelper httpHelperAppsFolders;

    @Override
    public void versionUpdateCheck(IUIDataListener IUIDataListener) {
        try {
            if (httpHelper == null) {
                TypeToken<BaseResultWrapper<UpdateInfo>> typeToken = new TypeToken<BaseResultWrapper<UpdateInfo>>() {
                };
                httpHelper = new ActivityHttpHelper<BaseResultWrapper<UpdateInfo>>(typeToken);
            }
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            RequestAppUpdate requestAppUpdate = new RequestAppUpdate();
            httpHelper.UpdateUIDataListener(IUIDataListener);
            httpHelper.sendPostRequest(new HttpConstants().APP_UPDATE, baseHttpRequest.toMapPrames(requestAppUpdate), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void appsShortcut(IUIDataListener uiDataListener) {
        try {
            if (httpHelperAppsShortcut == null) {
                TypeToken<BaseResultWrapper<List<ResponeAppsShortcut>>> typeToken = new TypeToken<BaseResultWrapper<List<ResponeAppsShortcut>>>() {
                };
                httpHelperAppsShortcut = new ActivityHttpHelper<BaseResultWrapper<List<ResponeAppsShortcut>>>(typeToken);
            }
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();

            RequestAppsShortcut request = new RequestAppsShortcut();
            request.AppId = "YOUR_APP_ID";
            request.setPackageNames("");
            httpHelperAppsShortcut.UpdateUIDataListener(uiDataListener);
            httpHelperAppsShortcut.sendPostRequest(new HttpConstants().APPMARKET_APPS_SHORTCUT, baseHttpRequest.toMapPrames(request), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void appsFolders(IUIDataListener uiDataListener) {
        try {
            if (httpHelperAppsFolders == null) {
                TypeToken<BaseResultWrapper<List<ResponseAppsFolders>>> typeToken = new TypeToken<BaseResultWrapper<List<ResponseAppsFolders>>>() {
                };
                httpHelperAppsFolders = new ActivityHttpHelper<BaseResultWrapper<List<ResponseAppsFolders>>>(typeToken);
            }
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();

            RequestAppsShortcut request = new RequestAppsShortcut();
            request.AppId = "YOUR_APP_ID";
            request.setPackageNames("");
            httpHelperAppsFolders.UpdateUIDataListener(uiDataListener);
            httpHelperAppsFolders.sendPostRequest(new HttpConstants().APPMARKET_APPS_FOLDERS, baseHttpRequest.toMapPrames(request), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
