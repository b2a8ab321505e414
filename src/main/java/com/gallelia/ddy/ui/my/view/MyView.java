/*
 * Builds the "my" profile tab as a RelativeLayout that inflates its own layout, fills the header
 * from the current login state, and routes every tap through one click dispatcher to settings,
 * login, device-lock, message, coupon and web-page screens. Each constructor runs the same init
 * sequence; initView finds the children and sets their visibility from PresetManger switches,
 * manifest meta-data and login state, then initListener wires them to onClick. While attached to a
 * window the view is registered on the default EventBus, and main-thread subscribers update the
 * avatar, name, UID, badges and counts on login, user-info, logout and count events. Most entries
 * send logged-out users to LoginActivity instead.
 */
package com.gallelia.ddy.ui.my.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddy.base.util.MetaDataUtils;
import com.zalrezo.ddy.base.util.TimeUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.MySharepreferenceUtil;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddy.jzwh.pptdj.inf.mq.IMqCallBack;
import com.zalrezo.ddy.lib_mq.MqModel;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.AdBaseInfo;
import com.gallelia.ddy.manager.ADManager;
import com.gallelia.ddy.manager.DeviceLockManager;
import com.gallelia.ddy.manager.StatisticsManager;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.tools.utils.UpDateVersionUtil;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.dialog.view.DeviceLock9Dialog;
import com.gallelia.ddy.ui.extend.bean.TodayTipInfo;
import com.gallelia.ddy.ui.face.activity.FaceSettingActivity;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.bean.respone.UserRight;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.message.activity.MessageIndexActivity;
import com.gallelia.ddy.ui.my.activity.ContactCustomerServiceActivity;
import com.gallelia.ddy.ui.my.activity.DeviceLockManagerActivity;
import com.gallelia.ddy.ui.my.activity.PatchActivity;
import com.gallelia.ddy.ui.my.activity.PersonalCenterActivity;
import com.gallelia.ddy.ui.my.activity.ReportAppActivity;
import com.gallelia.ddy.ui.my.activity.SettingActivity;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.my.inf.IDeviceLock9View;
import com.gallelia.ddy.ui.my.inf.IDeviceLockEnableLockLoad;
import com.gallelia.ddy.ui.redeem.activity.BatchRedeemTypeActivity;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener itself, so one object serves as the listener for every clickable
 * child, and onClick tells them apart by view id.
 */
