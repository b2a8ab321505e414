/*
 * Drives the new-user guide screen by asking the server for preset configuration and handing any
 * install-guide video URL to the view. getGuideConfig builds a fresh ActivityHttpHelper on every
 * call and sends the user's UCID together with the BulletinId stored in preferences. It handles
 * the reply in an anonymous listener, while start and destory do no work.
 */
package com.gallelia.ddy.ui.welcome.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.welcome.bean.request.PresetRequest;
import com.gallelia.ddy.ui.welcome.bean.respone.PresetRespone;
import com.gallelia.ddy.ui.welcome.contract.NewUserGuideContract;

public class NewUserGuidePresenter implements NewUserGuideContract.Presenter {

    private NewUserGuideContract.View view;

    public NewUserGuidePresenter(NewUserGuideContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void getGuideConfig() {
        TypeToken<BaseResultWrapper<PresetRespone>> responseTypeToken = new TypeToken<BaseResultWrapper<PresetRespone>>() {
        };

        // A new helper is created per call, so repeated calls send independent requests and
        // nothing is kept to stop or reuse later.
        ActivityHttpHelper<BaseResultWrapper<PresetRespone>> mActivityHttpHelper = new ActivityHttpHelper<>(responseTypeToken);
        PresetRequest presetRequest = new PresetRequest();
        presetRequest.UCID = LoginManager.getInstance().getUCID();
        // Falls back to 0 when no BulletinId has been stored.
        presetRequest.BulletinId = SharepreferenceUtils.getSharedPreferencesToInt("BulletinId", 0);

        BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
        mActivityHttpHelper.UpdateUIDataListener(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object object) {
                BaseResultWrapper<PresetRespone> baseResultWrapper = (BaseResultWrapper<PresetRespone>) object;
                if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                    // data, InstallGuideConfig and a non-empty InstallGuideUrl must all be
                    // present; if any is missing, a code-1 response plays nothing and shows no
                    // message.
                    if (baseResultWrapper.data != null && baseResultWrapper.data.InstallGuideConfig != null && !TextUtils.isEmpty(baseResultWrapper.data.InstallGuideConfig.InstallGuideUrl)) {
                        view.playVideo(baseResultWrapper.data.InstallGuideConfig.InstallGuideUrl);
                    }
                } else {
                    // A non-1 code surfaces the server message as a toast when there is one; a
                    // null response is ignored silently.
                    if (baseResultWrapper != null && !TextUtils.isEmpty(baseResultWrapper.msg))
                        ToastUtils.showLong(baseResultWrapper.msg);
                }

            }

            @Override
            public void uiDataError(Exception exception) {
                // Network errors are only printed, so the view gets no callback and stays as it
                // is.
                exception.printStackTrace();
            }
        });
        // Guards only the send; the listener is already attached, so an exception here may mean
        // neither callback fires.
        try {
            mActivityHttpHelper.sendPostRequest(new HttpConstants().app_preset,
                    baseHttpRequest.toMapPrames(presetRequest),
                    MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destory() {

    }
}
