/*
 * Runs a cloud phone session by pairing a streamed media SDK with a separate control channel. The
 * host calls init to set up the view and control object, then playMedia stores the session bean
 * and loads the SDK. Loading, initialisation, connection and teardown then proceed through
 * callback objects. The load callback builds and initialises the SDK instance. The init-success
 * callback starts the stream with keys parsed from the bean and opens the control channel. Control
 * replies, SDK events and key presses are routed to the host listener, the control object or
 * registered protocol handlers. Every reported status also goes to the server logger through
 * actionCodeCallback.
 */
package com.zalrezo.ddy.media.lingyi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddy.base.util.LeakCleaner;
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
import com.zalrezo.ddy.media.lingyi.bean.LYYSecurityToken;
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
import com.smart.play.api.SdkView;
import com.smart.sdk.BaseSdk;
import com.smart.sdk.CloudPhoneSdk;
import com.smart.sdk.SdkCallback;
import com.smart.sdk.SdkLoadCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class LyyManager implements IHwyManager, NoProGuard {

    private static String TAG = "LyyManager";

    private ViewGroup container;//请求播放时显示的view容器

    private Activity activity;//传递进来的activity
    private XBYUserInfo xbyUserInfo;
    /**
     * Set only by playMedia and read by nearly every callback (OrderId, DeviceSigner, DeviceHost,
     * AntiControlToken), so playMedia must run before any SDK or control callback fires.
     */
    private MWYSdkBean bkBean;
    private IHwyControl iHwyControl;
    private IHwyManagerListener iHwyManagerListener;
    private SdkView sdkView;
    /**
     * Null until the SDK load succeeds and again after stopService, which is why the key, audio
     * and bitrate methods check it before use.
     */
    public BaseSdk sdk;
    /**
     * Null when custom input was off at init time or after stopService; inputState replies then go
     * to the listener as a broadcast instead.
     */
    private CustomInputHelper inputView;
    private HwyServerLogger serverLogger = null;
    /**
     * Kept so that a switchAudio call made before the stream connects still takes effect when
     * onConnectSuccess reapplies it.
     */
    private boolean mAudioOn = true;
    /**
     * Read only inside init, so setCustomInputEnabled must be called before init to matter.
     */
    private boolean mCustomInputEnabled = true;

    public LyyManager(Activity activity) {
        this.activity = activity;
        serverLogger = new HwyServerLogger(this.activity);
    }

    private IHwyControlListener iHwyControlListener = new IHwyControlListener() {
        @Override
        public void controlConnectError(String s) {
            // The reported text is the formatted prefix plus cause, order id and raw message, e.g.
            // "【80000.2001】cause=controlConnectError,orderid=…,errMsg=…".
            String actionPlace = "cause=controlConnectError,orderid=" + bkBean.OrderId + ",errMsg=" + s;
            actionCodeCallback(ActionCode.CONTROL_CONNECT_ERROR
                    , String.format("【%d.2001】", 80000) + actionPlace);
        }

        @Override
        public void controlCloseSuccess() {
            CLog.d(TAG, "controlCloseSuccess ");
        }

        @Override
        public void controlConnectSuccess() {
            CLog.i(TAG, "controlConnectSuccess ");
            // User info goes first, then the firmware query; its reply, handled further down,
            // decides the touch encoding used on this channel.
            iHwyControl.sendUserInfo(bkBean.OrderId);
            sendCommand("getFirmwareVersion", "");
        }

        @Override
        public void controlResponse(String str) {
            CLog.i(TAG, "controlResponse: " + str);
            try {
                // Code 2 carries control data such as rotation, and codes 1 and 3 carry command
                // replies. Any other code is dropped. A parse failure or handler exception is
                // logged by the catch below.
                if (new JSONObject(str).getInt("code") == 2) {
                    // Code 2 payloads are parsed as control data; only type 5 (rotation) is acted
                    // on, and all code 2 messages return here without reaching command handling.
                    BaseSocketResponse<ControlResponse> data = JsonUtil.parsData(str, new TypeToken<BaseSocketResponse<ControlResponse>>() {
                    }.getType());
                    if (data == null || data.data == null) {
                        return;
                    }
                    //手机旋转
                    if (data.data.type == 5) {
                        int rotate = data.data.rotate;
                        rotateScreen(rotate);
                    }
                    return;
                }
                if (new JSONObject(str).getInt("code") != 1 && new JSONObject(str).getInt("code") != 3) {
                    return;
                }
                BaseSocketResponse<CommandResponseInfo> bsr = JsonUtil.parsData(str, new TypeToken<BaseSocketResponse<CommandResponseInfo>>() {
                }.getType());
                if (bsr != null && bsr.data != null) {
                    // A "vc" reply with data "0" is treated as the remote side closing video: the
                    // close is reported and the control channel released.
                    if ("vc".equals(bsr.data.command) && "0".equals(bsr.data.data)) {
                        String actionPlace = "cause=vcBackToCloseVideo,orderid=" + bkBean.OrderId;
                        actionCodeCallback(ActionCode.VIDEO_CLOSED
                                , String.format("【%d.2002】", 80000) + actionPlace);
                        iHwyControl.release();

                    } else if ("copyClipBoard".equals(bsr.data.command)) {
                        iHwyManagerListener.upClipboard(bsr.data.data);

                    } else if ("msgbroadcast".equals(bsr.data.command)) {
                        iHwyManagerListener.upMsgBroadcast(bsr.data.command, bsr.data.data);

                    } else if ("getFirmwareVersion".equals(bsr.data.command)) {
                        // The firmware string decides whether touch data is sent in byte format
                        // for the rest of the session.
                        boolean isByteFormat = Utils.checkTouchFormat(bsr.data.data);
                        iHwyControl.setByteFormat(isByteFormat);

                    } else if ("inputState".equals(bsr.data.command)) {
                        InputStateInfo inputStateInfo = JsonUtil.parsData(bsr.data.data, InputStateInfo.class);
                        // An unparsable payload or an inputState of 0 hides the input; any other
                        // value shows it.
                        boolean isShow = inputStateInfo != null && inputStateInfo.inputState != 0;

                        if (inputView != null) {
                            inputView.showInput(isShow);
                        } else if (iHwyManagerListener != null) {
                            iHwyManagerListener.upMsgBroadcast("inputState", isShow ? "1" : "0");
                        }

                    } else if (processMap.containsKey(bsr.data.command)) {
                        CLog.i(TAG, "process " + bsr.data.command);
                        processMap.get(bsr.data.command).request(bsr.data.data);
                    } else {
                        CLog.e(TAG, "lost process " + bsr.data.command + "," + bsr.data.data);
                    }
                }
            } catch (Exception e) {
                CLog.e(TAG, "controlResponse: " + e.toString());
            }
        }
    };

    /**
     * Loading is asynchronous: the outcome arrives in ysLoadCallbck, which creates and initialises
     * the SDK instance.
     */
    private void callSdk() {
        Map<String, Object> sdkLoadParams = new HashMap<>();
        /**
         * 加载SDK时可以注册loadCallback进行处理
         */
        sdkLoadParams.put("loadCallback", ysLoadCallbck);
        //加载sdk
        CloudPhoneSdk.load(activity.getApplication(), sdkLoadParams);
    }

    /**
     * Receives lifecycle events from the SDK instance created in onLoadSuccess; most failure and
     * stop events also release the control channel so both sides end together.
     */
    SdkCallback sdkCallback = new SdkCallback() {

        @Override
        public void onAccessKeyExp(int code, String msg) {
            CLog.i(TAG, "onAccessKeyExp code=" + code + "msg=" + msg);
        }

        @Override
        public void onInitSuccess() {
            /**
             * 初始化成功后需要调用sdk的start方法启动云机服务， 设置accessToken和accessSecret等参数
             */
            LYYSecurityToken mLYYSecurityToken = JsonUtil.parsData(bkBean.DeviceSigner, LYYSecurityToken.class);
            String mAccessToken = "";
            String mAccessSecret = "";
            if (mLYYSecurityToken != null) {
                mAccessToken = mLYYSecurityToken.AccessKey;
                mAccessSecret = mLYYSecurityToken.AccessSecretKey;
            }
            ((CloudPhoneSdk) LyyManager.this.sdk).start(mAccessToken, mAccessSecret);
            // The control channel is opened only after SDK init succeeds, so control callbacks
            // follow media initialisation.
            iHwyControl.control(bkBean.DeviceHost, bkBean.AntiControlToken);
        }

        @Override
        public void onInitFail(int code, String msg) {
            // The SDK error code is folded into the prefix, e.g. code 12 gives "【80000.12】"
            // followed by the message.
            actionCodeCallback(80000,
                    String.format(Locale.getDefault(), "【%d.%d】", 80000, code) + msg);
        }

        @Override
        public void onConnectSuccess() {
            actionCodeCallback(ActionCode.MEDIA_CONNECT_SUCCESS, "onConnectSuccess");
            // Reapplies the stored audio preference now that the instance can act on it.
            switchAudio(mAudioOn);
        }

        @Override
        public void onConnectFail(int code, String msg) {
            actionCodeCallback(80000,
                    String.format(Locale.getDefault(), "【%d.%d】", 80000, code) + msg);
            // A failed media connection also tears down the control channel.
            iHwyControl.release();
        }

        @Override
        public void onStop() {
            CLog.i(TAG, "onStop");
            actionCodeCallback(ActionCode.MEDIA_CLOSE, "");
            iHwyControl.release();
        }

        @Override
        public void onDisconnect(int i) {
            // No message text is available here, so only the formatted code is reported.
            actionCodeCallback(80000,
                    String.format(Locale.getDefault(), "【%d.%d】", 80000, i));
            iHwyControl.release();
        }

        @Override
        public void onFirstFrame(int i, int i1) {
            actionCodeCallback(ActionCode.MEDIA_FIRST_FRAME, "onFirstFrame");
        }

        @Override
        public void onRequestPermission(String permission) {
            // Only camera and microphone requests are handled. When permission is already granted
            // the SDK feature is opened directly; otherwise a broadcast carrying the permission
            // name asks the host app to request it, and nothing here reacts to the outcome.
            if (Manifest.permission.CAMERA.equals(permission)) {
                if (activity != null && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    //执行sdk权限请求开启功能
                    sdk.openCamera();
                } else if (activity != null) {
                    //需要APP调用系统权限请求
                    Intent intent = new Intent("broadcast_action_baidu_permission");
                    intent.putExtra("broadcast_action_baidu_permission_type", permission);
                    activity.sendBroadcast(intent);
                }
            } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                if (activity != null && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    //执行sdk权限请求开启功能
                    sdk.openMic();
                } else if (activity != null) {
                    //需要APP调用系统权限请求
                    Intent intent = new Intent("broadcast_action_baidu_permission");
                    intent.putExtra("broadcast_action_baidu_permission_type", permission);
                    activity.sendBroadcast(intent);
                }
            }
        }

        // Left empty; rotation is taken from type 5 messages on the control channel instead.
        @Override
        public void onPhoneRotation(int i) {

        }

        @Override
        public void onOutCopy(String data) {
            CLog.d(TAG, "onOutCopy: data=" + data);
            // Empty clipboard text from the remote phone is not forwarded.
            if (!TextUtils.isEmpty(data)) {
                iHwyManagerListener.upClipboard(data);
            }
        }
    };

    SdkLoadCallback ysLoadCallbck = new SdkLoadCallback() {
        @Override
        public void onLoadSuccess() {
            //加载SDK成功后， 创建SDK实例
            sdk = new CloudPhoneSdk(activity);
            // 填充参数
            Map<String, Object> sdkParam = new HashMap<>();
            sdkParam.put("sdkCallback", sdkCallback);
            sdkParam.put("sdkView", sdkView);
            // Both uid and instanceNo are the device code from the session bean.
            sdkParam.put("uid", bkBean.DeviceCode);
            sdkParam.put("instanceNo", bkBean.DeviceCode);//实例id
            sdkParam.put("bitrate", bkBean.PullStreamRate);//码率
            // Fixed 720x1280 at 30 fps; changeBitrate reuses these values and changes only the
            // bitrate.
            sdkParam.put("fps", 30);
            sdkParam.put("width", 720);
            sdkParam.put("height", 1280);
            //初始化
            ((CloudPhoneSdk) sdk).init(sdkParam);

        }

        @Override
        public void onLoadFail(int code, String msg) {
            actionCodeCallback(80000
                    ,
                    String.format(Locale.getDefault(), "LoadFail【%d.%d】", 80000, code) + msg);
        }
    };

    @Override
    public void init(XBYUserInfo xbyUserInfo, IHwyManagerListener iHwyManagerListener, ViewGroup container, int loadFrom) {
        this.xbyUserInfo = xbyUserInfo;
        this.iHwyManagerListener = iHwyManagerListener;
        this.container = container;
        iHwyControl = new HwyControl(this.iHwyControlListener);
        iHwyControl.setUserInfo(xbyUserInfo);
        // The input helper shares the control object, so its keyboard input goes over the same
        // channel.
        inputView = mCustomInputEnabled ? new CustomInputHelper(this.container.getContext(), this.container, iHwyControl) : null;

        sdkView = new SdkView(activity);
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sdkView.setLayoutParams(layoutParams);
        container.addView(sdkView);
    }

    // <key,val> key:协议标识 val:各种具体实现
    private Map<String, IHwySdkFuncProcess> processMap = new HashMap<>();

    @Override
    public void addProcessRequest(String protocol, IHwySdkFuncProcess process) {
        processMap.put(protocol, process);
    }

    @Override
    public void setCustomInputEnabled(boolean enabled) {
        mCustomInputEnabled = enabled;
    }

    @Override
    public void sendTouchEvent(int action, int pointerCount, List<TouchPoint> touchPointList) {

    }

    @Override
    public void setRotateSensor(RotateSensorInfo info) {

    }

    @Override
    public void switchControllerKeyEvent(boolean isOn) {

    }

    @Override
    public void doKeyEvent(long clickTime, int keyCode) {
        // Back, home and app switch go to the SDK and are dropped while it is null. Every other
        // key code goes over the control channel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (sdk != null) {
                sdk.back();
            }
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            if (sdk != null) {
                sdk.home();
            }
        } else if (keyCode == KeyEvent.KEYCODE_APP_SWITCH) {
            if (sdk != null) {
                sdk.menu();
            }
        } else {
            if (iHwyControl != null) {
                iHwyControl.onKeyEvent(keyCode);
            }
        }
    }

    @Override
    public void switchVoice(boolean isOn) {

    }

    @Override
    public void switchCtrl(boolean isOn) {

    }

    @Override
    public boolean isCanCtrl() {
        // Always reports false in this implementation.
        return false;
    }

    @Override
    public void switchAudio(boolean isOn) {
        // The flag is stored even when the SDK is absent so onConnectSuccess can apply it later.
        this.mAudioOn = isOn;
        if (sdk != null) {
            if (isOn) {
                sdk.volumeOn();
            } else {
                sdk.volumeOff();
            }
        }
    }

    @Override
    public void playMedia(long clickTime, MWYSdkBean bkBean) {
        // Stores the bean before loading, since every later callback reads it.
        this.bkBean = bkBean;
        CLog.i(TAG, "playMedia = " + clickTime + "bean =" + bkBean.toString());
        callSdk();
    }

    @Override
    public void setReConnect(boolean isReConnect) {


    }

    @Override
    public void changeMedia(long startTime, MWYSdkBean bean) {
        // Hides the input and releases control only when the order id differs. It then reports the
        // new bean as JSON through the CHANGE_MEDIA code; it does not restart the SDK itself.
        if (inputView != null) {
            inputView.showInput(false);
        }
        if (bkBean != null && bkBean.OrderId != bean.OrderId) {
            iHwyControl.release();
        }
        actionCodeCallback(ActionCode.CHANGE_MEDIA, JsonUtil.class2Data(bean));
    }

    @Override
    public void sendCommand(String cmd, String data) {
        iHwyControl.sendCommand(cmd, data);
    }

    /**
     * Tears down in order: stops the SDK, releases the control channel, releases the input view,
     * then drops references to the activity, container and view.
     */
    @Override
    public void stopService() {
        if (this.sdk != null) {
            CLog.i(TAG, "lyy stopService");
            ((CloudPhoneSdk) sdk).stop();
            sdk = null;
        }
        if (iHwyControl != null) {
            iHwyControl.release();
        }
        if (inputView != null && container != null) {
            inputView.release(container);
        }
        inputView = null;
        LeakCleaner.clearStaticField("com.garritor.m0", "d");
        activity = null;
        container = null;
        sdkView = null;
    }

    @Override
    public void changeBitrate(int bitrate) {
        if (sdk != null) {
            // Keeps the 720x1280, 30 fps profile set at init and changes only the bitrate.
            sdk.setStreamProfile(720, 1280, 30, bitrate);
        }
    }

    @Override
    public int getEncodeVer() {
        // Fixed encode version for this implementation.
        return 2;
    }

    @Override
    public void rotateScreen(int rotate) {
        CLog.i(TAG, "rotateScreen " + rotate);
        // Rotation is forwarded to the listener; no view is rotated here.
        iHwyManagerListener.autoRotateScreen(rotate);
    }

    @Override
    public IHwyControl getHwyControl() {
        return iHwyControl;
    }

    @Override
    public CustomInputHelper getCustomInputHelper() {
        return inputView;
    }

    /**
     * Server logging runs first, and any exception from it, including from getUserInfo, is only
     * logged. The listener therefore still gets the code, but the listener call itself has no
     * guard.
     */
    private void actionCodeCallback(int code, String codeFrom) {
        try {
            serverLogger.logToServer(code, bkBean, iHwyControl.getUserInfo().UCID, codeFrom);
        } catch (Exception e) {
            CLog.e(TAG, "logToServer: " + e.toString());
        }
        iHwyManagerListener.actionCodeCallback(code, codeFrom);
    }

}
