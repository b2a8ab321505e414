/*
 * Sends every face verification request, plus the image captcha and SMS steps used before
 * disabling or deleting. Each of the nine request methods creates its own ActivityHttpHelper,
 * typed to its response, on first use. It then builds a request object and passes both to send,
 * which sets the caller's listener and posts the fields as a map with the shared timeout. The
 * ImgId from getImgUrl goes to inputFace or compareFace once the photo is uploaded to ImgUrl
 * through uploadOutputStream. The CodeId from getImgCode goes to sendSMSVerifyCode, and the SMS
 * code it produces goes to disableFace or deleteFace. destory stops every helper and the pending
 * upload.
 */
package com.gallelia.ddy.ui.face.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.helper.OkHttpClientMethod;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.face.bean.response.CompareFaceResponse;
import com.gallelia.ddy.ui.face.bean.response.FaceInfoResponse;
import com.gallelia.ddy.ui.face.bean.response.GetImgCodeResponse;
import com.gallelia.ddy.ui.face.bean.response.GetImgUrlResponse;
import com.gallelia.ddy.ui.face.bean.response.InputFaceResponse;

import java.io.ByteArrayOutputStream;

import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;

/**
 * 刷脸相关接口：取上传地址、上传图片、录入/对比人脸，人脸信息查询、开启/关闭/删除，图片验证码与短信验证码
 */
public class FaceModel {

    /**
     * One helper per endpoint, reused for later calls to that endpoint; send replaces its listener
     * on each call, so results go to whoever called most recently.
     */
    private ActivityHttpHelper<BaseResultWrapper<GetImgUrlResponse>> imgUrlHelper;
    private ActivityHttpHelper<BaseResultWrapper<InputFaceResponse>> inputFaceHelper;
    private ActivityHttpHelper<BaseResultWrapper<CompareFaceResponse>> compareFaceHelper;
    private ActivityHttpHelper<BaseResultWrapper<FaceInfoResponse>> faceInfoHelper;
    /**
     * Enable, disable and delete share the Object payload type but keep separate helpers, so
     * stopping or retargeting one leaves the others untouched.
     */
    private ActivityHttpHelper<BaseResultWrapper<Object>> enableHelper;
    private ActivityHttpHelper<BaseResultWrapper<Object>> disableHelper;
    private ActivityHttpHelper<BaseResultWrapper<Object>> deleteHelper;
    private ActivityHttpHelper<BaseResultWrapper<GetImgCodeResponse>> imgCodeHelper;
    private ActivityHttpHelper<BaseResultWrapper<String>> smsHelper;

    /**
     * 图片上传任务，destory时取消
     */
    private Disposable uploadDisposable;

