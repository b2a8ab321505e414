/*
 * Thin presenter that forwards measure-screen calls to a MeasureModel created in its constructor.
 * postNetworkCheck wraps the upload in a listener that only logs the outcome. checkTelNet passes
 * the caller's ImListener straight through, so those callbacks arrive on the model's background
 * thread. destory stops the model's HTTP request.
 */
package com.gallelia.ddy.ui.measure.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.ui.login.model.LoginActivityModel;
import com.gallelia.ddy.ui.measure.bean.NetworkCheckRequestInfo;
import com.gallelia.ddy.ui.measure.contract.MeasureContract;
import com.gallelia.ddy.ui.measure.model.MeasureModel;

public class MeasurePresenter implements MeasureContract.IPresenter
{
    public MeasureContract.IView mIView;
    public MeasureModel          mModel;


    public MeasurePresenter(MeasureContract.IView iView)
    {
        mIView = iView;
        mModel = new MeasureModel();
    }

    @Override
    public void postNetworkCheck(NetworkCheckRequestInfo reportRequestInfo)
    {
        IUIDataListener iuiDataListener = new IUIDataListener()
        {

            @Override
            public void uiDataSuccess(Object o)
            {
                // Only a non-null result with code 1 counts as success; a null result or any other
                // code is logged as a failure.
                BaseResultWrapper resultWrapper = (BaseResultWrapper) o;
                if(resultWrapper!=null&&resultWrapper.code==1){
                    CLog.d("NetworkCheck", "网络检测上传成功！");
                }else {
                    CLog.d("NetworkCheck", "网络检测上传失败");
                    if (resultWrapper != null) {
                        TextUtils.isEmpty(resultWrapper.msg);
                    }
                }

            }

            @Override
            public void uiDataError(Exception e)
            {
                // Errors are only logged and the view is not notified.
                CLog.d(LoginActivityModel.class.getSimpleName(), "网络检测上传失败！");
            }
        };
        mModel.postNetworkCheck(reportRequestInfo,iuiDataListener);
    }
    @Override
    public void checkTelNet(String host,MeasureContract.IModel.ImListener imListener)
    {
        mModel.checkTelNet(host,imListener);
    }


    @Override
    public void destory()
    {
        if (mModel != null)
            mModel.destory();
    }

    @Override
    public void start()
    {

    }

}
