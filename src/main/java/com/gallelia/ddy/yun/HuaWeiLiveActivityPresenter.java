/*
 * Presenter behind the live remote-device screen: start reads an MWYSdkBean from the activity
 * intent, picks a stream manager by YunDeviceType, initialises it with this object as listener and
 * plays the order's stream. Manager callbacks drive the loading and control overlays through a
 * main-looper Handler. Fps, ping, packet and RTC statistics from the manager are re-posted as
 * EventBus events. A separate ControlSocket to the device host carries voice commands and
 * microphone audio. Switching orders runs through a ChangeOrder event, a device-lock check,
 * quality selection and requestOrderStart, after which the manager is either rebuilt or told to
 * change media, and destory reverses the registrations made in start.
 */
package com.gallelia.ddy.yun;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalrezo.ddy.base.util.EncodeUtils;
import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.ClipboardUtils;
import com.zalrezo.ddy.base.utils.JsonUtil;
import com.zalrezo.ddy.base.utils.Log2FileUtil;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.media.bean.CommandResponseInfo;
import com.zalrezo.ddy.media.bean.OrderReceiptRequestInfo;
import com.zalrezo.ddy.media.bean.RotateSensorInfo;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddy.media.beaninner.XBYUserInfo;
import com.zalrezo.ddy.media.lingyi.LyyManager;
import com.zalrezo.ddy.media.media.ActionCode;
import com.zalrezo.ddy.media.media.HwyManager;
import com.zalrezo.ddy.media.media.listener.IHwyManager;
import com.zalrezo.ddy.media.media.listener.IHwyManagerListener;
import com.zalrezo.ddy.media.media.listener.IHwySdkFuncProcess;
import com.zalrezo.ddy.media.media.rtc.PeerConnectionClient;
import com.zalrezo.ddy.media.oksocket.ControlSocket;
import com.zalrezo.ddy.media.oksocket.IControlSocketListener;
import com.zalrezo.ddy.media.oksocket.SocketHelper;
import com.zalrezo.ddy.media.record.AudioRecordModel;
import com.zalrezo.ddy.media.utils.LiveControlUtls;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.zalrezo.ddysdk.device.bean.PerformanceInfo;
import com.zalrezo.ddysdk.device.camera.DdyDeviceCameraWebrtcHelper;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandContract;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper;
import com.zalrezo.ddysdk.device.media.DdyOrderHelperEx;
import com.zalrezo.ddysdk.order.DdyOrderContract;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderStatusAlterRespone;
import com.zalrezo.ddysdk.order.base.bean.ExtendInfo;
import com.zalrezo.ddysdk.order.base.bean.ImageQualityCfgRespone;
import com.zalrezo.ddysdk.order.base.bean.NoticeSyncInfo;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.zalrezo.ddysdk.order.base.constants.OrderDataConstants;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.rentario.sdk.media.ali.AliManager;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.JpushOrderInfo;
import com.gallelia.ddy.manager.AfterStartOrderMananger;
import com.gallelia.ddy.manager.DeviceLockManager;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.manager.StatisticsManager;
import com.gallelia.ddy.manager.live.HuaweiCommandManager;
import com.gallelia.ddy.tools.constans.BroadConstants;
import com.gallelia.ddy.tools.constans.StatisticsConstants;
import com.gallelia.ddy.tools.utils.LiveControlScreenRecordHelper;
import com.gallelia.ddy.tools.utils.OnClipChangedListener;
import com.gallelia.ddy.tools.utils.RotateSensor;
import com.gallelia.ddy.tools.utils.ShortcutUtils;
import com.gallelia.ddy.ui.camera.activity.CameraImageSelectionActivity;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;
import com.gallelia.ddy.ui.dialog.inf.IMonthCardExpireCallback;
import com.gallelia.ddy.ui.dialog.inf.INetWorkCallBack;
import com.gallelia.ddy.ui.dialog.view.DeviceLock9Dialog;
import com.gallelia.ddy.ui.dialog.view.MonthCardExpireDialog;
import com.gallelia.ddy.ui.dialog.view.PerformanceDialog;
import com.gallelia.ddy.ui.dialog.view.RootStateTipsDialog;
import com.gallelia.ddy.ui.dialog.view.TipUnInsWebbrowserDialog;
import com.gallelia.ddy.ui.dialog.view.Upgrade9Dialog;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.bean.respone.CheckConfig;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.manage.event.ManageEvent;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.my.inf.IDeviceLock9View;
import com.gallelia.ddy.ui.my.inf.IDeviceLockEnableLockLoad;
import com.gallelia.ddy.ui.welcome.bean.InstallShortCutInfo;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.contract.QualityDefinition;
import com.gallelia.ddy.ui.ysj.contract.XBYLiveActivityConstract;
import com.gallelia.ddy.ui.ysj.event.LiveEvent;
import com.gallelia.ddy.ui.ysj.model.live.XBYLiveActivityModel;
import com.gallelia.ddy.ui.ysj.presenter.live.huawei.HWLiveUIHelper;
import com.gallelia.ddy.ui.ysj.view.live.LiveSpeedView;
import com.gallelia.ddy.ui.ysj.view.live.LiveTouchCheckView;
import com.gallelia.ddy.ui.ysj.view.live.huawei.HWLiveControlView;
import com.gallelia.ddy.ui.ysj.view.live.huawei.HWLiveOperaView;
import com.gallelia.ddy.ui.ysj.view.live.huawei.HWLiveProfessionView;
import com.yd.yunapp.media.ApaasManager;
import com.yd.yunapp.media.BdyManager;
import com.yd.yunapp.media.utils.ApaasSignerParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener handed to every stream manager's init, so stream events arrive through the
 * IHwyManagerListener methods, and as the sensor listener, so phone rotation is forwarded to the
 * manager.
 */
public class HuaWeiLiveActivityPresenter implements HuaWeiLiveActivityConstract.IPresenter, IHwyManagerListener, RotateSensor.RotateSensorListener {

    private String TAG = "HwyPresenter";
    private Context context;
    /**
     * Created in start before the bean check; startSdkSuccess, initSDKError and
     * checkAppFaultRecord send their requests through it.
     */
    private XBYLiveActivityConstract.IModel iModel;
    private String logCloseMsg;

    /**
     * One listener serves the whole session: start and startOrder point it at the current
     * DeviceHost and AntiControlToken rather than creating another one.
     */
    private OnClipChangedListener onClipChangedListener = new OnClipChangedListener();

    /**
     * Only the root layout and rotation sensor are wired here; because the sensor listener is set
     * now, onRotateSensorChanged can run before start has created a manager, which is why it
     * checks for null.
     */
    public HuaWeiLiveActivityPresenter(Context context, HuaWeiLiveActivityConstract.IView iView) {
        this.context = context;
        this.iView = iView;
        rootlayout = iView.getRootView();
        rotateSensor = iView.getRotateSensor();
        rotateSensor.setRotateSensorListener(this);
    }

    @Override
    public void setRootView(RelativeLayout rootlayout) {
        this.rootlayout = rootlayout;
    }

    @Override
    public void refreshOrder() {

    }

    private HuaWeiLiveActivityConstract.IView iView;
    /**
     * Parameters of the connection in use. startOrder replaces it with a new bean after an order
     * switch, and most callbacks read OrderId, DeviceHost or AntiControlToken from it, so they
     * assume start found a bean in the intent.
     */
    private MWYSdkBean mwySdkBean;
    /**
     * Concrete class chosen from YunDeviceType in start and possibly swapped for another class in
     * startOrder; null if start returned before choosing.
     */
    private IHwyManager hwyManager;
    private boolean isManualExit;
    /**
     * Order last requested through handleChangeOrder; getOrderInfo returns it, so it is null until
     * the first switch.
     */
    private OrderInfoRespone eventInfo;
    /**
     * Built on the first voice-socket connection and kept across later reconnects, since
     * initRecordParams only builds it when null; destory releases it and sets it back to null.
     */
    private AudioRecordModel audioRecordModel;

