/*
 * Runs one remote phone session inside a caller-supplied container. init builds the hardware
 * manager, the control channel, an optional input helper and a full-size SdkView; it must run
 * before playMedia, which checks the device signer and code and then asks BgsSdk to initialise.
 * BgsSdk callbacks then start the phone, track connection state and open the separate control
 * channel once video connects. Control-channel replies are routed by code and command to rotation,
 * GPS, clipboard, input visibility or registered processors, and every status change goes through
 * actionCodeCallback. stopService tears everything down, and the mReleased flag makes late init
 * and connect callbacks do nothing.
 */
package com.yd.yunapp.media;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.baidu.armvm.api.SdkView;
import com.zalrezo.ddy.base.bean.NoProGuard;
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
import com.mci.base.ScreenHelper;
import com.mci.commonplaysdk.BgsSdk;
import com.mci.commonplaysdk.BgsSdkCallback;
import com.yd.yunapp.media.hardware.Gps2;
import com.yd.yunapp.media.hardware.HardwareManager;
import com.yd.yunapp.media.utils.ApaasSignerParser;
import com.yd.yunapp.media.utils.BDSdk;
import com.yd.yunapp.media.utils.CommonHandler;
import com.yd.yunapp.media.utils.LogHelper;
import com.yd.yunapp.media.utils.Logger;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the IHwyManager for one Activity and as the CommonHandler target for delayed messages;
 * init resets the release flags, so the instance can go through init, playMedia and stopService
 * more than once.
 */
public class ApaasManager implements IHwyManager, CommonHandler.MessageHandler, NoProGuard {

    private static String TAG = "ApaasManager";

    /**
     * Posted 50 ms after a successful connect and received in handleMessage; stopService clears it
     * from the handler queue.
     */
    private static final int MSG_UPDATE_GPS = 5;

    private CommonHandler mHandler;
    private Activity activity;

    private BgsSdk mBgsSdk;
    private SdkView mSdkView;
    private ViewGroup container;

    private IHwyControl iHwyControl;
    private IHwyManagerListener iHwyManagerListener;

    private MWYSdkBean bkBean;
    private XBYUserInfo xbyUserInfo;
    /**
     * Set only in onConnectSuccess and cleared on connect failure, stop, disconnect and
     * stopService; it gates stopPhone, pause and resume.
     */
    private boolean mIsConnected = false;
    private boolean mAudioOn = true;
    /**
     * Read only in init, so setCustomInputEnabled takes effect only when called before init.
     */
    private boolean mCustomInputEnabled = true;
    /**
     * Extracted from the device signer in playMedia and consumed later by startPhone in
     * onInitSuccess.
     */
    private String mServerToken;
    private String mUuid;
    private HardwareManager mHardwareManager;
    private HwyServerLogger serverLogger;

    private CustomInputHelper inputView;

    /**
     * Keeps iHwyControl.release to a single call per init, however many teardown paths fire.
     */
    private boolean ctrlIsRelease = false;
    /**
     * Volatile so a write in stopService is seen by whichever thread delivers the BgsSdk callbacks
     * that check it.
     */
    private volatile boolean mReleased = false;

    /**
     * Maps a command name to its processor for control replies that no built-in branch handles;
     * registering the same name again replaces the earlier processor.
     */
    private Map<String, IHwySdkFuncProcess> processMap = new HashMap<>();

    public ApaasManager(Activity _activity) {
        this.activity = _activity;
        serverLogger = new HwyServerLogger(_activity);
        LogHelper.init(_activity);
    }

