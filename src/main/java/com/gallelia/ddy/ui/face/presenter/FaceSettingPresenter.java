/*
 * Forwards face-verification requests (fetch info, enable, disable, delete) from a view to a
 * FaceModel and turns each asynchronous reply into a view update or a toast. Each request passes
 * its own anonymous IUIDataListener. A reply counts as a success only when the wrapper is non-null
 * and its code is 1. A failed reply shows the server's msg, or a fixed fallback message when msg
 * is empty. Enable and disable always report a boolean to the view, even on failure, while fetch
 * and delete only toast when they fail, so the view gets no callback then. destory releases the
 * model, and start does nothing.
 */
package com.gallelia.ddy.ui.face.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.ui.face.bean.response.FaceInfoResponse;
import com.gallelia.ddy.ui.face.contract.FaceContract;
import com.gallelia.ddy.ui.face.model.FaceModel;

/**
 * @filename: FaceSettingPresenter
 * @introduction: 获取\开启\关闭\删除人脸验证的Presenter
 */
public class FaceSettingPresenter implements FaceContract.IPresenter{

    private static final String TAG = "FaceSettingPresenter";

    /**
     * Created in the constructor and owned by this presenter; it is released in destory.
     */
    private FaceModel faceModel;
    private FaceContract.IView iView;

    public FaceSettingPresenter(FaceContract.IView iView) {
        faceModel = new FaceModel();
        this.iView = iView;
    }

    @Override
    public void getFaceInfo() {
        faceModel.getFaceInfo(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper wrapper = (BaseResultWrapper) o;
                // A null wrapper or any code other than 1 is a failure. For example, code 0 with
                // msg "x" toasts "x", while code 0 with an empty msg toasts the fallback text.
                if (wrapper == null || wrapper.code != 1) {
                    String err = wrapper != null && !TextUtils.isEmpty(wrapper.msg) ? wrapper.msg : "人脸验证信息获取失败，请重试";
                    ToastUtils.showLong(err);
                    return;
                }
                // The cast assumes the data for this request is a FaceInfoResponse; any other type
                // would throw ClassCastException here.
                iView.setFaceInfo((FaceInfoResponse) wrapper.data);
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.e(TAG,"getFaceInfo Exception: "+e.getMessage());
                ToastUtils.showLong("人脸验证信息获取失败，请重试");
            }
        });
    }

    @Override
    public void enableFace() {
        faceModel.enableFace(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper wrapper = (BaseResultWrapper) o;
                if (wrapper == null || wrapper.code != 1) {
                    String err = wrapper != null && !TextUtils.isEmpty(wrapper.msg) ? wrapper.msg : "人脸验证开启失败，请重试";
                    ToastUtils.showLong(err);
                    // Both the rejection path and the exception path report false, so the view
                    // learns the outcome in every case.
                    iView.enableFaceResult(false);
                    return;
                }
                iView.enableFaceResult(true);
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.e(TAG,"enableFace Exception: "+e.getMessage());
                ToastUtils.showLong("人脸验证开启失败，请重试");
                iView.enableFaceResult(false);
            }
        });
    }

    @Override
    public void disableFace(String verifyId) {
        // verifyId is passed to the model unchanged.
        faceModel.disableFace(verifyId,new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper wrapper = (BaseResultWrapper) o;
                if (wrapper == null || wrapper.code != 1) {
                    String err = wrapper != null && !TextUtils.isEmpty(wrapper.msg) ? wrapper.msg : "人脸验证关闭失败，请重试";
                    ToastUtils.showLong(err);
                    iView.disableFaceResult(false);
                    return;
                }
                iView.disableFaceResult(true);
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.e(TAG,"disableFace Exception: "+e.getMessage());
                ToastUtils.showLong("人脸验证关闭失败，请重试");
                iView.disableFaceResult(false);
            }
        });
    }

    @Override
    public void deleteFace(String verifyId) {
        faceModel.deleteFace(verifyId,new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper wrapper = (BaseResultWrapper) o;
                if (wrapper == null || wrapper.code != 1) {
                    String err = wrapper != null && !TextUtils.isEmpty(wrapper.msg) ? wrapper.msg : "人脸信息删除失败，请重试";
                    ToastUtils.showLong(err);
                    // On a delete failure the view gets no callback; only the toast is shown.
                    return;
                }
                iView.deleteFaceResult();
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.e(TAG,"deleteFace Exception: "+e.getMessage());
                ToastUtils.showLong("人脸信息删除失败，请重试");
            }
        });

    }

    /**
     * Does nothing, so the first fetch must be started by calling getFaceInfo directly.
     */
    @Override
    public void start() {

    }

    @Override
    public void destory() {
        faceModel.destory();
    }
}
