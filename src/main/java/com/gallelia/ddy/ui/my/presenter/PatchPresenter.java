/*
 * Routes patch requests to two models. patchCode goes to PatchModel and its result to setPatch,
 * while patchOrder goes to PatchDeviceModel and its result to setOrder. Each callback forwards the
 * model's List<PatchResponse> unchanged, and destory releases both models.
 */
package com.gallelia.ddy.ui.my.presenter;

import com.gallelia.ddy.ui.my.bean.response.PatchResponse;
import com.gallelia.ddy.ui.my.contract.PatchContract;
import com.gallelia.ddy.ui.my.contract.PatchDeviceContract;
import com.gallelia.ddy.ui.my.model.PatchDeviceModel;
import com.gallelia.ddy.ui.my.model.PatchModel;

import java.util.List;

public class PatchPresenter implements PatchContract.IPresenter {

    private PatchContract.IView iView;
    private PatchModel mModel;
    private PatchDeviceModel mDeviceModel;

    public PatchPresenter(PatchContract.IView iView){
        this.iView = iView;
        mModel = new PatchModel();
        mDeviceModel = new PatchDeviceModel();
    }

    @Override
    public void patchCode(List<String> codes) {
        // A new listener per call; the codes list reaches the model as given.
        mModel.patchCode(codes, new PatchContract.iModel.ModelListener() {
            @Override
            public void completed(List<PatchResponse> object) {
                iView.setPatch(object);
            }
        });
    }

    @Override
    public void patchOrder(List<Long> orderIds) {
        // The order patch goes through PatchDeviceModel, so its listener is the
        // PatchDeviceContract type rather than PatchContract's.
        mDeviceModel.patchOrder(orderIds, new PatchDeviceContract.iModel.ModelListener() {
            @Override
            public void completed(List<PatchResponse> object) {
                iView.setOrder(object);
            }
        });
    }

    @Override
    public void destory() {
        // Both models are created in the constructor and released together here.
        mModel.destory();
        mDeviceModel.destory();
    }
}
