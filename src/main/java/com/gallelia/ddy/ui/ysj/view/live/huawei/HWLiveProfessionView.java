/*
 * Builds the professional-mode overlay for the live remote-device screen. It inflates a toolbar
 * layout and wires each button to an analytics event plus a device command, an order request, a
 * dialog or an EventBus event. Paid actions (scan, shake, root) go through requestExtendService.
 * That method finds the service code in the order's extension list and either opens a purchase
 * page or runs the handler that registerExtendService stored in nextProcessHashMap. While
 * attached, the view receives EventBus events; ping readings recolor the latency label and can
 * change video quality after six consecutive samples in one band. The code casts its context to
 * the live activity and its parent to RelativeLayout.
 */
package com.gallelia.ddy.ui.ysj.view.live.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.util.SizeUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.NiceUtil;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandContract;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper;
import com.zalrezo.ddysdk.order.DdyOrderContract;
import com.zalrezo.ddysdk.order.DdyOrderHelper;
import com.zalrezo.ddysdk.order.base.bean.ExtendInfo;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.zalrezo.ddysdk.order.base.constants.OrderDataConstants;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.bean.request.ArrangeDesktopInfo;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.model.DeviceAppModel;
import com.gallelia.ddy.ui.clipboard.widght.ClipboardDialog;
import com.gallelia.ddy.ui.clone.activity.CloneManagerActivity;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;
import com.gallelia.ddy.ui.dialog.view.SwitchModeDialog;
import com.gallelia.ddy.ui.dialog.view.VideoTipDialog;
import com.gallelia.ddy.ui.extend.model.ExtendViewModel;
import com.gallelia.ddy.ui.extend.presenter.ExtendPreset;
import com.gallelia.ddy.ui.extend.presenter.ExtendViewPresenter;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.manage.event.ManageEvent;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.contract.QualityDefinition;
import com.gallelia.ddy.ui.ysj.event.LiveEvent;
import com.gallelia.ddy.ui.ysj.inf.ExtendNextProcess;
import com.gallelia.ddy.ui.ysj.presenter.live.huawei.HWLiveUIHelper;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.gallelia.ddy.yun.HuaWeiLiveActivityConstract;
import com.gallelia.ddy.yun.HuaWeiLiveActivityPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description: 华为通用专业版视图
 */
public class HWLiveProfessionView extends LinearLayout {

    /**
     * Mirrors the device's current root state as reported by queryRootState; nRootProcess asks the
     * server for the opposite of its checked value.
     */
    private CheckBox rootCheckBox;
    /**
     * Subtitle of the root dialog, rewritten by queryRootState once the device's root state is
     * known.
     */
    private TextView dialogSubTitle;

    /**
     * Stub for the shake animation, inflated on the first shake only; after that sharkView and
     * sharkImageView hold the inflated views.
     */
    private ViewStub shakeContainer;
    private ImageView sharkImageView;
    private TextView qualityBtn;
    private View sharkPhone;
    private View screenShot;
    private View scanQRCode;
    private View layoutMore;
    private View sharkView;
    private View rootSwitchContainer9;
    private View rootSwitchContainer;
    private TextView modeSwitch;
    private TextView xPosedBtn;
    private TextView showPing;
    private TextView changeOrderBtn;
    private View exitBtn;
    private View uploadBtn;
    private RelativeLayout container;
    private View mode_major_topBar;
    private View mode_major_rightBar;
    /**
     * Created lazily by the first tap on the more button and then reused; handleMoreClicked
     * dismisses it after any item tap.
     */
    private ProfessionMorePopupWindow professionMorePopupWindow;
    /**
     * Extension info for the clone service from the latest more-button lookup; when null, the
     * clone item is hidden and a clone click does nothing.
     */
    private ExtendInfo cloneInfo;
    private View xPosedView;

    /**
     * Supplies the screen size in setScreenXY and anchors the more popup.
     */
    private View parentView;

    /**
     * Both lengths come from setScreenXY as the larger and smaller side of parentView; rotateView
     * uses them for the container size and offset.
     */
    private int mMaxLenth = 0; // 长度
    private int mMinLenth = 0; // 宽度

    public static final int HEIGHT = SizeUtils.dp2px(26);

    /**
     * Keyed by extension service code; filled by registerExtendService during initData and read by
     * executeFunction once a service is usable.
     */
    private Map<String, ExtendNextProcess> nextProcessHashMap = new HashMap<>();
    private QualityDefinition qualityDefinition;

    public static String UNINSTALL = "1";
    public static String UNRESTART = "2";
    public static String ALLRIGHT = "3";
    /**
     * Overwritten in queryRootState from the device type info for the order's card type; read by
     * handleRootButtonShow and nRootProcess.
     */
    private int showRootStyle = 2;// 0. 隐藏; 1. 9.0模式; 其他: 普通模式


    private ExtendPreset extendPreset = new ExtendPreset();
    /**
     * Only affects the root service: true from a button tap allows the purchase page, false from
     * the pending retry in initData suppresses it.
     */
    private boolean skipBuyPage;
    /**
     * Time in milliseconds of the last accepted screenshot tap; 0 means no tap has been accepted
     * yet.
     */
    private long clickTime = 0;

    // 自动调节
    private boolean showRootButton;
    /**
     * Each counter counts consecutive ping samples in one band, because every sample zeroes the
     * other three. For example, five pings under 100 followed by one of 120 leave rate1080Times at
     * 0 and rate720Times at 1.
     */
    private int rate1080Times = 0;
    private int rate720Times = 0;
    private int rate480Times = 0;
    private int rate360Times = 0;
    /**
     * Quality last read from the activity's presenter in autoCheckRate; keeps its previous value,
     * starting at Standard, when the presenter is not available.
     */
    private QualityDefinition definition = QualityDefinition.Standard;