    @Override
    public void init(XBYUserInfo _xbyUserInfo, IHwyManagerListener _iHwyManagerListener, ViewGroup _container, int _type) {
        this.ctrlIsRelease = false;
        this.mReleased = false;
        this.xbyUserInfo = _xbyUserInfo;
        this.iHwyManagerListener = _iHwyManagerListener;
        this.container = _container;

        mHardwareManager = new HardwareManager(activity, _container.getId());
        mHandler = new CommonHandler(this);

        iHwyControl = new HwyControl(iHwyControlListener);
        iHwyControl.setUserInfo(xbyUserInfo);

        // Null when custom input is disabled; inputState replies then fall back to a listener
        // broadcast.
        inputView = mCustomInputEnabled ? new CustomInputHelper(_container.getContext(), _container, iHwyControl) : null;

        mSdkView = new SdkView(activity);
        _container.addView(mSdkView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    @Override
    public void addProcessRequest(String type, IHwySdkFuncProcess process) {
        processMap.put(type, process);
    }


    @Override
    public void switchCtrl(boolean isCtrlable) {
    }

    @Override
    public void switchVoice(boolean isVoiceable) {
    }

    @Override
    public void switchControllerKeyEvent(boolean showEvent) {
    }

    @Override
    public void doKeyEvent(long delayTime, int keyCode) {
        // Reading the field into a local once means a concurrent stopService that nulls it cannot
        // cause a failure between the check and the call.
        BgsSdk sdk = this.mBgsSdk;
        if (sdk == null) return;
        // Map Android key codes to BgsSdk key codes; others go through the control channel
        int bgsKeyCode = -1;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            bgsKeyCode = 158;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            bgsKeyCode = 172;
        } else if (keyCode == KeyEvent.KEYCODE_APP_SWITCH) {
            bgsKeyCode = 139;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            bgsKeyCode = 115;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            bgsKeyCode = 114;
        }
        // Back, Home, App switch, Volume up and Volume down go straight to the SDK with -1 as the
        // first argument; any other key, for example KEYCODE_ENTER, leaves the code at -1 and is
        // sent over the control channel instead.
        if (bgsKeyCode > 0) {
            sdk.sendKeyEvent(-1, bgsKeyCode);
        } else {
            IHwyControl ctrl = this.iHwyControl;
            if (ctrl != null) {
                ctrl.onKeyEvent(keyCode);
            }
        }
    }

    @Override
    public void switchAudio(boolean audioOn) {
        this.mAudioOn = audioOn;
        BgsSdk sdk = this.mBgsSdk;
        if (sdk != null) {
            sdk.audioPauseOrResume(audioOn);
        }
    }

    @Override
    public void playMedia(long _userId, MWYSdkBean _bkBean) {
        this.bkBean = _bkBean;
        Log.i(TAG, "playMedia = " + _userId + " bean=" + _bkBean.toString());

        if (!BDSdk.sdkPreLoadSuccess) {
            actionCodeCallback(80000, "BgsSdk preLoad not successful");
            return;
        }
        mBgsSdk = new BgsSdk(this.activity);

        mServerToken = ApaasSignerParser.extractToken(_bkBean.DeviceSigner);
        if (TextUtils.isEmpty(mServerToken)) {
            actionCodeCallback(80000, "Invalid APaas DeviceSigner, no token found");
            return;
        }
        mUuid = _bkBean.DeviceCode;
        if (TextUtils.isEmpty(mUuid)) {
            actionCodeCallback(80000, "Invalid APaas DeviceCode, no DeviceCode found, orderId=" + _userId);
            return;
        }
        // The stream is requested at a fixed 720x1280 and 30 fps; only the bitrate comes from the
        // bean.
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdkView", mSdkView);
        params.put("uuid", mUuid);
        params.put("width", 720);
        params.put("height", 1280);
        params.put("bitrate", parseBitrate(_bkBean.PullStreamRate));
        params.put("fps", 30);
        params.put("sdkCallback", mBgsSdkCallback);
        params.put("useSdkCollectVideo", true);
        params.put("useSdkCollectAudio", true);
        // 关闭BgsSdk的内部方向干预，横竖屏完全由本类手动控制
        ScreenHelper.setForceLandScape(true);
        Log.i(TAG, "[Orientation] ScreenHelper.setForceLandScape(true) 已关闭BgsSdk内部方向干预");
        mBgsSdk.initPhone(params);
    }

    /**
     * A readable number is used as is, for example "2048" gives 2048; null or text like "abc"
     * makes parseInt throw NumberFormatException, which yields 4096.
     */
    private int parseBitrate(String rateStr) {
        try {
            return Integer.parseInt(rateStr);
        } catch (NumberFormatException e) {
            return 4096;
        }
    }

    /**
     * The SDK drives the session through these callbacks: initPhone leads to onInitSuccess, which
     * calls startPhone, and that leads to onConnectSuccess or onConnectFail; later onStopped or
     * onDisconnected end the session.
     */
    private BgsSdkCallback mBgsSdkCallback = new BgsSdkCallback() {
        @Override
        public void onInitSuccess() {
            // If stopService has run meanwhile, the phone is not started.
            if (mReleased) {
                Log.w(TAG, "onInitSuccess: manager released, skip");
                return;
            }
            Log.i(TAG, "BgsSdk onInitSuccess, starting phone with serverToken");
            BgsSdk sdk = mBgsSdk;
            if (sdk != null) {
                sdk.startPhone(mServerToken);
            }
        }

        @Override
        public void onInitFail(int code, String msg) {
            Log.e(TAG, "BgsSdk onInitFail: code=" + code + " msg=" + msg);
            actionCodeCallback(80000, String.format(Locale.getDefault(), "APaas init failed: [%d] %s", code, msg));
        }

        @Override
        public void onConnectSuccess() {
            if (mReleased) {
                Log.w(TAG, "onConnectSuccess: manager released, skip");
                return;
            }
            BgsSdk sdk = mBgsSdk;
            if (sdk == null) return;
            Log.i(TAG, "BgsSdk onConnectSuccess");
            // The connect and first-frame codes are reported together here, not from
            // onRenderedFirstFrame.
            mIsConnected = true;
            actionCodeCallback(ActionCode.MEDIA_CONNECT_SUCCESS, "APaas connected");
            actionCodeCallback(ActionCode.MEDIA_FIRST_FRAME, "APaas first frame");

            // The hardware manager gets the SDK only once video is live; the control channel opens
            // with the host and token from the bean, and its success leads to
            // controlConnectSuccess.
            mHardwareManager.setBgsSdk(sdk);
            iHwyControl.control(bkBean.DeviceHost, bkBean.AntiControlToken);

            // The local clipboard is pushed to the remote phone with a trailing NUL byte, so "abc"
            // is sent as four bytes.
            String clipText = ClipboardUtils.getText().toString();
            if (!TextUtils.isEmpty(clipText)) {
                sdk.copyToRemote((clipText + "\0").getBytes(StandardCharsets.UTF_8), false);
            }

            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_GPS, 50);
        }

        @Override
        public void onConnectFail(int code, String msg) {
            // The number passed to ctrlRelease on each path (3 connect failure, 0 stopped, 1
            // disconnected, 2 stopService) is only logged.
            Log.e(TAG, "BgsSdk onConnectFail: code=" + code + " msg=" + msg);
            mIsConnected = false;
            actionCodeCallback(80000, String.format(Locale.getDefault(), "APaas connect failed: [%d] %s", code, msg));
            if (mHardwareManager != null) {
                mHardwareManager.release();
            }
            ctrlRelease(3);
        }

        @Override
        public void onStopped() {
            Log.i(TAG, "BgsSdk onStopped");
            mIsConnected = false;
            actionCodeCallback(ActionCode.MEDIA_CLOSE, "APaas stopped");
            if (mHardwareManager != null) {
                mHardwareManager.release();
            }
            ctrlRelease(0);
        }

        @Override
        public void onDisconnected(int errCode) {
            Log.w(TAG, "BgsSdk onDisconnected: errCode=" + errCode);
            mIsConnected = false;
            actionCodeCallback(80000, String.format(Locale.getDefault(), "APaas disconnected: [%d]", errCode));
            if (mHardwareManager != null) {
                mHardwareManager.release();
            }
            ctrlRelease(1);
        }

        @Override
        public void onPlayInfo(String info) {
            // delayTime wins over rtt; for example {"delayTime":42} yields "42.0/42.0/42.0/42.0".
            // When both are missing or zero nothing is sent, and malformed JSON is ignored.
            try {
                JSONObject jsonObject = new JSONObject(info);
                int delayTime = jsonObject.optInt("delayTime");
                int rtt = jsonObject.optInt("rtt");
                if (delayTime != 0) {
                    String ping = String.format("%d.0/%d.0/%d.0/%d.0", delayTime, delayTime, delayTime, delayTime);
                    iHwyManagerListener.upPing(ping);
                } else if (rtt != 0) {
                    String ping = String.format("%d.0/%d.0/%d.0/%d.0", rtt, rtt, rtt, rtt);
                    iHwyManagerListener.upPing(ping);
                }
            } catch (Throwable ignore) {
            }
        }

        @Override
        public void onRenderedFirstFrame(int width, int height) {
            Log.i(TAG, "BgsSdk onRenderedFirstFrame: " + width + "x" + height);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            Log.i(TAG, "BgsSdk onVideoSizeChanged: " + width + "x" + height);
        }

        @Override
        public void onControlVideo(int bitrate, int fps) {
            // Only the frame rate is forwarded; the bitrate is dropped.
            iHwyManagerListener.upFps(String.valueOf(fps));
        }

        @Override
        public void onSensorInput(int sensorType, int status, String data) {
            // Posted to mHandler, so registering the sensor state runs on that handler's thread.
            mHandler.post(() -> {
                Logger.d(TAG,"onSensorInput type=" + sensorType + " state=" + status);
                mHardwareManager.registerHardwareState(sensorType, status);
            });
        }

        @Override
        public void onRequestPermission(String permission) {
            Log.i(TAG, "BgsSdk onRequestPermission: " + permission);
            // 相机权限
            if (Manifest.permission.CAMERA.equals(permission)) {
                if (activity != null &&
                    ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    if (mBgsSdk != null) {
                        mBgsSdk.openCamera();
                    }
                } else if (activity != null) {
                    Intent broadIntent = new Intent("broadcast_action_baidu_permission");
                    broadIntent.putExtra("broadcast_action_baidu_permission_type", permission);
                    activity.sendBroadcast(broadIntent);
                }
                // 录音权限
            } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                if (activity != null &&
                    ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    if (mBgsSdk != null) {
                        mBgsSdk.openMic();
                    }
                } else if (activity != null) {
                    Intent broadIntent = new Intent("broadcast_action_baidu_permission");
                    broadIntent.putExtra("broadcast_action_baidu_permission_type", permission);
                    activity.sendBroadcast(broadIntent);
                }
            }
        }

