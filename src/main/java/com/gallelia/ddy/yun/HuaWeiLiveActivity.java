/*
 * Hosts the full-screen live view of a remote device session and pairs it with a presenter that
 * does the streaming work. The static launchers first check that the MWYSdkBean has a pull stream
 * URL and a device host. They then ask for storage permission, record whether the launching screen
 * was portrait or landscape, and start this screen with both values as extras. onCreate reads the
 * bean back, registers for EventBus events, inflates the layout and starts the presenter, which
 * calls back through the IView methods for layouts, the intent and close(). Teardown can begin
 * from the close message, from onPause or from onDestroy; all three share the nullable iPresenter
 * field and check it for null before destroying it. EventBus handlers add a debounced reboot
 * prompt, a floating settings popup and a firmware check that chains device and service calls into
 * a popup.
 */
package com.gallelia.ddy.yun;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.util.ScreenUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.media.bean.CommandResponseInfo;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddy.media.oksocket.ControlSocket;
import com.zalrezo.ddy.media.oksocket.IControlSocketListener;
import com.zalrezo.ddy.media.utils.LiveControlUtls;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.zalrezo.ddysdk.device.bean.AppInfo;
import com.zalrezo.ddysdk.device.camera.DdyDeviceCameraWebrtcHelper;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandContract;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper;
import com.zalrezo.ddysdk.device.command.DeviceAppModule;
import com.zalrezo.ddysdk.device.command.DeviceToolModule;
import com.zalrezo.ddysdk.order.DdyOrderContract;
import com.zalrezo.ddysdk.order.DdyOrderHelper;
import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.zalrezo.ddysdk.order.base.constants.OrderDataConstants;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.tools.utils.RotateSensor;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;
import com.gallelia.ddy.ui.dialog.inf.INetWorkCallBack;
import com.gallelia.ddy.ui.dialog.view.EnvironmentDialog;
import com.gallelia.ddy.ui.dialog.view.LongTimeDialog;
import com.gallelia.ddy.ui.dialog.view.QuitLiveDialog;
import com.gallelia.ddy.ui.dialog.view.RootStateTipsDialog;
import com.gallelia.ddy.ui.extend.presenter.ExtendViewPresenter;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.bean.respone.MVersionRelationConfig;
import com.gallelia.ddy.ui.welcome.bean.respone.MVersionRelationWhiteConfig;
import com.gallelia.ddy.ui.welcome.model.FirmwareManger;
import com.gallelia.ddy.ui.ysj.event.LiveEvent;
import com.gallelia.ddy.ui.ysj.presenter.live.huawei.HWLiveUIHelper;
import com.gallelia.ddy.ui.ysj.view.live.huawei.FirmwareTipPopupWindow;
import com.gallelia.ddy.ui.ysj.view.live.huawei.FirmwareUpPopupWindow;
import com.gallelia.ddy.ui.ysj.view.live.huawei.FloatSettingPopupWindow;
import com.root.permission.PermissionCallback;
import com.root.permission.PermissionsUtil;
import com.root.permission.bean.PermissionBean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HuaWeiLiveActivity extends LocalActivity implements HuaWeiLiveActivityConstract.IView {
    private String TAG= "HuaWeiLiveActivity";
    private AspectRatioFrameLayout hwyMediaLayout;
    private HuaWeiLiveActivityConstract.IPresenter iPresenter;
    private RelativeLayout rootView;
    /**
     * Starts true. The reboot handler sets it false and a timer thread sets it back after 1500 ms,
     * so reboot events that arrive inside that window are ignored. It is volatile because the
     * timer thread writes it while the main thread reads it.
     */
    private volatile boolean isOver = true;
    /**
     * Written only through setIsInstallShortcut. onPause reads it and clears it on both of its
     * paths, so one true value excuses at most one pause.
     */
    private boolean isInstallShortcut = false;//是否是进入安装快捷方式界面
    private DeviceToolModule ddyToolModule = new DeviceToolModule();
    private DeviceAppModule deviceAppModule = new DeviceAppModule();
    /**
     * True from onCreate until the first window focus gain, so clipboard sending starts once per
     * activity instance and not on every later focus change.
     */
    private boolean onCreate = false;
    /**
     * Map from WebSocket URL to its ControlSocket, which allows one socket per URL; onDestroy
     * closes every non-null entry and then clears the map.
     */
    private Map<String, ControlSocket> socketExecRemoteTars = new HashMap<>();
    /**
     * Bound to the main looper, so close() can be called from any thread while teardown still runs
     * on the UI thread. Only message code 7 is handled, and arg1 carries the close reason into the
     * log text; for example, close(1) logs "closeP:1".
     */
    private Handler mHander = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 7){
                int mean = msg.arg1;
                if(iPresenter!=null){
                    iPresenter.logCloseMsg("closeP:"+mean);
                    // The presenter is nulled right after destory so that onPause and onDestroy,
                    // which also check the field, do not destroy it a second time.
                    iPresenter.destory();
                    iPresenter = null;
                }
                finish();
            }
        }
    };
    private RotateSensor rotateSensor;
    private HomeListener homeListener;
    private ScreenshotObserver mScreenshotObserver;
    private MWYSdkBean mwySdkBean;

    /**
     * Starts the live screen for a result from an Activity. A bean with an empty pull stream URL
     * or an empty device host only shows a toast and starts nothing. Otherwise the screen opens
     * only after the storage permission callback reports success.
     */
    public static void toHuaWeiLiveActivityResult(int requestCode, Activity context, MWYSdkBean request) {
        if (TextUtils.isEmpty(request.PullStreamUrl) || TextUtils.isEmpty(request.DeviceHost)) {
            ToastUtils.showLong("订单信息错误");
            return;
        }
        invoke(context, new PermissionCallback() {
            @Override
            public void requestPermissionsSuccess() {
                int screenReverse;//程序启动竖屏:1;启动横屏:0
                int weith = ScreenUtils.getScreenWidth();
                int height = ScreenUtils.getScreenHeight();
                // The value is taken at grant time from the current screen size. For example,
                // width 1080 and height 2340 give 1 (portrait), while 2340 by 1080 give 0; equal
                // sides also give 1.
                if (weith > height) {
                    screenReverse = 0;//横屏
                } else {
                    screenReverse = 1;//竖屏
                }
                Intent openLive = new Intent(context, HuaWeiLiveActivity.class);
                openLive.putExtra(MWYSdkBean.class.getName(),request);
                openLive.putExtra("ORIENTATION", screenReverse);
                context.startActivityForResult(openLive, requestCode);
            }

            // A plain denial leaves the screen unopened and shows no message. Only the
            // do-not-remind denial below shows a toast.
            @Override
            public void denyPermission(String[] permisson) {

            }

            @Override
            public void denyNotRemindPermission(String[] permissions) {
                ToastUtils.showLong(context.getString(R.string.pop_install_notice));
            }
        });
    }

    /**
     * Same checks and extras as the for-result launcher, but it accepts any Context and starts
     * without a result. changMedia uses it to relaunch with a new bean.
     */
    public static void toHuaWeiLiveActivity(final Context context, MWYSdkBean request) {
        if (TextUtils.isEmpty(request.PullStreamUrl) || TextUtils.isEmpty(request.DeviceHost)) {
            ToastUtils.showLong("订单信息错误");
            return;
        }
        invoke(context, new PermissionCallback() {
            @Override
            public void requestPermissionsSuccess() {
                int screenReverse;//程序启动竖屏:1;启动横屏:0
                int weith = ScreenUtils.getScreenWidth();
                int height = ScreenUtils.getScreenHeight();
                if (weith > height) {
                    screenReverse = 0;//横屏
                } else {
                    screenReverse = 1;//竖屏
                }
                Intent openLive = new Intent(context, HuaWeiLiveActivity.class);
                // Starting an activity from a non-Activity context requires a new task flag, and
                // callers such as changMedia pass the base context.
                openLive.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                openLive.putExtra(MWYSdkBean.class.getName(),request);
                openLive.putExtra("ORIENTATION", screenReverse);
                context.startActivity(openLive);
            }

            @Override
            public void denyPermission(String[] permisson) {

            }

            @Override
            public void denyNotRemindPermission(String[] permissions) {
                ToastUtils.showLong(context.getString(R.string.pop_install_notice));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(0, 0);
        // Must run before the presenter is built so that mwySdkBean already holds the intent's
        // bean; getSdkBean falls back to this field whenever the presenter is null.
        initOrderInfo();
        // Registered before the layout is set, so a sticky CheckFirmware event can be delivered
        // during registration itself. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        rotateSensor = new RotateSensor(this);
        setContentView(R.layout.activity_media_player);
        hwyMediaLayout = findViewById(R.id.container);
        rootView = findViewById(R.id.rootView);
        // When canNotMediaFlat() is true, the media container is given a 9 by 16 proportion
        // instead of the layout's default.
        if(LiveControlUtls.getInstance().canNotMediaFlat()){
            hwyMediaLayout.setProportion(9,16);
        }
        onCreate = true;
        homeListener = new HomeListener(this);
        homeListener.setInterface(new HomeListener.KeyFun() {
            // Home marks the exit as manual before finishing, so the presenter sees the flag
            // before onPause destroys it.
            @Override
            public void home() {
                Log.e("HuaWeiLiveActivity", "home: " );
                setManualExit();
                finish();
            }

            @Override
            public void recent() {
                Log.e("HuaWeiLiveActivity", "recent: " );
            }

            @Override
            public void longHome() {
                Log.e("HuaWeiLiveActivity", "longHome: " );
            }
        });
        mScreenshotObserver = new ScreenshotObserver();
        mScreenshotObserver.startObserve();
        // The view builds its own presenter, passing itself as both the context and the view.
        // setPresenter must come before start() because start() is called through the field.
        setPresenter(new HuaWeiLiveActivityPresenter(this, this));
        iPresenter.start();
    }

    private void orientation(int rotate, final DdyDeviceCommandContract.Callback callback) {
        Map<String, String> propMap = new HashMap<>();
        propMap.put("android.screen.mode", rotate + "");
        ddyToolModule.setPropDevice(mwySdkBean.DeviceHost, mwySdkBean.AntiControlToken, propMap, new DdyDeviceCommandContract.Callback<String>() {
            @Override
            public void success(String data) {
                deviceAppModule.requestAmBroadcast(mwySdkBean.DeviceHost, "android.app.action.orientation.change", "test", "test", mwySdkBean.AntiControlToken, new DdyDeviceCommandContract.Callback<String>() {
                    @Override
                    public void success(String data) {
                        callback.success(data);
                    }

                    @Override
                    public void failuer(DdyDeviceErrorConstants error, String msg) {
                        callback.failuer(error,msg);
                    }
                });
            }

            @Override
            public void failuer(DdyDeviceErrorConstants error, String msg) {
                callback.failuer(error,msg);
            }
        });
    }

    private void changeDeviceRotate() {
        ToastUtils.showShort("演示横竖屏");
        final int type = getIntent().getIntExtra("ORIENTATION", 0);
        ArrayList<String> packageNames = new ArrayList<>();
        deviceAppModule.requestClearApps(mwySdkBean.DeviceHost, packageNames, mwySdkBean.AntiControlToken, new DdyDeviceCommandContract.Callback<String>() {
            @Override
            public void success(String data) {
                orientation(type, new DdyDeviceCommandContract.Callback() {
                    @Override
                    public void success(Object data) {
                        if (type != 0) {
                            orientation(3, new DdyDeviceCommandContract.Callback() {
                                @Override
                                public void success(Object data) {
                                    iPresenter.start();
                                }

                                @Override
                                public void failuer(DdyDeviceErrorConstants error, String msg) {
                                    ToastUtils.showLong("orientation3 " + error.toString() + "," + msg);
                                }
                            });
                        } else {
                            iPresenter.start();
                        }
                    }

                    @Override
                    public void failuer(DdyDeviceErrorConstants error, String msg) {
                        ToastUtils.showLong("orientation01 " + error.toString() + "," + msg);

                    }
                });
            }

            @Override
            public void failuer(DdyDeviceErrorConstants error, String msg) {
                ToastUtils.showLong("clearapps " + error.toString() + "," + msg);

            }
        });
    }

    @Override
    public ViewGroup getMediaPlayerLayout() {
        return hwyMediaLayout;
    }


    @Override
    public RelativeLayout getRootView() {
        return rootView;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs the clipboard step once, after the window first has focus; later focus changes skip
        // it because the flag is cleared here.
        if(hasFocus && onCreate){
            onCreate = false;
            if(iPresenter != null){
                iPresenter.initSendClipboard();
            }
        }
    }


    //音量键同时转发给设备
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (iPresenter != null) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                iPresenter.doKeyEvent(keyCode);
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                iPresenter.doKeyEvent(keyCode);
            }
        }
        // super still runs for the two volume keys, so the local volume changes as well. Every
        // other key is handled only locally.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns null once any teardown path has destroyed the presenter.
     */
    public HuaWeiLiveActivityConstract.IPresenter getHuaWeiLiveActivityPresenter() {
        return iPresenter;
    }

    @Override
    public Activity getCurrentActivity() {
        return this;
    }

    @Override
    public Context getCurrentContext() {
        return this;
    }

    @Override
    public Intent getCurrentIntent() {
        return getIntent();
    }

    @Override
    public void setPresenter(HuaWeiLiveActivityConstract.IPresenter presenter) {
        this.iPresenter = presenter;
    }

    @Override
    public void close(int reason) {
        CLog.i("HuaWeiLiveActivity", "close: "+reason);
        // The reason is passed as both arg1 and arg2, but the handler reads only arg1.
        mHander.sendMessage(mHander.obtainMessage(7, reason,reason));
    }

    @Override
    public void changMedia(MWYSdkBean sdkBean, boolean empty) {
        if (empty) {
            finish();
            toHuaWeiLiveActivity(getBaseContext(), sdkBean);
        }else {
            mwySdkBean = sdkBean;
        }
    }

    @Override
    public void showLongTimeDialog(INetWorkCallBack iNetWorkCallBack) {
        // No dialog is attached to a screen that is already finishing.
        if (!isFinishing()) {
            LongTimeDialog.showDialog(this, iNetWorkCallBack,HWLiveUIHelper.isbIsLand());
        }
    }

    /**
     * A value of 0 means back has not been pressed yet; otherwise the field holds the time of the
     * press that opened the current 3-second window.
     */
    private long clickBackTime = 0;

    @Override
    public void onBackPressed() {
        eixt();
    }

    /**
     * Back needs two presses within 3000 ms to quit. For example, a first press at t=10000 is
     * stored and shows a hint; a press at 12000, 2000 ms later, quits; a press at 14000, 4000 ms
     * later, instead opens a new window. Every hint press also posts LiveListViewVisibleEvent.
     */
    private void eixt() {
        CLog.e("HuaWeiLiveActivity", "eixt: ");
        if (clickBackTime == 0) {
            clickBackTime = System.currentTimeMillis();
            EventBus.getDefault().post(new LiveEvent.LiveListViewVisibleEvent());
            ToastUtils.showLong("再次点击退出设备画面");
        } else {
            long sceond = System.currentTimeMillis();
            if (sceond - clickBackTime > 3000) {
                clickBackTime = sceond;
                EventBus.getDefault().post(new LiveEvent.LiveListViewVisibleEvent());
                ToastUtils.showLong("再次点击退出设备画面");
            } else {
                quitActivity(true);
            }
        }
    }

    public void quitActivity(boolean warn) {
        CLog.e("HuaWeiLiveActivity", "quitActivity: ");
        // The preference defaults to true when unset. So the confirmation dialog appears unless
        // warn is false or the user has turned the warning off.
        boolean quitWarn = SharepreferenceUtils.getSharedPreferencesToBoolean("quit_live_warn", true);
        if (warn && quitWarn) {
            QuitLiveDialog.showDialog(this, new INetWorkCallBack() {
                @Override
                public void callback() {
                    // Confirming marks the exit as manual before closing with reason 1; without
                    // the dialog the close uses reason 7.
                    setManualExit();
                    close(1);
                }
            },HWLiveUIHelper.isbIsLand());
        } else {
            setManualExit();
            close(7);
        }
    }

    /**
     * Tells the presenter that the user chose to leave. It does nothing once the presenter has
     * been destroyed.
     */
    private void setManualExit(){
        if(iPresenter != null){
            iPresenter.setManualExit(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //开启 重力
        boolean bIsRotateSensor = LiveControlUtls.getInstance().getIsRotateSensor();
        if(bIsRotateSensor && rotateSensor != null){
            rotateSensor.enable();
        }
        //监听home
        if (homeListener != null) {
            // The listener is restarted on every resume because onPause stops it on both of its
            // paths.
            homeListener.startListen();
        }
        // onPause posts the opposite pair, ShotSwitch(true, false), when the session ends.
        EventBus.getDefault().post(new MyEvent.ShotSwitch(false,true));
    }

    /**
     * Any pause ends the session and finishes the screen, except one pause while the
     * install-shortcut screen is open on API 26 and later. The rotate sensor and home listener are
     * released before that early return, and nulled only when the session ends.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //关闭重力
        if (rotateSensor != null) {
            rotateSensor.disable();
        }
        //关闭home
        if (homeListener != null) {
            homeListener.stopListen();
        }
        // The API 26 and later check is done before the flag is cleared. On older versions the
        // flag is cleared below and the pause ends the session in the usual way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isInstallShortcut) {
                isInstallShortcut = false;
                return;
            }
        }
        isInstallShortcut = false;
        rotateSensor = null;
        homeListener = null;
        dismissDialog();
        // Drops any queued close message, because the presenter is destroyed and the screen
        // finished right here.
        mHander.removeCallbacksAndMessages(null);
        OrderManager.getInstance().FreashType = 4;
        // FreashType is set to 4 before RefreshOrderInfo is posted.
        EventBus.getDefault().post(new MyEvent.RefreshOrderInfo());
        EventBus.getDefault().post(new MyEvent.ShotSwitch(true,false));
        if(iPresenter!=null){
            iPresenter.logCloseMsg("onPause");
            iPresenter.destory();
            iPresenter = null;
        }
        CLog.e("HuaWeiLiveActivity", "onPause: ");
        // Stops the shared camera WebRTC helper together with the session.
        DdyDeviceCameraWebrtcHelper.getInstance().stop();
        EventBus.getDefault().post(new LiveEvent.RecordEvent(2));
        finish();
    }

    @Override
    protected void onStop() {
        // Also dismisses the dialogs when onPause took the install-shortcut early return and
        // skipped its own dismissDialog call.
        super.onStop();
        dismissDialog();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs the new orientation and the currently requested one. The stack trace shows
        // what triggered the change, and nothing is rebuilt here.
        super.onConfigurationChanged(newConfig);
        int or = newConfig.orientation;
        Log.i(TAG, "[Orientation] onConfigurationChanged orientation=" + or
                + " (1=竖屏,2=横屏), curRequested=" + getRequestedOrientation()
                + ", stack=" + Log.getStackTraceString(new Throwable()));
    }

    @Override
    protected void onDestroy() {
        // Releases everything no matter which path ended the session. Each release is null-checked
        // because onPause or the close message may already have done it.
        super.onDestroy();
        dismissDialog();
        EventBus.getDefault().unregister(this);
        // Closes every socket still in the map, then empties the map so no reference survives the
        // activity.
        for (Map.Entry<String,ControlSocket> entry:socketExecRemoteTars.entrySet()) {
            if(entry.getValue() != null) {
                entry.getValue().close();
            }
        }
        socketExecRemoteTars.clear();
        if(mHander != null){
            mHander.removeCallbacksAndMessages(null);
            mHander = null;
        }

        String action = getIntent().getAction();
        if (action!=null && action.equals("android.intent.action.MAIN")) {
            finish();
        }
        Configuration cfg = getResources().getConfiguration();
        // If the configuration is still landscape, portrait is requested before the screen goes
        // away; the log records the orientation requested before this call.
        if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i(TAG, "[Orientation] onDestroy 强制 setRequestedOrientation(PORTRAIT), curRequested=" + getRequestedOrientation());
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (mScreenshotObserver != null) {
            mScreenshotObserver.stopObserve();
            mScreenshotObserver = null;
        }
        if (rotateSensor != null) {
            rotateSensor.disable();
            rotateSensor = null;
        }
        if (homeListener != null) {
            homeListener.stopListen();
            homeListener = null;
        }
        if(iPresenter != null){
            // A throw from destory is logged instead of propagated, so the two module fields below
            // are still cleared.
            try {
                iPresenter.destory();
            } catch (Exception e) {
                CLog.w(TAG, "onDestroy: iPresenter.destory() threw", e);
            }
            iPresenter = null;
        }
        ddyToolModule = null;
        deviceAppModule = null;
    }

    /**
     * Each dialog class is closed through its static dismiss method. This runs from onPause,
     * onStop and onDestroy, so it may run more than once.
     */
    private void dismissDialog() {
        QuitLiveDialog.dissmissDialog();
        LongTimeDialog.dissmissDialog();
        RootStateTipsDialog.dismissDialog();
    }

    //<editor-fold desc="订单信息初始化">
    //订单信息初始化
    public void initOrderInfo() {
        // Both launchers store the bean under the MWYSdkBean class name. The value is null if the
        // screen was started without that extra.
        mwySdkBean = getIntent().getParcelableExtra(MWYSdkBean.class.getName());
    }

    /**
     * The presenter's bean is used while the presenter exists. After teardown this returns the
     * last bean held here, taken from the intent or set by changMedia.
     */
    public MWYSdkBean getSdkBean(){
        if(iPresenter == null){
            return mwySdkBean;
        }
        return iPresenter.getSdkBean();
    }

    /**
     * Asks only for WRITE_EXTERNAL_STORAGE, with a string resource explaining the use. The given
     * callback decides what happens on grant or denial.
     */
    public static void invoke(final Context context, PermissionCallback callback) {
        List<PermissionBean> listNeed = new ArrayList<>();
        PermissionBean permissionBean = new PermissionBean();
        permissionBean.PermissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        permissionBean.Remarks = context.getString(R.string.authority_use_external_storage);
        listNeed.add(permissionBean);
        PermissionsUtil.requestPermissions(context, callback, listNeed);
    }


    private void startGame(final String game, final String wsUrl){
        if(socketExecRemoteTars.containsKey(wsUrl)) {
            ToastUtils.showLong("启动游戏中...");
            return;
        }
        ControlSocket socket = new ControlSocket(wsUrl, "", new IControlSocketListener.OnCommandResponseInfoMessageListener() {
            @Override
            public void onConnected(ControlSocket controlSocket) {
                controlSocket.disablePendingTimeout();
                String fileUrl = "http://storage.example/DevOps/Temp/quickgame/" + game + ".tar";
                String params = String.format("{\"remoteurl\":\"%s\",\"localdir\":\"%s\",\"localname\":\"%s\",\"shellname\":\"%s\"}", fileUrl, "/data/local/tmp/quickgame", game + ".tar", game + ".sh");
                try {
                    controlSocket.sendMsg("execremotetar", URLEncoder.encode(params, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    ToastUtils.showLong(e.getMessage());
                }
            }
            @Override
            public void onMessage(CommandResponseInfo responseCommand, ControlSocket socket) {
                if(!responseCommand.command.equals("execremotetar")) return;
                try {
                    String data = URLDecoder.decode(responseCommand.data, "utf-8");
                    Log.i(TAG, "onMessage: "+data);
                    if(data.contains("error:") || data.contains("Error:")){
                        ToastUtils.showLong("启动游戏失败! \n" + data);
                    } else {
                        if(data.contains("its current task has been brought to the front")){
                            ToastUtils.showShort("后台初始化游戏中，请稍候...");
                            Thread.sleep(3 * 1000);
                        }
                        toLive();
                    }
                } catch (UnsupportedEncodingException e) {
                    ToastUtils.showLong("启动游戏失败! "+e.getMessage());
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    finish();
                }
                if(socketExecRemoteTars.containsKey(wsUrl)){
                    socketExecRemoteTars.get(wsUrl).close();
                    socketExecRemoteTars.remove(wsUrl);
                }
            }
            @Override
            public void onFailure(ControlSocket socket, String desc) {
                Log.i(TAG, "onFailure "+desc);
                if(!desc.contains("EBADF")) ToastUtils.showLong("启动游戏失败! "+desc);
                if(socketExecRemoteTars.containsKey(wsUrl)){
                    socketExecRemoteTars.get(wsUrl).close();
                    socketExecRemoteTars.remove(wsUrl);
                }
                finish();
            }
            @Override
            public void onClosed(String desc) {
                ToastUtils.showLong("启动游戏失败! " + desc);
                if(socketExecRemoteTars.containsKey(wsUrl)){
                    socketExecRemoteTars.get(wsUrl).close();
                    socketExecRemoteTars.remove(wsUrl);
                }
                finish();
            }
            private void toLive(){
                runOnUiThread(new Runnable() {
                    public void run() {

                    }
                });
            }
            @Override
            public void onSended(ControlSocket socket) {

            }
        });
        socketExecRemoteTars.put(wsUrl, socket);
    }

    //</editor-fold>

    @Subscribe(threadMode = ThreadMode.MAIN)//参数传递
    public void onEventMainThread(final MyEvent.Reboot reboot) {
        // Called on the main thread for each reboot event; the isOver flag drops repeats for 1500
        // ms.
        LogUtils.iTag(ExtendViewPresenter.class.getSimpleName(),"getMyEvent.Reboot");
        if(!isOver){
            return;
        }
        isOver = false;
        final Timer rebootTimer = new Timer();
        // The timer thread restores the flag and cancels its own Timer. For example, events at 0
        // ms and 1000 ms show one dialog, while an event at 1600 ms shows another.
        rebootTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                isOver = true;
                rebootTimer.cancel();
            }
        },1500);
        EnvironmentDialog environmentDialog = new EnvironmentDialog(this);
        environmentDialog.showDialog(this, new ICommonTipCallBack() {
            @Override
            public void onOK() {
                // Confirming finishes this screen first, then asks the order service to reboot the
                // current order with the logged-in user's id and token. On failure the error is
                // passed to checkAndLogout; on cancel nothing happens.
                finish();
                DdyOrderHelper.getInstance().requestOrderReboot(OrderManager.getInstance().orderInfos.OrderId, LoginManager.getInstance().getUCID(), "", LoginManager.getInstance().getUserToken(), new DdyOrderContract.DataCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        LogUtils.iTag(ExtendViewPresenter.class.getSimpleName(),"restartSuccess");
                    }

                    @Override
                    public void onFailData(DdyOrderErrorConstants error, String msg, Object data) {
                        LogUtils.iTag(ExtendViewPresenter.class.getSimpleName(),"restartFail"+msg);
                        OrderManager.getInstance().checkAndLogout(error);
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)//参数传递
    public void onEventMainThread(final MyEvent.CheckFirmware event) {
        // The event is sticky, so one posted before registration in onCreate is still delivered.
        // It is removed at once so that it is handled only once.
        LogUtils.iTag("Firmware", "Firmware" + event.isShowDialog);
        EventBus.getDefault().removeStickyEvent(event);
        // Only non-HUAWEI device types return early; a null bean goes on to the check.
        if (mwySdkBean != null && mwySdkBean.YunDeviceType != OrderDataConstants.DEVICE_TYPE_HUAWEI) {
            return;
        }
        // Looks up the version config for the current order. If the web config is not set, the
        // plain tip popup is shown only when isShowDialog is true, and the chain stops.
        FirmwareManger.getInstance().getVersionConfigRequest(OrderManager.getInstance().orderInfos.OrderId, new FirmwareManger.OnUpgradeListener() {
            @Override
            public void onUpgrade(boolean isUpGrade, MVersionRelationConfig versionRelationConfig, int key) {
                if (!FirmwareManger.getInstance().isWebConfig(versionRelationConfig)) {
                    if (event.isShowDialog) {
                        FirmwareTipPopupWindow.showDialog(getRootView(),HuaWeiLiveActivity.this);
                    }
                    LogUtils.iTag("Firmware", "Firmware web not config");
                    return;
                }
                handleCheckFirmware(event, versionRelationConfig);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//参数传递
    public void onEventMainThread(final MyEvent.PopFloatSetting event) {
        // Each event builds and shows a new settings popup.
        new FloatSettingPopupWindow(this).show();
    }

    private void handleCheckFirmware(final MyEvent.CheckFirmware event, final MVersionRelationConfig versionRelationConfig) {
        // After 500 ms on a timer thread, the chain moves to the UI thread and runs in order:
        // whitelist check, device firmware version, upgrade decision, then a popup. The timer
        // cancels itself inside run, so it fires once.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkWhiteApp();
                    }

                    private void checkWhiteApp() {
                        // The whitelist is read before the device call, and the callback compares
                        // it with the installed apps.
                        final List<MVersionRelationWhiteConfig> list = FirmwareManger.getInstance().getWhiteList();
                        DdyDeviceCommandHelper.getInstance().getAppsInfo(OrderManager.getInstance().orderInfos, new DdyDeviceCommandContract.Callback<List<AppInfo>>() {
                            @Override
                            public void success(List<AppInfo> appInfos) {
                                boolean isWhite = false;
                                // break leaves only the inner loop. Any single match is enough to
                                // set isWhite.
                                for (int i = 0; i < list.size(); i++) {
                                    for (int j = 0; j < appInfos.size(); j++) {
                                        if (list.get(i).getAppPackage().equals(appInfos.get(j).packageName)) {
                                            isWhite = true;
                                            break;
                                        }
                                    }
                                }
                                Log.d(TAG, "getAppsInfo isWhite " + isWhite);
                                // With no whitelisted app installed, the firmware version is
                                // checked. With a match, only the plain tip popup is shown, and
                                // only if requested.
                                if (!isWhite) {
                                    checkPhoneVersion(versionRelationConfig);
                                } else {
                                    if (event.isShowDialog) {
                                        showDialog(false, "", -1);
                                    }
                                }
                            }

                            @Override
                            public void failuer(DdyDeviceErrorConstants error, String msg) {
                                // When the app list cannot be read, the plain tip popup is still
                                // shown if requested, and no version check is made.
                                Log.d(TAG, String.format("getAppsInfo error: %s; msg: %s", error, msg));
                                if (event.isShowDialog) {
                                    showDialog(false, "", -1);
                                }
                            }
                        });
                    }

                    private void checkPhoneVersion(MVersionRelationConfig versionRelationConfig) {
                        deviceAppModule.getFirmwareVersion(OrderManager.getInstance().orderInfos.DeviceTcpHost, OrderManager.getInstance().orderInfos.AntiControlToken, new DdyDeviceCommandContract.Callback<String>() {
                            @Override
                            public void success(String data) {
                                Log.d(TAG, "getFirmwareVersion success");
                                int firmwareVersion;
                                try {
                                    // Text that does not parse as an int, such as "1.2" or an
                                    // empty reply, counts as version 0.
                                    firmwareVersion = Integer.parseInt(data);
                                } catch (Exception e) {
                                    Log.d(TAG, "getFirmwareVersion fail");
                                    firmwareVersion = 0;
                                }
                                calcNeedUpgrade(firmwareVersion,versionRelationConfig);
                            }

                            @Override
                            public void failuer(DdyDeviceErrorConstants error, String msg) {
                                Log.d(TAG, String.format("getFirmwareVersion error: %s; msg: %s", error, msg));
                                // When the firmware version cannot be read, only the plain tip
                                // popup is shown if requested.
                                if (event.isShowDialog) {
                                    showDialog(false, "", -1);
                                }
                            }
                        });
                    }

                    // Turns the firmware version and the service version into a popup choice. The
                    // service version is parsed the same way, so "abc" becomes 0, and a null
                    // script URL becomes an empty string. The upgrade and remind decisions are
                    // made by FirmwareManger.
                    private void calcNeedUpgrade(int firmwareVersion,MVersionRelationConfig versionRelationConfig){
                        int serviceVersion;
                        try {
                            serviceVersion = Integer.parseInt(versionRelationConfig.getServiceVersion());
                        } catch (Exception e) {
                            serviceVersion = 0;
                        }
                        String devicePowerScriptUrl = versionRelationConfig.getDevicePowerScriptUrl();
                        if (devicePowerScriptUrl == null) {
                            devicePowerScriptUrl = "";
                        }
                        if (FirmwareManger.getInstance().calcNeedUpgrade(firmwareVersion,OrderManager.getInstance().orderInfos.OrderId, serviceVersion)) {
                            // The sticky NotifyFirmware event is posted whether or not a dialog
                            // follows, so later subscribers learn the upgrade state too.
                            EventBus.getDefault().postSticky(new MyEvent.NotifyFirmware(OrderManager.getInstance().orderInfos.OrderId, true));
                            if (!event.isShowDialog) {
                                // A silent check becomes a shown one when isNeedRemind allows it.
                                // This changes the event object itself.
                                if (FirmwareManger.getInstance().isNeedRemind(OrderManager.getInstance().orderInfos.OrderId, serviceVersion)) {
                                    event.isShowDialog = true;
                                }
                            }
                            Log.d(TAG, "getFirmwareVersion NeedUpgrade");
                            // cannelRemind runs on every check that needs an upgrade, after
                            // isNeedRemind has been read for this check.
                            FirmwareManger.getInstance().cannelRemind(OrderManager.getInstance().orderInfos.OrderId, serviceVersion);
                            if (event.isShowDialog) {
                                showDialog(true,devicePowerScriptUrl,serviceVersion);
                            }
                        } else {
                            EventBus.getDefault().postSticky(new MyEvent.NotifyFirmware(OrderManager.getInstance().orderInfos.OrderId, false));
                            if (event.isShowDialog) {
                                showDialog(false,devicePowerScriptUrl,-1);
                            }
                        }
                    }

                    // Posts to the UI thread again because the device callbacks that reach here
                    // are not known to run on it. isUp true shows the upgrade popup; false shows
                    // the plain tip.
                    private void showDialog(final boolean isUp, final String devicePowerScriptUrl, final int serviceVersion) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "firmware showDialog " + isUp);
                                if (isUp) {
                                    FirmwareUpPopupWindow.showDialog(getRootView(), HuaWeiLiveActivity.this, new FirmwareUpPopupWindow.CallBack() {
                                        @Override
                                        public void ok(final FirmwareUpPopupWindow firmwareUpPopupWindow) {
                                            firmwareUpPopupWindow.dismiss();
                                            // Without a script URL the upgrade is requested
                                            // directly. With one, the script is first sent to the
                                            // device, the upgrade is requested only after that
                                            // succeeds, and a failure shows nothing. Both paths
                                            // use the OrderId from mwySdkBean.
                                            if (TextUtils.isEmpty(devicePowerScriptUrl)) {
                                                FirmwareManger.getInstance().upgradeFirmware(mwySdkBean.OrderId, serviceVersion);
                                            } else {
                                                deviceAppModule.setFirmwareUpdateShell(mwySdkBean.DeviceHost, mwySdkBean.AntiControlToken, devicePowerScriptUrl, new DdyDeviceCommandContract.Callback<Boolean>() {
                                                    @Override
                                                    public void success(Boolean data) {
                                                        FirmwareManger.getInstance().upgradeFirmware(mwySdkBean.OrderId, serviceVersion);
                                                    }

                                                    @Override
                                                    public void failuer(DdyDeviceErrorConstants error, String msg) {

                                                    }
                                                });
                                            }
                                        }
                                    });
                                } else {
                                    FirmwareTipPopupWindow.showDialog(getRootView(), HuaWeiLiveActivity.this);
                                }
                            }
                        });
                    }
                });
            }
        }, 500);
    }
    @Override
    public void setIsInstallShortcut(boolean isInstallShortcut) {
        // With true, the next onPause on API 26 and later keeps the session alive instead of
        // finishing.
        this.isInstallShortcut = isInstallShortcut;
    }

    //<editor-fold desc="手势系统">
    private GestureTouch gestureTouch = new GestureTouch();
    /**
     * Every touch reaches gestureTouch before normal dispatch. Its result is not used, so super
     * alone decides whether the event is consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        gestureTouch.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
    //</editor-fold>
    @Override
    public RotateSensor getRotateSensor() {
        // Null after a pause that ends the session, or after onDestroy.
        return rotateSensor;
    }
}
