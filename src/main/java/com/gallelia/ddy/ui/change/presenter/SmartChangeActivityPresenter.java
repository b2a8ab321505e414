/*
 * Submits a device-change request through the model and maps the server's answer onto the view. An
 * outer wrapper code of 1 means the call went through, and the inner response then decides the
 * outcome. A missing payload means the change succeeded. A present payload carries an inner Code
 * that selects a remind dialog, removal of unsupported orders, or a toast.
 */
package com.gallelia.ddy.ui.change.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.ui.change.bean.request.MindChangeDeviceRequest;
import com.gallelia.ddy.ui.change.bean.response.MindChangeDeviceAppResponse;
import com.gallelia.ddy.ui.change.contract.SmartChangeActivityContract;
import com.gallelia.ddy.ui.change.model.SmartChangeActivityModel;

public class SmartChangeActivityPresenter implements SmartChangeActivityContract.IPresenter {

    private SmartChangeActivityContract.IView iView;

    private final SmartChangeActivityModel model;

    public SmartChangeActivityPresenter(SmartChangeActivityContract.IView iIView) {
        this.iView = iIView;

        model = new SmartChangeActivityModel();

    }

    @Override
    public void start() {

    }

    @Override
    public void destory() {

    }

    @Override
    public void mindChangeDevice(final MindChangeDeviceRequest request) {
        model.mindChangeDevice(request, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<MindChangeDeviceAppResponse> obj = (BaseResultWrapper<MindChangeDeviceAppResponse>) o;
                if (null != obj && obj.code == 1) {
                    MindChangeDeviceAppResponse data = obj.data;
                    if(null != data){
                        if(201 == data.Code || 202 == data.Code){
                            // The ternary binds around the whole concatenation. An empty Msg
                            // yields "" with no suffix. A Msg of "a\\nb" has its literal
                            // backslash-n turned into a real line break and gets the support line
                            // appended, giving "a", "b" and the notice on three lines.
                            String msg = TextUtils.isEmpty(data.Msg) ?"":data.Msg.replace("\\n","\n") + "\n可先联系在线客服反馈";
                            iView.showRemindDialog(msg);
                        }else if(212 == data.Code){
                            //移除不支持换机的设备
                            iView.removeNoSupportOrders(request,data.OrderId);
                        }else if(!TextUtils.isEmpty(data.Msg)){
                            ToastUtils.showLong(data.Msg);
                        }
                    }else{
                        // Only a successful wrapper with no payload counts as a completed change.
                        iView.changeSuccess();
                    }
                } else {
                    if (null != obj && !TextUtils.isEmpty(obj.msg))
                        ToastUtils.showLong(obj.msg);
                }
            }

            @Override
            public void uiDataError(Exception exception) {
                // Request errors are printed and the user is shown a short notice.
                exception.printStackTrace();
                ToastUtils.showLong("网络异常，请稍后重试");
            }
        });
    }
}
