/*
 * Runs one cloud-phone session for a host activity: it requests a device with the bean's signer
 * token, streams the game into the host container, and keeps a separate control channel through
 * IHwyControl. playMedia's request callback posts MSG_REFRESH_LIST to mHandler, and handleMessage
 * then calls startCloudPhone. That starts the game with this object as the APICallback, so
 * onAPICallback sets up audio, stream rate, the play listener and the clipboard once the stream
 * connects. Replies on the control channel reach iHwyControlListener, which handles orientation,
 * GPS, clipboard and input state, and passes any other command to handlers registered in
 * processMap. Status changes go through actionCodeCallback to both the server logger and the host
 * listener. stopService and stopServiceAsync both end in releaseStoppedRefs, which clears
 * activity, so startCloudPhone and rotateScreen do nothing after a stop.
 */
package com.yd.yunapp.media;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddy.base.util.LeakCleaner;
import com.zalrezo.ddy.base.util.ThreadUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.ClipboardUtils;
import com.zalrezo.ddy.base.utils.JsonUtil;
import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddy.base.utils.WSUtils;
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
import com.google.gson.reflect.TypeToken;
import com.yd.yunapp.gameboxlib.APICallback;
import com.yd.yunapp.gameboxlib.CloudPhoneManager;
import com.yd.yunapp.gameboxlib.DeviceControl;
import com.yd.yunapp.gameboxlib.GamePadKey;
import com.yd.yunapp.gameboxlib.impl.model.GameQualityInfo;
import com.yd.yunapp.media.hardware.Gps2;
import com.yd.yunapp.media.hardware.HardwareManager;
import com.yd.yunapp.media.utils.BDSdk;
import com.yd.yunapp.media.utils.CommonHandler;
import com.yd.yunapp.media.utils.LogHelper;
import com.yd.yunapp.media.utils.Logger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves three roles: the manager interface for this backend, the message callback for mHandler,
 * and the APICallback that startGame reports connection results to.
 */
public class BdyManager implements IHwyManager,CommonHandler.MessageHandler,APICallback<String>, NoProGuard {
    /**
     * Stays set until releaseStoppedRefs clears it; once it is null, rotateScreen and
     * startCloudPhone return early.
     */
    private Activity activity;
    private static String TAG = "lib-media-baidu";
    private IHwyControl iHwyControl;
    private ViewGroup container;
    private IHwyManagerListener iHwyManagerListener;
    private CustomInputHelper inputView;

    //云服务专用变量
    private XBYUserInfo xbyUserInfo;
    /**
     * Set by playMedia and cleared on stop; it supplies OrderId, DeviceSigner, DeviceHost,
     * AntiControlToken and PullStreamRate to the session steps.
     */
    private MWYSdkBean bkBean;
    private CloudPhoneManager mCloudPhoneManager;
    private HardwareManager mHardwareManager;
    /**
     * Obtained in startCloudPhone and set to null on failure codes and on stop; several methods
     * copy it into a local before the null check.
     */
    private DeviceControl mDeviceControl;
    private CommonHandler mHandler;
    /**
     * Guarded by this object's monitor; it is true from the first stopServiceAsync call until
     * finishAsyncStop runs on the main thread.
     */
    private boolean mAsyncStopInFlight = false;
    /**
     * Holds every onStopped callback that arrives while a stop is in flight, so that all of them
     * run once after the single cleanup.
     */
    private final List<Runnable> mAsyncStopCallbacks = new ArrayList<>();
    /**
     * Remembered so that an audio choice made before the stream connects is applied in
     * onAPICallback.
     */
    private boolean mAudioOn = true;

    /**
     * Message codes for handleMessage; only MSG_REFRESH_LIST triggers any work there.
     */
    private static final int MSG_REFRESH_LIST = 1;
    private static final int MSG_SHOW_NODATA = 3;
    private static final int MSG_SHOW_EMPTY_DATA = 4;
    private static final int MSG_UPDATE_GPS = 5;


