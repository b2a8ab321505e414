/*
 * Builds the home screen for the user's cloud phones and switches it between three modes: a card
 * view, a list view and a multi-window grid. The chosen mode is saved under "main_show_type", and
 * showViewType applies it. Construction inflates the layout, registers the view on EventBus, loads
 * ads and welfare entries, and starts a refresh loop that runs every 30 seconds on a main-thread
 * Handler. MainActivity visibility events pause and resume that loop. Other EventBus events from
 * login, logout, order and group changes update the header, the order count and the group data.
 * onDetachedFromWindow undoes the registration, the presenter and the timer.
 */
package com.gallelia.ddy.ui.ysj.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.MySharepreferenceUtil;
import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper;
import com.zalrezo.ddysdk.order.base.bean.ExtendInfo;
import com.zalrezo.ddyun.HuaweiListActivity;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.AdBaseInfo;
import com.gallelia.ddy.manager.ADManager;
import com.gallelia.ddy.manager.AfterStartOrderMananger;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.tools.utils.AdOnclick;
import com.gallelia.ddy.ui.batch.activity.BatchActivity;
import com.gallelia.ddy.ui.batch.widget.BatchBuyDialog;
import com.gallelia.ddy.ui.batch.widget.CommonBottomDialog;
import com.gallelia.ddy.ui.change.bean.FilterInfo;
import com.gallelia.ddy.ui.change.model.FilterModel;
import com.gallelia.ddy.ui.dialog.inf.IAddDeviceDialog;
import com.gallelia.ddy.ui.dialog.inf.IChooseCallBack;
import com.gallelia.ddy.ui.dialog.view.AddDeviceDialog;
import com.gallelia.ddy.ui.dialog.view.ChooseOrderListDialog;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.dialog.view.DailyWelfareDialog;
import com.gallelia.ddy.ui.dialog.view.NewWelFareDialog;
import com.gallelia.ddy.ui.dialog.view.utils.AlertDialogEdit;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.bean.respone.NewWelFare;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.manage.event.ManageEvent;
import com.gallelia.ddy.ui.my.activity.ContactCustomerServiceActivity;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.sync.guide.SyncOnboardingDialog;
import com.gallelia.ddy.ui.sync.widget.SyncBannerView;
import com.gallelia.ddy.ui.welcome.bean.NewAndDayWelFareConfigInfo;
import com.gallelia.ddy.ui.welcome.bean.respone.PresetRespone;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.widget.CardAdvertView;
import com.gallelia.ddy.ui.widget.HomeMultiView;
import com.gallelia.ddy.ui.widget.StickyScrollView;
import com.gallelia.ddy.ui.widget.StretchContainer;
import com.gallelia.ddy.ui.ysj.activity.DeviceBatchManagerActivity;
import com.gallelia.ddy.ui.ysj.contract.YSJIndextviewContract;
import com.gallelia.ddy.ui.ysj.presenter.YSJIndextViewPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页
 */

public class YSJIndexView extends LinearLayout implements View.OnClickListener, YSJIndextviewContract.IView {


    /**
     * Header text showing the current group name; group-change events set it, and logout or a type
     * 2 refresh event reset it to the default string.
     */
    private TextView mHeardAll;
    private ImageView mAdd;
    private ImageView mImgAd;
    private ImageView mImgAdClose;
    private TextView mToolTips;

    private ImageView mImgTabChange;
    private ImageButton dailyWelfare;

    private RelativeLayout mRlaNewUserWelfare;
    /**
     * Outside multi-window mode, showViewType shows the child in views whose index equals this
     * value, so the card and list constants also serve as positions in views.
     */
    public int mShowType = Constants.CARE_VIEW;
    private int mVisibility = View.VISIBLE;

    /**
     * 同步引导翻页监听
     */
    private final SyncOnboardingDialog.OnboardingSlideListener mOnboardingListener = new SyncOnboardingDialog.OnboardingSlideListener() {
        // Both callbacks write the per-user flag, so it ends up set whether the user pages through
        // or closes early; without a user id, markSyncOnboardingShown does nothing.
        @Override
        public void onPrepareSlide(int stepIndex) {
            // 第一页即标记已展示，避免半途退出又弹
            if (stepIndex == 0) {
                markSyncOnboardingShown();
            }
            // 第二页开始前，让多窗格视图准备同步引导页
            if (stepIndex == 1 && multiView != null) {
                multiView.prepareForOnboardingSyncPage();
            }
        }

        @Override
        public void onDismissed() {
            // 任何退出方式都标记为已展示
            markSyncOnboardingShown();
        }
    };

    /**
     * Holds the card and list children; both are added once in intitview and are afterwards only
     * shown or hidden.
     */
    private FrameLayout mainFraly;
    /**
     * Index 0 is the YSJCareView and index 1 is the YSJListView; refreshLocalOrders and
     * showViewType rely on this order.
     */
    private List<View> views;
    /**
     * Set fixed in list mode and not fixed in card mode, together with mStretchContainer, in
     * showViewType.
     */
    private StickyScrollView mStickyScrollView;
    private StretchContainer mStretchContainer;
    /**
     * Visible only in multi-window mode; it gets the same iAddDeviceDialog callback, so mode
     * changes made inside it come back through showCardOrListViewCallBack.
     */
    private HomeMultiView multiView;
    private CardAdvertView mCardAdvertView;
    private TextView wordAdTxt, mTxtOnclicKGet, mTxtExplain;
    private ImageView image, wordAdDetailBtn;
    private View welfareToast;
    private RelativeLayout mRlaRightBottomImg;
    private TextView mTxtOrderNum;

