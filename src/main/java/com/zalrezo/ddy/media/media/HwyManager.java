/*
 * Builds the media and control channels for one order and sits between them and a single
 * IHwyManagerListener. Calls run in order: init picks relay or direct mode and creates both
 * channel objects plus the optional custom input, then playMedia with the order's bean starts
 * streaming and connects control together. changeMedia, setReConnect and stopService manage the
 * session afterwards. handleControlResponse turns control replies into rotation, input, clipboard
 * or broadcast events, or passes them to processes registered by name. Every status change goes
 * through actionCodeCallback, which logs it to the server logger and then posts it to the
 * listener.
 */
package com.zalrezo.ddy.media.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zalrezo.ddy.base.bean.NoProGuard;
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
import com.zalrezo.ddy.media.media.listener.HwySurfaceListener;
import com.zalrezo.ddy.media.media.listener.IHwyControl;
import com.zalrezo.ddy.media.media.listener.IHwyControlListener;
import com.zalrezo.ddy.media.media.listener.IHwyManager;
import com.zalrezo.ddy.media.media.listener.IHwyManagerListener;
import com.zalrezo.ddy.media.media.listener.IHwyMedia;
import com.zalrezo.ddy.media.media.listener.IHwyMediaListener;
import com.zalrezo.ddy.media.media.listener.IHwySdkFuncProcess;
import com.zalrezo.ddy.media.media.listener.OnPreparedListener;
import com.zalrezo.ddy.media.media.rtc.HwyMediaRTC;
import com.zalrezo.ddy.media.media.rtc.PeerConnectionClient;
import com.zalrezo.ddy.media.media.webrtc.HwyControlWebRTC;
import com.zalrezo.ddy.media.media.webrtc.HwyMediaWebRTC;
import com.zalrezo.ddy.media.oksocket.SocketHelper;
import com.zalrezo.ddy.media.serverlogger.HwyServerLogger;
import com.google.gson.reflect.TypeToken;
import com.xuhao.didi.socket.client.sdk.client.connection.ReConnectMgr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 华为云机（设备类型 5、7、9 以外）的播放管理：按订单的拉流信息（MWYSdkBean）建立媒体和控制两条通道，
 * 触控、按键、指令转给控制通道，连接状态以动作码（ActionCode）报给监听，监听回调都在主线程。
 * <p>
 * 两种接入方式，由 init 时的用户信息决定：
 * 带信令地址和控制中转地址时走 WebRTC 中转（HwyMediaWebRTC + HwyControlWebRTC）；
 * 否则直连：HwyMediaRTC 向 PullStreamUrl 的信令服务拉流，HwyControl 直连 DeviceHost 控制。
 */
public class HwyManager implements IHwyManager, NoProGuard {

