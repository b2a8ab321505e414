/*
 * Runs a face image through a two-stage server exchange and reports the outcome through CallBack.
 * Both inputFace and compareFace first call uploadFaceImage, which asks the model for an upload
 * URL and image id and sends the image bytes to that URL. It then hands the id to the second
 * stage, which registers the face for inputFace or compares it for compareFace. Result wrappers
 * with code 1 count as success; other codes become httpFailure when a message is present, and
 * failure otherwise. After stop() is called, upload outcomes and second-stage results are dropped
 * without reaching the callback.
 */
package com.gallelia.ddy.ui.face;

import android.text.TextUtils;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.OkHttpClientMethod;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.ui.face.bean.response.CompareFaceResponse;
import com.gallelia.ddy.ui.face.bean.response.GetImgUrlResponse;
import com.gallelia.ddy.ui.face.bean.response.InputFaceResponse;
import com.gallelia.ddy.ui.face.model.FaceModel;

import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;

class FaceApi {
    private static final String TAG = "FaceApi";
    private FaceModel faceModel;
    /**
     * Set only by stop() and never cleared, so an instance stays silenced once it is stopped.
     */
    private boolean isStopped;

    public FaceApi() {
        faceModel = new FaceModel();
    }

    public void inputFace(int compareType, final ByteArrayOutputStream outputStream, final String orderKey, final CallBack callBack) {
        uploadCallBack uploadCallBack = new uploadCallBack() {
            @Override
            public void success(GetImgUrlResponse response) {
                // ImgId comes from the getImgUrl response, which uploadFaceImage passes on only
                // after the upload reported a response.
                faceModel.inputFace(response.ImgId, compareType, orderKey, new IUIDataListener() {
                    @Override
                    public void uiDataSuccess(Object object) {
                        if (isStopped) {
                            return;
                        }
                        BaseResultWrapper<InputFaceResponse> result = (BaseResultWrapper<InputFaceResponse>) object;
                        if (result != null && result.code == 1) {
                            // A successful call with HasFace false is still reported as failure
                            // with the fixed message "noFace", and success carries no response
                            // object.
                            if (result.data.HasFace) {
                                callBack.success(null);
                            } else {
                                callBack.failure("noFace");
                            }
                        } else {
                            // Server errors that carry a message go to httpFailure with the
                            // server's code and text; a null wrapper or an empty message falls
                            // back to failure.
                            if (result != null && !TextUtils.isEmpty(result.msg)) {
                                callBack.httpFailure(result.code, result.msg);
                            } else {
                                callBack.failure("inputFace error");
                            }
                            CLog.e(TAG, "inputFace error: " + "inputFace error");
                        }
                    }

                    @Override
                    public void uiDataError(Exception e) {
                        if (isStopped) {
                            return;
                        }
                        CLog.e(TAG, "inputFace Exception: " + e.getMessage());
                        callBack.failure("inputFace error");
                    }
                });
            }

            @Override
            public void failure(String message) {
                if (callBack != null) {
                    callBack.failure(message);
                }
            }
        };
        uploadFaceImage(compareType, outputStream, orderKey, uploadCallBack);
    }

    public void compareFace(final int compareType, final ByteArrayOutputStream outputStream, final String orderKey, final CallBack callBack) {
        uploadCallBack uploadCallBack = new uploadCallBack() {
            @Override
            public void success(GetImgUrlResponse response) {
                // Unlike registration, the compare request is sent without compareType; here that
                // value only reaches the getImgUrl request.
                faceModel.compareFace(response.ImgId, orderKey, new IUIDataListener() {
                    @Override
                    public void uiDataSuccess(Object object) {
                        if (isStopped) {
                            return;
                        }
                        BaseResultWrapper<CompareFaceResponse> result = (BaseResultWrapper<CompareFaceResponse>) object;
                        if (result != null && result.code == 1) {
                            // Only a matching face yields success, which passes the whole
                            // CompareFaceResponse; a non-match becomes failure with "noMatch".
                            if (result.data.IsSame) {
                                callBack.success(result.data);
                            } else {
                                callBack.failure("noMatch");
                            }
                        } else {
                            if (result != null && !TextUtils.isEmpty(result.msg)) {
                                callBack.httpFailure(result.code, result.msg);
                            } else {
                                callBack.failure("compareFace error");
                            }
                            CLog.e(TAG, "compareFace error: " + "compareFace error");

                        }
                    }

                    @Override
                    public void uiDataError(Exception e) {
                        if (isStopped) {
                            return;
                        }
                        CLog.e(TAG, "compareFace Exception: " + e.getMessage());
                        callBack.failure("compareFace error");
                    }
                });
            }

            @Override
            public void failure(String message) {
                if (callBack != null) {
                    callBack.failure(message);
                }
            }
        };
        uploadFaceImage(compareType, outputStream, orderKey, uploadCallBack);
    }

    private void uploadFaceImage(int compareType, final ByteArrayOutputStream outputStream, final String orderKey, final uploadCallBack callBack) {
        // First stage: the model returns both the upload URL and the image id, and the whole
        // response object is forwarded to the caller once the upload succeeds.
        faceModel.getImgUrl(compareType, orderKey, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object object) {
                final BaseResultWrapper<GetImgUrlResponse> result = (BaseResultWrapper<GetImgUrlResponse>) object;
                if (result != null && result.code == 1) {
                    // Progress updates are ignored; only the final failure or response is acted
                    // on.
                    faceModel.uploadOutputStream(result.data.ImgUrl, outputStream, null, new OkHttpClientMethod.ProgressCallBack() {
                        @Override
                        public void onProgress(Disposable disposable, long completed, long total) {

                        }

                        @Override
                        public void onFailure(Exception e) {
                            if (isStopped) {
                                return;
                            }
                            CLog.e(TAG, "uploadOutputStream Exception: " + e.getMessage());
                            callBack.failure("uploadOutputStream error");
                        }

                        @Override
                        public void onResponse() {
                            if (isStopped) {
                                return;
                            }
                            callBack.success(result.data);
                        }
                    });
                } else {
                    // When the URL request fails, the server's message is preferred, and
                    // "getImgUrl error" is used when none is available.
                    String msg;
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        msg = result.msg;
                    } else {
                        msg = "getImgUrl error";
                    }
                    CLog.e(TAG, "uploadFaceImage getImgUrl error: " + msg);
                    callBack.failure(msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.e(TAG, "uploadFaceImage getImgUrl Exception: " + e.getMessage());
                callBack.failure("getImgUrl error");
            }
        });
    }

    /**
     * 1比1人脸识别接口
     */
    public interface CallBack {
        /**
         * 1比1人脸识别成功
         *
         * @param response 人脸识别返回
         */
        void success(CompareFaceResponse response);

        /**
         * 1比1人脸识别失败后，http返回状态
         *
         * @param httpCode http返回状态
         * @param httpMsg  http返回描述
         */
        void httpFailure(int httpCode, String httpMsg);

        void failure(String message);
    }

    /**
     * Internal bridge between the upload stage and the second stage; each public method supplies
     * its own implementation.
     */
    private interface uploadCallBack {
        void success(GetImgUrlResponse response);

        void failure(String message);
    }

    /**
     * Only raises the flag. Requests already in flight are not cancelled; the upload and
     * second-stage callbacks simply return early once they see it.
     */
    public void stop() {
        isStopped = true;
    }
}
