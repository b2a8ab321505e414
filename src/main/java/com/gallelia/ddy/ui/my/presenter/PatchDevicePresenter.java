/*
 * Presenter for a device patch screen that uses two models: PatchDeviceModel for patch requests
 * and YSJIndextViewModel for loading orders. pushPatch and patchOrder hand their arguments to
 * PatchDeviceModel. Both forward the List<PatchResponse> the model completes with straight to
 * setPatchStatus, so they report through the same view method. getList requests orders with the
 * arguments 2 and -1L and passes them to setList on a code-1 result. destory releases both models.
 */
package com.gallelia.ddy.ui.my.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddysdk.order.base.bean.OrderlistResponeInfo;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.my.bean.response.PatchResponse;
import com.gallelia.ddy.ui.my.contract.PatchDeviceContract;
import com.gallelia.ddy.ui.my.model.PatchDeviceModel;
import com.gallelia.ddy.ui.ysj.model.YSJIndextViewModel;

import java.util.ArrayList;
import java.util.List;

public class PatchDevicePresenter implements PatchDeviceContract.IPresenter {

    private PatchDeviceContract.IView iView;
    private PatchDeviceModel mModel;
    private YSJIndextViewModel mDeviceModel;

    public PatchDevicePresenter(PatchDeviceContract.IView iView){
        this.iView = iView;
        mModel = new PatchDeviceModel();
        mDeviceModel = new YSJIndextViewModel();
    }

    @Override
    public void pushPatch(List<String> codes, List<Long> orderIds) {
        // Codes and order ids go to the model as given; whatever list the model completes with
        // reaches the view unprocessed.
        mModel.pushPatch(codes, orderIds, new PatchDeviceContract.iModel.ModelListener() {
            @Override
            public void completed(List<PatchResponse> object) {
                iView.setPatchStatus(object);
            }
        });
    }

    @Override
    public void patchOrder(List<Long> orderIds) {
        // Reports through the same setPatchStatus as pushPatch, so the callback alone does not
        // show which request produced a result.
        mModel.patchOrder(orderIds, new PatchDeviceContract.iModel.ModelListener() {
            @Override
            public void completed(List<PatchResponse> object) {
                iView.setPatchStatus(object);
            }
        });
    }

    @Override
    public void getList() {
        // On success with null data the list is left as it is. A failure closes the loading dialog
        // and shows a toast when a message is present.
        mDeviceModel.sendGetRequest(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper baseResultWrapper = (BaseResultWrapper) o;
                if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                    if (null != baseResultWrapper.data) {
                        // The data is read as OrderlistResponeInfo and only its order list is
                        // handed to the view.
                        ArrayList<OrderInfoRespone> dataList = ((OrderlistResponeInfo) (baseResultWrapper.data)).getOrderList();
                        iView.setList(dataList);
                    }
                } else {
                    CommSmallLoadingDialog.dismissDialog();
                    if (null != baseResultWrapper && !TextUtils.isEmpty(baseResultWrapper.msg)) {
                        ToastUtils.showLong(baseResultWrapper.msg);
                    }
                }
            }

            @Override
            public void uiDataError(Exception e) {
                // Transport errors are printed and close the loading dialog. The view gets no callback.
                e.printStackTrace();
                CommSmallLoadingDialog.dismissDialog();
            }
        }, 2, -1L);
    }

    @Override
    public void destory() {
        // Both models are released, since this presenter created and owns both.
        mModel.destory();
        mDeviceModel.destory();
    }
}
