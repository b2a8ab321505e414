/*
 * After a cloud-device order starts, this class runs a set of follow-up jobs against that device:
 * it sends the user's locally installed app list over a control socket once per order, reports the
 * device's root state to a server, launches a requested app, installs channel preset apps, pushes
 * server-side app folders and broadcasts channel icon visibility. Per-order "already sent" flags
 * live in the SPUtils store "UserLocalInstalleds". Device-side key/value entries under KEY and
 * KEY_RESTART are set to "done" once a one-time push has completed, so later starts resend only
 * forced items. UpdateUserLocalInstalledApkinfo must run before afterStartOrder, or the
 * installed-app send is skipped. FxPresetApp separately fetches a server list of apps to uninstall
 * and install, and applies it on a background thread.
 */
package com.gallelia.ddy.manager;

import android.text.TextUtils;
import android.util.Log;

import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddy.base.util.GsonUtils;
import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.media.bean.CommandResponseInfo;
import com.zalrezo.ddy.media.oksocket.ControlSocket;
import com.zalrezo.ddy.media.oksocket.IControlSocketListener;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandContract;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderInfo;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderStatusAlterRespone;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.ChannelIconInfo;
import com.gallelia.ddy.bean.request.FxPresetAppRequest;
import com.gallelia.ddy.bean.request.SyncRootStautsRequest;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.response.FxPresetAppInfo;
import com.gallelia.ddy.manager.live.HuaweiCommandManager;
import com.gallelia.ddy.model.DeviceAppModel;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.ui.login.bean.respone.PresetAppsInfo;
import com.gallelia.ddy.ui.my.bean.response.ResponeAppsShortcut;
import com.gallelia.ddy.ui.my.bean.response.ResponseAppsFolder;
import com.gallelia.ddy.ui.my.bean.response.ResponseAppsFolders;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.my.model.SettingActivityModel;
import com.gallelia.ddy.ui.welcome.bean.ShortCutParam;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.model.UserLocalInstalledAppInfoRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lazily created singleton whose fields hold state shared across orders: the installed app list,
 * the recommend flag and the lazily built HTTP helpers.
 */
public class AfterStartOrderMananger {

    /**
     * Created by getInstance on its first call and reused afterwards.
     */
    private static AfterStartOrderMananger afterStartOrderMananger = null;
    private final static String TAG = "AfterStartOrderMananger";

    /**
     * Hook that runs with an order's status response once the order has started; the only
     * implementation here is mDecoratorUserLocalInstalled.
     */
    public interface IStartOrderDecorator {
        void afterStartOrder(DdyOrderStatusAlterRespone respone);
    }

    /**
     * Model that requestAndSendAppsFolders uses to fetch the server folder list.
     */
    private SettingActivityModel mIModel;
    /**
     * 用户本地已安装的app列表
     */
    private List<String> installedAppInfos;
    /**
     * Stays false until the first socket connection sends the list, and is passed inverted into
     * the request, so only the first send in this instance's life carries true; for example, the
     * first order sends true and the second sends false.
     */
    private boolean bRecommendMsged = false;
    /**
     * Device-side key that marks the full app-folder push as completed.
     */
    private final static String KEY = "ddy_recommend_app_weak";
    /**
     * Device-side key that marks the installed-app list send as completed.
     */
    private final static String KEY_RESTART = "ddy_recommend_app_weak_restart";
    private final static String FORCE_TAG = "force_tag";
    /**
     * Marker value that is written to both device keys and compared against when they are read
     * back.
     */
    private final static String DONE = "done";

