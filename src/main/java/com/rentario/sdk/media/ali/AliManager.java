/*
 * Connects a cloud streaming view to the host's IHwyManager interface. init builds a StreamView
 * inside the host container, wires its engine, trace, data-channel and permission listeners, and
 * creates a HwyControl socket client. playMedia stores the session bean and starts the stream
 * through callSdk once the surface texture exists, or defers until the surface callback fires.
 * Engine and socket events go through actionCodeCallback to the server logger and the host
 * listener; a successful media connection opens the control socket, whose replies drive rotation,
 * input visibility, touch byte format and broadcasts. changeMedia restarts the stream in place or
 * hands the new bean to the host, and stopService tears everything down.
 */
package com.rentario.sdk.media.ali;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.aliyun.wuying.aspsdk.aspengine.DataChannel;
import com.aliyun.wuying.aspsdk.aspengine.DataChannelConnectState;
import com.aliyun.wuying.aspsdk.aspengine.IASPEngineListener;
import com.aliyun.wuying.aspsdk.aspengine.IASPEngineTraceListener;
import com.aliyun.wuying.aspsdk.aspengine.IRequestSystemPermissionListener;
import com.aliyun.wuying.aspsdk.aspengine.SystemPermission;
import com.aliyun.wuying.aspsdk.aspengine.ui.IContentViewListener;
import com.aliyun.wuying.aspsdk.aspengine.ui.StreamView;
import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddy.base.util.ViewUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.JsonUtil;
import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddy.media.bean.CommandResponseInfo;
import com.zalrezo.ddy.media.bean.InputStateInfo;
import com.zalrezo.ddy.media.bean.RotateSensorInfo;
import com.zalrezo.ddy.media.bean.TouchPoint;
import com.zalrezo.ddy.media.bean.socket.BaseSocketResponse;
import com.zalrezo.ddy.media.bean.socket.ControlResponse;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddy.media.beaninner.XBYUserInfo;
import com.zalrezo.ddy.media.media.ActionCode;
import com.zalrezo.ddy.media.media.CustomInputHelper;
import com.zalrezo.ddy.media.media.HwyControl;
import com.zalrezo.ddy.media.media.listener.IHwyControl;
import com.zalrezo.ddy.media.media.listener.IHwyControlListener;
import com.zalrezo.ddy.media.media.listener.IHwyManager;
import com.zalrezo.ddy.media.media.listener.IHwyManagerListener;
import com.zalrezo.ddy.media.media.listener.IHwySdkFuncProcess;
import com.zalrezo.ddy.media.serverlogger.HwyServerLogger;
import com.zalrezo.ddysdk.order.base.constants.OrderDataConstants;
import com.rentario.sdk.media.ali.bean.AliTicket;
import com.rentario.sdk.media.ali.utils.AliLogBridge;
import com.rentario.sdk.media.ali.utils.CommandUtils;
import com.google.gson.reflect.TypeToken;
import com.wuying.wytrace.TraceManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AliManager implements IHwyManager, NoProGuard {

    public static final String TAG = "AliManager";

    private XBYUserInfo xbyUserInfo;
    /**
     * Session bean for the current stream, set by playMedia or changeMedia and read without null
     * checks by callSdk, the control callbacks and actionCodeCallback, so none of those may run
     * before playMedia.
     */
    private MWYSdkBean bkBean;
    private Activity activity;
    private HwyControl iHwyControl;

    private StreamView streamView;
    /**
     * Null when custom input was disabled at init time; every use checks for null first.
     */
    private CustomInputHelper inputView;

    private IHwyManagerListener iHwyManagerListener;

    /**
     * Used to run restart work on the main thread after the stream has been disposed.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final HwyServerLogger serverLogger;

    private ViewGroup container;

    /**
     * Remembered so onConnectionSuccess can reapply the mute state chosen before the engine
     * connected.
     */
    private boolean mAudioOn = true;
    private boolean mCustomInputEnabled = true;
    /**
     * Set at the end of init and cleared by stopService; the restart task in changeMedia returns
     * early when it is null.
     */
    StreamView.ASPEngineDelegate aspEngineDelegate = null;
    /**
     * Trace id from the data channel's camera-authorize command; startCpd passes it to the engine.
     */
    String mCameraTraceId = null;

    private IHwyControlListener iHwyControlListener = new IHwyControlListener() {
        @Override
        public void controlConnectSuccess() {
            CLog.i(TAG, "controlConnectSuccess ");
            // Once the socket connects, the order id is sent first and then a firmware version
            // query, whose reply later sets the touch byte format.
            iHwyControl.sendUserInfo(bkBean.OrderId);
            sendCommand("getFirmwareVersion", "");
        }

        @Override
        public void controlCloseSuccess() {
            CLog.d(TAG, "controlCloseSuccess ");
        }

        @Override
        public void controlConnectError(String msgCallBack) {
            String desc = "cause=controlConnectError,orderid=" + bkBean.OrderId + ",errMsg=" + msgCallBack;
            // The prefix comes out as "【80000.2001】", and the order id and error text follow it.
            actionCodeCallback(ActionCode.CONTROL_CONNECT_ERROR, String.format("【%d.2001】", 80000) + desc);
        }

        @Override
        public void controlResponse(String msgCallBack) {
            CLog.i(TAG, "controlResponse: " + msgCallBack);
            try {
                JSONObject object = new JSONObject(msgCallBack);
                // The "code" field picks the payload type: 2 is parsed as a ControlResponse, 1 or
                // 3 as a CommandResponseInfo, and any other code is ignored.
                int type = object.getInt("code");
                if (type == 2) {
                    BaseSocketResponse<ControlResponse> data = JsonUtil.parsData(msgCallBack, new TypeToken<BaseSocketResponse<ControlResponse>>() {
                    }.getType());
                    if (data != null && data.data != null) {
                        ControlResponse response = data.data;
                        // Only type 5 carries a rotation; the value is 1-based and is handled by
                        // handleRotationFromSocket.
                        if (response.type == 5) {
                            int rotationStatus = response.rotate;
                            Log.i("rotate", "aid = " + rotationStatus);
                            handleRotationFromSocket(rotationStatus);
                        }
                    }
                } else if (type == 1 || type == 3) {
                    BaseSocketResponse<CommandResponseInfo> data = JsonUtil.parsData(msgCallBack, new TypeToken<BaseSocketResponse<CommandResponseInfo>>() {
                    }.getType());
                    if (data != null && data.data != null) {
                        CommandResponseInfo responseInfo = data.data;
                        // A "vc" command with data "0" reports VIDEO_CLOSED and releases the
                        // control socket, returning before the other command branches are checked.
                        if ("vc".equals(responseInfo.command) && "0".equals(responseInfo.data)) {
                            String description = "cause=vcBackToCloseVideo,orderid=" + bkBean.OrderId;
                            actionCodeCallback(ActionCode.VIDEO_CLOSED, String.format("【%d.2002】", 80000) + description);
                            iHwyControl.release();
                            return;
                        }

                        if ("copyClipBoard".equals(responseInfo.command)) {
                            // 剪贴板内容不做处理
                        } else if ("msgbroadcast".equals(responseInfo.command)) {
                            iHwyManagerListener.upMsgBroadcast(responseInfo.command, responseInfo.data);
                        } else if ("getFirmwareVersion".equals(responseInfo.command)) {
                            // The firmware version string decides whether touches are sent in the
                            // alternate byte format.
                            boolean byte12 = Utils.checkTouchFormat(responseInfo.data);
                            iHwyControl.setByteFormat(byte12);
                        } else if ("inputState".equals(responseInfo.command)) {
                            InputStateInfo inputStateInfo = JsonUtil.parsData(responseInfo.data, InputStateInfo.class);
                            // An unparsable payload or an inputState of 0 hides input, and any
                            // other value shows it; without an input helper the host gets "1" or
                            // "0" as a broadcast instead.
                            boolean showInput = inputStateInfo != null && inputStateInfo.inputState != 0;
                            if (inputView != null) {
                                inputView.showInput(showInput);
                            } else if (iHwyManagerListener != null) {
                                iHwyManagerListener.upMsgBroadcast(responseInfo.command, showInput ? "1" : "0");
                            }
                        } else if (processMap.containsKey(responseInfo.command)) {
                            CLog.i(TAG, "process " + responseInfo.command);
                            processMap.get(responseInfo.command).request(responseInfo.data);
                        } else {
                            CLog.e(TAG, "lost process " + responseInfo.command + "," + responseInfo.data);
                        }
                    }
                }

            } catch (Exception e) {
                // Any JSON or parse failure is logged and the message is dropped, so one malformed
                // reply does not break later ones.
                CLog.e(TAG, "controlResponse: " + e.toString());
            }
        }
    };

    /**
     * Forwards engine trace events to TraceManager unchanged.
     */
    private IASPEngineTraceListener mTraceListener = new IASPEngineTraceListener() {
        @Override
        public void onSendTrace(String category, String msg) {
            TraceManager.getInstance().sendTrace(category, msg);
        }

        @Override
        public void onSendBizTrace(String tag, String subTag, String sessionId, int lineNumber, String msg, boolean flush) {
            TraceManager.getInstance().sendBizTrace(tag, subTag, sessionId, lineNumber, msg, flush);
        }
    };

    IASPEngineListener iaspEngineListener = new IASPEngineListener() {

        @Override
        public void onReconnect(int attempt) {
        }

        @Override
        public void onSessionSuccess() {
        }

        @Override
        public void onConnectionSuccess(int code) {
            // Media is up, so the control socket is opened with the device host and token, and the
            // stored audio state is applied to the new engine.
            actionCodeCallback(ActionCode.MEDIA_CONNECT_SUCCESS, "onConnectSuccess");
            iHwyControl.control(bkBean.DeviceHost, bkBean.AntiControlToken);
            switchAudio(mAudioOn);
        }

        /**
         * 处理连接失败
         */
        @Override
        public void onConnectionFailure(int code, String message) {
            // The engine code goes into the prefix, so code 123 gives "【80000.123】" followed by
            // the message; the control socket is then released.
            actionCodeCallback(80000, String.format(Locale.getDefault(), "【%d.%d】", 80000, code) + message);
            iHwyControl.release();
        }

        @Override
        public void onEngineError(int code, String message) {
            actionCodeCallback(80000, String.format(Locale.getDefault(), "【%d.%d】", 80000, code) + message);
            iHwyControl.release();
        }

        @Override
        public void onFirstFrameRendered(long firstFrameRenderSpent) {
            actionCodeCallback(ActionCode.MEDIA_FIRST_FRAME, "onFirstFrame");
        }

        @Override
        public void onDisconnected(int code) {
            // Code 2000 is reported as a normal MEDIA_CLOSE with an empty description, and any
            // other code as a "【80000.code】" error; the control socket is released in both cases.
            if (code == 2000) {
                actionCodeCallback(ActionCode.MEDIA_CLOSE, "");
            } else {
                actionCodeCallback(80000, String.format(Locale.getDefault(), "【%d.%d】", 80000, code));
            }
            iHwyControl.release();
        }

        @Override
        public void onDisposed() {
            Log.i(TAG, "AliManager onDisposed: " + bkBean.OrderId + " waitChangeTo->? " + (waitChangeMedia == null ? "" : waitChangeMedia.OrderId));
            // Posted to the main thread. If a pending bean exists and the view is still alive,
            // that bean becomes current and the stream restarts on it.
            mMainHandler.post(() -> {
                if (waitChangeMedia != null) {
                    if (streamView != null) {
                        bkBean = waitChangeMedia;
                        waitChangeMedia = null;
                        callSdk();
                    }
                }
            });
        }

        @Override
        public void onPolicyUpdate(String policy) {
        }
    };

    /**
     * Command name to handler, consulted for command responses that match none of the built-in
     * commands.
     */
    private Map<String, IHwySdkFuncProcess> processMap = new HashMap<>();

    private MWYSdkBean waitChangeMedia = null;
    /**
     * Together with isWaitSurface, this handles either order of events: whichever of playMedia and
     * the surface callback arrives second calls callSdk.
     */
    private boolean isAvailable = false;
    private boolean isWaitSurface = false;
    /**
     * Reset to false by every callSdk and set by the first socket rotation of that session. Until
     * then, data-channel rotations are ignored and the 8009 callback has not been sent.
     */
    private boolean mSocketRotationApplied = false;
    private IRequestSystemPermissionListener mSystemPermissionListener;

    /**
     * Gives TraceManager the application context rather than the activity, and creates the server
     * logger that actionCodeCallback uses.
     */
    public AliManager(Activity activity) {
        this.activity = activity;
        serverLogger = new HwyServerLogger(activity);
        TraceManager.getInstance().setContext(this.activity.getApplicationContext());
    }

    @Override
    public void init(XBYUserInfo xbyUserInfo, IHwyManagerListener iHwyManagerListener, ViewGroup viewGroup, int ctlToken) {
        this.xbyUserInfo = xbyUserInfo;
        this.iHwyManagerListener = iHwyManagerListener;
        this.container = viewGroup;
        iHwyControl = new HwyControl(iHwyControlListener);
        iHwyControl.setUserInfo(this.xbyUserInfo);
        // The flag is read only here, so setCustomInputEnabled has an effect only if it is called
        // before init.
        this.inputView = mCustomInputEnabled ? new CustomInputHelper(viewGroup.getContext(), viewGroup, iHwyControl) : null;

        AliLogBridge.install();
        StreamView streamView = new StreamView(activity);
        streamView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        streamView.registerContentViewListener(new IContentViewListener() {
            @Override
            public void onVideoSurfaceTextureAvailable() {
                Log.i(TAG, "onVideoSurfaceTextureAvailable");
            }

            @Override
            public void onAgSurfaceTextureAvailable() {
                Log.i(TAG, "onAgSurfaceTextureAvailable: isWaitSurface=" + isWaitSurface);
                // Marks the surface ready, and starts the stream at once if playMedia has already
                // arrived and is waiting.
                isAvailable = true;
                if (isWaitSurface) callSdk();
            }
        });
        viewGroup.addView(streamView);

        //设置是否使用模型以TextureView的方式呈现
        streamView.enableTextureView(true);
        // 设置支持桌面模式
        streamView.enableDesktopMode(false);
        // 设置是否支持手势缩放
        streamView.enableDesktopGesture(false);
        //设置画面的呈现模式
        streamView.scaleStreamVideo(StreamView.ScaleType.FILL_STREAM_VIEW);

        StreamView.ASPEngineDelegate engineDelegate = streamView.getASPEngineDelegate();

        //不将流分辨率与Surface尺寸对齐
        engineDelegate.setAlignStreamResolutionWithSurfaceSize(false);
        // The same listener instance is unregistered and registered again by changeMedia and
        // stopService, so it must stay this field.
        engineDelegate.registerASPEngineListener(iaspEngineListener);
        //注册ASPEngine trace监听器
        engineDelegate.registerASPEngineTraceListener(mTraceListener);

        //设置系统类型
        engineDelegate.setGuestOSType("android");
        streamView.setVideoProfile(-1, -1, -1, null);
        streamView.enableSDKLoadCpdToStart(false);

        this.aspEngineDelegate = engineDelegate;
        this.streamView = streamView;

        // register dataChannel
        DataChannel dc = new DataChannel("wy_vdagent_default_dc") {
            @Override
            protected void onConnectStateChanged(DataChannelConnectState connectState) {
                Log.i("ASPEngineJ", "wy_vdagent_default_dc dc connection state changed to " + connectState);
            }

            @Override
            protected void onReceiveData(byte[] bytes) {
                String strData;
                try {
                    // The Java platform must support UTF-8, so the fallback only satisfies the
                    // checked exception.
                    strData = new String(bytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    strData = new String(bytes);
                }

                Log.i("ASPEngineJ", "wy_vdagent_default_dc dc received " + bytes.length + " bytes data:" + strData);

                CommandUtils.parseCommand(strData, new CommandUtils.CommandListener() {
                    @Override
                    public void onCameraAuthorize(String traceIdForCpd) {
                        Log.i("ASPEngineJ", "onCameraAuthorize: traceId=" + traceIdForCpd);
                        // Stores the trace id before the permission check so startCpd can use it.
                        mCameraTraceId = traceIdForCpd;
                        checkStartCpd();
                    }

                    @Override
                    public void onRotation(int rotation) {
                        Log.i("ASPEngineJ", "onRotation: rotation=" + rotation);
                        // Views and the activity's orientation must be changed on the UI thread.
                        activity.runOnUiThread(() -> {
                            // 云端 SOCKET rotate 指令未返回前忽略本地 DataChannel 方向变化
                            if (!mSocketRotationApplied) {
                                Log.i("ASPEngineJ", "onRotation ignored: socket rotation not established yet, rotation=" + rotation);
                                return;
                            }
                            // Data-channel rotation is 0-based and the socket value is 1-based, so
                            // rotation 1 gives rotateScreen(2) and setSurfaceRotation(1), the same
                            // as a socket rotate of 2.
                            rotateScreen(rotation + 1);
                            streamView.setSurfaceRotation(rotation);
                            streamView.requestLayout();
                            Log.i("ASPEngineJ", "[Orientation] AliManager onRotation(DataChannel) rotation=" + rotation + ", curRequested=" + activity.getRequestedOrientation());
                            // 1 maps to landscape, 3 to reverse landscape, and any other value to
                            // portrait.
                            if (rotation == 1) {
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            } else if (rotation == 3) {
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            } else {
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }
                        });
                    }

                    @Override
                    public void onUnknownCommand(String command) {
                        Log.i("ASPEngineJ", "未知命令: " + command);
                    }
                });
            }
        };

        engineDelegate.addDataChannel(dc);

        // RECORD_AUDIO is granted to the engine only if the app already holds it; otherwise a
        // broadcast asks the host to request it and false is returned. Every other permission
        // returns false.
        mSystemPermissionListener = new IRequestSystemPermissionListener() {
            @Override
            public boolean onRequestSystemPermission(SystemPermission permission) {
                Log.i(TAG, "onRequestSystemPermission " + permission);
                if (permission == SystemPermission.RECORD_AUDIO) {
                    if (activity != null && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        return true;
                    } else {
                        if (activity != null) {
                            Intent intent = new Intent("broadcast_action_baidu_permission");
                            intent.putExtra("broadcast_action_baidu_permission_type", Manifest.permission.RECORD_AUDIO);
                            activity.sendBroadcast(intent);
                        }

                    }
                }
                return false;
            }
        };
        // Kept in a field so stopService can unregister this exact listener.
        streamView.getASPEngineDelegate().registerSystemPermissionListener(mSystemPermissionListener);
    }

    @Override
    public void addProcessRequest(String cmd, IHwySdkFuncProcess process) {
    }

    @Override
    public void sendTouchEvent(int touchAction, int pointCount, List<TouchPoint> tp) {
    }

    @Override
    public void changeBitrate(int value) {
    }

    @Override
    public void rotateScreen(int aid) {
        // The host call is posted to the UI thread and needs the listener set by init.
        CLog.i(TAG, "rotateScreen " + aid);
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iHwyManagerListener.autoRotateScreen(aid);
            }
        });
    }

    @Override
    public void setCustomInputEnabled(boolean enabled) {
        // Only read by init; see the inputView creation there.
        mCustomInputEnabled = enabled;
    }

    @Override
    public boolean isCanCtrl() {
        return false;
    }

    @Override
    public void doKeyEvent(long keyTime, int keyCode) {
        // Only the key code reaches the control, and the call does nothing before init.
        if (iHwyControl != null) {
            iHwyControl.onKeyEvent(keyCode);
        }
    }

    @Override
    public int getEncodeVer() {

        return 0;
    }

    @Override
    public void setRotateSensor(RotateSensorInfo sensor) {

    }

    @Override
    public void setReConnect(boolean isAllowed) {

    }

    @Override
    public void switchControllerKeyEvent(boolean isOpen) {

    }

    @Override
    public IHwyControl getHwyControl() {
        return iHwyControl;
    }

    @Override
    public CustomInputHelper getCustomInputHelper() {
        return inputView;
    }

    @Override
    public void playMedia(long seq, MWYSdkBean bkBean) {
        // The bean is stored before the surface check, so a deferred start uses it.
        this.bkBean = bkBean;
        // If the surface is already available the stream starts now; otherwise the surface
        // callback starts it.
        if (isAvailable) {
            isWaitSurface = false;
            callSdk();
        } else {
            isWaitSurface = true;
        }
        CLog.i(TAG, "playMedia = " + seq + "bean =" + bkBean.toString() + " isAvailable=" + isAvailable + " isWaitSurface=" + isWaitSurface);
    }

    @Override
    public void changeMedia(long seq, MWYSdkBean bkBean) {
        // Any visible custom input is hidden before switching, so it does not stay up over the new
        // session.
        if (inputView != null) {
            inputView.showInput(false);
        }
        // The control socket is released only when the order changes; for the same order the
        // socket stays connected.
        if (this.bkBean != null && this.bkBean.OrderId != bkBean.OrderId)
            iHwyControl.release();
        CLog.i(TAG, "changeMedia = " + seq);
        if (bkBean.YunDeviceType == OrderDataConstants.DEVICE_TYPE_WUYING) {
            // The listener is removed before dispose so the old session's disconnect and dispose
            // callbacks do not release the control or report to the host.
            aspEngineDelegate.unregisterASPEngineListener(iaspEngineListener);
            streamView.dispose();
            // The restart is posted to the main thread after dispose. It rechecks the view and
            // delegate in case stopService ran in between, then registers the listener again and
            // starts on the new bean.
            mMainHandler.post(() -> {
                if (streamView == null) return;
                StreamView.ASPEngineDelegate engineDelegate = aspEngineDelegate;
                if (engineDelegate == null) return;
                engineDelegate.registerASPEngineListener(iaspEngineListener);
                this.bkBean = bkBean;
                waitChangeMedia = null;
                callSdk();
            });
        } else {
            // For other device types everything is torn down, and the new bean is passed as JSON
            // with CHANGE_MEDIA for the host listener to handle.
            stopService();
            actionCodeCallback(ActionCode.CHANGE_MEDIA,
                    JsonUtil.class2Data(bkBean));
        }
    }

    @Override
    public void switchAudio(boolean isOn) {
        // Stored even when the engine is not ready yet; mute takes the inverse of the flag.
        mAudioOn = isOn;
        if (aspEngineDelegate != null) {
            aspEngineDelegate.mute(!isOn);
        }
    }

    @Override
    public void switchVoice(boolean isOn) {

    }

    @Override
    public void switchCtrl(boolean isOn) {

    }

    @Override
    public void sendCommand(String command, String content) {
        // Requires init; commands go over the control socket, not the data channel.
        iHwyControl.sendCommand(command, content);
    }

    @Override
    public void stopService() {
        // Listeners are removed before dispose so teardown does not trigger host callbacks. The
        // surface flags are reset so that, after a new init, playMedia waits for the surface
        // again.
        if (streamView != null) {
            StreamView.ASPEngineDelegate engineDelegate = streamView.getASPEngineDelegate();
            engineDelegate.unregisterASPEngineTraceListener(mTraceListener);
            engineDelegate.unregisterASPEngineListener(iaspEngineListener);
            if (mSystemPermissionListener != null) {
                engineDelegate.unregisterSystemPermissionListener(mSystemPermissionListener);
                mSystemPermissionListener = null;
            }
            streamView.dispose();
            container.removeView(streamView);
            streamView = null;
            isAvailable = false;
            isWaitSurface = false;
        }
        // Cleared even when no view exists, so a pending changeMedia restart returns early.
        aspEngineDelegate = null;

        if (inputView != null && container != null) {
            inputView.release(container);
            inputView = null;
        }
        // Runs whatever the view state is, so stopService requires a prior init.
        iHwyControl.release();
        container = null;
        // Once the activity is cleared, checkStartCpd and socket rotations no longer touch it, but
        // methods that need a view also return early because streamView is null.
        activity = null;
    }

    private void checkStartCpd() {
        // Runs on the UI thread. With CAMERA granted, capture starts; otherwise only a broadcast
        // is sent, and nothing here starts capture later.
        ViewUtils.runOnUiThread(() -> {
            if (activity != null && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startCpd();
            } else {
                if (activity != null) {
                    Intent intent = new Intent("broadcast_action_baidu_permission");
                    intent.putExtra("broadcast_action_baidu_permission_type", Manifest.permission.CAMERA);
                    activity.sendBroadcast(intent);
                }
            }
        });
    }

    private void startCpd() {
        // Does nothing after stopService has released the view.
        if (streamView == null) return;
        Log.i("AliManager", "to startCpd " + mCameraTraceId);
        // 开启摄像头采集，需要传入onCameraAuthorize获取到的traceId
        streamView.getEngine().startCpd(mCameraTraceId);
    }

    /**
     * Socket rotate 指令处理：
     * 1. 将云端返回的方向旋转云侧视频显示
     * 2. 通知宿主旋转本地屏幕
     */
    private void handleRotationFromSocket(int rotate) {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Values of 0 or below are ignored; the 1-based value is passed as-is to the host
                // and reduced by one for the surface.
                if (streamView == null || rotate <= 0) return;
                rotateScreen(rotate);
                streamView.setSurfaceRotation(rotate - 1);
                streamView.requestLayout();
                if (activity != null) {
                    Log.i(TAG, "[Orientation] AliManager handleRotationFromSocket(type=5) rotate=" + rotate + ", curRequested=" + activity.getRequestedOrientation());
                    // 2 maps to landscape, 4 to reverse landscape, and any other positive value to
                    // portrait.
                    if (rotate == 2) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (rotate == 4) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
                // The first socket rotation of a session unlocks data-channel rotation and reports
                // 8009 with the value, for example "2".
                if (!mSocketRotationApplied) {
                    mSocketRotationApplied = true;
                    // 仅在首次收到 SOCKET 方向指令时通知宿主
                    actionCodeCallback(8009, String.valueOf(rotate));
                }
            }
        });
    }


    /**
     * Logs to the server and then always notifies the host listener.
     */
    private void actionCodeCallback(int action, String actionCodeDesc) {
        Log.i(TAG, "AliManager actionCodeCallback: " + action + " " + actionCodeDesc);
        try {
            // A logging failure, such as missing user info, is caught so the host callback below
            // still happens.
            serverLogger.logToServer(action, bkBean, iHwyControl.getUserInfo().UCID, actionCodeDesc);
        } catch (Exception e) {
            CLog.e(TAG, "logToServer: " + e.toString());
        }
        iHwyManagerListener.actionCodeCallback(action, actionCodeDesc);
    }

    private void callSdk() {
        // A restart posted after stopService finds no view here and stops.
        if (streamView == null) {
            CLog.e(TAG, "callSdk skip: streamView released");
            return;
        }
        // DeviceSigner holds the instance id and ticket as JSON; if it does not parse, empty
        // strings are passed to start.
        AliTicket aliTicket = JsonUtil.parsData(bkBean.DeviceSigner, AliTicket.class);
        String appInstanceId = "";
        String ticket = "";
        String persistentAppInstanceId;
        if (aliTicket != null) {
            appInstanceId = aliTicket.AppInstanceId;
            persistentAppInstanceId = aliTicket.PersistentAppInstanceId;
            ticket = aliTicket.Ticket;
        }
        //此次参数为实例id与票据
        Bundle bundle = new Bundle();
        bundle.putString("id", appInstanceId);
        bundle.putString("ticket", ticket);
        bundle.putBoolean("rtc", true);
        bundle.putBoolean("vdagent", true);
        bundle.putBoolean("perf_stat", true);
        // 禁用云端方向控制
        bundle.putBoolean("disable_orientation_cloud_control", true);
        // 禁用本地媒体授权请求
        bundle.putBoolean("takePermissionReq", false);

        bundle.putString("OSType", "android");
        // 重置 SOCKET 方向状态，等待当前会话的方向指令
        mSocketRotationApplied = false;

        streamView.start(bundle);
    }

}
