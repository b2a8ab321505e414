/*
 * Links the device list view to HuaweiListActivityModel. queryDeviceOrders builds a lookup
 * request, and one shared listener turns the reply into updateDeviceOrders or failed calls on the
 * view. setDebugOrder builds a request that sets or cancels an encoding address for an order and
 * reports the outcome only through toasts. Response code 1 means success on both paths. destory
 * forwards to the model to stop pending requests.
 */
package com.zalrezo.ddyun.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddyun.bean.request.QueryOrderIdsOrDeiceIdsRequestInfo;
import com.zalrezo.ddyun.bean.request.SetDebugOrderRequestInfo;
import com.zalrezo.ddyun.bean.response.QueryOrderIdsOrDeiceIdsResponseInfo;
import com.zalrezo.ddyun.contract.HuaweiListActivityContract;
import com.zalrezo.ddyun.model.HuaweiListActivityModel;
import com.gallelia.ddy.ui.my.presenter.AmendNickDialogPresenter;

import java.util.List;

public class HuaweiListActivityPresenter implements HuaweiListActivityContract.IPresenter {
    public HuaweiListActivityContract.IView mIView;
    public HuaweiListActivityModel mModel;
    /**
     * One listener serves every lookup. Its cast matches the type token of the model's httpHelper.
     */
    private IUIDataListener deviceOrdersIuiDataListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object object) {
            BaseResultWrapper<List<QueryOrderIdsOrDeiceIdsResponseInfo>> responseInfo = (BaseResultWrapper<List<QueryOrderIdsOrDeiceIdsResponseInfo>>) object;
            // A null wrapper produces no view callback at all.
            if (responseInfo!=null)
            {
                if(responseInfo.code==1)
                {
                    // The log tag is AmendNickDialogPresenter's simple name, not this class's.
                    CLog.d(AmendNickDialogPresenter.class.getSimpleName(), "获取设备号或者订单号成功！");
                    List<QueryOrderIdsOrDeiceIdsResponseInfo> data = responseInfo.data;
                    mIView.updateDeviceOrders(data);
                }
                else {
                    // Every code other than 1 toasts a non-empty server message. Code 4 also calls
                    // failed with the no-data text.
                    if(!TextUtils.isEmpty(responseInfo.msg))
                        ToastUtils.showLong(responseInfo.msg);
                    //无数据
                    if(responseInfo.code==4) {
                        mIView.failed("无数据");
                    }
                }
            }
        }
        @Override
        public void uiDataError(Exception e) {
            CLog.d(AmendNickDialogPresenter.class.getSimpleName(), "获取设备号或者订单号异常！");
            // Network or parse errors reach the view only through failed, with a fixed message.
            mIView.failed("获取设备号或者订单号失败！");
        }
    };


    public HuaweiListActivityPresenter(HuaweiListActivityContract.IView iView) {
        mIView = iView;
        mModel = new HuaweiListActivityModel();
    }

    @Override
    public void start() {

    }

    /**
     * 获取设备号或者订单号
     *
     * @param queryType  1:设备号 2.订单号
     */
    @Override
    public void queryDeviceOrders(int queryType,String content){
        // A queryType other than 1 or 2 leaves both fields unset, and the request is still sent.
        QueryOrderIdsOrDeiceIdsRequestInfo queryOrderIdsOrDeiceIdsRequestInfo=new QueryOrderIdsOrDeiceIdsRequestInfo();
        if(queryType==1)
        {
            queryOrderIdsOrDeiceIdsRequestInfo.DeviceCodes=content;
        }
        if(queryType==2)
        {
            queryOrderIdsOrDeiceIdsRequestInfo.OrderIds=content;
        }
        mModel.loadToSer(deviceOrdersIuiDataListener,queryOrderIdsOrDeiceIdsRequestInfo);
    }

    /**
     * 指定订单编码，10分钟后失效；ipport为空时取消
     *
     * @param OrderId     订单号
     * @param ipport      指定的编码地址
     * @param serverType  服务器类型
     */
    @Override
    public void setDebugOrder(long OrderId, final String ipport, final int serverType) {
        SetDebugOrderRequestInfo setDebugOrderRequestInfo=new SetDebugOrderRequestInfo();
        // The same 10 is written into the success toast text, so change both together.
        setDebugOrderRequestInfo.EffectiveTimes = 10;
        setDebugOrderRequestInfo.OrderId=OrderId;
        // ipport must not be null, because isEmpty is called on it here and in the callback. Empty
        // sends SetOrDelete 2, anything else sends 1.
        setDebugOrderRequestInfo.SetOrDelete=ipport.isEmpty()?2:1;
        setDebugOrderRequestInfo.ESIP=ipport;
        setDebugOrderRequestInfo.ServerType=serverType;
        mModel.setDebugOrder(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object object) {

                BaseResultWrapper<String> responseInfo = (BaseResultWrapper<String>) object;
                if (responseInfo != null) {
                    if (responseInfo.code == 1) {

                        if(ipport.isEmpty())
                        {
                            // Reached when cancelling. OrderId 123 gives a toast starting with
                            // "123".
                            ToastUtils.showLong(String.format("%d订单，指定编码，已失效", OrderId));
                        }
                        else {
                            ToastUtils.showLong(String.format("%d订单，已指定编码%s(%d)，10分钟后失效",
                                    OrderId,
                                    ipport,serverType));
                        }

                    } else {
                        // Other codes reuse the error path, so the server message appears as a
                        // short toast.
                        uiDataError(new Exception(responseInfo.msg));
                    }
                }
            }

            @Override
            public void uiDataError(Exception e) {
                ToastUtils.showShort(e.getMessage());
            }
        },setDebugOrderRequestInfo);
    }

    @Override
    public void destory() {
        // Stops both model helpers. The view reference is kept.
        mModel.destory();
    }
}