    /**
     * 通过控制通道向云机发送本地已安装应用信息
     */
    private IStartOrderDecorator mDecoratorUserLocalInstalled = new IStartOrderDecorator() {
        @Override
        public void afterStartOrder(final DdyOrderStatusAlterRespone respone) {
            // Returns without sending when no list has been supplied, but doRestartSetApp still
            // sets this order's flag afterwards, so the order will not retry on a later start.
            if (installedAppInfos == null) {
                LogUtils.eTag("BroadHW", "installedAppInfos == null.");
                return;
            }
            // Opens a new socket for each call, using the host and token from the response; the
            // listener sends the request on connect and closes the socket once it is sent.
            new ControlSocket(respone.DeviceTcpHost, respone.AntiControlToken, new IControlSocketListener.OnCommandResponseInfoMessageListener() {

                @Override
                public void onMessage(CommandResponseInfo message, ControlSocket socket) {
                }

                @Override
                public void onConnected(ControlSocket socket) {
                    socket.disablePendingTimeout();

                    UserLocalInstalledAppInfoRequest request = new UserLocalInstalledAppInfoRequest();
                    // Sends a copy of the list, so a later UpdateUserLocalInstalledApkinfo call
                    // cannot change a request that is already built, together with the per-order
                    // info looked up by OrderId.
                    request.init(new ArrayList<>(installedAppInfos), !bRecommendMsged, HuaweiCommandManager.getInstance().getNewInfo(respone.OrderId));
                    // Set only inside onConnected, so a connection that never succeeds leaves the
                    // first-send flag unused for the next order.
                    bRecommendMsged = true;
                    Log.i("BroadHW", "send " + respone.DeviceTcpHost + " appinfos's size=" + installedAppInfos.size());

                    socket.sendMsg(request, UserLocalInstalledAppInfoRequest.class);
                }

                @Override
                public void onSended(ControlSocket socket) {
                    // Closes the socket as soon as the message is sent; any reply would arrive in
                    // onMessage, which ignores it.
                    socket.close();
                }

                @Override
                public void onClosed(String connectHost) {

                }

                @Override
                public void onFailure(ControlSocket socket, String host) {
                }
            });
        }
    };

    /**
     * Private, so instances come only from getInstance.
     */
    private AfterStartOrderMananger() {
        mIModel = new SettingActivityModel();
    }

    /**
     * Builds the instance on the first call and returns that same instance on every later call.
     */
    public static AfterStartOrderMananger getInstance() {
        if (afterStartOrderMananger == null) {
            afterStartOrderMananger = new AfterStartOrderMananger();
        }
        return afterStartOrderMananger;
    }

    /**
     * Keeps the caller's list by reference; appInfos must be non-null because size() is read at
     * once.
     */
    public void UpdateUserLocalInstalledApkinfo(List<String> appInfos) {
        installedAppInfos = appInfos;
        LogUtils.iTag("BroadHW", "UpdateUserLocalInstalledApkinfo size=" + appInfos.size());
    }

    /**
     * An orderID of 0 clears the whole store, including the "ResponeAppsShortcut" snapshot, so
     * every order sends again; any other value marks only that order as unsent.
     */
    public void ResetUserLocalInstalled(long orderID) {
        LogUtils.iTag("BroadHW", "ResetUserLocalInstalled " + orderID);
        if (orderID == 0) {
            SPUtils.getInstance("UserLocalInstalleds").clear(true);
        } else {
            SPUtils.getInstance("UserLocalInstalleds").put(String.valueOf(orderID), false);
        }
    }

    /**
     * Compares the current shortcut package names with the comma-joined snapshot stored earlier,
     * and on any difference resets every order's flag and saves the new snapshot.
     */
    public void TryResetUserLocalInstalled(List<ResponeAppsShortcut> responseAppsShortcuts) {
        String installeds = SPUtils.getInstance("UserLocalInstalleds").getString("ResponeAppsShortcut");
        boolean isEqual = true;
        String currents = "";
        for (ResponeAppsShortcut responeAppsShortcut : responseAppsShortcuts) {
            currents += responeAppsShortcut.getPackageName();
            currents += ",";
            // contains is a substring test, so "com.a" also matches inside "com.ab,"; the length
            // check below catches most lists that differ in size.
            if (!installeds.contains(responeAppsShortcut.getPackageName())) {
                isEqual = false;
            }
        }

        // Example: stored "a,b," is 4 characters and a current list of just [a] builds "a,", 2
        // characters, so the lists count as different and the reset runs.
        if (installeds.length() != currents.length()) {
            isEqual = false;
        }

        if (isEqual == false) {
            ResetUserLocalInstalled(0);
            // Written after the reset because ResetUserLocalInstalled(0) clears the store, and
            // this key along with it.
            SPUtils.getInstance("UserLocalInstalleds").put("ResponeAppsShortcut", currents);
        }
    }

