/*
 * Holds one shared set of device-order state and runs every order-related request for it: the
 * group's order list, order creation (single or batch), order detail, and start, replace,
 * data-recovery and repair actions. Requests go out through lazily built ActivityHttpHelper
 * instances, DdyOrderSaveHelper or DdyOrderHelperEx, or one raw OkHttp call. Results return to
 * IUIDataListener or DdyOrderContract.Callback fields, which update the shared fields (infolist,
 * orderInfos, orderResponeData, qualityCfg) and broadcast MyEvent objects on EventBus. Starting an
 * order first resolves a picture-quality config, then asks the server to start the order, and on
 * success opens the live-view activity with an MWYSdkBean built from the response. Action methods
 * store orderInfos and mPostion before each async call, because the shared callbacks read those
 * fields back.
 */
package com.gallelia.ddy.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.util.ViewUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.JsonUtil;
import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddy.net.bean.base.BaseDataResult;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.helper.OkHttpClientHelper;
import com.zalrezo.ddy.net.helper.OkHttpClientMethod;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddy.net.utils.DomainUtils;
import com.zalrezo.ddysdk.device.media.DdyOrderHelperEx;
import com.zalrezo.ddysdk.order.DdyOrderContract;
import com.zalrezo.ddysdk.order.DdyOrderSaveHelper;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderStatusAlterRespone;
import com.zalrezo.ddysdk.order.base.bean.ImageQualityCfgRespone;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.zalrezo.ddysdk.order.base.constants.OrderDataConstants;
import com.zalrezo.ddysdk.order.base.model.HttpRequestModel;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.tools.utils.OrdersUtils;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;
import com.gallelia.ddy.ui.dialog.inf.IMonthCardExpireCallback;
import com.gallelia.ddy.ui.dialog.inf.IStopCallBack;
import com.gallelia.ddy.ui.dialog.view.ChangeCountDialog;
import com.gallelia.ddy.ui.dialog.view.ChangeDeviceDialog;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.dialog.view.CommonTipDialogBuilder;
import com.gallelia.ddy.ui.dialog.view.DeviceLock9Dialog;
import com.gallelia.ddy.ui.dialog.view.MonthCardExpireDialog;
import com.gallelia.ddy.ui.dialog.view.NotDurationCardDialog;
import com.gallelia.ddy.ui.dialog.view.VerifyTipDialog;
import com.gallelia.ddy.ui.login.bean.respone.DeviceTypeInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.zalrezo.ddysdk.order.base.bean.business.SelectDeviceOrderResponse;
import com.zalrezo.ddysdk.order.base.bean.business.OrderGroupRespone;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.my.inf.IDeviceLock9View;
import com.gallelia.ddy.ui.my.inf.IDeviceLockEnableLockLoad;
import com.gallelia.ddy.ui.welcome.bean.ShortCutParam;
import com.gallelia.ddy.ui.welcome.bean.SystemCardTypeInfo;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;
import com.gallelia.ddy.ui.ysj.bean.request.BatchCreateOrderRequest;
import com.gallelia.ddy.ui.ysj.bean.request.CreateOrderRequest;
import com.gallelia.ddy.ui.ysj.bean.request.DeviceGroupRequest;
import com.gallelia.ddy.ui.ysj.bean.request.GroupOrderListRequestInfo;
import com.gallelia.ddy.ui.ysj.bean.request.OrderDetailRequestInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.BatchCreateOrderRespone;
import com.gallelia.ddy.ui.ysj.bean.respone.GroupOrderListResponeInfo;
import com.gallelia.ddy.ui.ysj.contract.QualityDefinition;
import com.gallelia.ddy.ui.ysj.model.GroupManageActivityModel;
import com.gallelia.ddy.ui.ysj.presenter.YSJCloundHomePagePresenter;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class OrderManager {

    /**
     * Written as 2 initially, 1 after a successful single or batch create, and 4 when the
     * card-expiry dialog's callback refreshes the list.
     */
    public int FreashType = 2;
    /**
     * -1 stands for no group selected, shown as all devices by getSelectedGroupResult. It is sent
     * as the group filter of the order-list request and the target group of a single create, and a
     * batch-create result only refreshes the list when it matches this value or this value is -1.
     */
    public long GroupId = -1L;

    /**
     * Lazily filled by getInstance; every static access goes through it, including
     * getInstance().GroupId inside getSelectedGroupResult.
     */
    public static OrderManager orderManager;

    private Activity mActivity;

    /**
     * The order being acted on. starOrder, replaceOrder, replaceOrderManual, retryDataRecovery,
     * attemptRepair and a successful single create all assign it; the replace, recovery, repair
     * and start callbacks and the device-type checks read it.
     */
    public OrderInfoRespone orderInfos = null;

    /**
     * Last successful start response, stored by startOrderCallback before the live-view activity
     * opens; isDeviceChangSha reads its ServerAreaId.
     */
    public DdyOrderStatusAlterRespone orderResponeData = null;

    /**
     * Read only by isOrderVerify, which shows a verification dialog when this order carries
     * IsRiskProtection.
     */
    public OrderInfoRespone newestOrderInfo;

    /**
     * Remembers the flag of the latest sendOrderDetialRequest so mDetaileListener knows whether to
     * patch infolist with the returned order.
     */
    public boolean isAlter = false;

    /**
     * Stored by starOrder and handed to AfterStartOrderMananger after a successful start;
     * starOrder overwrites it on each call, with null from the paths that pass no shortcut.
     */
    public ShortCutParam shortCutParam = null;

    /**
     * Initialised at construction from the last saved video rate, so the first getInstance reads
     * SPUtils. starOrder later replaces it through setQualityCfg. getStrCodeRate, backOrder and
     * isResolutionChange all read whatever value it holds at that moment.
     */
    private ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean qualityCfg = CreateNewQCfg();
    /**
     * One-shot order id with -1 meaning none; beforeFreshSystemCardTypeOrderId sets it and
     * getBeforeFreshSystemCardTypeOrderId consumes it.
     */
    private long beforeFreshSystemCardTypeOrderId = -1;
    /**
     * List position of the order being started or changed; toHuaWeiLiveActivity copies it into
     * Constants.POSITON when opening the live view.
     */
    private int mPostion;
    /**
     * Time of the last accepted call to the four-argument starOrderAskLock; skipped calls leave it
     * unchanged.
     */
    long lastTriggerTime = 0;
    long debounceInterval = 500; // 设置防抖的时间间隔，单位是毫秒

    public static final String TAG = "OrderManager";

    /**
     * Created lazily by getRemindClosedOrders; init sets it back to null so the next read starts
     * from a new empty list.
     */
    private List<Long> remindClosedOrders;
    /**
     * Once true, the order-list success handler skips the new-card-type scan, so
     * updateSystemCardType fires at most once until setFreshSystemCardType(false) is called.
     */
    private boolean isFreshSystemCardType = false;


    /**
     * Returns the live list rather than a copy, so callers add closed-order ids to it directly.
     */
    public List<Long> getRemindClosedOrders() {
        if (remindClosedOrders == null) {
            remindClosedOrders = new ArrayList<>();
        }
        return remindClosedOrders;
    }

    public void setFreshSystemCardType(boolean freshSystemCardType) {
        isFreshSystemCardType = freshSystemCardType;
    }

    /**
     * Read-and-clear. After beforeFreshSystemCardTypeOrderId(42), the first call returns 42 and
     * any later call returns -1 until a new id is stored.
     */
    public long getBeforeFreshSystemCardTypeOrderId() {
        long orderId = beforeFreshSystemCardTypeOrderId;
        beforeFreshSystemCardTypeOrderId = -1;
        return orderId;
    }

    public void beforeFreshSystemCardTypeOrderId(long beforeFreshSystemCardTypeOrderId) {
        this.beforeFreshSystemCardTypeOrderId = beforeFreshSystemCardTypeOrderId;
    }

    /**
     * When non-null, start failures with codes 25 to 27 go to this callback instead of showing
     * VerifyTipDialog; starOrder replaces it on every call.
     */
    private DdyOrderContract.Callback startCallbackOut;
    /**
     * Order list built by mDataListener from StaySendOrderList followed by OrderList. A successful
     * fetch replaces it wholesale, AlterInfoList patches entries in place, and sortOrders reorders
     * it in place.
     */
    public ArrayList<OrderInfoRespone> infolist = new ArrayList<>();


    /**
     * Returns the shared reference, so a caller's changes are visible to every other user of
     * infolist.
     */
    public ArrayList<OrderInfoRespone> getInfolist() {
        return infolist;
    }

    public void setInfolist(ArrayList<OrderInfoRespone> infolist) {
        this.infolist = infolist;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    /**
     * Dialogs and navigation raised from the network callbacks use this activity, so it has to be
     * set before those callbacks run; ondestry clears it.
     */
    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Runs only when both the start response and mActivity are non-null; otherwise the successful
     * start opens nothing. The code-rate argument comes from getStrCodeRate, which reads
     * qualityCfg, so the quality selection made in starOrder has to be stored before the start
     * succeeds.
     */
    private void toHuaWeiLiveActivity(DdyOrderStatusAlterRespone ddyOrderStatusAlterRespone) {

        if (ddyOrderStatusAlterRespone != null) {
            if (mActivity != null) {
                Constants.POSITON = mPostion;
                CLog.d(OrderManager.class.getSimpleName(), "进入到可视化界面的订单postion:" + Constants.POSITON);
                MWYSdkBean mwwSdkBean = new MWYSdkBean(ddyOrderStatusAlterRespone.PhoneName,
                        ddyOrderStatusAlterRespone.PullStreamTcpUrl, ddyOrderStatusAlterRespone
                        .PullStreamParam, getStrCodeRate(ddyOrderStatusAlterRespone.YunDeviceType,
                        ddyOrderStatusAlterRespone.EncodeVer), ddyOrderStatusAlterRespone.DeviceTcpHost,
                        ddyOrderStatusAlterRespone.AdbUrl, ddyOrderStatusAlterRespone.OrderId,
                        ddyOrderStatusAlterRespone.YunDeviceType, ddyOrderStatusAlterRespone.DeviceSigner,
                        ddyOrderStatusAlterRespone.AntiControlToken, ddyOrderStatusAlterRespone.isH265,
                        false, ddyOrderStatusAlterRespone.ServerType, ddyOrderStatusAlterRespone.TransportMode,
                        ddyOrderStatusAlterRespone.OtherParam, false,
                        ddyOrderStatusAlterRespone.ProxyUrl, ddyOrderStatusAlterRespone.IceServers,
                        ddyOrderStatusAlterRespone.EncodeVer, ddyOrderStatusAlterRespone.DeviceCode);
                // ServerAreaId is not among the constructor arguments, so it is copied onto the
                // bean afterwards.
                mwwSdkBean.ServerAreaId = ddyOrderStatusAlterRespone.ServerAreaId;
                HuaWeiLiveActivity.toHuaWeiLiveActivity(mActivity, mwwSdkBean);
                CLog.d("MWYSdkBean", mwwSdkBean.toString());
                // The post-start step runs after the activity launch request, with the shortcut
                // parameters captured by the latest starOrder.
                AfterStartOrderMananger.getInstance().afterStartOrder(ddyOrderStatusAlterRespone, shortCutParam);
            }
        }
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static OrderManager getInstance() {
        if (orderManager == null) {
            orderManager = new OrderManager();
        }

        return orderManager;
    }

    /**
     * Looks up the current order's MonthCardType in PresetManger's device-type table. It returns
     * false when there is no current order or no table entry for that card type.
     */
    public boolean isAndroid9() {
        if (orderInfos == null) {
            return false;
        }

        boolean isAndroid9 = false;
        DeviceTypeInfo deviceTypeInfo = PresetManger.getInstance().getDeviceTypeInfo
                (orderInfos.MonthCardType);
        if (deviceTypeInfo != null) {
            isAndroid9 = deviceTypeInfo.IsAndroid9;
        }
        return isAndroid9;
    }

    /**
     * Each helper is built once with its response TypeToken and then reused, so the listener
     * passed on the latest request replaces the earlier one.
     */
    private ActivityHttpHelper mActivityHttpHelper;

    private ActivityHttpHelper httpHelper_Groups;

    /**
     * Posts the group order-list request with the current GroupId. If building the params throws,
     * the exception is only printed and the listener is never called.
     */
    public void sendGetRequest(IUIDataListener iuiDataListener) {
        try {
            if (mActivityHttpHelper == null) {
                mActivityHttpHelper = new ActivityHttpHelper(ORDER_LIST_TYPE_TOKEN);
            }
            mActivityHttpHelper.UpdateUIDataListener(iuiDataListener);
            mActivityHttpHelper
                    .sendPostRequest(new HttpConstants().ORDER_GROUP_ORDER_LIST,
                            buildGroupOrderListParams(), MyValues.getInstance()
                                    .getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * toMapPrames turns the request bean into form fields; it may throw, and both list-request
     * paths rely on that exception being caught by their callers.
     */
    private Map<String, String> buildGroupOrderListParams() throws Exception {
        GroupOrderListRequestInfo groupInfo = new GroupOrderListRequestInfo();
        groupInfo.GroupID = GroupId;
        groupInfo.UCID = LoginManager.getInstance().getUCID();
        BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
        return baseHttpRequest.toMapPrames(groupInfo);
    }

    /**
     * The same TypeToken feeds the shared helper and the raw OkHttp parse, so both paths hand
     * listeners a BaseResultWrapper<GroupOrderListResponeInfo>, which is what mDataListener casts
     * to.
     */
    private static final Gson GSON = new Gson();
    private static final TypeToken<BaseResultWrapper<GroupOrderListResponeInfo>> ORDER_LIST_TYPE_TOKEN =
            new TypeToken<BaseResultWrapper<GroupOrderListResponeInfo>>() {
            };

    /**
     * Same endpoint and params as sendGetRequest, sent straight through the shared OkHttp client.
     * Every outcome, including a parse failure, reaches the listener through deliverOrderResult on
     * the UI thread.
     */
    public void sendGetRequestRaw(final IUIDataListener iuiDataListener) {
        try {
            final String url = new HttpConstants().ORDER_GROUP_ORDER_LIST;
            final Map<String, String> params = buildGroupOrderListParams();
            FormBody.Builder builder = new FormBody.Builder();
            // Each request param becomes one form field of the POST body.
            for (Map.Entry<String, String> entry : params.entrySet()) builder.add(entry.getKey(), entry.getValue());

            Request request = new Request.Builder()
                    .url(url)
                    .header("Content-Type", "application/json")
                    .post(builder.build())
                    .build();

            // enqueue returns at once; onFailure and onResponse run on an OkHttp worker thread,
            // which is why both hand off to deliverOrderResult.
            OkHttpClientMethod.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliverOrderResult(iuiDataListener, null, e, url);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A null parse result, from an empty body or a decode error, becomes an
                    // IOException so the listener sees an error rather than a null success.
                    Object data = parseOrderList(response);
                    if (data == null) {
                        deliverOrderResult(iuiDataListener, null,
                                new IOException("parse/decode failed: " + url), url);
                    } else {
                        deliverOrderResult(iuiDataListener, data, null, url);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // A failure before enqueue passes a null url, so deliverOrderResult reports the error
            // without switching hosts.
            deliverOrderResult(iuiDataListener, null, e, null);
        }
    }

    /**
     * Reads the body once as a string, parses it into BaseDataResult, and after setData decodes
     * getJson() with Gson into the wrapper type. It returns null when there is no body or any step
     * throws.
     */
    private Object parseOrderList(Response response) {
        try {
            String result = null;
            if (response != null && response.body() != null) {
                // string() consumes the body, so this is the only place it can be read.
                result = response.body().string();
            }

            if (result == null) {
                return null;
            }
            BaseDataResult baseDataResult = JsonUtil.parsData(result, BaseDataResult.class);

            if (baseDataResult == null) {
                return null;
            }
            // setData must run before getJson, since getJson supplies the text that Gson decodes
            // next.
            baseDataResult.setData();
            return GSON.fromJson(baseDataResult.getJson(), ORDER_LIST_TYPE_TOKEN.getType());
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    /**
     * Posts to the UI thread and drops the result when the listener is null. On error, when a url
     * is known and the network is connected, it switches to the backup domain for that url's host
     * before calling uiDataError.
     */
    private void deliverOrderResult(final IUIDataListener iuiDataListener,
                                    final Object data,
                                    final Exception exception,
                                    final String url) {
        ViewUtils.runOnUiThread(() -> {
            if (iuiDataListener == null) {
                return;
            }
            if (exception != null) {
                // 网络可用时切换到备用域名
                if (url != null && NetworkUtils.isConnected())
                    DomainUtils.switchHostIpPort(true, OkHttpClientHelper.getHost(url));

                // The host switch happens before uiDataError, so a retry started from the error
                // handler already goes to the switched host.
                iuiDataListener.uiDataError(exception);
            } else {
                iuiDataListener.uiDataSuccess(data);
            }
        });
    }

    /**
     * Fetches one order's detail through mDetaileListener. The isAlter flag is stored in a field
     * rather than sent, so overlapping calls share the value of the latest one.
     */
    public void sendOrderDetialRequest(long id, boolean isAlter) {
        this.isAlter = isAlter;

        try {
            if (mOrderDetailHttpHelper == null) {
                TypeToken<BaseResultWrapper<OrderInfoRespone>> type = new TypeToken
                        <BaseResultWrapper<OrderInfoRespone>>() {
                };
                mOrderDetailHttpHelper = new ActivityHttpHelper(type);
            }

            OrderDetailRequestInfo info = new OrderDetailRequestInfo();
            info.UCID = LoginManager.getInstance().getUCID();
            info.OrderId = id;
            info.UserToken = LoginManager.getInstance().getUserToken();
            // The detail helper always reports to mDetaileListener, whatever the caller wants.
            mOrderDetailHttpHelper.UpdateUIDataListener(mDetaileListener);
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            mOrderDetailHttpHelper.sendPostRequest(new HttpConstants().app_detail_order,
                    baseHttpRequest.toMapPrames(info),
                    MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the order-list response. Code 1 means success: it rebuilds infolist, may trigger a
     * system card-type refresh, and posts GetOrderListSuccess and HideAppMarket. Any other code
     * only shows the server message when there is one.
     */
    private IUIDataListener mDataListener = new IUIDataListener() {

        @Override
        public void uiDataSuccess(Object obj) {
            BaseResultWrapper<GroupOrderListResponeInfo> result = (BaseResultWrapper<GroupOrderListResponeInfo>) obj;
            CommSmallLoadingDialog.dismissDialog();
            // The loading dialog is dismissed before the code check, so it closes on both success
            // and failure.
            if (result != null && result.code == 1) {
                GroupOrderListResponeInfo orderListResponeInfo = result.data;
                if (orderListResponeInfo == null) {
                    // A success without data still clears infolist and posts both events, with
                    // IsRiskProtection reported as false.
                    infolist = new ArrayList<>();
                    CLog.e("GetOrderListSuccess", "orderManager空");
                } else {
                    // Pending-send orders come first, then the regular orders, so sortOrders and
                    // index-based lookups see that order.
                    ArrayList<OrderInfoRespone> list = new ArrayList<>();
                    if (orderListResponeInfo.StaySendOrderList != null && !orderListResponeInfo.StaySendOrderList.isEmpty()) {
                        list.addAll(orderListResponeInfo.StaySendOrderList);
                    }
                    if (orderListResponeInfo.OrderList != null && !orderListResponeInfo.OrderList.isEmpty()) {
                        list.addAll(orderListResponeInfo.OrderList);
                    }
                    infolist = list;
                    CLog.e("GetOrderListSuccess", "orderManager有数据");

                    if (infolist != null && !infolist.isEmpty()) {
                        // The scan runs only while no card-type refresh has been triggered and the
                        // preset system card-type list is non-empty.
                        if (!isFreshSystemCardType) {
                            List<SystemCardTypeInfo> systemCardTypeInfoList = PresetManger.getInstance().getSystemCardTypes();
                            if (!systemCardTypeInfoList.isEmpty()) {

                                long startTime = System.currentTimeMillis();
                                // 使用 Set 来存储订单中的 CardType
                                Set<Integer> orderCardTypes = new HashSet<>();
                                // Collects the distinct card types of all orders, then removes
                                // every card type listed under any system. For example, orders
                                // with types {3, 7} against systems that list 3 leave {7}, so a
                                // refresh is needed.
                                for (OrderInfoRespone order : infolist) {
                                    orderCardTypes.add(order.MonthCardType);
                                }
                                // 遍历所有系统卡种列表，移除系统列表中已有的卡种
                                for (SystemCardTypeInfo systemCardType : systemCardTypeInfoList) {
                                    for (SystemCardTypeInfo.SystemsInfo systemsInfo : systemCardType.Systems) {
                                        orderCardTypes.remove(systemsInfo.CardType);
                                    }
                                }
                                // 如果剩余的 orderCardTypes 不为空，则说明有设备包含新卡种。
                                boolean noNewCardTypeDevices = orderCardTypes.isEmpty();
                                // The elapsed time is measured only for the log line below.
                                long endTime = System.currentTimeMillis();
                                CLog.e("GetOrderListSuccess", (noNewCardTypeDevices ? "无新增设备卡" : "存在新卡类型设备") + " time:" + (endTime - startTime));
                                if (!isFreshSystemCardType && !noNewCardTypeDevices) {
                                    isFreshSystemCardType = true;
                                    // Marks the refresh as started before requesting it, so
                                    // further list fetches skip the scan.
                                    PresetManger.getInstance().updateSystemCardType();
                                }

                            }

                        }
                    }
                }
                // Posted only on code 1; subscribers get the new infolist reference and whether
                // the response asked for risk protection.
                EventBus.getDefault().post(new MyEvent.GetOrderListSuccess(infolist, orderListResponeInfo != null && orderListResponeInfo.IsRiskProtection));
                EventBus.getDefault().post(new MyEvent.HideAppMarket(infolist));
                return;
            }
            if (result != null && !TextUtils.isEmpty(result.msg)) {
                ToastUtils.showLong(result.msg);
            }
        }

        @Override
        public void uiDataError(final Exception e) {
            CommSmallLoadingDialog.dismissDialog();
            ToastUtils.showLong("获取设备列表失败");
        }
    };
    /**
     * Single and batch creation use separate helpers because their responses decode to different
     * types.
     */
    private ActivityHttpHelper mActivityADDHttpHelper, mActivityADDMultiHttpHelper;

    /**
     * On code 1 it keeps the created order as orderInfos, refreshes the list, and starts the new
     * order at position 1. Code 5 shows the no-duration-card dialog, whose callback opens the pay
     * page only when PresetManger has one. Other codes toast the server message.
     */
    private IUIDataListener mDataListener_add = new IUIDataListener() {

        @Override
        public void uiDataSuccess(Object obj) {
            BaseResultWrapper<OrderInfoRespone> result = (BaseResultWrapper<OrderInfoRespone>) obj;

            if (result != null && result.code == 1) {
                orderInfos = result.data;
                FreashType = 1;
                getGroupOrderListRequest();

                // The loading dialog is left open here because starOrder shows it again and
                // startOrderCallback dismisses it. starOrder reads strings from this context, so
                // mActivity must be set.
                starOrder(orderInfos, 1, mActivity, null, null);
                return;
            } else {
                CommSmallLoadingDialog.dismissDialog();
                // Code 5 returns after the dialog, so its message is not toasted.
                if (result != null && result.code == 5) {
                    NotDurationCardDialog.showDialog(mActivity, new IStopCallBack() {
                        @Override
                        public void callback() {
                            try {
                                String PayPage = PresetManger.getInstance().getPayPage();
                                if (!TextUtils.isEmpty(PresetManger.getInstance().getPayPage())) {
                                    WXPayEntryActivity.toWXPayEntryActivity(mActivity, PayPage, "充值续费", 0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return;
                }

                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    ToastUtils.showLong(result.msg);
                }
            }
        }

        @Override
        public void uiDataError(final Exception e) {
            CommSmallLoadingDialog.dismissDialog();
            ToastUtils.showLong("创建订单失败");
        }
    };
    /**
     * On code 1 it toasts completion and refreshes the list only when the batch went to the group
     * being shown. With GroupId 12, a batch in group 12 refreshes and one in group 15 does not;
     * with GroupId -1 every batch refreshes. It reads strings from mActivity, so that must be set.
     */
    private IUIDataListener mDataListener_addBatchOrder = new IUIDataListener() {

        @Override
        public void uiDataSuccess(Object obj) {
            BaseResultWrapper<BatchCreateOrderRespone> result = (BaseResultWrapper<BatchCreateOrderRespone>) obj;
            CommSmallLoadingDialog.dismissDialog();
            if (result != null && result.code == 1) {
                FreashType = 1;

                BatchCreateOrderRespone batchCreateOrderRequest = result.data;
                ToastUtils.showLong(mActivity.getString(R.string.add_device_finish));
                if (batchCreateOrderRequest.GroupID == GroupId || GroupId == -1) {
                    getGroupOrderListRequest();
                }
            } else {
                if (result != null && result.code == 5) {
                    NotDurationCardDialog.showDialog(mActivity, new IStopCallBack() {
                        @Override
                        public void callback() {
                            try {
                                String PayPage = PresetManger.getInstance().getPayPage();
                                if (!TextUtils.isEmpty(PresetManger.getInstance().getPayPage())) {
                                    WXPayEntryActivity.toWXPayEntryActivity(mActivity, PayPage, "充值续费", 0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return;
                }
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    ToastUtils.showLong(result.msg);
                }
            }
        }

        @Override
        public void uiDataError(final Exception e) {
            CommSmallLoadingDialog.dismissDialog();
            ToastUtils.showLong("创建订单失败");
        }
    };
    private ActivityHttpHelper mOrderDetailHttpHelper;
    /**
     * On code 1 it posts FefreshDetial and then patches infolist through AlterInfoList, using the
     * isAlter stored by the latest sendOrderDetialRequest. Other codes may log the user out (code
     * 15) and toast the message; a network error is only logged.
     */
    private IUIDataListener mDetaileListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object obj) {
            BaseResultWrapper<OrderInfoRespone> result = (BaseResultWrapper<OrderInfoRespone>) obj;

            if (result != null && result.code == 1) {
                CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(), "获取详情成功！");
                OrderInfoRespone orderInfoRespone = result.data;

                EventBus.getDefault().post(new MyEvent.FefreshDetial(orderInfoRespone));
                CLog.d("YSJcloundHomepageview", "订单详情返回刷新  发送");

                AlterInfoList(orderInfoRespone, isAlter);
            } else {
                if (result != null) {
                    checkAndLogout(result.code);

                    if (!TextUtils.isEmpty(result.msg)) {
                        ToastUtils.showLong(result.msg);
                    }
                }
            }
        }

        @Override
        public void uiDataError(final Exception e) {
            CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(), "获取详情失败！");
        }
    };

    /**
     * Resets only the closed-reminder list; the other order state is kept.
     */
    public void init() {
        remindClosedOrders = null;
    }

    /**
     * After this, toHuaWeiLiveActivity opens nothing and backOrder shows no loading dialog until
     * setmActivity is called again.
     */
    public void ondestry() {
        Log.e(TAG, "ondestry: mActivity = null");
        mActivity = null;
    }

    /**
     * Does nothing unless isAlter is true and the order is non-null. It then replaces the first
     * infolist entry with the same OrderId and posts AlterInfoList, even when no entry matched.
     */
    public void AlterInfoList(OrderInfoRespone orderInfoRespone, boolean isAlter) {
        if (isAlter) {
            if (orderInfoRespone != null) {
                if (infolist != null) {
                    for (int i = 0; i < infolist.size(); i++) {
                        OrderInfoRespone orderInfoTemp = infolist.get(i);
                        if (orderInfoTemp != null) {
                            // Orders match by OrderId only; a null slot in the list is skipped.
                            if (orderInfoTemp.OrderId == orderInfoRespone.OrderId) {
                                infolist.set(i, orderInfoRespone);
                                break;
                            }
                        }
                    }
                }

                CLog.e(TAG, "ALTERinfolist");
                EventBus.getDefault().post(new MyEvent.AlterInfoList(infolist));
                return;
            }
        }
    }

    /**
     * Creates one order in the current GroupId for the logged-in UCID; the result goes to the
     * supplied listener.
     */
    public void sendGetAddRequest(IUIDataListener iuiDataListener) {
        try {
            if (mActivityADDHttpHelper == null) {
                TypeToken<BaseResultWrapper<OrderInfoRespone>> type = new TypeToken
                        <BaseResultWrapper<OrderInfoRespone>>() {
                };
                mActivityADDHttpHelper = new ActivityHttpHelper(type);
            }
            CreateOrderRequest request = new CreateOrderRequest();
            request.UCID = LoginManager.getInstance().getUCID();
            request.GroupId = GroupId;
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            mActivityADDHttpHelper.UpdateUIDataListener(iuiDataListener);
            mActivityADDHttpHelper.sendPostRequest(new HttpConstants().app_create_order,
                    baseHttpRequest.toMapPrames(request),
                    MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to create OrderNum orders in the given groupId, which is the parameter and
     * not the GroupId field.
     */
    public void sendGetAddBatchOrderRequest(int OrderNum, long groupId, IUIDataListener iuiDataListener) {
        try {
            if (mActivityADDMultiHttpHelper == null) {
                TypeToken<BaseResultWrapper<BatchCreateOrderRespone>> type = new TypeToken
                        <BaseResultWrapper<BatchCreateOrderRespone>>() {
                };
                mActivityADDMultiHttpHelper = new ActivityHttpHelper(type);
            }

            BatchCreateOrderRequest request = new BatchCreateOrderRequest();
            request.GroupId = groupId;
            request.OrderNum = OrderNum;
            mActivityADDMultiHttpHelper.UpdateUIDataListener(iuiDataListener);
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            mActivityADDMultiHttpHelper.sendPostRequest(new HttpConstants()
                    .HWYORDER_BATCH_CREATE_ORDER,
                    baseHttpRequest.toMapPrames(request),
                    MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a loading dialog, then asks DeviceLockManager whether the order is locked. If it is,
     * the lock dialog must succeed before replacing; otherwise replacement goes ahead at once.
     * isAskManual chooses between replaceOrderAskManual and replaceOrder, and failed() does
     * nothing.
     */
    public void replaceOrderAskLock(OrderInfoRespone orderInfos, int mPostion, Context
            context, boolean isAskManual) {
        CommSmallLoadingDialog.showDialog(context, context.getString(R.string.request_ing));
        DeviceLockManager.getInstance(context).deviceLockEnableLockLoad(new
                IDeviceLockEnableLockLoad() {
                    @Override
                    public void success(boolean isLock) {
                        if (isLock) {
                            DeviceLock9Dialog.showDialog(context, new IDeviceLock9View() {
                                @Override
                                public void LockSuccess(String s) {
                                    DeviceLock9Dialog.dissmissDialog();
                                    if (isAskManual)
                                        replaceOrderAskManual(orderInfos, mPostion, context);
                                    else replaceOrder(orderInfos, mPostion, context);
                                }

                                @Override
                                public void LockFail(String s) {
                                    if (!TextUtils.isEmpty(s)) {
                                        ToastUtils.showLong(s);
                                    }
                                }
                            });
                        } else {
                            if (isAskManual)
                                replaceOrderAskManual(orderInfos, mPostion, context);
                            else replaceOrder(orderInfos, mPostion, context);
                        }
                    }

                    @Override
                    public void failed() {

                    }
                }, orderInfos.OrderId);
    }

    /**
     * Debounced entry point: a call is accepted only when more than 500 ms have passed since the
     * last accepted one. With an accepted call at 1000 ms, calls at 1300 and 1500 are skipped and
     * a call at 1501 goes through. It then runs the lock check with no shortcut and no outer
     * callback.
     */
    public void starOrderAskLock(OrderInfoRespone orderInfos, int mPostion, Context context) {
        Log.i(TAG, "starOrderAskLock: " + mPostion + " " + orderInfos.OrderId);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTriggerTime > debounceInterval) {
            lastTriggerTime = currentTime;
            starOrderAskLock(orderInfos, mPostion, context, null, null);
        } else {
            Log.e(TAG, "starOrderAskLock: " + mPostion + " " + orderInfos.OrderId + " skip reason: less 500ms");
        }
    }

    /**
     * Same lock flow as replaceOrderAskLock, ending in starOrder. This overload has no debounce,
     * and the shortcut and outer callback are passed through to starOrder.
     */
    public void starOrderAskLock(OrderInfoRespone orderInfos, int mPostion, Context context,
                                 ShortCutParam shortCutParam, DdyOrderContract.Callback startCallbackOut) {
        CommSmallLoadingDialog.showDialog(context, context.getString(R.string.request_ing));
        DeviceLockManager.getInstance(context).deviceLockEnableLockLoad(new
                IDeviceLockEnableLockLoad() {
                    @Override
                    public void success(boolean isLock) {
                        if (isLock) {
                            DeviceLock9Dialog.showDialog(context, new IDeviceLock9View() {
                                @Override
                                public void LockSuccess(String s) {
                                    DeviceLock9Dialog.dissmissDialog();
                                    starOrder(orderInfos, mPostion, context, shortCutParam, startCallbackOut);
                                }

                                @Override
                                public void LockFail(String s) {
                                    if (!TextUtils.isEmpty(s)) {
                                        ToastUtils.showLong(s);
                                    }
                                }
                            });
                        } else {
                            starOrder(orderInfos, mPostion, context, shortCutParam, startCallbackOut);
                        }
                    }

                    @Override
                    public void failed() {

                    }
                }, orderInfos.OrderId);
    }

    /**
     * Allowed only for OrderStatus 6, 4, -5, -6, -7 or -8; any other status gets a toast. The
     * confirmation dialog's OK stores position and order and then requests the replace; Cancel
     * does nothing.
     */
    public void replaceOrder(final OrderInfoRespone orderInfos, final int mPostion, final
    Context context) {
        if (orderInfos.OrderStatus == 6 || orderInfos.OrderStatus == 4 || orderInfos.OrderStatus ==
                -5 || orderInfos.OrderStatus == -6 || orderInfos.OrderStatus == -7 || orderInfos
                .OrderStatus == -8) {

            CommonTipDialogBuilder.showTipDialog(context, R.string.pop_lock_change_device, new
                    ICommonTipCallBack() {

                        @Override
                        public void onOK() {
                            CommSmallLoadingDialog.showDialog(context, context.getString(R.string
                                    .request_ing));
                            // These fields are set before the request because replaceOrderCallback
                            // reads orderInfos from the field, not from this call.
                            OrderManager.this.mPostion = mPostion;
                            OrderManager.this.orderInfos = orderInfos;
                            DdyOrderSaveHelper.getInstance().requestOrderReplace(orderInfos
                                            .OrderId, LoginManager.getInstance().getUCID(), "",
                                    LoginManager.getInstance().getUserToken(), replaceOrderCallback);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

        } else {
            ToastUtils.showShort("目前暂不支持非设备异常时的设备更换");
        }
    }

    /**
     * Accepts a narrower set of statuses than replaceOrder (6, 4, -5 and -7; not -6 or -8). Status
     * -7 goes to data recovery with retryRecoveryCallback, and the others go to manual replacement
     * with manualOrderCallback.
     */
    public void replaceOrderManual(OrderInfoRespone orderInfos, int mPostion, Context context) {
        if (orderInfos.OrderStatus == 6 || orderInfos.OrderStatus == 4 || orderInfos.OrderStatus ==
                -5 || orderInfos.OrderStatus == -7) {
            CommSmallLoadingDialog.showDialog(context, context.getString(R.string.request_ing));
            this.mPostion = mPostion;
            this.orderInfos = orderInfos;
            if (orderInfos.OrderStatus == -7) {
                DdyOrderSaveHelper.getInstance().requestRetryDataRecovery(orderInfos.OrderId,
                        LoginManager.getInstance().getUCID(), "",
                        LoginManager.getInstance().getUserToken(), retryRecoveryCallback);
            } else {
                DdyOrderSaveHelper.getInstance().requestManualOrderReplace(orderInfos.OrderId,
                        LoginManager.getInstance().getUCID(), "",
                        LoginManager.getInstance().getUserToken(), manualOrderCallback);
            }
        } else {
            ToastUtils.showShort("目前暂不支持非设备异常时的设备更换");
        }
    }

    /**
     * OK in the change-device dialog runs the manual path. Cancel falls back to replaceOrder,
     * which checks the status and asks for confirmation again.
     */
    public void replaceOrderAskManual(OrderInfoRespone orderInfos, int mPostion, Context context) {
        ChangeDeviceDialog.showDialog(context, orderInfos, new ICommonTipCallBack() {
            @Override
            public void onOK() {
                replaceOrderManual(orderInfos, mPostion, context);
            }

            @Override
            public void onCancel() {
                replaceOrder(orderInfos, mPostion, context);
            }
        });
    }

    // 选择对应清晰度
    private ImageQualityCfgRespone imageQualityCfgRespone;

    /**
     * Builds a new bean whose only set field is Clarity, parsed from the saved "lasted_video_rate"
     * with "1500" as the fallback. Each call returns a new object, so callers can change it
     * freely. getCfgId uses it as its starting point, and selectQualityCfg returns it when no
     * server config applies.
     */
    private ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean CreateNewQCfg() {
        String rate = SPUtils.getInstance().getString("lasted_video_rate", "1500");
        // 画质选择与上次对应
        ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean infoCFG = new
                ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean();
        infoCFG.Clarity = QualityDefinition.parseClarity(rate);
        return infoCFG;
    }

    /**
     * Receives the chosen quality bean once per selection, either at once or after the config
     * request ends.
     */
    public interface QualityCfgCallback {
        void result(ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean infosBean);
    }

    /**
     * An order with no DeviceTcpHost clears the cached server config and gets the saved clarity
     * synchronously. Otherwise the result arrives after the config request. The callback may be
     * null.
     */
    public void selectQualityCfg(OrderInfoRespone orderInfos, QualityCfgCallback callback) {
        if (TextUtils.isEmpty(orderInfos.DeviceTcpHost)) {
            imageQualityCfgRespone = null;
            // 选择上次画质
            if (callback != null) {
                callback.result(CreateNewQCfg());
            }
        } else {
            requestQualityCfg(orderInfos.MonthCardType, orderInfos.ServerAreaId, callback);
        }
    }

    /**
     * Reads the saved rate and frame before the request. Both the success and the error branch end
     * in getCfgId and call the callback once, so a start never stalls waiting for the config.
     */
    private void requestQualityCfg(int monthCardType, int ServerAreaId, QualityCfgCallback
            callback) {
        // 上次选择画质
        String rate = SPUtils.getInstance().getString("lasted_video_rate");
        // A frame of 0 tells getCfgId to use the server's default frame rate.
        int frame = SPUtils.getInstance().getInt("lasted_video_frame");
        HttpRequestModel model = new HttpRequestModel();

        model.requestImageQualityCfg(monthCardType, ServerAreaId, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object obj) {
                ImageQualityCfgRespone response = null;
                BaseResultWrapper<ImageQualityCfgRespone> result =
                        (BaseResultWrapper<ImageQualityCfgRespone>) obj;
                if (result != null && result.code == 1) {
                    response = result.data;
                }
                // The response is filtered for this card type and area before being cached, and it
                // stays null when the code was not 1.
                HttpRequestModel.filterServerAreaCfg(monthCardType, ServerAreaId, response);
                imageQualityCfgRespone = response;

                // 画质选择与上次对应
                ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean infoCfg = getCfgId
                        (QualityDefinition.parseValue(rate), frame);
                // The chosen bean goes back to starOrder, which stores it as qualityCfg before
                // starting.
                if (callback != null) {
                    callback.result(infoCfg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                // Clearing the cache makes getCfgId take its no-config branch, which derives only
                // CodeRateC6.
                imageQualityCfgRespone = null;
                // 画质选择与上次对应
                ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean infoCfg = getCfgId
                        (QualityDefinition.parseValue(rate), frame);
                if (callback != null) {
                    callback.result(infoCfg);
                }
            }
        });
    }

    /**
     * Picks a quality bean from the cached server config, using the first entry of
     * ImageQualityCfgList only. Without a usable config it returns the saved-clarity bean with
     * CodeRateC6 set. With one, it resolves Auto to that entry's default clarity, then picks a
     * matching Infos item and a frame rate.
     */
    public ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean getCfgId
            (QualityDefinition qualityDefinition, int frame) {
        // 默认推荐 按照1500处理
        ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean selectInfos = CreateNewQCfg();
        // For example, Auto gives CodeRateC6 = 1500 and a definition whose value is "3000" gives
        // 3000. parseInt throws if the value is not a decimal integer.
        if (isQualityCfgEmpty(imageQualityCfgRespone)) {
            if (qualityDefinition == QualityDefinition.Auto) {
                selectInfos.CodeRateC6 = 1500;
            } else {
                selectInfos.CodeRateC6 = Integer.parseInt(qualityDefinition.value);
            }
            return selectInfos;
        }
        // Auto is replaced by the server's DefaultClarity so that it can be matched against the
        // Infos items below.
        if (qualityDefinition == QualityDefinition.Auto) {
            qualityDefinition = QualityDefinition.parseClarity(imageQualityCfgRespone
                    .ImageQualityCfgList.get(0).DefaultClarity);
        }
        // 未选择帧率时使用默认帧率
        if (frame == 0) {
            // 0 means no saved frame, so the server's default frame rate is used.
            frame = imageQualityCfgRespone.ImageQualityCfgList.get(0).DefaultFrameRate;
        }

        // The loop does not break, so if several items share the clarity, the last one wins. The
        // chosen item is the config's own object, so the FrameRates write below changes the cached
        // entry.
        for (ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean item : imageQualityCfgRespone
                .ImageQualityCfgList.get(0).Infos) {
            if (qualityDefinition == QualityDefinition.parseClarity(item.Clarity)) {
                selectInfos = item;
            }
        }

        // 优先匹配所选帧率，否则取最小帧率
        int frameSelect = 0;
        // An exact match stops the loop; otherwise the smallest rate seen is kept. With FrameRates
        // [60, 30, 20] and frame 30, the loop gives 60 and then matches 30. With frame 25 it goes
        // 60, 30, 20 and returns 20.
        for (Integer frameItem : imageQualityCfgRespone.ImageQualityCfgList.get(0).FrameRates) {
            if (frame == frameItem) {
                frameSelect = frameItem;
                break;
            }
            // frameSelect == 0 seeds the minimum with the first rate.
            if (frameSelect > frameItem || frameSelect == 0) {
                frameSelect = frameItem;
            }
        }
        // 查找是否存在，不存在，清晰度选择第一个
        if (selectInfos.Clarity == 0) {
            // The first Infos item is used when the selected bean has no clarity;
            // isQualityCfgEmpty has already checked that this list is non-empty.
            selectInfos = imageQualityCfgRespone.ImageQualityCfgList.get(0).Infos.get(0);
        }
        // When FrameRates is empty, the bean ends with frame 0.
        selectInfos.FrameRates = frameSelect;

        return selectInfos;
    }

    /**
     * Returns a copy of the first config entry's frame rates, or an empty list when there is no
     * config.
     */
    public List<Integer> getFrameList() {
        List<Integer> frameRates = new ArrayList<>();
        if (!isQualityCfgEmpty(imageQualityCfgRespone)) {
            if (!CollectionUtils.isEmpty(imageQualityCfgRespone.ImageQualityCfgList.get(0).FrameRates)) {
                frameRates.addAll(imageQualityCfgRespone.ImageQualityCfgList.get(0).FrameRates);
            }
        }
        return frameRates;
    }

    /**
     * Returns a copy of the first config entry's quality items, or an empty list when there is no
     * usable config.
     */
    public List<ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean> getQualityCfgList() {
        List<ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean> infosBean = new ArrayList<>();
        if (!isQualityCfgEmpty(imageQualityCfgRespone)) {
            if (!CollectionUtils.isEmpty(imageQualityCfgRespone.ImageQualityCfgList.get(0).Infos)) {
                infosBean.addAll(imageQualityCfgRespone.ImageQualityCfgList.get(0).Infos);
            }
        }
        return infosBean;
    }

    /**
     * Only the first config entry is inspected; the config counts as empty when that entry has no
     * Infos items.
     */
    private boolean isQualityCfgEmpty(ImageQualityCfgRespone response) {
        return response == null || response.ImageQualityCfgList == null || response
                .ImageQualityCfgList.size() == 0 || response.ImageQualityCfgList.get(0).Infos ==
                null || response.ImageQualityCfgList.get(0).Infos.size() == 0;
    }

    /**
     * Starts the order named in the bean again with the current qualityCfg, without fetching a new
     * config. The loading dialog appears only when mActivity is set, but its text comes from the
     * given context.
     */
    public void backOrder(Context context, MWYSdkBean mwwSdkBean) {
        if (mActivity != null) {
            CommSmallLoadingDialog.showDialog(mActivity, context.getString(R.string.request_ing));
        }
        DdyOrderHelperEx.getInstance().requestOrderStart(mwwSdkBean.OrderId,
                LoginManager.getInstance().getUCID(), LoginManager.getInstance().getUserToken(),
                "", null, qualityCfg.FrameRates, qualityCfg.Clarity, startOrderCallback);
    }

    /**
     * Shows the loading dialog and stores the order, position, shortcut and outer callback for
     * startOrderCallback. It then selects a quality config and, inside that callback, stores it
     * and requests the start with its frame rate and clarity.
     */
    public void starOrder(final OrderInfoRespone orderInfos, final int mPostion, Context context,
                          ShortCutParam shortCutParam, DdyOrderContract.Callback startCallbackOut) {
        CommSmallLoadingDialog.showDialog(context, context.getString(R.string.request_ing));
        OrderManager.this.mPostion = mPostion;
        OrderManager.this.orderInfos = orderInfos;
        OrderManager.this.shortCutParam = shortCutParam;
        OrderManager.this.startCallbackOut = startCallbackOut;

        // The start request waits for the quality selection, so qualityCfg is already updated when
        // the start succeeds and getStrCodeRate reads it.
        selectQualityCfg(orderInfos, new QualityCfgCallback() {
            @Override
            public void result(ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean infosBean) {
                setQualityCfg(infosBean);
                DdyOrderHelperEx.getInstance().requestOrderStart(orderInfos.OrderId,
                        LoginManager.getInstance().getUCID(), LoginManager.getInstance()
                                .getUserToken(), "", null, infosBean.FrameRates, infosBean.Clarity,
                        startOrderCallback);
            }
        });
    }

    /**
     * Calls DomainUtils.switchHostIpPort(false, null) before each list fetch, then posts the
     * request through mDataListener.
     */
    public void getGroupOrderListRequest() {
        DomainUtils.switchHostIpPort(false, null);
        sendGetRequest(mDataListener);
    }

    /**
     * Creates one order in the current group; on success mDataListener_add refreshes the list and
     * starts that order.
     */
    public void ADDAddRequest() {
        sendGetAddRequest(mDataListener_add);
    }

    /**
     * The refresh after a batch depends on the returned GroupID, as handled in
     * mDataListener_addBatchOrder.
     */
    public void addBatchOrderRequest(int OrderNum, long groupId) {
        sendGetAddBatchOrderRequest(OrderNum, groupId, mDataListener_addBatchOrder);
    }

    /**
     * Success sets the order's status to 5 locally and reloads its detail. A failure first checks
     * for the change-count error, then maps order-state errors, then the logout code, and finally
     * toasts the message.
     */
    private DdyOrderContract.Callback replaceOrderCallback = new DdyOrderContract.Callback() {
        @Override
        public void onSuccess(Object obj) {
            CommSmallLoadingDialog.dismissDialog();
            alterOrderInfo(orderInfos, 5);
        }

        @Override
        public void onFail(DdyOrderErrorConstants ddyErrorCode, String msg) {
            CommSmallLoadingDialog.dismissDialog();
            // The change-count error returns early, so its message is shown only in the dialog and
            // not as a toast.
            if (isChangeCountError(ddyErrorCode.value(), msg)) return;

            onOrderStateError(ddyErrorCode.value(), orderInfos);

            checkAndLogout(ddyErrorCode);

            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showLong(msg);
            }
        }
    };

    /**
     * Same failure flow as replaceOrderCallback; success sets status 12 instead of 5.
     */
    private DdyOrderContract.Callback manualOrderCallback = new DdyOrderContract.Callback() {
        @Override
        public void onSuccess(Object obj) {
            CommSmallLoadingDialog.dismissDialog();
            alterOrderInfo(orderInfos, 12);
        }

        @Override
        public void onFail(DdyOrderErrorConstants ddyErrorCode, String msg) {

            CommSmallLoadingDialog.dismissDialog();
            if (isChangeCountError(ddyErrorCode.value(), msg)) return;

            onOrderStateError(ddyErrorCode.value(), orderInfos);

            checkAndLogout(ddyErrorCode);

            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showLong(msg);
            }
        }
    };

    /**
     * Success stores the start response and opens the live-view activity. On failure it checks, in
     * order: code 5 (dialog), code 10 (dialog), code 15 (logout), codes 25 to 27 (verification),
     * then known order-state errors. A failure that fits none of these and is not a change-count
     * error reloads the order's detail.
     */
    private DdyOrderContract.Callback startOrderCallback = new DdyOrderContract.Callback() {
        @Override
        public void onSuccess(Object obj) {
            DdyOrderStatusAlterRespone orderResponeData = (DdyOrderStatusAlterRespone) obj;
            CommSmallLoadingDialog.dismissDialog();
            CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(), "启动成功！");
            OrderManager.this.orderResponeData = orderResponeData;
            toHuaWeiLiveActivity(OrderManager.this.orderResponeData);
        }

        @Override
        public void onFail(DdyOrderErrorConstants ddyErrorCode, String msg) {
            CommSmallLoadingDialog.dismissDialog();
            // Codes 5 and 10 return after their dialogs, so the toast at the end is skipped for
            // them.
            if (ddyErrorCode == DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_5) {
                NotDurationCardDialog.showDialog(mActivity, new IStopCallBack() {
                    @Override
                    public void callback() {
                        try {
                            String PayPage = PresetManger.getInstance().getPayPage();
                            if (!TextUtils.isEmpty(PresetManger.getInstance().getPayPage())) {
                                WXPayEntryActivity.toWXPayEntryActivity(mActivity, PayPage, "充值续费", 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return;
            }
            // The expiry dialog's callback sets FreashType to 4 and refreshes the order list.
            if (ddyErrorCode == DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_10) {
                MonthCardExpireDialog.showDialog(mActivity, new IMonthCardExpireCallback() {
                    @Override
                    public void callback() {
                        OrderManager.getInstance().FreashType = 4;
                        OrderManager.getInstance().getGroupOrderListRequest();
                    }
                });
                return;
            }
            // Code 15 clears the login and posts a logout event; its message is still toasted
            // below.
            if (ddyErrorCode == DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_15) {
                checkAndLogout(ddyErrorCode);
            } else if (ddyErrorCode.value() >= DdyOrderErrorConstants
                    .DOE_NET_WRAPPER_CODE_25.value() && ddyErrorCode.value() <= DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_27.value()) {
                // The current login info is copied into the temporary slot before the verification
                // flow begins.
                LoginManager.getInstance().setmTmpInfo(LoginManager.getInstance().getInfo());
                // 验证弹框
                if (startCallbackOut != null) {
                    // A caller-supplied callback takes over the verification step; otherwise
                    // VerifyTipDialog opens on mActivity.
                    startCallbackOut.onFail(ddyErrorCode, msg);
                } else {
                    VerifyTipDialog.showDialog(mActivity, ddyErrorCode.value(), msg, null);
                }

            } else if (!onOrderStateError(ddyErrorCode.value(), orderInfos)) {
                // The change-count dialog replaces the toast and also skips the detail reload.
                if (isChangeCountError(ddyErrorCode.value(), msg)) return;

                // The detail reload runs with alter set, so infolist gets the server's current
                // state for this order.
                sendOrderDetialRequest(orderInfos.OrderId, true);
            }


            // Codes 25 to 27 get no toast because the verification UI shows the message. For
            // example, code 26 shows no toast, while code 15 shows one.
            if (!TextUtils.isEmpty(msg) && (ddyErrorCode.value() < DdyOrderErrorConstants
                    .DOE_NET_WRAPPER_CODE_25.value() || ddyErrorCode.value() >
                    DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_27.value())) {
                ToastUtils.showLong(msg);
            }

        }

    };

    /**
     * Success sets status 12 locally and reloads the detail. Unlike the replace callbacks, failure
     * skips the change-count check.
     */
    private DdyOrderContract.Callback retryRecoveryCallback = new DdyOrderContract.Callback() {
        @Override
        public void onSuccess(Object obj) {
            CommSmallLoadingDialog.dismissDialog();
            alterOrderInfo(orderInfos, 12);
        }

        @Override
        public void onFail(DdyOrderErrorConstants ddyErrorCode, String msg) {
            CommSmallLoadingDialog.dismissDialog();

            onOrderStateError(ddyErrorCode.value(), orderInfos);
            checkAndLogout(ddyErrorCode);

            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showLong(msg);
            }
        }
    };

    /**
     * Maps four server error codes onto local statuses: 20 to 11, 21 to 13, 22 to -5 and 24 to 12.
     * It returns true when it changed the order, and returns false with no change for any other
     * code.
     */
    public boolean onOrderStateError(int ddyErrorCode, OrderInfoRespone orderInfo) {
        if (ddyErrorCode == DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_20.value()) {
            alterOrderInfo(orderInfo, 11);
            return true;
        }
        if (ddyErrorCode == DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_21.value()) {
            alterOrderInfo(orderInfo, 13);
            return true;
        }
        if (ddyErrorCode == DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_22.value()) {
            alterOrderInfo(orderInfo, -5);
            return true;
        }
        if (ddyErrorCode == DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_24.value()) {
            alterOrderInfo(orderInfo, 12);
            return true;
        }
        return false;
    }

    /**
     * Changes the status on the given object, which may be the same instance held in infolist. It
     * then patches the list, asks the server for the real detail, which patches the list again
     * when it arrives, and resets the locally recorded installs for the order.
     */
    private void alterOrderInfo(OrderInfoRespone orderInfo, int status) {
        orderInfo.OrderStatus = status;
        AlterInfoList(orderInfo, true);
        sendOrderDetialRequest(orderInfo.OrderId, true);
        AfterStartOrderMananger.getInstance().ResetUserLocalInstalled(orderInfo.OrderId);
    }

    /**
     * The order and position are stored first because retryRecoveryCallback reads them from the
     * fields.
     */
    public void retryDataRecovery(OrderInfoRespone orderInfos, int mPostion, Context context) {
        CommSmallLoadingDialog.showDialog(context, context.getString(R.string.request_ing));
        OrderManager.this.mPostion = mPostion;
        OrderManager.this.orderInfos = orderInfos;
        DdyOrderSaveHelper.getInstance().requestRetryDataRecovery(orderInfos.OrderId,
                LoginManager.getInstance().getUCID(), "", LoginManager.getInstance().getUserToken
                        (), retryRecoveryCallback);
    }

    /**
     * Success sets status 13 locally and reloads the detail; failure maps state errors, checks the
     * logout code and toasts the message.
     */
    private DdyOrderContract.Callback attemptRepairCallback = new DdyOrderContract.Callback() {
        @Override
        public void onSuccess(Object obj) {
            CommSmallLoadingDialog.dismissDialog();
            alterOrderInfo(OrderManager.this.orderInfos, 13);

        }

        @Override
        public void onFail(DdyOrderErrorConstants ddyErrorCode, String msg) {
            CommSmallLoadingDialog.dismissDialog();

            onOrderStateError(ddyErrorCode.value(), OrderManager.this.orderInfos);
            checkAndLogout(ddyErrorCode);

            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showLong(msg);
            }
        }
    };

    /**
     * The order is stored before the request because attemptRepairCallback reads the orderInfos
     * field.
     */
    public void attemptRepair(OrderInfoRespone orderInfos, int mPostion, Context context) {
        CommSmallLoadingDialog.showDialog(context, context.getString(R.string.request_ing));
        OrderManager.this.mPostion = mPostion;
        OrderManager.this.orderInfos = orderInfos;
        DdyOrderSaveHelper.getInstance().requestAttemptRepair(orderInfos.OrderId, LoginManager
                .getInstance().getUCID(), "", LoginManager.getInstance().getUserToken(),
                attemptRepairCallback);
    }

    /**
     * Matches each order of every group against one keyword, with no splitting on spaces, as
     * searchItem does. It checks the prefix joined to the id, the remark, and the phone name when
     * hasPhoneName is true. Each match gets its belongGroup set on the original item. An empty
     * keyword matches nothing.
     */
    public List<SelectDeviceOrderResponse> searchGroupItem(List<OrderGroupRespone> oriList, String
            content, boolean hasPhoneName) {
        List<SelectDeviceOrderResponse> list = new ArrayList<>();
        if (!Utils.isCollectionEmpty(oriList)) {
            for (OrderGroupRespone info : oriList) {
                if (!Utils.isCollectionEmpty(info.getOrderList())) {
                    for (SelectDeviceOrderResponse item : info.getOrderList()) {
                        // The id is matched as OrderIdPrefix followed by OrderId, so for example
                        // "AB" plus 1024 is searched as "AB1024".
                        if (isContains(item.OrderIdPrefix + item.OrderId, content) || isContains
                                (item.OrderRemark, content) || (hasPhoneName && isContains(item
                                .PhoneName, content))) {
                            item.belongGroup = info;
                            list.add(item);
                        }
                    }
                }
            }
        }
        return list;
    }

    // 按空格分隔的任一关键字匹配订单
    public <T extends OrderInfoRespone> List<T> searchItem(List<T> oriList, String content,
                                                           boolean hasPhoneName) {
        // Null or empty content leaves keys null, so the result is empty.
        String[] keys = null;
        if (!TextUtils.isEmpty(content)) {
            // Splits on single spaces, so "ab  cd" gives "ab", "" and "cd"; the empty key matches
            // nothing because isContains rejects it.
            keys = content.split(" ");
        }
        List<T> list = new ArrayList<>();
        if (!Utils.isCollectionEmpty(oriList) && keys != null && keys.length > 0) {
            for (T item : oriList) {
                // An order is added once as soon as any key matches, and results keep the input
                // order. For example, the content "abc 12" matches an order whose remark contains
                // "ABC".
                for (String key : keys) {
                    if (isContains(item.OrderIdPrefix + item.OrderId, key) || isContains(item
                            .OrderRemark, key) || (hasPhoneName && isContains(item.PhoneName,
                            key))) {
                        list.add(item);
                        break;
                    }
                }
            }
        }
        return list;
    }

    // 对infolist 的进行排序，并返回
    public List<OrderInfoRespone> sortOrders(final int orderSortMode, boolean ascending) {
        // Sorts infolist in place and returns that same list, so every holder of the reference
        // sees the new order.
        if (!CollectionUtils.isEmpty(infolist)) {
            OrdersUtils.sortOrderList(infolist, orderSortMode, ascending);
        }
        return infolist;
    }

    /**
     * Case-insensitive substring test; it returns false when either string is null or empty.
     */
    private boolean isContains(String des, String keyword) {
        return !TextUtils.isEmpty(des) && !TextUtils.isEmpty(keyword) && des.toLowerCase()
                .contains(keyword.toLowerCase());
    }

    /**
     * Only code 15 clears the stored user info and posts LogoutEvent(true); the return value tells
     * the caller whether that happened.
     */
    public boolean checkAndLogout(int errorCode) {
        if (errorCode == DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_15.value()) {
            LoginManager.getInstance().clearUserInfo();
            EventBus.getDefault().post(new MyEvent.LogoutEvent(true));
            return true;
        }
        return false;
    }

    /**
     * Delegates through value(), so both overloads treat code 15 the same way.
     */
    public boolean checkAndLogout(DdyOrderErrorConstants errorCode) {
        return checkAndLogout(errorCode.value());
    }

    /**
     * Only the APP_100 code shows ChangeCountDialog with the server message on mActivity and
     * returns true.
     */
    public boolean isChangeCountError(int ddyErrorCode, String msg) {
        if (ddyErrorCode == DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_APP_100.value()) {
            ChangeCountDialog.showDialog(mActivity, msg);
            return true;
        }
        return false;
    }

    // 判断是否为百度的设备
    public boolean isDeviceBaidu() {
        // Looks at the current orderInfos, not the last start response, and compares its
        // YunDeviceType with the matching OrderDataConstants constant.
        if (orderInfos == null) {
            return false;
        }
        if (orderInfos.YunDeviceType == OrderDataConstants.DEVICE_TYPE_BAIDU) {
            return true;
        }
        return false;
    }

    /**
     * Same pattern as isDeviceBaidu, with a different device-type constant; it returns false when
     * there is no current order.
     */
    public boolean isDeviceLingyi() {
        if (orderInfos == null) {
            return false;
        }
        if (orderInfos.YunDeviceType == OrderDataConstants.DEVICE_TYPE_LINGYI) {
            return true;
        }
        return false;
    }

    /**
     * Same pattern again, against the third device-type constant that getStrCodeRate also tests.
     */
    public boolean isDeviceALi() {
        if (orderInfos == null) {
            return false;
        }
        if (orderInfos.YunDeviceType == OrderDataConstants.DEVICE_TYPE_WUYING) {
            return true;
        }
        return false;
    }

    /**
     * Unlike the device-type checks, this reads the last start response, so it returns false until
     * a start has succeeded.
     */
    public boolean isDeviceChangSha() {
        if (orderResponeData == null) {
            return false;
        }
        if (orderResponeData.ServerAreaId == OrderDataConstants.SERVER_AREA_ID_CHANGSHA) {
            return true;
        }
        return false;
    }

    /**
     * Returns the shared bean itself, so changes made by the caller affect later code-rate and
     * resolution checks.
     */
    public ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean getQualityCfg() {
        return qualityCfg;
    }

    /**
     * starOrder stores the bean chosen by getCfgId here before requesting the start.
     */
    public void setQualityCfg(ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean selectInfos) {
        qualityCfg = selectInfos;
    }

    /**
     * Chooses the code-rate text passed to the live view. The three listed device types, or encode
     * version 2, use CodeRate; every other case uses CodeRateC6. Each path falls back to a fixed
     * value when the field is not positive.
     */
    public String getStrCodeRate(int yunDeviceType, int enCodeType) {
        String strCodeRate;
        if ((yunDeviceType == OrderDataConstants.DEVICE_TYPE_BAIDU || yunDeviceType == OrderDataConstants.DEVICE_TYPE_LINGYI || yunDeviceType == OrderDataConstants.DEVICE_TYPE_WUYING)
                || enCodeType == 2) {
            // 百度 灵依 阿里 或编码版本为 2
            if (qualityCfg != null && qualityCfg.CodeRate > 0) {
                // For example, with CodeRate 4000 the result is "4000" whatever the device type.
                strCodeRate = String.valueOf(qualityCfg.CodeRate);
            } else if (yunDeviceType == OrderDataConstants.DEVICE_TYPE_BAIDU || yunDeviceType == OrderDataConstants.DEVICE_TYPE_LINGYI || yunDeviceType == OrderDataConstants.DEVICE_TYPE_WUYING) {
                // One of the three listed device types with no positive CodeRate gets "6144".
                strCodeRate = String.valueOf(6144);
            } else {
                // Reached only by encode version 2 on some other device type when CodeRate is not
                // positive.
                strCodeRate = "2200000";
            }
        } else {
            // 其他设备
            if (qualityCfg != null && qualityCfg.CodeRateC6 > 0) {
                // For example, CodeRateC6 1500 gives "1500". getCfgId's no-config branch fills
                // CodeRateC6 for this path.
                strCodeRate = String.valueOf(qualityCfg.CodeRateC6);
            } else {
                strCodeRate = "1500";
            }
        }

        return strCodeRate;
    }

    // 分辨率是否改变
    public boolean isResolutionChange(ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean
                                              selectInfos) {
        // True only when both beans have a non-zero clarity and their width or height differ.
        // qualityCfg must not be null here.
        return qualityCfg.Clarity != 0 && selectInfos.Clarity != 0 && (qualityCfg
                .ResolutionRatioL != selectInfos.ResolutionRatioL || qualityCfg
                .ResolutionRatioW != selectInfos.ResolutionRatioW);
    }

    /**
     * The request type argument is not sent; the result goes through getmDataListener_Group into
     * getSelectedGroupResult.
     */
    public void getSelectedGroup(int deviceListReqType) {
        requestGroupsDataToSer(getmDataListener_Group);
    }

    /**
     * A failure, a non-1 code and a network error all pass a null list, which leaves the selection
     * at all devices.
     */
    private IUIDataListener getmDataListener_Group = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object obj) {
            BaseResultWrapper<List<GroupInfo>> result = (BaseResultWrapper<List<GroupInfo>>) obj;
            List<GroupInfo> infoList = null;
            if (result != null && result.code == 1) {
                CLog.d(GroupManageActivityModel.class.getSimpleName(), "获取设备分组成功！");
                infoList = result.data;
            } else {
                CLog.d(GroupManageActivityModel.class.getSimpleName(), "获取设备分组失败");
            }

            getSelectedGroupResult(infoList);
        }

        @Override
        public void uiDataError(final Exception e) {
            CLog.d(GroupManageActivityModel.class.getSimpleName(), "获取设备分组失败");
            getSelectedGroupResult(null);
        }
    };

    /**
     * Resets GroupId to -1 and restores the saved "selected_group_id" only if that group still
     * exists. For example, with saved id 8 and server groups {3, 8}, GroupId becomes 8 and the
     * name is taken from the group. If group 8 is gone, it stays -1 with the default name. It then
     * posts the selection and refreshes the list.
     */
    private void getSelectedGroupResult(List<GroupInfo> groupInfoList) {
        getInstance().GroupId = -1L;
        String groupName = "全部设备";
        long selectedGroupId = SPUtils.getInstance().getLong("selected_group_id", -1);
        if (selectedGroupId != -1 && groupInfoList != null && groupInfoList.size() != 0) {
            for (GroupInfo item : groupInfoList) {
                if (selectedGroupId == item.GroupID) {
                    getInstance().GroupId = selectedGroupId;
                    groupName = item.GroupName;
                    break;
                }
            }
        }
        EventBus.getDefault().post(new MyEvent.ChangeSelectGroup(getInstance().GroupId, groupName));
        getInstance().getGroupOrderListRequest();
    }

    /**
     * Sends an empty DeviceGroupRequest; any exception while building or sending is only printed,
     * and the listener is not called.
     */
    private void requestGroupsDataToSer(IUIDataListener iUIDataListener) {
        try {
            if (httpHelper_Groups == null) {
                TypeToken<BaseResultWrapper<List<GroupInfo>>> returnClazz = new
                        TypeToken<BaseResultWrapper<List<GroupInfo>>>() {
                        };
                httpHelper_Groups = new ActivityHttpHelper(returnClazz);
            }

            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            DeviceGroupRequest request = new DeviceGroupRequest();
            httpHelper_Groups.UpdateUIDataListener(iUIDataListener);
            httpHelper_Groups.sendPostRequest(new HttpConstants().ORDERGROUP_SINGLE_GROUP_LIST,
                    baseHttpRequest.toMapPrames(request),
                    MyValues.getInstance().getPostTimeOut
                            ());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 是否需要验证
    public boolean isOrderVerify(Context context) {
        // Requires a logged-in user and a non-empty order list before looking at the newest
        // order's risk flag.
        if (LoginManager.getInstance().isLogin() && infolist != null && !infolist.isEmpty()) {
            // Shows the verification dialog with code 27 and the order's re-verify address, and
            // returns true so the caller can stop.
            if (newestOrderInfo != null && newestOrderInfo.IsRiskProtection) {
                // 验证弹框
                VerifyTipDialog.showDialog(context, DdyOrderErrorConstants
                        .DOE_NET_WRAPPER_CODE_27.value(), newestOrderInfo
                        .VerifyAgainUrl, null);
                return true;
            }
        }
        return false;
    }

    // 是否需要验证
    public boolean isGoVerify(Context context, int ddyErrorCode, String VerifyAgainUrl) {
        // The range 25 to 27 is inclusive, matching the verification range used in
        // startOrderCallback; other codes return false and show nothing.
        if (ddyErrorCode >= DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_25.value() &&
                ddyErrorCode <= DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_27.value()) {
            // 验证弹框
            VerifyTipDialog.showDialog(context, ddyErrorCode, VerifyAgainUrl, null);
            return true;
        }
        return false;
    }

}