    /**
     * Sets the session up in a fixed order: receiver registration, model, bean, EventBus, manager
     * choice and init, request handlers, loading overlay, playback, clipboard sync, voice socket
     * and the per-order checks.
     */
    @Override
    public void start() {
        // The receiver is registered before the bean check, so it is live even if start returns
        // early; destory unregisters it in either case.
        register();
        iModel = new XBYLiveActivityModel();
        // The bean is a Parcelable extra keyed by the MWYSdkBean class name; when it is absent
        // start stops here with no manager, no EventBus registration and no voice socket.
        mwySdkBean = iView.getCurrentIntent().getParcelableExtra(MWYSdkBean.class.getName());
        if (mwySdkBean == null) return;
        // EventBus registration comes after the bean check, so start does not register the
        // subscribers below, which read mwySdkBean or hwyManager, when there is no bean.
        EventBus.getDefault().register(this);
        Log.d(TAG, "mwySdkBean " + mwySdkBean.toString());
        // Manager choice, repeated in startOrder: DEVICE_TYPE_LINGYI gives LyyManager,
        // DEVICE_TYPE_BAIDU gives ApaasManager when ApaasSignerParser.isApaas accepts DeviceSigner
        // and BdyManager otherwise, DEVICE_TYPE_WUYING gives AliManager, and any other type gives
        // HwyManager.
        if (mwySdkBean.YunDeviceType == OrderDataConstants.DEVICE_TYPE_LINGYI) {
            hwyManager = new LyyManager(iView.getCurrentActivity());
        } else if (mwySdkBean.YunDeviceType == OrderDataConstants.DEVICE_TYPE_BAIDU) {
            if (ApaasSignerParser.isApaas(mwySdkBean.DeviceSigner)) {
                hwyManager = new ApaasManager(iView.getCurrentActivity());
            } else {
                hwyManager = new BdyManager(iView.getCurrentActivity());
            }
        } else if (mwySdkBean.YunDeviceType == OrderDataConstants.DEVICE_TYPE_WUYING) {
            hwyManager = new AliManager(iView.getCurrentActivity());

        } else {
            // HwyManager is built from the root view's context, while the other three classes take
            // the current activity.
            hwyManager = new HwyManager(iView.getRootView().getContext());
        }
        // The shared audio on/off setting from LiveControlUtls is applied before init, in the same
        // order the rebuild path of startOrder uses.
        hwyManager.switchAudio(LiveControlUtls.getInstance().getIsAudio());
        XBYUserInfo info = HuaweiCommandManager.getInstance().getNewInfo(mwySdkBean);
        // Passing this as listener is what routes actionCodeCallback and the up* callbacks here;
        // both calls to init in this file pass 1 as the last argument.
        hwyManager.init(info, this, iView.getMediaPlayerLayout(), 1);
        // Handlers for named requests from the device side are attached to the manager built just
        // above.
        addProcess();
        // Message 272 adds the loading overlay after 100 ms; message 273, sent when the media
        // connects, later removes it and adds the controls.
        mHandler.sendEmptyMessageDelayed(272, 100);

        // Screen-record state is initialised for this user and order before playback;
        // screenrecordStart and screenrecordPause later refer to the same OrderId.
        LiveControlScreenRecordHelper.init(info.UCID, info.isNewUser, mwySdkBean.OrderId);
        hwyManager.playMedia(mwySdkBean.OrderId, mwySdkBean);
        // Saves the pull stream URL under a key per order, e.g. order 42 is stored as
        // encode_ip_42; startOrder writes the same key for a new order.
        SharepreferenceUtils.setSharedPreferencesToString("encode_ip_" + mwySdkBean.OrderId, mwySdkBean.PullStreamUrl);
        onClipChangedListener.setControlUrl(mwySdkBean.DeviceHost, mwySdkBean.AntiControlToken);
        // The listener is removed and then, except for DEVICE_TYPE_WUYING, added again;
        // initSendClipboard and startOrder also skip that type when sending clipboard text.
        ClipboardUtils.removeClipChangedListener(onClipChangedListener);
        if (mwySdkBean.YunDeviceType != OrderDataConstants.DEVICE_TYPE_WUYING) {
            // Clears the receive flag that upClipboard sets before copying device text into the
            // local clipboard.
            onClipChangedListener.setReceive(false);
            ClipboardUtils.addClipChangedListener(onClipChangedListener);
        }
        // The voice socket opens after playback starts; of the three checks that follow,
        // checkPerformance and checkAppFaultRecord return early unless OrderManager's current
        // order matches this bean, while the browser tip depends only on a stored counter.
        initRecordSocket();
        checkPerformance();
        checkAppFaultRecord();
        checkTryTipUninstallWebbrowser();
    }

    /**
     * Maps request names from the device side to handlers. Most re-post the data as an EventBus
     * event or open another screen, and several finish the live activity before posting their
     * event.
     */
    private void addProcess() {

        // shake and scan forward the raw request data in a ProcessEvent under the same name; nroot
        // posts its ProcessEvent without data.
        hwyManager.addProcessRequest("shake", new IHwySdkFuncProcess() {
            @Override
            public void request(String data) {
                EventBus.getDefault().post(new MyEvent.ProcessEvent("shake", data));
            }
        });
        hwyManager.addProcessRequest("scan", new IHwySdkFuncProcess() {
            @Override
            public void request(String data) {
                EventBus.getDefault().post(new MyEvent.ProcessEvent("scan", data));
            }
        });
        hwyManager.addProcessRequest("nroot", new IHwySdkFuncProcess() {
            @Override
            public void request(String data) {
                EventBus.getDefault().post(new MyEvent.ProcessEvent("nroot"));
            }
        });

        // 打开二维码页面
        hwyManager.addProcessRequest("getQRCode", new IHwySdkFuncProcess() {
            @Override
            public void request(String data) {
                CLog.e("HuaWeiLive", "handle getQRCode");
                // context is cast to HuaWeiLiveActivity without an instanceof check, unlike
                // toUploadFile, so this handler relies on the presenter being built with that
                // activity.
                HuaWeiLiveActivity liveActivity = (HuaWeiLiveActivity) context;
                MWYSdkBean mwySdkBean = liveActivity.getSdkBean();
                //如果还没权限，就退出，执行动态权限申请
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    liveActivity.finish();
                }
                // The camera event is posted whether or not the activity was finished above, with
                // an empty string and false as its other arguments.
                EventBus.getDefault().post(new LiveEvent.LiveCameraEvent(mwySdkBean, "", false));
            }
        });

