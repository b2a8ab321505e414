/*
 * Drives the main screen: start() checks for a version update, fetches shortcut data, adds the
 * first tab fragment and may turn on a webrtc switch by a random draw. Tab fragments are created
 * lazily by getFragment, cached in fields and in sIndexFragments, and shown or hidden through
 * fragment transactions. start() must run before any tab call, because it sets fragmentManager and
 * sIndexFragments. Network calls report back through IUIDataListener callbacks that cast the
 * result to BaseResultWrapper and treat code 1 as success. couponTimer is shared between the
 * delayed coupon retry and destory(), which cancels it.
 */
package com.gallelia.ddy.ui.main;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.util.TimeUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.JsonUtil;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddysdk.ddyobs.ObsRequestHelper;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.UpdateInfo;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;
import com.gallelia.ddy.manager.AfterStartOrderMananger;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.tools.utils.UpDateVersionUtil;
import com.gallelia.ddy.ui.dialog.view.BulletinDialog;
import com.gallelia.ddy.ui.dialog.view.CouponTipsOrgDialog;
import com.gallelia.ddy.ui.extend.fragment.TabExtendFragment;
import com.gallelia.ddy.ui.game.event.GameDispatchEvent;
import com.gallelia.ddy.ui.guide.bean.UpdateGuideResponse;
import com.gallelia.ddy.ui.guide.utils.UpdateGuideUtils;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.manage.fragment.TabManageFragment;
import com.gallelia.ddy.ui.message.bean.BulletinListInfo;
import com.gallelia.ddy.ui.message.bean.BulletinPopInfoResponeInfo;
import com.gallelia.ddy.ui.message.model.BulletinMsgModel;
import com.gallelia.ddy.ui.message.presenter.MessageIndexPresenter;
import com.gallelia.ddy.ui.my.bean.response.CouponCardResponeInfo;
import com.gallelia.ddy.ui.my.bean.response.NoReadCouponResponeInfo;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.my.fragment.TabYSJFragment;
import com.gallelia.ddy.ui.my.model.NoReadCouponModel;
import com.gallelia.ddy.ui.my.model.ScanModel;
import com.gallelia.ddy.ui.my.model.SettingActivityModel;
import com.gallelia.ddy.ui.welcome.bean.ShortCutParam;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.fragment.TabMyFragment;
import com.gallelia.ddy.ui.ysj.model.YSJCloundHomeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class MainActivityPresenter implements MainActivityContract.IPrestenter {

    private MainActivityContract.IView iView;
    private final SettingActivityModel mIModel;//app功能接口模型

    private FragmentManager fragmentManager;

    private TabYSJFragment tabYSJFragment;
    private TabMyFragment tabMyFragment;
    private TabManageFragment tabManageFragment;
    private TabExtendFragment tabExtendFragment;
    private NoReadCouponModel noReadCouponModel;
    /**
     * Set to true just before the unread-coupon request is sent and never reset here, so
     * getNoReadCouponInfo sends that request at most once per presenter.
     */
    private boolean bNoReadCoupon = false;
    /**
     * Non-null while a delayed coupon retry is pending; getCouponInfoDelay uses it as a guard, the
     * timer task clears it before firing, and destory() cancels it.
     */
    private Timer couponTimer;

    private ObsRequestHelper obsHelper;
    private ArrayList<TabData> tabDatas = new ArrayList<>();
    /**
     * Tab tags indexed by tab position 0–3, in the same order as the cases in getFragment; used as
     * the tag when a fragment is first added.
     */
    private String[] fragmentTags;
    /**
     * Maps tab index to fragment; created in start(), so getFragment would hit a null map if it
     * had to create a fragment before start() ran.
     */
    private SparseArray<Fragment> sIndexFragments;
    private String mPath;
    private ScanModel scanModel;

    public MainActivityPresenter(MainActivityContract.IView iView) {
        this.iView = iView;
        mIModel = new SettingActivityModel();
        noReadCouponModel = new NoReadCouponModel();
        scanModel = new ScanModel();
    }

    @Override
    public void start() {
        requestVersionUpdate();//检测版本更新
        requestAppsShortcut();//请求快捷方式数据

        sIndexFragments = new SparseArray<>();
        fragmentManager = iView.getCurrentActivity().getSupportFragmentManager();
        // An existing YSJ fragment is reused; because it is added here, a later onTabSelected(0)
        // finds it already added and only shows it.
        if (tabYSJFragment == null) {
            tabYSJFragment = new TabYSJFragment();
        }
        // commitAllowingStateLoss lets the commit go through even after the activity state was
        // saved, at the price that the transaction may be lost on restore.
        fragmentManager.beginTransaction().add(R.id.main_fram_layout, tabYSJFragment, "YSJ_FRAGMENT_TAG").commitAllowingStateLoss(); //第一次添加时候，fragment默认显示ysjFragment
        fragmentTags = new String[]{"YSJ_FRAGMENT_TAG", "EXTEND_FRAGMENT_TAG", "MANAGE_FRAGMENT_TAG", "MY_FRAGMENT_TAG"};
        // Registered by hand because getFragment(0) only appends when it creates the fragment
        // itself, which it will not do now that the field is set.
        sIndexFragments.append(0, tabYSJFragment);

        //按随机数决定是否启用新版webrtc
        initDefaultWebrtc();
    }

    /**
     * @param index page index
     */
    @Override
    public BasicFragment getFragment(int index) {
        // Indexes 0–3 map to the YSJ, extend, manage and my tabs; each fragment is created once
        // and cached, so calling getFragment(2) twice returns the same TabManageFragment. Any
        // other index returns null.
        BasicFragment basicFragment = null;
        switch (index) {
            case 0:
                if (tabYSJFragment == null) {
                    tabYSJFragment = new TabYSJFragment();
                    sIndexFragments.append(index, tabYSJFragment);
                }
                basicFragment = tabYSJFragment;
                break;
            case 1:
                if (tabExtendFragment == null) {
                    tabExtendFragment = new TabExtendFragment();
                    sIndexFragments.append(index, tabExtendFragment);
                }
                basicFragment = tabExtendFragment;
                break;
            case 2:
                if (tabManageFragment == null) {
                    tabManageFragment= new TabManageFragment();
                    sIndexFragments.append(index, tabManageFragment);
                }
                basicFragment = tabManageFragment;
                break;
            case 3:
                if (tabMyFragment == null) {
                    tabMyFragment = new TabMyFragment();
                    sIndexFragments.append(index, tabMyFragment);
                }
                basicFragment = tabMyFragment;
                break;
            default:
                break;
        }
        return basicFragment;
    }

    @Override
    public void onTabSelected(int index) {
        BasicFragment fragment = getFragment(index);
        // A null means an index outside 0–3, so the early return also keeps fragmentTags[index]
        // below from going out of bounds.
        if (fragment == null) {
            return;
        }
        CLog.i(BasicFragment.class.getSimpleName(), "classname:" + fragment.getClass().getName() + ",onTabSelected:" + index + ",isAdd:" + fragment.isAdded());
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        // The first selection adds the fragment to the container with its tag; later selections
        // only show it, because unselecting hides rather than removes it.
        if (!fragment.isAdded()) {
            mFragmentTransaction.add(R.id.main_fram_layout, fragment, fragmentTags[index]);
        } else {
            mFragmentTransaction.show(fragment);
        }
        mFragmentTransaction.commitAllowingStateLoss();

        // Side effects depend on the tab. The my tab triggers the one-time unread-coupon check,
        // refreshes the coupon count and posts ShowCouponTip(0, false). The extend and manage tabs
        // post refresh events, and the YSJ tab posts nothing.
        if (fragment instanceof TabMyFragment) {
            getNoReadCouponInfo();
            getCouponCount();
            EventBus.getDefault().post(new MyEvent.ShowCouponTip(0, false));
        } else if (fragment instanceof TabExtendFragment) {

            EventBus.getDefault().post(new MyEvent.RefreshExtendService());
        } else if (fragment instanceof TabManageFragment) {
            EventBus.getDefault().post(new GameDispatchEvent.UpdateGameDiscoveryHomePage());
        }
    }

    @Override
    public void onTabUnselected(int index) {
        BasicFragment fragment = getFragment(index);
        if (fragment == null) {
            return;
        }
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        CLog.i(BasicFragment.class.getSimpleName(), "classname:" + fragment.getClass().getName() + ",onTabUnselected:" + index + ",isAdd:" + fragment.isAdded());
        // Only hidden, never removed, so the fragment and its state stay alive until it is shown
        // again.
        mFragmentTransaction.hide(fragment);
        mFragmentTransaction.commitAllowingStateLoss();

    }

    @Override
    public void destory() {
        scanModel.destory();
        // Reads the field once into a local, so a timer task that nulls couponTimer between the
        // check and the cancel cannot cause a null dereference.
        Timer timer = couponTimer;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 请求appsShortcut数据，用于快捷启动
     */
    private void requestAppsShortcut() {
        mIModel.appsShortcut(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper t = (BaseResultWrapper) o;
                // Only a code-1 result is used; its data is handed on as a raw List, and failures
                // are silently ignored.
                if (t != null && t.code == 1) {
                    //进行数据的存储
                    List appsShortcutEntities = (List) t.data;
                    AfterStartOrderMananger.getInstance().TryResetUserLocalInstalled(appsShortcutEntities);
                }
            }

            @Override
            public void uiDataError(Exception e) {
            }
        });
    }

    /**
     * 请求软件更新数据
     */
    private void requestVersionUpdate() {
        mIModel.versionUpdateCheck(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper t = (BaseResultWrapper) o;
                // On success the update info is always saved; the dialog and the GoneMyHotDotEvent
                // follow only when isNewVersion reports a newer version.
                if (t != null && t.code == 1) {
                    UpdateInfo info = (UpdateInfo) t.data;
                    UpDateVersionUtil.saveUpdateInfo(info); //保存当前的更新信息
                    if (UpDateVersionUtil.isNewVersion(info)) {
                        iView.showVersionUpdateDialog(info);
                        EventBus.getDefault().post(new MyEvent.GoneMyHotDotEvent());
                    }
                } else {
                    // Reached both for a non-1 code and for a null result, so either case shows
                    // the check-failed toast; a transport exception only prints a stack trace.
                    iView.showToast(BaseApplication.getInstance().getString(R.string.version_check_fail));
                }
            }

            @Override
            public void uiDataError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 是否显示红点
     *
     * @param view container
     */
    @Override
    public void isShowRedDot(View view) {
        // GONE rather than INVISIBLE, so a hidden dot takes no layout space.
        if (UpDateVersionUtil.isNewVersion()) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void getCouponActivity(String pageid) {
        // Nothing is requested when logged out. Code 1 shows the coupon dialog, code 50 schedules
        // a retry after 2000 ms, and any other code is ignored.
        if (LoginManager.getInstance().isLogin()) {
            noReadCouponModel.getCouponActivity(pageid, new IUIDataListener() {
                @Override
                public void uiDataSuccess(Object o) {
                    BaseResultWrapper t = (BaseResultWrapper) o;
                    if (t == null) {
                        return;
                    }
                    if (t.code == 1) {
                        iView.showCouponDialog((NoReadCouponResponeInfo) t.data);
                    } else if (t.code == 50) {//code为50时延时重新请求
                        // The retry goes through getCouponInfoDelay, which calls
                        // getCouponActivity(null), so a retried request loses the original pageid.
                        getCouponInfoDelay(2000);
                    }
                }

                @Override
                public void uiDataError(Exception e) {
                    Log.e("HuaWeiLivePushPresenter", "getCouponActivity Exception: " + e.getMessage());
                }
            });
        }
    }

    @Override
    public void getCouponCount() {
        if (LoginManager.getInstance().isLogin()) {
            noReadCouponModel.getCouponCount(new IUIDataListener() {
                @Override
                public void uiDataSuccess(Object o) {
                    BaseResultWrapper t = (BaseResultWrapper) o;
                    if (t == null || t.code != 1 || t.data == null) {
                        return;
                    }
                    // Converts the card response for UpdateCouponNum: CouponCardNum becomes
                    // CouponCountCardNum and VoucherCardNum becomes ExchangeCouponCardNum. The raw
                    // data is also posted as UpdateMsgNum.
                    CouponCardResponeInfo data = (CouponCardResponeInfo) t.data;
                    NoReadCouponResponeInfo info = new NoReadCouponResponeInfo();
                    info.CouponCountCardNum = data.CouponCardNum;
                    info.ExchangeCouponCardNum = data.VoucherCardNum;
                    EventBus.getDefault().post(new MyEvent.UpdateCouponNum(info));
                    EventBus.getDefault().post(new MyEvent.UpdateMsgNum(data));
                }

                @Override
                public void uiDataError(Exception e) {
                    Log.e("HuaWeiLivePushPresenter", "getCouponCount Exception: " + e.getMessage());
                }
            });
        }
    }

    /**
     * @param delay:延时时间，单位ms
     */
    @Override
    public void getCouponInfoDelay(long delay) {
        // Only one retry can be pending: if two code-50 responses arrive within the delay, the
        // second call returns here and a single request fires.
        if (couponTimer != null) {
            return;
        }
        couponTimer = new Timer();
        // A java.util.Timer runs its task on the timer's own background thread, so
        // getCouponActivity is entered off the main thread from here.
        couponTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cleared before the request, so a fresh code-50 response from that request can
                // schedule the next retry.
                couponTimer = null;
                getCouponActivity(null);
            }
        }, delay);
    }


    /**
     * 处理从快捷方式进来的应用，需要处理用户的启动
     */
    @Override
    public void fromShortCut(String para) {
        // An empty parameter means the launch did not come from a shortcut, so nothing is logged
        // or requested.
        if (TextUtils.isEmpty(para)) {
            return;
        }
        UmengStatisticalManager.onEvent(iView.getCurrentContext(), "90005");
        //获取到了快捷启动，发送获得orderdetail
        ShortCutParam shortCutParam = JsonUtil.parsData(para, ShortCutParam.class);
        // The order lookup needs a parsed parameter with a positive OrderId and a logged-in user;
        // otherwise the shortcut is dropped without any message.
        if (shortCutParam != null && shortCutParam.OrderId > 0 && LoginManager.getInstance().isLogin()) {
            long orderid = shortCutParam.OrderId;
            final YSJCloundHomeModel model = new YSJCloundHomeModel();
            model.sendOrderDetialRequest(new IUIDataListener() {
                @Override
                public void uiDataSuccess(Object o) {
                    BaseResultWrapper t = (BaseResultWrapper) o;
                    // A code-1 result whose OrderStatus is -1 fails this test and falls into the
                    // next branch, so it runs checkAndLogout(1) and shows the server message.
                    if (t != null && t.code == 1 && t.data != null && ((OrderInfoRespone) t.data).OrderStatus != -1) {
                        OrderInfoRespone data = (OrderInfoRespone) t.data;
                        // Only statuses 2 and 14 start the order through OrderManager, together
                        // with the shortcut parameter; any other status just shows the server
                        // message.
                        if (data.OrderStatus == 2 || data.OrderStatus == 14) {
                            OrderManager.getInstance().starOrderAskLock(data, 0, iView.getCurrentContext(), shortCutParam, null);
                        } else {
                            iView.showToast(t.msg);
                        }
                    } else if (t != null) {
                        OrderManager.getInstance().checkAndLogout(t.code);
                        if (!TextUtils.isEmpty(t.msg)) {
                            iView.showToast(t.msg);
                        }
                    } else {
                        // A null result and a transport error both end in the same generic
                        // shortcut-error toast.
                        iView.showToast(iView.getCurrentContext().getString(R.string.shortcut_run_order_error));
                    }
                }

                @Override
                public void uiDataError(Exception e) {
                    iView.showToast(iView.getCurrentContext().getString(R.string.shortcut_run_order_error));
                    CLog.d(MainActivityPresenter.class.getSimpleName(), "获取详情失败！");
                }
            }, orderid);
        }
    }

    /**
     * 未读消费券信息
     */
    private void getNoReadCouponInfo() {
        if (bNoReadCoupon) {
            return;
        }
        if (LoginManager.getInstance().isLogin()) {
            bNoReadCoupon = true;
            // A local model that shadows the field of the same name; the field itself is not used
            // here.
            NoReadCouponModel noReadCouponModel = new NoReadCouponModel();
            noReadCouponModel.getNoReadCoupon(new IUIDataListener() {
                @Override
                public void uiDataSuccess(Object o) {
                    BaseResultWrapper t = (BaseResultWrapper) o;
                    if (t != null && t.code == 1 && t.data != null) {
                        // The dialog appears only when the response lists at least one unread
                        // coupon.
                        if (!Utils.isCollectionEmpty(((NoReadCouponResponeInfo) t.data).Datas)) {
                            CouponTipsOrgDialog.showDialog(iView.getCurrentContext(), (NoReadCouponResponeInfo) t.data);
                        }
                    }
                }

                @Override
                public void uiDataError(Exception e) {
                }
            });
        }
    }

    public class TabData {
        public int tabItemResourceID;
        public String tabTags;
        public BasicFragment fragment;
    }

    @Override
    public void getUpdateGuide() {
        // The guide is skipped entirely once it has been shown for this version.
        if (UpdateGuideUtils.isThisVersionShowed()) {
            return;
        }
        // The anonymous subclass ({}) is required so Gson's TypeToken can capture the generic type
        // BaseResultWrapper<UpdateGuideResponse> for deserialization.
        TypeToken token = new TypeToken<BaseResultWrapper<UpdateGuideResponse>>() {
        };
        ActivityHttpHelper httpHelper = new ActivityHttpHelper(token);
        BaseRequestValueInfo requestValueInfo = new BaseRequestValueInfo();
        BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
        // The listener is registered before the request is sent, so the response always has
        // somewhere to go.
        httpHelper.UpdateUIDataListener(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object obj) {
                BaseResultWrapper t = (BaseResultWrapper) obj;
                if (t == null) {
                    Log.e("getUpdateGuide", "data is null");
                    return;
                }
                if (t.code == 1 && t.data != null) {
                    UpdateGuideResponse data = (UpdateGuideResponse) t.data;
                    // A guide with neither images nor a video is not opened.
                    if (CollectionUtils.isEmpty(data.Img) && TextUtils.isEmpty(data.UpdateVideo)) {
                        return;
                    }
                    iView.toUpdateGuide(data);
                } else {
                    ToastUtils.showShort(t.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                Log.e("getUpdateGuide", e.toString());
            }
        });
        HttpConstants httpConstants = new HttpConstants();
        try {
            // Any exception while building the parameters or sending the request is caught and
            // only printed, so the caller gets no callback.
            httpHelper.sendPostRequest(httpConstants.APP_UPDATE_GUIDE, baseHttpRequest.toMapPrames(requestValueInfo), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传授权码信息
     */
    @Override
    public void submitScanQrCode(String qrCode, Long clientType) {
        LogUtils.iTag("scanQrCode","submitScanQrCode");
        scanModel.submitScanQrCode(qrCode, clientType, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper t = (BaseResultWrapper) o;
                // Code 1 shows a fixed success toast and another code shows the server message; a
                // null result shows nothing.
                if (t != null && t.code == 1) {
                    ToastUtils.showLong("扫码成功");
                    LogUtils.iTag("scanQrCode","submitScanQrCodeSuccess");
                } else if (t != null) {
                    LogUtils.iTag("scanQrCode","submitScanQrCodeFail"+t.msg);
                    ToastUtils.showLong(t.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                e.printStackTrace();
                LogUtils.iTag("scanQrCode","submitScanQrCodeFail"+e.toString());
            }
        });
    }

    private void initDefaultWebrtc(){
        boolean isStronger = SPUtils.getInstance().getBoolean("model_stronger_switch_new",false);
        int randomNum = SPUtils.getInstance("webrtc").getInt("random_test_num_new",0);
        // Only draws when the switch is still off and no number is stored yet, because a stored 0
        // means no draw has happened. Once a value from 1 to 100 is saved, later starts skip the
        // draw.
        if(!isStronger && randomNum==0){
            Random random = new Random();
            randomNum = random.nextInt(100)+1; //产生1~100之间的随机数
            SPUtils.getInstance("webrtc").put("random_test_num_new",randomNum);
            Log.d("webrtc","random_test_num_new "+randomNum);
            //随机数不大于预设的分配比例时，启用新版本
            if(randomNum <= PresetManger.getInstance().getWebRtcAllotRate()){
                SPUtils.getInstance().put("model_stronger_switch_new",true);
            }
        }
    }


    @Override
    public void getBulletinPopInfo() {
        BulletinMsgModel model = new BulletinMsgModel();
        model.requestBulletinPopInfo(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper t = (BaseResultWrapper) o;
                // Only a code-1 result is passed on; null data inside it is handled by
                // isNeedPopBulletin.
                if (t!= null && t.code == 1) {
                    isNeedPopBulletin((BulletinPopInfoResponeInfo) t.data);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 判断是否需要弹出公告
     */
    private void isNeedPopBulletin(BulletinPopInfoResponeInfo info) {
        // Decides which server bulletins to show by checking each one against this user's stored
        // pop history (keyed by UCID). It then updates the counters on the shown ones and saves
        // them.
        boolean isNeedPopUp = false;
        List<BulletinListInfo> needPopUp = new ArrayList<>();
        if (info == null || info.PopInfo == null || info.PopInfo.isEmpty()) {
            return;
        }


        //判断弹出限制是否满足
        BulletinPopInfoResponeInfo sharedInfo = (BulletinPopInfoResponeInfo) SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(),
                "share_name_file", "LAST_BULLETIN_" + LoginManager.getInstance().getUCID());
        // Captured once, so every bulletin shown in this pass gets the same lastPopTime.
        long currentTime = System.currentTimeMillis();
        for (BulletinListInfo value : info.PopInfo) {
            // Each bulletin starts out eligible; the checks below can only veto it.
            isNeedPopUp = true;
            long lastPopTime = 0;
            int todayPopNum = 0;
            // The history lookup is skipped when both limits are off (ActPopUpRate <= 0 and
            // PopUpNum < 0), so such a bulletin always pops.
            if (!(value.ActPopUpRate <= 0 && value.PopUpNum <0) && sharedInfo != null && sharedInfo.PopInfo != null && !sharedInfo.PopInfo.isEmpty()) {
                for (BulletinListInfo bulletinListInfo : sharedInfo.PopInfo) {
                    if (bulletinListInfo.BulletinId == value.BulletinId) {
                        //读取公告弹出的限制信息
                        value.lastPopTime = bulletinListInfo.lastPopTime;
                        value.todayNum = bulletinListInfo.todayNum;
                        lastPopTime = bulletinListInfo.lastPopTime;
                        todayPopNum = bulletinListInfo.todayNum;
                        // PopUpNum 0 means show once: any earlier pop blocks the bulletin for
                        // good.
                        if (lastPopTime > 0 && value.PopUpNum == 0) {
                            //表明之前已经弹出且只弹出一次这一规则下，不再弹出
                            isNeedPopUp = false;
                        }
                        // Limits apply only when the last pop was today. Either today's count has
                        // reached PopUpNum, or less than ActPopUpRate hours have passed since the
                        // last pop. Example: PopUpNum 3, rate 2, todayNum 1, last pop 1 hour ago
                        // gives 1 < 3 but 1 h < 2 h, so the bulletin is blocked. At 3 hours ago it
                        // is shown.
                        if (TimeUtils.isToday(lastPopTime)) {
                            if (value.PopUpNum <= 0 || todayPopNum < value.PopUpNum) {
                                // ActPopUpRate is in hours and is converted to milliseconds to
                                // compare with the elapsed time.
                                if (value.ActPopUpRate > 0 && currentTime - lastPopTime < value.ActPopUpRate * 60 * 60 * 1000) {
                                    isNeedPopUp = false;
                                }
                            } else {
                                isNeedPopUp = false;
                            }
                        }
                    }
                }
            }
            if (isNeedPopUp) {
                // The daily count restarts when the last pop was on an earlier day. The count and
                // time are written onto the server object, so they are saved below.
                if (!TimeUtils.isToday(value.lastPopTime)) {
                    value.todayNum = 0;
                }
                value.todayNum++;
                value.lastPopTime = currentTime;
                needPopUp.add(value);
            }
        }

        //进行数据的显示
        if (!needPopUp.isEmpty()) {
            MessageIndexPresenter.filterSortMsgList(0, needPopUp);
            // Saves only when something is shown, and saves the whole server list. Bulletins that
            // were blocked keep the history values copied from storage, so their limits carry over
            // to the next check.
            SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file",
                    "LAST_BULLETIN_" + LoginManager.getInstance().getUCID(), info);
            BulletinDialog.showDialog(iView.getCurrentContext(), needPopUp);
        }
    }



}