    /**
     * Last entry of the right-bottom ad list, kept for the mImgAd click; it is only replaced when
     * getRightBottomAd finds a non-empty list.
     */
    private AdBaseInfo mRightBottomAdBaseInfo;
    /**
     * New-user welfare taken from LoginManager when logged in, otherwise from the preset data; it
     * is reloaded in refreshView and set to null after a successful claim.
     */
    private NewWelFare mNewWelFare;
    private ImageButton ibRefresh;
    private YSJIndextViewPresenter mYSJIndextViewPresenter;
    private View buyCloudPhone;
    private ImageView mCustomerService;
    /**
     * 同步横幅
     */
    private SyncBannerView mSyncBanner;

    // 定时刷新（由 MainActivity 透传页面可视状态控制）
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Calls freshOrders, which reposts this runnable, so the loop repeats every FRESH_DELAY;
     * refreshListTimer removes any pending copy first, so only one is ever queued.
     */
    private final Runnable mFreshRunnable = new Runnable() {
        @Override
        public void run() {
            freshOrders();
        }
    };
    /**
     * Time of the last refresh in milliseconds; the MainActivityState handler subtracts it from
     * now to work out how much of the 30 s wait is left.
     */
    private long freshTime;
    /**
     * Refresh period in milliseconds, which is 30 seconds.
     */
    private static final long FRESH_DELAY = 30000;

    private Context mContext;

    /**
     * All three constructors run the same order: intitview finds the views, initdata uses them
     * (ads, welfare, presenter), and initListener attaches click handlers to them, so the order
     * cannot change.
     */
    public YSJIndexView(Context context) {
        super(context);
        mContext = context;
        intitview();
        initdata();
        initListener();
    }