        @Override
        public void onOutputClipper(String text) {
            // Text copied on the remote phone is put on the local clipboard unless it is empty.
            CLog.i(TAG, "ApaasManager onOutputClipper: " + text);
            if (!TextUtils.isEmpty(text)) {
                ClipboardUtils.copyText(text);
            }
        }

        @Override
        public void onScreenRotation(int orientation) {
            Log.i(TAG, "[Orientation] BgsSdk onScreenRotation: " + orientation + " (0=竖屏,1=横屏)" + ", curRequested=" + (activity == null ? -1 : activity.getRequestedOrientation()));
        }
    };

    @Override
    public void changeMedia(long _userId, MWYSdkBean _bkBean) {
        CustomInputHelper hv = this.inputView;
        if (hv != null) {
            hv.showInput(false);
        }
        if (this.bkBean != null && this.bkBean.OrderId != _bkBean.OrderId) {
            ctrlRelease(1);
        }
        stopService();
        actionCodeCallback(ActionCode.CHANGE_MEDIA, JsonUtil.class2Data(_bkBean));
    }

    @Override
    public void setReConnect(boolean isReconnect) {
    }

    private IHwyControlListener iHwyControlListener = new IHwyControlListener() {

        @Override
        public void controlConnectError(String errMsg) {
            String str = "cause=controlConnectError,orderid=" + bkBean.OrderId + ",errMsg=" + errMsg;
            actionCodeCallback(ActionCode.CONTROL_CONNECT_ERROR, String.format("【%d.2001】", 80000) + str);
        }

        @Override
        public void controlCloseSuccess() {
            Log.d(TAG, "controlCloseSuccess ");
        }

        @Override
        public void controlConnectSuccess() {
            Log.i(TAG, "controlConnectSuccess ");
            iHwyControl.sendUserInfo(bkBean.OrderId);
            sendCommand("getFirmwareVersion", "");
        }

        @Override
        public void controlResponse(String data) {
            Log.i(TAG, "controlResponse: " + data);
            try {
                JSONObject obj = new JSONObject(data);
                int code = obj.getInt("code");
                switch (code) {
                    case 2: {
                        BaseSocketResponse<ControlResponse> response = JsonUtil.parsData(data, new TypeToken<BaseSocketResponse<ControlResponse>>() {
                        }.getType());
                        if (response == null || response.data == null) return;
                        ControlResponse responseData = response.data;
                        if (responseData.type == 5) {
                            Log.i(TAG, "[Orientation] ApaasManager controlResponse type=2(SELF) rotate=" + responseData.rotate + ", cloudWH=" + responseData.width + "x" + responseData.height + ", activity=" + activity);
                            rotateScreen(responseData.rotate);
                        }
                        break;
                    }
                    case 1:
                    case 3: {
                        BaseSocketResponse<CommandResponseInfo> response = JsonUtil.parsData(data, new TypeToken<BaseSocketResponse<CommandResponseInfo>>() {
                        }.getType());
                        if (response == null || response.data == null) return;
                        CommandResponseInfo commandInfo = response.data;
                        // A "vc" reply with data "0" reports the video closed and releases the
                        // control channel.
                        if ("vc".equals(commandInfo.command) && "0".equals(commandInfo.data)) {
                            String str = "cause=vcBackToCloseVideo,orderid=" + bkBean.OrderId;
                            actionCodeCallback(ActionCode.VIDEO_CLOSED, String.format("【%d.2002】", 80000) + str);
                            ctrlRelease(0);
                        } else if ("setgps".equals(commandInfo.command)) {
                            // Only longitude and latitude are sent; the other sensor values are
                            // zero, and the current time in milliseconds is passed as a string.
                            Gps2 gps = JsonUtil.parsData(commandInfo.data, Gps2.class);
                            if (gps != null && mBgsSdk != null) {
                                mBgsSdk.sendLocationData(gps.lng, gps.lat, 0f, 0f, 0f, 0f, 0f, 0f, String.valueOf(System.currentTimeMillis()));
                            }
                        } else if ("copyClipBoard".equals(commandInfo.command)) {
                            iHwyManagerListener.upClipboard(commandInfo.data);
                        } else if ("msgbroadcast".equals(commandInfo.command)) {
                            iHwyManagerListener.upMsgBroadcast(commandInfo.command, commandInfo.data);
                        } else if ("getFirmwareVersion".equals(commandInfo.command)) {
                            // The firmware version string decides which touch byte format the
                            // control channel uses.
                            boolean isInside = Utils.checkTouchFormat(commandInfo.data);
                            iHwyControl.setByteFormat(isInside);
                        } else if ("inputState".equals(commandInfo.command)) {
                            // A nonzero inputState shows the input; an unparseable bean counts as
                            // zero and hides it. Without a helper, the state goes to the listener
                            // as "inputState" with "1" or "0".
                            InputStateInfo bean = JsonUtil.parsData(commandInfo.data, InputStateInfo.class);
                            boolean inputPendding = bean != null && bean.inputState != 0;
                            CustomInputHelper hModule = inputView;
                            if (hModule != null) {
                                hModule.showInput(inputPendding);
                            } else if(iHwyManagerListener != null){
                                iHwyManagerListener.upMsgBroadcast("inputState",inputPendding ? "1" : "0");
                            }
                        } else {
                            // Any other command goes to its registered processor; an unregistered
                            // command is only logged.
                            if (processMap.containsKey(commandInfo.command)) {
                                Log.i(TAG, "process " + commandInfo.command);
                                processMap.get(commandInfo.command).request(commandInfo.data);
                            } else {
                                Log.e(TAG, "lost process " + commandInfo.command + "," + commandInfo.data);
                            }
                        }

                        break;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "controlResponse failed: " + data, e);
            }
        }

    };

    @Override
    public boolean isCanCtrl() {
        return false;
    }

    @Override
    public void sendTouchEvent(int index, int bgsPoiIndex, List<TouchPoint> list) {
    }

    @Override
    public void sendCommand(String command, String data) {
        iHwyControl.sendCommand(command, data);
    }

    @Override
    public int getEncodeVer() {
        return 2;
    }

    @Override
    public void stopService() {
        mReleased = true;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mBgsSdk != null && mIsConnected) {
            Log.i(TAG, "ApaasManager stopService stopPhone");
            mBgsSdk.stopPhone();
            mIsConnected = false;
        }
        if (mHardwareManager != null) {
            mHardwareManager.release();
        }
        ctrlRelease(2);

        if (mSdkView != null) {
            ViewGroup container = this.container;
            if (container != null) {
                container.removeView(mSdkView);
                mSdkView = null;
            }
        }
        if (inputView != null) {
            ViewGroup container = this.container;
            if (container != null) {
                inputView.release(container);
                inputView = null;
            }
        }
        if (mBgsSdk != null) {
            mBgsSdk = null;
        }
    }

    @Override
    public void changeBitrate(int rate) {
        BgsSdk sdk = this.mBgsSdk;
        if (sdk != null) {
            sdk.setStreamConfig(720, 1280, rate, 30);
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
    public void setRotateSensor(RotateSensorInfo _rotateInfo) {
        if (this.mBgsSdk == null) return;
        if (_rotateInfo.rotateState == 0) return;
        if (_rotateInfo.accelerometerValue != null) {
            mBgsSdk.sendSensorData(0xca, _rotateInfo.accelerometerValue);
        }
        if (_rotateInfo.gravityValue != null) {
            mBgsSdk.sendSensorData(0xd5, _rotateInfo.gravityValue);
        }
    }

    @Override
    public void rotateScreen(int rotate) {
        Log.i(TAG, "rotateScreen " + rotate);
        iHwyManagerListener.autoRotateScreen(rotate);
        int screenWidth = WSUtils.getScreenWidth(activity);
        int screenHeight = WSUtils.getScreenHeight(activity);
        Log.i(TAG, "[Orientation] ApaasManager.rotateScreen rotate=" + rotate + ", curWH=" + screenWidth + "x" + screenHeight + ", curRequested=" + (activity == null ? -1 : activity.getRequestedOrientation()) + ", stack=" + Log.getStackTraceString(new Throwable()));
        if (screenWidth > screenHeight) {
            if (rotate == 1) {
                CLog.v("mira", "屏幕翻转-竖屏 ");
                Log.i(TAG, "[Orientation] ApaasManager setRequestedOrientation(PORTRAIT) rotate=" + rotate + ", curRequested=" + activity.getRequestedOrientation());
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            if (rotate == 2) {
                CLog.v("mira", "屏幕翻转-横屏");
                Log.i(TAG, "[Orientation] ApaasManager setRequestedOrientation(LANDSCAPE) rotate=" + rotate + ", curRequested=" + activity.getRequestedOrientation());
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_UPDATE_GPS) {
            if (mHardwareManager != null) {
            }
        }
    }


    /**
     * Can be called repeatedly from every teardown path; only the first call after init releases
     * the control channel, and the reason is just logged.
     */
    public void ctrlRelease(int reason) {
        Log.i(TAG, "ApaasManager ctrlRelease: " + reason + " " + ctrlIsRelease);
        if (iHwyControl != null && !ctrlIsRelease) {
            iHwyControl.release();
            ctrlIsRelease = true;
        }
    }

    private void actionCodeCallback(int actionCode, String message) {
        // A failure in server logging, such as missing user info, is caught so the listener is
        // still notified; the listener call is outside the try, so init must have set it.
        try {
            String UCID = iHwyControl.getUserInfo().UCID;
            serverLogger.logToServer(actionCode, bkBean, UCID, message);
        } catch (Exception e) {
            Log.e(TAG, "logToServer: " + e.toString());
        }
        iHwyManagerListener.actionCodeCallback(actionCode, message);
    }

    /**
     * Pause and resume reach the SDK only while connected, so lifecycle calls before connect or
     * after teardown do nothing.
     */
    public void onPause() {
        BgsSdk sdk = this.mBgsSdk;
        if (sdk != null && mIsConnected) {
            sdk.pause();
        }
    }

    public void onResume() {
        BgsSdk sdk = this.mBgsSdk;
        if (sdk != null && mIsConnected) {
            sdk.resume();
        }
    }
}