    /**
     * Entry point after an order starts; the installed-app send is considered only while this
     * order's stored flag is false, and then only if the device key KEY_RESTART is not "done".
     */
    public void afterStartOrder(DdyOrderStatusAlterRespone respone, ShortCutParam shortCutParam) {
        if (SPUtils.getInstance("UserLocalInstalleds").getBoolean(String.valueOf(respone.OrderId), false) == false) {
            // Asynchronous device read; when the read fails, the send still happens.
            DdyDeviceCommandHelper.getInstance().getKeyValue(OrderManager.getInstance().orderInfos, KEY_RESTART, new DdyDeviceCommandContract.Callback<String>() {
                @Override
                public void success(String value) {
                    Log.i(FORCE_TAG, "restart_value" + value);
                    // Any value other than "done", null included, triggers the send.
                    if (!DONE.equals(value)) {
                        Log.i(FORCE_TAG, "restart_doPush");
                        doRestartSetApp(respone);
                    }
                }

                @Override
                public void failuer(DdyDeviceErrorConstants constant, String msg) {
                    Log.i(FORCE_TAG, "restart_getFailuer");
                    doRestartSetApp(respone);
                }
            });
        }

        // The remaining steps start whatever the branch above did, and none of them waits for its
        // callback.
        queryRootState();
        //启动app
        if (shortCutParam != null && !TextUtils.isEmpty(shortCutParam.packageName)) {
            // Launches the app only when a package name is given; both trailing callbacks are
            // null, so the result is not observed.
            DdyDeviceCommandHelper.getInstance().runApp(OrderManager.getInstance().orderInfos, shortCutParam.packageName, shortCutParam.activityName, null, null);
        }
        //预置应用
        PresetApp();
        //获取服务器快捷方式列表，然后发给云机
        requestAndSendAppsFolders();

        //渠道维护
        channelIcon(OrderManager.getInstance().orderInfos, null);

        //固件版本检查，暂时全部返回失败
        EventBus.getDefault().postSticky(new MyEvent.CheckFirmware(false));
    }


    /**
     * The local flag is set straight after the socket is created, before it connects, so a failed
     * connection does not cause a resend for this order; the device key is written separately,
     * whatever the socket does.
     */
    private void doRestartSetApp(final DdyOrderStatusAlterRespone respone) {
        mDecoratorUserLocalInstalled.afterStartOrder(respone);
        SPUtils.getInstance("UserLocalInstalleds").put(String.valueOf(respone.OrderId), true);
        DdyDeviceCommandHelper.getInstance().setKeyValue(OrderManager.getInstance().orderInfos, KEY_RESTART, "done", new DdyDeviceCommandContract.Callback<String>() {
            @Override
            public void success(String value) {
                Log.i(FORCE_TAG, "setRestartSuccess" + value);
            }

            @Override
            public void failuer(DdyDeviceErrorConstants constant, String msg) {
                Log.i(FORCE_TAG, "setRestartFailuer");
            }
        });
    }