    private static final String TAG = "HwyManager";
    /**
     * Wait between a control drop and the reconnect attempt scheduled by reConnectTask.
     */
    private static final long RECONNECT_DELAY_MS = 2000L;
    /**
     * Static daemon thread shared by every manager; it only runs the delayed control() call, so
     * one manager's reconnect can wait behind another's.
     */
    private static final ScheduledExecutorService RECONNECT_TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "HwyManager-reconnect");
        t.setDaemon(true);
        return t;
    });
    /**
     * null until the first loadWebRtc call, then caches success or failure for the whole process,
     * so a failed load is never retried.
     */
    private static Boolean webRtcLoaded;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HwyServerLogger serverLogger;

    private ViewGroup container;
    private XBYUserInfo xbyUserInfo;
    private IHwyManagerListener iHwyManagerListener;
    private IHwyControl iHwyControl;
    private IHwyMedia iHwyMedia;
    /**
     * Current order: set only by playMedia and read by orderId, reconnects, logging, changeMedia
     * and getEncodeVer.
     */
    private MWYSdkBean bkBean;
    /**
     * Null when custom input was off at init, and after stopService.
     */
    private CustomInputHelper inputView;
    private int encodeVer;
    /**
     * Fixed at init; also decides which play overload playMedia calls.
     */
    private boolean isWebRtcRelay;
    private boolean mAudioOn = true;
    private boolean mCustomInputEnabled = true;
    /**
     * volatile because the reconnect timer thread reads it when the delayed task fires.
     */
    private volatile boolean isReConnect;
    /**
     * Guarded by the manager's monitor; a future that is not done means a reconnect is already
     * pending.
     */
    private ScheduledFuture<?> reConnectFuture;
    /** 拉流连上的时刻，用于上报连接时长 */
    private long connectTime;

    // <key,val> key:协议标识 val:各种具体实现
    private final Map<String, IHwySdkFuncProcess> processMap = new HashMap<>();

    /**
     * 控制通道断开后的重连：隔 RECONNECT_DELAY_MS 用当前订单的控制地址重新连接，同一时间只排一次
     */
    private final Runnable reConnectTask = new Runnable() {
        @Override
        public void run() {
            synchronized (HwyManager.this) {
                // A second drop within RECONNECT_DELAY_MS adds nothing, e.g. a failure and a close
                // for the same socket give one reconnect.
                if (reConnectFuture != null && !reConnectFuture.isDone()) {
                    return;
                }
                reConnectFuture = RECONNECT_TIMER.schedule(() -> {
                    // Read when the timer fires, not when scheduled, so a playMedia in between
                    // reconnects to the new order's DeviceHost.
                    MWYSdkBean bean = bkBean;
                    IHwyControl control = iHwyControl;
                    // If setReConnect(false) or stopService ran in the meantime, the attempt does
                    // nothing.
                    if (isReConnect && bean != null && control != null) {
                        CLog.i(TAG, "reconnect control " + bean.DeviceHost);
                        control.control(bean.DeviceHost, bean.AntiControlToken);
                    }
                }, RECONNECT_DELAY_MS, TimeUnit.MILLISECONDS);
            }
        }
    };

    public HwyManager(Context context) {
        this.context = context;
        serverLogger = new HwyServerLogger(context);
    }

    private final IHwyControlListener iHwyControlListener = new IHwyControlListener() {
        @Override
        public void controlConnectError(String s) {
            String actionPlace = "cause=controlConnectError,orderid=" + orderId() + ",errMsg=" + s;
            // The message reads like 【80000.2001】cause=controlConnectError,orderid=42,errMsg=...,
            // with orderid 0 before playMedia.
            actionCodeCallback(ActionCode.CONTROL_CONNECT_ERROR, String.format("【%d.2001】", 80000) + actionPlace);
        }

        @Override
        public void controlCloseSuccess() {
            // Only logged; whether a drop comes here or to reconnect is decided in the control
            // class.
            CLog.d(TAG, "controlCloseSuccess ");
        }

        @Override
        public void controlConnectSuccess() {
            CLog.i(TAG, "controlConnectSuccess ");
            IHwyControl control = iHwyControl;
            if (control != null) {
                // User info goes first, then the firmware query whose reply, handled below, sets
                // the touch byte format.
                control.sendUserInfo(orderId());
                control.sendCommand("getFirmwareVersion", "");
            }
        }

        @Override
        public void controlResponse(String str) {
            CLog.i(TAG, "controlResponse: " + str);
            handleControlResponse(str);
        }
    };

    /**
     * code 2 为控制回复（旋转），1、3 为指令回复，其余忽略
     */
    private void handleControlResponse(String str) {
        try {
            // getInt throws when code is missing or not a number; the outer catch then only logs.
            int code = new JSONObject(str).getInt("code");
            if (code == 2) {
                BaseSocketResponse<ControlResponse> data = JsonUtil.parsData(str, new TypeToken<BaseSocketResponse<ControlResponse>>() {
                }.getType());
                // Code 2 replies of any other type are ignored.
                if (data != null && data.data != null && data.data.type == 5) {
                    //手机旋转
                    final int rotate = data.data.rotate;
                    // Posting keeps rotation on the main thread whichever control class delivered
                    // the reply.
                    mainHandler.post(() -> rotateScreen(rotate));
                }
                return;
            }
            // Codes other than 1, 2 and 3, the ACK code among them, stop here.
            if (code != 1 && code != 3) {
                return;
            }
            BaseSocketResponse<CommandResponseInfo> bsr = JsonUtil.parsData(str, new TypeToken<BaseSocketResponse<CommandResponseInfo>>() {
            }.getType());
            if (bsr == null || bsr.data == null) {
                return;
            }
            final CommandResponseInfo info = bsr.data;
            // A vc reply with any other data goes on to the processMap lookup and, with no process
            // registered, is only logged.
            if ("vc".equals(info.command) && "0".equals(info.data)) {
                // 云机关闭了视频，同时关闭控制
                String actionPlace = "cause=vcBackToCloseVideo,orderid=" + orderId();
                actionCodeCallback(ActionCode.VIDEO_CLOSED, String.format("【%d.2002】", 80000) + actionPlace);
                // For HwyControl, release sets isClose, so the disconnect that follows is neither
                // reported nor reconnected.
                iHwyControl.release();
            } else if ("copyClipBoard".equals(info.command)) {
                notifyListener(l -> l.upClipboard(info.data));
            } else if ("msgbroadcast".equals(info.command)) {
                notifyListener(l -> l.upMsgBroadcast(info.command, info.data));
            } else if ("getFirmwareVersion".equals(info.command)) {
                // 固件版本决定触控是否用字节格式
                iHwyControl.setByteFormat(Utils.checkTouchFormat(info.data));
            } else if ("inputState".equals(info.command)) {
                // Data that fails to parse gives null, which counts as hide.
                InputStateInfo inputStateInfo = JsonUtil.parsData(info.data, InputStateInfo.class);
                final boolean isShow = inputStateInfo != null && inputStateInfo.inputState != 0;
                mainHandler.post(() -> {
                    // inputView is read when the post runs; with custom input off, the state goes
                    // to the listener as an inputState broadcast of "1" or "0".
                    if (inputView != null) {
                        inputView.showInput(isShow);
                    } else if (iHwyManagerListener != null) {
                        iHwyManagerListener.upMsgBroadcast("inputState", isShow ? "1" : "0");
                    }
                });
            } else if (processMap.containsKey(info.command)) {
                CLog.i(TAG, "process " + info.command);
                // Built-in commands are matched first, so a process registered under
                // copyClipBoard, msgbroadcast, getFirmwareVersion or inputState is never reached,
                // and one under vc only sees data other than "0".
                final IHwySdkFuncProcess process = processMap.get(info.command);
                // The process runs on the main thread with the raw data string.
                mainHandler.post(() -> process.request(info.data));
            } else {
                CLog.e(TAG, "lost process " + info.command + "," + info.data);
            }
        } catch (Exception e) {
            CLog.e(TAG, "controlResponse: " + e.getMessage());
        }
    }

    private final IHwyMediaListener iHwyMediaListener = new IHwyMediaListener() {
        @Override
        public void mediaConnectSuccess() {
            // Start time for the connection duration reported with each FPS update.
            connectTime = System.currentTimeMillis();
            actionCodeCallback(ActionCode.MEDIA_CONNECT_SUCCESS, "mediaConnectSuccess");
        }

        @Override
        public void mediaConnectError(String error) {
            actionCodeCallback(ActionCode.MEDIA_CONNECT_ERROR,
                    "【1001】cause=mediaConnectError,orderid=" + orderId() + ",errMsg=" + error);
        }

        @Override
        public void mediaCloseSuccess() {
            // Zero stops upConnTimes until the next successful connect.
            connectTime = 0;
            actionCodeCallback(ActionCode.MEDIA_CLOSE, "");
        }

        @Override
        public void mediaFirstFrameSuccess(String msg) {
            actionCodeCallback(ActionCode.MEDIA_FIRST_FRAME, "onFirstFrame");
        }

        @Override
        public void showFPS(String fps) {
            // Snapshot taken before posting; e.g. connected at 10000 ms and an FPS update at 15000
            // ms reports 5000, while 0 sends the FPS alone.
            final long start = connectTime;
            notifyListener(l -> {
                l.upFps(fps);
                if (start > 0) {
                    l.upConnTimes(System.currentTimeMillis() - start);
                }
            });
        }

        @Override
        public void showPing(String ping) {
            notifyListener(l -> l.upPing(ping));
        }

        @Override
        public void upTraffic(long audioBytes, long videoBytes) {
            notifyListener(l -> l.upTraffic(audioBytes, videoBytes));
        }

        @Override
        public void upFrameTime(long frameTime) {
            notifyListener(l -> l.upFrameTime(frameTime));
        }

        @Override
        public void peerConnectionStats(PeerConnectionClient.PeerConnectionStats stats) {
            notifyListener(l -> l.peerConnectionStats(stats));
        }
    };

    private final HwySurfaceListener hwySurfaceListener = new HwySurfaceListener() {
        @Override
        public void onSurfaceAvailable(Object surface, int width, int height) {
            CLog.i(TAG, "onSurfaceAvailable " + width + "x" + height);
        }

        @Override
        public void onSurfaceSizeChanged(Object surface, int width, int height) {
            CLog.i(TAG, "onSurfaceSizeChanged " + width + "x" + height);
        }

        @Override
        public void onSurfaceDestroyed(Object surface) {
            CLog.i(TAG, "onSurfaceDestroyed");
        }

        @Override
        public void onSurfaceUpdated(Object surface) {
        }
    };

    private final OnPreparedListener onPreparedListener = () -> CLog.i(TAG, "onPrepared");

    @Override
    public void init(XBYUserInfo xbyUserInfo, IHwyManagerListener iHwyManagerListener, ViewGroup container, int encodeVer) {
        this.xbyUserInfo = xbyUserInfo;
        this.iHwyManagerListener = iHwyManagerListener;
        this.container = container;
        this.encodeVer = encodeVer;
        // Both relay addresses have to be non-empty; the STUN address is not checked here.
        isWebRtcRelay = xbyUserInfo != null && !TextUtils.isEmpty(xbyUserInfo.signalServerAddr)
                && !TextUtils.isEmpty(xbyUserInfo.ctrlWebSocketAddress);
        CLog.i(TAG, "init webRtcRelay=" + isWebRtcRelay);

        // Control is created before the input helper and the media object because both receive it.
        iHwyControl = isWebRtcRelay ? new HwyControlWebRTC(iHwyControlListener) : new HwyControl(iHwyControlListener);
        if (xbyUserInfo != null) {
            // With a null bean setUserInfo is skipped, and HwyControl.sendUserInfo then sends
            // nothing.
            iHwyControl.setUserInfo(xbyUserInfo);
        }
        // mCustomInputEnabled 只在这里读，需在 init 之前设置
        inputView = mCustomInputEnabled ? new CustomInputHelper(container.getContext(), container, iHwyControl) : null;

        iHwyMedia = isWebRtcRelay ? new HwyMediaWebRTC(iHwyMediaListener, iHwyControl) : new HwyMediaRTC(iHwyMediaListener, iHwyControl);
        try {
            // WebRTC 中转的信令、STUN 地址在 init 时读取，先设置用户信息
            if (xbyUserInfo != null) {
                iHwyMedia.setUserInfo(xbyUserInfo);
            }
            // container is required: it supplies the input helper's Context and is handed to media
            // init.
            iHwyMedia.init(context, container, onPreparedListener, hwySurfaceListener, encodeVer);
            // Applies an audio choice made through switchAudio before init.
            iHwyMedia.switchAudio(mAudioOn);
        } catch (Throwable t) {
            CLog.e(TAG, "media init: " + t);
            // Any init failure, a Throwable from native code included, becomes MEDIA_CONNECT_ERROR
            // instead of a crash; the control object already exists.
            iHwyMediaListener.mediaConnectError(String.valueOf(t.getMessage()));
        }
    }

    @Override
    public void playMedia(long beginTime, MWYSdkBean bean) {
        // Stored first so orderId, logging and reconnects already see this order if play fails.
        this.bkBean = bean;
        CLog.i(TAG, "playMedia = " + beginTime + " bean =" + bean);
        // Checked before every play, but the library is loaded at most once per process.
        if (iHwyMedia != null && !loadWebRtc()) {
            iHwyMediaListener.mediaConnectError("WebRTC 库加载失败");
        } else if (iHwyMedia != null) {
            try {
                iHwyMedia.setEncodeVer(bean.EncodeVer);
                if (isWebRtcRelay) {
                    iHwyMedia.play(bean.PullStreamUrl, bean.PullStreamParam, bean.DeviceHost, bean.YunDeviceType,
                            bean.isH265, bean.ProxyUrl, bean.OtherParam);
                } else {
                    // Direct mode splits DeviceHost into IP and port and derives the signalling
                    // URL from PullStreamUrl; relay mode passes DeviceHost whole.
                    iHwyMedia.play(bean.PullStreamUrl, bean.PullStreamParam, SocketHelper.getSocketIP(bean.DeviceHost),
                            SocketHelper.getSocketPort(bean.DeviceHost), true, bean.PhoneName, getSignalUrl(bean.PullStreamUrl));
                }
            } catch (Throwable t) {
                // WebRTC 库加载失败等
                CLog.e(TAG, "media play: " + t);
                iHwyMediaListener.mediaConnectError(String.valueOf(t.getMessage()));
            }
        }
        // 控制通道与拉流同时建立
        if (iHwyControl != null) {
            // Runs whatever happened to media above, a failed library load included; bean has to
            // be non-null here.
            iHwyControl.control(bean.DeviceHost, bean.AntiControlToken);
        }
    }

    /**
     * 拉流前先加载 WebRTC 库：加载失败（设备不支持）时直接报拉流失败，不再等信令回调
     */
    private static synchronized boolean loadWebRtc() {
        if (webRtcLoaded == null) {
            try {
                // Throwable is caught because a missing native library raises
                // UnsatisfiedLinkError, an Error rather than an Exception.
                System.loadLibrary("jingle_peerconnection_so");
                webRtcLoaded = true;
            } catch (Throwable t) {
                CLog.e(TAG, "load webrtc: " + t.getMessage());
                webRtcLoaded = false;
            }
        }
        return webRtcLoaded;
    }

    /** 信令地址：拉流地址本身是 ws(s) 地址时直接用，否则按 ws:// 补全 */
    private static String getSignalUrl(String pullStreamUrl) {
        if (TextUtils.isEmpty(pullStreamUrl) || pullStreamUrl.startsWith("ws://") || pullStreamUrl.startsWith("wss://")) {
            return pullStreamUrl;
        }
        return "ws://" + pullStreamUrl;
    }

    @Override
    public void changeMedia(long startTime, MWYSdkBean bean) {
        if (inputView != null) {
            // The input panel is hidden on every media change, even for the same order.
            inputView.showInput(false);
        }
        // 换了订单才关闭旧的控制通道
        if (bkBean != null && bkBean.OrderId != bean.OrderId && iHwyControl != null) {
            // Same OrderId keeps the existing control connection; bkBean is not replaced here,
            // only playMedia replaces it.
            iHwyControl.release();
        }
        // The new bean reaches the listener as JSON; e.g. switching order 41 to 42 first releases
        // control, then reports.
        actionCodeCallback(ActionCode.CHANGE_MEDIA, JsonUtil.class2Data(bean));
    }

    @Override
    public void addProcessRequest(String protocol, IHwySdkFuncProcess process) {
        // A later registration for the same protocol replaces the earlier one.
        processMap.put(protocol, process);
    }

    @Override
    public void setCustomInputEnabled(boolean enabled) {
        mCustomInputEnabled = enabled;
    }

    @Override
    public CustomInputHelper getCustomInputHelper() {
        return inputView;
    }

    @Override
    public void sendTouchEvent(int actionType, int pointerId, List<TouchPoint> pointList) {
        if (iHwyControl != null) {
            // Ignored before init.
            iHwyControl.onTouch(actionType, pointerId, pointList);
        }
    }

    @Override
    public void doKeyEvent(long time, int keyCode) {
        if (iHwyControl != null) {
            // Key codes missing from HwyControl's KEY_NAMES are dropped there.
            iHwyControl.onKeyEvent(keyCode);
        }
    }

    @Override
    public void sendCommand(String cmd, String data) {
        if (iHwyControl != null) {
            iHwyControl.sendCommand(cmd, data);
        }
    }

    @Override
    public void switchAudio(boolean isOn) {
        // init 之前只记下，init 时再设置
        mAudioOn = isOn;
        if (iHwyMedia != null) {
            iHwyMedia.switchAudio(isOn);
        }
    }

    @Override
    public void switchControllerKeyEvent(boolean status) {
        if (iHwyMedia != null) {
            // Before init this is lost, unlike switchAudio, which keeps its value.
            iHwyMedia.switchControllerKeyEvent(status);
        }
    }

    @Override
    public void switchVoice(boolean isOpen) {
        // 麦克风由云机的 voiceEvent 指令开关，这里不处理
    }

    @Override
    public void switchCtrl(boolean isCanCtrl) {
        if (iHwyControl != null) {
            // Before init the request is lost and isCanCtrl reports false.
            iHwyControl.switchCtrl(isCanCtrl);
        }
    }

    @Override
    public boolean isCanCtrl() {
        return iHwyControl != null && iHwyControl.isCanCtrl();
    }

    @Override
    public void setRotateSensor(RotateSensorInfo rotateSensorInfo) {
        // 华为云机不接收传感器数据
    }

    @Override
    public void rotateScreen(int rotate) {
        CLog.i(TAG, "rotateScreen " + rotate);
        if (iHwyMedia != null) {
            // The media view is adjusted first; the listener call is posted to the main thread.
            iHwyMedia.setTextureViewScreenXY(rotate);
        }
        notifyListener(l -> l.autoRotateScreen(rotate));
    }

    @Override
    public void setReConnect(boolean flag) {
        // The flag and the ReConnectMgr task change together; ReConnectMgr is a singleton, so
        // another manager calling this replaces the registered task.
        isReConnect = flag;
        ReConnectMgr.getInstance().setReConnectTask(flag ? reConnectTask : null);
        if (!flag) {
            synchronized (this) {
                if (reConnectFuture != null) {
                    // A pending attempt is cancelled without interrupting one already running,
                    // which then sees isReConnect false and does nothing.
                    reConnectFuture.cancel(false);
                    reConnectFuture = null;
                }
            }
        }
    }

    @Override
    public void changeBitrate(int bitrate) {
        if (iHwyMedia == null) {
            return;
        }
        try {
            // Failures, e.g. before the channel exists, are logged and swallowed.
            iHwyMedia.changeBitrate(bitrate);
        } catch (Exception e) {
            // 通道还没建立
            CLog.e(TAG, "changeBitrate: " + e);
        }
    }

    @Override
    public int getEncodeVer() {
        // The init value before playMedia, the order's EncodeVer afterwards.
        return bkBean != null ? bkBean.EncodeVer : encodeVer;
    }

    @Override
    public IHwyControl getHwyControl() {
        return iHwyControl;
    }

    @Override
    public void stopService() {
        CLog.i(TAG, "stopService");
        if (isReConnect) {
            // Reconnect is turned off first so a drop caused by the releases below cannot schedule
            // a new control().
            setReConnect(false);
        }
        if (iHwyMedia != null) {
            try {
                iHwyMedia.stopService();
                iHwyMedia.release();
            } catch (Throwable t) {
                CLog.e(TAG, "media release: " + t);
            }
            // Cleared even if stopService or release threw.
            iHwyMedia = null;
        }
        if (iHwyControl != null) {
            // Released but not cleared, so isCanCtrl and later calls still reach the released
            // object.
            iHwyControl.release();
        }
        if (inputView != null && container != null) {
            inputView.release(container);
        }
        inputView = null;
        // Drops every queued listener post and rotation task, so nothing queued before this point
        // reaches the listener.
        mainHandler.removeCallbacksAndMessages(null);
        container = null;
    }

    private long orderId() {
        MWYSdkBean bean = bkBean;
        // 0 before playMedia.
        return bean == null ? 0 : bean.OrderId;
    }

    private void actionCodeCallback(int code, String message) {
        try {
            // A server logging failure is swallowed so the listener is still notified.
            serverLogger.logToServer(code, bkBean, xbyUserInfo == null ? null : xbyUserInfo.UCID, message);
        } catch (Exception e) {
            CLog.e(TAG, "logToServer: " + e.toString());
        }
        notifyListener(l -> l.actionCodeCallback(code, message));
    }

    private interface ListenerCall {
        void call(IHwyManagerListener listener);
    }

    /** 监听都在主线程回调 */
    private void notifyListener(ListenerCall call) {
        mainHandler.post(() -> {
            // The listener is read when the post runs, so one replaced by a later init receives
            // it.
            IHwyManagerListener listener = iHwyManagerListener;
            if (listener != null) {
                call.call(listener);
            }
        });
    }
}