    /**
     * Steps run in a fixed order: initView finds the views and measures the parent, rotateView
     * then sizes the container with those lengths, listeners need the found views, and initData
     * runs last because it may trigger actions that use the registered handlers.
     */
    public HWLiveProfessionView(final Context context, boolean rotate, View parentView) {
        super(context);
        this.parentView = parentView;
        initView();
        rotateView(rotate);
        initListener();
        initData();
    }

    private void initListener() {
        // 切换视频模式
        modeSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatisticalManager.onEvent(v.getContext(), "50009");
                // Swaps overlays inside the parent: removes any list overlay, hides this view,
                // then adds the control view, all through the parent cast to RelativeLayout.
                HWLiveUIHelper.removeListView((RelativeLayout) getParent());
                HWLiveUIHelper.showProfessionView(false, (RelativeLayout) getParent());
                HWLiveUIHelper.addControlView(getContext(), (RelativeLayout) getParent());
            }
        });
        //变更账号
        changeOrderBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatisticalManager.onEvent(v.getContext(), "50007");
                // Opens the list overlay with mode 2; the quality button below opens the same
                // overlay with mode 3.
                HWLiveUIHelper.addListView(getContext(), (RelativeLayout) getParent(), 2);
            }
        });
        //切换分辨率
        qualityBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatisticalManager.onEvent(v.getContext(), "50008");
                HWLiveUIHelper.addListView(getContext(), (RelativeLayout) getParent(), 3);
            }
        });
        //退出
        exitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatisticalManager.onEvent(v.getContext(), "50015");
                quitActivity();
            }
        });
        //上传安装包
        uploadBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatisticalManager.onEvent(v.getContext(), "50013");
                // The SDK bean is read before the activity is finished, and the upload event is
                // posted even when it stays null.
                MWYSdkBean mwySdkBean = null;
                HuaWeiLiveActivity huaweiLiveActivity = (HuaWeiLiveActivity) getContext();
                if (huaweiLiveActivity != null) {
                    mwySdkBean = huaweiLiveActivity.getSdkBean();
                    huaweiLiveActivity.finish();
                }
                EventBus.getDefault().post(new ManageEvent.StartUploadApkActivity(mwySdkBean));
            }
        });
        //9.0root
        rootSwitchContainer9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatisticalManager.onEvent(v.getContext(), "50014");
                // Sends the Android 9 root command straight away, without the extension check used
                // by the other root button.
                android9RootSetting();
            }
        });

        //root
        rootSwitchContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatisticalManager.onEvent(v.getContext(), "50014");
                // Passes true so that an unpurchased root service still leads to the purchase
                // page.
                requestRootExtendService(true);
            }
        });
        //截图
        screenShot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatisticalManager.onEvent(v.getContext(), "50010");
                screenshot();
            }
        });
        //扫码
        scanQRCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatisticalManager.onEvent(v.getContext(), "50011");
                // Scan and shake both run only after the extension check in requestExtendService
                // finds them usable.
                requestExtendService("ESYS");
            }
        });

        sharkPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatisticalManager.onEvent(v.getContext(), "50012");
                requestExtendService("EYYY");
            }
        });

        layoutMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Every tap queries the clone extension again, so clone visibility follows the
                // latest result, while the popup itself is built only once.
                extendPreset.getExtendService("SBKL", new ExtendPreset.ExtendCallBack() {
                    @Override
                    public void result(final ExtendInfo extendInfo) {
                        cloneInfo = extendInfo;
                        if (professionMorePopupWindow == null) {
                            professionMorePopupWindow = new ProfessionMorePopupWindow(getContext(),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            handleMoreClicked(v);
                                        }
                                    });
                        }
                        //根据设备类型，判断是否显示固件升级
                        professionMorePopupWindow.setFirmwareUpVisible(isDeviceHuawei());

                        //根据是否有设备克隆权限，判断设备克隆是否显示
                        professionMorePopupWindow.setCloneVisible(cloneInfo != null);
                        // Centered on parentView rather than anchored to the button.
                        professionMorePopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                    }
                });
            }
        });
    }

    /**
     * Routes popup item taps by view id, with paired ids sharing one action. Items that need the
     * live activity cast the context to it.
     */
    private void handleMoreClicked(View v) {
        switch (v.getId()){
            case R.id.layout_firmware_up:{
                UmengStatisticalManager.onEvent(getContext(), "50046");
                EventBus.getDefault().post(new MyEvent.CheckFirmware(true));
                break;
            }
            case R.id.layout_device_cloning:
            case R.id.layout_device_cloning_bd:{
                if (cloneInfo != null) {
                    CloneManagerActivity.toCloneManagerActivity(v.getContext(),
                            cloneInfo.BuyExServiceUrl);
                }
                break;
            }
            case R.id.layout_rotate_screen:{
                UmengStatisticalManager.onEvent(v.getContext(), "50024");
                // Requests the opposite orientation: a landscape configuration posts a portrait
                // event, and any other configuration posts a landscape event.
                int orientation = getResources().getConfiguration().orientation;
                orientation = orientation == Configuration.ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_PORTRAIT :
                        Configuration.ORIENTATION_LANDSCAPE;
                EventBus.getDefault().post(new LiveEvent.rotateScreenEvent(orientation));
                break;
            }
            case R.id.layout_arrange_icon:{
                UmengStatisticalManager.onEvent(getContext(), "50045");
                // Sends empty desktop and hot-seat lists for the current order through broadHW.
                ArrangeDesktopInfo info = new ArrangeDesktopInfo();
                info.arrangeBean.desktopData = new ArrayList<>();
                info.arrangeBean.heatSeatData = new ArrayList<>();
                new DeviceAppModel().broadHW(OrderManager.getInstance().orderInfos, info,
                        ArrangeDesktopInfo.class, null);
                break;
            }
            case R.id.layout_export_file:
            case R.id.layout_export_file_bd:{
                MWYSdkBean mwySdkBean = null;
                // The export overlay is added even when no SDK bean is available.
                HuaWeiLiveActivity huaweiLiveActivity = (HuaWeiLiveActivity) getContext();
                if (huaweiLiveActivity != null) {
                    mwySdkBean = huaweiLiveActivity.getSdkBean();
                }
                HWLiveUIHelper.addExportView(getContext(), (RelativeLayout) getParent(), mwySdkBean);
                break;
            }
            case R.id.layout_clipboard:
            case R.id.layout_clipboard_bd:{
                UmengStatisticalManager.onEvent(v.getContext(), "50050");
                new ClipboardDialog(getContext()).show();
            }break;
            case R.id.layout_google:
            case R.id.layout_google_bd:{
                // A Boolean tag picks the installed or not-installed analytics code; with any
                // other tag, no analytics event is sent but the install still runs.
                Object tag = v.getTag();
                if (tag instanceof Boolean) {
                    Boolean isInstalled = (Boolean) tag;
                    if (isInstalled) {
                        UmengStatisticalManager.onEvent(getContext(), "50055");
                    } else {
                        UmengStatisticalManager.onEvent(getContext(), "50056");
                    }
                }
                googleInstall();
            }
            break;
            case R.id.layout_xposed:
            case R.id.layout_xposed_bd: {
                Object tag = v.getTag();
                if (tag instanceof Boolean) {
                    Boolean isInstalled = (Boolean) tag;
                    if (isInstalled) {
                        UmengStatisticalManager.onEvent(getContext(), "50057");
                    } else {
                        UmengStatisticalManager.onEvent(getContext(), "50058");
                    }
                }
                xposedInstall();
            }
            break;
        }
        // Runs after every branch, including ids that match no case, so any tap closes the popup.
        professionMorePopupWindow.dismiss();
    }
    /**
     * Asks for confirmation, then disables the hook framework in a way that depends on the device
     * kind reported by OrderManager. On neither of the two checked kinds, OK does nothing.
     */
    private void unInstallXPosed() {
        VideoTipDialog.showDialog(getContext(), R.string.mode_major_root_pop_close_xp, new ICommonTipCallBack() {
            @Override
            public void onOK() {
                if(OrderManager.getInstance().isDeviceBaidu()) {
                    // Sends a config command to the device; the device is restarted only when the
                    // command output contains "Success".
                    DdyDeviceCommandHelper.getInstance().execute(OrderManager.getInstance().orderInfos,
                            "dg config -a xm.enabled=false",
                            new DdyDeviceCommandContract.Callback<String>() {
                                @Override
                                public void success(String s) {
                                    if (!TextUtils.isEmpty(s) && s.contains("Success")) {
                                        reStartPhone();
                                    }
                                }
                                @Override
                                public void failuer(DdyDeviceErrorConstants ddyDeviceErrorConstants, String s) {
                                }
                            });
                } else if(OrderManager.getInstance().isDeviceChangSha()){
                    // Mode 0 disables the feature; the live screen is closed whatever extendInfo
                    // the callback receives.
                    extendPreset.changSha_enableXposed(OrderManager.getInstance().orderInfos.OrderId, 0, new ExtendPreset.ExtendCallBack() {
                        @Override
                        public void result(ExtendInfo extendInfo) {
                            HuaWeiLiveActivity huaWeiLiveActivity = (HuaWeiLiveActivity) getContext();
                            if (huaWeiLiveActivity != null) {
                                huaWeiLiveActivity.quitActivity(false);
                            }
                        }
                    });
                }

            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Mirror of unInstallXPosed: the config value is true, the mode argument is 1, and the first
     * path shows a toast when the output lacks "Success".
     */
    private void installXPosed() {
        VideoTipDialog.showDialog(getContext(), R.string.mode_major_root_pop_open_xp, new ICommonTipCallBack() {
            @Override
            public void onOK() {
                if(OrderManager.getInstance().isDeviceBaidu()) {
                    DdyDeviceCommandHelper.getInstance().execute(OrderManager.getInstance().orderInfos,
                            "dg config -a xm.enabled=true",
                            new DdyDeviceCommandContract.Callback<String>() {
                                @Override
                                public void success(String s) {
                                    if (!TextUtils.isEmpty(s) && s.contains("Success")) {
                                        reStartPhone();
                                    }else {
                                        ToastUtils.showLong("安装失败，请重启云机后再试");
                                    }
                                }
                                @Override
                                public void failuer(DdyDeviceErrorConstants ddyDeviceErrorConstants, String s) {

                                }
                            });
                }  else if(OrderManager.getInstance().isDeviceChangSha()){
                    // Mode 1 enables the feature; as in uninstall, the live screen is closed on
                    // any callback result.
                    extendPreset.changSha_enableXposed(OrderManager.getInstance().orderInfos.OrderId, 1, new ExtendPreset.ExtendCallBack() {
                        @Override
                        public void result(ExtendInfo extendInfo) {
                            HuaWeiLiveActivity huaWeiLiveActivity = (HuaWeiLiveActivity) getContext();
                            if (huaWeiLiveActivity != null) {
                                huaWeiLiveActivity.quitActivity(false);
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Requests an order reboot with the logged-in user's id and token, then leaves the live screen
     * on success. Does nothing when no order is loaded.
     */
    private void reStartPhone() {

        OrderInfoRespone orderInfo = OrderManager.getInstance().orderInfos;
        if (orderInfo == null) {
            return;
        }

        DdyOrderHelper.getInstance().requestOrderReboot(orderInfo.OrderId, LoginManager.getInstance().getUCID()
                , "", LoginManager.getInstance().getUserToken(), new DdyOrderContract.DataCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        //退出界面
                        HuaWeiLiveActivity huaWeiLiveActivity = (HuaWeiLiveActivity) getContext();
                        if (huaWeiLiveActivity != null) {
                            huaWeiLiveActivity.quitActivity(false);
                        }

                    }

                    @Override
                    public void onFailData(DdyOrderErrorConstants errorConstants, String msg, Object data) {
                    }
                });
    }

    /**
     * Sends the Android 9 root command for the current order; both outcomes are only logged, and
     * no UI changes.
     */
    private void android9RootSetting() {
        DdyDeviceCommandHelper.getInstance().android9Root(OrderManager.getInstance().orderInfos,
                new DdyDeviceCommandContract.Callback<String>() {
                    @Override
                    public void success(String s) {
                        LogUtils.iTag("android9RootSetting", "success");
                    }

                    @Override
                    public void failuer(DdyDeviceErrorConstants ddyDeviceErrorConstants, String s) {
                        LogUtils.iTag("android9RootSetting", "failuer");
                    }
                });
    }

    /**
     * Rejects taps less than 1000 ms after the last accepted one without moving clickTime.
     * Example: accepted at 0, a tap at 600 is rejected and a tap at 1100 is accepted, because the
     * window counts from the last accepted tap.
     */
    private void screenshot() {
        if (clickTime == 0) {
            clickTime = System.currentTimeMillis();
        } else {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - clickTime) < 1000) {
                ToastUtils.showShort("点击太频繁，请稍候");
                return;
            }
            clickTime = currentTime;
        }

        DdyDeviceCommandHelper.getInstance().screenshot(OrderManager.getInstance().orderInfos,
                new DdyDeviceCommandContract.Callback<String>() {
                    @Override
                    public void success(String s) {
                        LogUtils.iTag("screenshot", "success");
                    }

                    @Override
                    public void failuer(DdyDeviceErrorConstants ddyDeviceErrorConstants, String s) {
                        LogUtils.iTag("screenshot", "failuer" + s);
                    }
                });
    }

    /**
     * 添加删除显示专业版界面
     *
     * @param isProfession
     */
    public void showOrHideProfessionView(boolean isProfession) {
        // The choice is saved to preferences before the views change.
        SharepreferenceUtils.setSharePreferencesToBoolean("PROFESSION_VIEW_SHOW_OR_HIDE",
                isProfession);
        setVisibility(isProfession ? VISIBLE : GONE);
        if (null != mode_major_topBar) {
            // The top and right bars are null-checked because they are found by id and may be
            // absent from the layout.
            mode_major_topBar.setVisibility(isProfession ? VISIBLE : GONE);
        }
        if (null != mode_major_rightBar) {
            mode_major_rightBar.setVisibility(isProfession ? VISIBLE : GONE);
        }
        if (isProfession){
            // In professional mode, the scan button is always hidden and the more button always
            // shown.
            scanQRCode.setVisibility(GONE);
            layoutMore.setVisibility(VISIBLE);
            // Shake is hidden on the first two device kinds OrderManager checks. On the third kind
            // it is shown only when no order is loaded or KernelVersion is 12; all other kinds
            // show it.
            if (!OrderManager.getInstance().isDeviceBaidu()
                    && !OrderManager.getInstance().isDeviceLingyi()
                    && (!OrderManager.getInstance().isDeviceALi() || OrderManager.getInstance().orderInfos == null || OrderManager.getInstance().orderInfos.KernelVersion == 12)
                    ){
                sharkPhone.setVisibility(VISIBLE);
            } else {
                sharkPhone.setVisibility(GONE);
            }
        }
        // Refreshes the quality and account labels on both show and hide.
        flushData();
    }

    //请求扩展服务
    private void requestRootExtendService(boolean skipBuyPage) {
        this.skipBuyPage = skipBuyPage;
        requestExtendService("NROOT");
    }

    private void quitActivity() {
        UmengStatisticalManager.onEvent(getContext(), "50004");
        HuaWeiLiveActivity huaWeiLiveActivity = (HuaWeiLiveActivity) getContext();
        if (huaWeiLiveActivity != null) {
            huaWeiLiveActivity.quitActivity(false);
        }
    }

    /**
     * Fetches the extension list for the current order; getOrderId gives 0 when no order is
     * loaded. The result decides between buying and running the action for serviceCode.
     */
    private void requestExtendService(final String serviceCode) {
        ExtendViewModel extendViewModel = new ExtendViewModel();
        extendViewModel.requestExtendInfo(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object data) {
                BaseResultWrapper wrapper = (BaseResultWrapper) data;
                // A code of 1 marks success; any other code, or a null wrapper, takes the failure
                // branch.
                if (null != wrapper && wrapper.code == 1) {
                    LogUtils.iTag(ExtendViewPresenter.class.getSimpleName(), "扩展列表接口请求成功！");
                    List<ExtendInfo> extendList = (List<ExtendInfo>) wrapper.data;
                    if (null != extendList) { //遍历扩展服务
                        for (ExtendInfo info : extendList) {
                            if (TextUtils.equals(info.ServiceCode, serviceCode)) {
                                // A pay type of 0 means the service can still be bought; any other
                                // value runs the registered action. Only the first entry with a
                                // matching code is used, and when none matches nothing happens.
                                if (info.SeveicePayType == 0) {//可购买
                                    sendToDDYBuyMsg(info);
                                } else { //可使用
                                    executeFunction(info);
                                }
                                break;
                            }
                        }
                    }

                } else {
                    LogUtils.eTag(ExtendViewPresenter.class.getSimpleName(), "扩展列表接口请求失败！");
                    // The server message is shown only when it is non-empty.
                    if (null != wrapper && !TextUtils.isEmpty(wrapper.msg)) {
                        ToastUtils.showLong(wrapper.msg);
                    }

                }
            }

            @Override
            public void uiDataError(Exception e) {
                LogUtils.eTag(ExtendViewPresenter.class.getSimpleName(), "扩展列表接口请求异常！");
            }
        }, getOrderId());
    }

    //    执行功能
    private void executeFunction(ExtendInfo extendInfo) {
        // A service code with no registered handler is ignored.
        ExtendNextProcess nextProcess = nextProcessHashMap.get(extendInfo.ServiceCode);
        if (null != nextProcess) {
            nextProcess.process(extendInfo);
        }
    }

    //可购买时跳转购买界面
    private void sendToDDYBuyMsg(ExtendInfo extendInfo) {
        // Builds the purchase URL from the order id and the entry's buy URL through PresetManger.
        String url = PresetManger.getInstance().getExtendUrl(getOrderId(), extendInfo.BuyExServiceUrl);
        HuaWeiLiveActivity huaWeiLiveActivity = (HuaWeiLiveActivity) getContext();
        MWYSdkBean mwySdkBean = null;
        if (huaWeiLiveActivity != null) {
            mwySdkBean = huaWeiLiveActivity.getSdkBean();
        }
        // For the root service, a purchase from the retry path (skipBuyPage false) is dropped.
        // From the button path, a flag is stored first so that the next construction of this view
        // repeats the root request once.
        if("NROOT".equals(extendInfo.ServiceCode)) {
            if(skipBuyPage) {
                SPUtils.getInstance().put("buy_root_service_flag", true);
            }else {
                return;
            }
        }
        WXPayEntryActivity.toWXPayEntryActivity(getContext(), url,"", 0, mwySdkBean);

    }

    //显示升级
    private boolean isDeviceHuawei() {
        // Defaults to true when the activity or its SDK bean is missing; otherwise compares
        // YunDeviceType with the device-type constant from OrderDataConstants.
        boolean isDeviceHuawei = true;
        HuaWeiLiveActivity huaWeiLiveActivity = (HuaWeiLiveActivity) getContext();
        if (huaWeiLiveActivity != null) {
            MWYSdkBean sdkBean = huaWeiLiveActivity.getSdkBean();
            if (sdkBean != null) {
                isDeviceHuawei = sdkBean.YunDeviceType == OrderDataConstants.DEVICE_TYPE_HUAWEI;
            }
        }
        return isDeviceHuawei;
    }

    //执行 root
    private void executeRoot(final boolean isRoot) {
        // Asks the server to turn root on or off for the order. On success, quitActivity runs
        // before the tip flag is stored. On failure, checkAndLogout sees the error before the
        // message is shown.
        DdyOrderHelper.getInstance().requestOrderRoot(getOrderId(), LoginManager.getInstance().getUCID(), "", LoginManager.getInstance().getUserToken(), isRoot, new DdyOrderContract.Callback() {
            @Override
            public void onSuccess(Object data) {
                //退出界面
                quitActivity();
                //提示用户
                SPUtils.getInstance().put("root_tip_" + getOrderId(), isRoot ? 0 : 1);
            }

            @Override
            public void onFail(DdyOrderErrorConstants errorConstants, String msg) {
                OrderManager.getInstance().checkAndLogout(errorConstants);
                ToastUtils.showShort(msg);
            }
        });
    }

    private long getOrderId() {
        // 0 stands for no order loaded.
        long orderId = 0;
        if(OrderManager.getInstance().orderInfos != null) {
            orderId = OrderManager.getInstance().orderInfos.OrderId;
        }
        return orderId;
    }

    private void initData() {
        flushData();
        // Handlers must be registered before the pending root retry below, because executeFunction
        // looks them up in nextProcessHashMap.
        registerExtendService();

        // Flag left by sendToDDYBuyMsg after a root purchase was started. The retry passes false
        // so that an unpaid service does not reopen the purchase page, and the flag is reset so
        // the retry happens once.
        if(SPUtils.getInstance().getBoolean("buy_root_service_flag")) {
            requestRootExtendService(false);
            SPUtils.getInstance().put("buy_root_service_flag", false);
        }
        extendPreset.getExtendService("NROOT", new ExtendPreset.ExtendCallBack() {
            @Override
            public void result(ExtendInfo extendInfo) {
                // The root button is offered only when the lookup returns info for the root
                // service.
                showRootButton = extendInfo != null;
                handleRootButtonShow();
            }
        });
    }

    /**
     * Style 0 hides both root buttons, style 1 can show only the Android 9 button, and any other
     * style can show only the regular one; showRootButton decides the one allowed. The method uses
     * showRootStyle as it stands when called.
     */
    private void handleRootButtonShow() {
        if (showRootStyle == 0) {
            rootSwitchContainer9.setVisibility(GONE);
            rootSwitchContainer.setVisibility(GONE);
        } else if(showRootStyle == 1) {
            rootSwitchContainer9.setVisibility(showRootButton ? VISIBLE : GONE);
            rootSwitchContainer.setVisibility(GONE);
        }else {
            rootSwitchContainer.setVisibility(showRootButton ?  VISIBLE : GONE);
            rootSwitchContainer9.setVisibility(GONE);
        }
    }

    //刷新界面数据
    private void flushData() {
        // The quality label is updated only when the activity is the live activity, its presenter
        // has the expected class, and that presenter returns a non-null definition.
        Activity activity = NiceUtil.scanForActivity(getContext());
        if (activity instanceof HuaWeiLiveActivity) {
            HuaWeiLiveActivityConstract.IPresenter presenter = ((HuaWeiLiveActivity) activity).getHuaWeiLiveActivityPresenter();
            if (presenter instanceof HuaWeiLiveActivityPresenter) {
                QualityDefinition definition = presenter.getQualityDefinition();
                if (null != definition) {
                    resetView(definition);
                }
            }

        }
        OrderInfoRespone orderInfoRespone = OrderManager.getInstance().orderInfos;
        // The account label is left as it is when no order is loaded.
        if (orderInfoRespone != null) {
            setOrderNo(orderInfoRespone);
        }
    }

    //注册扩展服务
    private void registerExtendService() {
        // Maps service codes to actions: ESYS runs scan, EYYY runs shake and NROOT runs the root
        // flow. The codes must match the ones passed to requestExtendService.
        nextProcessHashMap.put("ESYS", new ExtendNextProcess() {
            @Override
            public void process(ExtendInfo extendInfo) {
                scanProcess();
            }
        });

        nextProcessHashMap.put("EYYY", new ExtendNextProcess() {
            @Override
            public void process(ExtendInfo extendInfo) {
                shakeProcess();
            }
        });

        nextProcessHashMap.put("NROOT", new ExtendNextProcess() {
            @Override
            public void process(ExtendInfo extendInfo) {
                nRootProcess();
            }
        });
    }

    //检测环境
    private void checkEnvironment(String flag, final MyListener listener) {
        LogUtils.iTag(ExtendViewPresenter.class.getSimpleName(), "checkEnvironment" + flag);

        if (UNINSTALL.equals(flag)) {
            OrderInfoRespone orderInfoRespone = OrderManager.getInstance().orderInfos;
            DdyDeviceCommandHelper.getInstance().installSysEnvironment(orderInfoRespone, new DdyDeviceCommandContract.Callback<Integer>() {
                @Override
                public void success(Integer data) {
                    LogUtils.iTag(ExtendViewPresenter.class.getSimpleName(), "shakeProcessSuccess");
                    restart();
                }

                @Override
                public void failuer(DdyDeviceErrorConstants ddyDeviceErrorConstants, String msg) {
                    LogUtils.iTag(ExtendViewPresenter.class.getSimpleName(), "shakeProcessFail" + msg);
                    if (null != listener) {
                        listener.fail();
                    }
                }
            });

        } else if (UNRESTART.equals(flag)) {
            restart();
        } else if (ALLRIGHT.equals(flag)) {
            if (null != listener) {
                listener.success();
            }
        }
    }

    private interface MyListener {
        void success();

        void fail();
    }

    //重启
    private void restart() {
        EventBus.getDefault().post(new MyEvent.Reboot());
    }

    //摇一摇晃动
    private void shakeProcess() {
        // The shake command is sent and the animation starts at once, without waiting for the
        // command's result.
        DdyDeviceCommandHelper.getInstance().shake(OrderManager.getInstance().orderInfos, new DdyDeviceCommandContract.Callback<String>() {
            @Override
            public void success(String s) {
                LogUtils.iTag("shake", "success");

            }

            @Override
            public void failuer(DdyDeviceErrorConstants ddyDeviceErrorConstants, String s) {
                LogUtils.iTag("shake", "failuer");
            }
        });
        startSharkAnim();
    }

    //扫一扫
    private void scanProcess() {
        DdyDeviceCommandHelper.getInstance().scan(OrderManager.getInstance().orderInfos, new DdyDeviceCommandContract.Callback<String>() {
            @Override
            public void success(String data) {
                LogUtils.iTag("scan", "success");
            }

            @Override
            public void failuer(DdyDeviceErrorConstants ddyDeviceErrorConstants, String msg) {
                LogUtils.iTag("scan", "failuer" + msg);
            }
        });
    }

    private void nRootProcess() {
        // Style 1 goes straight to the Android 9 root command; all other styles ask through the
        // mode switch dialog.
        if(showRootStyle == 1) {
            android9RootSetting();
        }else {
            SwitchModeDialog.showDialog(getContext(), new ICommonTipCallBack() {
                @Override
                public void onOK() {
                    UmengStatisticalManager.onEvent(getContext(), "K30002");
                    // The checkbox holds the current root state, so confirming requests the
                    // opposite: checked (rooted) sends false, unchecked sends true.
                    executeRoot(!rootCheckBox.isChecked());
                }

                @Override
                public void onCancel() {
                    UmengStatisticalManager.onEvent(getContext(), "K30003");
                }
            });
        }
    }

    private void startSharkAnim() {
        // The stub is inflated only while sharkView is null; once inflated, later shakes reuse the
        // same views.
        if (null == sharkView) {
            if (null != shakeContainer) {
                shakeContainer.inflate();
                sharkView = findViewById(R.id.sharkView);
                sharkImageView = (ImageView) findViewById(R.id.sharkImageView);
            }
        }
        if (null != sharkView && null != sharkImageView) {
            sharkView.setVisibility(VISIBLE);
            final AnimationDrawable background = (AnimationDrawable) sharkImageView.getBackground();
            background.start();
            // Plays the frame animation for 1000 ms, then stops it and hides the shake view again.
            sharkView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    background.stop();
                    sharkView.setVisibility(GONE);
                }
            }, 1000);
        }
    }

    private void queryRootState() {

        OrderInfoRespone orderInfo = OrderManager.getInstance().orderInfos;
        if(orderInfo != null){
            // Without an order, showRootStyle keeps its previous value, which starts at 2.
            showRootStyle = PresetManger.getInstance().getDeviceTypeInfo(orderInfo.MonthCardType).RootBtnStyle;
        }
        DdyDeviceCommandHelper.getInstance().queryRootState(orderInfo, new DdyDeviceCommandContract.Callback<Boolean>() {
            @Override
            public void success(Boolean isRoot) {
                if (null != rootCheckBox) {
                    // On success, the checkbox is set to the device's state, and when the device
                    // is rooted the mode phrase in the subtitle is replaced by its negated form.
                    rootCheckBox.setChecked(isRoot);
                }
                String tips = getContext().getString(R.string.mode_major_root_pop_info);
                if (null != dialogSubTitle) {
                    dialogSubTitle.setText(isRoot ? tips.replace("ROOT模式", "非ROOT模式") : tips);
                }
            }

            @Override
            public void failuer(DdyDeviceErrorConstants ddyDeviceErrorConstants, String s) {
            }
        });
    }

    private boolean isShowRootContainer9(String buildVersionRelease) {
        boolean result = false;
        try {
            int version = Integer.parseInt(buildVersionRelease);
            if (version >= 28) {
                result = true;
            }
        } catch (Exception e) {

        }

        return result;
    }

    private void initView() {
        // Inflates straight into this LinearLayout, so the ids below are found among its own
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_profession, this, true);
        mode_major_topBar = findViewById(R.id.mode_major_topBar);
        mode_major_rightBar = findViewById(R.id.mode_major_rightBar);
        container = (RelativeLayout) findViewById(R.id.container);

        modeSwitch = (TextView) findViewById(R.id.modeSwitch);
        shakeContainer = (ViewStub) findViewById(R.id.shakeContainer);
        exitBtn = findViewById(R.id.exitBtn);
        screenShot = findViewById(R.id.screenShot);
        scanQRCode = findViewById(R.id.scanQRCode);
        sharkPhone = findViewById(R.id.sharkPhone);
        uploadBtn = findViewById(R.id.uploadBtn);
        xPosedView = findViewById(R.id.xPosedView);
        xPosedBtn = (TextView) findViewById(R.id.xPosedBtn);
        showPing = (TextView) findViewById(R.id.showPing);
        showPing.setCompoundDrawablesWithIntrinsicBounds(isWifi() ? R.drawable.ic_mode_major_wifi_green :
                R.drawable.ic_mode_major_sign_img, 0, 0, 0);
        qualityBtn = (TextView) findViewById(R.id.qualityBtn);
        changeOrderBtn = (TextView) findViewById(R.id.orderNoBtn);
        dialogSubTitle = (TextView) findViewById(R.id.dialogSubTitle);
        rootSwitchContainer = findViewById(R.id.rootSwitchContainer);
        rootCheckBox = (CheckBox) findViewById(R.id.rootSwitch);
        rootSwitchContainer9 = findViewById(R.id.rootSwitchContainer9);
        //更多
        layoutMore = findViewById(R.id.layout_more);
        //获取屏幕X Y 值
        setScreenXY();

        // Fills the parent so the overlay covers the whole live screen.
        android.widget.LinearLayout.LayoutParams rootLayoutParams = new android.widget.LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(rootLayoutParams);
    }

    /**
     * Reads the parent's current size; both values are 0 until the parent has been laid out.
     */
    public void setScreenXY() {
        mMaxLenth = Math.max(parentView.getWidth(),
                parentView.getHeight());
        mMinLenth = Math.min(parentView.getWidth(),
                parentView.getHeight());
    }

    /**
     * 为 true 时将容器旋转 -90 度
     * @param portrait
     */
    public void rotateView(boolean portrait) {
        // Sizes the container as a portrait box, short side by long side, and when portrait is
        // true moves it and turns it -90 degrees around its center. Example: a 1920x1080 parent
        // gives a 1080x1920 container and an offset of 420.
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width = mMinLenth;
        params.height = mMaxLenth;
        container.setLayoutParams(params);
        if (portrait) {
            // With the container placed at (420, -420), its center lands at (960, 540), the
            // parent's center, so after the turn it covers 1920x1080.
            int offset = (mMaxLenth - mMinLenth) / 2;
            container.setX(offset);
            container.setY(-offset);
            container.setRotation(-90);
        } else {
            container.setX(0);
            container.setY(0);
            container.setRotation(0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events are delivered only while attached. The root state is queried again on each
        // attach, which also refreshes showRootStyle.
        EventBus.getDefault().register(this);
        queryRootState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Guarded so that detaching without a prior registration does not reach unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.ProcessEvent processEvent) {
        // Runs shake, scan and root requested by other screens directly, without the extension
        // check; any other command is ignored.
        String command = processEvent.command;
        if (TextUtils.equals("shake", command)) {

            shakeProcess();
        } else if (TextUtils.equals("scan", command)) {

            scanProcess();
        } else if (TextUtils.equals("nroot", command)) {

            nRootProcess();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.PingShow pingShow) {
        // Takes the integer part of the average ping: "85.3" gives "85", so p is 85 and the label
        // shows "85ms".
        String ping = pingShow.avg;

        if (null != showPing) {
            showPing.setVisibility(VISIBLE);
            String substring = ping.substring(0, ping.indexOf("."));
            int p = Integer.valueOf(substring);
            // Below 70 is green, above 200 is red, and 70 to 200 inclusive is orange; the icon set
            // also depends on isWifi.
            if (p < 70) {
                showPing.setTextAppearance(getContext(), R.style.mode_major_sign_green);
                showPing.setCompoundDrawablesWithIntrinsicBounds(isWifi() ? R.drawable.ic_mode_major_wifi_green :
                        R.drawable.ic_mode_major_sign_img, 0, 0, 0);
            } else if (p > 200) {
                showPing.setTextAppearance(getContext(), R.style.mode_major_sign_red);
                showPing.setCompoundDrawablesWithIntrinsicBounds(isWifi() ? R.drawable.ic_mode_major_wifi_red :
                        R.drawable.ic_mode_major_sign_img_red, 0, 0, 0);
            } else {
                showPing.setTextAppearance(getContext(), R.style.mode_major_sign_orange);
                showPing.setCompoundDrawablesWithIntrinsicBounds(isWifi() ? R.drawable.ic_mode_major_wifi_orange : R.drawable.ic_mode_major_sign_img_orange, 0, 0, 0);
            }
            showPing.setText(substring + "ms");
            // Each ping reading also feeds the automatic quality check, which uses its own bands.
            autoCheckRate(p);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent.RefreshVideoQuality refreshVideoQuality) {
        QualityDefinition qualityDefinition = refreshVideoQuality.qualityDefinition;
        resetView(qualityDefinition);
    }

    /**
     * Sorts the ping into one of four bands: under 100, under 150, under 300, or above. After six
     * consecutive samples in a band, it either posts a quality change when auto mode is saved in
     * preferences, or shows the slow-network view for some downgrades. Bands are checked top down.
     */
    private void autoCheckRate(long ping) {
        boolean isAuto = SPUtils.getInstance().getBoolean("video_rate_is_auto");
        if (ping < 100) {
            rate1080Times++;
            rate720Times = 0;
            rate480Times = 0;
            rate360Times = 0;
        } else if (ping < 150) {
            rate720Times++;
            rate1080Times = 0;
            rate480Times = 0;
            rate360Times = 0;
        } else if (ping < 300) {
            rate480Times++;
            rate1080Times = 0;
            rate720Times = 0;
            rate360Times = 0;
        } else {
            rate360Times++;
            rate1080Times = 0;
            rate720Times = 0;
            rate480Times = 0;
        }

        Activity activity = NiceUtil.scanForActivity(getContext());
        if (activity instanceof HuaWeiLiveActivity) {
            HuaWeiLiveActivityConstract.IPresenter presenter = ((HuaWeiLiveActivity) activity).getHuaWeiLiveActivityPresenter();
            if (presenter instanceof HuaWeiLiveActivityPresenter) {
                definition = presenter.getQualityDefinition();
            }
        }
        // Bands under 100 and under 150 both lead to High. Reaching more than 5 resets both
        // counters, and no change is made when the quality is already High or SupHigh.
        if (rate1080Times > 5 || rate720Times > 5) {
            rate720Times = 0;
            rate1080Times = 0;

            if (definition != QualityDefinition.High && definition != QualityDefinition.SupHigh) {
                if (isAuto) {
                    Log.d("HWLiveControlView", "autoCheckRate: [720]= High");
                    EventBus.getDefault().post(new LiveEvent.ChangeVideoQuality(QualityDefinition.High));
                }
            }
        } else if (rate360Times > 5) {
            // Six samples of 300 or more ask for Fluent unless it is already current; with auto
            // mode off, the slow-network view suggests Fluent instead.
            rate360Times = 0;
            if (definition != QualityDefinition.Fluent) {
                Log.d("HWLiveControlView", "autoCheckRate: [360]= Fluent");
                if (isAuto) {
                    EventBus.getDefault().post(new LiveEvent.ChangeVideoQuality(QualityDefinition.Fluent));
                } else {
                    addSlowNetView(QualityDefinition.Fluent);
                }
            }
        } else if (rate480Times > 5) {
            rate480Times = 0;
            if (definition != QualityDefinition.Standard) {
                Log.d("HWLiveControlView", "autoCheckRate: [480]= Standard");
                if (isAuto) {
                    EventBus.getDefault().post(new LiveEvent.ChangeVideoQuality(QualityDefinition.Standard));
                } else {
                    // With auto mode off, Standard is suggested only when the current quality is
                    // High; SupHigh and Fluent show no prompt.
                    if (definition == QualityDefinition.High) {
                        addSlowNetView(QualityDefinition.Standard);
                    }
                }

            }
        }
    }
    private void addSlowNetView(QualityDefinition definition) {
        // The slow-network view is added into the parent, cast to RelativeLayout, with the
        // suggested quality.
        HWLiveUIHelper.addSlowNetView(getContext(), (RelativeLayout) getParent(), definition);
    }
    //是否为WiFi网络
    private boolean isWifi() {
        return Utils.getNetWorkType(getContext()) == 4;
    }

    /**
     * Builds the label from prefix, id and suffix: a null prefix and id 123 give "V- 123", while
     * prefix "A-", id 123 and suffix "x" give "A-123x". An empty suffix adds nothing.
     */
    private void setOrderNo(OrderInfoRespone orderInfoRespone) {
        String orderNo;
        if (orderInfoRespone.OrderIdPrefix == null) {
            orderNo = "V- " + orderInfoRespone.OrderId;
        } else {
            orderNo = orderInfoRespone.OrderIdPrefix + orderInfoRespone.OrderId;
        }
        orderNo += TextUtils.isEmpty(orderInfoRespone.OrderIdSuffix) ? "" : orderInfoRespone.OrderIdSuffix;

        if (null != changeOrderBtn) changeOrderBtn.setText(orderNo);
    }

    /**
     * The definition is stored before the null check on qualityBtn. Auto mode always shows the
     * auto label, whatever the definition.
     */
    public void resetView(QualityDefinition definition) {
        this.qualityDefinition = definition;
        if (qualityBtn == null) {
            return;
        }

        if (SPUtils.getInstance().getBoolean("video_rate_is_auto")) {
            qualityBtn.setText(R.string.my_devices_list_dpi_text_auto);
            return;
        }

        // A null definition leaves the current text unchanged; any value other than SupHigh, High
        // or Fluent shows the 480p label.
        if (null != definition) {
            if (definition == QualityDefinition.SupHigh) {
                qualityBtn.setText(getText(R.string.my_devices_list_dpi_text_1080p));
            } else if (definition == QualityDefinition.High) {
                qualityBtn.setText(getText(R.string.my_devices_list_dpi_text_720p));
            } else if (definition == QualityDefinition.Fluent) {
                qualityBtn.setText(getText(R.string.my_devices_list_dpi_text_360p));
            } else {
                qualityBtn.setText(getText(R.string.my_devices_list_dpi_text_480p));
            }
        }
    }

    /**
     * Removes all whitespace from the resource string, so "720 P" becomes "720P".
     */
    private String getText(int id) {
        return getContext().getString(id).replaceAll("\\s+","");
    }

    private void googleInstall(){
        // Sends the installer action for the current order with no callback, so the result is not
        // observed here.
        DdyDeviceCommandHelper.getInstance().google(OrderManager.getInstance().orderInfos, "installer", null);
    }

    /**
     * On the two device kinds checked first, toggles based on the popup's isxPosedEnable: enabled
     * leads to uninstall, and a disabled or missing popup leads to install. Other kinds send the
     * installer command with no callback.
     */
    private void xposedInstall(){
        if(OrderManager.getInstance().isDeviceBaidu()|| OrderManager.getInstance().isDeviceChangSha()) {
            if(professionMorePopupWindow != null && professionMorePopupWindow.isxPosedEnable()) {
                unInstallXPosed();
            }else {
                installXPosed();
            }
        }else {
            DdyDeviceCommandHelper.getInstance().xposed(OrderManager.getInstance().orderInfos, "installer", null);
        }
    }
}
