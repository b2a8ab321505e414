/*
 * Presenter behind the index screen that links its view to a model for four server calls: claiming
 * the new-user welfare, sending a start request, fetching the extend-service list, and looking up
 * one extend service through ExtendPreset. Each call gets an IUIDataListener whose callbacks turn
 * the wrapped result into toasts, loading-dialog dismissal and view callbacks, with code 1
 * counting as success. A CountDownTimer hides the welfare toast after five seconds. destory
 * releases the model and stops that timer.
 */
package com.gallelia.ddy.ui.ysj.presenter;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.ExtendInfo;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.extend.presenter.ExtendPreset;
import com.gallelia.ddy.ui.extend.presenter.ExtendViewPresenter;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.login.model.LoginActivityModel;
import com.gallelia.ddy.ui.ysj.bean.request.NewUserWelfareRequestInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.NewUserWelfareResponeInfo;
import com.gallelia.ddy.ui.ysj.contract.YSJIndextviewContract;
import com.gallelia.ddy.ui.ysj.model.YSJIndextViewModel;

import java.util.List;

public class YSJIndextViewPresenter implements YSJIndextviewContract.IPresenter {


    private YSJIndextviewContract.IView mIview;
    /**
     * 领取新人福利数据监听
     */
    private IUIDataListener mDataListener_NewUserWelfare;
    private YSJIndextViewModel mModel;
    private CountDownTimer countDownTimer;
    private ExtendPreset extendPreset = new ExtendPreset();

    /**
     * initdata runs here so the welfare listener and the model exist before any load method is
     * called. mStartListener is a field initializer, so it is already built when this body runs.
     */
    public YSJIndextViewPresenter(YSJIndextviewContract.IView iview) {
        mIview = iview;
        initdata();
    }

