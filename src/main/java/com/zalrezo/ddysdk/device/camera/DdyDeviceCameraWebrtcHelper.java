/*
 * Starts and stops a camera stream in one of two modes. start fetches a control-proxy address on a
 * background thread, stores it as the signal server URL, and then open reads the JSON request to
 * choose between a WebRTC client and the frame-based DdyDeviceCameraHelper. A generation counter
 * shared by start and stop drops proxy replies that belong to an earlier start. stop tears down
 * whichever mode the last open picked.
 */
package com.zalrezo.ddysdk.device.camera;

import android.content.Context;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddy.base.util.StringUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.CtrlProxyRespone;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddysdk.order.base.manager.CameraInformationManager;
import com.zalrezo.ddysdk.order.base.model.HttpRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class DdyDeviceCameraWebrtcHelper implements NoProGuard {

    public static final String TAG = "WebrtcHelper";
    /**
     * 全部
     */
    public static final int ALL = 0;
    /**
     * 视频
     */
    public static final int VIDEO = 1;
    /**
     * 音频
     */
    public static final int AUDIO = 2;
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static DdyDeviceCameraWebrtcHelper helper;
    private static final String stunServerAddr = "stun:203.0.113.10:3478";  //stun address
    private static String mSignalServerAddr = "";

    private EchoWebRtcClient rtcClient = null;
    private int mWidth;
    private int mHeight;
    private boolean isFace;
    private boolean isWebrtc;
    /**
     * Generation counter: start and stop each increment it, and a proxy reply is used only while
     * it still equals the value its start captured; volatile makes the writes visible to the
     * thread that runs the reply.
     */
    private volatile int mStartSeq;

    public static DdyDeviceCameraWebrtcHelper getInstance() {
        if (helper == null) {
            helper = new DdyDeviceCameraWebrtcHelper();
        }
        return helper;
    }

    /**
     * 初始化推流 TCP 代理服务
     */
    public static void initCtrlTcpProxy(final int serverAreaId, final IUIDataListener listener) {
        // The request runs on a new thread so the caller is not blocked; its outcome reaches the
        // caller only through the listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestModel httpRequestModel = new HttpRequestModel();
                httpRequestModel.sendCtrlProxyRequest(serverAreaId,
                        7,
                        listener);
            }
        }).start();
    }

    public void start(final OrderInfoRespone respone, final Context context, final String requestCallbackData) {
        CLog.i(TAG, CameraInformationManager.getServerMsg() + "|" + mSignalServerAddr +"|");
        // Example: two quick starts capture 1 and 2, so when the first reply arrives mStartSeq is
        // 2 and it returns without opening.
        final int seq = ++mStartSeq;
        initCtrlTcpProxy(respone.ServerAreaId, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object data) {
                if (seq != mStartSeq) {
                    return;
                }
                final BaseResultWrapper<CtrlProxyRespone> ctrlProxyRespone = (BaseResultWrapper<CtrlProxyRespone>) data;
                // Only code 1 opens the stream; any other code just shows the server message as a
                // toast.
                if (ctrlProxyRespone.code == 1) {
                    mSignalServerAddr = "ws://" + ctrlProxyRespone.data.CtrlProxyUrl;
                    CLog.i(TAG, "CtrlProxyUrlIP " + ctrlProxyRespone.data.CtrlProxyUrl);
                    open(respone, context, requestCallbackData, CameraInformationManager.getServerMsg());
                } else {
                    ToastUtils.showLong(ctrlProxyRespone.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                // A failed proxy request is only logged, so no stream starts and nothing retries.
                CLog.e(TAG, "CtrlProxyUrlIP error. " + e.getMessage());
            }
        });

    }

    /**
     * Needs an earlier open in WebRTC mode, because rtcClient is assigned only on that path.
     */
    public void  change() {
        rtcClient.change();
    }

    private void open(final OrderInfoRespone respone, final Context context, String requestCallbackData, final String serverMsg) {
        CLog.i(TAG, "toOpen " + requestCallbackData);
        // Empty callback data returns at once and leaves any running stream as it is.
        if (StringUtils.isEmpty(requestCallbackData)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(requestCallbackData);
            // Missing keys read as 0 or false, so JSON without "isWebrtc" takes the frame-based
            // path.
            mWidth = jsonObject.optInt("width");
            mHeight = jsonObject.optInt("height");
            isFace = jsonObject.optBoolean("isFace");
            isWebrtc = jsonObject.optBoolean("isWebrtc");
            // A stream still running from an earlier start is released first, whatever its mode.
            if (rtcClient != null) {
                rtcClient.destroySignalConnection();
            }
            if (isWebrtc) {
                // The frame-based helper is stopped before the WebRTC client is built, so the two
                // modes never run together.
                DdyDeviceCameraHelper.getInstance().stop();
                rtcClient = new EchoWebRtcClient(stunServerAddr, mSignalServerAddr, context.getApplicationContext(), serverMsg);
                rtcClient.initSurfaceview();
                CLog.i(TAG, "w" + mWidth + "|h" + mHeight + "|isFace" + isFace);
                rtcClient.createSignalConnection(mWidth, mHeight, isFace, true);
            } else {
                DdyDeviceCameraHelper.getInstance().setFrameRate(15);
                // The frame-based helper gets the original JSON string unchanged.
                DdyDeviceCameraHelper.getInstance().start(respone, requestCallbackData, 1000);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        CLog.i(TAG, "toStop " + isWebrtc);
        // Bumping the counter makes any proxy reply still pending unable to reopen the stream
        // after stop.
        mStartSeq++;
        // The mode comes from the last open; if no open has run, isWebrtc is false and the
        // frame-based helper is stopped.
        if (isWebrtc) {
            if (rtcClient == null) return;
            rtcClient.destroySignalConnection();
        } else {
            DdyDeviceCameraHelper.getInstance().stop();
        }

    }
}