    /**
     * Fetches the folder list; on code 1 it reads device key KEY to choose between a full push and
     * a push of forced entries only.
     */
    private void requestAndSendAppsFolders() {
        mIModel.appsFolders(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object obj) {
                BaseResultWrapper<List<ResponseAppsFolders>> result =
                        (BaseResultWrapper<List<ResponseAppsFolders>>) obj;
                if (result != null && result.code == 1) {
                    final List<ResponseAppsFolders> data = result.data;
                    //添加强制导入应用逻辑
                    boolean isForce = false;
                    List<ResponseAppsFolders> forceApps = new ArrayList<>();
                    // Builds copies of the folders that keep only isForce entries and drops
                    // folders left empty; for example, folder A holding x (forced) and y becomes A
                    // with [x], and folder B with no forced entries is left out.
                    for (int i = 0; i < data.size(); i++) {
                        List<ResponseAppsFolder> appsFolder = new ArrayList<>();
                        for (int j = 0; j < data.get(i).list.size(); j++) {
                            if (data.get(i).list.get(j).isForce) {
                                appsFolder.add(data.get(i).list.get(j));
                                isForce = true;
                            }
                        }
                        if (appsFolder.size() == 0) {
                            continue;
                        }
                        ResponseAppsFolders responseAppsFolders = new ResponseAppsFolders();
                        responseAppsFolders.folderId = data.get(i).folderId;
                        responseAppsFolders.folderName = data.get(i).folderName;
                        responseAppsFolders.list = appsFolder;

                        forceApps.add(responseAppsFolders);
                    }
                    Log.i(FORCE_TAG, isForce + "|" + forceApps.size());

                    // Final copies let the anonymous callback below use these values.
                    final boolean finalIsForce = isForce;
                    final List<ResponseAppsFolders> finalForceApps = forceApps;
                    DdyDeviceCommandHelper.getInstance().getKeyValue(OrderManager.getInstance().orderInfos, KEY, new DdyDeviceCommandContract.Callback<String>() {
                        @Override
                        public void success(String value) {
                            Log.i(FORCE_TAG, "value" + value);
                            // When KEY is not "done", the full list, forced entries included, is
                            // pushed; when it is "done", only the forced folders are pushed, and
                            // only if any exist.
                            if (!DONE.equals(value)) {
                                Log.i(FORCE_TAG, "doPush");
                                doSetApp(data);
                            } else {
                                if (finalIsForce) {
                                    doSetForceApp(finalForceApps);
                                }
                            }
                        }

                        @Override
                        public void failuer(DdyDeviceErrorConstants constant, String msg) {
                            Log.i(FORCE_TAG, "getFailuer");
                            // A failed key read is treated like "not done", so the full list is
                            // pushed.
                            doSetApp(data);
                        }
                    });
                }
            }

            @Override
            public void uiDataError(Exception exception) {

            }
        });
    }

    /**
     * Sends only the forced folders as JSON and leaves KEY untouched.
     */
    private void doSetForceApp(List<ResponseAppsFolders> forceApps) {
        DdyDeviceCommandHelper.getInstance().appsFolders(OrderManager.getInstance().orderInfos, GsonUtils.toJson(forceApps), new DdyDeviceCommandContract.Callback<String>() {
            @Override
            public void success(String value) {
                Log.i(FORCE_TAG, "doSuccess" + value);
            }

            @Override
            public void failuer(DdyDeviceErrorConstants constant, String msg) {
                Log.i(FORCE_TAG, "doFailuer");
            }
        });
    }

    /**
     * Sends the full folder list as JSON and marks KEY "done" only after the device accepts it; if
     * the push fails the key stays unset, so the next start pushes the full list again.
     */
    private void doSetApp(List<ResponseAppsFolders> data) {
        DdyDeviceCommandHelper.getInstance().appsFolders(OrderManager.getInstance().orderInfos, GsonUtils.toJson(data), new DdyDeviceCommandContract.Callback<String>() {
            @Override
            public void success(String value) {
                DdyDeviceCommandHelper.getInstance().setKeyValue(OrderManager.getInstance().orderInfos, KEY, "done", new DdyDeviceCommandContract.Callback<String>() {
                    @Override
                    public void success(String value) {
                        Log.i(FORCE_TAG, "setSuccess" + value);
                    }

                    @Override
                    public void failuer(DdyDeviceErrorConstants constant, String msg) {
                        Log.i(FORCE_TAG, "setFailuer");
                    }
                });
            }

            @Override
            public void failuer(DdyDeviceErrorConstants constant, String msg) {
                Log.i("SendAppsFolders", "doPushFailuer");
            }
        });
    }

    /**
     * Queries the device's root state and reports it to the server; a failed query is ignored.
     */
    private void queryRootState() {
        DdyDeviceCommandHelper.getInstance().queryRootState(OrderManager.getInstance().orderInfos,
                new DdyDeviceCommandContract.Callback<Boolean>() {

                    @Override
                    public void success(Boolean value) {
                        // Maps true to 0 and false to 1 for RoComCphNonRoot, so a rooted device
                        // reports 0.
                        syncRootSatus(OrderManager.getInstance().orderInfos.OrderId, value ? 0 : 1, syncRootListener);
                    }

                    @Override
                    public void failuer(DdyDeviceErrorConstants constant, String msg) {

                    }
                });
    }

    /**
     * Built on the first sync and then reused; its listener is replaced before each post.
     */
    private ActivityHttpHelper syncRootHelper;
    /**
     * The server's reply to the root sync is ignored on both paths.
     */
    private IUIDataListener syncRootListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object obj) {

        }

        @Override
        public void uiDataError(Exception exception) {

        }
    };

    /**
     * Posts OrderId and the root state with a 30000 timeout argument; any exception thrown here is
     * printed and not passed on to the caller.
     */
    private void syncRootSatus(long orderId, int rootState, IUIDataListener listener) {
        try {
            if (syncRootHelper == null) {
                TypeToken typeToken = new TypeToken<BaseResultWrapper>() {
                };
                syncRootHelper = new ActivityHttpHelper(typeToken);
            }

            SyncRootStautsRequest request = new SyncRootStautsRequest();
            request.OrderId = orderId;
            request.RoComCphNonRoot = rootState;
            syncRootHelper.UpdateUIDataListener(listener);
            BaseHttpRequest baseRequest = new BaseHttpRequest();
            syncRootHelper.sendPostRequest(new HttpConstants().APP_SYNC_ORDERROOT, baseRequest.toMapPrames(request), 30000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the channel preset apps, returns when there are none, and otherwise checks each app's
     * install state on a background thread and installs it when the state is "6".
     */
    private void PresetApp() {
        final List<PresetAppsInfo> appsInfos = PresetManger.getInstance().getChannelPresetApps();

        if (appsInfos == null) {
            return;
        }

        if (appsInfos.isEmpty()) {
            return;
        }

        // Order info is read once before the thread starts, so every check and install targets the
        // same order.
        final OrderInfoRespone orderInfos = OrderManager.getInstance().orderInfos;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final PresetAppsInfo presetAppInfo : appsInfos) {
                    // Entries that lack a package name or URL are skipped without the pause.
                    if (TextUtils.isEmpty(presetAppInfo.AppPackName) || TextUtils.isEmpty(presetAppInfo.AppUrl)) {
                        continue;
                    }

                    DdyDeviceCommandHelper.getInstance().getInstallState(orderInfos, presetAppInfo.AppPackName, new DdyDeviceCommandContract.Callback<String>() {
                        @Override
                        public void success(String value) {
                            // Installs only when the reported state string equals "6"; any other
                            // state leaves the app as it is.
                            if (TextUtils.equals(value, "6")) {
                                DdyDeviceCommandHelper.getInstance().installApp(orderInfos, presetAppInfo.AppUrl, presetAppInfo.AppPackName, "", false, null, null);
                            }
                        }

                        @Override
                        public void failuer(DdyDeviceErrorConstants constant, String msg) {
                            Log.d(TAG, String.format("getInstallState error: %s; msg: %s", constant, msg));
                        }
                    });

                    try {
                        // Waits 2 seconds between apps to space out device commands, and ignores
                        // any exception from the wait.
                        Thread.sleep(2000);
                    } catch (Exception e) {

                    }
                }

            }
        }).start();
    }

    /**
     * 渠道维护
     */
    public void channelIcon(final DdyOrderInfo orderInfo, final DdyDeviceCommandContract.Callback<String> orgCallback) {

        // Only packages in the maybe-unshown list produce entries; a package that appears only in
        // unShowApps is not sent.
        List<String> maybeUnShowApps = PresetManger.getInstance().getMaybeUnShowApps();
        List<String> unShowApps = PresetManger.getInstance().getUnShowApps();

        ChannelIconInfo channelIconInfo = new ChannelIconInfo();
        channelIconInfo.channelIcons = new ArrayList<>();
        for (String s : maybeUnShowApps) {
            ChannelIconInfo.DataBean dataBean = new ChannelIconInfo.DataBean();
            // hideMarket is true when the package is also in unShowApps.
            dataBean.hideMarket = unShowApps.contains(s);
            dataBean.pkgName = s;
            channelIconInfo.channelIcons.add(dataBean);
        }

        // 没有需要处理的应用时不广播，直接回调成功
        if (channelIconInfo.channelIcons.isEmpty()) {
            Log.d(TAG, "channelIcon skip: empty unShowApps, no broadcast");
            if (orgCallback != null) {
                // The caller still gets success, with a null value, even though nothing was
                // broadcast.
                orgCallback.success(null);
            }
            return;
        }

        // Broadcasts the icon settings to the device and forwards success or failure to
        // orgCallback when one is given.
        new DeviceAppModel().broadHW(orderInfo, channelIconInfo,
                ChannelIconInfo.class, new DdyDeviceCommandContract.Callback<String>() {
                    @Override
                    public void success(String value) {
                        Log.d(TAG, "channelIcon success");
                        if (orgCallback != null) {
                            orgCallback.success(value);
                        }
                    }

                    @Override
                    public void failuer(DdyDeviceErrorConstants constant, String msg) {
                        Log.d(TAG, "channelIcon failuer: " + msg);
                        if (orgCallback != null) {
                            orgCallback.failuer(constant, msg);
                        }
                    }
                });
    }


    /**
     * Built on the first reverse preset request and then reused.
     */
    private ActivityHttpHelper fxPresetHelper;

    /**
     * 反向预置应用
     */
    public void FxPresetApp() {
        // Order info is read once and used both for the server request and for every later device
        // command.
        final OrderInfoRespone orderInfos = OrderManager.getInstance().orderInfos;
        getFxPresetApp(orderInfos.OrderId, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object obj) {
                BaseResultWrapper<FxPresetAppInfo> result = (BaseResultWrapper<FxPresetAppInfo>) obj;
                // Acts only on code 1 with non-null data; any other reply is silently dropped.
                if (result != null && result.code == 1 && result.data != null) {
                    final FxPresetAppInfo data = result.data;

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //卸载应用
                            if (!CollectionUtils.isEmpty(data.UnInstallApps)) {
                                ArrayList<String> packApps = new ArrayList<>();
                                for (FxPresetAppInfo.UnInstallAppsBean uninstallapp : data.UnInstallApps) {
                                    packApps.add(uninstallapp.AppPackageName);
                                }
                                // Uninstalls all listed packages in one call with no callback,
                                // then waits 1 second before installs begin.
                                DdyDeviceCommandHelper.getInstance().uninstallApps(orderInfos, packApps, null);

                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                }

                            }

                            //安装应用
                            if (!CollectionUtils.isEmpty(data.InstallApps)) {
                                // Uses the same state check, "6" install rule and 2-second spacing
                                // as PresetApp, on the same background thread.
                                for (final FxPresetAppInfo.InstallAppsBean presetAppInfo : data.InstallApps) {
                                    if (TextUtils.isEmpty(presetAppInfo.AppPackageName) || TextUtils.isEmpty(presetAppInfo.AppUrl)) {
                                        continue;
                                    }

                                    DdyDeviceCommandHelper.getInstance().getInstallState(orderInfos, presetAppInfo.AppPackageName, new DdyDeviceCommandContract.Callback<String>() {
                                        @Override
                                        public void success(String value) {
                                            if (TextUtils.equals(value, "6")) {
                                                DdyDeviceCommandHelper.getInstance().installApp(orderInfos, presetAppInfo.AppUrl, presetAppInfo.AppPackageName, "", false, null, null);
                                            }
                                        }

                                        @Override
                                        public void failuer(DdyDeviceErrorConstants constant, String msg) {
                                            Log.d(TAG, String.format("getInstallState error: %s; msg: %s", constant, msg));
                                        }
                                    });

                                    try {
                                        Thread.sleep(2000);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void uiDataError(Exception exception) {
                Log.d(TAG, "getFxPresetApp error: " + exception.toString());
            }
        });
    }

    /**
     * Works the same way as syncRootSatus, but its TypeToken names FxPresetAppInfo, so
     * uiDataSuccess in FxPresetApp can cast the result to BaseResultWrapper<FxPresetAppInfo>.
     */
    private void getFxPresetApp(long orderId, IUIDataListener listener) {
        try {
            if (fxPresetHelper == null) {
                TypeToken typeToken = new TypeToken<BaseResultWrapper<FxPresetAppInfo>>() {
                };
                fxPresetHelper = new ActivityHttpHelper(typeToken);
            }

            FxPresetAppRequest request = new FxPresetAppRequest();
            request.OrderId = orderId;
            fxPresetHelper.UpdateUIDataListener(listener);
            BaseHttpRequest baseRequest = new BaseHttpRequest();
            fxPresetHelper.sendPostRequest(new HttpConstants().APP_PRESET_APP, baseRequest.toMapPrames(request), 30000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
