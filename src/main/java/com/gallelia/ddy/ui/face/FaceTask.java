/*
 * Runs one face-check attempt on a worker thread. It turns one camera preview frame into a JPEG
 * and sends it to FaceApi: compareFace for login, inputFace for any other verifyType. It then
 * blocks in p() until a callback or cancel() calls v(). The callbacks write the shared result,
 * httpCode and compareFaceResponse fields, and the getters should be read only after the thread
 * has terminated. A first round with retryTimes 0 only sleeps, and a no-match round is padded so
 * that it lasts about WAIT_TIME milliseconds.
 */
package com.gallelia.ddy.ui.face;

import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.face.bean.response.CompareFaceResponse;

import java.io.ByteArrayOutputStream;

/**
 * 工作线程（运行任务）
 */
public class FaceTask extends Thread {
    private static final String TAG               = "FaceTask";
    // 结果标识
    public static final  int    RESULT_NO_MATCH   = 0;
    public static final  int    RESULT_FAILED     = 1;
    public static final  int    RESULT_SUCCESS    = 2;
    /**
     * 提交后的回调包含的 HTTP 代码
     */
    public static final  int    HTTP_CODE_29      = 29;
    // 重试的最大次数
    public static final  int    RETRY_MAX         = 5;
    // 每次刷脸的时长
    public static final  int    WAIT_TIME         = 4000;

    // 底层的视频数据
    private       byte[] mData;
    // 摄像头对象
    private       Camera mCamera;
    /**
     * Equal to Constants.FACE_OP_TYPE_LOGIN selects compareFace; any other value selects
     * inputFace.
     */
    private       int    verifyType;
    /**
     * Zero makes run() only sleep 3 s and send nothing; at RETRY_MAX or above, the closing padding
     * sleep is skipped.
     */
    private       int    retryTimes;// 第几次重试
    private       String userToken;
    // 查询结果
    private       int    result;
    // http标识码
    private       int    httpCode;
    // 刷脸查询对象
    private       FaceApi             api                  = new FaceApi();
    // 返回的数据对象
    private       CompareFaceResponse compareFaceResponse;
    // 回调是否已到达（或已取消）
    private       boolean             released;

    /**
     * Stores the frame reference as given; the JPEG encoding happens later, in run(), on the
     * worker thread.
     */
    public FaceTask(byte[] data, Camera camera, int verifyType, int retryTimes, String userToken) {
        mData = data;
        mCamera = camera;
        this.verifyType = verifyType;
        this.retryTimes = retryTimes;
        this.userToken = userToken;
    }

    /**
     * Holds RESULT_NO_MATCH until a callback changes it; callbacks may write it from another
     * thread, so read it after the task has terminated.
     */
    public int getResult() {
        return result;
    }

    public int getHttpCode() {
        return httpCode;
    }

    @Override
    public void run() {
        super.run();
        try {
            // Reset first, so a round that exits early (the wait-only round or an exception)
            // reports no match with code 0.
            result = RESULT_NO_MATCH;
            httpCode = 0;
            // 第一次只等待，不进行刷脸
            if (retryTimes == 0) {
                // The thread then ends with RESULT_NO_MATCH, and the caller counts it as a round
                // like any other.
                sleep(3000);
                return;
            }
            // The start time lets the end of run() pad the round out to WAIT_TIME.
            long start = System.currentTimeMillis();
            // 获取预览大小
            Camera.Parameters parameters = mCamera.getParameters();
            int imageFormat = parameters.getPreviewFormat();
            int w = parameters.getPreviewSize().width;
            int h = parameters.getPreviewSize().height;

            // 转为 JPEG 图片
            Rect rect = new Rect(0, 0, w, h);
            // The frame is decoded using the camera's current preview format and size, so the
            // bytes must match them; a format YuvImage does not accept throws, and the catch below
            // handles it.
            YuvImage img = new YuvImage(mData, imageFormat, w, h, null);
            ByteArrayOutputStream outputSteam = new ByteArrayOutputStream();
            img.compressToJpeg(rect, 100, outputSteam);
            mCamera.startPreview();
            // 调用刷脸接口
            FaceApi.CallBack callBack = new FaceApi.CallBack() {
                @Override
                public void success(CompareFaceResponse response) {
                    result = RESULT_SUCCESS;
                    compareFaceResponse = response;
                    v();
                }

                @Override
                public void failure(String msg) {
                    CLog.e(TAG, msg);
                    result = RESULT_NO_MATCH;
                    v();
                }

                @Override
                public void httpFailure(int code, String msg) {
                    CLog.e(TAG, msg);
                    result = RESULT_FAILED;
                    httpCode = code;
                    ToastUtils.showShort(msg);
                    v();
                }
            };

            if (verifyType == Constants.FACE_OP_TYPE_LOGIN) {
                api.compareFace(verifyType, outputSteam, userToken, callBack);
            } else {
                api.inputFace(verifyType, outputSteam, userToken, callBack);
            }
            // Blocks this worker until one of the three callbacks, or cancel(), calls v(). The
            // result fields are final only after this returns.
            p();
            CLog.i(TAG, "p end");
            // Example: a request that returned after 1500 ms gives 4000 - 1500 = 2500 ms of sleep;
            // one that took over 4000 ms gives a negative value and no sleep.
            long sleepTime = WAIT_TIME - (System.currentTimeMillis() - start);
            CLog.i(TAG, "sleepTime " + sleepTime);
            // Only no-match rounds below RETRY_MAX are padded; success, HTTP failure and the last
            // round end the thread at once.
            if (retryTimes < RETRY_MAX && sleepTime > 0 && result == RESULT_NO_MATCH) {
                sleep(sleepTime);
            }
        } catch (Exception e) {
            // Any exception, including an interrupt during sleep, ends the thread with result kept
            // at its last value.
            CLog.e(TAG, "onPreviewFrame: 获取相机实时数据失败" + e.getLocalizedMessage());
        }
    }

    /**
     * 结束刷脸查询
     */
    public void cancel() {
        // Releases a worker blocked in p() even if no callback ever arrives.
        api.stop();
        v();
    }

    public CompareFaceResponse getCompareFaceResponse() {
        return compareFaceResponse;
    }

    /**
     * 等待接口回调
     */
    public void p() {
        // The loop on released covers spurious wake-ups and a v() that ran before p(). released is
        // never reset, so each task waits at most once. An interrupt ends the wait early and
        // silently.
        synchronized (this) { // 获得锁才能wait
            try {
                while (!released) {
                    this.wait();
                }
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * 唤醒等待中的线程
     */
    public void v() {
        // The flag is set under the same lock p() waits on, so the wake-up cannot be lost.
        synchronized (this) {
            released = true;
            this.notify();
        }
    }
}
