/*
 * Sends a picked image to a cloud device in one of two ways. qrcode passes decoded QR text to the
 * orders currently held by OrderManager. pushFile uploads the local file through UploadHelper and
 * attaches the order id as a JSON attribute. Neither method returns anything; outcomes only appear
 * as logs and toasts from the callbacks.
 */
package com.gallelia.ddy.ui.camera.presenter;

import com.google.gson.Gson;
import com.zalrezo.ddy.base.util.FileUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddysdk.ddyobs.ObsContract;
import com.zalrezo.ddysdk.ddyobs.UploadHelper;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandContract;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper;
import com.gallelia.ddy.manager.OrderManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 云手机请求图片时: 识别出的二维码内容交给云手机,否则把图片上传给该设备
 */
public class CameraImageSelectionPresenter {

    private static final String TAG = "pushPhoto";

    /**
     * 二维码识别结果发给当前设备
     */
    public void qrcode(String result) {
        // Targets whatever orders OrderManager.getInstance().orderInfos holds at call time; only
        // failure is shown to the user, with the SDK message appended.
        DdyDeviceCommandHelper.getInstance().qrcode(OrderManager.getInstance().orderInfos, result, new DdyDeviceCommandContract.Callback<String>() {
            @Override
            public void success(String s) {
                CLog.i(TAG, "qrcode success");
            }

            @Override
            public void failuer(DdyDeviceErrorConstants ddyDeviceErrorConstants, String s) {
                ToastUtils.showLong("发送二维码失败" + s);
            }
        });
    }

    /**
     * 图片上传到用户的云存储,文件属性中带上设备订单号
     *
     * @param ucid     用户ID
     * @param filePath 本地文件路径
     * @param orderId  设备订单ID
     */
    public void pushFile(String ucid, String filePath, long orderId) {
        // Existence is checked first, so the MD5, name and length reads below never run on a
        // missing path; the user sees a toast instead.
        if (!FileUtils.isFileExists(filePath)) {
            ToastUtils.showLong("文件不存在");
            return;
        }
        // LinkedHashMap keeps insertion order in the JSON; for orderId 123, the attribute string
        // becomes {"order_id":123}.
        Map<String, Object> attribute = new LinkedHashMap<>();
        attribute.put("order_id", orderId);
        // The whole file is hashed on the calling thread before the upload is requested, and the
        // upload callbacks receive the hash back as md5.
        String fileMd5 = FileUtils.getFileMD5ToString(filePath);
        UploadHelper.getInstance().requestFileUpload(ucid, fileMd5, FileUtils.getFileName(filePath), filePath,
                FileUtils.getFileLength(filePath), new Gson().toJson(attribute), false, null, new ObsContract.UploadCallback<String>() {
                    @Override
                    public void onSuccess(String md5, String data) {
                        // orderId comes from the method parameter, which the anonymous callback
                        // can read because it is never reassigned.
                        CLog.i(TAG, "pushFile success " + orderId + " " + data);
                    }

                    @Override
                    public void onFail(String md5, int code, String msg) {
                        CLog.e(TAG, "pushFile fail " + code + " " + msg);
                        // Only upload failure shows a toast; success and cancel are only logged.
                        ToastUtils.showLong("发送图片失败");
                    }

                    @Override
                    public void onCancel(String md5) {
                        CLog.i(TAG, "pushFile cancel");
                    }
                });
    }
}