    private void initdata() {
        mDataListener_NewUserWelfare = new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object object) {
                BaseResultWrapper<NewUserWelfareResponeInfo> baseResultWrapper = (BaseResultWrapper<NewUserWelfareResponeInfo>) object;
                // Success needs a non-null wrapper with code 1. A null wrapper or any other code
                // takes the failure branch below.
                if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                    CLog.d(YSJIndextViewPresenter.class.getSimpleName(), "获取新人福利成功！");
                    if (!TextUtils.isEmpty(baseResultWrapper.msg)) {
                        ToastUtils.showLong(baseResultWrapper.msg);
                    }
                    mIview.getWelfareSuccess();
                    NewUserWelfareResponeInfo newUserWelfareResponeInfo = baseResultWrapper.data;
                    /**
                     * 获取用户信息
                     */
                    new LoginActivityModel(mIview.getMyContext()).requestUserInfoToSer(LoginManager.getInstance().getUCID());
                    // When GroupId is 0 or -1, the group order list is requested again with
                    // FreashType set to 1. The loading dialog opened here is not dismissed
                    // anywhere in this success path.
                    if (OrderManager.getInstance().GroupId == 0 || OrderManager.getInstance().GroupId == -1) {
                        OrderManager.getInstance().FreashType = 1;
                        CommSmallLoadingDialog.showDialog(mIview.getMyContext(), mIview.getMyContext().getString(R.string.request_ing));
                        OrderManager.getInstance().getGroupOrderListRequest();
                    }
                } else {
                    // A null wrapper shows no toast but still reports failure to the view and
                    // closes the loading dialog.
                    if (baseResultWrapper != null && !TextUtils.isEmpty(baseResultWrapper.msg)) {
                        ToastUtils.showLong(baseResultWrapper.msg);
                    }
                    mIview.getWelfareFailed();
                    CommSmallLoadingDialog.dismissDialog();
                }
            }

            @Override
            public void uiDataError(Exception ex) {
                // Any exception from the request is reported as a failure, as a non-1 code is, but
                // without a toast.
                CLog.d(YSJIndextViewPresenter.class.getSimpleName(), "获取新人福利异常！");
                mIview.getWelfareFailed();
                CommSmallLoadingDialog.dismissDialog();
            }
        };
        mModel = new YSJIndextViewModel();
    }

    @Override
    public void start() {

    }

    @Override
    public void loadGetNewUserWelfare() {
        NewUserWelfareRequestInfo newUserWelfareRequestInfo = new NewUserWelfareRequestInfo();
        // The UCID is read from the logged-in user's info object, while the success path refreshes
        // user info using LoginManager.getUCID().
        newUserWelfareRequestInfo.UCID = LoginManager.getInstance().getInfo().UCID;
        mModel.loadGetNewUserWelfareToSer(mDataListener_NewUserWelfare, newUserWelfareRequestInfo);
    }

    @Override
    public void setStart(int type) {
        // The result goes to mStartListener, which only logs on success. On failure or error it
        // closes the loading dialog and shows any server message.
        mModel.sendStartRequest(mStartListener, type);
    }

    @Override
    public void startCountDown() {
        // Fires onFinish once after 5000 ms, and the 1000 ms ticks do nothing. Each call cancels
        // any earlier timer and builds a new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Runs once, 5000 ms after start(), unless cancel() is called before then.
                mIview.hideWelfareToast();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void cancelCountDownAndHideWelfareToast() {
        // Stops any running timer so its onFinish cannot fire later, then hides the toast at once.
        // This also works when startCountDown was never called.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        mIview.hideWelfareToast();
    }

    private IUIDataListener mStartListener = new IUIDataListener() {


        @Override
        public void uiDataSuccess(Object object) {
            BaseResultWrapper<String> baseResultWrapper = (BaseResultWrapper<String>) object;
            // On code 1 only a log line is written, and the loading dialog stays open.
            if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(), "启动成功！");
            } else {
                CommSmallLoadingDialog.dismissDialog();
                if (baseResultWrapper != null && !TextUtils.isEmpty(baseResultWrapper.msg)) {
                    ToastUtils.showLong(baseResultWrapper.msg);
                }
            }
        }

        @Override
        public void uiDataError(Exception ex) {
            CommSmallLoadingDialog.dismissDialog();
            CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(), "启动失败！");
        }
    };

    @Override
    public void requestExtendService(UserInfo info) {
        // The listener is built for each call and captures info, so the pay type found in the
        // reply is written into that same UserInfo object.
        mModel.requestExtendService(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object object) {
                BaseResultWrapper<List<ExtendInfo>> baseResultWrapper = (BaseResultWrapper<List<ExtendInfo>>) object;
                if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                    LogUtils.iTag(ExtendViewPresenter.class.getSimpleName(), "扩展列表接口请求成功！");
                    // The first entry whose ServiceCode equals "PLCZ" is used and later matches
                    // are ignored. An empty or null list and a list with no match both end in the
                    // same get_buy_url_error toast.
                    if (!CollectionUtils.isEmpty(baseResultWrapper.data)) {
                        ExtendInfo finallyExtendInfo = null;
                        for (ExtendInfo extendInfo : baseResultWrapper.data) {
                            if (TextUtils.equals(extendInfo.ServiceCode, "PLCZ")) {
                                finallyExtendInfo = extendInfo;
                                break;
                            }
                        }
                        if (finallyExtendInfo != null) {
                            // A positive SeveicePayType is copied into info.PlczService, and the
                            // whole UserInfo is saved to file "share_name_file" under key
                            // "user_Info". Zero or a negative value leaves both unchanged, but the
                            // batch dialog is still shown.
                            if (finallyExtendInfo.SeveicePayType > 0) {
                                info.PlczService = finallyExtendInfo.SeveicePayType;
                                //写入到本地
                                SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "user_Info", info);
                            }
                            mIview.showBatchDialog(finallyExtendInfo);
                        } else {
                            ToastUtils.showShort(R.string.get_buy_url_error);
                        }

                    } else {
                        ToastUtils.showShort(R.string.get_buy_url_error);
                    }
                } else {
                    LogUtils.eTag(ExtendViewPresenter.class.getSimpleName(), "扩展列表接口请求失败！");
                    if (baseResultWrapper != null && !TextUtils.isEmpty(baseResultWrapper.msg)) {
                        ToastUtils.showLong(baseResultWrapper.msg);
                    }
                }
                // Runs after every branch of the success callback, so the loading dialog closes
                // whether or not the list was usable.
                CommSmallLoadingDialog.dismissDialog();
            }

            @Override
            public void uiDataError(Exception ex) {
                CommSmallLoadingDialog.dismissDialog();
                ToastUtils.showShort(R.string.get_buy_url_error);
            }
        });
    }

    @Override
    public void getCloneService() {
        // Asks ExtendPreset for the service coded "SBKL" and passes whatever it returns straight
        // to the view's more-menu.
        extendPreset.getExtendService("SBKL", new ExtendPreset.ExtendCallBack() {
            @Override
            public void result(ExtendInfo info) {
                mIview.showMoreMenu(info);
            }
        });
    }

    @Override
    public void destory() {
        // Releases the model first, then stops the welfare timer and hides the toast so no pending
        // onFinish reaches the view after teardown.
        mModel.destory();
        cancelCountDownAndHideWelfareToast();
    }
}
