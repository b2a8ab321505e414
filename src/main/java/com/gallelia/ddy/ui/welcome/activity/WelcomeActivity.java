/*
 * Runs the app's launch screen. On a first launch it shows a privacy dialog: agreeing records
 * consent and sets up analytics, then continues startup, while declining finishes the screen.
 * initDdyDns initializes EncryptUtils with the manifest's UMENG_CHANNEL value and, except on the
 * "http" channel, requests an IP list before init starts the SDKs and sends the preset, ad and
 * firmware requests. A MyEvent.finishGetPreset event on the EventBus triggers countDown, which
 * tries an auto-login and starts the presenter. The presenter then drives the ad, the countdown
 * text and leaving the screen through the IView callbacks. Face-verification events tagged
 * "AutoLoginTag" send the user to FaceEnterActivity, and a success event, or returning after the
 * screen was stopped, goes on to the main screen.
 */
package com.gallelia.ddy.ui.welcome.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.zalrezo.ddy.base.util.MetaDataUtils;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.util.Utils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.DeviceImeiUtil;
import com.zalrezo.ddy.base.utils.IPUtil;
import com.zalrezo.ddy.base.utils.MySharepreferenceUtil;
import com.zalrezo.ddy.base.utils.SDUtils;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.cjencrypt.EncryptUtils;
import com.zalrezo.ddy.jpush.JPushHelper;
import com.zalrezo.ddy.lib_mq.MqModel;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddy.net.utils.DdyDns;
import com.zalrezo.ddy.net.utils.DomainUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.application.CrashHandler;
import com.gallelia.ddy.manager.ADManager;
import com.gallelia.ddy.manager.StatisticsManager;
import com.gallelia.ddy.push.reciver.MyPushClickHandler;
import com.gallelia.ddy.push.reciver.MyPushMessageHandler;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.tools.constans.FilePathCfg;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.tools.utils.PermissionTool;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;
import com.gallelia.ddy.ui.dialog.view.PrivacyDialog;
import com.gallelia.ddy.ui.face.activity.FaceEnterActivity;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.login.model.LoginActivityModel;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.contract.WelcomeActivityContract;
import com.gallelia.ddy.ui.welcome.model.FirmwareManger;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.welcome.presenter.WelcomeActivityPresenter;
import com.gallelia.ddy.ui.ysj.presenter.FunctionRedHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.statistics.common.MLog;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.yd.yunapp.media.utils.BDSdk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class WelcomeActivity extends LocalActivity implements WelcomeActivityContract.IView {

    public static final String TAG = "WelcomeActivity";
    private RelativeLayout mSplashContainer;
    private ImageView welcomeBgImg;
    private LinearLayout mSkipLy;
    private TextView mTime;
    private WelcomeActivityContract.IPresenter iPresenter;
    private PrivacyDialog privacyDialog;
    private ImageView partnershipImage;
    /**
     * Holds the last auto-login face-verification event, whose fields toFaceVerify passes to
     * FaceEnterActivity.
     */
    private MyEvent.FaceVerify   faceVerify;
    /**
     * Becomes true in onStop and is never reset. Once the screen has been stopped, for example
     * while the face-verification screen covers it or the app is in the background, every later
     * onResume goes straight to the main screen.
     */
    private boolean mForceGoMain = false;

    @Override
    protected void attachBaseContext(Context base) {
        super .attachBaseContext(base);
        // MultiDex has to be installed in attachBaseContext, before code from the secondary dex
        // files is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CLog.i(BaseApplication.class.getSimpleName(), "BaseApplication = oncreate - 3");
        setContentView(R.layout.activity_welcome);
        // Registration happens before initData, so the events that follow from the startup
        // requests can reach this activity's handlers.
        EventBus.getDefault().register(this);

        initView();
        initData();
        initListener();
        // The slow-network reminder flag is reset to false on every launch.
        SPUtils.getInstance().put( "remind_slow_network",false);
    }

    public void initView() {
        mSplashContainer = findViewById(R.id.splash_container);
        welcomeBgImg = findViewById(R.id.ag_bg_img);
        mSkipLy = findViewById(R.id.stikp_layout);
        mTime = findViewById(R.id.timer_conter);
        partnershipImage = findViewById(R.id.partnershipImage);
    }

    public void initData() {
        // The presenter is created before the privacy check, so the click listeners and countDown
        // have it in both branches.
        iPresenter = new WelcomeActivityPresenter(this);
        // A missing preference counts as false, so a fresh install always sees the dialog once.
        if(!SharepreferenceUtils.getSharedPreferencesToBoolean("privacy_is_agree",false)) {
            privacyDialog = PrivacyDialog.showDialog(this, new ICommonTipCallBack() {
                @Override
                public void onOK() {

                    // Consent is saved first, so later launches take the else branch and go
                    // directly to initDdyDns.
                    SharepreferenceUtils.setSharePreferencesToBoolean("privacy_is_agree",true);
                    //预加载百度AI
                    BDSdk.getInstance().preLoadApaas(BaseApplication.getInstance());
                    //友盟设置
                    UmengStatisticalManager.init(getApplicationContext(),new MyPushMessageHandler(),new MyPushClickHandler());
                    // The OAID arrives asynchronously. Empty values are ignored, so DeviceImeiUtil
                    // keeps whatever OAID it held before.
                    UmengStatisticalManager.initGetOaid(BaseApplication.getInstance(), oaid -> {
                        CLog.i(BaseApplication.class.getSimpleName(), "initGetOaid: " + oaid);
                        if(!TextUtils.isEmpty(oaid)){
                        DeviceImeiUtil.setOaid(oaid);
                        }
                    });
                    // Network and SDK startup begins only after consent has been given.
                    initDdyDns();

                }

                @Override
                public void onCancel() {
                    // Declining closes the splash without starting any of the services.
                    WelcomeActivity.this.finish();
                }
            });
        }else{
            initDdyDns();
        }
    }

    public void initListener() {
        mSkipLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // iPresenter is set to null in onDestroy, so taps that arrive late do nothing.
                if (iPresenter != null) {
                    iPresenter.enterMainActivity();
                }
            }
        });
        welcomeBgImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iPresenter != null) {
                    iPresenter.adClickEvent(v);
                }
            }
        });
    }

    @Override
    public ImageView getWelcomeIv() {
        return welcomeBgImg;
    }

    /**
     * 关闭
     */
    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    public void showAdView(String bgimg) {
        // An empty URL only shows the skip control. Any other value, null included since
        // "".equals(null) is false, also loads that URL into the background image through
        // GlideManager.
        if ("".equals(bgimg)) {
            mSkipLy.setVisibility(View.VISIBLE);
        } else {
            //显示倒计时和xxx
            mSkipLy.setVisibility(View.VISIBLE);
            /**
             * 显示图片
             */
            if (welcomeBgImg != null) {
                GlideManager.glide(BaseApplication.getInstance(), welcomeBgImg, bgimg, R.drawable.open_guide);
            }

        }
    }

    @Override
    public void timeShow(long time) {
        // The time is in milliseconds and integer division drops the remainder. For example, 4500
        // shows "4" followed by the seconds suffix.
        mTime.setText(time / 1000 + "秒");
    }

    @Override
    protected void onDestroy() {
        // Removes any ad views that were placed in the splash container.
        if(mSplashContainer != null){
            mSplashContainer.removeAllViews();
        }
        if (welcomeBgImg != null) {
            try {
                // A failure to clear Glide is only logged, so the rest of the cleanup still runs.
                Glide.with(BaseApplication.getInstance()).clear(welcomeBgImg);
            } catch (Exception e) {
                CLog.w(TAG, "onDestroy: clear Glide failed", e);
            }
        }
        if(privacyDialog != null){
            PrivacyDialog.dissmissDialog();
        }
        if (iPresenter != null) {
            // Clearing the reference makes the null checks in the listeners and event handlers
            // skip any later calls.
            iPresenter = null;
        }

        super.onDestroy();
        // The subscriber is unregistered so the bus stops delivering events to this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back ends the whole process rather than only this screen, and reports the key as
            // handled.
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Bundle getIntentBundle() {
        return getIntent().getExtras();
    }

    @Override
    public RelativeLayout getAdContainer() {
        return mSplashContainer;
    }

    @Override
    public Context getCurrentContext() {
        return this;
    }

    /**
     * A server auto-login is requested only when a user is logged in and holds a non-empty
     * AutoLoginToken. The presenter is started in every case.
     */
    private void countDown() {
        //正常登录
        if (LoginManager.getInstance().isLogin()) {
            UserInfo userInfo = LoginManager.getInstance().getInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.AutoLoginToken)) {
                CLog.d(WelcomeActivity.class.getSimpleName(), "AutoLoginToken:" + userInfo.AutoLoginToken);
                LoginActivityModel loginActivityModel = new LoginActivityModel(this);
                loginActivityModel.requestAutoLoginToSer();
            }
        }
        iPresenter.onStart();
        iPresenter.finishGetPreset();
    }

    private void initDdyDns() {
        // The channel comes from the manifest meta-data and decides both the EncryptUtils setup
        // and whether an IP list is requested.
        String channel = MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL");
        try {
            boolean boolRet = EncryptUtils.init(getApplicationContext(),channel);
            CLog.i(TAG, "EncryptUtils 初始化: " + boolRet);
            // A false result from EncryptUtils.init stops startup: the user sees a toast and the
            // screen finishes.
            if (boolRet) {
                // The "http" channel skips the IP request and calls init directly.
                if (TextUtils.equals(channel, "http")) {
                    init();
                } else {
                    //不是HTTP渠道就去请求Ips
                    DdyDns.getInstance().requestIps(false, false, new IUIDataListener() {
                        @Override
                        public void uiDataSuccess(Object obj) {
                            init();
                        }

                        @Override
                        public void uiDataError(Exception e) {
                            // init runs after an IP request error as well, so startup continues
                            // even when the lookup fails.
                            init();
                        }
                    });
                }
            } else {
                ToastUtils.showLong("应用初始化异常，请重启!");
                finish();
            }
        } catch (Exception e) {
            // An exception here is only logged, and in that case init is not called.
            CLog.e(TAG, "加密解密测试失败");
        }
    }

    private void init() {
        // The domain and host setup run first, before any of the requests issued below.
        DomainUtils.initDdyDns(getApplicationContext());
        DomainUtils.switchHostIpPort(false, null);
        PresetManger.getInstance().sendFirstRun();
        //请求SDK广告配置
        ADManager.getInstance().requestSdkAdConfig();
        //请求SDK广告位ID
        ADManager.getInstance().getAdList();
        PresetManger.getInstance().sendGetRequest();
        FirmwareManger.getInstance().sendGetRequest();
        CrashHandler.getInstance().init(BaseApplication.getInstance());
        //极光推送
        JPushHelper.init(BaseApplication.getInstance());
        //定位工具类
        IPUtil.init();
        //埋点
        StatisticsManager.getInstance().BuriedPoint(1);

        CrashReport.initCrashReport(getApplication(), "YOUR_BUGLY_APP_ID", false);
        Utils.init(getApplication());
        SDUtils.init(getApplication());
        //初始化美洽
        MqModel.getInstance(getApplication()).initMeiqiaSDK();
        //初始化zxing
        ZXingLibrary.initDisplayOpinion(getApplication());
        //创建需要的文件目录
        FilePathCfg.createDir();
        // Turns off the Umeng SDK's debug logging.
        MLog.DEBUG = false;
        FunctionRedHelper.clearFunctionRedBackup();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.MyAdvertEvent myAdvertEvent) {
        // Saves whether the advert event succeeded under SHARE_FILE_NAME_FOR_ADVERT in the
        // "share_name_file" preferences.
        MySharepreferenceUtil.putSharePreBoolean(BaseApplication.getInstance(), "share_name_file",
                "SHARE_FILE_NAME_FOR_ADVERT", myAdvertEvent.isSuccess);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.finishGetPreset finishGetPreset) {
        // The finishGetPreset event is what moves the splash from setup into the login and
        // countdown phase.
        countDown();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.FaceVerify faceVerify) {
        // Only verification requests from the auto-login flow are handled here, and others are
        // ignored.
        if(TextUtils.equals("AutoLoginTag", faceVerify.strFrom)){
            this.faceVerify = faceVerify;
            toFaceVerify();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.FaceVerifySuccess faceVerifySuccess) {
        if(TextUtils.equals("AutoLoginTag", faceVerifySuccess.strFrom)){
           // After a successful verification the waiting flag is cleared, then the presenter
           // enters the main screen.
           if(iPresenter!=null){
               iPresenter.setWaitFace(false);
               iPresenter.enterMainActivity();
           }
        }
    }

    private void toFaceVerify() {
        FaceEnterActivity.toActivity(this,faceVerify.verifyType,faceVerify.strFrom,faceVerify.UserToken,new PermissionTool.PermissionResult() {
            @Override
            public void onOk() {
                // Marks the presenter as waiting for face verification once the face screen has
                // been opened. A refusal leaves the presenter's state unchanged.
                iPresenter.setWaitFace(true);
            }

            @Override
            public void onNo() {

            }
        });
    }
    @Override
    protected void onResume() {
        // This check runs before super.onResume, so a screen that was stopped earlier continues to
        // the main screen as soon as it comes back.
        if(mForceGoMain){
            if(iPresenter!=null){
                iPresenter.setWaitFace(false);
               iPresenter.enterMainActivity();
            }
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }
}
