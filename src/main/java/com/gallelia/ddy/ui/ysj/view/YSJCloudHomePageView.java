/*
 * Renders one cloud-phone order as a card: setData stores the order and asks the presenter for its
 * detail, reFresh takes new detail, and showView repaints every overlay, label and button from the
 * order status. Taps go through onClick, which ignores busy overlays, requires login, then opens
 * dialogs or calls OrderManager and the presenter. A stop is shown at once as status 3 and guarded
 * by a 60-second handler message that reverts the card unless a newer status clears it. EventBus
 * events, received only while the view is attached, refresh, stop or screenshot the card when
 * their order id or list position matches. The one-argument constructor also runs initdata, which
 * creates the save-extend adapter and the presenter that every request goes through.
 */
package com.gallelia.ddy.ui.ysj.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.ClipboardUtils;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddysdk.order.base.bean.DeviceExServiceInfo;
import com.zalrezo.ddysdk.order.base.bean.DeviceMaintainCfg;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddysdk.order.base.constants.OrderDataConstants;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.tools.glide.GlideRoundTransform;
import com.gallelia.ddy.tools.utils.IntentUtils;
import com.gallelia.ddy.tools.utils.UIUtils;
import com.gallelia.ddy.ui.change.model.FilterModel;
import com.gallelia.ddy.ui.dialog.inf.IAlterDisCallBack;
import com.gallelia.ddy.ui.dialog.inf.IDeleteCallBack;
import com.gallelia.ddy.ui.dialog.inf.INetWorkCallBack;
import com.gallelia.ddy.ui.dialog.inf.IStopCallBack;
import com.gallelia.ddy.ui.dialog.view.AlterDisDialog;
import com.gallelia.ddy.ui.dialog.view.DeleteExpireOrderDialog;
import com.gallelia.ddy.ui.dialog.view.NetworkStatusDialog;
import com.gallelia.ddy.ui.dialog.view.OrderDetailDialog;
import com.gallelia.ddy.ui.dialog.view.OrederLogDialog;
import com.gallelia.ddy.ui.dialog.view.StopDeviceDialog;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.bean.respone.DeviceTypeInfo;
import com.gallelia.ddy.ui.login.bean.respone.DurationCardsInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.screenshot.ScreenshotCenter;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.adapter.OrderDeleteExtendAdapter;
import com.gallelia.ddy.ui.ysj.bean.respone.HookLogInfo;
import com.gallelia.ddy.ui.ysj.contract.YSJCloundHomepageContract;
import com.gallelia.ddy.ui.ysj.inf.IFunctionRedCallback;
import com.gallelia.ddy.ui.ysj.inf.IorderdeatilCallback;
import com.gallelia.ddy.ui.ysj.presenter.FunctionRedHelper;
import com.gallelia.ddy.ui.ysj.presenter.YSJCloundHomePagePresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for its own children and as the view side of the contract, so the
 * presenter calls back into getDeatil, reFresh, stopFail, detailFail and alterRelete.
 */
public class YSJCloudHomePageView extends LinearLayout implements View.OnClickListener, YSJCloundHomepageContract.IView {

    private TextView mMoreNotRed;
    private TextView mMoreRed;
    private TextView recharge;
    private TextView mTxtStatus;
    private TextView mTxtRemark;
    private TextView mTxtMonthCard;
    private TextView mTime;
    private TextView mTitle;
    private TextView tvCurrentNum;
    private TextView mStatr;
    private TextView mFresh;
    private ImageView mImg;
    private ImageView mImgMonthCard;
    private LinearLayout mRestartLy;
    private LinearLayout mStopLy;
    private ImageView mStopImg;
    private RelativeLayout mTopLayout;
    private RelativeLayout mMainLayout;
    /**
     * Background of main_layout read once after inflation, so a card whose type is not 7 can get
     * it back after the same view showed the svip background.
     */
    private Drawable mMainLayoutDefaultBg;
    private LinearLayout llRecoverChange;
    private LinearLayout llRecoverRetry;
    private LinearLayout llRecoverUrl;
    /**
     * Last status taken from setData or reFresh; stop() changes info.OrderStatus but not this, so
     * stopFail can roll back to it, and ShotPC events test it.
     */
    private int mStatus;
    private ImageView mDisEdit;
    /**
     * Remark typed in the edit dialog, held until alterRelete applies it to the label and the
     * order.
     */
    private String mDis;
    /**
     * Message code for the stop timeout; it is always sent with the TIMEOUT delay and removed once
     * a status other than 3 arrives or the view detaches.
     */
    private static final int CLOSE_MESSAGE_TIMEOUT = 1;
    private static final int SCREENSHOT = 2;
    /**
     * Delay in milliseconds before CLOSE_MESSAGE_TIMEOUT fires, that is 60 seconds.
     */
    private static final int TIMEOUT = 60000;
    private OrderInfoRespone info;
    /**
     * Zero-based slot of this card among allItem cards; shown as position + 1 and compared with
     * the position in ShotPC events.
     */
    private int position;
    private Context mContext;
    private int allItem;
    private LinearLayout layoutSave;
    private LinearLayout layoutOptimization;
    private LinearLayout llPayNotice;
    private TextView tvSaveTime;
    private TextView tvSaveRecharge;
    private TextView tvSaveDel;
    private YSJCloundHomePagePresenter ysjCloundHomePagePresenter;
    private RecyclerView rvSaveExtend;
    private TextView tvPayRecharge;
    private TextView tvPayNoticeClose;
    private CheckBox cbNoWarn;
    private static final int TIMESOCKET = 4000;
    private RelativeLayout layoutException;
    private LinearLayout layoutReplace;
    private LinearLayout layoutReConnect;
    private LinearLayout layoutUrl;
    private View mUserFlag;
    private OrderDeleteExtendAdapter orderDeleteExtendAdapter;
    private View svip_buy_empty;
    private View index_phone_svip_stop;
    private View svip_sell_empty;
    private TextView svip_buy_empty_productName;
    private TextView svip_sell_empty_productName;
    private ImageView ivImageMaintain;
    private TextView tvReplace;
    private LinearLayout layoutMaintain;
    private TextView tvMaintainStart;
    private TextView tvMaintainEnd;
    private RelativeLayout rlRecoverException;
    private ImageView ivDataSave;
    private TextView tvDataSave;
    private TextView tvDataSaveNotice;
    private TextView tvOpTip;
    private View layoutCloneState;
    private TextView tvCloneState;
    private TextView tvCloneTip;
    private FunctionRedHelper functionRedHelper;
    /**
     * Set when the reconnect entry asks for fresh detail; the next reFresh clears it and, if the
     * order then reports status 6, sends a restart instead of repainting. detailFail also clears
     * it.
     */
    private boolean isExceptionReConnecting = false;
    private View layoutSafeLock;