        hwyManager.addProcessRequest("openCodeImg", new IHwySdkFuncProcess() {
            @Override
            public void request(String data) {
                CLog.e("HuaWeiLive", "handle openCodeImg");
                try {
                    // The request data is JSON with width and height; optInt gives 0 for a missing
                    // key, and data that is not JSON is only printed and opens nothing.
                    JSONObject jsonObject = new JSONObject(data);
                    int width = jsonObject.optInt("width");
                    int height = jsonObject.optInt("height");
                    HuaWeiLiveActivity liveActivity = (HuaWeiLiveActivity) context;
                    MWYSdkBean mwySdkBean = liveActivity.getSdkBean();
                    CameraImageSelectionActivity.startActivity(context, mwySdkBean, width, height, true);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // 打开摄像头
        hwyManager.addProcessRequest("openCamera", new IHwySdkFuncProcess() {
            @Override
            public void request(String res) {
                CLog.e("HuaWeiLive", "handle openCamera");
                HuaWeiLiveActivity liveActivity = (HuaWeiLiveActivity) context;
                // The permission result selects the flag on the posted LiveCameraEvent: true when
                // the activity was finished for lack of CAMERA permission, false when the
                // permission is granted; the raw request string goes along in both cases.
                MWYSdkBean mwySdkBean = liveActivity.getSdkBean();
                //如果还没权限，就退出，执行动态权限申请
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    liveActivity.finish();
                    EventBus.getDefault().post(new LiveEvent.LiveCameraEvent(mwySdkBean, res, true));
                } else {
                    EventBus.getDefault().post(new LiveEvent.LiveCameraEvent(mwySdkBean, res, false));
                }
            }
        });

        // 关闭摄像头
        hwyManager.addProcessRequest("closeCamera", new IHwySdkFuncProcess() {
            @Override
            public void request(String res) {
                CLog.e("HuaWeiLive", "handle closeCamera");
                DdyDeviceCameraWebrtcHelper.getInstance().stop();
            }
        });

        // 切换摄像头
        hwyManager.addProcessRequest("changeCamera", new IHwySdkFuncProcess() {
            @Override
            public void request(String data) {
                CLog.e("HuaWeiLive", "handle changeCamera");
                DdyDeviceCameraWebrtcHelper.getInstance().change();
            }
        });
        //打开续费界面
        hwyManager.addProcessRequest("toDDYBuy", new IHwySdkFuncProcess() {
            @Override
            public void request(String data) {
                CLog.e("HuaWeiLive", "handle toDDYBuy, [data]= " + data);
                // JsonUtil parses the data into ExtendInfo and a null result ends the handler. A
                // logged-out user is sent to login whatever the URL; a logged-in user reaches the
                // payment screen only when BuyExServiceUrl is non-empty, after getExtendUrl adapts
                // it for the order id in the data.
                ExtendInfo extendInfo = JsonUtil.parsData(data, ExtendInfo.class);
                if (extendInfo != null) {
                    if (LoginManager.getInstance().isLogin()) {
                        if (!TextUtils.isEmpty(extendInfo.BuyExServiceUrl)) {
                            String buyExServiceUrl = PresetManger.getInstance().getExtendUrl(extendInfo.OrderId, extendInfo.BuyExServiceUrl);
                            // The bean passed on is this presenter's mwySdkBean, not the one read
                            // from the activity.
                            WXPayEntryActivity.toWXPayEntryActivity(context, buyExServiceUrl, "", 0, mwySdkBean);
                        }
                    } else {
                        LoginActivity.toLoginActivity(context);
                    }
                }
            }
        });

        //上传文件
        hwyManager.addProcessRequest("toUploadFile", new IHwySdkFuncProcess() {
            @Override
            public void request(String data) {
                // Acts only when context is a HuaWeiLiveActivity; the activity is finished and an
                // upload-screen event is posted with its bean and 1.
                if (context instanceof HuaWeiLiveActivity) {
                    HuaWeiLiveActivity liveActivity = (HuaWeiLiveActivity) context;
                    MWYSdkBean mwySdkBean = liveActivity.getSdkBean();
                    liveActivity.finish();
                    EventBus.getDefault().post(new ManageEvent.StartUploadApkActivity(mwySdkBean, 1));
                }
            }
        });
        //获取手机信息
        hwyManager.addProcessRequest("getPhoneInfo", new IHwySdkFuncProcess() {
            @Override
            public void request(String data) {
                // The request data is not used; phone info is sent for the order OrderManager
                // holds, with no callback.
                DdyDeviceCommandHelper.getInstance().sendPhoneInfo(OrderManager.getInstance().orderInfos, null);
            }
        });

        //安装快捷方式
        hwyManager.addProcessRequest("installShortcut", new IHwySdkFuncProcess() {
            @Override
            public void request(String data) {
                // A parse failure skips the whole handler.
                InstallShortCutInfo info = JsonUtil.parsData(data, InstallShortCutInfo.class);
                if (info != null) {
                    String shortcutName = info.shortcutName;
                    if (TextUtils.isEmpty(shortcutName)) {
                        OrderInfoRespone current = OrderManager.getInstance().orderInfos;
                        // With no shortcutName a default is built from the current order, e.g.
                        // remark Phone, prefix null, order 7 and suffix null format to
                        // Phone(null7null); removing every null gives Phone(7), and appName Game
                        // makes Phone(7)Game.
                        shortcutName = String.format("%s(%s%d%s)", current.OrderRemark, current.OrderIdPrefix, info.shortCutParam.OrderId, current.OrderIdSuffix);
                        shortcutName = shortcutName.replace("null", "");
                        shortcutName = shortcutName + info.appName;
                    }
                    try {
                        // The icon must be Base64 without line breaks; a decode failure falls into
                        // the catch below, which resets the view flag.
                        byte[] iconByte = Base64.decode(info.icon, Base64.NO_WRAP);
                        // The flag is raised before the attempt and lowered on a false result or
                        // any exception, so it stays true only when addShortCutCompact reports
                        // success.
                        iView.setIsInstallShortcut(true);
                        // shortCutParam is turned back into JSON and handed to addShortCutCompact
                        // along with the name and the decoded icon.
                        boolean result = ShortcutUtils.addShortCutCompact(context, shortcutName, ShortcutUtils.getShortcutIcon(iconByte), JsonUtil.class2Data(info.shortCutParam));
                        if (!result) {
                            iView.setIsInstallShortcut(false);
                            ToastUtils.showLong(R.string.install_shortcut_error);
                        }
                    } catch (Exception e) {
                        CLog.e("HuaWeiLive", "handle installShortcut, [error]= " + e.getMessage() + ";[data]= " + data);
                        iView.setIsInstallShortcut(false);
                    }
                }
            }
        });
    }

    /**
     * Voice channel to the device host; releaseVoice closes it and sets it to null until
     * initRecordSocket runs again.
     */
    private ControlSocket mRecordSocket;

    /**
     * Each call replaces mRecordSocket with a new ControlSocket for the DeviceHost and
     * AntiControlToken of the current bean; handleChangeOrder closes the old socket through
     * releaseVoice before any of its paths call this again.
     */
    private void initRecordSocket() {
        String ip = mwySdkBean.DeviceHost;
        mRecordSocket = new ControlSocket(ip, mwySdkBean.AntiControlToken, new IControlSocketListener.OnCommandResponseInfoMessageListener() {
            @Override
            public void onMessage(CommandResponseInfo commandResponseInfo, ControlSocket s) {
                Log.d("RecordSocket", "onMessage()");
                // Only voiceEvent commands are acted on: data start becomes RecordEvent 1 and
                // close becomes RecordEvent 2, which the main-thread subscriber turns into
                // startRecord and stopRecord; other data is logged and dropped.
                if (TextUtils.equals("voiceEvent", commandResponseInfo.command)) {
                    String data = commandResponseInfo.data;
                    Log.i(TAG, "" + data);
                    if (TextUtils.equals("start", data)) {
                        EventBus.getDefault().post(new LiveEvent.RecordEvent(1));
                    } else if (TextUtils.equals("close", data)) {
                        EventBus.getDefault().post(new LiveEvent.RecordEvent(2));
                    }
                }
            }

            @Override
            public void onConnected(ControlSocket s) {
                Log.d("RecordSocket", "onConnected()");
                // After disabling the pending timeout, the recorder is prepared on connection, so
                // a voiceEvent start that arrives later finds it ready.
                s.disablePendingTimeout();
                initRecordParams();
            }

            @Override
            public void onSended(ControlSocket s) {
                Log.d("RecordSocket", "onSended()");
            }

            @Override
            public void onFailure(ControlSocket s, String message) {
                Log.d("RecordSocket", "onFailure()" + message);
            }

            @Override
            public void onClosed(String message) {
                Log.d("RecordSocket", "onClosed()" + message);
            }
        });

    }

    private void initRecordParams() {
        // Guarded by null so reconnects reuse one recorder and one data callback instead of adding
        // more.
        if (audioRecordModel == null) {
            audioRecordModel = new AudioRecordModel();
            audioRecordModel.setAudioParameters(8000, 16, 1, 320);
            audioRecordModel.initRecord();
            audioRecordModel.setRecordDataCallBack(new AudioRecordModel.RecordDataCallBack() {
                @Override
                public void onRecordData(byte[] bytes) {
                    // Each captured chunk becomes a Base64 voiceData command carrying the token of
                    // the bean current at that moment, and is sent on whatever socket
                    // mRecordSocket holds then; chunks are dropped while it is null, as between
                    // releaseVoice and the next initRecordSocket.
                    String commandRequestMsgJson = SocketHelper.getCommandRequestMsgJson("voiceData", EncodeUtils.base64Encode2String(bytes), 5, mwySdkBean.AntiControlToken);
                    if (mRecordSocket != null) {
                        mRecordSocket.sendMsg(commandRequestMsgJson);
                    }
                }
            });

        }
    }

    /**
     * Does nothing until the first socket connection has built the recorder; stopRecord is guarded
     * the same way.
     */
    public void startRecord() {
        if (audioRecordModel != null) {
            audioRecordModel.start();
        }
    }

    public void stopRecord() {
        if (audioRecordModel != null) {
            audioRecordModel.stop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent.RecordEvent event) {
        switch (event.event) {
            case 1:
                /*如果还没权限，就退出，执行动态权限申请*/
                if (ActivityCompat.checkSelfPermission(iView.getCurrentActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    if (context instanceof HuaWeiLiveActivity) {
                        HuaWeiLiveActivity liveActivity = (HuaWeiLiveActivity) context;
                        MWYSdkBean mwySdkBean = liveActivity.getSdkBean();
                        liveActivity.finish();
                        EventBus.getDefault().post(new LiveEvent.RecordEvent(3, mwySdkBean));
                    }
                } else {
                    startRecord();
                }
                break;
            case 2:
                stopRecord();
                break;
        }

    }

    @Override
    public void destory() {
        Upgrade9Dialog.dissmissDialog();
        unregister();
        Log.i("HuaWeiYun", "destory()");
        ClipboardUtils.removeClipChangedListener(onClipChangedListener);
        if (mHandler != null) {
            mHandler.removeMessages(6);
            // removeCallbacksAndMessages(null) clears every queued message, including a pending
            // 272 loading overlay, 273 connection step and 6 idle dialog.
            mHandler.removeCallbacksAndMessages(null);
        }
        // The check covers a start that returned before registering with EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        stopRecord();
        if (audioRecordModel != null) {
            // Released and nulled, so a later initRecordParams would build a fresh recorder.
            audioRecordModel.onDestory();
            audioRecordModel = null;
        }
        releaseVoice();
        iView.getCurrentActivity().finish();
        // hwyManager is null when start found no bean, so the stop is skipped then.
        if (hwyManager != null)
            hwyManager.stopService();
    }

    private void releaseVoice() {
        if (mRecordSocket != null) {
            mRecordSocket.close();
            mRecordSocket = null;
        }
    }

    /**
     * Set on MEDIA_CONNECT_SUCCESS and cleared on an error exit or MEDIA_CLOSE; the permission
     * broadcast is acted on only while it is true.
     */
    private boolean isConnected;


    @Override
    public void upMsgBroadcast(String msg, String code) {

    }

    @Override
    public void upNoticeSyncInfo(NoticeSyncInfo info) {

    }

    /**
     * Bound to the main looper so overlay changes requested from manager callbacks run on the UI
     * thread. Message 272 adds the loading overlay, 273 runs the post-connection steps, and 6
     * shows the long-session dialog.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6:
                    CLog.i("LiveHuaWeiYun", "handleLongTimeCheck: 1");
                    handleLongTimeCheck();
                    CLog.i("LiveHuaWeiYun", "handleLongTimeCheck: 2");
                    break;
                case 273:
                    CLog.i("LiveHuaWeiYun", "ResultTypeConstant.MWYSDK_START_SUCCESS");
                    // The root-state tip for this order is shown before the loading overlay is
                    // replaced, using getSdkBean so it follows a switched order.
                    showRootStateTip(getSdkBean().OrderId);
                    CLog.i("LiveHuaWeiYun", "removeLoadingView: 1");
                    // removeLoadingView also sends the success receipt, so each 273 message yields
                    // one receipt.
                    removeLoadingView();
                    CLog.i("LiveHuaWeiYun", "removeLoadingView: 2");
                    break;
                case 278:
                    CLog.i("LiveHuaWeiYun", "ResultTypeConstant.MWYSDK_START_FAIL");
                    CLog.i("LiveHuaWeiYun", "startSdkFail: 1");
                    startSdkFail();
                    CLog.i("LiveHuaWeiYun", "startSdkFail: 2");
                    break;
                case 272:
                    CLog.i("LiveHuaWeiYun", "ResultTypeConstant.MWYSDK_LOADING");
                    CLog.i("LiveHuaWeiYun", "addLoadingView: 1");
                    addLoadingView();
                    CLog.i("LiveHuaWeiYun", "addLoadingView: 2");
                    break;
                case 8:
                    CLog.i("LiveHuaWeiYun", "XBY_ERROR_CLOSE: 1");
                    Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - mHander XBY_ERROR_CLOSE:" + mwySdkBean.OrderId, true);
                    ToastUtils.showLong(BaseApplication.getInstance().getString(R.string.no_wifi_notice));
                    if (iView != null) {
                        Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - mHander - 1 XBY_ERROR_CLOSE:" + mwySdkBean.OrderId, true);
                        iView.close(3);
                    }
                    CLog.i("LiveHuaWeiYun", "XBY_ERROR_CLOSE: 2");
                    break;
                default:
                    CLog.e("LiveHuaWeiYun", "ResultTypeConstant.*  not process : " + msg.what);
                    break;
            }
        }
    };
    /**
     * Receipt callback used by initSDKError: both outcomes write the log line and close the live
     * screen, with close code 9 after a toast on success and close code 2 on error.
     */
    private IUIDataListener initErrorUICallback = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object object) {
            Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - initErrorUICallback - uiDataError:" + mwySdkBean.OrderId, true);
            if (iView != null) {
                Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - initErrorUICallback - 1 - uiDataError:" + mwySdkBean.OrderId, true);
                ToastUtils.showLong("设备连接异常，请稍后再试（err：-20）");
                iView.close(9);
            }
        }

        @Override
        public void uiDataError(Exception exception) {
            Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - initErrorUICallback - uiDataError:" + mwySdkBean.OrderId, true);
            if (iView != null) {
                Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - initErrorUICallback - 1 - uiDataError:" + mwySdkBean.OrderId, true);
                iView.close(2);
            }
        }
    };

    /**
     * Receipt callback used by startSdkSuccess; both outcomes only write log lines and leave the
     * view as it is.
     */
    private IUIDataListener receipUICallback = new IUIDataListener() {

        @Override
        public void uiDataSuccess(Object object) {
            Log.e("LiveHuaWeiYun", "receipUICallback: " + mwySdkBean.OrderId);
            Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - receipUICallback - uiDataSuccess:" + mwySdkBean.OrderId, true);
            if (NetworkUtils.isConnected()) {
                Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - receipUICallback - 1 - uiDataSuccess:" + mwySdkBean.OrderId, true);
            }
        }

        @Override
        public void uiDataError(Exception exception) {
            Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - receipUICallback - uiDataError:" + mwySdkBean.OrderId, true);
        }
    };

    int tempTimes = 0;

    /**
     * Codes are tested one after another rather than in a switch, so a single code can both toast
     * and close. An error-exit code pauses screen recording, closes with 12 for 1046 and 15 for
     * the rest, and clears isConnected.
     */
    @Override
    public void actionCodeCallback(int code, String message) {
        if (ActionCode.MEDIA_CONNECT_SUCCESS == code) {
            // On a successful connection, screen recording resumes, a statistic is recorded and
            // message 273 after 100 ms swaps the loading overlay for the controls.
            screenrecordStart();
            StatisticsManager.getInstance().BuriedPoint(StatisticsConstants.UserTran_MediaConnected);
            mHandler.sendEmptyMessageDelayed(273, 100);
            isConnected = true;
        }
        boolean isErrExitAction = ActionCode.isErrExitAction(code);
        // Code 1022 whose message holds the 【1022.4】 marker is reported as 1022.4; otherwise an
        // error-exit code is reported as its number, e.g. 1046 fills format_device_error with
        // 1046. message is dereferenced here, so it must not be null when code is 1022.
        if (1022 == code && message.contains("【1022.4】")) {
            showToast(String.format(iView.getCurrentContext().getString(R.string.format_device_error), "1022.4"));
        } else if (isErrExitAction) {
            showToast(String.format(iView.getCurrentContext().getString(R.string.format_device_error), String.valueOf(code)));
        }

        if (ActionCode.VIDEO_CLOSED == code) {
            EventBus.getDefault().post(new LiveEvent.VideoKickOut());
        }

        if (isErrExitAction) {
            Log.e(TAG, String.format("actionCodeCallback: code=%d msg=%s", code, message));
            screenrecordPause();
            if (code == 1046) {
                iView.close(12);
            } else {
                iView.close(15);
            }
            isConnected = false;
        } else if (ActionCode.MEDIA_CLOSE == code) {
            screenrecordPause();
            isConnected = false;
        } else if (ActionCode.CHANGE_MEDIA == code) {
            // For CHANGE_MEDIA the message is a JSON MWYSdkBean handed to changMedia with true,
            // where startOrder passes false.
            MWYSdkBean newSdkBean = JsonUtil.parsData(message, MWYSdkBean.class);
            iView.changMedia(newSdkBean, true);
        }
    }

    @Override
    public void autoRotateScreen(int type) {
        // Rotation is handed to onRotate, which posts the UI change to the root layout.
        onRotate(type);
    }

    /**
     * Fps, ping and packet counts are re-posted unchanged as MyEvent events for whichever views
     * subscribe.
     */
    @Override
    public void upFps(String fps) {
        EventBus.getDefault().post(new MyEvent.FPSShow(fps));
    }

    @Override
    public void upPing(String ping) {
        EventBus.getDefault().post(new MyEvent.PingShow(ping));
    }

    @Override
    public void upLeftPacketLength(int count, int totalSize) {
        EventBus.getDefault().post(new MyEvent.LeftPackets(count, totalSize));
    }


    @Override
    public void upConnTimes(long times) {
        // times is compared in milliseconds: 300000 for the five-minute mark and 60000 for the
        // one-minute mark. Each mark is reported at most once per day and user, keyed by today's
        // MMddyy string plus _ucid plus the mark's name; a value of 400000 passes both tests and
        // can report both in one call.
        if (times > (60 * 1000 * 5)) {
            long ucid = LoginManager.getInstance().getRealUcid();
            String key = (String) DateFormat.format("MMddyy", System.currentTimeMillis());
            key = key + "_" + ucid;
            if (!SPUtils.getInstance("statistics").contains(key + "MediaConnBeyond5Min")) {
                SPUtils.getInstance("statistics").put(key + "MediaConnBeyond5Min", true);
                StatisticsManager.getInstance().BuriedPoint(StatisticsConstants.UserTran_MediaConnBeyond5Min);
            }
        }
        if (times > (60 * 1000 * 1)) {
            long ucid = LoginManager.getInstance().getRealUcid();
            String key = (String) DateFormat.format("MMddyy", System.currentTimeMillis());
            key = key + "_" + ucid;
            if (!SPUtils.getInstance("statistics").contains(key + "MediaConnBeyond1Min")) {
                SPUtils.getInstance("statistics").put(key + "MediaConnBeyond1Min", true);
                StatisticsManager.getInstance().BuriedPoint(StatisticsConstants.UserTran_MediaConnBeyond1Min);
            }
        }
    }

    @Override
    public void upClipboard(String text) {
        // Device text is copied to the local clipboard only when it is non-empty and differs from
        // what is already there; the listener's receive flag is set first, before the copy.
        String clipText = ClipboardUtils.getText().toString();
        CLog.e("ClipboardUtils", "handle copyClipBoard, [text]= " + text + ",[clipText]=" + clipText);
        if (!TextUtils.isEmpty(text) && !TextUtils.equals(text, clipText)) {
            onClipChangedListener.setReceive(true);
            ClipboardUtils.copyText(text);
        }
    }

    @Override
    public void upTraffic(long uploadSize, long downSize) {
        CLog.i(TAG, "showTraffic:" + uploadSize + "," + downSize);
    }

    @Override
    public void upFrameTime(long frameTime) {
        CLog.i(TAG, "frameTime:" + frameTime);
    }

    @Override
    public void peerConnectionStats(PeerConnectionClient.PeerConnectionStats stats) {
        // Raw RTC statistics are re-posted as RtcEffect.
        EventBus.getDefault().post(new MyEvent.RtcEffect(stats));
    }

    /**
     * Called on connection and paired with screenrecordPause on an error exit or MEDIA_CLOSE, both
     * keyed by the current OrderId.
     */
    private void screenrecordStart() {
        Log.i("screenrecord", "I'm In " + mwySdkBean.OrderId);
        LiveControlScreenRecordHelper.Start(mwySdkBean.OrderId, mwySdkBean);
    }

    private void screenrecordPause() {
        Log.i("screenrecord", "I'm Out " + mwySdkBean.OrderId);
        LiveControlScreenRecordHelper.Pause(mwySdkBean.OrderId, mwySdkBean);
    }

    /**
     * Reports a failed start as error code 1004 with the text startSdkFail.
     */
    private void startSdkFail() {
        initSDKError("1004", "startSdkFail");
    }

    /**
     * ReceiptType 1 marks a successful start; with no bean the OrderId stays at its default.
     */
    private void startSdkSuccess() {
        OrderReceiptRequestInfo requestInfo = new OrderReceiptRequestInfo();
        requestInfo.ReceiptType = 1;
        requestInfo.UCID = LoginManager.getInstance().getUCID();
        if (mwySdkBean != null) {
            requestInfo.OrderId = mwySdkBean.OrderId;
        }
        iModel.requestOrderReceiptType(receipUICallback, requestInfo);
    }

    /**
     * ReceiptType 2 marks a failure. The code string is parsed, e.g. 1004 gives 1004, while an
     * empty string or non-numeric text such as abc both fall back to 10001.
     */
    public void initSDKError(String errorCode, String errorMsg) {
        OrderReceiptRequestInfo requestInfo = new OrderReceiptRequestInfo();
        requestInfo.ReceiptType = 2;
        requestInfo.OrderId = mwySdkBean.OrderId;

        if (!TextUtils.isEmpty(errorCode)) {
            try {
                requestInfo.ErrorCode = Integer.parseInt(errorCode);
            } catch (NumberFormatException e) {
                requestInfo.ErrorCode = 10001;
                e.printStackTrace();
            }
        } else {
            requestInfo.ErrorCode = 10001;
        }

        requestInfo.ErrorMsg = errorMsg;
        iModel.requestOrderReceiptType(initErrorUICallback, requestInfo);
    }

    /**
     * Runs when message 6 fires, 300000 ms after the latest ScreenClickEvent; the dialog's
     * callback closes the screen with code 8.
     */
    private void handleLongTimeCheck() {
        CLog.e("LiveHuaWeiYun MINUTE_15", "receive MINUTE_15");
        if (iView != null) {
            iView.showLongTimeDialog(new INetWorkCallBack() {
                @Override
                public void callback() {
                    iView.close(8);
                }
            });
        }
    }

    private void handleScreenOrientation(Message msg) {
        CLog.i("LiveHuaWeiYun", "handleScreenOrientation: 1");
        if (msg != null && msg.getData() != null) {
            String type = msg.getData().getString("HANDLER_KEY_TYPEMSG");
            String value = msg.getData().getString("HANDLER_KEY_MSG");
            int typeValue = Integer.valueOf(type);
            int orientation = Integer.valueOf(value);
            EventBus.getDefault().post(new LiveEvent.ScreenOrientationEvent(typeValue, orientation));
        }
    }

    @Override
    public void logCloseMsg(String msg) {
        Log.i("logCloseMsg", "" + msg);
        this.logCloseMsg = msg;
    }

    @Override
    public void doKeyEvent(int code) {
        // Forwards a key code to the manager together with the current OrderId.
        hwyManager.doKeyEvent(mwySdkBean.OrderId, code);
    }

    /**
     * Adds the loading overlay and removes the five control overlays, each found by its class's
     * simple name; nothing happens while iView or rootlayout is null.
     */
    private void addLoadingView() {
        if (iView != null && rootlayout != null) {
            HWLiveUIHelper.addLoadingView(iView.getCurrentContext(), rootlayout);
            HWLiveUIHelper.removeView(rootlayout, HWLiveControlView.class.getSimpleName());
            HWLiveUIHelper.removeView(rootlayout, LiveTouchCheckView.class.getSimpleName());
            HWLiveUIHelper.removeView(rootlayout, HWLiveOperaView.class.getSimpleName());
            HWLiveUIHelper.removeView(rootlayout, HWLiveProfessionView.class.getSimpleName());
            HWLiveUIHelper.removeView(rootlayout, LiveSpeedView.class.getSimpleName());
        }
    }


    private void removeLoadingView() {

        // The success receipt is sent before the controls are restored; the failure path of
        // handleChangeOrder calls restoreLiveViews directly and so sends none.
        startSdkSuccess();
        restoreLiveViews();
        CLog.i("LiveHuaWeiYun", "handleScreenOrientation: 2");
    }

    /**
     * Removes the loading overlay and puts the controls back, with no receipt.
     */
    private void restoreLiveViews() {
        // The loading view is removed even without iView, while rebuilding the controls needs both
        // iView and rootlayout.
        HWLiveUIHelper.removeLoadingView(rootlayout);

        if (iView != null && rootlayout != null) {
            HWLiveUIHelper.addProfessionView(iView.getCurrentContext(), rootlayout);
            // The PROFESSION_VIEW_SHOW_OR_HIDE preference, default false, picks the layout: false
            // hides the profession view and adds the control view, true shows it and adds the
            // opera view only when the helper reports it GONE.
            if (!SharepreferenceUtils.getSharedPreferencesToBoolean("PROFESSION_VIEW_SHOW_OR_HIDE", false)) {
                HWLiveUIHelper.showProfessionView(false, rootlayout);
                HWLiveUIHelper.addControlView(iView.getCurrentContext(), rootlayout);
            } else {
                HWLiveUIHelper.showProfessionView(true, rootlayout);
                // 操作栏未显示时才添加
                if (HWLiveUIHelper.getOperaViewVisible(rootlayout) == View.GONE) {
                    HWLiveUIHelper.addOperaView(iView.getCurrentContext(), rootlayout);
                }
            }
            HWLiveUIHelper.addInterceptTouchView(iView.getCurrentContext(), rootlayout);
            // Posting ScreenClickEvent restarts the idle timer, so each restore starts a fresh
            // 300000 ms countdown to the long-session dialog.
            EventBus.getDefault().post(new LiveEvent.ScreenClickEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent.ScreenClickEvent event) {
        //handleLongTimeCheck
        CLog.e("MINUTE_15", "send MINUTE_15");
        // Removing before sending keeps at most one message 6 queued, so the dialog follows the
        // latest click: clicks at 0 and 200000 ms put it at 500000 ms.
        mHandler.removeMessages(6);
        mHandler.sendEmptyMessageDelayed(6, 300000L);
    }

    /**
     * Starts at High and is overwritten by getQualityDefinition and by each ChangeVideoQuality
     * event.
     */
    private QualityDefinition qualityDefinition = QualityDefinition.High;
    private int frameRate;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent.ChangeVideoQuality event) {
        // A frameRate of 0 keeps the configured rate, read through getFrameRate, and leaves
        // isOffset false; any other rate sets isOffset, which forces resChange to true below.
        qualityDefinition = event.qualityDefinition;
        frameRate = event.frameRate;
        String def = qualityDefinition.value;
        boolean isOffset = false;
        if (frameRate == 0) {
            frameRate = getFrameRate();
        } else {
            isOffset = true;
        }
        // Clarity and frame rate are saved in default SPUtils as lasted_video_rate and
        // lasted_video_frame; the frame rate is skipped when the configured one is also 0.
        SPUtils.getInstance().put("lasted_video_rate", def);
        if (frameRate != 0)
            SPUtils.getInstance().put("lasted_video_frame", frameRate);
        ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean bean = OrderManager.getInstance().getCfgId(qualityDefinition, frameRate);
        // The change test runs before setQualityCfg stores the config that matches the new clarity
        // and rate.
        boolean resChange = OrderManager.getInstance().isResolutionChange(bean) || isOffset;
        OrderManager.getInstance().setQualityCfg(bean);
        // For types other than LINGYI, BAIDU and WUYING, EncodeVer 2 with a resolution change
        // restarts the order via handleChangeOrder with changeQulity true; all other cases set a
        // new pull-stream rate and change the bitrate in place.
        if (mwySdkBean.YunDeviceType != OrderDataConstants.DEVICE_TYPE_LINGYI && mwySdkBean.YunDeviceType != OrderDataConstants.DEVICE_TYPE_BAIDU && mwySdkBean.YunDeviceType != OrderDataConstants.DEVICE_TYPE_WUYING) {
            if (mwySdkBean.EncodeVer == 2 && resChange) {
                handleChangeOrder(new LiveEvent.ChangeOrder(OrderManager.getInstance().orderInfos, true));
            } else {
                String strCodeRate = OrderManager.getInstance().getStrCodeRate(mwySdkBean.YunDeviceType, mwySdkBean.EncodeVer);
                mwySdkBean.setPullStreamRate(strCodeRate);
                // The string from getStrCodeRate goes through Integer.parseInt, so it has to be a
                // decimal integer.
                hwyManager.changeBitrate(Integer.parseInt(strCodeRate));
            }
        } else {
            String strCodeRate = OrderManager.getInstance().getStrCodeRate(mwySdkBean.YunDeviceType, mwySdkBean.EncodeVer);
            mwySdkBean.setPullStreamRate(strCodeRate);
            hwyManager.changeBitrate(Integer.parseInt(strCodeRate));
        }
    }

    @Override
    public QualityDefinition getQualityDefinition() {
        // Clarity is read from the stored config and cached in the field; the config has to be set
        // already, since its Clarity is read directly.
        ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean bean = OrderManager.getInstance().getQualityCfg();
        qualityDefinition = QualityDefinition.parseClarity(bean.Clarity);
        return qualityDefinition;
    }

    @Override
    public int getFrameRate() {
        // FrameRates of the stored config replaces the field, in the same way getQualityDefinition
        // refreshes the clarity.
        ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean bean = OrderManager.getInstance().getQualityCfg();
        frameRate = bean.FrameRates;
        return frameRate;
    }

    /**
     * null until handleChangeOrder has run once.
     */
    @Override
    public OrderInfoRespone getOrderInfo() {
        return eventInfo;
    }

    @Override
    public MWYSdkBean getSdkBean() {
        return mwySdkBean;
    }

    /**
     * 是否是当前正在连接的订单
     */
    public boolean isCurrentOrder(long orderId) {
        // false when start found no bean.
        return mwySdkBean != null && mwySdkBean.OrderId == orderId;
    }

    @Override
    public void initSendClipboard() {
        // This method sends nothing for WUYING, matching start, where the listener is not added
        // for that type.
        if (mwySdkBean.YunDeviceType != OrderDataConstants.DEVICE_TYPE_WUYING) {
            onClipChangedListener.sendCopyText();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent.rotateScreenEvent event) {
        // Forwards the requested rotation to the manager.
        hwyManager.rotateScreen(event.rotate);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent.ChangeOrder event) {
        Context mContext = iView.getCurrentActivity();
        OrderInfoRespone orderInfo = event.orderInfo;
        // The same order without a quality change only refreshes the list and goes no further.
        if (mwySdkBean != null && mwySdkBean.OrderId == orderInfo.OrderId) {
            if (!event.changeQulity) {
                EventBus.getDefault().post(new LiveEvent.ListViewEvent());
                return;
            }
        }

        // The device lock for the target order is queried first: without a lock the switch happens
        // directly, with one it waits for the lock dialog to report success, and a failed query
        // does nothing.
        DeviceLockManager.getInstance(mContext).deviceLockEnableLockLoad(new IDeviceLockEnableLockLoad() {
            @Override
            public void success(boolean openLock) {
                if (!openLock) {
                    handleChangeOrder(event);
                    return;
                }
                DeviceLock9Dialog.showDialog(mContext, new IDeviceLock9View() {
                    @Override
                    public void LockSuccess(String msg) {
                        DeviceLock9Dialog.dissmissDialog();
                        handleChangeOrder(event);
                    }

                    @Override
                    public void LockFail(String msg) {
                        // LockFail only shows a non-empty message and does not switch.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showLong(msg);
                        }
                    }
                });
            }

            @Override
            public void failed() {
            }
        }, orderInfo.OrderId);
    }

    /**
     * inLiveChange and eventInfo are set before the same-order check, so they change even when
     * nothing is switched. The old voice socket is closed first, and a new one is opened after
     * requestOrderStart succeeds or fails with an ordinary error.
     */
    public void handleChangeOrder(LiveEvent.ChangeOrder event) {
        inLiveChange = true;
        eventInfo = event.orderInfo;

        Log.e("HuaWeiLivePresenter", "onEventMainThread1: " + eventInfo.OrderId + " " + eventInfo.toString());
        Log.e("HuaWeiLivePresenter", "onEventMainThread2: " + mwySdkBean.OrderId + " " + mwySdkBean.toString());
        // A ListViewEvent is posted on every call, before the same-order check.
        EventBus.getDefault().post(new LiveEvent.ListViewEvent());
        if (mwySdkBean != null && mwySdkBean.OrderId == eventInfo.OrderId) {
            if (!event.changeQulity)
                return;
        }

        releaseVoice();
        // The loading overlay appears after 100 ms; the failure path removes a still-queued 272 so
        // it cannot show after the controls are restored.
        mHandler.sendEmptyMessageDelayed(272, 100);
        // selectQualityCfg supplies a config for the target order, but for a quality-only change
        // the config ChangeVideoQuality just stored replaces it.
        OrderManager.getInstance().selectQualityCfg(eventInfo, new OrderManager.QualityCfgCallback() {
            @Override
            public void result(ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean bean) {
                if (event.changeQulity)
                    bean = OrderManager.getInstance().getQualityCfg();
                OrderManager.getInstance().setQualityCfg(bean);
                // The order is started with the chosen FrameRates and Clarity for the logged-in
                // user's UCID and token.
                DdyOrderHelperEx.getInstance().requestOrderStart(eventInfo.OrderId, LoginManager.getInstance().getUCID(), LoginManager.getInstance().getUserToken(), "", null, bean.FrameRates, bean.Clarity, new DdyOrderContract.Callback() {
                    @Override
                    public void onSuccess(Object obj) {
                        DdyOrderStatusAlterRespone orderStatus = (DdyOrderStatusAlterRespone) obj;
                        // startOrder runs before initRecordSocket, so the new socket connects to
                        // the new bean's DeviceHost with its token.
                        startOrder(orderStatus);
                        initRecordSocket();
                    }

                    @Override
                    public void onFail(DdyOrderErrorConstants error, String msg) {
                        // Error codes from 25 to 27, inclusive, end the session with close(1) and
                        // ask for safe verification. Code 15 clears the login and posts a logout.
                        // Every other error shows a toast, restores the controls and the voice
                        // socket, and leaves the current stream running.
                        if (error.value() >= DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_25.value() && error.value() <= DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_27.value()) {
                            iView.close(1);
                            EventBus.getDefault().post(new MyEvent.SafeVerify(error.value(), msg));
                        } else {
                            if (error == DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_15) {
                                LoginManager.getInstance().clearUserInfo();
                                EventBus.getDefault().post(new MyEvent.LogoutEvent(true));
                            }
                            ToastUtils.showShort(msg);
                            mHandler.removeMessages(272);
                            restoreLiveViews();
                            initRecordSocket();
                        }
                    }

                    private void startOrder(DdyOrderStatusAlterRespone respone) {
                        // Hosts from the response are copied into eventInfo before it becomes
                        // OrderManager's current order, so refreshOrderInfo and the later checks
                        // see the new device.
                        eventInfo.DeviceHost = respone.DeviceHost;
                        eventInfo.DeviceTcpHost = respone.DeviceTcpHost;
                        OrderManager.getInstance().orderInfos = eventInfo;
                        refreshOrderInfo(eventInfo);
                        refreshOrder();
                        // Constructor arguments come from the response, except the code rate,
                        // which OrderManager derives from the response's YunDeviceType and
                        // EncodeVer, and two literal false flags; ServerAreaId is set separately
                        // afterwards.
                        mwySdkBean = new MWYSdkBean(respone.PhoneName, respone.PullStreamTcpUrl, respone.PullStreamParam, OrderManager.getInstance().getStrCodeRate(respone.YunDeviceType, respone.EncodeVer), respone.DeviceTcpHost, respone.AdbUrl, respone.OrderId, respone.YunDeviceType, respone.DeviceSigner, respone.AntiControlToken, respone.isH265, false, respone.ServerType, respone.TransportMode, respone.OtherParam, false, respone.ProxyUrl, respone.IceServers, respone.EncodeVer, respone.DeviceCode);
                        mwySdkBean.ServerAreaId = respone.ServerAreaId;
                        // The view is told of the new bean with false, where a CHANGE_MEDIA action
                        // passes true.
                        iView.changMedia(mwySdkBean, false);
                        // Clipboard sync is pointed at the new device, and current local text is
                        // sent unless the type is WUYING.
                        onClipChangedListener.setControlUrl(mwySdkBean.DeviceHost, mwySdkBean.AntiControlToken);
                        if (mwySdkBean.YunDeviceType != OrderDataConstants.DEVICE_TYPE_WUYING) {
                            onClipChangedListener.sendCopyText();
                        }
                        boolean reset = false;
                        if (mwySdkBean.YunDeviceType == OrderDataConstants.DEVICE_TYPE_BAIDU) {
                            // The manager is rebuilt when the signer says Apaas but the current
                            // manager is not an ApaasManager, or when it does not and the current
                            // manager is not a BdyManager.
                            reset = ApaasSignerParser.isApaas(mwySdkBean.DeviceSigner) ? !(hwyManager instanceof ApaasManager) : !(hwyManager instanceof BdyManager);
                        } else if (mwySdkBean.YunDeviceType == OrderDataConstants.DEVICE_TYPE_LINGYI) {
                            reset = !(hwyManager instanceof LyyManager);
                        } else if (mwySdkBean.YunDeviceType == OrderDataConstants.DEVICE_TYPE_WUYING) {
                            reset = !(hwyManager instanceof AliManager);
                        } else {
                            reset = !(hwyManager instanceof HwyManager);
                        }
                        // When the type needs another manager class, the old one is stopped and
                        // the player layout cleared, then a new manager is built, initialised and
                        // started as in start; otherwise the existing manager switches stream with
                        // changeMedia.
                        if (reset) {
                            hwyManager.stopService();
                            iView.getMediaPlayerLayout().removeAllViews();
                            if (mwySdkBean.YunDeviceType == OrderDataConstants.DEVICE_TYPE_LINGYI) {
                                hwyManager = new LyyManager(iView.getCurrentActivity());
                            } else if (mwySdkBean.YunDeviceType == OrderDataConstants.DEVICE_TYPE_BAIDU) {
                                if (ApaasSignerParser.isApaas(mwySdkBean.DeviceSigner)) {
                                    hwyManager = new ApaasManager(iView.getCurrentActivity());
                                } else {
                                    hwyManager = new BdyManager(iView.getCurrentActivity());
                                }
                            } else if (mwySdkBean.YunDeviceType == OrderDataConstants.DEVICE_TYPE_WUYING) {
                                hwyManager = new AliManager(iView.getCurrentActivity());
                            } else {
                                hwyManager = new HwyManager(iView.getRootView().getContext());
                            }
                            hwyManager.switchAudio(LiveControlUtls.getInstance().getIsAudio());
                            XBYUserInfo info = HuaweiCommandManager.getInstance().getNewInfo(mwySdkBean);
                            hwyManager.init(info, HuaWeiLiveActivityPresenter.this, iView.getMediaPlayerLayout(), 1);
                            hwyManager.playMedia(mwySdkBean.OrderId, mwySdkBean);
                        } else {
                            hwyManager.changeMedia(mwySdkBean.OrderId, mwySdkBean);
                        }
                        // Same per-order key as in start, now written for the new order.
                        SharepreferenceUtils.setSharedPreferencesToString("encode_ip_" + mwySdkBean.OrderId, mwySdkBean.PullStreamUrl);
                        AfterStartOrderMananger.getInstance().afterStartOrder(respone,null);
                        // The checks run again; their guard compares OrderManager.orderInfos, set
                        // to eventInfo above, with the new bean's OrderId.
                        checkPerformance();
                        checkAppFaultRecord();
                        checkTryTipUninstallWebbrowser();

                        rotateSensor.changeDeviceReSend();
                    }
                });
            }
        });
    }

    /**
     * Shown at most four times in total: the stored counter starts at 3, each showing stores one
     * less, and a stored value below 0 stops it, so 3, 2, 1 and 0 each allow a showing. Nothing is
     * shown while PresetManger.getShowWebbrowser is true.
     */
    private void checkTryTipUninstallWebbrowser() {
        if (PresetManger.getInstance().getShowWebbrowser())
            return;

        int tipTimes = 3;
        tipTimes = SPUtils.getInstance("PresetManger").getInt("tip_show_web_browser_times", tipTimes);
        if (tipTimes < 0)
            return;

        SPUtils.getInstance("PresetManger").put("tip_show_web_browser_times", tipTimes - 1);
        TipUnInsWebbrowserDialog.showDialog(iView.getCurrentContext(), new ICommonTipCallBack() {
            @Override
            public void onOK() {
                // OK finishes the live activity when there is one and posts the upload-screen
                // event, with a null bean if there is no activity.
                HuaWeiLiveActivity liveActivity = (HuaWeiLiveActivity) iView.getCurrentActivity();
                MWYSdkBean mwySdkBean = null;
                if (liveActivity != null) {
                    mwySdkBean = liveActivity.getSdkBean();
                    liveActivity.finish();
                }
                EventBus.getDefault().post(new ManageEvent.StartUploadApkActivity(mwySdkBean));
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void refreshOrderInfo(OrderInfoRespone orderInfoRespone) {
        // Cancels the queued idle message 6; the order is then stored in the intent as a
        // Parcelable under the OrderInfoRespone class name and re-read by the activity, but only
        // while the activity is not finishing.
        mHandler.removeMessages(6);
        if (iView != null && iView.getCurrentActivity() != null && !iView.getCurrentActivity().isFinishing()) {
            iView.getCurrentIntent().putExtra(OrderInfoRespone.class.getName(), (Parcelable) orderInfoRespone);
            ((HuaWeiLiveActivity) iView.getCurrentActivity()).initOrderInfo();
        }
    }

    private boolean inLiveChange;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent.LiveTimeoutCloseEvent event) {
        // A timeout event closes the screen with code 5.
        if (iView != null)
            iView.close(5);
    }

    @Override
    public void setManualExit(boolean exit) {
        Log.i("HuaWeiPresenter", "setManualExit: ");
        isManualExit = exit;
    }

    private RelativeLayout rootlayout;
    private RotateSensor rotateSensor;

    public void onRotate(final int player) {
        // Posting to rootlayout puts rotateUI on the UI thread whichever thread autoRotateScreen
        // came from.
        rootlayout.post(new Runnable() {
            @Override
            public void run() {
                HWLiveUIHelper.rotateUI(player, rootlayout);
            }
        });
    }

    public void register() {
        Log.i("HuaWeiLivePushPresenter", "register: mPushHandlerReceiver");
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(BroadConstants.BROADCAST_ACTION_PUSH_ACTION);
        myIntentFilter.addAction("broadcast_action_baidu_permission");
        myIntentFilter.addAction("broadcast_action_live_audio_thread");
        // Registered as not exported, so other apps cannot deliver these actions to the receiver.
        ContextCompat.registerReceiver(iView.getCurrentContext(), mPushHandlerReceiver, myIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void unregister() {
        DeviceLock9Dialog.dissmissDialog();
        Log.e("HuaWeiLivePushPresenter", "unregister: mPushHandlerReceiver");
        if (mPushHandlerReceiver != null && iView != null) {
            // unregisterReceiver throws when the receiver is not registered, so the failure is
            // caught and printed.
            try {
                iView.getCurrentContext().unregisterReceiver(mPushHandlerReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private BroadcastReceiver mPushHandlerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            Log.e("HuaWeiLivePushPresenter", "onReceive: action= " + intent.getAction());
            if (BroadConstants.BROADCAST_ACTION_PUSH_ACTION.equals(intent.getAction())) {
                Parcelable parcelable = null;
                try {
                    // A bad extra is caught and leaves parcelable null, which then fails the
                    // JpushOrderInfo test.
                    parcelable = intent.getParcelableExtra("broadcast_action_push_action_msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (parcelable instanceof JpushOrderInfo) {
                    JpushOrderInfo orderInfo = (JpushOrderInfo) parcelable;
                    String status = orderInfo.orderStatus;
                    if (status != null) {
                        status = status.trim();
                        Log.e("HuaWeiLivePushPresenter", "onReceive: status= " + status + " local: " + mwySdkBean.OrderId + " push: " + orderInfo.orderId);
                        // The trimmed status must be one of Ended, 4, Ending, 3, AbnormalEnd,
                        // Maintaining, -2, Deleted or -1, and the pushed order id must be empty or
                        // equal the current OrderId as text; e.g. status " 4 " with an empty id
                        // closes with code 10, while Ended for another order id does not.
                        if ((TextUtils.equals("Ended", status) || TextUtils.equals("4", status) || TextUtils.equals("Ending", status) || TextUtils.equals("3", status) || TextUtils.equals("AbnormalEnd", status) || TextUtils.equals("Maintaining", status) || TextUtils.equals("-2", status) || TextUtils.equals("Deleted", status) || TextUtils.equals("-1", status)) && iView != null && mwySdkBean != null && (TextUtils.isEmpty(orderInfo.orderId) || TextUtils.equals(orderInfo.orderId, String.valueOf(mwySdkBean.OrderId)))) {
                            ToastUtils.showShort("网络连接中断，请重新登录(1024." + status + ")");
                            iView.close(10);
                        }
                    }
                }
            } else if ("broadcast_action_live_audio_thread".equals(intent.getAction())) {
                // The audio-thread broadcast shows a toast ending in 1025 followed by its message
                // and closes with code 11.
                String connecteError = intent.getStringExtra("broadcast_action_push_action_msg");
                Log.e("HuaWeiLivePushPresenter", "onReceive STATE_UNINITIALIZED : msg= " + connecteError);
                ToastUtils.showShort("网络连接中断，请重新登录(1025." + connecteError + ")");
                if (iView != null)
                    iView.close(11);
            } else if ("broadcast_action_moth_card_expire".equals(intent.getAction())) {
                MonthCardExpireDialog.showDialog(iView.getCurrentContext(), new IMonthCardExpireCallback() {
                    @Override
                    public void callback() {
                        Log.e("HuaWeiLivePushPresenter", "MonthCardExpireDialog callback:");
                        if (iView != null) {
                            iView.close(13);
                        }
                    }
                });
            } else if ("broadcast_action_baidu_permission".equals(intent.getAction())) {
                String permissionType = intent.getStringExtra("broadcast_action_baidu_permission_type");
                // Acted on only while connected: RECORD_AUDIO reposts RecordEvent 1, which checks
                // the permission again before recording, and CAMERA finishes the activity and
                // posts BaiDuEvent with its bean; any other type is ignored.
                if (isConnected) {
                    if (TextUtils.equals(permissionType, Manifest.permission.RECORD_AUDIO)) {
                        EventBus.getDefault().post(new LiveEvent.RecordEvent(1));
                    } else if (TextUtils.equals(permissionType, Manifest.permission.CAMERA)) {
                        HuaWeiLiveActivity liveActivity = (HuaWeiLiveActivity) iView.getCurrentActivity();
                        MWYSdkBean mwySdkBean = liveActivity.getSdkBean();
                        liveActivity.finish();
                        EventBus.getDefault().post(new LiveEvent.BaiDuEvent(mwySdkBean));
                    }
                }
            }

        }
    };

    private void showToast(String msg) {
        ToastUtils.showLong(msg);
    }

    private void showRootStateTip(long orderId) {
        // The per-order value defaults to 2, which shows nothing; 0 and 1 choose one of two dialog
        // texts and both then store 2, so each tip appears once until 0 or 1 is stored again.
        int tip = SPUtils.getInstance().getInt("root_tip_" + orderId, 2);
        if (tip == 0) {
            RootStateTipsDialog.showDialog(context, context.getString(R.string.text_root_tip));
            SPUtils.getInstance().put("root_tip_" + orderId, 2);
        } else if (tip == 1) {
            RootStateTipsDialog.showDialog(context, context.getString(R.string.text_root_pop_report_progress));
            SPUtils.getInstance().put("root_tip_" + orderId, 2);
        }
    }

    //检测硬件设备cpu使用与内存使用率
    private void checkPerformance() {
        // Runs only when OrderManager's current order is the one streaming, and stops when the
        // tip_cpu_ and tip_storage_ dates stored for the order both equal today's yyyy-MM-dd.
        if (OrderManager.getInstance().orderInfos == null) {
            return;
        }
        if (OrderManager.getInstance().orderInfos.OrderId != mwySdkBean.OrderId) {
            return;
        }
        try {
            long orderId = OrderManager.getInstance().orderInfos.OrderId;
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String today = simpleDateFormat.format(date);
            String tipCpuDate = SPUtils.getInstance().getString("tip_cpu_" + orderId);
            String tipStorageDate = SPUtils.getInstance().getString("tip_storage_" + orderId);
            if (TextUtils.equals(today, tipCpuDate) && TextUtils.equals(today, tipStorageDate)) {
                return;
            }
            final CheckConfig checkConfig = PresetManger.getInstance().getDeviceCheckConfig();
            // No config, or an empty type list, means no check.
            if (checkConfig == null || TextUtils.isEmpty(checkConfig.DeviceCheckTypes)) {
                return;
            }
            final String cpuDate = tipCpuDate;
            final String storageDate = tipStorageDate;

            // DeviceCheckTypes is a comma list of month-card types; with MonthCardType 3 and "1,
            // 3", the second entry matches after trimming and one performance request is made
            // before the loop breaks. A non-numeric entry throws, is caught and is skipped.
            String[] deviceCheckTypes = checkConfig.DeviceCheckTypes.split(",");
            for (int i = 0; i < deviceCheckTypes.length; i++) {
                try {
                    //检查当前订单类型是否允许检查
                    int monthType = Integer.valueOf(deviceCheckTypes[i].trim());
                    if (monthType != OrderManager.getInstance().orderInfos.MonthCardType) {
                        continue;
                    }

                    // The callback compares against today and the two dates read before the
                    // request, so a dialog kind already dated today is not shown again.
                    DdyDeviceCommandHelper.getInstance().getPerformance(OrderManager.getInstance().orderInfos, new DdyDeviceCommandContract.Callback<PerformanceInfo>() {
                        @Override
                        public void success(PerformanceInfo info) {
                            if (info == null) {
                                return;
                            }
                            ICommonTipCallBack callBack = new ICommonTipCallBack() {
                                @Override
                                public void onOK() {
                                    // OK opens the upgrade page when one is configured for the
                                    // order, then closes the live screen with code 16 either way.
                                    String url = PresetManger.getInstance().getMonthCardUpgradePage(OrderManager.getInstance().orderInfos.OrderId);
                                    if (!TextUtils.isEmpty(url)) {
                                        WXPayEntryActivity.toWXPayEntryActivity(iView.getCurrentContext(), url, "", 0);
                                    }
                                    iView.close(16);
                                }

                                @Override
                                public void onCancel() {

                                }
                            };
                            // Low storage means freeStorage below 1024 * 1024 * 1024 = 1073741824;
                            // this test and the CPU or memory test are independent, so both
                            // dialogs can open from one reply.
                            if (!TextUtils.equals(today, storageDate) && info.freeStorage < (1024 * 1024 * 1024)) {
                                PerformanceDialog.showDialog(iView.getCurrentContext(), 2, orderId, callBack);
                            }
                            // CPU or memory above the configured percentages opens dialog kind 1.
                            if (!TextUtils.equals(today, cpuDate) && (info.cpuPercent > checkConfig.CpuCheckPercent || info.memPercent > checkConfig.MemoryCheckPercent)) {
                                PerformanceDialog.showDialog(iView.getCurrentContext(), 1, orderId, callBack);
                            }
                        }

                        @Override
                        public void failuer(DdyDeviceErrorConstants error, String msg) {
                            Log.d(TAG, String.format("checkPerformance error: %s; msg: %s", error, msg));
                        }
                    });
                    break;
                } catch (Exception ex) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkAppFaultRecord() {

        // Same current-order guard as checkPerformance, plus a once-a-day limit through
        // todayHaveRemind.
        OrderInfoRespone currentOrder = OrderManager.getInstance().orderInfos;
        if (currentOrder == null) {
            return;
        }
        if (currentOrder.OrderId != mwySdkBean.OrderId) {
            return;
        }
        final long orderId = currentOrder.OrderId;
        // 一天内不再提醒
        if (todayHaveRemind(orderId)) {
            return;
        }

        // Asked only while OrderManager.isAndroid9 is false; a reply with code 1 and data true
        // records today and shows Upgrade9Dialog, whose callback opens the upgrade page when there
        // is one and closes with code 17.
        if (!OrderManager.getInstance().isAndroid9()) {
            iModel.checkUpgradeAndroid9(orderId, new IUIDataListener() {
                @Override
                public void uiDataSuccess(Object o) {
                    BaseResultWrapper result = (BaseResultWrapper) o;
                    if (result != null && result.code == 1) {
                        if ((Boolean) result.data) {
                            haveShowDialog(orderId);
                            Upgrade9Dialog.showDialog(iView.getCurrentContext(), new INetWorkCallBack() {
                                @Override
                                public void callback() {
                                    try {
                                        String url = PresetManger.getInstance().getMonthCardUpgradePage(orderId);
                                        if (!TextUtils.isEmpty(url)) {
                                            WXPayEntryActivity.toWXPayEntryActivity(iView.getCurrentContext(), url, "", 0);
                                        }
                                        iView.close(17);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } else {
                        if (result != null && !TextUtils.isEmpty(result.msg)) {

                        }
                    }
                }

                @Override
                public void uiDataError(Exception exception) {
                    exception.printStackTrace();
                }
            });
        }

    }

    private void haveShowDialog(long orderId) {
        // Today is stored as yyyy-MM-dd under upgrade_ plus the order id, the same format
        // todayHaveRemind compares, so one dialog blocks only the rest of that calendar day.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        SPUtils.getInstance().put("upgrade_" + orderId, today);
    }

    private boolean todayHaveRemind(long orderId) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        return TextUtils.equals(SPUtils.getInstance().getString("upgrade_" + orderId), today);
    }

    @Override
    public void onRotateSensorChanged(int currentRotate, float[] gValues, float[] g2Values) {
        // The sensor can report before start has built a manager, so nothing is sent then.
        if (hwyManager == null) {
            return;
        }

        RotateSensorInfo info = new RotateSensorInfo();
        info.accelerometerValue = gValues;
        info.gravityValue = g2Values;
        info.rotateState = currentRotate;
        // rotateState is 0 while sensor rotation is switched off in LiveControlUtls; otherwise it
        // is the sensor's value with 0 turned into 1, e.g. 0 becomes 1 and 2 stays 2.
        if (!LiveControlUtls.getInstance().getIsRotateSensor()) {
            info.rotateState = 0;
        } else if (currentRotate == 0) {
            info.rotateState = 1;
        }

        // The reading is kept in LiveControlUtls as well as pushed to the manager.
        LiveControlUtls.getInstance().setRotateSensorInfo(info);

        if (hwyManager != null) {
            hwyManager.setRotateSensor(info);
        }
    }
}
