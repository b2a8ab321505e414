/*
 * Drives the daily-welfare dialog through two server calls: getDayWelFareInfo checks whether
 * today's welfare was already claimed, and receiveDayWelfare claims it. Each call builds a fresh
 * request, hands it to the model together with a listener held in a field, then shows loading.
 * Each listener hides loading and chooses which layout the view shows from the result wrapper.
 * destory only forwards to the model.
 */
package com.gallelia.ddy.ui.dialog.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.ui.dialog.contract.DailyWelFareDialogContract;
import com.gallelia.ddy.ui.dialog.model.DailyWelFareDialogModel;
import com.gallelia.ddy.ui.dialog.view.DailyWelfareDialog;
import com.gallelia.ddy.ui.welcome.bean.NewAndDayWelFareConfigInfo;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.bean.request.DailyWelfareRequestInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.DailyWelfareResponeInfo;

public class DailyWelFareDialogPresenter implements DailyWelFareDialogContract.IPresenter
{
    private DailyWelFareDialogModel        mModel;

    private DailyWelFareDialogContract.IView mIView;

    /**
     * Takes the concrete dialog but stores it only through the contract interface.
     */
    public DailyWelFareDialogPresenter(DailyWelfareDialog mIView)
    {
        this.mIView = mIView;

        mModel = new DailyWelFareDialogModel();
    }


    private IUIDataListener mGetDayWelFareInfoListener = new IUIDataListener(){
        @Override
        public void uiDataSuccess(Object result) {
            mIView.hideLoading();

            BaseResultWrapper data = (BaseResultWrapper) result;
            if(data == null)
                return;
            // Only a non-1 code that carries a message stops here; a non-1 code with an empty msg
            // goes on to read data.data.
            if(data.code != 1 && !TextUtils.isEmpty(data.msg))
            {
                ToastUtils.showLong(data.msg);
                return;
            }
            DailyWelfareResponeInfo welfareInfo = (DailyWelfareResponeInfo) data.data;
            if(welfareInfo != null)
            {
                // Already claimed shows the received layout; otherwise the can-get image comes
                // from the preset config, and nothing is shown when that config is null.
                if(welfareInfo.IsAlreadyGet)
                {
                   //显示已领取布局
                    mIView.showReceivedView();
                }else {
                    //显示还未领取布局
                    NewAndDayWelFareConfigInfo info =  PresetManger.getInstance().getNewAndDayWelFareConfig();
                    if(info != null)
                    {
                        mIView.showAdView(info.DayWelFareCanGetImg);
                    }
                }

            }
        }

        @Override
        public void uiDataError(Exception error) {
            mIView.hideLoading();
            error.printStackTrace();
        }
    };

    @Override
    public void start() {

    }

    @Override
    public void getDayWelFareInfo() {
        DailyWelfareRequestInfo model = new DailyWelfareRequestInfo();
        mModel.getDayWelFareInfo(model,mGetDayWelFareInfoListener);
        // Loading is shown after the request is handed off; the listener hides it on both success
        // and error.
        mIView.showLoading();
    }

    /**
     * The result decides between the success and no-device layouts, with no check of data.data.
     */
    private IUIDataListener mReceiveDayWelfareListener = new IUIDataListener(){
        @Override
        public void uiDataSuccess(Object result) {
            mIView.hideLoading();

            BaseResultWrapper data = (BaseResultWrapper) result;
            if(data == null)
                return;
            // Any non-1 code shows the no-device layout rather than a toast.
            if(data.code != 1)
            {
                mIView.showNoDeviceView();
                return;
            }
            mIView.showGetDeviceSuccessView();
        }

        @Override
        public void uiDataError(Exception error) {
            mIView.hideLoading();
            error.printStackTrace();
        }
    };

    @Override
    public void receiveDayWelfare() {
        // Uses the same empty request type as the info query; only the model method differs.
        DailyWelfareRequestInfo model = new DailyWelfareRequestInfo();
        mModel.receiveDayWelfare(model,mReceiveDayWelfareListener);
        mIView.showLoading();
    }

    @Override
    public void destory() {
        mModel.destory();
    }


}