    public YSJCloudHomePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        intitview();
        initlisten();
    }

    public YSJCloudHomePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        intitview();
        initlisten();
    }

    /**
     * Only this constructor calls initdata, and it does so after intitview because initdata needs
     * rvSaveExtend from the inflated layout.
     */
    public YSJCloudHomePageView(Context context) {
        super(context);
        mContext = context;
        intitview();
        initdata();
        initlisten();
    }

    /**
     * Inflates view_ysj_item_indext with this view as root, so every findViewById below searches
     * the inflated children.
     */
    private void intitview() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_ysj_item_indext, this);
        mUserFlag = findViewById(R.id.index_phone_collect);
        mTitle = (TextView) findViewById(R.id.index_phone_title);
        mTxtMonthCard = (TextView) findViewById(R.id.text_index_phone_vip);
        mImgMonthCard = (ImageView) findViewById(R.id.image_index_phone_vip);
        mTxtRemark = (TextView) findViewById(R.id.index_game_dis_txt_remind_remark);
        mDisEdit = (ImageView) findViewById(R.id.index_edit_img);
        mTime = (TextView) findViewById(R.id.index_time);
        mFresh = (TextView) findViewById(R.id.index_freash);
        mStatr = (TextView) findViewById(R.id.index_start);
        mMoreNotRed = (TextView) findViewById(R.id.index_more_btn);
        mMoreRed = (TextView) findViewById(R.id.index_more_btn_red);
        mImg = (ImageView) findViewById(R.id.index_img);
        mTxtStatus = (TextView) findViewById(R.id.index_status);
        mRestartLy = (LinearLayout) findViewById(R.id.index_restart_layout);
        mStopLy = (LinearLayout) findViewById(R.id.index_stop_layout);
        mStopImg = (ImageView) findViewById(R.id.index_stop_img);
        recharge = (TextView) findViewById(R.id.view_ysj_index_recharge);
        mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);
        llPayNotice = findViewById(R.id.index_pay_time_notice);
        tvPayRecharge = findViewById(R.id.index_pay_time_notice_btn);
        tvPayNoticeClose = findViewById(R.id.index_pay_time_notice_btn_close);
        cbNoWarn = findViewById(R.id.index_pay_item_notice_checkbox);
        layoutException = findViewById(R.id.index_layout_exception);
        svip_buy_empty = findViewById(R.id.svip_buy_empty);
        svip_buy_empty_productName = (TextView) findViewById(R.id.svip_buy_empty_productName);
        svip_sell_empty_productName = (TextView) findViewById(R.id.svip_sell_empty_productName);
        svip_sell_empty = findViewById(R.id.svip_sell_empty);
        index_phone_svip_stop = findViewById(R.id.index_phone_svip_stop);
        layoutReplace = (LinearLayout) findViewById(R.id.index_layout_replace);
        tvReplace = (TextView) findViewById(R.id.index_layout_replace_text);
        layoutReConnect = (LinearLayout) findViewById(R.id.index_layout_reconnect);
        layoutUrl = findViewById(R.id.index_layout_url);
        mMainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        // Read right after the lookup, before showView has changed the background.
        mMainLayoutDefaultBg = mMainLayout.getBackground();
        layoutSave = (LinearLayout) findViewById(R.id.index_save_layout);
        layoutMaintain = (LinearLayout) findViewById(R.id.index_maintain_layout);
        tvMaintainStart = (TextView) findViewById(R.id.index_maintain_start);
        tvMaintainEnd = (TextView) findViewById(R.id.index_maintain_end);
        ivImageMaintain = (ImageView) findViewById(R.id.index_image_game_maintain);
        tvSaveTime = findViewById(R.id.index_phone_data_save_time);
        tvSaveRecharge = findViewById(R.id.index_phone_data_save_pay);
        tvSaveDel = findViewById(R.id.index_phone_data_del);
        layoutOptimization = (LinearLayout) findViewById(R.id.index_optimization_layout);
        tvOpTip = (TextView) findViewById(R.id.index_phone_data_loading_notice);
        rlRecoverException = findViewById(R.id.index_recover_exception);
        llRecoverChange = findViewById(R.id.index_layout_change);
        llRecoverRetry = findViewById(R.id.index_layout_retry_recover);
        llRecoverUrl = findViewById(R.id.index_layout_recover_url);
        ivDataSave = findViewById(R.id.img_index_phone_data_save);
        tvDataSave = findViewById(R.id.text_index_phone_data_save);
        tvDataSaveNotice = findViewById(R.id.index_phone_data_save_notice);
        rvSaveExtend = findViewById(R.id.recycler_index_save_extend);
        tvCurrentNum = (TextView) findViewById(R.id.index_phone_num);
        // handler is already set here, because instance field initializers run before any
        // constructor body; the helper receives it together with both more buttons.
        functionRedHelper = new FunctionRedHelper(handler, mMoreRed, mMoreNotRed);
        layoutCloneState = findViewById(R.id.index_clone_layout);
        tvCloneState = (TextView) findViewById(R.id.index_phone_clone_big);
        tvCloneTip = (TextView) findViewById(R.id.index_phone_clone_tip);
        layoutSafeLock = findViewById(R.id.index_safe_lock);
    }

    /**
     * Busy overlays such as mStopLy, layoutSave and layoutOptimization are registered too: a click
     * listener makes them clickable, so they take taps that would otherwise reach views beneath,
     * and onClick then returns at once for them.
     */
    private void initlisten() {
        mDisEdit.setOnClickListener(this);
        mFresh.setOnClickListener(this);
        mStatr.setOnClickListener(this);
        mMoreNotRed.setOnClickListener(this);
        mMoreRed.setOnClickListener(this);
        mImg.setOnClickListener(this);
        recharge.setOnClickListener(this);
        mRestartLy.setOnClickListener(this);
        mStopLy.setOnClickListener(this);
        mTopLayout.setOnClickListener(this);
        llPayNotice.setOnClickListener(this);
        tvPayRecharge.setOnClickListener(this);
        tvPayNoticeClose.setOnClickListener(this);
        layoutException.setOnClickListener(this);
        layoutReplace.setOnClickListener(this);
        layoutReConnect.setOnClickListener(this);
        layoutUrl.setOnClickListener(this);
        layoutSave.setOnClickListener(this);
        layoutOptimization.setOnClickListener(this);
        tvSaveRecharge.setOnClickListener(this);
        tvSaveDel.setOnClickListener(this);
        rlRecoverException.setOnClickListener(this);
        llRecoverChange.setOnClickListener(this);
        llRecoverRetry.setOnClickListener(this);
        llRecoverUrl.setOnClickListener(this);
        layoutMaintain.setOnClickListener(this);
        layoutCloneState.setOnClickListener(this);

        // Copies the whole title text, which holds the order code and phone name, logs a
        // statistics event and returns false, so the long press is not reported as consumed.
        mTitle.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardUtils.copyText(mTitle.getText());
                ToastUtils.showLong("订单号已复制");
                UmengStatisticalManager.onEvent(mContext, "10174");
                return false;
            }
        });
    }

    /**
     * Stores the order, its slot and the card count, then asks the presenter for detail; nothing
     * is painted here, drawing happens in showView once reFresh runs. info must be non-null, as
     * its fields are read for the log line.
     */
    public void setData(OrderInfoRespone info, int position, int allItem) {
        CLog.i("setGameeImg", "setData " + info.toString() + info.OrderId + "," + info.DeviceTcpHost);
        this.info = info;
        this.mStatus = info.OrderStatus;
        this.position = position;
        this.allItem = allItem;
        getDeatil(false);
    }

    /**
     * Points mImg at the bg_phone_loading drawable through GlideManager with an empty address.
     */
    public void glideImg() {
        GlideManager.glide(BaseApplication.getInstance(), mImg, "", R.drawable.bg_phone_loading);
    }

    /**
     * haveShotImg turns true after the first non-empty screenshot and keeps later loads from
     * putting the loading drawable over it; the Reset and Restart dialog callbacks clear it.
     * haveRetry allows one delayed retry for the life of this view.
     */
    private boolean haveShotImg = false;
    private boolean haveRetry = false;

    /**
     * Runs only when the stored main_show_type equals CARE_VIEW, which is also the value used when
     * nothing is stored. It asks ScreenshotCenter for a 260 x 470 dp capture of this order and
     * shows it rotated 90 degrees, centre-cropped and with 26 as the rounding radius, skipping the
     * memory cache so a new shot replaces the old one.
     */
    private void screenshot() {
        if (SPUtils.getInstance().getInt("main_show_type", Constants.CARE_VIEW)
                != Constants.CARE_VIEW) {
            return;
        }
        // Shown before the request so a card with no shot yet shows loading rather than a previous
        // order's image.
        if (!haveShotImg) {
            GlideManager.glide(BaseApplication.getInstance(), mImg, R.drawable.bg_phone_loading);
        }
        if (info == null) {
            Log.i("screencap", "updateScreen info=null");
            return;
        }
        Log.i("screencap", "updateScreen " + info.toString() + info.OrderId + ", " + info.DeviceTcpHost);
        ScreenshotCenter.getInstance().screencap(info, ConvertUtils.dp2px(260), ConvertUtils.dp2px(470), true,
                new ScreenshotCenter.Callback() {
                    @Override
                    public void onSuccess(long orderId, byte[] img) {
                        int length = img.length;
                        Log.i("screencap", "updateScreenCap length=" + length);
                        // An empty byte array counts as no image: the placeholder stays and a
                        // single retry is scheduled.
                        if (length != 0) {
                            haveShotImg = true;
                            GlideManager.glideSkipMemoryCache(BaseApplication.getInstance(),
                                    mImg, img,
                                    new GlideManager.AutoRotateTransformation(BaseApplication.getInstance(), 90f),
                                    new CenterCrop(),
                                    new GlideRoundTransform(BaseApplication.getInstance(), 26));
                        } else {
                            retryScreenshot();
                        }
                        // Success of either kind and failure both enable refresh again, which
                        // onClick disabled before fetching detail.
                        mFresh.setEnabled(true);
                    }

                    @Override
                    public void onFailure(long orderId, String e) {
                        Log.e("screencap", "screenshot fail " + orderId + ":" + e);
                        mFresh.setEnabled(true);
                    }
                });
    }

    /**
     * Posts one repeat of screenshot 2500 ms later on mImg's queue; haveRetry is set right after
     * posting, so any later empty result in this view's life schedules nothing.
     */
    private void retryScreenshot() {
        if (haveRetry) {
            return;
        }

        mImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mImg != null) {
                    screenshot();
                }
            }
        }, 2500);
        haveRetry = true;
    }

    /**
     * Shows the remaining hours of the logged-in user's duration card, or 0 when LoginManager
     * returns none.
     */
    public void showTime() {
        DurationCardsInfo durationCardsInfo = LoginManager.getInstance().getDurationCardsInfo();
        if (durationCardsInfo != null) {
            mTime.setText("剩余" + durationCardsInfo.RemainingDuration + "小时");
        } else {
            mTime.setText("剩余0小时");
        }
    }

    /**
     * Repaints the whole card from info. Every status overlay is hidden first so a reused card
     * drops the previous order's state, then one branch is chosen by priority: maintaining, risk
     * protection, clone status, exception statuses, recovery statuses, and last a per-status
     * branch that also shows mImg.
     */
    public void showView(OrderInfoRespone info) {
        CLog.e("YSJcloundHomepageview", "开始刷新" + info.OrderId);
        // Counter is one-based: position 0 with 3 cards shows 1/3.
        tvCurrentNum.setText(String.format("%d/%d", position + 1, allItem));
        String orderCodeText;
        // A null prefix gives V- plus the id, any other prefix is joined to the id; a non-empty
        // suffix is appended, so a null prefix, id 1234 and suffix A give V- 1234A.
        if (info.OrderIdPrefix == null) {
            orderCodeText = "V- " + info.OrderId;
        } else {
            orderCodeText = info.OrderIdPrefix + info.OrderId;
        }
        orderCodeText = orderCodeText + (TextUtils.isEmpty(info.OrderIdSuffix) ? "" : info.OrderIdSuffix);


        // Card icon, name, banner, colours and type come from the preset for MonthCardType; the
        // result is used without a null check, so that preset must exist.
        DeviceTypeInfo info_type = PresetManger.getInstance().getDeviceTypeInfo(info.MonthCardType);
        BaseApplication context = BaseApplication.getInstance();
        GlideManager.glide(context, mImgMonthCard, info_type.CardIcon);
        mTxtMonthCard.setText(info_type.CardName);
        String title = orderCodeText + "(" + info.PhoneName + ")";
        UIUtils.setAuthTransferStatus(mTitle, title, info);
        mTitle.setTextColor(Color.WHITE);

        // Star flag is shown when the order id, as a string, appears in the quick_access_common
        // list from shared preferences.
        ArrayList<String> UserIdList = SharepreferenceUtils.getArray("quick_access_common");
        mUserFlag.setVisibility(UserIdList.contains(String.valueOf(info.OrderId)) ? VISIBLE : GONE);

        // The two device types in the condition get index_phone_bad_change_no as the replace
        // label; every other type gets index_phone_bad_change.
        tvReplace.setText(info.YunDeviceType == OrderDataConstants.DEVICE_TYPE_BAIDU || info.YunDeviceType == OrderDataConstants.DEVICE_TYPE_TENGXUN ?
                R.string.index_phone_bad_change_no : R.string.index_phone_bad_change);
        mTxtRemark.setText(info.OrderRemark);
        // All overlays start hidden; the branches below turn on only what their status needs.
        mRestartLy.setVisibility(GONE);
        mStopLy.setVisibility(GONE);
        layoutOptimization.setVisibility(GONE);
        layoutSave.setVisibility(GONE);
        layoutMaintain.setVisibility(GONE);
        ivImageMaintain.setVisibility(GONE);
        layoutCloneState.setVisibility(GONE);
        layoutException.setVisibility(GONE);
        rlRecoverException.setVisibility(GONE);
        layoutSafeLock.setVisibility(GONE);
        // The expired branch later replaces this remaining-time text with status_expire.
        mTime.setText(mContext.getString(R.string.residue_time_str, UIUtils.getOrderRemainTime(info)));

        GlideManager.glide(context, getResources(), mTopLayout, info_type.HeadBannerImg);
        // Card type 7 gets the bg_index_phone_svip background; any other type gets the background
        // saved at inflation back.
        if (info_type.CardType == 7) {
            mMainLayout.setBackgroundResource(R.drawable.bg_index_phone_svip);
        } else {
            mMainLayout.setBackground(mMainLayoutDefaultBg);
        }
        // A colour is applied only when the preset gives one, and a given one must be a string
        // Color.parseColor accepts; an empty value leaves the text colour as it was.
        if (!TextUtils.isEmpty(info_type.NameColor)) {
            mTxtMonthCard.setTextColor(Color.parseColor(info_type.NameColor));
        }
        if (!TextUtils.isEmpty(info_type.ButtonColor)) {
            recharge.setTextColor(Color.parseColor(info_type.ButtonColor));
        }
        // Buy and sell notices are hidden and recharge shown here; only statuses -101 and -102
        // below change them again.
        svip_sell_empty.setVisibility(GONE);
        svip_buy_empty.setVisibility(GONE);
        index_phone_svip_stop.setVisibility(GONE);
        recharge.setVisibility(VISIBLE);

        // Outside the branch chain: a pending maintenance adds the marker icon and an orange
        // title, and can combine with any branch below.
        if (FilterModel.isWaitMaintain(info)) {
            ivImageMaintain.setVisibility(VISIBLE);
            mTitle.setTextColor(Color.parseColor("#cf6800"));
        }

        // EffectiveTime and ExpireTime are seconds; multiplying by 1000L gives milliseconds in
        // long arithmetic. The label sits inside the pattern, and since its characters are not
        // ASCII letters SimpleDateFormat copies them as literal text before the date.
        if (FilterModel.isMaintaining(info)) {
            layoutMaintain.setVisibility(VISIBLE);
            tvMaintainStart.setText(new SimpleDateFormat("\u00A0维护开始时间：" +
                    "yyyy.MM.dd HH:mm")
                    .format(new Date(info.DefendOrderInfo.EffectiveTime * 1000L)));
            tvMaintainEnd.setText(new SimpleDateFormat("\u00A0维护结束时间：" +
                    "yyyy.MM.dd HH:mm")
                    .format(new Date(info.DefendOrderInfo.ExpireTime * 1000L)));
        } else if (info.IsRiskProtection) {
            layoutSafeLock.setVisibility(VISIBLE);
        } else if (info.DeviceCloneStatus != 0) {
            // Any non-zero clone status shows the clone layout; values 1, 2 and 3 each set its
            // title and tip text.
            layoutCloneState.setVisibility(VISIBLE);
            if (info.DeviceCloneStatus == 1) {
                tvCloneState.setText(R.string.index_phone_clone_create);
                tvCloneTip.setText(R.string.index_phone_clone_notice);
            } else if (info.DeviceCloneStatus == 2) {
                tvCloneState.setText(R.string.index_phone_clone_cancel);
                tvCloneTip.setText(R.string.index_phone_clone_notice_cancel);
            } else if (info.DeviceCloneStatus == 3) {
                tvCloneState.setText(R.string.index_phone_clone_ing);
                tvCloneTip.setText(R.string.index_phone_clone_notice_ing);
            }
        } else if (info.OrderStatus == -5 || info.OrderStatus == -7 ||
                info.OrderStatus == 6 || info.OrderStatus == 4) {
            // Statuses -5, -7, 6 and 4 hide the preview and show the exception panel holding the
            // replace, reconnect and url entries; the start button is drawn as start.
            mImg.setVisibility(GONE);
            layoutException.setVisibility(VISIBLE);
            mTxtStatus.setTextAppearance(getContext(), R.style.index_game_no_run);
            mTxtStatus.setText(getResources().getString(R.string.index_game_abnormal));
            mTxtStatus.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.ic_no_run), null, null, null);
            mStatr.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.btn_index_phone_start), null, null);
            mStatr.setText(getResources().getString(R.string.btn_start));
            mFresh.setEnabled(true);
        } else if (info.OrderStatus == -6 || info.OrderStatus == -8) {
            mImg.setVisibility(GONE);
            rlRecoverException.setVisibility(VISIBLE);
            mTxtStatus.setTextAppearance(getContext(), R.style.index_game_no_run);
            mTxtStatus.setText(getResources().getString(R.string.index_game_abnormal));
            mTxtStatus.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.ic_no_run), null, null, null);
            mStatr.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.btn_index_phone_start), null, null);
            mStatr.setText(getResources().getString(R.string.btn_start));
            mFresh.setEnabled(true);
        } else {
            mImg.setVisibility(VISIBLE);
            // Status 1 shows the linking style and turns the start button into stop; refresh is
            // not enabled in this case.
            if (info.OrderStatus == 1) {
                mTxtStatus.setTextAppearance(getContext(), R.style.index_game_link);
                mTxtStatus.setText(getResources().getString(R.string.index_game_link));
                mTxtStatus.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.ic_link), null, null, null);
                mStatr.setText(getResources().getString(R.string.btn_stop));
                GlideManager.glide(context, mImg, "", R.drawable.bg_phone_linking);
                mStatr.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.btn_index_phone_stop), null, null);
            } else if (info.OrderStatus == 5) {
                mTxtStatus.setTextAppearance(getContext(), R.style.index_game_run);
                mTxtStatus.setText(getResources().getString(R.string.index_game_run));
                mTxtStatus.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.ic_run), null, null, null);
                GlideManager.glide(context, mImg, "", R.drawable.bg_phone_restart_black);
                mFresh.setEnabled(true);
            } else if (info.OrderStatus == 7) {
                mTxtStatus.setTextAppearance(getContext(), R.style.index_game_run);
                mTxtStatus.setText(getResources().getString(R.string.index_game_run));
                mTxtStatus.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.ic_run), null, null, null);
                GlideManager.glide(context, mImg, "", R.drawable.bg_phone_reset_black);
                mFresh.setEnabled(true);
            } else if (info.OrderStatus == -1) {
                mTxtStatus.setTextAppearance(getContext(), R.style.index_game_no_run);
                mTxtStatus.setText(getResources().getString(R.string.index_game_delete));
                mTxtStatus.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.ic_no_run), null, null, null);
            } else if (info.OrderStatus == 2 || info.OrderStatus == 14) {

                // Statuses 2 and 14 are drawn as running with a stop button; a locked device shows
                // the lock drawable and enables refresh, otherwise a screenshot is requested and
                // its callback enables refresh.
                mTxtStatus.setTextAppearance(getContext(), R.style.index_game_run);
                mTxtStatus.setText(getResources().getString(R.string.index_game_run));
                mTxtStatus.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.ic_run), null, null, null);
                mStatr.setText(getResources().getString(R.string.btn_stop));
                mStatr.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.btn_index_phone_stop), null, null);

                if (info.IsLock) {
                    GlideManager.glide(context, mImg, "", R.drawable.bg_phone_lock);
                    mFresh.setEnabled(true);
                } else {
                    screenshot();
                }
            } else if (info.OrderStatus == 3) {
                // Status 3 shows the stopping overlay, on which onClick ignores taps.
                mTxtStatus.setTextAppearance(getContext(), R.style.index_game_link);
                mTxtStatus.setText(getResources().getString(R.string.index_game_stoping));
                mStopLy.setVisibility(VISIBLE);
                mTxtStatus.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.ic_link), null, null, null);
            } else if (info.OrderStatus == -2) {
                mTxtStatus.setTextAppearance(getContext(), R.style.index_game_maintain);
                mTxtStatus.setText(getResources().getString(R.string.index_game_maintain));
                mTxtStatus.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.ic_maintain), null, null, null);
                GlideManager.glide(context, mImg, "", R.drawable.bg_phone_abnormal);
                mFresh.setEnabled(true);
            } else if (info.OrderStatus == -4 || info.OrderStatus == 15) {
                // 会员过期
                layoutSave.setVisibility(VISIBLE);
                // Statuses -4 and 15 show the data-save panel with the protection time and up to
                // four extra services in the adapter.
                mTime.setText(R.string.status_expire);
                tvSaveTime.setText(mContext.getString(R.string.save_time_str_card) + info.ProtectTime);

                if (!Utils.isCollectionEmpty(info.ExServiceInfos)) {
                    ArrayList<DeviceExServiceInfo> extendData = new ArrayList<>();
                    // Services with code SJBC are skipped and the loop stops once four are kept,
                    // so six services with one SJBC among them yield the first four of the other
                    // five.
                    for (DeviceExServiceInfo exService : info.ExServiceInfos) {
                        if (!exService.ServiceCode.equals("SJBC")) {
                            extendData.add(exService);
                        }
                        if (extendData.size() >= 4) {
                            break;
                        }
                    }
                    // With an empty ExServiceInfos this call is skipped and the adapter keeps its
                    // current list.
                    orderDeleteExtendAdapter.setNewData(extendData);
                }
                // Without a ProtectTime the three save-time texts are hidden together.
                if (TextUtils.isEmpty(info.ProtectTime)) {
                    setDataSaveTipVisible(GONE);
                } else {
                    setDataSaveTipVisible(VISIBLE);
                }
                mFresh.setEnabled(true);

            } else if (info.OrderStatus == 11) {
                // 数据优化中
                layoutOptimization.setVisibility(VISIBLE);
                tvOpTip.setText(R.string.index_phone_data_loading_optimization);
                mFresh.setEnabled(true);

            } else if (info.OrderStatus == 13) {
                // 续费加载数据
                layoutOptimization.setVisibility(VISIBLE);
                tvOpTip.setText(R.string.index_phone_data_loading_recharge);
                mFresh.setEnabled(true);

            } else if (info.OrderStatus == 12) {
                layoutOptimization.setVisibility(VISIBLE);
                tvOpTip.setText(R.string.index_phone_data_loading_exception);
                mFresh.setEnabled(true);
            } else if (info.OrderStatus == -101) {
                recharge.setVisibility(INVISIBLE);
                svip_sell_empty.setVisibility(GONE);
                svip_buy_empty.setVisibility(VISIBLE);
                index_phone_svip_stop.setVisibility(VISIBLE);
                svip_buy_empty_productName.setText(String.format("您已抢购了%s:%s",
                        info_type.CardName, info.StayOrderName));
                mFresh.setEnabled(true);
            } else if (info.OrderStatus == -102) {
                recharge.setVisibility(INVISIBLE);
                svip_buy_empty.setVisibility(GONE);
                svip_sell_empty.setVisibility(VISIBLE);
                index_phone_svip_stop.setVisibility(VISIBLE);
                svip_sell_empty_productName.setText(String.format("您已购买了%s:%s",
                        info_type.CardName, info.StayOrderName));
                mFresh.setEnabled(true);
            }
        }

        // Renewal reminder needs remind info with ResidueHours above zero, a status other than 11,
        // 12 or 13, and an order id not in OrderManager's closed-reminder set.
        if (info.MonthCardRemindInfo != null && info.MonthCardRemindInfo.ResidueHours > 0
                && info.OrderStatus != 11 && info.OrderStatus != 13 && info.OrderStatus != 12) {
            if (!OrderManager.getInstance().getRemindClosedOrders().contains(info.OrderId)) {
                llPayNotice.setVisibility(VISIBLE);
            } else {
                llPayNotice.setVisibility(GONE);
            }
        } else {
            llPayNotice.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // These ids return before the login check, so taps on busy panels neither open login nor
        // start any action.
        if (id == mStopLy.getId() || id == mRestartLy.getId()
                || id == llPayNotice.getId()
                || id == layoutSave.getId()
                || id == layoutOptimization.getId()
                || id == layoutMaintain.getId()
                || id == layoutCloneState.getId()) {
            // 正在关机，正在重启, 数据优化中，数据保存期不允许点击
            return;
        }

        // Every other action needs a logged-in user; otherwise the login screen opens and the tap
        // ends.
        if (!LoginManager.getInstance().isLogin()) {
            LoginActivity.toLoginActivity(mContext);
            return;
        }

        if (id == recharge.getId() || id == tvSaveRecharge.getId()) {
            onRecharge();
        } else if (id == mDisEdit.getId()) {
            showAlterDialog();
        } else if (id == tvSaveDel.getId()) {
            delExpireOrder();
        } else if (id == mMoreNotRed.getId() || id == mMoreRed.getId()) {
            // Details are refused while maintaining, using the same test that shows the maintain
            // panel in showView.
            if (FilterModel.isMaintaining(info)) {
                ToastUtils.showLong("维护中");
                return;
            }
            UmengStatisticalManager.onEvent(mContext, "10006");
            // The callbacks keep the card in sync: a remark edit updates info and the label, Reset
            // and Restart clear haveShotImg so the next load shows the placeholder, and over shows
            // the stop overlay and arms the 60 s timeout.
            OrderDetailDialog.showDialog(getContext(), info, position, new IorderdeatilCallback() {

                @Override
                public void AlterListinfo(final long orderid, final String dis) {
                    if (YSJCloudHomePageView.this.info != null) {
                        YSJCloudHomePageView.this.info.OrderRemark = dis;
                    }
                    mTxtRemark.setText(dis);
                }

                @Override
                public void Reset() {
                    haveShotImg = false;
                }

                @Override
                public void Restart() {
                    haveShotImg = false;
                }

                @Override
                public void over() {
                    handler.sendEmptyMessageDelayed(CLOSE_MESSAGE_TIMEOUT, TIMEOUT);
                    mStopLy.setVisibility(VISIBLE);
                }

                @Override
                public Map<String, IFunctionRedCallback.Data> getFunctionRed() {
                    return functionRedHelper.getFunctionRed();
                }

                @Override
                public void setFunctionRedRead(String functionRed, long orderId) {
                    functionRedHelper.setFunctionRedRead(functionRed, orderId);
                }
            });
        } else if (id == mFresh.getId()) {
            UmengStatisticalManager.onEvent(mContext, "10034");
            if (!haveShotImg) {
                GlideManager.glide(BaseApplication.getInstance(), mImg, "",
                        R.drawable.bg_phone_loading);
            }

            getDeatil(false);
            // Stays disabled until a screenshot callback, a showView branch or detailFail
            // enables it again.
            mFresh.setEnabled(false);
        } else if (id == mStatr.getId()) {
            Log.i("Media", "ui click to start "+info.OrderId);
            // Statuses 1, 2, 3 and 14 treat the button as stop; the stop runs only after
            // confirmation and only with a network connection.
            if (info.OrderStatus == 2 || info.OrderStatus == 3 ||
                    info.OrderStatus == 1 || info.OrderStatus == 14) {
                StopDeviceDialog.showDialog(getContext(), new IStopCallBack() {
                    @Override
                    public void callback() {
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showLong(BaseApplication.getInstance().getString(R.string.no_net));
                            return;
                        }
                        // Overlay first, request next, timeout last, so the card looks busy at
                        // once and reverts after 60 s if no newer status arrives.
                        mStopLy.setVisibility(VISIBLE);
                        stop();
                        handler.sendEmptyMessageDelayed(CLOSE_MESSAGE_TIMEOUT, TIMEOUT);
                    }
                });

            } else if (info.OrderStatus == 4 || info.OrderStatus == 6) {
                // no_wifi_warn_switch reads as true when unset; while it is on and the network
                // type is not 4, a network dialog comes first and its confirm goes straight to
                // isOpenDeviceLockDialog, while the direct path checks connectivity before
                // starting.
                boolean haveAlert = SharepreferenceUtils.getSharedPreferencesToBoolean("no_wifi_warn_switch", true);
                boolean isWifi = Utils.getNetWorkType(getContext()) == 4;
                if (haveAlert && !isWifi) {
                    NetworkStatusDialog.showDialog(getContext(), new INetWorkCallBack() {
                        @Override
                        public void callback() {
                            isOpenDeviceLockDialog();
                        }
                    });
                } else {
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showLong(BaseApplication.getInstance().getString(R.string.no_net));
                        return;
                    }
                    CLog.e("Cloundhomepage", "mStatr,ended");
                    isOpenDeviceLockDialog();
                }
            }
        } else if (id == layoutReplace.getId() || id == llRecoverChange.getId()) {
            boolean haveAlert = SharepreferenceUtils.getSharedPreferencesToBoolean("no_wifi_warn_switch", true);
            boolean isWifi = Utils.getNetWorkType(getContext()) == 4;
            // isAskManual is true only for the exception panel's replace entry and false for the
            // recovery panel's change entry.
            boolean isAskManual = id == layoutReplace.getId();
            if (haveAlert && !isWifi) {
                NetworkStatusDialog.showDialog(getContext(), new INetWorkCallBack() {
                    @Override
                    public void callback() {
                        OrderManager.getInstance().replaceOrderAskLock(info, position, mContext, isAskManual);
                    }
                });
            } else {
                CLog.e("Cloundhomepage", "img,ended");
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(BaseApplication.getInstance().getString(R.string.no_net));
                    return;
                }
                OrderManager.getInstance().replaceOrderAskLock(info, position, mContext, isAskManual);
            }

        } else if (id == mImg.getId()) {
            Log.i("Media", "ui click to start "+info.OrderId);
            // Tapping the preview: statuses 2, 14 and -1 go to toLiveActivity, 4, 5, 6 and 7 start
            // through the lock dialog, and 1 goes to toLiveActivity when SessionId is set and
            // starts otherwise; any other status does nothing.
            if (info.OrderStatus == 2 || info.OrderStatus == 14 || info.OrderStatus == -1) {
                boolean hasAlert = SharepreferenceUtils.getSharedPreferencesToBoolean("no_wifi_warn_switch", true);
                boolean isWifi = Utils.getNetWorkType(getContext()) == 4;
                if (hasAlert && !isWifi) {
                    NetworkStatusDialog.showDialog(getContext(), new INetWorkCallBack() {
                        @Override
                        public void callback() {
                            if (!NetworkUtils.isConnected()) {
                                ToastUtils.showLong(BaseApplication.getInstance().getString(R.string.no_net));
                                return;
                            }
                            toLiveActivity();
                        }
                    });
                } else {
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showLong(BaseApplication.getInstance().getString(R.string.no_net));
                        return;
                    }
                    toLiveActivity();
                }
            } else {
                if (info.OrderStatus == 4 || info.OrderStatus == 6 ||
                        info.OrderStatus == 5 || info.OrderStatus == 7) {
                    boolean hasAlert = SharepreferenceUtils.getSharedPreferencesToBoolean("no_wifi_warn_switch", true);
                    boolean isWifi = Utils.getNetWorkType(getContext()) == 4;
                    if (hasAlert && !isWifi) {
                        NetworkStatusDialog.showDialog(getContext(), new INetWorkCallBack() {
                            @Override
                            public void callback() {
                                isOpenDeviceLockDialog();
                            }
                        });
                    } else {
                        CLog.e("Cloundhomepage", "img,ended");
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showLong(BaseApplication.getInstance().getString(R.string.no_net));
                            return;
                        }
                        isOpenDeviceLockDialog();
                    }
                } else if (info.OrderStatus == 1) {
                    boolean hasAlert = SharepreferenceUtils.getSharedPreferencesToBoolean("no_wifi_warn_switch", true);
                    boolean isWifi = Utils.getNetWorkType(getContext()) == 4;
                    if (hasAlert && !isWifi) {
                        NetworkStatusDialog.showDialog(getContext(), new INetWorkCallBack() {
                            @Override
                            public void callback() {
                                if (!NetworkUtils.isConnected()) {
                                    ToastUtils.showLong(BaseApplication.getInstance().getString(R.string.no_net));
                                    return;
                                }
                                if (info.SessionId != null) {
                                    toLiveActivity();
                                } else {
                                    CLog.e("Cloundhomepage", "mStatr,Connecting");
                                    isOpenDeviceLockDialog();
                                }
                            }
                        });
                    } else {
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showLong(BaseApplication.getInstance().getString(R.string.no_net));
                            return;
                        }
                        if (info.SessionId != null) {
                            toLiveActivity();
                        } else {
                            CLog.e("Cloundhomepage", "mStatr,Connecting");
                            isOpenDeviceLockDialog();
                        }
                    }
                }

            }
        } else if (id == layoutReConnect.getId()) {
            // Statuses -5 and -7 go to OrderManager's repair; any other status sets
            // isExceptionReConnecting and fetches detail, and reFresh then decides whether to
            // restart.
            if (this.info.OrderStatus == -5 || this.info.OrderStatus == -7) {
                OrderManager.getInstance().attemptRepair(info, position, mContext);
            } else {
                this.isExceptionReConnecting = true;
                Log.i("ReConnecting", "layoutReConnect OrderId=" + this.info.OrderId +
                        ", OrderStatus=" + this.info.OrderStatus);
                ysjCloundHomePagePresenter.sendDetail(this.info.OrderId);
            }
        } else if (id == tvPayRecharge.getId() || id == tvPayNoticeClose.getId()) {
            // Either button closes the reminder for this order by adding its id to the set
            // showView checks; with the checkbox ticked the presenter is also told not to show the
            // reminder again.
            OrderManager.getInstance().getRemindClosedOrders().add(info.OrderId);
            if (cbNoWarn.isChecked()) {
                ysjCloundHomePagePresenter.sendDontShowExpireRemind(info.OrderId);
            }
            llPayNotice.setVisibility(GONE);
            if (id == tvPayRecharge.getId()) {
                onRecharge();
            }
        } else if (id == layoutUrl.getId() || id == llRecoverUrl.getId()) {
            IntentUtils.toOutOfBrowser1(mContext, PresetManger.getInstance().getCustonmerUrl(), 0);
        } else if (id == llRecoverRetry.getId()) {
            OrderManager.getInstance().retryDataRecovery(info, position, mContext);
        }
    }

    /**
     * 删除过期订单
     */
    private void delExpireOrder() {
        // Sends the delete through the presenter only after the user confirms in the dialog.
        DeleteExpireOrderDialog.showDialog(getContext(), new IDeleteCallBack() {
            @Override
            public void callback() {
                ysjCloundHomePagePresenter.deleteExpireOrder(info.OrderId);
            }
        });
    }

    /**
     * Takes the same lock-check start path as the other entry points.
     */
    private void toLiveActivity() {
        isOpenDeviceLockDialog();
    }

    /**
     * 修改备注
     */
    private void showAlterDialog() {
        UmengStatisticalManager.onEvent(mContext, "10035");
        // Opens the remark editor with the current remark and lock flag; the typed text is kept in
        // mDis and sent, and alterRelete applies it later.
        AlterDisDialog.showDialog(getContext(), info.OrderRemark, info.IsLock, new IAlterDisCallBack() {

            @Override
            public void callback(String dis) {
                mDis = dis;
                ysjCloundHomePagePresenter.sendAlterRequest(info.OrderId, dis);
            }
        });
    }

    @Override
    public void getDeatil(boolean isAlter) {
        CLog.e("YSJcloundHomepageview", "isAlter" + isAlter);
        // isAlter only reaches the log; every call requests the current order's detail.
        ysjCloundHomePagePresenter.sendDetail(info.OrderId);
    }

    @Override
    public void alterRelete() {
        // Applies the remark saved in mDis to the label and to info, then pushes info into
        // OrderManager's list.
        mTxtRemark.setText(mDis);
        info.OrderRemark = mDis;
        OrderManager.getInstance().AlterInfoList(info, true);
    }

    @Override
    public void stopFail() {
        // Undoes the status 3 set by stop() by restoring mStatus, the last reported status, and
        // pushing the order again.
        info.OrderStatus = mStatus;
        OrderManager.getInstance().AlterInfoList(info, true);
    }

    @Override
    public void detailFail() {
        // Clears the reconnect flag so a later reFresh repaints normally, and enables refresh
        // again after a failed fetch.
        isExceptionReConnecting = false;
        mFresh.setEnabled(true);
    }

    private void getLog() {
        ysjCloundHomePagePresenter.sendOrderLog(info.OrderId);
    }

    private void delete() {
        Constants.POSITON = position;
        ysjCloundHomePagePresenter.sendOrderDelete(info.OrderId);
    }

    /**
     * Marks the order stopping (status 3) and publishes it before sending the request, so the list
     * shows the change at once; mStatus stays as it was so stopFail can restore it.
     */
    private void stop() {
        info.OrderStatus = 3;
        OrderManager.getInstance().AlterInfoList(info, true);
        ysjCloundHomePagePresenter.sendStop(info.OrderId);
    }

    /**
     * The adapter is attached to rvSaveExtend found by intitview, and the presenter receives this
     * view as its IView.
     */
    private void initdata() {
        orderDeleteExtendAdapter = new OrderDeleteExtendAdapter();
        rvSaveExtend.setAdapter(orderDeleteExtendAdapter);
        rvSaveExtend.setLayoutManager(new LinearLayoutManager(mContext));
        ysjCloundHomePagePresenter = new YSJCloundHomePagePresenter(this);
    }

    /**
     * Takes new detail: records it as OrderManager's newest info, handles a pending reconnect,
     * updates mStatus, cancels the stop timeout unless the order is still stopping, repaints and
     * may start a function-red check.
     */
    @Override
    public void reFresh(OrderInfoRespone info) {
        CLog.i("setGameeImg", "reFresh " + info.toString() + info.OrderId + "," + info.DeviceTcpHost);
        this.info = info;
        OrderManager.getInstance().newestOrderInfo = info;
        // A pending reconnect with status 6 sends a restart and returns without repainting or
        // updating mStatus; other statuses fall through to a normal repaint.
        if (isExceptionReConnecting) {
            this.isExceptionReConnecting = false;
            Log.i("ReConnecting", "reFresh OrderId=" + this.info.OrderId +
                    ", OrderStatus=" + this.info.OrderStatus);
            if (info.OrderStatus == 6) {
                ysjCloundHomePagePresenter.sendRestart(this.info.OrderId);
                return;
            }
        }
        this.mStatus = info.OrderStatus;
        // Status 3 means still stopping, so a pending timeout stays armed.
        if (info.OrderStatus != 3) {
            handler.removeMessages(CLOSE_MESSAGE_TIMEOUT);
        }
        showView(info);
        // Both callbacks drop results whose order id differs from the card's current order, since
        // the card may show another order by then. Keys are the function name followed by the id,
        // so name x and id 123 give x123.
        if (functionRedHelper.isNeedCheckFunctionRed(info.OrderId)) {
            ysjCloundHomePagePresenter.checkFunctionRed(handler, info, new FunctionRedHelper.IFunctionRedCallback() {
                @Override
                public void functionRed(long orderId, String functionRed, boolean isFunctionRed, Object other) {
                    LogUtils.iTag("FunctionRed", "functionRed " + functionRed + orderId + " " + isFunctionRed);
                    if (YSJCloudHomePageView.this.info.OrderId != orderId) {
                        return;
                    }
                    functionRedHelper.setFunctionRed(functionRed + orderId,
                            new IFunctionRedCallback.Data(isFunctionRed, other));
                }

                @Override
                public void finish(long orderId, String functionRed) {
                    LogUtils.iTag("FunctionRed", "finish functionRed " + functionRed + orderId);
                    if (YSJCloudHomePageView.this.info.OrderId != orderId) {
                        return;
                    }
                    // On finish, a function still marked as needing a check is stored as not red,
                    // so it stops counting as pending.
                    if (functionRedHelper.isNeedCheckFunctionRed(orderId)) {
                        functionRedHelper.setFunctionRed(functionRed + orderId,
                                new IFunctionRedCallback.Data(false, null));
                    }
                }
            });
        }
    }

    @Override
    public void ShowInfoLog(List<HookLogInfo> mData) {
        OrederLogDialog.showDialog(mContext, mData, info);
    }

    /**
     * Built on the looper of the thread creating the view. On timeout it hides the stop overlay,
     * sets the order to status 2, publishes it, shows the running label and a timeout toast.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == CLOSE_MESSAGE_TIMEOUT) {
                mStopLy.setVisibility(GONE);
                CLog.d(YSJCloudHomePageView.class.getSimpleName(), "订单状态：" + mStatus);
                info.OrderStatus = 2;
                OrderManager.getInstance().AlterInfoList(info, true);
                mTxtStatus.setText(getResources().getString(R.string.index_game_run));

                ToastUtils.showLong("操作超时，请重试");
            }
            return true;
        }
    });

    @Override
    public Context getCurrentContext() {
        return mContext;
    }

    @Override
    public OrderInfoRespone getOrderInfo() {
        return info;
    }

    /**
     * A list-view over action for this order shows the stop overlay and arms the same 60 s
     * timeout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.ReStartAndOver over) {
        if (info.OrderId == over.Orderid) {
            if (over.mType == Constants.CARD_VIEW_SYNCHRONIZATION_LIST_VIEW_OVER) {
                mStopLy.setVisibility(VISIBLE);
                handler.sendEmptyMessageDelayed(CLOSE_MESSAGE_TIMEOUT, TIMEOUT);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.FefreshDetial detial) {
        // Detail from elsewhere is applied only when the order id matches; a mismatch is only
        // logged.
        if ((info.OrderId == detial.orderInfo.OrderId)) {
            CLog.i("YSJcloundHomepageview", "订单详情返回刷新FefreshDetial");
            reFresh(detial.orderInfo);
        } else {
            CLog.e("YSJcloundHomepageview", "订单详情刷新失败 " + info.OrderId + "," + detial.orderInfo.OrderId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.ALterDis dis) {
        // info is checked for null because this event can arrive before setData.
        if (info != null && info.OrderId == dis.orderId) {
            info.OrderRemark = dis.dis;
            mTxtRemark.setText(dis.dis);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.GetUserInfoSuccessEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.ShotPC pc) {
        // Screenshots on request only for this card's slot, a running status of 2 or 14 and an
        // unlocked device.
        if (pc.position == position&&( mStatus == 2 || mStatus == 14)) {
            Log.i("YSJCareView", "screenshot() " + info.OrderId + ", isLock " + info.IsLock);
            if (!info.IsLock) {
                screenshot();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.ClostOrderInfo info) {
        // The parameter shadows the field, so this.info is the card's own order.
        if (this.info.OrderId == info.Orderid) {
            stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events are received only between attach and detach.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping a pending timeout keeps it from changing an order after the card has left the
        // window.
        EventBus.getDefault().unregister(this);
        handler.removeMessages(CLOSE_MESSAGE_TIMEOUT);
    }

    /**
     * Opens the renew page preset for this order when one exists and logs statistics events; any
     * exception is printed and swallowed, leaving the card unchanged.
     */
    private void onRecharge() {
        UmengStatisticalManager.onEvent(mContext, "10036");
        try {
            String MonthCardRenewPage = PresetManger.getInstance().getMonthCardRenewPage(info.OrderId);
            if (!TextUtils.isEmpty(PresetManger.getInstance().getMonthCardRenewPage(info.OrderId))) {
                WXPayEntryActivity.toWXPayEntryActivity(mContext, MonthCardRenewPage, "", 0);
                UmengStatisticalManager.onEvent(mContext, "10003");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every start path ends here, handing the order, slot and context to OrderManager.
     */
    public void isOpenDeviceLockDialog() {
        OrderManager.getInstance().starOrderAskLock(info, position, mContext);
    }

    /**
     * Shows or hides the three data-save texts together.
     */
    private void setDataSaveTipVisible(int visible) {
        tvDataSave.setVisibility(visible);
        tvDataSaveNotice.setVisibility(visible);
        tvSaveTime.setVisibility(visible);
    }

    @Override
    public void maintainMsg(List<DeviceMaintainCfg> mMaintainCfgs) {
    }

    public void stopConnect() {
    }
}
