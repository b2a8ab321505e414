/*
 * Runs the main screen: a bottom TabLayout whose tab changes go to a MainActivityContract
 * presenter, plus EventBus subscribers that react to app-wide events by switching tabs, showing
 * dialogs, asking for runtime permissions and opening other screens. onCreate needs the preset
 * data to be initialized; if it is not, the activity hands off to WelcomeActivity before it
 * registers on the bus. Tab positions are mapped between visible TabLayout indices and a four-slot
 * numbering in which slot 2 exists only when the discover tab is enabled. Many flows span two
 * callbacks: an event stores its payload in a field and starts a permission request or scanner
 * activity, and onActivityResult or onRequestPermissionsResult later reads that field back.
 */
package com.gallelia.ddy.ui.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zalrezo.ddy.base.util.ActivityUtils;
import com.zalrezo.ddy.base.util.AppUtils;
import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.util.StringUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.MySharepreferenceUtil;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.zalrezo.ddysdk.device.camera.DdyDeviceCameraWebrtcHelper;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandContract;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.google.android.material.tabs.TabLayout;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.AdBaseInfo;
import com.gallelia.ddy.bean.UpdateInfo;
import com.gallelia.ddy.manager.ADManager;
import com.gallelia.ddy.manager.AfterStartOrderMananger;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.manager.StatisticsManager;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.tools.utils.PermissionTool;
import com.gallelia.ddy.ui.dialog.utils.DialogLogicUtils;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.dialog.view.CouponTipsDialog;
import com.gallelia.ddy.ui.dialog.view.DurationCardDialog;
import com.gallelia.ddy.ui.dialog.view.IndexCenterAdDialog;
import com.gallelia.ddy.ui.dialog.view.TeenModelDialog;
import com.gallelia.ddy.ui.dialog.view.VerifyTipDialog;
import com.gallelia.ddy.ui.guide.UpdateGuideActivity;
import com.gallelia.ddy.ui.guide.bean.UpdateGuideResponse;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.manage.activity.UploadApkActivity;
import com.gallelia.ddy.ui.manage.event.ManageEvent;
import com.gallelia.ddy.ui.manage.presenter.UploadPresenter;
import com.gallelia.ddy.ui.my.activity.PhoneBindActivity;
import com.gallelia.ddy.ui.my.bean.response.NoReadCouponResponeInfo;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.teen.activity.TeenModelMianActivity;
import com.gallelia.ddy.ui.update.view.VersionUpdateDialog;
import com.gallelia.ddy.ui.welcome.activity.WelcomeActivity;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.event.LiveEvent;
import com.root.permission.PermissionCallback;
import com.root.permission.PermissionsUtil;
import com.umeng.message.PushAgent;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends LocalActivity implements MainActivityContract.IView{

    private TabLayout tablayout;
    private FrameLayout mFrameLayout;
    private MainActivityContract.IPrestenter iPrestenter;
    /**
     * Static flag that this class only ever sets to true, and only once onCreate has passed the
     * preset check.
     */
    public static boolean isCreated = false;
    /**
     * Order info built from the sdk bean of the last LiveCameraEvent and handed to the camera
     * helper.
     */
    private OrderInfoRespone mInfo;

    /**
     * Time of the last back press in milliseconds; 0 means no press is waiting for its confirming
     * second press.
     */
    private long clickBackTime = 0;
    /**
     * Visible TabLayout index of the selected tab, before any discover-tab remapping.
     */
    private int tableat = 0;
    /**
     * Window in milliseconds in which a second back press exits the app.
     */
    private static final long EXIT_APP_TIME_INTERVAL = 3000;

    private TextView tvCouponTip;
    private View mViewHotDot;
    private int position;

    /**
     * Stored so the upload flow can resume after the all-files settings page or the installed-apps
     * permission dialog returns.
     */
    private ManageEvent.StartUploadApkActivity startUploadEvent;
    /**
     * Kept so the export result in onActivityResult can resume the order of the bean that asked
     * for file access.
     */
    private ManageEvent.AskManagerRequest askManagerRequest;

    /**
     * Incremented on every upload attempt and passed to UploadApkActivity, so that screen can tell
     * how many times it has been reached.
     */
    private int jumpToUploadApkTimes = 0;

    /**
     * Request codes that route results back to onActivityResult and onRequestPermissionsResult.
     */
    private static final int
            SCAN_RESULT_CODE_LOGIN = 1001,
            SCAN_RESULT_CODE_PHONE = 1002,
            REQUEST_CODE_ASK_MANAGE_EXTERNAL_STORAGE = 1003,
            REQUEST_CODE_ASK_GET_INSTALLED_APPS = 1004;

    /**
     * Public so other code can post an AskManagerRequest carrying this code; only this code gets
     * handling after the settings page returns.
     */
    public static final int REQUEST_CODE_ASK_MANAGE_EXTERNAL_STORAGE_EXPORT = 1005;

    /**
     * Chosen from the LiveCameraEvent json: true opens the camera stream, false opens the QR
     * scanner.
     */
    private boolean isCamera = true;
    private String mJson = "";

    /**
     * Last sdk bean from a live event, used to resume its order with backOrder after a permission
     * or scan result arrives.
     */
    private MWYSdkBean mwySdkBean;
    /**
     * Order id for the login scan started by ScanEvent; reset to 0 once a valid code has been
     * submitted.
     */
    private long scanOrderId;
    private boolean isScanning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Redirects to WelcomeActivity and returns before EventBus registration and
        // setContentView, so no subscriber or view of this activity is set up on that path.
        if (!PresetManger.getInstance().isInit()) {
            Intent i = new Intent(this, WelcomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
            return;
        }

        isCreated = true;
        PushAgent.getInstance(this).onAppStart();
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);

        Intent intent = getIntent();
        // Initial tab in the four-slot numbering; it is remapped later by setBottomTable.
        int intExtra = intent.getIntExtra("tableat", 0);
        OrderManager.getInstance().GroupId = -1;
        DialogLogicUtils.getInstance().bShow_IndexCenterAdDialog = false;
        OrderManager.getInstance().init();
        // initview must run before initData because initData adds tabs to the TabLayout found
        // here.
        this.initview();
        this.initData();
        // The listener is attached after the tabs are added, so the automatic selection of the
        // first added tab does not reach the presenter through onTabSelected.
        initListener();
        setBottomTable(intExtra);
        //处理推送消息
        processPushOpen();
        initCoupon();


        // The bulletin request runs first; showDurationCardDialog and the center ad both return
        // early while LoginManager holds bulletin info.
        showDulletinDialog();
        showDurationCardDialog(); //公告弹窗没有弹出才会去加载续费卡弹窗
        showSdkInterstitialAd();
        autoLoginVeriry();

        //启动App埋点
        StatisticsManager.getInstance().BuriedPoint(2);
    }

    private void initListener() {
        // Each tab callback turns the visible index into the four-slot numbering before calling
        // the presenter.
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener () {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                int lastTableat = tableat;
                // tableat keeps the raw visible index, while the presenter and the statistics
                // event get the remapped value.
                tableat = position;
                //判断有没有开启发现页面
                if (!PresetManger.getInstance().isShowDiscoverTab()){
                    // Without the discover tab, visible index 2 is the "my" tab, which the
                    // presenter numbers as 3.
                    if (position == 2) {
                        position = 3;
                    }
                }
                iPrestenter.onTabSelected(position);

                if (position == 0) {
                    UmengStatisticalManager.onEvent(MainActivity.this, "90001");
                } else if (position == 1) {
                    UmengStatisticalManager.onEvent(MainActivity.this, "10019");
                } else if (position == 2) {
                    UmengStatisticalManager.onEvent(MainActivity.this, "90003");
                } else if (position == 3) {
                    UmengStatisticalManager.onEvent(MainActivity.this, "90002");
                }

                // Records the previous visible index and the new remapped position as the from and
                // to of the switch.
                StatisticsManager.getInstance().BuriedPoint("bottom_tab_switch",
                        StatisticsManager.params("from_tab", lastTableat, "to_tab", position));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Same remap as in onTabSelected, so the presenter is told to unselect the slot it
                // earlier selected.
                if (!PresetManger.getInstance().isShowDiscoverTab()){
                    if (position == 2) {
                        position = 3;
                    }
                }
                iPrestenter.onTabUnselected(position);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initview() {
        Log.d("MainActivity", "initview: 0");
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        mFrameLayout = findViewById(R.id.main_fram_layout);
        tvCouponTip = (TextView) findViewById(R.id.common_footer_tips);
        Log.d("MainActivity", "initview: 1");
    }
    /**
     * 初始化数据
     */
    private void initData() {
        Log.d("MainActivity", "initData: 0 tablayout= "+tablayout);
        // The presenter is created before any tab exists; the listener, the red-dot check and the
        // shortcut handling below all depend on it.
        this.setPresenter(new MainActivityPresenter(this));
        TabLayout.Tab deviceTab = tablayout.newTab();
        deviceTab.setCustomView(R.layout.tab_item_ysj_layout);
        tablayout.addTab(deviceTab);

        TabLayout.Tab extendTab = tablayout.newTab();
        extendTab.setCustomView(R.layout.tab_item_extend_layout);
        tablayout.addTab(extendTab);

        //判断有没有开启发现页面
        if (PresetManger.getInstance().isShowDiscoverTab()){
            TabLayout.Tab manageTab = tablayout.newTab();
            manageTab.setCustomView(R.layout.tab_item_manage_layout);
            tablayout.addTab(manageTab);
        }

        TabLayout.Tab myTab = tablayout.newTab();
        myTab.setCustomView(R.layout.tab_item_my_layout);
        tablayout.addTab(myTab);
        // The red dot lives inside the custom view of the "my" tab, so it can only be looked up
        // after that tab is inflated.
        mViewHotDot = myTab.getCustomView().findViewById(R.id.tab_item_my_layout_img_hot_dot);
        Log.d("MainActivity", "initData: 1");

        iPrestenter.start();
        Log.d("MainActivity", "initData: 2");
        iPrestenter.isShowRedDot(mViewHotDot);

        // Handles a launch shortcut through the runParam extra of the starting intent; later
        // shortcuts arrive through the FromShortCut event.
        iPrestenter.fromShortCut(getIntent().getStringExtra("runParam"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.ToExtendViewEvent toExtendViewEvent) {
        // Slot 1 is the extend tab, which keeps the same index whether or not the discover tab is
        // shown.
        setBottomTable(1);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.LogoutEvent logoutEvent) {
        mViewHotDot.setVisibility(View.GONE);
        // Slot 3 is the "my" tab; setBottomTable maps it to visible index 2 when the discover tab
        // is hidden.
        setBottomTable(3);
        if(logoutEvent.isNeedJumpLoginUI) {
            LoginActivity.toLoginActivity(this);
        }
        // Calls the ShowCouponTip handler directly with a count of 0 so the coupon tip is hidden
        // after logout.
        onEventMainThread(new MyEvent.ShowCouponTip(0, false));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.GoneMyHotDotEvent goneMyHotDotEvent) {
        iPrestenter.isShowRedDot(mViewHotDot);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ManageEvent.StartUploadApkActivity event) {
        // The event is saved first because the settings-page path resumes through
        // onActivityResult, which calls toUploadApkActivity and reads this field.
        startUploadEvent = event;
        // From Android R on, all-files access is a special permission granted on a settings page,
        // not through a runtime dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                toUploadApkActivity();
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_CODE_ASK_MANAGE_EXTERNAL_STORAGE);
            }
        } else {
            toUploadApkActivity();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ManageEvent.AskManagerRequest event) {
        askManagerRequest = event;
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        // The event's own request code is used, so only
        // REQUEST_CODE_ASK_MANAGE_EXTERNAL_STORAGE_EXPORT gets follow-up handling in
        // onActivityResult.
        startActivityForResult(intent, event.requestCode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.LoginSuccessEvent loginSuccessEvent) {
        // Refreshes everything that depends on the signed-in user: coupon badge, bulletin,
        // duration card and update guide.
        initCoupon();
        showDulletinDialog();
        showDurationCardDialog();
        showUpdateGuide();
    }

    private void toUploadApkActivity() {
        // Without a stored event there is nothing to pass to UploadApkActivity, so the retry from
        // onActivityResult does nothing.
        if (startUploadEvent == null) {
            return;
        }
        jumpToUploadApkTimes++;
        // Write permission comes first; the installed-apps check and the launch happen only in
        // onOk.
        PermissionTool.requestSDWritePermission(this, new PermissionTool.PermissionResult() {
            @Override
            public void onOk() {

                boolean isRequesting = false;
                try {
                    // getPermissionInfo throws when the device does not define this permission;
                    // the empty catch then leaves isRequesting false, so the upload screen opens
                    // at once.
                    PermissionInfo permissionInfo = getApplicationContext().getPackageManager()
                            .getPermissionInfo("com.android.permission.GET_INSTALLED_APPS", 0);
                    CLog.i("QUERY_ALL_PACKAGES", "permissionInfo name: " + permissionInfo.packageName);
                    if (permissionInfo != null &&
                            ContextCompat.checkSelfPermission(
                            getApplicationContext(), "com.android.permission.GET_INSTALLED_APPS") !=
                            PackageManager.PERMISSION_GRANTED) {
                        // When the permission exists but is not granted, the launch waits for
                        // onRequestPermissionsResult with REQUEST_CODE_ASK_GET_INSTALLED_APPS.
                        ActivityCompat.requestPermissions(
                                MainActivity.this, new String[]{"com.android.permission.GET_INSTALLED_APPS"},
                                REQUEST_CODE_ASK_GET_INSTALLED_APPS);
                        isRequesting = true;
                    }
                } catch (Exception e) {
                }

                // Opens the upload screen only when no installed-apps request is pending, so each
                // path launches it once.
                if (!isRequesting) {
                    UploadApkActivity.toUploadApkActivity(
                            MainActivity.this,
                            jumpToUploadApkTimes,
                            startUploadEvent.getSdkBean(),
                            startUploadEvent.getTabIndex(),
                            startUploadEvent.getFrom());
                }
            }

            @Override
            public void onNo() {

            }
        });
    }

    private void showUpdateGuide() {
        iPrestenter.getUpdateGuide();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.NotificationClick notificationClick) {
        // Notification taps run through the same map-based handling as push extras read at launch.
        processPushOpen(notificationClick.extras);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final LiveEvent.LiveCameraEvent event) {
        final boolean requestPermission = event.requestPermission;
        mwySdkBean = event.sdkBean;
        // A fresh order info is built from the sdk bean's host and area id rather than reusing
        // OrderManager's current order.
        mInfo = new OrderInfoRespone();
        mInfo.DeviceTcpHost = mwySdkBean.DeviceHost;
        mInfo.ServerAreaId = mwySdkBean.ServerAreaId;

        // An empty json picks the QR scanner instead of the camera; the json is saved in mJson
        // because the permission callback runs later.
        if (StringUtils.isEmpty((mJson = event.json))) {
            isCamera = false;
        } else {
            isCamera = true;
        }
        LogUtils.iTag("camera", "getPermission");
        PermissionTool.requestCameraPermission(this, new PermissionTool.PermissionResult() {
            @Override
            public void onOk() {
                if (isCamera) {
                    openCamera(mInfo, mJson);
                    // The order is resumed with backOrder only when the event asked for it and a
                    // bean is present; the scanner path resumes it in onActivityResult.
                    if (requestPermission && mwySdkBean != null) {
                        OrderManager.getInstance().backOrder(getBaseContext(), mwySdkBean);
                    }

                } else {
                    openPhoto();
                }
            }

            @Override
            public void onNo() {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.ScanEvent event) {
        // Saved until the scanner returns with SCAN_RESULT_CODE_LOGIN, where it is sent with the
        // scanned code.
        scanOrderId = event.orderId;
        PermissionTool.requestCameraPermission(this, new PermissionTool.PermissionResult() {
            @Override
            public void onOk() {
                // The ZXing display options are initialized before each scanner launch, here and
                // in openPhoto.
                ZXingLibrary.initDisplayOpinion(getApplication());
                Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
                startActivityForResult(intent, SCAN_RESULT_CODE_LOGIN);
            }

            @Override
            public void onNo() {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        CLog.i("QUERY_ALL_PACKAGES", "onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This only handles the installed-apps request from toUploadApkActivity; on grant it opens
        // the upload screen with the stored event.
        if (requestCode == REQUEST_CODE_ASK_GET_INSTALLED_APPS) {
            if (permissions != null) {
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CLog.i("QUERY_ALL_PACKAGES", "onRequestPermissionsResult REQUEST_CODE_ASK_GET_INSTALLED_APPS PERMISSION_GRANTED");
                    UploadApkActivity.toUploadApkActivity(
                            MainActivity.this,
                            jumpToUploadApkTimes,
                            startUploadEvent.getSdkBean(),
                            startUploadEvent.getTabIndex(),
                            startUploadEvent.getFrom());
                } else {
                    ToastUtils.showLong("权限被拒绝");
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.ShowCouponTip ShowCouponTip) {
        // The tip is shown only when the event asks for it and the count is positive, so a count
        // of 0 hides it even with isShow true.
        if (ShowCouponTip.isShow && ShowCouponTip.couponNum > 0) {
            tvCouponTip.setText(String.format(getString(R.string.coupon_over_num), ShowCouponTip.couponNum));
            tvCouponTip.setVisibility(View.VISIBLE);
        } else {
            tvCouponTip.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.ShowCouponDialog showCouponDialog) {
        // Removing the sticky copy keeps the event from being delivered again when a subscriber
        // registers later.
        EventBus.getDefault().removeStickyEvent(showCouponDialog);
        iPrestenter.getCouponActivity(showCouponDialog.Key);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.getCouponCount getCouponCount) {
        EventBus.getDefault().removeStickyEvent(getCouponCount);
        iPrestenter.getCouponCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.UpdateCouponNum updateCouponNum) {
        EventBus.getDefault().removeStickyEvent(updateCouponNum);
        // The count is applied only for a signed-in user, so a reply that arrives after logout
        // does not change the badge.
        if (updateCouponNum.responeInfo != null && LoginManager.getInstance().isLogin()) {
            updateCouponNum(updateCouponNum.responeInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.FromShortCut fromShortCut) {
        // Skipped when the presenter is not yet set or the parameter is empty.
        if (iPrestenter != null && !TextUtils.isEmpty(fromShortCut.shortcutParam)) {
            iPrestenter.fromShortCut(fromShortCut.shortcutParam);
        }

    }

    private void updateCouponNum(NoReadCouponResponeInfo responeInfo) {
        // Saves both counts in LoginManager and then posts MyShowCouponNum so other subscribers
        // can update their own coupon badges.
        LoginManager.getInstance().setCouponCardNum(responeInfo.CouponCountCardNum);
        LoginManager.getInstance().setExchangeCouponCardNum(responeInfo.ExchangeCouponCardNum);
        EventBus.getDefault().post(new MyEvent.MyShowCouponNum(responeInfo));
    }

    private void openPhoto() {
        ZXingLibrary.initDisplayOpinion(getApplication());
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, SCAN_RESULT_CODE_PHONE);
    }

    /**
     * Starts the WebRTC camera helper with the order info and json from the LiveCameraEvent.
     */
    private void openCamera(OrderInfoRespone orderInfoRespone, String json) {
        LogUtils.iTag("camera", "start");
        DdyDeviceCameraWebrtcHelper.getInstance().start(orderInfoRespone, this, json);
    }


    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent intent) {

        // The first two branches serve the scanner started for a device: the result is forwarded
        // to the device through the command helper.
        if (resultCode == RESULT_OK && requestCode == SCAN_RESULT_CODE_PHONE) {
            LogUtils.iTag("QRCode", "start");
            DdyDeviceCommandHelper instance = DdyDeviceCommandHelper.getInstance();
            // This local shadows the mInfo field: QR results go to OrderManager's current order,
            // not the one built from the camera event.
            OrderInfoRespone mInfo = OrderManager.getInstance().orderInfos;
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                // result_type 1 carries decoded text in result_string; result_type 2 sends the
                // literal string "null" to the device and shows a parse-failure toast.
                if (bundle.getInt("result_type") == 1) {


                    instance.qrcode(mInfo, bundle.getString("result_string"), new DdyDeviceCommandContract.Callback<String>() {
                        @Override
                        public void success(String entity) {
                            LogUtils.iTag("QRCode", "broadcastSuccess");

                        }

                        @Override
                        public void failuer(DdyDeviceErrorConstants errorCode, String msg) {
                            ToastUtils.showLong("发送二维码失败" + msg);


                        }
                    });
                } else if (bundle.getInt("result_type") == 2) {
                    instance.qrcode(mInfo, "null", new DdyDeviceCommandContract.Callback<String>() {
                        @Override
                        public void success(String entity) {
                            ToastUtils.showLong("解析二维码失败");
                            LogUtils.iTag("QRCode", "broadcastSuccess");


                        }

                        @Override
                        public void failuer(DdyDeviceErrorConstants errorCode, String msg) {
                            ToastUtils.showLong("发送二维码失败" + msg);


                        }
                    });
                }
            }
            // Resumes the order whatever the result type was, once the scanner has returned with
            // RESULT_OK.
            if (mwySdkBean != null) {
                OrderManager.getInstance().backOrder(this, mwySdkBean);
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == SCAN_RESULT_CODE_PHONE) {
            // A cancelled scan also sends "null" to the device, and the toast reports the cancel
            // when that send succeeds.
            DdyDeviceCommandHelper.getInstance().qrcode(OrderManager.getInstance().orderInfos, "null", new DdyDeviceCommandContract.Callback<String>() {
                @Override
                public void success(String entity) {
                    LogUtils.iTag("QRCode", "broadcastSuccess");
                    ToastUtils.showLong("取消获取二维码");

                }

                @Override
                public void failuer(DdyDeviceErrorConstants errorCode, String msg) {
                    ToastUtils.showLong("发送二维码失败" + msg);

                }
            });
            if (mwySdkBean != null) {
                OrderManager.getInstance().backOrder(this, mwySdkBean);
            }
        }else if (resultCode == RESULT_OK && requestCode == SCAN_RESULT_CODE_LOGIN) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String qrContent = bundle.getString("result_string");
                    // Only codes of the form DDYSCAN#value are submitted. For "DDYSCAN#abc", split
                    // gives ["DDYSCAN", "abc"] and "abc" is sent; "DDYSCAN#a#b" gives three parts
                    // and "DDYSCAN#" gives one, since trailing empty strings are dropped, and both
                    // are ignored.
                    if (qrContent.startsWith("DDYSCAN#")) {
                        String[] parts = qrContent.split("#");
                        if (parts.length == 2) {
                            iPrestenter.submitScanQrCode(parts[1], scanOrderId);
                            scanOrderId = 0;
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_ASK_MANAGE_EXTERNAL_STORAGE) {
            toUploadApkActivity();
        } else if (requestCode == REQUEST_CODE_ASK_MANAGE_EXTERNAL_STORAGE_EXPORT) {
            // A toast is shown when access is still missing, but the order is resumed below either
            // way.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) && !Environment.isExternalStorageManager()) {
                ToastUtils.showLong("管理文件权限被拒绝");
            }
            if (askManagerRequest != null &&
                    askManagerRequest.mwySdkBean != null) {
                OrderManager.getInstance().backOrder(getBaseContext(),
                        askManagerRequest.mwySdkBean);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent.RecordEvent recordEvent) {
        int event = recordEvent.event;
        // A null bean in the event keeps the previous mwySdkBean, so a later backOrder can still
        // resume the last known order.
        if (recordEvent.mwySdkBean != null) {
            mwySdkBean = recordEvent.mwySdkBean;
        }

        switch (event) {
            case 3://开启语音
                // When the microphone permission is already granted the order resumes at once;
                // otherwise it resumes only from the success callback.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    PermissionsUtil.requestPermissions(this, new PermissionCallback() {
                        @Override
                        public void requestPermissionsSuccess() {
                            if (mwySdkBean != null) {
                                OrderManager.getInstance().backOrder(getBaseContext(), mwySdkBean);
                            }
                        }

                        @Override
                        public void denyPermission(String[] permission) {
                            ToastUtils.showLong("权限被拒绝，无法语音");
                        }

                        @Override
                        public void denyNotRemindPermission(String[] permission) {
                            ToastUtils.showLong("权限被拒绝，无法语音");
                        }
                    }, Manifest.permission.RECORD_AUDIO);
                } else {
                    if (mwySdkBean != null) {
                        OrderManager.getInstance().backOrder(getBaseContext(), mwySdkBean);
                    }
                }

                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent.BaiDuEvent baiDuEvent) {
        // As with RecordEvent, a missing bean leaves the stored one in place for the camera
        // permission callback.
        if (baiDuEvent.mwySdkBean != null) {
            mwySdkBean = baiDuEvent.mwySdkBean;
        }
        PermissionTool.requestCameraPermission(this, new PermissionTool.PermissionResult() {
            @Override
            public void onOk() {
                if (mwySdkBean != null) {
                    OrderManager.getInstance().backOrder(getBaseContext(), mwySdkBean);
                }
            }

            @Override
            public void onNo() {

            }
        });

    }

    /**
     * Maps the four-slot numbering to visible indices. Without the discover tab, slot 2 falls back
     * to visible 0 and slot 3 becomes visible 2; for example, setBottomTable(3) selects the "my"
     * tab at visible index 2.
     */
    private void setBottomTable(int position) {
        if (!PresetManger.getInstance().isShowDiscoverTab() && position == 2) {
            position = 0;
        }
        if (!PresetManger.getInstance().isShowDiscoverTab() && position == 3) {
            position = 2;
        }
        TabLayout.Tab tabAt = tablayout.getTabAt(position);
        // An index past the tab count, such as 3 while only three tabs exist, returns without
        // changing the selection.
        if (tabAt == null) {
            return;
        }
        tableat = position;
        tabAt.select();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.iTag("main", "onNewIntent");

        // setIntent makes later getIntent calls read the new extras, and the tab change below uses
        // that new intent.
        setIntent(intent);
        setBottomTable(getIntent().getIntExtra("tableat", 0));

    }

    @Override
    protected void onPause() {
        super.onPause();
        CLog.i("MainActivity", "onPause");
        // Tells subscribers the main screen has left the foreground; onResume posts the matching
        // true state.
        EventBus.getDefault().post(new MyEvent.MainActivityState(false));
    }

    @Override
    protected void onStop() {
        super.onStop();
        CommSmallLoadingDialog.dismissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();

        CLog.i("MainActivity", "onResume");
        // Registers this activity with OrderManager on each resume, so order flows started
        // elsewhere use the foreground instance.
        OrderManager.getInstance().setmActivity(this);
        EventBus.getDefault().post(new MyEvent.MainActivityState(true));
        //判断需不需要弹出“绑定手机”弹框
        PhoneBindActivity.tryToAskBindPhoneDialog(this, this.getCurrentContext());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CommSmallLoadingDialog.dismissDialog();
    }

    private void showTeenModelDialog() {
        boolean sharedPreferencesToBoolean = SharepreferenceUtils.getSharedPreferencesToBoolean("teen_model_status", false);
        if (sharedPreferencesToBoolean) {
            TeenModelMianActivity.toTeenModelMianActivity(MainActivity.this);
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String format = dateFormat.format(new Date(System.currentTimeMillis()));
            String sharedPreferencesToString = SharepreferenceUtils.getSharedPreferencesToString("teen_model_show_date", "");
            if (!format.equals(sharedPreferencesToString)) {
                TeenModelDialog.showDialog(this);
                SharepreferenceUtils.setSharedPreferencesToString("teen_model_show_date", format);
            }
        }
    }

    private void showDulletinDialog() {
        iPrestenter.getBulletinPopInfo();
    }

    private void showDurationCardDialog() {
        //如果是弹出公告弹窗了，则不处理
        if (LoginManager.getInstance().getBulletinInfo() != null) {
            return;
        }

        if (!DialogLogicUtils.getInstance().needShowDurationCard()) {
            return;
        }
        DurationCardDialog.showDialog(this);

    }

    private void showIndexCenterAdDialog() {
        // The return value of getRemindInfo is not used here.
        LoginManager.getInstance().getRemindInfo();
        List<AdBaseInfo> indextAd = ADManager.getInstance().getIndextAd();
        if (LoginManager.getInstance().getBulletinInfo() != null) {
            return;
        }

        if (DialogLogicUtils.getInstance().needShowDurationCard()) {
            return;
        }

        if (Utils.isCollectionEmpty(indextAd)) {
            return;
        }

        // Stored advert switch; when it is false no center ad is shown at all.
        boolean sharePreWebSign = MySharepreferenceUtil.getSharePreBoolean(this, "share_name_file", "SHARE_FILE_NAME_FOR_ADVERT", false);
        //广告开关
        if (sharePreWebSign) {
            // Only the last ad in the list is considered. ShowNum 0 never shows it, and -1 shows
            // it on every call while the activity is not finishing.
            AdBaseInfo indexCenterAdRemindDialogBean = indextAd.get(indextAd.size() - 1);
            AdBaseInfo cacheindexCenterAdRemindDialogBean = (AdBaseInfo) SharepreferenceUtils.jsonToClass(MainActivity.this, "share_name_file", "index_center_ad_remind_dialog");
            int showNum = SharepreferenceUtils.getSharedPreferencesToInt("index_center_ad_remind_show_num", 0);
            if (indexCenterAdRemindDialogBean.ShowNum == 0) {
                return;
            } else if (indexCenterAdRemindDialogBean.ShowNum == -1 && !isFinishing()) {//每次登陆弹
                IndexCenterAdDialog.showDialog(this).bindData(indexCenterAdRemindDialogBean);
            } else if (!(cacheindexCenterAdRemindDialogBean == null || (!indexCenterAdRemindDialogBean.Img.equals(cacheindexCenterAdRemindDialogBean.Img)) || indexCenterAdRemindDialogBean.ShowNum > showNum
                    || !new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()))
                    .equals(SharepreferenceUtils.getSharedPreferencesToString("index_center_ad_remind_show_date", "")))) {
                return;
            } else if (!isFinishing() && !isFinishing()) {
                IndexCenterAdDialog.showDialog(this).bindData(indexCenterAdRemindDialogBean);
            } else {
                return;
            }
        }
    }

    /**
     * Interstitial ads at startup go only through the center-ad dialog logic.
     */
    private void showSdkInterstitialAd() {
        showIndexCenterAdDialog();
    }

    @Override
    public void onBackPressed() {
        eixt();
    }

    /**
     * Exit needs two back presses within EXIT_APP_TIME_INTERVAL. A press at 10000 ms then one at
     * 12500 ms gives 2500 ≤ 3000, so the app exits; a second press at 14000 ms gives 4000 > 3000,
     * so only the timer restarts and the toast is shown again.
     */
    private void eixt() {
        if (clickBackTime == 0) {
            clickBackTime = System.currentTimeMillis();
            ToastUtils.showLong(getResources().getString(R.string.common_message_exit_app));
        } else {
            long currentTime = System.currentTimeMillis();
            if (currentTime - clickBackTime > EXIT_APP_TIME_INTERVAL) {
                clickBackTime = currentTime;
                ToastUtils.showLong(getResources().getString(R.string.common_message_exit_app));
            } else {
                // Marks the upload status as ended before the process is killed, so the stored
                // value shows that the upload stopped.
                SharepreferenceUtils.setSharedPreferencesToString("uploadStatus", "end");
                BaseApplication.getInstance().onKillProcess();
                finish();
            }
        }
    }



    @Override
    public Context getCurrentContext() {
        return this;
    }

    @Override
    public FragmentActivity getCurrentActivity() {
        return this;
    }

    @Override
    public void setPresenter(MainActivityContract.IPrestenter presenter) {
        iPrestenter = presenter;
    }

    @Override
    public void showToast(String msg) {
        // Prefixing an empty string makes a null message display as "null" instead of passing null
        // to the toast.
        ToastUtils.showLong("" + msg);
    }

    @Override
    public void showVersionUpdateDialog(UpdateInfo updateInfo) {
        VersionUpdateDialog.showDialog(this, updateInfo);
    }

    @Override
    protected void onDestroy() {
        LogUtils.iTag("XBYModel", "mainactivity --- onDestroy");
        // Unregisters from EventBus so no subscriber runs on the destroyed activity, then lets the
        // presenter release its own work.
        EventBus.getDefault().unregister(this);
        if (iPrestenter != null) {
            iPrestenter.destory();
        }
        super.onDestroy();
    }

    public void setCurrentPageSelected(int position) {
        this.position = position;
    }

    /**
     * 处理 推送方式的启动
     *
     */
    private void processPushOpen() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // Every extra becomes a string: string values are kept, and others go through
            // String.valueOf, so an Integer 2 becomes "2" and a null value becomes "null".
            Map<String, String> extraMap = new HashMap<>();
            Iterator<String> iterator = bundle.keySet().iterator();
            String key;
            Object value;
            while(iterator.hasNext()) {
                key = iterator.next();
                value = bundle.get(key);
                if(value instanceof String) {
                    extraMap.put(key, bundle.getString(key));
                } else {
                    extraMap.put(key, String.valueOf(value));
                }
            }
            processPushOpen(extraMap);
        }
    }

    /**
     * 处理 推送方式的启动
     *
     */
    private void processPushOpen(Map<String, String> extraMap) {
        // Reads openType, needLogin and data; without openType the message is ignored.
        if(extraMap == null) {
            return;
        }
        String openType = extraMap.get("openType");
        String needLogin = extraMap.get("needLogin");
        String data = extraMap.get("data");
        if(TextUtils.isEmpty(openType)) {
            return;
        }
        //需要登录角标返回为1
        if(!TextUtils.isEmpty(needLogin) && "1".equals(needLogin)) {
            if(!LoginManager.getInstance().isLogin()) {
                LoginActivity.toLoginActivity(this);
                return;
            }
        }

        switch (openType) {
            case "TAB":
                if(!TextUtils.isEmpty(data)) {
                    // data must be a decimal slot number in the four-slot numbering, which
                    // setBottomTable then remaps to a visible tab.
                    setBottomTable(Integer.valueOf(data));
                }
                break;
                // 如果跳转H5
            case "NL":
                if(!TextUtils.isEmpty(data)) {
                    if(!TextUtils.isEmpty(needLogin) && "1".equals(needLogin)) {
                        // Links that need login are passed through PresetManger's getExecuteUrl
                        // before they are opened.
                        data = PresetManger.getInstance().getExecuteUrl(data);
                    }
                    WXPayEntryActivity.toWXPayEntryActivity(this, data, "", 0);
                }
                break;
                // 如果跳转专场
            case "ACTIVITY":
                if(!TextUtils.isEmpty(data)) {
                    // data is used as a class name inside this app's own package.
                    ActivityUtils.startActivity(AppUtils.getAppPackageName(), data);
                }
                break;
            default:
        }
    }

    @Override
    public void showCouponDialog(NoReadCouponResponeInfo responeInfo) {
        // Only a signed-in user gets the dialog or the badge update. The dialog needs a non-empty
        // Datas list, but the counts are updated even when it is empty.
        if (responeInfo != null && LoginManager.getInstance().isLogin()) {

            if (!CollectionUtils.isEmpty(responeInfo.Datas)) {
                CouponTipsDialog.showDialog(this, responeInfo);
            }

            updateCouponNum(responeInfo);

        }
    }

    @Override
    public void toUpdateGuide(UpdateGuideResponse response) {
        UpdateGuideActivity.start(this, response);
    }

    /**
     * 处理优惠券角标
     */
    private void initCoupon() {
        if (LoginManager.getInstance().isLogin()) {
            // The expiring-coupon tip is shown from the locally stored count before the presenter
            // replies.
            if (LoginManager.getInstance().getWillExpireCardNum() > 0) {
                onEventMainThread(new MyEvent.ShowCouponTip(LoginManager.getInstance().getWillExpireCardNum(), true));
            }
        }
        if (iPrestenter != null) {
            iPrestenter.getCouponCount();
            // Coupon info is requested through the presenter with a delay argument of 1000, after
            // the immediate count request.
            iPrestenter.getCouponInfoDelay(1000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.HideAppMarket orderEvent) {
        // No icon scan runs while the app market is shown, or when the event or its order list is
        // null.
        if (PresetManger.getInstance().getShowAppMarket()) {
            CLog.i("TAG", "skip scan.");
            return;
        }
        if (orderEvent == null || orderEvent.orderResponeInfos == null || isScanning) {
            CLog.i("TAG", "skip scan.");
            return;
        }
        isScanning = true;
        CLog.i("TAG", "scan start...");
        for (OrderInfoRespone orderInfos : orderEvent.orderResponeInfos) {
            // Calls channelIcon for each order with a null second argument.
            AfterStartOrderMananger.getInstance().channelIcon(orderInfos, null);
        }
        isScanning = false;
        CLog.i("TAG", "scan done!");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.SafeVerify safeVerify) {
        VerifyTipDialog.showDialog(this, safeVerify.verifyType, safeVerify.verifyAgainUrl, null);
    }

    private void autoLoginVeriry() {
        UserInfo tmpInfo = LoginManager.getInstance().getmTmpInfo();
        // Temporary user info without a completed login means verification is still pending, so
        // the verify dialog reopens with the stored code and URL.
        if(tmpInfo != null
                && !LoginManager.getInstance().isLogin()) {
            VerifyTipDialog.showDialog(this, tmpInfo.verifyCode, tmpInfo.VerifyAgainUrl, null);
        }
    }

    /**
     * Sticky, so a finishGetPreset posted before this activity registered is still delivered at
     * registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(MyEvent.finishGetPreset event) {
        // APK files are refreshed only with write permission and, from Android R on, all-files
        // access as well.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && (((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) && Environment.isExternalStorageManager()) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.R))) {
            UploadPresenter.getInstance(null, this).refreshApkFiles();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.GoMaintainOrder goMaintainOrder) {
        // Selects visible index 0 directly instead of going through setBottomTable; slot 0 is the
        // same in both tab layouts.
        tablayout.getTabAt(0).select();
    }
}
