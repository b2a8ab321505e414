/*
 * Redeems a code entered in a dialog and routes the user by what the server says the code is for.
 * load sends the logged-in user's UCID with the code. On code 1 the reply data picks one of three
 * outcomes: a service code opens the service exchange screen, card type 0 is redeemed at once and
 * triggers a user-info reload plus a web refresh event, and any other card type opens the device
 * exchange screen. In the two screen-opening cases the view is told success with a null message
 * before the new screen starts.
 */
package com.gallelia.ddy.ui.my.presenter;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.login.model.LoginActivityModel;
import com.gallelia.ddy.ui.my.activity.ExchangeDeviceActivity;
import com.gallelia.ddy.ui.my.activity.ExchangeServiceActivity;
import com.gallelia.ddy.ui.my.bean.request.ExchangeCardRequestInfo;
import com.gallelia.ddy.ui.my.bean.response.ExchangeCardResponeInfo;
import com.gallelia.ddy.ui.my.contract.ExchangeCardDialogContract;
import com.gallelia.ddy.ui.my.model.ExchangeCardDialogModel;
import com.xuhao.didi.socket.common.interfaces.utils.TextUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 兑换卡码
 */
public class ExchangeCardDialogPresenter implements ExchangeCardDialogContract.IPresenter {
    private ExchangeCardDialogContract.IView mIView;
    private ExchangeCardDialogModel mModel;

    public ExchangeCardDialogPresenter(ExchangeCardDialogContract.IView mIView) {
        this.mIView = mIView;
        mModel = new ExchangeCardDialogModel();
    }

    @Override
    public void start() {

    }

    @Override
    public void load(final String redeemCode) {
        ExchangeCardRequestInfo mExchangeCardRequestInfo = new ExchangeCardRequestInfo();
        // The login info is dereferenced directly, so load assumes a user is logged in.
        mExchangeCardRequestInfo.UCID = LoginManager.getInstance().getInfo().UCID;
        mExchangeCardRequestInfo.ExchangeCode = redeemCode;
        // The anonymous listener captures redeemCode, which is why the parameter is final; it is
        // needed again when opening the exchange screens.
        mModel.loadToSer(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object data) {
                BaseResultWrapper baseResultWrapper = (BaseResultWrapper) data;
                if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                    // Cast without a null check and dereferenced on the next line, so a code 1
                    // reply is expected to carry an ExchangeCardResponeInfo.
                    ExchangeCardResponeInfo mExchangeCardResponeInfo = (ExchangeCardResponeInfo) baseResultWrapper.data;
                    // A non-empty ServiceCode wins over CardType; the card type is only looked at
                    // when ServiceCode is empty.
                    if (!TextUtils.isEmpty(mExchangeCardResponeInfo.ServiceCode)) {

                        mIView.success(null);
                        ExchangeServiceActivity.toExchangeServiceActivity(mIView.getMyContext(), redeemCode,
                                mExchangeCardResponeInfo.ServiceCode,
                                "");

                    } else {

                        if (mExchangeCardResponeInfo.CardType == 0) {
                            CLog.d(ExchangeCardDialogPresenter.class.getSimpleName(), "兑换成功！");
                            mIView.success(baseResultWrapper.msg);
                            //更新我的界面数据

                            LoginActivityModel loginActivityModel = new LoginActivityModel(mIView.getMyContext());
                            // Reload uses a new LoginActivityModel built on the view's context and
                            // the current UCID.
                            loginActivityModel.requestUserInfoToSer(LoginManager.getInstance().getUCID());
                            // Posted after the view is told of success, with an empty string as
                            // the event argument.
                            EventBus.getDefault().post(new WXPayEntryActivity.WebRefreshEvent(""));
                        } else {
                            mIView.success(null);
                            // Passes the original code along with the reply's CardType and
                            // UseType.
                            ExchangeDeviceActivity.toExchangeDeviceActivity(mIView.getMyContext(), redeemCode,
                                    mExchangeCardResponeInfo.CardType,
                                    mExchangeCardResponeInfo.UseType);
                        }
                    }
                } else {
                    CLog.d(ExchangeCardDialogPresenter.class.getSimpleName(), "兑换失败！");
                    // A null wrapper is reported with an empty message, other codes with the
                    // server message.
                    mIView.failed(baseResultWrapper != null ? baseResultWrapper.msg : "");
                }
            }

            @Override
            public void uiDataError(Exception error) {
                CLog.d(ExchangeCardDialogPresenter.class.getSimpleName(), "兑换异常！");

                // Every error is reported with this same fixed text, whatever the exception.
                mIView.failed("兑换超时!");
            }
        }, mExchangeCardRequestInfo);

    }

    @Override
    public void destory() {
        mModel.destory();
    }
}