    /**
     * 获取人脸图片上传地址
     *
     * @param compareType 0录入 1对比(登录) 2其他验证
     * @param userToken   用户令牌（登录验证时为登录返回的令牌）
     */
    public void getImgUrl(int compareType, String userToken, IUIDataListener listener) {
        // Any exception here is printed and swallowed, and the catch does not notify the listener,
        // so the caller gets no callback from this path.
        try {
            if (imgUrlHelper == null) {
                imgUrlHelper = new ActivityHttpHelper<>(new TypeToken<BaseResultWrapper<GetImgUrlResponse>>() {
                });
            }
            // fill keeps the default UserToken when userToken is null and substitutes it
            // otherwise, such as a token returned by face login.
            ImgUrlRequest request = fill(new ImgUrlRequest(), userToken);
            request.CompareType = compareType;
            send(imgUrlHelper, new HttpConstants().FACE_VERIFY_GET_IMGURL, request, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把图片数据上传到getImgUrl返回的地址
     */
    public void uploadOutputStream(String url, ByteArrayOutputStream outputStream, MediaType mediaType, OkHttpClientMethod.ProgressCallBack callBack) {
        try {
            // Keeps the Disposable so destory can cancel an upload still running; a second call
            // overwrites it, so only the latest upload stays cancellable.
            uploadDisposable = OkHttpClientMethod.getInstance().uploadOutputStream(url, outputStream, mediaType, callBack);
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the request methods, an upload failure is reported to the callback, unless
            // the callback is null.
            if (callBack != null) {
                callBack.onFailure(e);
            }
        }
    }

    /**
     * 录入人脸
     */
    public void inputFace(String imgId, int compareType, String userToken, IUIDataListener listener) {
        try {
            if (inputFaceHelper == null) {
                inputFaceHelper = new ActivityHttpHelper<>(new TypeToken<BaseResultWrapper<InputFaceResponse>>() {
                });
            }
            // imgId is the ImgId from getImgUrl's response, used once the image has been uploaded
            // to the matching ImgUrl.
            InputFaceRequest request = fill(new InputFaceRequest(), userToken);
            request.ImgId = imgId;
            request.CompareType = compareType;
            send(inputFaceHelper, new HttpConstants().FACE_VERIFY_INPUT_FACE, request, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 人脸对比
     */
    public void compareFace(String imgId, String userToken, IUIDataListener listener) {
        try {
            if (compareFaceHelper == null) {
                compareFaceHelper = new ActivityHttpHelper<>(new TypeToken<BaseResultWrapper<CompareFaceResponse>>() {
                });
            }
            // No CompareType is sent here, unlike getImgUrl and inputFace.
            CompareFaceRequest request = fill(new CompareFaceRequest(), userToken);
            request.ImgId = imgId;
            send(compareFaceHelper, new HttpConstants().FACE_VERIFY_COMPARE, request, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询人脸信息
     */
    public void getFaceInfo(IUIDataListener listener) {
        try {
            if (faceInfoHelper == null) {
                faceInfoHelper = new ActivityHttpHelper<>(new TypeToken<BaseResultWrapper<FaceInfoResponse>>() {
                });
            }
            // A bare BaseRequestValueInfo goes out, so only the fields it is created with are sent
            // and no token override is possible.
            send(faceInfoHelper, new HttpConstants().FACE_VERIFY_FACE_INFO, new BaseRequestValueInfo(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启人脸验证
     */
    public void enableFace(IUIDataListener listener) {
        try {
            if (enableHelper == null) {
                enableHelper = new ActivityHttpHelper<>(new TypeToken<BaseResultWrapper<Object>>() {
                });
            }
            send(enableHelper, new HttpConstants().FACE_VERIFY_ENABLE_VERIFY, new BaseRequestValueInfo(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭人脸验证
     *
     * @param smsCode 短信验证码
     */
    public void disableFace(String smsCode, IUIDataListener listener) {
        try {
            if (disableHelper == null) {
                disableHelper = new ActivityHttpHelper<>(new TypeToken<BaseResultWrapper<Object>>() {
                });
            }
            // SmsCodeRequest is not passed through fill, so the default token is always used.
            SmsCodeRequest request = new SmsCodeRequest();
            request.SMSVerifyCode = smsCode;
            send(disableHelper, new HttpConstants().FACE_VERIFY_DISABLE_VERIFY, request, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除人脸信息
     *
     * @param smsCode 短信验证码
     */
    public void deleteFace(String smsCode, IUIDataListener listener) {
        try {
            if (deleteHelper == null) {
                deleteHelper = new ActivityHttpHelper<>(new TypeToken<BaseResultWrapper<Object>>() {
                });
            }
            SmsCodeRequest request = new SmsCodeRequest();
            request.SMSVerifyCode = smsCode;
            send(deleteHelper, new HttpConstants().FACE_VERIFY_DEL_FACE_DATA, request, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取图片验证码
     *
     * @param opType 4删除人脸 5关闭人脸验证
     */
    public void getImgCode(int opType, IUIDataListener listener) {
        try {
            if (imgCodeHelper == null) {
                imgCodeHelper = new ActivityHttpHelper<>(new TypeToken<BaseResultWrapper<GetImgCodeResponse>>() {
                });
            }
            ImgCodeRequest request = new ImgCodeRequest();
            request.OpType = opType;
            send(imgCodeHelper, new HttpConstants().APP_GET_VERIFY_IMG, request, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送短信验证码（到绑定手机）
     *
     * @param codeId  图片验证码id
     * @param imgCode 输入的图片验证码
     * @param opType  4删除人脸 5关闭人脸验证
     */
    public void sendSMSVerifyCode(String codeId, String imgCode, int opType, IUIDataListener listener) {
        try {
            if (smsHelper == null) {
                smsHelper = new ActivityHttpHelper<>(new TypeToken<BaseResultWrapper<String>>() {
                });
            }
            // codeId comes from GetImgCodeResponse and imgCode is what the user typed; the reply
            // payload is parsed as a plain String.
            SendSmsRequest request = new SendSmsRequest();
            request.CodeId = codeId;
            request.ImgVerifyCode = imgCode;
            request.OpType = opType;
            send(smsHelper, new HttpConstants().FACE_VERIFY_SEND_SMS_CODE, request, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops only helpers that were created, since stop skips null ones, and disposes the upload
     * only while it is still active. Fields are not cleared, so a later call reuses the stopped
     * helper.
     */
    public void destory() {
        stop(imgUrlHelper);
        stop(inputFaceHelper);
        stop(compareFaceHelper);
        stop(faceInfoHelper);
        stop(enableHelper);
        stop(disableHelper);
        stop(deleteHelper);
        stop(imgCodeHelper);
        stop(smsHelper);
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
        }
    }

    /**
     * 请求对象创建时已带上登录用户的UCID与UserToken；刷脸登录时用登录接口返回的令牌替换
     */
    private <T extends BaseRequestValueInfo> T fill(T request, String userToken) {
        // Null keeps the token set when the object was created; any non-null value, including an
        // empty string, replaces it.
        if (userToken != null) {
            request.UserToken = userToken;
        }
        return request;
    }

    /**
     * The listener is set before posting so this request's result reaches the current caller;
     * BaseHttpRequest.toMapPrames turns the request object into the POST parameters.
     */
    private void send(ActivityHttpHelper<?> helper, String url, BaseRequestValueInfo request, IUIDataListener listener) throws Exception {
        helper.UpdateUIDataListener(listener);
        helper.sendPostRequest(url, new BaseHttpRequest().toMapPrames(request), MyValues.getInstance().getPostTimeOut());
    }

    /**
     * The null check covers helpers whose endpoint was never called.
     */
    private void stop(ActivityHttpHelper<?> helper) {
        if (helper != null) {
            helper.stopRequest();
        }
    }

    /**
     * 取图片上传地址请求
     */
    public static class ImgUrlRequest extends BaseRequestValueInfo {
        public int CompareType;//0录入 1对比 2其他验证
    }

    /**
     * 录入人脸请求
     */
    public static class InputFaceRequest extends BaseRequestValueInfo {
        public String ImgId;//图片id
        public int CompareType;//0录入 1对比 2其他验证
    }

    /**
     * 人脸对比请求
     */
    public static class CompareFaceRequest extends BaseRequestValueInfo {
        public String ImgId;//图片id
    }

    /**
     * 关闭人脸验证/删除人脸信息请求
     */
    public static class SmsCodeRequest extends BaseRequestValueInfo {
        public String SMSVerifyCode;//短信验证码
    }

    /**
     * 图片验证码请求
     */
    public static class ImgCodeRequest extends BaseRequestValueInfo {
        public int OpType;//操作类型 4删除人脸 5关闭人脸验证
    }

    /**
     * 发送短信验证码请求
     */
    public static class SendSmsRequest extends BaseRequestValueInfo {
        public String CodeId;//图片验证码id
        public String ImgVerifyCode;//图片验证码
        public int OpType;//操作类型 4删除人脸 5关闭人脸验证
    }
}