public class MyView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private List<UserRight> mList = new ArrayList<>();
    private ImageView mImgSetting;
    private ImageView mRImgHead;
    private RelativeLayout mLlaHead;
    private TextView mTxtUserName;
    private RelativeLayout mRlaSYBZ;
    private RelativeLayout mRlaKF;
    private RelativeLayout mRlaSBS;
    /**
     * OEM variants of several entries share a switch case with their plain counterpart, so both
     * ids lead to the same screen.
     */
    private View mRlaSBS_oem;
    private View mRlaWDTC;
    private RelativeLayout mRlaGMYSJ;
    private View mRlaGMYSJ_oem;
    private ImageView mImgkfUnreadMsg;
    private ImageView mImgVoucherCardNum;
    private View mImgMsg;
    private TextView mTxtUid;
    /**
     * Avatar URL handed to PersonalCenterActivity. It is set from LoginManager in initView, from
     * refreshView and from AmendHeadFinshEvent, and reset to "" on logout. It stays null when a
     * logged-in user never had an avatar.
     */
    private String mHeadPath;
    private RelativeLayout mRlaBD;
    private View mRlaBD_oem;

    private RelativeLayout mCollectCouponsRl;
    private View mCollectCouponsRl_oem;
    private RelativeLayout mReport;

    private MyViewAdPageBannerView mPageBannerView;
    private AdBaseInfo adBaseInfo;
    private TextView tvCouponNum;
    private TextView tvExchangeNum;
    // 领券
    private View vCoupon;
    private View vExchange;

    private View mFace;

    private View personCenterContent;
    private View personCenterContentOEM;

    /**
     * Gift-package block; it holds the coupon and exchange entries. initFunctionSwitch hides it
     * when the gift package switch is off.
     */
    private View my_center_coupon;

    private TextView tvDeviceCount;
    private TextView tvMsgCount;
    private View mNewCount;
    private View mNewFunction;

    private View mToBuy;

    /**
     * The init order matters. initView must run before initListener, because initListener calls
     * setOnClickListener on fields that only initView assigns; reversing them would throw a
     * NullPointerException during construction.
     */
    public MyView(Context context) {
        super(context);
        mContext = context;
        initBeforeData();
        initView();
        initData();
        initListener();
    }

    /**
     * Same init sequence as the one-argument constructor; this one is used when the view is
     * inflated from XML with attributes.
     */
    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initBeforeData();
        initView();
        initData();
        initListener();
    }

    /**
     * Same init sequence again, with a default style attribute passed on to RelativeLayout.
     */
    public MyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initBeforeData();
        initView();
        initData();
        initListener();
    }

    /**
     * Inflates into this view with this as the root, so the layout's children become children of
     * MyView and findViewById below searches them. Every id looked up here must exist in view_my,
     * or a later setOnClickListener or setVisibility throws.
     */
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_my, this);
        mImgSetting = (ImageView) findViewById(R.id.view_my_img_setting);
        personCenterContent = (View) findViewById(R.id.personCenterContent);
        personCenterContentOEM = (View) findViewById(R.id.personCenterContentOEM);
        // 我的优惠券
        my_center_coupon = (View) findViewById(R.id.my_center_coupon);
        mLlaHead = (RelativeLayout) findViewById(R.id.view_my_lla_head);
        mRImgHead = (ImageView) findViewById(R.id.view_my_img_head);
        mRlaSYBZ = (RelativeLayout) findViewById(R.id.view_my_rla_sybz);
        mRlaKF = (RelativeLayout) findViewById(R.id.view_my_rla_kf);
        mRlaSBS = (RelativeLayout) findViewById(R.id.view_my_rla_sbs);
        mRlaSBS_oem = (View) findViewById(R.id.view_my_rla_sbs_oem);
        mRlaBD = (RelativeLayout) findViewById(R.id.view_my_rla_bd);
        mRlaBD_oem = (View) findViewById(R.id.view_my_rla_bd_oem);
        mImgkfUnreadMsg = (ImageView) findViewById(R.id.view_my_img_kf_unread_msg);
        mCollectCouponsRl = (RelativeLayout) findViewById(R.id.view_my_rla_ljzx);
        mCollectCouponsRl_oem = (View) findViewById(R.id.view_my_rla_ljzx_oem);
        mReport = (RelativeLayout) findViewById(R.id.view_my_rla_report);
        vCoupon = (View) findViewById(R.id.layout_coupon);
        vExchange = (View) findViewById(R.id.layout_exchange);
        tvCouponNum = (TextView) findViewById(R.id.coupon_num);
        tvExchangeNum = (TextView) findViewById(R.id.exchange_num);
        mFace = (View) findViewById(R.id.view_my_rla_rlsb);
        // codeInviteBtn is declared further down the class; field position has no effect in Java,
        // and the field is assigned here before initListener reads it.
        codeInviteBtn = (View) findViewById(R.id.codeInviteBtn);
        mNewCount = findViewById(R.id.view_new_count);
        tvDeviceCount = (TextView) findViewById(R.id.text_device_count);
        tvMsgCount = (TextView) findViewById(R.id.text_msg_count);
        mNewFunction = (View) findViewById(R.id.view_my_new_function);
        mToBuy = (View) findViewById(R.id.view_my_rla_buy);
        // The what's-new entry needs both the preset switch and a non-empty URL. A URL-less entry
        // would open nothing on click, because onClick skips empty URLs.
        if (PresetManger.getInstance().isShowWhatsNew() && !TextUtils.isEmpty(PresetManger.getInstance().getNewBtnUrl())) {
            mNewFunction.setVisibility(VISIBLE);
        } else {
            mNewFunction.setVisibility(GONE);
        }
        // Sets the coupon-center entry from manifest meta-data first. initFunctionSwitch at the
        // end of initView can only hide views further, so the entry stays visible only if both the
        // meta-data and the preset allow it.
        initSettingViewShow();
        // Picks the setting icon variant with a marker when UpDateVersionUtil reports a new
        // version; the check runs only once, at construction.
        mImgSetting.setImageDrawable(UpDateVersionUtil.isNewVersion() ? mContext.getResources().getDrawable(R.drawable.ic_head_set_have) : mContext.getResources().getDrawable(R.drawable.ic_head_set));
        String headImg = LoginManager.getInstance().getHeadImg();
        // The avatar is loaded only when logged in with a non-empty URL; otherwise the image keeps
        // whatever the layout declares.
        if (LoginManager.getInstance().isLogin() && !TextUtils.isEmpty(headImg)) {
            mHeadPath = headImg;
            GlideManager.glideRound(mContext, mRImgHead, headImg, R.drawable.ic_person, ConvertUtils.dp2px(60f));
        }
        mTxtUserName = (TextView) findViewById(R.id.view_my_txt_user_name);
        mTxtUid = (TextView) findViewById(R.id.view_my_txt_uid);
        // When logged in but LoginManager has no UserInfo, both texts keep their layout defaults.
        // RealUCID is turned into text by string concatenation.
        if (LoginManager.getInstance().isLogin()) {
            UserInfo info = LoginManager.getInstance().getInfo();
            if (info != null) {
                mTxtUserName.setText(info.getNickName());
                mTxtUid.setText(info.RealUCID + "");
            }
        } else {
            mTxtUserName.setText(mContext.getString(R.string.onclick_login));
            mTxtUid.setText("");
        }
        // Hidden before adShow runs. adShow never sets VISIBLE, only GONE, so after construction
        // the banner stays hidden whatever it decides.
        mPageBannerView = (MyViewAdPageBannerView) findViewById(R.id.view_my_ad_page_banner_view);
        mPageBannerView.setVisibility(GONE);
        adShow();
        // These lookups come after adShow, which does not touch them, but they must stay before
        // initListener, which registers clicks on them.
        mRlaWDTC = (View) findViewById(R.id.view_my_rla_mdtc);
        mRlaGMYSJ = (RelativeLayout) findViewById(R.id.view_my_rla_gmysj);
        mRlaGMYSJ_oem = (View) findViewById(R.id.view_my_rla_gmysj_oem);
        mImgVoucherCardNum = (ImageView) findViewById(R.id.view_my_img_voucher_card_num);
        mImgMsg = (View) findViewById(R.id.view_my_img_msg);
        if (LoginManager.getInstance().isLogin()) {
            // Asks the message model for the unread count of the current UCID; the callback shows
            // the customer-service badge for a count above zero and hides it for zero or less.
            // When logged out the badge keeps its layout state.
            MqModel.getInstance(mContext).getUnReadMsg(LoginManager.getInstance().getUCID(), new IMqCallBack() {
                @Override
                public void UnReadMsg(int unReadMsg) {
                    if (unReadMsg > 0) {
                        mImgkfUnreadMsg.setVisibility(VISIBLE);
                    } else {
                        mImgkfUnreadMsg.setVisibility(GONE);
                    }
                }
            });
            // Seeds the coupon and exchange counts from values cached in LoginManager; later
            // MyShowCouponNum or refreshView calls overwrite them.
            setCouponNum(LoginManager.getInstance().getCouponCardNum(), LoginManager.getInstance().getExchangeCouponCardNum());
        }
        initFunctionSwitch();
    }

    /**
     * Reads MY_SETTING_COUPON_SHOW from the app meta-data. Boolean.parseBoolean yields true only
     * for "true" in any letter case, so "TRUE" makes the entry visible while "1", "yes" or a
     * missing value hide it.
     */
    private void initSettingViewShow() {
        // 我的界面领券中心设置隐藏显示
        String mySettingCouponShow = MetaDataUtils.getMetaDataInApp("MY_SETTING_COUPON_SHOW");
        boolean isVisibity = false;
        if (!TextUtils.isEmpty(mySettingCouponShow)) {
            try {
                isVisibity = Boolean.parseBoolean(mySettingCouponShow);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int visibility = isVisibity ? View.VISIBLE : View.GONE;
        mCollectCouponsRl.setVisibility(visibility);
    }

    /**
     * Each preset switch that is off hides its entry. None of these branches sets VISIBLE, so an
     * entry hidden earlier in initView stays hidden.
     */
    private void initFunctionSwitch() {
        if (!PresetManger.getInstance().isShowGiftPackage()) {
            my_center_coupon.setVisibility(GONE);
        }
        if (!PresetManger.getInstance().isShowCouponCenter()) {
            mCollectCouponsRl.setVisibility(GONE);
        }
        if (!PresetManger.getInstance().isShowFeedBack()) {
            mRlaSYBZ.setVisibility(GONE);
        }
        if (!PresetManger.getInstance().isShowFaceVerify()) {
            mFace.setVisibility(GONE);
        }
        if (!PresetManger.getInstance().isShowWhatsNew()) {
            mNewFunction.setVisibility(GONE);
        }
        // The report entry is always INVISIBLE. Unlike GONE, this keeps its space in the layout.
        mReport.setVisibility(INVISIBLE);
    }

    private void initBeforeData() {
    }

    private View codeInviteBtn;

    private void initData() {
    }

    /**
     * Every field listed here must be non-null. A missing id in the layout makes construction fail
     * at the first null entry.
     */
    private void initListener() {
        mImgSetting.setOnClickListener(this);
        mLlaHead.setOnClickListener(this);
        mTxtUserName.setOnClickListener(this);
        mRlaWDTC.setOnClickListener(this);
        mRlaGMYSJ.setOnClickListener(this);
        mRlaGMYSJ_oem.setOnClickListener(this);
        mRlaSYBZ.setOnClickListener(this);
        mRlaKF.setOnClickListener(this);
        mRlaSBS.setOnClickListener(this);
        mRlaSBS_oem.setOnClickListener(this);
        mRlaBD.setOnClickListener(this);
        mRlaBD_oem.setOnClickListener(this);
        mImgMsg.setOnClickListener(this);
        mCollectCouponsRl.setOnClickListener(this);
        mCollectCouponsRl_oem.setOnClickListener(this);
        mReport.setOnClickListener(this);
        vCoupon.setOnClickListener(this);
        vExchange.setOnClickListener(this);
        mFace.setOnClickListener(this);
        codeInviteBtn.setOnClickListener(this);
        mNewFunction.setOnClickListener(this);
        mToBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A single dispatcher keyed on the clicked view's id. Most cases follow the same shape:
        // optional preset guard, analytics event, login check, then open a screen or a web page
        // through WXPayEntryActivity, skipping the page when its URL is empty.
        switch (v.getId()) {
            // Device-lock entry. It shows a loading dialog and asks DeviceLockManager whether a
            // lock is enabled. If one is, the pattern dialog must succeed before
            // DeviceLockManagerActivity opens and the dialog is dismissed; if not, the activity
            // opens directly. A failed lookup or failed unlock opens nothing.
            case R.id.view_my_rla_sbs:
            case R.id.view_my_rla_sbs_oem:
                if (LoginManager.getInstance().isLogin()) {
                    UmengStatisticalManager.onEvent(mContext, "30006");
                    CommSmallLoadingDialog.showDialog(mContext, getResources().getString(R.string.request_ing));
                    DeviceLockManager.getInstance(mContext).deviceLockEnableLockLoad(new IDeviceLockEnableLockLoad() {
                        @Override
                        public void success(boolean bLock) {
                            if (bLock) { //说明需要解锁
                                DeviceLock9Dialog.showDialog(mContext, new IDeviceLock9View() {
                                    @Override
                                    public void LockSuccess(String CostNum) {
                                        CLog.d(SettingActivity.class.getSimpleName(), "解锁成功！");
                                        DeviceLockManagerActivity.toDeviceLockActivity(mContext);
                                        DeviceLock9Dialog.dissmissDialog();
                                    }

                                    @Override
                                    public void LockFail(String message) {
                                        CLog.d(SettingActivity.class.getSimpleName(), "解锁失败！");
                                    }

                                });
                            } else { //直接进入设备锁
                                DeviceLockManagerActivity.toDeviceLockActivity(mContext);
                            }
                        }

                        @Override
                        public void failed() {

                        }


                    }, 0l);
                } else {
                    LoginActivity.toLoginActivity(mContext);
                }
                break;

            // The analytics event is sent before the login check, so taps by logged-out users are
            // counted too.
            case R.id.view_my_rla_report:
                UmengStatisticalManager.onEvent(mContext, "20025");
                if (LoginManager.getInstance().isLogin()) {
                    ReportAppActivity.toReportAppActivity(mContext);
                } else {
                    LoginActivity.toLoginActivity(mContext);
                }
                break;

            // Settings opens without any login check.
            case R.id.view_my_img_setting:
                UmengStatisticalManager.onEvent(mContext, "30005");
                SettingActivity.toSettingActivity(mContext);
                break;

            case R.id.view_my_img_msg:

                if (LoginManager.getInstance().isLogin()) {
                    UmengStatisticalManager.onEvent(mContext, "30036");
                    MessageIndexActivity.toActivity(mContext);
                } else {
                    LoginActivity.toLoginActivity(mContext);
                }
                break;
            // Passes the stored avatar URL and the name as currently displayed, so a name changed
            // through AmendNick is what PersonalCenterActivity receives.
            case R.id.view_my_lla_head:
                UmengStatisticalManager.onEvent(mContext, "20010");
                if (LoginManager.getInstance().isLogin()) {
                    PersonalCenterActivity.toPersonalCenterActivity(mContext, this.mHeadPath, mTxtUserName.getText().toString());
                } else {
                    LoginActivity.toLoginActivity(mContext);
                }
                break;

            // Logged-in taps on the name do nothing in this case.
            case R.id.view_my_txt_user_name:
                if (!LoginManager.getInstance().isLogin()) {
                    LoginActivity.toLoginActivity(mContext);
                }
                break;
            // Opens the packages web page titled "我的设备"; an empty URL from PresetManger means
            // nothing opens.
            case R.id.view_my_rla_mdtc:
                UmengStatisticalManager.onEvent(mContext, "30001");
                if (LoginManager.getInstance().isLogin()) {
                    String myPackagesPage = PresetManger.getInstance().getMyPackagesPage();
                    if (!TextUtils.isEmpty(myPackagesPage)) {
                        WXPayEntryActivity.toWXPayEntryActivity(mContext, myPackagesPage, "我的设备", 0);
                    }
                } else {
                    LoginActivity.toLoginActivity(mContext);
                }
                break;
            // Both ids share the renewal flow, but only the plain id logs event 30002. The page
            // URL is fetched twice; the first result is the one opened.
            case R.id.view_my_rla_gmysj:
            case R.id.view_my_rla_gmysj_oem:
                if (v.getId() == R.id.view_my_rla_gmysj) {
                    UmengStatisticalManager.onEvent(mContext, "30002");
                }
                if (LoginManager.getInstance().isLogin()) {
                    String monthCardRenewPage = PresetManger.getInstance().getMonthCardRenewPage(0L);
                    if (!TextUtils.isEmpty(PresetManger.getInstance().getMonthCardRenewPage(0L))) {
                        WXPayEntryActivity.toWXPayEntryActivity(mContext, monthCardRenewPage, "续费升级", 0);
                    }
                } else {
                    LoginActivity.toLoginActivity(mContext);
                }
                break;
            // The preset switch is checked again on click because it is read live from
            // PresetManger; returning here has the same effect as break.
            case R.id.view_my_rla_sybz:
                if (!PresetManger.getInstance().isShowFeedBack()) {
                    return;
                }
                UmengStatisticalManager.onEvent(mContext, "20011");
                String helpPage = PresetManger.getInstance().getHelpPage();
                if (!TextUtils.isEmpty(helpPage)) {
                    WXPayEntryActivity.toWXPayEntryActivity(mContext, helpPage, mContext.getString(R.string.app_user_help), 0);
                }
                break;
            // Customer service opens without a login check and tags its origin with MY_VIEW.
            case R.id.view_my_rla_kf:
                UmengStatisticalManager.onEvent(mContext, "30010");
                //客服页面
                ContactCustomerServiceActivity.toContactCustomerServiceActivity(mContext, ContactCustomerServiceActivity.MY_VIEW);
                break;
            case R.id.view_my_rla_bd:
            case R.id.view_my_rla_bd_oem:
                UmengStatisticalManager.onEvent(mContext, "20027");
                if (LoginManager.getInstance().isLogin()) {
                    PatchActivity.toPatchActivity(mContext);
                } else {
                    LoginActivity.toLoginActivity(mContext);
                }
                break;
            // Both coupon-center ids are blocked when the preset switch is off, even if the
            // meta-data made the entry visible.
            case R.id.view_my_rla_ljzx:
            case R.id.view_my_rla_ljzx_oem:
                if (!PresetManger.getInstance().isShowCouponCenter()) {
                    return;
                }
                UmengStatisticalManager.onEvent(mContext, "30016");
                if (LoginManager.getInstance().isLogin()) {
                    String collectCoupons = PresetManger.getInstance().getCollectCoupons();
                    if (!TextUtils.isEmpty(collectCoupons)) {
                        WXPayEntryActivity.toWXPayEntryActivity(mContext, collectCoupons, "", 0);
                    }
                } else {
                    LoginActivity.toLoginActivity(mContext);
                }
                break;
            case R.id.view_my_rla_rlsb:
                if (!PresetManger.getInstance().isShowFaceVerify()) {
                    return;
                }
                UmengStatisticalManager.onEvent(mContext, "30023");
                if (LoginManager.getInstance().isLogin()) {
                    FaceSettingActivity.toActivity(mContext);
                } else {
                    LoginActivity.toLoginActivity(mContext);

                }
                break;
            // The coupon and exchange entries share the gift-package switch that also hides their
            // container.
            case R.id.layout_coupon:
                if (!PresetManger.getInstance().isShowGiftPackage()) {
                    return;
                }
                if (LoginManager.getInstance().isLogin()) {
                    String couponRedeemCode = PresetManger.getInstance().getCouponRedeemCode();
                    if (!TextUtils.isEmpty(couponRedeemCode)) {
                        WXPayEntryActivity.toWXPayEntryActivity(mContext, couponRedeemCode, "", 0);
                    }
                } else {
                    LoginActivity.toLoginActivity(mContext);
                }
                break;
            case R.id.layout_exchange:
                if (!PresetManger.getInstance().isShowGiftPackage()) {
                    return;
                }
                if (LoginManager.getInstance().isLogin()) {
                    String voucherCardPage = PresetManger.getInstance().getVoucherCardPage();
                    if (!TextUtils.isEmpty(voucherCardPage)) {
                        WXPayEntryActivity.toWXPayEntryActivity(mContext, voucherCardPage, "", 0);
                    }
                } else {
                    LoginActivity.toLoginActivity(mContext);
                }
                break;
            // Re-checks the what's-new switch. initView also required a non-empty URL for
            // visibility, and the URL is checked again here before opening.
            case R.id.view_my_new_function:
                if (!PresetManger.getInstance().isShowWhatsNew()) {
                    return;
                }
                UmengStatisticalManager.onEvent(mContext, "30044");
                String newBtnUrl = PresetManger.getInstance().getNewBtnUrl();
                if (!TextUtils.isEmpty(newBtnUrl)) {
                    WXPayEntryActivity.toWXPayEntryActivity(mContext, newBtnUrl, "功能上新", 0);
                }
                break;
            // The buy entry sends no analytics event.
            case R.id.view_my_rla_buy:
                if (LoginManager.getInstance().isLogin()) {
                    String payPage = PresetManger.getInstance().getPayPage();
                    if (!TextUtils.isEmpty(payPage)) {
                        WXPayEntryActivity.toWXPayEntryActivity(mContext, payPage, "", 0);
                    }
                } else {
                    LoginActivity.toLoginActivity(mContext);
                }
                break;
            // Both analytics calls fire before the login check; the early return keeps logged-out
            // users out of BatchRedeemTypeActivity.
            case R.id.codeInviteBtn:
                UmengStatisticalManager.onEvent(mContext, "redeem_code_entry");
                StatisticsManager.getInstance().BuriedPoint("redeem_code_entry");
                if (!LoginManager.getInstance().isLogin()) {
                    LoginActivity.toLoginActivity(mContext);
                    return;
                }
                BatchRedeemTypeActivity.start(mContext);
                break;
            default:
                break;
        }
    }

    /**
     * Login and user-info events both route into refreshView, which ignores a null userInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.LoginSuccessEvent event) {
        CLog.d(MyView.class.getSimpleName(), "登陆成功");
        refreshView(event.userInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.TeenModelClose close) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.GetUserInfoSuccessEvent event) {
        CLog.d(MyView.class.getSimpleName(), "获取用户信息成功");
        refreshView(event.userInfo);
    }

    /**
     * Resets the header to the logged-out look. Loading an empty URL leaves the avatar without a
     * loaded image, the UID is hidden (refreshView makes it visible again), and the counts are
     * zeroed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.LogoutEvent event) {
        LoginManager.getInstance().isLogin();
        //数据清空
        GlideManager.glideRound(mContext, mRImgHead, "", R.drawable.ic_person, ConvertUtils.dp2px(60f));
        mTxtUserName.setText(mContext.getString(R.string.onclick_login));
        mTxtUid.setVisibility(GONE);
        mPageBannerView.setVisibility(GONE);
        mHeadPath = "";
        setCouponNum(0, 0);
        setMsgNum(0, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.AmendNick nick) {
        mTxtUserName.setText(nick.nickName);
    }

    /**
     * Assumes LoginManager holds user info when this event arrives; a null value would throw here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.PhoneBingSuccessEvent event) {
        mTxtUserName.setText(LoginManager.getInstance().getInfo().getNickName());
    }

    /**
     * An empty path is ignored, so the current avatar and mHeadPath stay as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.AmendHeadFinshEvent event) {
        if (TextUtils.isEmpty(event.picPath)) {
            return;
        }
        mHeadPath = event.picPath;
        GlideManager.glideRound(mContext, mRImgHead, mHeadPath, R.drawable.ic_person, ConvertUtils.dp2px(60f));
    }

    /**
     * Shows or hides the voucher marker, then removes the event from EventBus's sticky store so it
     * is not handed out again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.MyCouponNew mcn) {
        mImgVoucherCardNum.setVisibility(mcn.bNew ? VISIBLE : GONE);
        EventBus.getDefault().removeStickyEvent(mcn);
    }

    /**
     * Counts are dropped when the payload is null or the user is logged out, so a late event
     * cannot bring back counts that logout zeroed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.MyShowCouponNum num) {
        if (num.responeInfo == null) {
            return;
        }
        if (!LoginManager.getInstance().isLogin()) {
            return;
        }
        setCouponNum(num.responeInfo.CouponCountCardNum, num.responeInfo.ExchangeCouponCardNum);
    }

    /**
     * Same guards as the coupon count event; DeviceNum and NoReadNum go to setMsgNum, which caps
     * them for display.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.UpdateMsgNum num) {
        if (num.responeInfo == null) {
            return;
        }
        if (!LoginManager.getInstance().isLogin()) {
            return;
        }
        setMsgNum(num.responeInfo.DeviceNum, num.responeInfo.NoReadNum);
    }

    /**
     * Writes the raw numbers with no cap, unlike setMsgNum; 1234 displays as "1234".
     */
    private void setCouponNum(int couponNum, int exchangeNum) {
        tvCouponNum.setText("" + couponNum);
        tvExchangeNum.setText("" + exchangeNum);
    }

    /**
     * Caps the displayed text: a device count of 12000 shows "9999+" while 9999 shows "9999"; a
     * message count of 100 shows "99+" while 99 shows "99".
     */
    private void setMsgNum(int deviceCount, int msgCount) {
        tvDeviceCount.setText(deviceCount > 9999 ? "9999+" : deviceCount + "");
        tvMsgCount.setText(msgCount > 99 ? "99+" : msgCount + "");
    }

    /**
     * Registration is paired with the unregister in onDetachedFromWindow. Registering the same
     * object twice would throw, so the two must stay balanced. Events posted while detached are
     * not delivered, which is why initView reads LoginManager directly.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters on detach so the bus no longer holds this view and does not deliver events to a
     * view that is off screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns early when logged out or when ADManager has no entries for this view. If the stored
     * advert flag is true, it hides the banner; with the flag false it leaves visibility
     * unchanged. It is called from initView and refreshView.
     */
    private void adShow() {
        if (!LoginManager.getInstance().isLogin()) {
            return;
        }
        if (Utils.isCollectionEmpty(ADManager.getInstance().getMyvieweAd())) {
            return;
        }
        boolean advertState = MySharepreferenceUtil.getSharePreBoolean(mContext, "share_name_file", "SHARE_FILE_NAME_FOR_ADVERT", false);
        if (advertState && ADManager.getInstance().getMyvieweAd().size() > 0) {
            mPageBannerView.setVisibility(GONE);
            return;
        }
    }

    /**
     * Applies a fresh UserInfo. A null info changes nothing, and an empty Avatar keeps the current
     * image. The voucher marker follows VoucherCardNum > 0, so 0 hides it and 3 shows it. The
     * unread query is repeated, the name and UID are shown again after a logout hid the UID, the
     * counts are replaced and adShow runs again.
     */
    private void refreshView(UserInfo info) {
        CLog.d(MyView.class.getSimpleName(), "登陆成功:刷新界面---userinfo:" + info);
        if (info == null) {
            return;
        }

        if (!TextUtils.isEmpty(info.Avatar)) {
            CLog.d(MyView.class.getSimpleName(), "登陆成功:头像刷新成功---userinfo:" + info.toString());
            mHeadPath = info.Avatar;
            GlideManager.glideRound(mContext, mRImgHead, mHeadPath, R.drawable.ic_person, ConvertUtils.dp2px(60f));
        }


        if (info.VoucherCardNum > 0) {
            mImgVoucherCardNum.setVisibility(VISIBLE);
        } else {
            mImgVoucherCardNum.setVisibility(GONE);
        }

        MqModel.getInstance(mContext).getUnReadMsg(LoginManager.getInstance().getUCID(), new IMqCallBack() {
            @Override
            public void UnReadMsg(int unReadMsg) {
                if (unReadMsg > 0) {
                    mImgkfUnreadMsg.setVisibility(VISIBLE);
                } else {
                    mImgkfUnreadMsg.setVisibility(GONE);
                }
            }
        });

        mTxtUserName.setText(info.getNickName());
        mTxtUid.setText(info.RealUCID + "");
        mTxtUserName.setVisibility(VISIBLE);
        mTxtUid.setVisibility(VISIBLE);
        setCouponNum(info.CouponCardNum, info.ExchangeCouponCardNum);
        adShow();
    }

    /**
     * Reads the TodayTipInfo stored under today_vip_tip. It returns true only when the stored date
     * string equals today formatted as yyyy/MM/dd; a missing record or any other day gives false.
     */
    private boolean getTodayTip() {
        TodayTipInfo todayTipInfo = (TodayTipInfo) SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(), "share_name_file", "today_vip_tip");
        if (null == todayTipInfo) {
            return false;
        }
        String dateNow = TimeUtils.date2String(new Date(), "yyyy/MM/dd");
        String dateOld = todayTipInfo.getDate();
        if (dateNow.equals(dateOld)) {
            return true;
        }
        return false;
    }

    /**
     * Static, so other code can call it without an instance; it saves today's yyyy/MM/dd string
     * through the application context. Until the formatted date changes, getTodayTip then returns
     * true.
     */
    public static void setToday() {
        TodayTipInfo mTodayTipInfo = new TodayTipInfo(TimeUtils.date2String(new Date(), "yyyy/MM/dd"), true);
        SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "today_vip_tip", mTodayTipInfo);
    }
}