    /**
     * Installed on the device control only after a successful connect; it turns stream statistics
     * into the strings the host listener expects.
     */
    private DeviceControl.PlayListener iPlayListener = new DeviceControl.PlayListener() {

        @Override
        public void onPingUpdate(int ping) {
            // A zero ping is skipped; any other value is repeated four times, so 35 becomes
            // "35.0/35.0/35.0/35.0".
            if (ping != 0 && iHwyManagerListener!=null) {
                iHwyManagerListener.upPing(String.format("%d.0/%d.0/%d.0/%d.0", ping, ping, ping, ping));
            }
        }

        @Override
        public void onPingUpdate(int i, int i1) {
            // Only the first argument is reported, in the same four-part format.
            if (i != 0 && iHwyManagerListener!=null) {
                iHwyManagerListener.upPing(String.format("%d.0/%d.0/%d.0/%d.0", i, i, i, i));
            }
        }

        @Override
        public void onTelphoneCall(String s) {
        }

        @Override
        public void onScreenChange(int i) {
            Log.i(TAG, "onScreenChange "+i);
        }

        @Override
        public void onOutputBright(float v) {

        }

        @Override
        public void onTouchEventData(int identify, int type, int[] x, int[] y, float[] force, int width, int height) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("[DBG] bdTouch action=").append(identify)
                        .append(" count=").append(type)
                        .append(" wh=").append(width).append("x").append(height);
                for (int ti = 0; ti < type && ti < x.length && ti < y.length; ti++) {
                    sb.append(" p").append(ti).append("=(")
                            .append(x[ti]).append(",").append(y[ti]).append(")");
                }
                Log.e(TAG, sb.toString());
            } catch (Throwable t) {
                Log.e(TAG, "[DBG] bdTouch print fail " + t);
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            Log.i(TAG, "onResolutionChange " + width + "," + height );
        }

        @Override
        public void onDecodeVideoType(int i) {
            Log.i(TAG, "onDecodeVideoType:" + i );
        }

        @Override
        public void onControlVideo(int i, int i1) {
            // The second argument is passed to the host as the frame-rate text.
            if (iHwyManagerListener!=null) {
                iHwyManagerListener.upFps(String.valueOf(i1));
            }
        }