    public YSJIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        intitview();
        initdata();
        initListener();
    }

    public YSJIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        intitview();
        initdata();
        initListener();
    }

    private void intitview() {

        // The two-argument inflate attaches the layout directly into this LinearLayout, which is
        // why findViewById works on this view right after.
        LayoutInflater.from(getContext()).inflate(R.layout.view_ysj_indext, this);
        mainFraly = findViewById(R.id.index_framlay);
        mHeardAll = findViewById(R.id.index_head_all);
        mAdd = findViewById(R.id.index_head_add);
        mRlaNewUserWelfare = findViewById(R.id.view_ysj_index_rla_new_user_welfare);
        mRlaNewUserWelfare.setVisibility(View.GONE);
        welfareToast = findViewById(R.id.welfareToast);
        welfareToast.setVisibility(View.GONE);
        mCardAdvertView = findViewById(R.id.index_cv);
        wordAdTxt = findViewById(R.id.wordAdTxt);
        image = findViewById(com.lihang.R.id.image);
        wordAdDetailBtn = findViewById(R.id.wordAdDetailBtn);
        mTxtOnclicKGet = findViewById(R.id.view_ysj_index_txt_onclick_get);
        mTxtExplain = findViewById(R.id.view_ysj_index_txt_explain);
        mImgTabChange = findViewById(R.id.index_head_tab_change);
        dailyWelfare =  findViewById(R.id.index_head_new);

        mRlaRightBottomImg = findViewById(R.id.view_ysj_index_rla_ad);
        mImgAd = findViewById(R.id.view_ysj_index_img_ad);
        mImgAdClose = findViewById(R.id.view_ysj_index_img_close);
        mTxtOrderNum = findViewById(R.id.view_ysj_indext_txt_order_num);
        ibRefresh = findViewById(R.id.index_head_refresh);
        mStickyScrollView = findViewById(R.id.index_ssv);
        multiView = findViewById(R.id.multiView);
        mStretchContainer = findViewById(R.id.index_sc);
        // 绑定同步横幅
        mSyncBanner = findViewById(R.id.sync_banner);
        // The banner may be absent from the layout, so every use of it is null-checked; its action
        // enters multi-window mode with the last saved grid density.
        if (mSyncBanner != null) {
            mSyncBanner.setOnSyncBannerActionListener(() -> onSyncBannerGoUse());
        }
        buyCloudPhone = findViewById(R.id.buyCloudPhone);
        mCustomerService = findViewById(R.id.index_head_customer_service);
        mToolTips = findViewById(R.id.head_tool_tips);
        // Hidden here, but its listener is still set. If the "isLogined" flag is already stored it
        // opens the list directly; otherwise it needs a login and a numeric entry equal to the
        // user's RealUCID.
        findViewById(R.id.skipHuaWeiLive).setVisibility(GONE);
        findViewById(R.id.skipHuaWeiLive).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Boolean.valueOf(SPUtils.getInstance("skipHuaWeiLive").getBoolean("isLogined",false))){
                    HuaweiListActivity.startActivity(getContext());
                    return;
                }
                if (LoginManager.getInstance().getInfo()==null){
                    LoginActivity.toLoginActivity(mContext);
                    return;
                }
                new AlertDialogEdit(getContext(), "输入密码", "内部测试使用，所以请输入相关密码", null, new AlertDialogEdit.OnClickListener() {
                    @Override
                    public void onClick(String text) {
                        int code;
                        try {
                            // Input that is not a number makes Integer.valueOf throw, so the
                            // dialog closes without doing anything.
                            code = Integer.valueOf(text);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        if(code==LoginManager.getInstance().getInfo().RealUCID){
                            // Once the entry matches, the flag is saved so later taps skip the
                            // prompt.
                            SPUtils.getInstance("skipHuaWeiLive").put("isLogined",true);
                            HuaweiListActivity.startActivity(getContext());
                        }
                    }
                }).show();
            }
        });
        mTxtExplain.setText(LoginManager.getInstance().getNewWelFareWelFareDesc());
        // Both children are added and hidden first; showViewType then reveals only the one for the
        // restored mode.
        views = new ArrayList<>();
        views.add(new YSJCareView(mContext));
        views.add(new YSJListView(mContext));
        mainFraly.addView(views.get(0));
        mainFraly.addView(views.get(1));
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
        // Restores the last mode that showCardOrListViewCallBack saved, using card mode when
        // nothing is saved yet.
        mShowType = SPUtils.getInstance().getInt("main_show_type", Constants.CARE_VIEW);
        showViewType();

    }

    /**
     * 恢复会话时通知多窗格视图
     */
    public void onResumeFromSession() {
        if (multiView != null) multiView.onResumeFromSession();
    }

    /**
     * Clears the cached device screenshots before every switch. Multi-window mode hides the
     * stretch container and the banner, may show onboarding and saves the grid density. The other
     * modes leave multi-select, show the matching child and reload its local orders.
     */
    private void showViewType() {
        // 清理截图缓存
        DdyDeviceCommandHelper.getInstance().clearCacheScreen();
        if (mShowType == Constants.MULTI_VIEW) {
            mStretchContainer.setVisibility(GONE);
            multiView.setVisibility(VISIBLE);
            multiView.refreshSpanView();
            // 进入多窗格：隐藏 banner（只在 care 模式显示）
            if (mSyncBanner != null) mSyncBanner.setShown(false);
            // 进入多窗格：登录用户首次进入时触发同步引导（仅一次）
            showSyncOnboardingIfNeeded();
            // 保存上一次使用的平铺密度
            saveLastGridDensity();
        } else {
            // Multi-select is ended before the grid is hidden, so it is not still active when the
            // user comes back to the grid.
            multiView.exitMultiSelectIfNeeded();
            multiView.setVisibility(GONE);
            mStretchContainer.setVisibility(VISIBLE);
            // The banner shows only in card mode, so list mode hides it as well.
            if (mSyncBanner != null) mSyncBanner.setShown(mShowType == Constants.CARE_VIEW);
            if (mShowType == Constants.CARE_VIEW) {
                // Card mode lets the sticky scroll view and stretch container move, while list
                // mode fixes both in place.
                mStickyScrollView.setFixed(false);
                mStretchContainer.setFixed(false);
            } else {
                mStickyScrollView.setFixed(true);
                mStretchContainer.setFixed(true);
            }
            // Example: in list mode the child at index 1 becomes visible and index 0 is hidden; a
            // value outside 0..1 hides both.
            for (int i = 0; i < views.size(); i++) {
                if (mShowType == i) {
                    views.get(i).setVisibility(VISIBLE);
                } else {
                    views.get(i).setVisibility(GONE);
                }
            }
            refreshLocalOrders();
        }
    }

    /**
     * Reloads only the child that is showing; the instanceof checks keep the casts valid if the
     * order of views ever changes.
     */
    private void refreshLocalOrders() {
        if (mShowType == Constants.CARE_VIEW && views.get(0) instanceof YSJCareView) {
            ((YSJCareView) views.get(0)).refreshLocalList();
        } else if (mShowType == Constants.LIST_VIEW && views.get(1) instanceof YSJListView) {
            ((YSJListView) views.get(1)).refreshLocalList();
        }
    }

    /**
     * 同步引导是否已被标记为本用户展示过（key 绑定当前登录用户，未登录返回 false）
     */
    private boolean isSyncOnboardingShown() {
        // When logged out this returns false before any key is read, so a logged-out state never
        // counts as having seen onboarding.
        if (!LoginManager.getInstance().isLogin()) return false;
        String key = onboardingSpKey();
        return key != null && SPUtils.getInstance().getBoolean(key, false);
    }

    /**
     * Example: a UCID of "123" gives the key "sync_onboarding_shown_123"; an empty or missing UCID
     * returns null, and callers then skip reading and writing.
     */
    private static String onboardingSpKey() {
        String ucid = LoginManager.getInstance().getUCID();
        if (TextUtils.isEmpty(ucid)) return null;
        return "sync_onboarding_shown_" + ucid;
    }

    private void markSyncOnboardingShown() {
        String key = onboardingSpKey();
        if (key == null) return;
        SPUtils.getInstance().put(key, true, true);
    }

    /**
     * 首次进入多窗格：未登录直接跳过；已登录用户按 ucid key 判断，弹过则不再弹
     */
    private void showSyncOnboardingIfNeeded() {
        // The flag is written before the dialog opens, so onboarding is never offered twice for
        // that user even if no slide callback runs.
        if (!LoginManager.getInstance().isLogin()) return;
        if (onboardingSpKey() == null) return;
        if (isSyncOnboardingShown()) return;
        markSyncOnboardingShown();
        SyncOnboardingDialog.showDialog(mContext, mOnboardingListener);
    }

    /**
     * 保存当前平铺模式的密度（列数 2~4），下次同步横幅跳转可直接带入
     */
    private void saveLastGridDensity() {
        // Stores the first checked entry whose value lies from 2 to 4; for example, a checked
        // value of 3 stores 3. If none matches, the earlier saved density stays.
        java.util.List<FilterInfo> list = FilterModel.getSelectViewData();
        for (FilterInfo info : list) {
            if (info.checked && info.value >= 2 && info.value <= 4) {
                SPUtils.getInstance().put("sp_key_last_grid_density", info.value);
                break;
            }
        }
    }

    /**
     * 同步横幅点击「去使用」：
     * 1. 读取上一次使用的平铺密度，默认 2 列
     * 2. 同步到 FilterModel（多窗格底部列选择器生效）
     * 3. 切换到多窗格模式
     */
    private void onSyncBannerGoUse() {
        // A stored value outside 2..4 (for example 5) is reset to 2, as is a missing value.
        int lastDensity = SPUtils.getInstance().getInt("sp_key_last_grid_density", 2);
        if (lastDensity < 2 || lastDensity > 4) lastDensity = 2;
        // 同步密度到 FilterModel（多窗格底部列选择器）
        List<FilterInfo> list = FilterModel.getSelectViewData();
        // Checks and saves only the entry matching the density and unchecks the rest; if no entry
        // has that value, all end up unchecked.
        for (FilterInfo info : list) {
            if (info.value == lastDensity) {
                info.checked = true;
                info.saveChoose();
            } else {
                info.checked = false;
            }
        }
        // Goes through the shared callback, so the login check and saving of the mode apply here
        // too; a logged-out user is sent to login instead.
        iAddDeviceDialog.showCardOrListViewCallBack(Constants.MULTI_VIEW);
    }

    private void initdata() {
        // Registered once here, during construction, and unregistered in onDetachedFromWindow. The
        // presenter comes first, because a sticky login event is handled during register.
        mYSJIndextViewPresenter = new YSJIndextViewPresenter(this);
        EventBus.getDefault().register(this);
        setDevicePageTopAdInfo();
        // The new-user welfare source depends on the login state at construction; refreshView
        // replaces it with LoginManager's value after login.
        if (LoginManager.getInstance().isLogin()) {
            mNewWelFare = LoginManager.getInstance().getNewWelfare();
        } else {
            mNewWelFare = PresetManger.getInstance().getNewWelFare();
        }
        CLog.d(YSJIndexView.class.getSimpleName(), "预置接口调用弹窗");
        initRightBottomAd();
        showDailyWelfareEntrance();
        showToolTipToast();
        // 启动定时刷新
        freshTime = System.currentTimeMillis();
        refreshListTimer(FRESH_DELAY);
    }

    /**
     * 定时刷新当前分组订单数据
     */
    private void freshOrders() {
        // freshTime is updated before the request. The request is sent only when logged in, but
        // the loop is always rescheduled, so it keeps running while logged out.
        freshTime = System.currentTimeMillis();
        // 执行刷新
        if (LoginManager.getInstance().isLogin()) {
            OrderManager.getInstance().setFreshSystemCardType(false);
            OrderManager.getInstance().FreashType = 4;
            OrderManager.getInstance().getGroupOrderListRequest();
        }
        refreshListTimer(FRESH_DELAY);
    }

    /**
     * 监听退出可视化的订单index
     *
     * @param refreshOrderInfo
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.RefreshOrderInfo refreshOrderInfo) {
        // Unlike freshOrders, this neither checks login nor sets the manager's refresh fields; it
        // requests the group list and restarts the full 30 s countdown.
        CLog.d(YSJIndexView.class.getSimpleName(), "退出可视化的订单postion：" + Constants.POSITON);
        freshTime = System.currentTimeMillis();
        OrderManager.getInstance().getGroupOrderListRequest();
        refreshListTimer(FRESH_DELAY);
    }

    private void refreshListTimer(long delay) {
        // Removing first keeps at most one runnable queued even when several triggers arrive close
        // together.
        stopFreshTimer();
        mHandler.postDelayed(mFreshRunnable, delay);

    }


    /**
     * 新用户福利入口
     */
    private void showNewWelFareView() {
        mRlaNewUserWelfare.setVisibility(VISIBLE);
    }

    /**
     * 监听 订单更新apk package 信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ManageEvent.FastScanInstallApkInfo apkInfo) {
        // Hands the scanned package data to AfterStartOrderMananger.
        AfterStartOrderMananger.getInstance().UpdateUserLocalInstalledApkinfo(apkInfo.getPackageData());
    }

    /**
     * 设置设备页广告信息
     */
    private void setDevicePageTopAdInfo() {
        // The advert switch is a boolean in the "share_name_file" preferences; when it is off the
        // card view gets null instead of a list.
        if (MySharepreferenceUtil.getSharePreBoolean(mContext, "share_name_file", "SHARE_FILE_NAME_FOR_ADVERT", false)) {
            List<AdBaseInfo> mDevicePageTopAdList = ADManager.getInstance().getIndextRollAd();
            mCardAdvertView.setData(mDevicePageTopAdList);
        } else {
            mCardAdvertView.setData(null);
        }
    }

    private void initListener() {
        mHeardAll.setOnClickListener(this);
        mTxtOnclicKGet.setOnClickListener(this);
        mImgTabChange.setOnClickListener(this);
        dailyWelfare.setOnClickListener(this);
        mAdd.setOnClickListener(this);
        mImgAd.setOnClickListener(this);
        mImgAdClose.setOnClickListener(this);
        wordAdTxt.setOnClickListener(this);
        image.setOnClickListener(this);
        wordAdDetailBtn.setOnClickListener(this);
        mRlaNewUserWelfare.setOnClickListener(this);
        ibRefresh.setOnClickListener(this);
        buyCloudPhone.setOnClickListener(this);
        mCustomerService.setOnClickListener(this);
        // The path value picks both the statistics event and the entry passed to AdOnclick.
        // Logged-out users are sent to login after the event is counted, so clicks are recorded
        // either way.
        mCardAdvertView.setListener(new CardAdvertView.Callback() {
            @Override
            public void event(int path) {
                // 页面广告点击量统计
                if (MySharepreferenceUtil.getSharePreBoolean(mContext, "share_name_file", "SHARE_FILE_NAME_FOR_ADVERT", false)) {
                    List<AdBaseInfo> topAdList = ADManager.getInstance().getIndextRollAd();
                    switch (path) {
                        case 1:
                            UmengStatisticalManager.onEvent(mContext, "20006");
                            break;
                        case 2:
                            UmengStatisticalManager.onEvent(mContext, "20007");
                            break;
                        case 3:
                            UmengStatisticalManager.onEvent(mContext, "20008");
                            break;
                        case 4:
                            UmengStatisticalManager.onEvent(mContext, "20009");
                            break;
                        default:
                            UmengStatisticalManager.onEvent(mContext, "20004");
                            break;
                    }

                    if (!LoginManager.getInstance().isLogin()) {
                        LoginActivity.toLoginActivity(mContext);
                        return;
                    }
                    if (topAdList != null && !topAdList.isEmpty()) {
                        AdBaseInfo mAdBaseInfo = topAdList.get(path);
                        AdOnclick adOnclick = new AdOnclick();
                        adOnclick.adonClick(mContext, mAdBaseInfo, 0);
                    }
                }
            }
        });
        // Shares this view's callback so mode switches and batch-manager taps from the grid run
        // the same logic.
        multiView.setIAddDeviceDialog(iAddDeviceDialog);
    }

    @Override
    public Context getMyContext() {
        return mContext;
    }

    @Override
    public void getWelfareSuccess() {
        // Called by the presenter after a claim succeeds, so LoginManager no longer holds the
        // claimed welfare.
        LoginManager.getInstance().clearNewWelfare();
    }

    @Override
    public void getWelfareFailed() {
        CLog.d(YSJIndexView.class.getSimpleName(), "getWelfareFailed设置mImgAd为可以编辑 ");
    }

    /**
     * 获取用户信息成功
     *
     * @param getUserInfoSuccessEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.GetUserInfoSuccessEvent getUserInfoSuccessEvent) {
        // Rebuilds ads and welfare state from the managers after user info arrives.
        CLog.d(YSJIndexView.class.getSimpleName(), "获取用户信息成功" + LoginManager.getInstance().getInfo().toString());
        refreshView(getUserInfoSuccessEvent.userInfo);

    }

    /**
     * 登录成功
     *
     * @param loginSuccessEvent
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.LoginSuccessEvent loginSuccessEvent) {
        /* 登录成功之后，获取订单数据 */
        CLog.d(YSJIndexView.class.getSimpleName(), "登录成功:userinfo:" + LoginManager.getInstance().getInfo().toString());
        // Loads the selected group first, then refreshView reloads mNewWelFare from LoginManager,
        // so the visibility check below uses the value after login.
        initGroupData();
        refreshView(loginSuccessEvent.userInfo);
        /*自动弹出新人福利*/
        int nextStep = loginSuccessEvent.nextStep;
        // The welfare is claimed automatically only when login was started for it and it is still
        // marked visible.
        if (nextStep == Constants.LOGIN_NEXT_NEW_WEL_FARE) {
            if (mNewWelFare != null && mNewWelFare.Visiable)
                getNewWelFare();
        }

        showDailyWelfareEntrance();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.refreshSystemCard refreshSystemCard) {
        initGroupData();
    }

    private void initGroupData() {
        if (LoginManager.getInstance().isLogin()) {
            // Asks OrderManager for the selected group only when logged in.
            OrderManager.getInstance().getSelectedGroup(Constants.CARE_VIEW);
        }
    }

    /**
     * 刷新分组订单列表event
     *
     * @param refreshGroupOrderListEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.RefreshGroupOrderListEvent refreshGroupOrderListEvent) {
        CLog.d(YSJIndexView.class.getSimpleName(), "刷新组订单列表");
        // Only type 2 resets the header text; every type requests the group order list again.
        if (refreshGroupOrderListEvent.type == 2) {
            mHeardAll.setText(R.string.index_head_all);
        }
        OrderManager.getInstance().getGroupOrderListRequest();
    }

    /*退出登录*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.LogoutEvent logoutEvent) {
        CLog.d(YSJIndexView.class.getSimpleName(), "退出登录");
        // Clears the orders, and the posted null list also reaches this view's GetOrderListSuccess
        // handler, setting the count to "0项". The group id -1 is saved, and the daily entrance
        // hides because it needs a login.
        OrderManager.getInstance().setInfolist(null);
        EventBus.getDefault().post(new MyEvent.GetOrderListSuccess(null));
        mRlaNewUserWelfare.setVisibility(GONE);
        mHeardAll.setText(R.string.index_head_all);
        OrderManager.getInstance().GroupId = -1;
        SPUtils.getInstance().put("selected_group_id", OrderManager.getInstance().GroupId);
        showDailyWelfareEntrance();
    }

    /*修改订单数量显示*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.GetOrderListSuccess getOrderListSuccess) {
        // Example: five orders display "5项"; a null or empty list displays "0项".
        if (!CollectionUtils.isEmpty(getOrderListSuccess.orderResponeInfos)) {
            mTxtOrderNum.setText(String.format("%d项", getOrderListSuccess.orderResponeInfos.size()));
        } else {
            mTxtOrderNum.setText("0项");
        }
    }

    /*领取新人福利*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.GetNewWelFare getNewWelFare) {
        // A logged-out user is sent to login with an extra argument of 1 instead of claiming.
        if (LoginManager.getInstance().isLogin()) {
            getNewWelFare();
        } else {
            LoginActivity.toLoginActivity(mContext, 1);
        }
    }

    /*编辑组名称event*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.EditGroupName editGroupName) {
        // Renames the header only when the edited group is the one currently selected.
        if (OrderManager.getInstance().GroupId == editGroupName.groupId) {
            mHeardAll.setText(editGroupName.groupName);
        }
    }

    /*改变当前选中组*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.ChangeSelectGroup changeSelectGroup) {
        mHeardAll.setText(changeSelectGroup.groupName);
    }

    /*选中第二个筛选项并切换到多窗格*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.GoMaintainOrder goMaintainOrder) {
        // Marks the second filter entry checked and saves it, without changing the other entries,
        // then switches to multi-window through the shared callback.
        List<FilterInfo> list = FilterModel.getSelectViewData();

        FilterInfo filterInfo = list.get(1);
        filterInfo.checked = true;
        filterInfo.saveChoose();
        iAddDeviceDialog.showCardOrListViewCallBack(Constants.MULTI_VIEW);
    }

    /**
     * MainActivity 可见性透传
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.MainActivityState state) {
        // Example: resuming 12 s after the last refresh gives a delay of 18000 ms; resuming after
        // 40 s gives a negative delay, so the refresh runs at once.
        if (state.isOnResume) {
            // 距上次刷新已过 30s 就立即刷新，否则补足剩余时间
            long now = System.currentTimeMillis();
            long delay = FRESH_DELAY - (now - freshTime);
            if (delay <= 0) {
                freshOrders();
            } else {
                refreshListTimer(delay);
            }
        } else {
            // 取消刷新定时器
            stopFreshTimer();
        }
    }

    public void showDailyWelfareEntrance() {
        Log.e("YSJIndexView", "showDailyWelfareEntrance: []= " + hasFocus() + " " + hasWindowFocus());
        NewAndDayWelFareConfigInfo newAndDayWelFareConfigInfo = PresetManger.getInstance().getNewAndDayWelFareConfig();
        // The entrance shows only when logged in, the preset config exists and its flag is on;
        // otherwise it is hidden and no toast appears.
        boolean isShoDailyWelfare = LoginManager.getInstance().isLogin() && newAndDayWelFareConfigInfo != null && newAndDayWelFareConfigInfo.IsShowDayWelFareEntrance;
        dailyWelfare.setVisibility(isShoDailyWelfare ? VISIBLE : GONE);

        if (isShoDailyWelfare) {
            // Loads the configured image, with the built-in gift drawable as a fallback.
            GlideManager.glide(BaseApplication.getInstance(), dailyWelfare, newAndDayWelFareConfigInfo.DayWelFareEntranceImg, R.drawable.ic_index_head_gift);
            showDailyWelfareToast();
        }
    }

    private void showDailyWelfareToast() {
        // The count is saved across launches: 0 becomes 1, 1 becomes 2, and after that the toast
        // never shows; the presenter's countdown hides it through hideWelfareToast.
        int showTimes = SPUtils.getInstance().getInt("daily_welfare_show_times", 0);
        if (showTimes < 2) {
            if(dailyWelfare != null){
                welfareToast.setVisibility(VISIBLE);
                mYSJIndextViewPresenter.startCountDown();
                SPUtils.getInstance().put("daily_welfare_show_times", ++showTimes);
            }
        }
    }

    @Override
    public void hideWelfareToast() {
        welfareToast.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes what construction set up: the EventBus registration, the presenter, the batch
        // dialog's listener and the pending refresh.
        super.onDetachedFromWindow();
        DailyWelfareDialog.dissmissDialog();
        EventBus.getDefault().unregister(this);
        mYSJIndextViewPresenter.destory();
        BatchBuyDialog.getInstance(mContext,null).clear();
        stopFreshTimer();
    }

    /**
     * 停止定时刷新
     */
    private void stopFreshTimer() {
        // Removes any queued refresh; the next trigger posts a new one.
        mHandler.removeCallbacks(mFreshRunnable);
    }

    @Override
    public void onClick(View v) {
        // Each block compares the clicked id with one view registered in initListener; most
        // actions need a login and otherwise open LoginActivity.
        int id = v.getId();
        /* 增加云手机 */
        if (id == mAdd.getId()) {
            UmengStatisticalManager.onEvent(mContext, "10030");
            if (LoginManager.getInstance().isLogin()) {
                mYSJIndextViewPresenter.getCloneService();
            } else {
                LoginActivity.toLoginActivity(mContext);
            }
        }

        /* 显示分组订单列表*/
        if (id == mHeardAll.getId()) {
            UmengStatisticalManager.onEvent(mContext, "10029");
            if (LoginManager.getInstance().isLogin()) {
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(mContext.getString(R.string.no_net));
                    return;
                }
                // Picking the current group does nothing. Any other group resets Constants.POSITON
                // to 0, saves the id to OrderManager and preferences, and requests its orders.
                ChooseOrderListDialog.showDialog(mContext, 1, OrderManager.getInstance().GroupId, new IChooseCallBack() {
                    @Override
                    public void callback(String name, long groupId) {
                        if (OrderManager.getInstance().GroupId == groupId) {
                            return;
                        }
                        Constants.POSITON = 0;
                        OrderManager.getInstance().GroupId = groupId;
                        mHeardAll.setText(name);
                        SPUtils.getInstance().put("selected_group_id", groupId);
                        OrderManager.getInstance().getGroupOrderListRequest();
                    }
                });
            } else {
                LoginActivity.toLoginActivity(mContext);
            }

        }
        /*获取新手福利*/
        if (id == mTxtOnclicKGet.getId()) {
            // The button is disabled only once a request was actually sent; when offline it stays
            // enabled so the user can retry.
            if (!getNewWelFare()) {
                return;
            }
            mTxtOnclicKGet.setEnabled(false);
        }

        if (id == mImgTabChange.getId()) {
            if (LoginManager.getInstance().isLogin()) {
                DeviceBatchManagerActivity.toDeviceBatchManageActivity(mContext);
            } else {
                LoginActivity.toLoginActivity(mContext);
            }
        }

        if (id == dailyWelfare.getId()) {
            if (LoginManager.getInstance().isLogin()) {
                UmengStatisticalManager.onEvent(mContext, "10009");
                // Stops the toast countdown and hides the toast before opening the dialog.
                mYSJIndextViewPresenter.cancelCountDownAndHideWelfareToast();
                DailyWelfareDialog.showDialog(getContext());
            } else {
                LoginActivity.toLoginActivity(mContext);
            }
        }

        if (id == mImgAdClose.getId()) {
            // Hides only the container; a later initRightBottomAd or getNewWelFareSuccess can show
            // it again.
            mRlaRightBottomImg.setVisibility(GONE);
        }

        if (id == mImgAd.getId()) {
            if (mRightBottomAdBaseInfo != null) {
                UmengStatisticalManager.onEvent(mContext, "20001");
                // Copies only the jump fields and the title, with an empty string instead of a
                // missing title, into a new object for AdOnclick.
                AdBaseInfo adBaseInfo = new AdBaseInfo();
                adBaseInfo.JumpParameter = mRightBottomAdBaseInfo.JumpParameter;
                adBaseInfo.JumpCommand = mRightBottomAdBaseInfo.JumpCommand;
                adBaseInfo.Title = !TextUtils.isEmpty(mRightBottomAdBaseInfo.Title) ? mRightBottomAdBaseInfo.Title : "";
                AdOnclick adOnclick = new AdOnclick();
                adOnclick.adonClick(mContext, adBaseInfo, 0);
            }
        }

        /*刷新*/
        if (id == ibRefresh.getId()) {
            UmengStatisticalManager.onEvent(mContext, "10033");
            if (LoginManager.getInstance().isLogin()) {
                // A manual refresh also resets the 30 s countdown, because freshOrders
                // reschedules.
                freshOrders();
            } else {
                LoginActivity.toLoginActivity(mContext);
            }
        }
        /*新用户福利*/
        if (id == mRlaNewUserWelfare.getId()) {
        }

        /*购买云手机*/
        if (id == buyCloudPhone.getId()) {
            UmengStatisticalManager.onEvent(mContext, "10028");
            if (LoginManager.getInstance().isLogin()) {
                // Nothing opens when the preset has no pay page.
                String payPage = PresetManger.getInstance().getPayPage();
                if (!TextUtils.isEmpty(payPage))
                    WXPayEntryActivity.toWXPayEntryActivity(mContext, payPage, "", 0);
            } else {
                LoginActivity.toLoginActivity(mContext);
            }
        }
        /*联系客服*/
        if (id == mCustomerService.getId()) {
            UmengStatisticalManager.onEvent(mContext, "10067");
            // Opens the customer-service page with the EQUIPMENT entry; this button has no login
            // check.
            ContactCustomerServiceActivity.toContactCustomerServiceActivity(mContext, ContactCustomerServiceActivity.EQUIPMENT);

        }
    }

    /**
     * Reads ads and welfare again from the managers; the user info passed in is not read here.
     */
    private void refreshView(UserInfo userInfo) {
        setDevicePageTopAdInfo();
        mNewWelFare = LoginManager.getInstance().getNewWelfare();
        initRightBottomAd();
    }

    /**
     * 初始化右下角广告
     */
    public void initRightBottomAd() {
        // The right-bottom ad is hidden when the list is empty or the advert switch is off;
        // otherwise getRightBottomAd decides what shows.
        if (Utils.isCollectionEmpty(ADManager.getInstance().getIndextRightAd()) || !MySharepreferenceUtil.getSharePreBoolean(mContext, "share_name_file", "SHARE_FILE_NAME_FOR_ADVERT", false)) {
            mRlaRightBottomImg.setVisibility(GONE);
        } else {
            getRightBottomAd();
        }
    }


    public void getRightBottomAd() {
        CLog.d(YSJIndexView.class.getSimpleName(), "getRightBottomAd: 开始显示右下角广告");
        // The container is shown before the checks below, so it stays visible even when no image
        // is loaded.
        mRlaRightBottomImg.setVisibility(VISIBLE);
        List<AdBaseInfo> mAdBaseInfo = ADManager.getInstance().getIndextRightAd();
        int adSize = mAdBaseInfo != null ? mAdBaseInfo.size() : 0;
        CLog.d(YSJIndexView.class.getSimpleName(), "getRightBottomAd: 广告列表大小=" + adSize);

        if (adSize > 0) {
            // Uses the last entry; for example, with three ads the one at index 2 is shown.
            mRightBottomAdBaseInfo = mAdBaseInfo.get(adSize - 1);
            CLog.d(YSJIndexView.class.getSimpleName(), "getRightBottomAd: 广告信息 - Img=" + (mRightBottomAdBaseInfo != null ? mRightBottomAdBaseInfo.Img : null)
                    + ", Title=" + (mRightBottomAdBaseInfo != null ? mRightBottomAdBaseInfo.Title : null)
                    + ", ID=" + (mRightBottomAdBaseInfo != null ? mRightBottomAdBaseInfo.ID : null));

            // The image and close button become visible only when the entry has an image URL.
            if (mRightBottomAdBaseInfo != null && !TextUtils.isEmpty(mRightBottomAdBaseInfo.Img)) {
                mImgAd.setVisibility(VISIBLE);
                mImgAdClose.setVisibility(VISIBLE);
                CLog.d(YSJIndexView.class.getSimpleName(), "getRightBottomAd: 开始加载广告图片: " + mRightBottomAdBaseInfo.Img);
                GlideManager.glide(mContext, mImgAd, mRightBottomAdBaseInfo.Img);
            } else {
                CLog.d(YSJIndexView.class.getSimpleName(), "getRightBottomAd: 广告图片为空，不显示广告图");
            }
        } else {
            CLog.d(YSJIndexView.class.getSimpleName(), "getRightBottomAd: 广告列表为空或 null");
        }
    }

    /**
     * Dismisses the welfare dialog, drops the claimed welfare, re-enables the ad image and checks
     * the right-bottom ad again with the same rule as initRightBottomAd.
     */
    public void getNewWelFareSuccess() {
        NewWelFareDialog.dissmissDialog();
        mNewWelFare = null;
        mImgAd.setEnabled(true);
        CLog.d(YSJIndexView.class.getSimpleName(), "NewWelFareDialog:getWelfareSuccess设置mImgAd为可以编辑");

        if (Utils.isCollectionEmpty(ADManager.getInstance().getIndextRightAd()) || !MySharepreferenceUtil.getSharePreBoolean(mContext, "share_name_file", "SHARE_FILE_NAME_FOR_ADVERT", false)) {
            mRlaRightBottomImg.setVisibility(GONE);
        } else {
            getRightBottomAd();
        }
    }

    /**
     * Returns false with a toast when offline. Otherwise it shows a loading dialog and starts the
     * request, whose result comes back through the presenter's callbacks.
     */
    private boolean getNewWelFare() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLong(mContext.getString(R.string.no_net));
            return false;
        }
        CommSmallLoadingDialog.showDialog(mContext, mContext.getString(R.string.request_ing));
        mYSJIndextViewPresenter.loadGetNewUserWelfare();
        return true;
    }

    /**
     * Shared by the grid, the add-device menu, the sync banner and the maintain-order event, so
     * all mode switches are saved and applied in one place.
     */
    private final IAddDeviceDialog iAddDeviceDialog = new IAddDeviceDialog() {
        @Override
        public void showCardOrListViewCallBack(int type) {
            if (LoginManager.getInstance().isLogin()) {
                mShowType = type;
                SPUtils.getInstance().put("main_show_type", mShowType);
                showViewType();
            } else {
                LoginActivity.toLoginActivity(mContext);
            }
        }

        @Override
        public void onClickedBatchManager() {
            // Users with a PlczService value above 0 go straight to batch management; others have
            // the service status checked, which can lead to showBatchDialog.
            UserInfo userInfo = LoginManager.getInstance().getInfo();
            if (userInfo.PlczService > 0) {
                BatchActivity.start(mContext);
            } else {
                checkBatchServiceStatus(userInfo);
            }
        }
    };

    public void checkBatchServiceStatus(UserInfo userInfo) {
        // The loading dialog stays up while the presenter requests the extension service status.
        CommSmallLoadingDialog.showDialog(mContext, mContext.getString(R.string.check_service_status));
        mYSJIndextViewPresenter.requestExtendService(userInfo);
    }

    @Override
    public void showBatchDialog(final ExtendInfo extendInfo) {
        // Without a purchase URL no dialog is shown.
        if (TextUtils.isEmpty(extendInfo.BuyExServiceUrl)) {
            return;
        }

        BatchBuyDialog.getInstance(mContext,new CommonBottomDialog.OnClickListener() {
            @Override
            public void onClickPositive(CommonBottomDialog dialog, View view) {
                PresetRespone preset = PresetManger.getInstance().getPreset();
                // The purchase page URL is built from the preset's PLCZBuyUrl, with 0L passed as
                // the first argument.
                String url = PresetManger.getInstance().getExtendUrl(0L, preset.SingleConfig.PLCZBuyUrl);
                com.zalrezo.ddyun.wxapi.WXPayEntryActivity.toWXPayEntryActivity(getContext(), url, "", 0);
                dialog.dismiss();
            }

            @Override
            public void onClickNegative(CommonBottomDialog dialog, View view) {
                dialog.dismiss();
            }
        }).checkAndShow();

    }

    @Override
    public void showMoreMenu(final ExtendInfo extendInfo) {
        // The add-device menu opens only for logged-in users and receives the current mode.
        if (LoginManager.getInstance().isLogin()) {
            AddDeviceDialog.showDialog(getContext(), mShowType , extendInfo, iAddDeviceDialog);
        }
    }
    //每天首次进入时显示顶部提示，3 秒后隐藏
    private void showToolTipToast(){
        //首先判断应用今天首次进入
        String nowDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        // The date is compared as a day string; today's date is saved before the tip shows, so
        // later builds of this view on the same day skip it.
        String tipDate = SPUtils.getInstance().getString("tool_tip_date");
        if(!TextUtils.equals(nowDate,tipDate)){
            //当天首次进入，弹出提示窗
            SPUtils.getInstance().put("tool_tip_date",nowDate);
            mToolTips.setVisibility(VISIBLE);
            // Runs for 3000 ms with 1000 ms ticks that do nothing, so the tip hides about three
            // seconds after it appears.
            CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    mToolTips.setVisibility(GONE);
                }
            };
            countDownTimer.start();
        }
    }
}
