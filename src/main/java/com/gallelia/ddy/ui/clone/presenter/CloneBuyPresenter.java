/*
 * Fetches the clone plan list once when start runs and hands it to the view with one blank
 * ClonePlanResponse placed first. A failed reply shows a toast only when the server sent a
 * message, and a request error is only logged.
 */
package com.gallelia.ddy.ui.clone.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.ui.clone.bean.response.ClonePlanResponse;
import com.gallelia.ddy.ui.clone.contract.CloneBuyContract;
import com.gallelia.ddy.ui.clone.model.CloneModel;

import java.util.ArrayList;
import java.util.List;

public class CloneBuyPresenter implements CloneBuyContract.IPresenter {
    private CloneBuyContract.IView iView;
    private CloneModel cloneModel;

    public CloneBuyPresenter(CloneBuyContract.IView iView) {
        this.iView = iView;
        cloneModel = new CloneModel();
    }

    @Override
    public void start() {
        getPlanList();
    }

    @Override
    public void destory() {

    }

    private void getPlanList() {
        cloneModel.requestClonePlan(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<List<ClonePlanResponse>> baseResultWrapper = (BaseResultWrapper<List<ClonePlanResponse>>) o;
                if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                    // A null data list becomes an empty one so the blank entry can still be
                    // inserted. With no plans, the view receives a list holding only that entry.
                    if (baseResultWrapper.data == null) {
                        baseResultWrapper.data = new ArrayList<>();
                    }
                    ClonePlanResponse response = new ClonePlanResponse();
                    // Index 0 puts the blank entry ahead of every plan returned by the server.
                    baseResultWrapper.data.add(0, response);
                    iView.setClonePlan(baseResultWrapper.data);
                } else {
                    if (baseResultWrapper != null && !TextUtils.isEmpty(baseResultWrapper.msg)) {
                        ToastUtils.showLong(baseResultWrapper.msg);
                    }
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.d(CloneBuyPresenter.class.getSimpleName(), "requestClonePlan error: " + e.getMessage());
            }
        });
    }
}
