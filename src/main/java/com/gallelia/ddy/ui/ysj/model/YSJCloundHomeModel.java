/*
 * Model layer for the cloud-home screen. Each HTTP method builds a request bean with the UCID from
 * LoginManager, often adds an order id, turns it into a parameter map with
 * BaseHttpRequest.toMapPrames and posts it with the shared timeout from MyValues. Results reach
 * the IUIDataListener that is bound to that method's helper just before sending. Every helper is
 * created on first use and then reused, so a repeat call rebinds the listener and only the latest
 * caller stays registered. The notice request talks to a device host over a ControlSocket instead
 * of HTTP, sends a "GetNoticeInfo" command and reports through IOrderNoticeLisener on the caller's
 * Handler. It keeps one socket per host in a synchronized map. Exceptions thrown while building or
 * sending a request are printed, not passed to the listener.
 */
package com.gallelia.ddy.ui.ysj.model;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.util.ShellUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.JsonUtil;
import com.zalrezo.ddy.base.utils.Log2FileUtil;
import com.zalrezo.ddy.media.bean.CommandResponseInfo;
import com.zalrezo.ddy.media.oksocket.ControlSocket;
import com.zalrezo.ddy.media.oksocket.IControlSocketListener;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderStatusAlterRespone;
import com.zalrezo.ddysdk.order.base.bean.DeviceMaintainCfg;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddysdk.order.base.bean.OrderStatuAlterRequest;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.dialog.bean.request.LogsRecordRequest;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.ysj.bean.OrderNoticeInfo;
import com.gallelia.ddy.ui.ysj.bean.request.AlterDisRequestInfo;
import com.gallelia.ddy.ui.ysj.bean.request.DeleteOrderRequestInfo;
import com.gallelia.ddy.ui.ysj.bean.request.DontShowExpireRemindRequest;
import com.gallelia.ddy.ui.ysj.bean.request.OrderDetailRequestInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.AlterDIsOrderResponeInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.DeleteOrederRespone;
import com.gallelia.ddy.ui.ysj.bean.respone.DontShowExpireRemindRespone;
import com.gallelia.ddy.ui.ysj.bean.respone.HookLogInfo;
import com.gallelia.ddy.ui.ysj.contract.YSJCloundHomepageContract;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YSJCloundHomeModel implements YSJCloundHomepageContract.IModel {

    /**
     * There is one helper per endpoint, and each is created lazily by its method. Start and stop
     * both parse DdyOrderStatusAlterRespone but use separate helpers, so rebinding the listener
     * for one call cannot redirect the other's result.
     */
    private ActivityHttpHelper mActivityHttpHelper;
    private ActivityHttpHelper mOrderStartHttpHelper;
    private ActivityHttpHelper mOrderStopHttpHelper;
    private ActivityHttpHelper mOrderDetailHttpHelper;
    private ActivityHttpHelper mOrderLogHttpHelper;
    private ActivityHttpHelper mOrdedeleteHttpHelper;
    private ActivityHttpHelper mGetMaintainMsgHttpHelper;
    private ActivityHttpHelper mOrderResetHttpHelper;
    private ActivityHttpHelper mOrdeDontShowExpireRemind;
    /**
     * Typed with an Object payload because deleteExpireOrder reads no specific response fields.
     */
    private ActivityHttpHelper<BaseResultWrapper<Object>> mActivityHttpHelperDelteExpireOrder;

    private ActivityHttpHelper mLogsRecordHttpHelper;

    /**
     * Posts to app_alter_dis_order. pRequshId travels in the Remark field. The UCID is not checked
     * here, so an empty UCID is still sent.
     */
    @Override
    public void sendGetRequest(IUIDataListener pUIDataListener, long pOrderID, String pRequshId) {
        try {
            if (mActivityHttpHelper == null) {
                // The anonymous TypeToken subclass keeps the full generic type at runtime, which
                // lets Gson parse the wrapper's payload as AlterDIsOrderResponeInfo rather than a
                // generic map.
                TypeToken<BaseResultWrapper<AlterDIsOrderResponeInfo>> mTypeToken = new TypeToken<BaseResultWrapper<AlterDIsOrderResponeInfo>>() {

                };
                mActivityHttpHelper = new ActivityHttpHelper<>(mTypeToken);
            }

            AlterDisRequestInfo requsetInfo = new AlterDisRequestInfo();
            requsetInfo.UCID = LoginManager.getInstance().getUCID();
            requsetInfo.OrderId = pOrderID;
            requsetInfo.Remark = pRequshId;
            BaseHttpRequest baseRequest = new BaseHttpRequest();

            // The listener must be bound before sending because the helper is shared by every call
            // of this method.
            mActivityHttpHelper.UpdateUIDataListener(pUIDataListener);
            mActivityHttpHelper.sendPostRequest(new HttpConstants().app_alter_dis_order, baseRequest.toMapPrames(requsetInfo), MyValues.getInstance().getPostTimeOut());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches one order's details into an OrderInfoRespone.
     */
    @Override
    public void sendOrderDetialRequest(IUIDataListener pUIDataListener, long pOrderId) {

        try {
            if (mOrderDetailHttpHelper == null) {
                TypeToken<BaseResultWrapper<OrderInfoRespone>> mTypeToken = new TypeToken<BaseResultWrapper<OrderInfoRespone>>() {

                };
                mOrderDetailHttpHelper = new ActivityHttpHelper<>(mTypeToken);
            }
            // With no logged-in UCID the method returns without any listener callback. The helper
            // is still created first, so a later call reuses it.
            if (TextUtils.isEmpty(LoginManager.getInstance().getUCID())) {
                return;
            }
            OrderDetailRequestInfo requsetInfo = new OrderDetailRequestInfo();
            requsetInfo.UCID = LoginManager.getInstance().getUCID();
            // The token comes from LoginManager here, while sendStartRequest takes it from its
            // caller.
            requsetInfo.UserToken = LoginManager.getInstance().getUserToken();
            requsetInfo.OrderId = pOrderId;
            BaseHttpRequest baseRequest = new BaseHttpRequest();


            mOrderDetailHttpHelper.UpdateUIDataListener(pUIDataListener);
            mOrderDetailHttpHelper.sendPostRequest(new HttpConstants().app_detail_order, baseRequest.toMapPrames(requsetInfo), MyValues.getInstance().getPostTimeOut());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts an order with a token the caller supplies. It writes the order id to the live log
     * file and to CLog before posting.
     */
    @Override
    public void sendStartRequest(IUIDataListener pUIDataListener, long pOrderId, String pUserToken) {

        try {
            if (mOrderStartHttpHelper == null) {
                TypeToken<BaseResultWrapper<DdyOrderStatusAlterRespone>> mTypeToken = new TypeToken<BaseResultWrapper<DdyOrderStatusAlterRespone>>() {

                };
                mOrderStartHttpHelper = new ActivityHttpHelper<>(mTypeToken);
            }

            OrderStatuAlterRequest requsetInfo = new OrderStatuAlterRequest();
            requsetInfo.UCID = LoginManager.getInstance().getUCID();
            requsetInfo.OrderId = pOrderId;
            requsetInfo.UserToken = pUserToken;

            BaseHttpRequest baseRequest = new BaseHttpRequest();
            Log2FileUtil.writeXBYLiveLog("YSJCloudHomeModel -- app_start_order:" + pOrderId, true);
            CLog.i("XBYModel", "YSJCloudHomeModel -- app_start_order:" + pOrderId);
            mOrderStartHttpHelper.UpdateUIDataListener(pUIDataListener);
            mOrderStartHttpHelper.sendPostRequest(new HttpConstants().app_start_order, baseRequest.toMapPrames(requsetInfo), MyValues.getInstance().getPostTimeOut());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stops an order. The request carries only the UCID and order id, with no UserToken field set.
     */
    @Override
    public void sendStopRequest(IUIDataListener pUIDataListener, long pOrderId) {
        try {
            if (mOrderStopHttpHelper == null) {
                TypeToken<BaseResultWrapper<DdyOrderStatusAlterRespone>> mTypeToken = new TypeToken<BaseResultWrapper<DdyOrderStatusAlterRespone>>() {

                };
                mOrderStopHttpHelper = new ActivityHttpHelper<>(mTypeToken);
            }

            OrderStatuAlterRequest requsetInfo = new OrderStatuAlterRequest();
            requsetInfo.UCID = LoginManager.getInstance().getUCID();
            requsetInfo.OrderId = pOrderId;


            BaseHttpRequest baseRequest = new BaseHttpRequest();


            mOrderStopHttpHelper.UpdateUIDataListener(pUIDataListener);
            mOrderStopHttpHelper.sendPostRequest(new HttpConstants().app_stop_order, baseRequest.toMapPrames(requsetInfo), MyValues.getInstance().getPostTimeOut());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reuses the status-change request shape (UCID plus order id) for ORDER_LOG. The response
     * payload is parsed as a list of HookLogInfo.
     */
    @Override
    public void sendLogRequest(IUIDataListener pUIDataListener, long pOrderId) {
        try {
            if (mOrderLogHttpHelper == null) {
                TypeToken<BaseResultWrapper<List<HookLogInfo>>> mTypeToken = new TypeToken<BaseResultWrapper<List<HookLogInfo>>>() {

                };
                mOrderLogHttpHelper = new ActivityHttpHelper<>(mTypeToken);
            }

            OrderStatuAlterRequest requsetInfo = new OrderStatuAlterRequest();
            requsetInfo.UCID = LoginManager.getInstance().getUCID();
            requsetInfo.OrderId = pOrderId;


            BaseHttpRequest baseRequest = new BaseHttpRequest();


            mOrderLogHttpHelper.UpdateUIDataListener(pUIDataListener);
            mOrderLogHttpHelper.sendPostRequest(new HttpConstants().ORDER_LOG, baseRequest.toMapPrames(requsetInfo), MyValues.getInstance().getPostTimeOut());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps a device host to the most recent notice socket opened for it. Every access synchronizes
     * on the map itself.
     */
    private Map<String, ControlSocket> mOrderNoticeSockets = new HashMap<>();

    /**
     * Asks a device for its notice. The socket connects, onConnected sends the command, and
     * onMessage decodes and splits the reply, then parses it on the Handler. The listener sees
     * success or error, followed by finish.
     */
    @Override
    public void sendNoticeRequest(final Handler mHandler, final IOrderNoticeLisener lisener, String deviceHost, final String Extra) {
        final String dataMsg = "GetNoticeInfo";
        final String deviceip = deviceHost;
        Log.d(dataMsg, "sendNoticeRequest " + deviceip);
        // An empty host calls error and then finish straight away, on the calling thread, without
        // posting to the Handler.
        if (TextUtils.isEmpty(deviceip)) {
            lisener.error();
            lisener.finish();
            return;
        }
        // Closes and drops any earlier socket for the same host, so a new request replaces a
        // pending one.
        synchronized (mOrderNoticeSockets) {
            if (mOrderNoticeSockets.containsKey(deviceip)) {
                mOrderNoticeSockets.get(deviceip).close();
                mOrderNoticeSockets.remove(deviceip);
                LogUtils.iTag(dataMsg, "close " + deviceip);
            }
        }
        // The socket is built with the host and the Extra value. The callbacks below drive the
        // rest of the exchange.
        ControlSocket mControlSocket = new ControlSocket(deviceip, Extra, new IControlSocketListener.OnCommandResponseInfoMessageListener() {

            @Override
            public void onConnected(ControlSocket pIControlSocket) {
                // Sends the notice command with an empty payload as soon as the connection opens.
                pIControlSocket.sendMsg(dataMsg, "");
            }

            @Override
            public void onClosed(String pMessage) {
                mHandler.post(lisener::finish);
            }

            @Override
            public void onFailure(ControlSocket pIControlSocket, String pMessage) {
                // This socket is closed but left in the map. It is only removed when a later request
                // for the same host replaces it.
                synchronized (mOrderNoticeSockets) {
                    pIControlSocket.close();
                }
                mHandler.post(lisener::finish);
                LogUtils.eTag(dataMsg, "onFailure " + pMessage);
            }

            @Override
            public void onMessage(final CommandResponseInfo responseInfo, final ControlSocket pIControlSocket) {
                synchronized (mOrderNoticeSockets) {
                    // The socket is closed on the first reply, whatever its command.
                    pIControlSocket.close();
                }
                // A reply with another command returns before the try block. In that case this
                // callback posts neither error nor finish.
                if (!responseInfo.command.equals(dataMsg)) {
                    return;
                }
                try {
                    String resp = responseInfo.data;
                    // The reply data is URL-encoded UTF-8 text, decoded here before it is split.
                    String respDataStr = URLDecoder.decode(resp, "utf-8");
                    // transitionMsg throws on a reply without the markers. The catch below turns
                    // that into an error callback.
                    final ShellUtils.CommandResult cmdResult = transitionMsg(respDataStr);
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            //解析
                            OrderNoticeInfo data = JsonUtil.parsData(cmdResult.successMsg, OrderNoticeInfo.class);
                            // Error is reported when Gson yields null or the notice has empty
                            // content. Success is reported only when there is content to show.
                            if (data == null || data.getContent().isEmpty()) {
                                lisener.error();
                                return;
                            }
                            lisener.success(data);
                        }
                    });

                } catch (Exception e) {
                    LogUtils.eTag(dataMsg, "onMessage " + e.getMessage());
                    // Error is queued first and finally then queues finish. Because the Handler
                    // runs posts in order, finish always follows error.
                    mHandler.post(lisener::error);
                } finally {
                    // finish() follows success() or error() on the caller's Handler thread.
                    mHandler.post(lisener::finish);
                }


            }

            // Splits "result: N?successMsg: S?errorMsg: E", where ? is any single separator
            // character. Example: "result: 0\nsuccessMsg: {...}\nerrorMsg: " gives result 0,
            // success "{...}" and error "". If either marker is missing, indexOf returns -1 and
            // substring throws. onMessage catches that and reports it through error().
            private ShellUtils.CommandResult transitionMsg(String data) {
                String result = data.substring(0, data.indexOf("successMsg: ") - 1);
                String errMsg = data.substring(data.lastIndexOf("errorMsg: "));
                String successMsg = data.substring(data.indexOf("successMsg: "), data.lastIndexOf("errorMsg: ") - 1);
                int intresult = 0;
                try {
                    // For example, "result: 3" becomes "3" and gives 3.
                    intresult = Integer.valueOf(result.replace("result: ", ""));
                } catch (Exception ex) {
                    // a non-numeric result code leaves it at 0
                }
                // Strips the two labels. For example, "successMsg: {...}" leaves "{...}" and
                // "errorMsg: " leaves "".
                return new ShellUtils.CommandResult(intresult, successMsg.substring("successMsg: ".length()), errMsg.substring("errorMsg: ".length()));
            }

            @Override
            public void onSended(ControlSocket pIControlSocket) {
            }
        });
        // The new socket is stored under its host so the next request for that host can close it.
        synchronized (mOrderNoticeSockets) {
            mOrderNoticeSockets.put(deviceip, mControlSocket);
        }

    }

    /**
     * Deletes an order through ORDER_Delete. The request holds only the UCID and order id.
     */
    @Override
    public void sendDeleteRequest(IUIDataListener pUIDataListener, long pOrderId) {

        try {
            if (mOrdedeleteHttpHelper == null) {
                TypeToken<BaseResultWrapper<DeleteOrederRespone>> mTypeToken = new TypeToken<BaseResultWrapper<DeleteOrederRespone>>() {

                };
                mOrdedeleteHttpHelper = new ActivityHttpHelper<>(mTypeToken);
            }

            DeleteOrderRequestInfo requsetInfo = new DeleteOrderRequestInfo();
            requsetInfo.UCID = LoginManager.getInstance().getUCID();
            requsetInfo.OrderId = pOrderId;
            BaseHttpRequest baseRequest = new BaseHttpRequest();

            mOrdedeleteHttpHelper.UpdateUIDataListener(pUIDataListener);
            mOrdedeleteHttpHelper.sendPostRequest(new HttpConstants().ORDER_Delete, baseRequest.toMapPrames(requsetInfo), MyValues.getInstance().getPostTimeOut());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Tells the server to stop showing the expiry reminder for one order.
     */
    @Override
    public void sendDontShowExpireRemindRequest(IUIDataListener pUIDataListener, long pOrderId) {

        try {
            if (mOrdeDontShowExpireRemind == null) {
                TypeToken<BaseResultWrapper<DontShowExpireRemindRespone>> mTypeToken = new TypeToken<BaseResultWrapper<DontShowExpireRemindRespone>>() {

                };
                mOrdeDontShowExpireRemind = new ActivityHttpHelper<>(mTypeToken);
            }

            DontShowExpireRemindRequest requsetInfo = new DontShowExpireRemindRequest();
            requsetInfo.UCID = LoginManager.getInstance().getUCID();
            requsetInfo.OrderId = pOrderId;
            BaseHttpRequest baseRequest = new BaseHttpRequest();

            mOrdeDontShowExpireRemind.UpdateUIDataListener(pUIDataListener);
            mOrdeDontShowExpireRemind.sendPostRequest(new HttpConstants().HWYORDER_DONT_SHOW_EXPIREREMIND, baseRequest.toMapPrames(requsetInfo), MyValues.getInstance().getPostTimeOut());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the device maintenance configuration list. The request carries only the UCID, with
     * no order id.
     */
    @Override
    public void getMaintainMsg(IUIDataListener pUIDataListener) {
        try {
            if (mGetMaintainMsgHttpHelper == null) {
                TypeToken<BaseResultWrapper<List<DeviceMaintainCfg>>> mTypeToken = new TypeToken<BaseResultWrapper<List<DeviceMaintainCfg>>>() {

                };
                mGetMaintainMsgHttpHelper = new ActivityHttpHelper<>(mTypeToken);
            }

            BaseRequestValueInfo requsetInfo = new BaseRequestValueInfo();
            requsetInfo.UCID = LoginManager.getInstance().getUCID();
            BaseHttpRequest baseRequest = new BaseHttpRequest();

            mGetMaintainMsgHttpHelper.UpdateUIDataListener(pUIDataListener);
            mGetMaintainMsgHttpHelper.sendPostRequest(new HttpConstants().DEVICE_DEVICE_MAINTAINCFG, baseRequest.toMapPrames(requsetInfo), MyValues.getInstance().getPostTimeOut());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 删除过期设备
     */
    public void deleteExpireOrder(IUIDataListener pUIDataListener, long pOrderID) {
        try {
            if (mActivityHttpHelperDelteExpireOrder == null) {
                TypeToken<BaseResultWrapper<Object>> mTypeToken = new TypeToken<BaseResultWrapper<Object>>() {
                };
                mActivityHttpHelperDelteExpireOrder = new ActivityHttpHelper<>(mTypeToken);
            }
            // Reuses the reminder request shape (UCID plus OrderId) as the body for the
            // expired-order delete endpoint.
            DontShowExpireRemindRequest requestInfo = new DontShowExpireRemindRequest();
            requestInfo.UCID = LoginManager.getInstance().getUCID();
            requestInfo.OrderId = pOrderID;
            BaseHttpRequest baseRequest = new BaseHttpRequest();
            mActivityHttpHelperDelteExpireOrder.UpdateUIDataListener(pUIDataListener);
            mActivityHttpHelperDelteExpireOrder.sendPostRequest(new HttpConstants().HWYORDER_DELETE_EXPIRE_ORDER,
                    baseRequest.toMapPrames(requestInfo), MyValues.getInstance().getPostTimeOut());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uploads a batch of log entries. The list is put into the request as given, and an empty list
     * is still posted.
     */
    public void orderLogsRecord(IUIDataListener iuiDataListener, List<LogsRecordRequest.LogsBean> logs) {
        try {
            if (mLogsRecordHttpHelper == null) {
                // The raw BaseResultWrapper type leaves the payload unparsed into any specific
                // bean.
                TypeToken<BaseResultWrapper> mTypeToken = new TypeToken<BaseResultWrapper>() {

                };
                mLogsRecordHttpHelper = new ActivityHttpHelper<>(mTypeToken);
            }

            LogsRecordRequest requsetInfo = new LogsRecordRequest();
            requsetInfo.UCID = LoginManager.getInstance().getUCID();
            requsetInfo.Logs = logs;
            BaseHttpRequest baseRequest = new BaseHttpRequest();

            mLogsRecordHttpHelper.UpdateUIDataListener(iuiDataListener);
            mLogsRecordHttpHelper.sendPostRequest(new HttpConstants().ORDERLOGSRECORD, baseRequest.toMapPrames(requsetInfo), MyValues.getInstance().getPostTimeOut());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