        @Override
        public void onPlayInfo(String s) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                int delayTime = jsonObject.optInt("delayTime");
                int rtt = jsonObject.optInt("rtt");
                // optInt returns 0 for a missing key, so rtt is reported as the ping only when
                // delayTime is absent or zero and rtt is nonzero. Parse errors are dropped.
                if (delayTime==0&&rtt!=0) {
                    iHwyManagerListener.upPing(String.format("%d.0/%d.0/%d.0/%d.0", rtt, rtt, rtt, rtt));
                }
            }catch (Throwable t){

            }
        }

        @Override
        public void onCopyToRemoteRes(int i) {
            CLog.i(TAG, "BdyManager onCopyToRemoteRes: "+i);
        }

        @Override
        public void onCopyFromRemote(String s) {
            CLog.i(TAG, "BdyManager onCopyFromRemote: "+s);
            if (!TextUtils.isEmpty(s) && s.contains("clipboardChanged")) {
                try {
                    JSONObject j = new JSONObject(s);
                    String content = j.getString("content");
                    if (TextUtils.isEmpty(content) || TextUtils.equals(content, content_last)) { return; }
                    ClipboardUtils.copyText(content);
                    content_last = content;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (!TextUtils.isEmpty(s) && !TextUtils.equals(s, content_last)) {
                //复制成功
                ClipboardUtils.copyText(s);
                content_last = s;
            }
        }

        // Shared by both clipboard branches; it starts null, so the first non-empty text is always
        // copied.
        private String content_last;

        @Override
        public void onScreenCapture(byte[] bytes) {

        }

        @Override
        public void onRequestPermission(String s) {
            Log.i(TAG, "onRequestPermission:"+s);
        }

        @Override
        public boolean onNoOpsTimeout(int i, long l) {
            return false;
        }
    };
    private int state = 0;
    private boolean firstEnter = false;
    /**
     * Created in the constructor and used only by actionCodeCallback.
     */
    private HwyServerLogger serverLogger = null;

    private IHwyControlListener iHwyControlListener = new IHwyControlListener() {
        // Code 2 with type 5 carries an orientation change. Codes 1 and 3 carry command replies.
        // Parse errors and any exception inside the handling are logged and dropped.
        @Override
        public void controlResponse(String s) {
            Log.i(TAG, "controlResponse: " + s);
            try {
                // A reply without an integer code field throws JSONException, which the catch
                // below logs.
                int type = new JSONObject(s).getInt("code");
                if (type == 2) {
                    BaseSocketResponse<ControlResponse> data = JsonUtil.parsData(s, new TypeToken<BaseSocketResponse<ControlResponse>>() {
                    }.getType());
                    if (data == null || data.data == null) {
                        return;
                    }
                    ControlResponse controlResponse = data.data;
                    if (controlResponse.type == 5) {
                        int rotate = controlResponse.rotate;
                        Log.i(TAG, "[Orientation] BdyManager controlResponse type=2(SELF) rotate=" + rotate
                                + ", cloudWH=" + controlResponse.width + "x" + controlResponse.height
                                + ", activity=" + activity);
                        rotateScreen(rotate);
                    }
                } else if (type == 1 || type == 3) {
                    BaseSocketResponse<CommandResponseInfo> data = JsonUtil.parsData(s, new TypeToken<BaseSocketResponse<CommandResponseInfo>>() {
                    }.getType());
                    if (data != null && data.data != null) {
                        CommandResponseInfo info = data.data;
                        if ("vc".equals(info.command) && "0".equals(info.data)) {
                            // A vc reply with data "0" is logged as a closed video for the current
                            // order, and then the control channel is released with reason 0.
                            String detail = "cause=vcBackToCloseVideo,orderid=" + bkBean.OrderId;
                            actionCodeCallback(ActionCode.VIDEO_CLOSED, String.format("【%d.2002】", 80000) + detail);
                            ctrlRelease(0);
                        } else if ("setgps".equals(info.command)) {
                            // The coordinates are fed to the hardware manager as a sensor sample
                            // with lng and lat; every other value in the sample is zero.
                            Gps2 gps2 = JsonUtil.parsData(info.data, Gps2.class);
                            if (gps2 != null) {
                                mHardwareManager.onSensorSamplerData(201, 201,
                                        gps2.lng, gps2.lat, 0, 0, 0, 0, 0, 0);
                            }
                        } else if ("copyClipBoard".equals(info.command)) {
                            if (iHwyManagerListener!=null) {
                                iHwyManagerListener.upClipboard(info.data);
                            }
                        } else if ("msgbroadcast".equals(info.command)) {
                            if (iHwyManagerListener!=null) {
                                iHwyManagerListener.upMsgBroadcast(info.command,info.data);
                            }
                        } else if ("getFirmwareVersion".equals(info.command)) {
                            // The firmware reply, requested in controlConnectSuccess, decides
                            // which touch byte format the control channel uses.
                            boolean is5word = Utils.checkTouchFormat(info.data);
                            iHwyControl.setByteFormat(is5word);
                        } else if ("inputState".equals(info.command)) {
                            InputStateInfo inputStateInfo = JsonUtil.parsData(info.data, InputStateInfo.class);
                            // A missing or unparsable state counts as hidden. The custom input
                            // helper takes priority, and only without it does the host get an
                            // inputState broadcast of "1" or "0".
                            boolean showInput = inputStateInfo!=null?inputStateInfo.inputState!=0:false;
                            if (inputView!=null) {
                                inputView.showInput(showInput);
                            }else if (iHwyManagerListener!=null) {
                                iHwyManagerListener.upMsgBroadcast("inputState",showInput?"1":"0");
                            }
                        } else {
                            // Any other command looks for an exact-match handler registered
                            // through addProcessRequest; a command with no handler is only logged.
                            if (processMap.containsKey(info.command)) {
                                Log.i(TAG, "process "+info.command);
                                processMap.get(info.command).request(info.data);
                            } else {
                                Log.e(TAG, "lost process " + info.command + "," + info.data);
                            }

                        }
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, "controlResponse handling failed: " + s, e);
            }
        }

        @Override
        public void controlConnectSuccess() {
            Log.i(TAG, "controlConnectSuccess ");
            // After a stop has cleared bkBean, a late connect does nothing. Otherwise it sends the
            // order's user info and then asks for the firmware version.
            if (bkBean == null) {
                return;
            }
            iHwyControl.sendUserInfo(bkBean.OrderId);
            sendCommand("getFirmwareVersion", "");
        }

        @Override
        public void controlCloseSuccess() {
            Log.d(TAG, "controlCloseSuccess "  );
        }

        @Override
        public void controlConnectError(String errMsg) {
            // Errors that arrive after bkBean has been cleared are ignored rather than reported.
            if (bkBean == null) {
                return;
            }

            String detail = "cause=controlConnectError,orderid=" + bkBean.OrderId + ",errMsg=" + errMsg;
            actionCodeCallback(ActionCode.CONTROL_CONNECT_ERROR, String.format("【%d.2001】", 80000) + detail);
        }
    };
    /**
     * Read only in init, so setCustomInputEnabled takes effect only if it is called before init.
     */
    private boolean mCustomInputEnabled = true;
    /**
     * Maps a command name to its handler; registering the same command again replaces the earlier
     * handler.
     */
    private Map<String,IHwySdkFuncProcess> processMap = new HashMap<>();

    /**
     * 构造函数
     *
     * @param activity 宿主 activity，SDK 内部会引用该对象，注意内存泄漏
     */
    public BdyManager(Activity activity) {
        this.activity = activity;
        serverLogger = new HwyServerLogger(activity);
        LogHelper.init(activity);
    }

    @Override
    public void init(XBYUserInfo xbyUserInfo, IHwyManagerListener iHwyManagerListener, ViewGroup container, int useTenMillis) {
        Log.i(TAG, "BdyManager init: 385");
        // Resets the release flag so that the new control channel can be released once. container
        // must be non-null because its id and context are read below.
        ctrlIsRelease = false;
        this.xbyUserInfo = xbyUserInfo;
        this.iHwyManagerListener = iHwyManagerListener;
        this.container = container;
        mHardwareManager = new HardwareManager(activity, container.getId());
        this.mHandler = new CommonHandler(this);
        mCloudPhoneManager = CloudPhoneManager.getInstance(activity);
        iHwyControl = new HwyControl(iHwyControlListener);
        iHwyControl.setUserInfo(xbyUserInfo);
        // The input helper is built after iHwyControl because it sends its input through that
        // control.
        inputView = mCustomInputEnabled?new CustomInputHelper(container.getContext(), this.container,iHwyControl):null;
    }

    @Override
    public void addProcessRequest(String command, IHwySdkFuncProcess iHwySdkFuncProcess) {
        processMap.put(command,iHwySdkFuncProcess);
    }

    @Override
    public void sendTouchEvent(int identify, int type, List<TouchPoint> touchPoints) {
    }

    @Override
    public void setReConnect(boolean isReConnect) {

    }

    @Override
    public void switchVoice(boolean isOpen) {
    }

    @Override
    public void setRotateSensor(RotateSensorInfo rotateSensorInfo) {
    }


    @Override
    public void doKeyEvent(long time, int keyCode) {
        DeviceControl deviceControl = mDeviceControl;
        // Back, home and app-switch become gamepad keys on the stream and are dropped if no device
        // control exists yet. Every other key goes over the control channel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (deviceControl != null) {
                deviceControl.setGamePadKey(GamePadKey.GAMEPAD_BACK);
            }
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            if (deviceControl != null) {
                deviceControl.setGamePadKey(GamePadKey.GAMEPAD_HOME);
            }
        } else if (keyCode == KeyEvent.KEYCODE_APP_SWITCH) {
            if (deviceControl != null) {
                deviceControl.setGamePadKey(GamePadKey.GAMEPAD_MENU);
            }
        }else {
            if (iHwyControl != null) {
                iHwyControl.onKeyEvent(keyCode);
            }
        }
    }

    @Override
    public boolean isCanCtrl() {
        return false;
    }

    @Override
    public void switchControllerKeyEvent(boolean hasWindowFocus) {

    }

    @Override
    public void switchCtrl(boolean isCtrl) {
    }

    @Override
    public void switchAudio(boolean on) {
        // If the stream is not up yet, the flag alone is stored and is applied later in
        // onAPICallback.
        mAudioOn = on;
        if (mDeviceControl != null) {
            mDeviceControl.setAudioSwitch(on);
        }
    }

    @Override
    public int getEncodeVer() {
        return 2;
    }

    @Override
    public void playMedia(long l, final MWYSdkBean bkBean) {
        // Requires init first, because mCloudPhoneManager and mHandler come from it. bkBean is
        // stored before the request because later steps read it.
        this.bkBean = bkBean;
        Log.i(TAG, "playMedia = "+l+"bean ="+bkBean.toString());
        String DeviceSigner= bkBean.DeviceSigner;
        BDSdk.getInstance().init(activity.getApplication(),false);
        mCloudPhoneManager.applyMarketingDeviceWithToken(DeviceSigner, new APICallback<Object>() {
            @Override
            public void onAPICallback(Object o, final int i) {
                // The result is posted to mHandler before it is acted on. Code 1000 leads to
                // startCloudPhone; any other code sends MSG_SHOW_NODATA, which handleMessage
                // ignores.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (1000 == i) {
                            mHandler.sendEmptyMessage(MSG_REFRESH_LIST);
                        } else {
                            mHandler.sendEmptyMessage(MSG_SHOW_NODATA);
                        }
                    }
                });
            }
        });
    }


    @Override
    public void changeMedia(long l, MWYSdkBean bkBean) {
        Log.i(TAG, "changeMedia: orderId="+l+", oldOrderId="+(this.bkBean!=null? this.bkBean.OrderId :"null")+", newOrderId="+ bkBean.OrderId);

        CustomInputHelper inputHelper = inputView;
        if (inputHelper!=null) {
            // Hides the on-screen input first. The control channel is released (reason 1) only
            // when the order ids differ, then the new bean is logged and the whole session is
            // stopped.
            inputHelper.showInput(false);
        }

        if (this.bkBean!=null &&this.bkBean.OrderId !=bkBean.OrderId ) {
            ctrlRelease(1);
        }
        actionCodeCallback(ActionCode.CHANGE_MEDIA, JsonUtil.class2Data(bkBean));
        stopService();
    }

    @Override
    public void sendCommand(String command, String data) {
        iHwyControl.sendCommand(command, data);
    }

    @Override
    public void stopService() {
        // Queued messages are removed first, so a pending MSG_REFRESH_LIST cannot start a game
        // after teardown. stopGame then runs on the calling thread.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        DeviceControl deviceControl = mDeviceControl;
        if (deviceControl != null) {
            stopGameAndCleanSdkRefs(deviceControl);
        }
        releaseStoppedRefs();
    }

    /**
     * 停止游戏，并通过反射清空 SDK 内部残留的 view / listener / activity 引用
     */
    private void stopGameAndCleanSdkRefs(DeviceControl deviceControl) {
        // stopGame is skipped when the SDK already reports the control as released, but the field
        // clearing below always runs.
        if (!deviceControl.isReleased()) {
            Log.i(TAG, "BdyManager stopGame: 484");
            deviceControl.stopGame();
        }
        LeakCleaner.clearField(deviceControl, "mContentGroup");
        LeakCleaner.clearField(deviceControl, "mciSdkView");
        LeakCleaner.clearMapField(deviceControl, "params", "sdkView");
        LeakCleaner.clearField(deviceControl, "mPlayListener");
        LeakCleaner.clearField(deviceControl, "mSensorSamplerListener");
        LeakCleaner.clearField(deviceControl, "mActivity");
        LeakCleaner.clearFieldOfField(deviceControl, "mPlaySdkManager", "mActivity");
    }

    private void releaseStoppedRefs() {
        // The listeners are cleared before ctrlRelease, and ctrlRelease releases the control at
        // most once per init.
        this.iHwyManagerListener = null;
        iHwyControlListener = null;
        iPlayListener = null;
        mDeviceControl = null;
        ctrlRelease(2);

        CustomInputHelper inputHelper = inputView;
        ViewGroup c = container;
        // The input helper is released from the container before container is cleared, since
        // release needs it.
        if (inputHelper!=null && c!=null) {
            inputHelper.release(c);
            inputView = null;
        }
        this.activity = null;
        this.container = null;
        mCloudPhoneManager = null;
        xbyUserInfo = null;
        bkBean = null;
    }

    @Override
    public void stopServiceAsync(Runnable onStopped) {
        final DeviceControl deviceControl;
        // If a second call comes before the first finishes, it only queues its callback, and both
        // callbacks run after the one cleanup.
        synchronized (this) {
            // 已有停止流程在进行时，只登记回调，合并到同一次清理里
            if (mAsyncStopInFlight) {
                if (onStopped != null) {
                    mAsyncStopCallbacks.add(onStopped);
                }
                return;
            }
            deviceControl = mDeviceControl;
            mAsyncStopInFlight = true;
            if (onStopped != null) {
                mAsyncStopCallbacks.add(onStopped);
            }
            // Without a device control there is nothing to stop. Finishing is still posted to the
            // main thread, so the callback never runs inside this call.
            if (deviceControl == null) {
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                // 无需清理 SDK 侧，直接回调并清零。
                ThreadUtils.getMainHandler().post(this::finishAsyncStop);
                return;
            }
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // stopGame and the field clearing run on a named background thread; any failure is logged
        // and finishing is still posted to the main thread.
        Thread t = new Thread(() -> {
            try {
                stopGameAndCleanSdkRefs(deviceControl);
            } catch (Throwable e) {
                CLog.w(TAG, "stopServiceAsync: stopGame/clean failed", e);
            }
            ThreadUtils.getMainHandler().post(this::finishAsyncStop);
        });
        t.setName("Bdy-stopGame");
        t.start();
    }

    private void finishAsyncStop() {
        // References are released first. The flag reset and the callback snapshot happen under the
        // lock, but the callbacks run outside it, so a callback can start a new stop.
        releaseStoppedRefs();
        List<Runnable> callbacks;
        synchronized (this) {
            mAsyncStopInFlight = false;
            callbacks = new ArrayList<>(mAsyncStopCallbacks);
            mAsyncStopCallbacks.clear();
        }
        for (Runnable cb : callbacks) {
            // A callback that throws is logged and does not stop the ones after it.
            try { cb.run(); } catch (Throwable t) {
                CLog.w(TAG, "stopServiceAsync: onStopped callback failed", t);
            }
        }
    }

    @Override
    public void changeBitrate(int bitrate) {
        // Any exception from setStreamRate, such as one thrown when no device control exists, is
        // printed and swallowed.
        try {
            setStreamRate(bitrate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCustomInputEnabled(boolean enabled) {
        mCustomInputEnabled = enabled;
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
    public void rotateScreen(int rotate) {
        Log.i(TAG, "rotateScreen " + rotate);
        if (activity == null) {
            return;
        }

        // The host is told about the rotation before the local orientation check.
        if (iHwyManagerListener!=null) {
            iHwyManagerListener.autoRotateScreen(rotate);
        }

        int curW = WSUtils.getScreenWidth(activity);
        int curH = WSUtils.getScreenHeight(activity);
        Log.i(TAG, "[Orientation] BdyManager.rotateScreen rotate=" + rotate
                + ", curWH=" + curW + "x" + curH
                + ", curRequested=" + activity.getRequestedOrientation()
                + ", stack=" + Log.getStackTraceString(new Throwable()));
        // Orientation changes only when it differs from the current one. A landscape screen with
        // rotate 1 turns portrait, for example 2400x1080 becomes portrait. A portrait or square
        // screen with rotate 2 turns landscape. Every other combination leaves the screen as it
        // is.
        if (curW > curH) {
            if (rotate == 1) {
                CLog.v("jason", "屏幕翻转-竖屏 ");
                Log.i(TAG, "[Orientation] BdyManager setRequestedOrientation(PORTRAIT) rotate=" + rotate
                        + ", curRequested=" + activity.getRequestedOrientation());
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            if (rotate == 2) {
                CLog.v("jason", "屏幕翻转-横屏");
                Log.i(TAG, "[Orientation] BdyManager setRequestedOrientation(LANDSCAPE) rotate=" + rotate
                        + ", curRequested=" + activity.getRequestedOrientation());
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }


    @Override
    public void handleMessage(Message bkMsg) {
        // Only MSG_REFRESH_LIST does work here; the other cases just consume their message.
        switch (bkMsg.what) {
            case MSG_REFRESH_LIST:
                startCloudPhone();
                break;
            case MSG_SHOW_NODATA:
                break;
            case MSG_SHOW_EMPTY_DATA:
                break;
            case MSG_UPDATE_GPS:
                HardwareManager mHardwareManager = this.mHardwareManager;
                break;
        }
    }

    @Override
    public void onAPICallback(String result, int code) {
        if (result!=null) {
            Log.e(TAG, "apiResult = " + result+"code ="+code);
            if (mDeviceControl!=null) {
                Log.e(TAG, "mDeviceControl = " + mDeviceControl.getDeviceToken());
            }
        }

        // Codes 1001 and 1002 count as success: connect and first frame are logged together, then
        // audio, the play listener and the stream rate are applied. Integer.valueOf throws if
        // PullStreamRate is not numeric.
        if (code == 1001 || code == 1002) {
            actionCodeCallback(ActionCode.MEDIA_CONNECT_SUCCESS, result);
            actionCodeCallback(ActionCode.MEDIA_FIRST_FRAME, result);
            mDeviceControl.setAudioSwitch(mAudioOn);
            mDeviceControl.setPlayListener(iPlayListener);
            setStreamRate(Integer.valueOf(bkBean.PullStreamRate));
            String clip_str = ClipboardUtils.getText().toString();
            if (!TextUtils.isEmpty(clip_str)) {
                // The local clipboard text is pushed to the device with a trailing NUL byte,
                // encoded as UTF-8.
                mDeviceControl.copyToRemote((clip_str + "\0").getBytes(StandardCharsets.UTF_8), false);
            }
        } else {
            // Code 1011 is logged as media close. Any other failure is logged under 80000 with a
            // prefix built from the code, so 1005 gives "【80000.1005】" followed by the result. The
            // stream is then torn down and the control channel is released with reason 3.
            if (code == 1011) {
                actionCodeCallback(ActionCode.MEDIA_CLOSE, result);
            } else {
                actionCodeCallback(80000, String.format(Locale.getDefault(), "【%d.%d】", 80000, code) + result);
            }
            if (mDeviceControl != null) {
                mDeviceControl.setPlayListener(null);
            }
            if (mHardwareManager != null) {
                mHardwareManager.release();
            }
            ctrlRelease(3);
            mDeviceControl = null;
        }
    }

    /**
     * Makes sure iHwyControl.release runs at most once per init; only init resets it.
     */
    private boolean ctrlIsRelease = false;
    public void ctrlRelease(int reason) {
        Log.i(TAG, "BdyManager ctrlRelease: "+reason+" "+ctrlIsRelease);
        if (iHwyControl != null && !ctrlIsRelease) {
            iHwyControl.release();
            ctrlIsRelease = true;
        }
    }

    /**
     * 日志上报接口
     *
     * @param code    错误码
     * @param message 错误信息
     */
    private void actionCodeCallback(int code, String message) {
        // Failures in server logging are caught, so the host listener is still notified. After a
        // stop the listener is null, and the call then only logs.
        try {
            serverLogger.logToServer(
                    code,
                    bkBean,
                    iHwyControl.getUserInfo().UCID,
                    message
            );
        } catch (Exception e) {
            Log.e(TAG, "logToServer: " + e.toString());
        }
        if (iHwyManagerListener!=null) {
            iHwyManagerListener.actionCodeCallback(code, message);
        }
    }

    private void startCloudPhone() {
        // 停止流程已释放引用时，跳过仍在队列中的旧消息
        if (mCloudPhoneManager == null || activity == null || container == null) {
            Log.w(TAG, "startCloudPhone: manager already released, skip stale MSG_REFRESH_LIST");
            return;
        }
        mDeviceControl = mCloudPhoneManager.getDeviceControl();
        // If no device was applied for, or the device is already released, the user is shown a
        // toast and no game starts.
        if (mDeviceControl == null || mDeviceControl.isReleased()) {
            ToastUtils.showShort("未申请云手机，请重新申请");
            return;
        }
        // Turns off the SDK's own rotation, so orientation changes come only from control replies
        // through rotateScreen.
        mDeviceControl.setNotScreenRotation(true);
        Log.i(TAG, "[Orientation] setNotScreenRotation(true) 已关闭gameboxsdk内部方向干预");
        mDeviceControl.registerSensorSamplerListener(new DeviceControl.SensorSamplerListener() {
            @Override
            public void onSensorSamper(final int type, final int value) {
                // Sensor callbacks are moved onto the mHandler thread before they touch the
                // hardware manager.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "onSensorSamper = "+type+"  state = "+value);
                        mHardwareManager.registerHardwareState(type, value);
                    }
                });

            }
        });
        mHardwareManager.setDeviceControl(mDeviceControl);
        // This object is passed as the callback, so the connection result arrives in
        // onAPICallback.
        mDeviceControl.startGame(activity, container.getId(),this);
        setNoOpsTimeout();
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_GPS, 50);
        // The control channel opens last; its connect success then sends the user info and the
        // firmware query.
        iHwyControl.control(bkBean.DeviceHost, bkBean.AntiControlToken);

    }

    private void setNoOpsTimeout() {
        // The two values are passed to the SDK unchanged.
        mDeviceControl.setNoOpsTimeout(300,180);
    }

    private void setStreamRate(int streamRate) {
        // The quality size is always 720x1280, whatever the rate. This call needs mDeviceControl
        // to be set.
        mDeviceControl.setVideoLevel(new GameQualityInfo(streamRate, 720, 1280));
    }

    /**
     * Maps a rate in steps: 3000 or more gives 1500, 1500 or more gives 1000, 1000 or more gives
     * 600, 600 or more gives 300. Below 600 the rate is returned unchanged, so 2000 gives 1000 and
     * 500 gives 500.
     */
    private int ddyBirrateToBdBitrate(int rate) {
        if (rate >= 3000) {
            return 1500;
        } else if (rate >= 1500) {
            return 1000;
        } else if (rate >= 1000) {
            return 600;
        } else if (rate >= 600) {
            return 300;
        }

        return rate;
    }

    /**
     * Uses the same thresholds but returns levels 1 to 4, and -1 below 600; for example, 1200
     * gives 3.
     */
    private int ddyBirrateToBdStringBitrate(int rate) {
        if (rate >= 3000) {
            return 1;
        } else if (rate >= 1500) {
            return 2;
        } else if (rate >= 1000) {
            return 3;
        } else if (rate >= 600) {
            return 4;
        }

        return -1;
    }
}
