/*
 * Application startup for the app's processes. onCreate runs the debugger checks and stores the
 * instance. It fully initializes the statistics and push SDK only when the stored privacy flag is
 * true; otherwise it only pre-initializes. It then applies Android 9+ process tweaks, and in the
 * main process alone it registers a reconnect listener and resets filter selections. Helper
 * getters read the channel, key and sign type from manifest meta-data, caching the first two in
 * static fields, and onKillProcess releases the managers at shutdown.
 */
package com.gallelia.ddy.application;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zalrezo.ddy.base.util.DeviceUtils;
import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.ProcessUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.DeviceImeiUtil;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.media.WsApplication;
import com.zalrezo.ddy.net.utils.DomainUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.push.reciver.MyPushClickHandler;
import com.gallelia.ddy.push.reciver.MyPushMessageHandler;
import com.gallelia.ddy.tools.utils.DebugDetector;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.change.model.FilterModel;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.yd.yunapp.media.utils.BDSdk;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseApplication extends WsApplication {

    /**
     * Set to this in onCreate, so getInstance returns the live application once the framework has
     * created it.
     */
    protected static BaseApplication baseApplication;

    /**
     * If onCreate has not yet stored an instance, a new one is constructed directly here and
     * cached instead.
     */
    public static  BaseApplication getInstance() {
        if (baseApplication == null) {
            baseApplication = new BaseApplication();
        }
        return baseApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugDetector.exitIfDebugged();
        DebugDetector.startAntiDebugMonitoring();
        baseApplication = this;
        // 生产环境下建议关闭  开发时可打开
        CLog.mPrintLog = false;

        // The flag defaults to false on a fresh install, so until it is stored as true only
        // preInit runs and no push init or OAID fetch happens.
        boolean isAgree = SharepreferenceUtils.getSharedPreferencesToBoolean("privacy_is_agree", false);

        //初始化SDK，如果同意了隐私政策
        if (isAgree) {
            //初始化APaas媒体SDK
            BDSdk.getInstance().preLoadApaas(this);
            UmengStatisticalManager.preInit(this, getUmenAppkey(), getChannel());

            // In the main process the full init runs on a background thread and the OAID is
            // fetched asynchronously; any other process initializes synchronously on the calling
            // thread.
            if (UmengStatisticalManager.isMainProcess(this)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        UmengStatisticalManager.init(getApplicationContext(), new MyPushMessageHandler(),
                                new MyPushClickHandler());
                    }
                }).start();

                // 获取Oaid
                UmengStatisticalManager.initGetOaid(this, new OnGetOaidListener() {
                    @Override
                    public void onGetOaid(String oaid) {
                        CLog.i(BaseApplication.class.getSimpleName(), "initGetOaid: " + oaid);
                        // An empty or null OAID is only logged, leaving any previously stored
                        // value untouched.
                        if (!TextUtils.isEmpty(oaid)) {
                            DeviceImeiUtil.setOaid(oaid);
                        }
                    }
                });
            } else {
                //友盟推送消息
                UmengStatisticalManager.init(getApplicationContext(), new MyPushMessageHandler(),
                        new MyPushClickHandler());
            }
        } else {
            UmengStatisticalManager.preInit(this, getUmenAppkey(), getChannel());
        }

        //9.0及以上后弹框问题
        if (DeviceUtils.getSDKVersionCode() >= Build.VERSION_CODES.P) {
            closeAndroidPDialog();
        }

        // From Android 9 each process that uses WebView needs its own data directory. Non-main
        // processes use their process name as the suffix, and this has to happen before any
        // WebView is created in that process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = ProcessUtils.getCurrentProcessName();
            if (!this.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // 获取 ConnectivityManager（结果未使用）
        getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        registerDomainRecoverListener();

        // Runs once per application start and only in the main process, so secondary processes
        // never reset the filter selections.
        if (getPackageName().equals(ProcessUtils.getCurrentProcessName())) {
            FilterModel.resetBatchFilterSelectionsOnUpgrade();
        }
    }

    private void registerDomainRecoverListener() {
        boolean isMainProcess = getPackageName().equals(
                ProcessUtils.getCurrentProcessName());
        // Only the main process listens, so a reconnect triggers one host switch rather than one
        // per process.
        if (!isMainProcess) {
            return;
        }
        NetworkUtils.registerNetworkStatusChangedListener(
                new NetworkUtils.OnNetworkStatusChangedListener() {
                    @Override
                    public void onDisconnected() {
                    }

                    @Override
                    public void onConnected(NetworkUtils.NetworkType networkType) {
                        // Called on every reconnect regardless of network type; disconnects are
                        // ignored.
                        DomainUtils.switchHostIpPort(false, null);
                    }
                }
        );
    }

    /**
     * 关闭程序的时候调用，释放友盟统计、订单及设备指令相关资源
     */
    public void onKillProcess() {
        // Releases statistics first, then the order manager, then the device command helper;
        // callers invoke this explicitly when closing.
        UmengStatisticalManager.onKillProcess(this);
        OrderManager.getInstance().ondestry();
        DdyDeviceCommandHelper.getInstance().uninit();
    }

    @Override
    public void onTerminate() {
        CLog.i(BaseApplication.class.getSimpleName(), "BaseApplication = onTerminate - 2");
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        CLog.i(BaseApplication.class.getSimpleName(), "BaseApplication = onLowMemory - 2");
        super.onLowMemory();
    }

    public static String channel;
    public static String appkey;

    /**
     * The channel is read from the manifest once and cached in the static field. If meta-data is
     * missing, the lookup throws and the fallback "ddy" is stored. An absent key leaves null, so
     * the next call reads the manifest again.
     */
    public String getChannel() {
        try {
            if (TextUtils.isEmpty(channel)) {
                PackageManager pm = getPackageManager();
                ApplicationInfo a = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                // appkey即友盟的key，channel即渠道号
                channel = a.metaData
                        .getString("UMENG_CHANNEL");
            }
        } catch (Exception e) {
            e.printStackTrace();
            channel = "ddy";
        }
        return channel;
    }

    /**
     * Same caching as getChannel. On failure the key becomes empty, which TextUtils.isEmpty treats
     * as unset, so the next call reads the manifest again.
     */
    public String getUmenAppkey() {
        try {
            if (TextUtils.isEmpty(appkey)) {
                PackageManager pm = getPackageManager();
                ApplicationInfo a = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                // appkey即友盟的key，channel即渠道号
                appkey = a.metaData
                        .getString("UMENG_APPKEY");
            }
        } catch (Exception e) {
            e.printStackTrace();
            appkey = "";
        }
        return appkey;
    }

    /**
     * Starts from 1, but Bundle.getInt returns 0 when the key is absent, so 1 is kept only when
     * the package lookup itself fails.
     */
    public int getSignType() {
        int signType = 1;
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo a = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            signType = a.metaData
                    .getInt("DDY_SIGN_TYPE");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return signType;
    }

    /**
     * Flags 0 only checks that the package exists; NameNotFoundException is the false case.
     */
    public boolean isAppInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }


    /**
     * 获取错误日志保存路径
     */

    public String getErrorLogPath(Context mContext, String logName) {
        // Creates the log directory under external storage on demand. For logName "crash.txt" it
        // returns the external storage path, then ERROR_LOG, then "/crash.txt".
        File dirFile = new File(Environment.getExternalStorageDirectory() + MyValues.getInstance().ERROR_LOG);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return Environment.getExternalStorageDirectory() + MyValues.getInstance().ERROR_LOG + "/" + logName;
    }

    /**
     * android 9.0 起调用隐藏 API 会弹出警告框，这里通过反射将其关闭
     */
    private void closeAndroidPDialog() {
        try {
            Class androidPClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor constructor = androidPClass.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept in a separate try so a failure in the first lookup does not stop the warning flag
        // from being set.
        try {
            Class aClass = Class.forName("android.app.ActivityThread");
            Method declaredMethod = aClass.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, hence the null receiver. Setting
            // mHiddenApiWarningShown on that instance makes the runtime treat the warning as
            // already shown.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks privacy as agreed and the launcher as already opened, so the next onCreate takes the
     * full SDK initialization branch.
     */
    private void oemConfig() {
        SharepreferenceUtils.setSharePreferencesToBoolean("privacy_is_agree", true);
        // 标记已不是第一次打开桌面
        SharepreferenceUtils.setSharePreferencesToBoolean("IS_FIST_TO_GUI_NEW", false);
    }
}
