/*
 * Wraps the SDK's order, streaming-setup and login calls. Each call fills a request bean, turns it
 * into a string parameter map (or, for SDK start, a JSON string) and posts it to an endpoint read
 * from OrderConstants or HttpStreamServerConstans. Most endpoints get their own helper, created on
 * first use with a TypeToken naming the response bean it parses into; the start and replace calls
 * share one. The caller's IUIDataListener is handed to the helper just before each send. Streaming
 * start branches on clarity between the encode-service path and the allot-encode path, and
 * filterServerAreaCfg narrows an image-quality response to one room or region entry.
 */
package com.zalrezo.ddysdk.order.base.model;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddy.net.bean.base.BaseHttpReq;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.helper.ActivityHttpJsonHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.CtrlProxyRequest;
import com.zalrezo.ddysdk.order.base.bean.CtrlProxyRespone;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderStatusAlterRespone;
import com.zalrezo.ddysdk.order.base.bean.ImageQualityCfgRequest;
import com.zalrezo.ddysdk.order.base.bean.ImageQualityCfgRespone;
import com.zalrezo.ddysdk.order.base.bean.OrderAllotEncodeRequest;
import com.zalrezo.ddysdk.order.base.bean.OrderDetailReqInfo;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddysdk.order.base.bean.OrderRequestStartInfo;
import com.zalrezo.ddysdk.order.base.bean.OrderStatuAlterRequest;
import com.zalrezo.ddysdk.order.base.bean.OrderSteamServerRequestV3;
import com.zalrezo.ddysdk.order.base.bean.OrderSteamServerRespone;
import com.zalrezo.ddysdk.order.base.bean.OrderlistRequestInfo;
import com.zalrezo.ddysdk.order.base.bean.OrderlistResponeInfo;
import com.zalrezo.ddysdk.order.base.bean.SafeVerifyResponse;
import com.zalrezo.ddysdk.order.base.bean.SdkLoginRequest;
import com.zalrezo.ddysdk.order.base.bean.SdkLoginRespone;
import com.zalrezo.ddysdk.order.base.bean.SdkStartRequestInfo;
import com.zalrezo.ddysdk.order.base.bean.SdkStartResponse;
import com.zalrezo.ddysdk.order.base.constants.HttpStreamServerConstans;
import com.zalrezo.ddysdk.order.base.constants.OrderConstants;
import com.zalrezo.ddysdk.order.base.manager.CameraInformationManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * http 请求
 *
 */
public class HttpRequestModel {
    //查询连接数据的类型

    /**
     * 拉流的IPV接口
     */
    public static final int IPV6 = 2;

    /**
     * 拉流音频接口
     */
    public static final int AUDIO = 7;

    /**
     * Parses OrderlistResponeInfo for sendGetRequest; null until that method first runs, then
     * reused by every later call.
     */
    private ActivityHttpHelper mListHttpHelper;
    /**
     * Used only by requestImageQualityCfg, whose replies are of the ImageQualityCfgRespone type
     * that filterServerAreaCfg accepts.
     */
    private ActivityHttpHelper mImageQualityCfgHttpHelper;
    /**
     * Shared by both request shapes of sendEncodeServiceV3Request, so the protType 10 bean and the
     * V3 bean both parse into OrderSteamServerRespone.
     */
    private ActivityHttpHelper mEncodeServiceV3HttpHelper;
    //618编码器申请离线包
    private ActivityHttpHelper mAllotEncodeHttpHelper;
    //申请控制代理接入地址
    private ActivityHttpHelper mCtrlProxyHttpHelper;

    /**
     * Parses OrderInfoRespone for requestOrderDetail.
     */
    private ActivityHttpHelper mOrderDetailHttpHelper;
    /**
     * Shared by requestOrderStart and requestOrderReplace. Whichever runs first creates it, and
     * both then post through it to different endpoints with the same DdyOrderStatusAlterRespone
     * type, each call handing over its own listener first.
     */
    private ActivityHttpHelper mOrderStartHttpHelper;
    /**
     * Reboot and reset keep separate helpers even though both parse SafeVerifyResponse.
     */
    private ActivityHttpHelper mOrderRestartHttpHelper;
    private ActivityHttpHelper mOrderResetHttpHelper;
    /**
     * The only JSON-body helper in this class, used by requestOrderSdkStart.
     */
    private ActivityHttpJsonHelper mOrderSdkStartHttpHelper;

    /**
     * requestManualOrderReplace gets its own helper instead of sharing the start/replace one.
     */
    private ActivityHttpHelper mOrderManualHttpHelper;
    /**
     * Built with a raw BaseResultWrapper type token, so no payload bean type is given for
     * data-recovery replies; the attempt-repair helper below is built the same way.
     */
    private ActivityHttpHelper mOrderRetryRecovery;
    private ActivityHttpHelper mOrderAttemptRepair;
    /**
     * Parses SdkLoginRespone for requestCommonSDKLogin.
     */
    private ActivityHttpHelper mCommonSDKLogin;


    /**
     * 订单详情
     *
     * @param orderId       订单id
     * @param uCid          用户ID
     * @param deviceToken   设备唯一标识
     * @param userToken     用户标识
     * @param iuiDataListener 请求结果回调
     */
    public void requestOrderDetail(final long orderId, final String uCid, final String deviceToken, String userToken, IUIDataListener iuiDataListener) {
        // The helper is built on the first call only, and later calls reuse it with the same
        // response type. Any exception thrown while building or sending the request is caught and
        // printed here, so it never reaches the caller, and this code calls no listener method for
        // it.
        try {
            if (mOrderDetailHttpHelper == null) {
                // The anonymous subclass keeps the full generic type
                // BaseResultWrapper<OrderInfoRespone> available at runtime, which a plain class
                // literal would lose to erasure.
                TypeToken<BaseResultWrapper<OrderInfoRespone>> typeToken = new TypeToken<BaseResultWrapper<OrderInfoRespone>>() {
                };
                mOrderDetailHttpHelper = new ActivityHttpHelper(typeToken);
            }
            OrderDetailReqInfo orderDetailReqInfo = new OrderDetailReqInfo();
            orderDetailReqInfo.UCID = uCid;
            orderDetailReqInfo.OrderId = orderId;
            orderDetailReqInfo.DeviceToken = deviceToken;
            orderDetailReqInfo.UserToken = userToken;
            // BaseHttpReq is only used for its toMapPrames, which turns the bean into the
            // Map<String, String> that is posted.
            BaseHttpReq baseHttpReq = new BaseHttpReq();
            // The helper outlives this call, so the caller's listener is handed to it before the
            // post rather than after.
            mOrderDetailHttpHelper.UpdateUIDataListener(iuiDataListener);
            mOrderDetailHttpHelper.sendPostRequest(new OrderConstants().APP_DETAIL_ORDER, baseHttpReq.toMapPrames(orderDetailReqInfo), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重启订单
     *
     * @param orderId            订单id
     * @param uCid               用户guid
     * @param deviceToken        设备唯一id
     * @param userToken          用户标识
     * @param iuiDataListener       请求结果回调
     * @param roComCphNonRoot    请求中的RoComCphNonRoot字段
     */
    public void requestOrderReboot(final long orderId, final String uCid, final String deviceToken, final String userToken, IUIDataListener iuiDataListener, final long roComCphNonRoot) {
        // Same flow as requestOrderDetail, but it posts to the restart endpoint and also sets
        // RoComCphNonRoot, which the detail and reset requests never set.
        try {
            if (mOrderRestartHttpHelper == null) {
                TypeToken<BaseResultWrapper<SafeVerifyResponse>> typeToken = new TypeToken<BaseResultWrapper<SafeVerifyResponse>>() {
                };
                mOrderRestartHttpHelper = new ActivityHttpHelper(typeToken);
            }
            OrderDetailReqInfo orderDetailReqInfo = new OrderDetailReqInfo();
            orderDetailReqInfo.UCID = uCid;
            orderDetailReqInfo.OrderId = orderId;
            orderDetailReqInfo.RoComCphNonRoot = roComCphNonRoot;
            orderDetailReqInfo.DeviceToken = deviceToken;
            orderDetailReqInfo.UserToken = userToken;
            BaseHttpReq baseHttpReq = new BaseHttpReq();
            mOrderRestartHttpHelper.UpdateUIDataListener(iuiDataListener);
            mOrderRestartHttpHelper.sendPostRequest(new OrderConstants().APP_RESTART_ORDER, baseHttpReq.toMapPrames(orderDetailReqInfo), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置订单
     *
     * @param orderId            订单id
     * @param uCid               用户guid
     * @param deviceToken        设备唯一标识
     * @param userToken          用户标识
     * @param iuiDataListener       请求结果回调
     */
    public void requestOrderReset(final long orderId, final String uCid, final String deviceToken, final String userToken, IUIDataListener iuiDataListener) {
        // Same body as the reboot request without RoComCphNonRoot, posted to the reset endpoint
        // through its own helper; a failure is printed, not rethrown.
        try {
            if (mOrderResetHttpHelper == null) {
                TypeToken<BaseResultWrapper<SafeVerifyResponse>> typeToken = new TypeToken<BaseResultWrapper<SafeVerifyResponse>>() {
                };
                mOrderResetHttpHelper = new ActivityHttpHelper(typeToken);
            }
            OrderDetailReqInfo orderDetailReqInfo = new OrderDetailReqInfo();
            orderDetailReqInfo.UCID = uCid;
            orderDetailReqInfo.OrderId = orderId;
            orderDetailReqInfo.DeviceToken = deviceToken;
            orderDetailReqInfo.UserToken = userToken;
            BaseHttpReq baseHttpReq = new BaseHttpReq();
            mOrderResetHttpHelper.UpdateUIDataListener(iuiDataListener);
            mOrderResetHttpHelper.sendPostRequest(new OrderConstants().APP_RESET_ORDER, baseHttpReq.toMapPrames(orderDetailReqInfo), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动订单 (订单重新接单)
     *
     * @param orderId            订单id
     * @param uCid               用户guid
     * @param userToken          用户标识;
     * @param deviceToken        设备唯一标识;
     * @param iuiDataListener       回调地址
     */
    public void requestOrderStart(final long orderId, final String uCid, final String userToken, final String deviceToken, IUIDataListener iuiDataListener) {
        // Uses OrderStatuAlterRequest instead of OrderDetailReqInfo. The parameter order puts
        // userToken before deviceToken, unlike the detail, reboot, reset and replace methods, so
        // callers must pass them in this order.
        try {
            // Creates the helper that requestOrderReplace also uses, unless that method has
            // already created it.
            if (mOrderStartHttpHelper == null) {
                TypeToken<BaseResultWrapper<DdyOrderStatusAlterRespone>> typeToken = new TypeToken<BaseResultWrapper<DdyOrderStatusAlterRespone>>() {
                };
                mOrderStartHttpHelper = new ActivityHttpHelper(typeToken);
            }

            OrderStatuAlterRequest orderStatuAlterRequest = new OrderStatuAlterRequest();
            orderStatuAlterRequest.UCID = uCid;
            orderStatuAlterRequest.OrderId = orderId;
            orderStatuAlterRequest.UserToken = userToken;
            orderStatuAlterRequest.DeviceToken = deviceToken;

            BaseHttpReq baseHttpReq = new BaseHttpReq();

            mOrderStartHttpHelper.UpdateUIDataListener(iuiDataListener);
            mOrderStartHttpHelper.sendPostRequest(new OrderConstants().app_start_order, baseHttpReq.toMapPrames(orderStatuAlterRequest), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开机卡SDk鉴权
     *
     * @param deviceToken 设备唯一ID
     */
    public void requestOrderSdkStart(String deviceToken, IUIDataListener listener) {

        // Unlike the other calls, this one serialises the request bean to a JSON string with
        // getJson and posts it through the JSON helper. The body carries only the device token.
        try {
            if (mOrderSdkStartHttpHelper == null) {
                TypeToken<BaseResultWrapper<SdkStartResponse>> typeToken = new TypeToken<BaseResultWrapper<SdkStartResponse>>() {
                };
                mOrderSdkStartHttpHelper = new ActivityHttpJsonHelper(typeToken);
            }

            SdkStartRequestInfo sdkStartRequestInfo = new SdkStartRequestInfo();
            sdkStartRequestInfo.DeviceToken = deviceToken;

            mOrderSdkStartHttpHelper.UpdateUIDataListener(listener);
            mOrderSdkStartHttpHelper.sendJsonPostRequest(new OrderConstants().sdk_start_order, sdkStartRequestInfo.getJson(), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开机卡换机
     * @param orderId            订单id
     * @param uCid               用户guid
     * @param deviceToken        设备唯一标识;
     * @param userToken          用户标识;
     * @param iuiDataListener          回调地址
     */
    public void requestOrderReplace(final long orderId, final String uCid, final String deviceToken, final String userToken, IUIDataListener iuiDataListener) {
        // Sends the same OrderStatuAlterRequest fields as requestOrderStart, through the same
        // helper, to the replace endpoint; here deviceToken comes before userToken in the
        // parameter list.
        try {
            // The same null check as in requestOrderStart, so either method may run first and the
            // other reuses its helper.
            if (mOrderStartHttpHelper == null) {
                TypeToken<BaseResultWrapper<DdyOrderStatusAlterRespone>> typeToken = new TypeToken<BaseResultWrapper<DdyOrderStatusAlterRespone>>() {
                };
                mOrderStartHttpHelper = new ActivityHttpHelper(typeToken);
            }

            OrderStatuAlterRequest orderStatuAlterRequest = new OrderStatuAlterRequest();
            orderStatuAlterRequest.UCID = uCid;
            orderStatuAlterRequest.OrderId = orderId;
            orderStatuAlterRequest.UserToken = userToken;
            orderStatuAlterRequest.DeviceToken = deviceToken;

            BaseHttpReq baseHttpReq = new BaseHttpReq();

            mOrderStartHttpHelper.UpdateUIDataListener(iuiDataListener);
            mOrderStartHttpHelper.sendPostRequest(new OrderConstants().app_replace_order, baseHttpReq.toMapPrames(orderStatuAlterRequest), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 特殊情况，人工安排换机
     * @param orderId            订单id
     * @param uCid               用户guid
     * @param deviceToken        设备唯一标识;
     * @param userToken          用户标识;
     * @param iuiDataListener          回调地址
     */
    public void requestManualOrderReplace(final long orderId, final String uCid, final String deviceToken, final String userToken, IUIDataListener iuiDataListener) {
        // Same request bean and response type as requestOrderReplace, but posted to the
        // manual-change endpoint through a separate helper.
        try {
            if (mOrderManualHttpHelper == null) {
                TypeToken<BaseResultWrapper<DdyOrderStatusAlterRespone>> typeToken = new TypeToken<BaseResultWrapper<DdyOrderStatusAlterRespone>>() {
                };
                mOrderManualHttpHelper = new ActivityHttpHelper(typeToken);
            }

            OrderStatuAlterRequest orderStatuAlterRequest = new OrderStatuAlterRequest();
            orderStatuAlterRequest.UCID = uCid;
            orderStatuAlterRequest.OrderId = orderId;
            orderStatuAlterRequest.UserToken = userToken;
            orderStatuAlterRequest.DeviceToken = deviceToken;

            BaseHttpReq baseHttpReq = new BaseHttpReq();

            mOrderManualHttpHelper.UpdateUIDataListener(iuiDataListener);
            mOrderManualHttpHelper.sendPostRequest(new OrderConstants().app_manual_change_device, baseHttpReq.toMapPrames(orderStatuAlterRequest), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //---------------------------------v2版本拉流对接业务接口-----------------------------------------

    /**
     * 订单业务v2版启动投屏（调用618接口申请编码器离线包）
     * @param frameRate  帧率 --登录请求回来的参数
     * @param clarity   清晰度
     * @param uCid      用户id  SP的guid
     * @param respone  订单详情返回的参数
     * @param roomKey    房间密钥
     * @param mEncodeModel  编码模式
     * @param firmwareVer  固件版本
     * @param supportWebRTC 是否支持webrtc
     * @param iuiDataListener  回调数据
     */
    public void sendStartAnboxRequest(IUIDataListener iuiDataListener, DdyOrderStatusAlterRespone respone, String roomKey, boolean mEncodeModel, int firmwareVer, int frameRate, int clarity, boolean supportWebRTC, String uCid) {
        // Clarity 0 selects the encode-service path with protType 0x0a (10), isHttps 0, internal
        // false and areaNo 0, taking the WebRTC flag from Utils.isWebRTC() rather than
        // supportWebRTC, and device type, order id and node id from respone. Any other clarity,
        // for example 2, goes to sendAllotEncodeRequest with firmwareVer, frameRate, clarity,
        // supportWebRTC and uCid as given.
        if (clarity == 0) {//使用老的编码方式（使用订单服务那边编码服务的离线包）
            // Because protType is 10 here, a respone with YunDeviceType 1 or 5 makes the callee
            // report an error to the listener instead of sending.
            sendEncodeServiceV3Request(0x0a, roomKey, 0, false, 0, Utils.isWebRTC(), respone.YunDeviceType, respone.OrderId, respone.NodeId, iuiDataListener);
        } else {//使用618编码器版的，调用618申请的编码器离线包
            sendAllotEncodeRequest(firmwareVer, frameRate, clarity, supportWebRTC, respone.OrderId, uCid, iuiDataListener);
        }
    }

    /**
     * 618编码器申请离线包
     * @param firmwareVer  固件版本
     * @param frameRate  帧率 --登录请求回来的参数
     * @param clarity   清晰度
     * @param supportWebRTC   是否支持WebRtc（不支持时使用GPU）
     * @param orderId      订单ID
     * @param uCid         用户GUID
     * @param iuiDataListener  回调
     */
    public void sendAllotEncodeRequest(int firmwareVer,int frameRate, int clarity, boolean supportWebRTC, long orderId, String uCid, IUIDataListener iuiDataListener) {
        // Posts order id, user id, firmware version, frame rate and clarity with three codec
        // flags. The reply parses into the same OrderSteamServerRespone type as the encode-service
        // path, so both branches of sendStartAnboxRequest deliver one response type.
        try {
            if (mAllotEncodeHttpHelper == null) {
                TypeToken<BaseResultWrapper<OrderSteamServerRespone>> typeToken = new TypeToken<BaseResultWrapper<OrderSteamServerRespone>>() {
                };
                mAllotEncodeHttpHelper = new ActivityHttpHelper(typeToken);
            }
            BaseHttpReq baseHttpReq = new BaseHttpReq();
            OrderAllotEncodeRequest allotEncodeRequest = new OrderAllotEncodeRequest();
            // The GPU and WebRTC flags are always opposite: supportWebRTC true sends SupportWebRtc
            // true and SupportGPU false, and false sends the reverse.
            allotEncodeRequest.SupportGPU = !supportWebRTC;//是否支持GPU
            allotEncodeRequest.SupportWebRtc = supportWebRTC;//是否支持WebRtc
            // H.265 support comes from the device through Utils, not from a parameter.
            allotEncodeRequest.SupportH265 = Utils.isSupportH265();
            allotEncodeRequest.FirmwareVer = firmwareVer;
            allotEncodeRequest.OrderId = orderId;
            allotEncodeRequest.FrameRate = frameRate;
            allotEncodeRequest.Clarity = clarity;
            allotEncodeRequest.UCID = uCid;
            Map<String,String> map = baseHttpReq.toMapPrames(allotEncodeRequest);

            CLog.i("sdk-order","sendAllotEncodeRequest");

            mAllotEncodeHttpHelper.UpdateUIDataListener(iuiDataListener);
            mAllotEncodeHttpHelper.sendPostRequest(new OrderConstants().HWYORDER_ALLOT_ENCODE, map , 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //---------------------------------v2版本拉流对接业务接口-----------------------------------------


    /**
     * 请求进入编码模式接口
     *
     * @param protType    协议类型
     * @param isHttps     是否https
     * @param internal    是否使用内网协议
     * @param areaNo      区域ID
     * @param yunDeviceType  云设备类型
     * @param webrtc      是否支持WebRTC
     * @param orderId     订单ID
     * @param room        房间ID
     * @param nodeId      服务器节点ID
     * @param iuiDataListener 回调
     */
    public void sendEncodeServiceV3Request(final int protType, final String room, final int isHttps, boolean internal, final int areaNo, final boolean webrtc, final int yunDeviceType, final long orderId, final String nodeId, IUIDataListener iuiDataListener) {

        // This guard runs before the try block. For protType 10 with YunDeviceType 1 or 5, the
        // listener receives uiDataError with a message such as "OrderInfoRespone YunDeviceType err
        // 5" and no request is sent; other protType values skip the check for every device type.
        if (protType == 10 && (yunDeviceType == 1 || yunDeviceType == 5)) {
            iuiDataListener.uiDataError(new Exception("OrderInfoRespone YunDeviceType err " + yunDeviceType));
            return;
        }
        try {
            // Created lazily and shared by both request shapes built below.
            if (mEncodeServiceV3HttpHelper == null) {
                TypeToken<BaseResultWrapper<OrderSteamServerRespone>> typeToken = new TypeToken<BaseResultWrapper<OrderSteamServerRespone>>() {
                };
                mEncodeServiceV3HttpHelper = new ActivityHttpHelper(typeToken);
            }

            BaseHttpReq baseHttpReq = new BaseHttpReq();
            Map<String, String> map;
            //获取拉流地址
            if (protType == 10) {
                // protType 10 posts OrderRequestStartInfo, which carries nodeId but leaves out
                // isHttps, internal and areaNo.
                OrderRequestStartInfo orderRequestStartInfo = new OrderRequestStartInfo();
                orderRequestStartInfo.OrderId = orderId;//订单id
                orderRequestStartInfo.NodeId = nodeId;//节点id
                orderRequestStartInfo.UseH265 = Utils.isSupportH265();//是否使用H265编码
                orderRequestStartInfo.RoomKey = room;//房间id
                orderRequestStartInfo.webrtc = webrtc;

                map = baseHttpReq.toMapPrames(orderRequestStartInfo);

            } else {
                // Any other protType posts the V3 bean, which carries isHttps, internal and areaNo
                // but no nodeId.
                OrderSteamServerRequestV3 orderSteamServerRequest = new OrderSteamServerRequestV3();
                // Internal coding forces UseH265 to false; otherwise it follows the device's
                // support.
                orderSteamServerRequest.UseH265 = internal ? false : Utils.isSupportH265();
                orderSteamServerRequest.RoomKey = room;
                orderSteamServerRequest.IsHttps = isHttps;
                orderSteamServerRequest.IsInternalCoding = internal;
                orderSteamServerRequest.AreaNo = areaNo;
                orderSteamServerRequest.webrtc = webrtc;
                orderSteamServerRequest.OrderId = orderId;

                map = baseHttpReq.toMapPrames(orderSteamServerRequest);
            }

            CLog.i("sdk-order","sendEncodeServiceV3Request");

            mEncodeServiceV3HttpHelper.UpdateUIDataListener(iuiDataListener);
            // The endpoint is read from a HttpStreamServerConstans constructed with protType,
            // whereas sendCtrlProxyRequest uses the no-argument constructor.
            mEncodeServiceV3HttpHelper.sendPostRequest(new HttpStreamServerConstans(protType).encode_service_v3, map, 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 申请控制代理的接入地址
     * @param areaNo   节点归属的区域号，为0时使用2
     * @param protType  协议类型
     * @param iuiDataListener 回调
     */
    public void sendCtrlProxyRequest(int areaNo, int protType,IUIDataListener iuiDataListener) {
        // The node id is not a parameter: whatever CameraInformationManager holds at call time is
        // sent along with the protocol type and area number.
        try {
            if (mCtrlProxyHttpHelper == null) {
                TypeToken<BaseResultWrapper<CtrlProxyRespone>> typeToken = new TypeToken<BaseResultWrapper<CtrlProxyRespone>>() {
                };
                mCtrlProxyHttpHelper = new ActivityHttpHelper(typeToken);
            }
            CtrlProxyRequest ctrlProxyRequest = new CtrlProxyRequest();
            ctrlProxyRequest.ProtType = protType;
            // Area 0 is replaced by 2: areaNo 0 sends AreaNo 2, while areaNo 3 sends 3, and any
            // other non-zero value passes through unchanged.
            ctrlProxyRequest.AreaNo = areaNo == 0 ? 2:areaNo;

            ctrlProxyRequest.NodeId = CameraInformationManager.getNodeId();

            // Logs the values actually sent, so the substituted area number and the node id read
            // from the manager show up here.
            CLog.i("sdk-order","sendCtrlProxyRequest " +
                    "NodeId:"+ctrlProxyRequest.NodeId
                    +" AreaNo:"+ctrlProxyRequest.AreaNo);


            BaseHttpReq baseHttpReq = new BaseHttpReq();
            Map<String, String> map = baseHttpReq.toMapPrames(ctrlProxyRequest);

            mCtrlProxyHttpHelper.UpdateUIDataListener(iuiDataListener);
            // protType travels only in the body here; the endpoint comes from the no-argument
            // HttpStreamServerConstans.
            mCtrlProxyHttpHelper.sendPostRequest(new HttpStreamServerConstans().encode_ctrl_proxy, map, 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取订单列表
     *
     * @param uCid               用户guid
     * @param lastOrderId        最后一个订单id
     * @param orderStatus        订单状态
     * @param iuiDataListener       请求结果回调
     */
    public void sendGetRequest(IUIDataListener iuiDataListener, int orderStatus, long lastOrderId, String uCid) {
        // Sends a POST like every other method here, carrying the status filter, the last order id
        // and the user id; the reply parses as OrderlistResponeInfo.
        try {
            if (mListHttpHelper == null) {
                TypeToken<BaseResultWrapper<OrderlistResponeInfo>> typeToken = new TypeToken<BaseResultWrapper<OrderlistResponeInfo>>() {
                };
                mListHttpHelper = new ActivityHttpHelper(typeToken);
            }
            OrderlistRequestInfo orderlistRequestInfo = new OrderlistRequestInfo();
            orderlistRequestInfo.OrderStatus = orderStatus;
            orderlistRequestInfo.lastOrderId = lastOrderId;
            orderlistRequestInfo.UCID = uCid;
            BaseHttpReq baseHttpReq = new BaseHttpReq();
            mListHttpHelper.UpdateUIDataListener(iuiDataListener);
            mListHttpHelper.sendPostRequest(new OrderConstants().app_order_list, baseHttpReq.toMapPrames(orderlistRequestInfo), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts card type and room index to DEVICE_GET_IMAGEQUALITY_CFG. The reply is an
     * ImageQualityCfgRespone, the type that filterServerAreaCfg takes together with a card type
     * and room number to keep one matching entry.
     */
    public void requestImageQualityCfg(int cardType, int roomIdx, IUIDataListener iuiDataListener) {
        try {
            if (mImageQualityCfgHttpHelper == null) {
                TypeToken<BaseResultWrapper<ImageQualityCfgRespone>> typeToken = new TypeToken<BaseResultWrapper<ImageQualityCfgRespone>>() {
                };
                mImageQualityCfgHttpHelper = new ActivityHttpHelper(typeToken);
            }
            ImageQualityCfgRequest imageQualityCfgRequest = new ImageQualityCfgRequest();
            imageQualityCfgRequest.CardType = cardType;
            imageQualityCfgRequest.RoomIdx = roomIdx;
            BaseHttpReq baseHttpReq = new BaseHttpReq();
            mImageQualityCfgHttpHelper.UpdateUIDataListener(iuiDataListener);
            mImageQualityCfgHttpHelper.sendPostRequest(new OrderConstants().DEVICE_GET_IMAGEQUALITY_CFG, baseHttpReq.toMapPrames(imageQualityCfgRequest), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求数据恢复
     */
    public void requestRetryDataRecovery(long orderId, String uCid, String deviceToken, String userToken, IUIDataListener iuiDataListener) {
        // Posts the status-alter bean with order id, user id and both tokens to the data-recovery
        // endpoint; exceptions are printed, not rethrown.
        try {
            if (mOrderRetryRecovery == null) {
                // Raw TypeToken: no generic argument is captured, unlike the typed tokens
                // elsewhere in this class.
                TypeToken<BaseResultWrapper> typeToken = new TypeToken<BaseResultWrapper>() {
                };
                mOrderRetryRecovery = new ActivityHttpHelper(typeToken);
            }

            OrderStatuAlterRequest orderStatuAlterRequest = new OrderStatuAlterRequest();
            orderStatuAlterRequest.UCID = uCid;
            orderStatuAlterRequest.OrderId = orderId;
            orderStatuAlterRequest.UserToken = userToken;
            orderStatuAlterRequest.DeviceToken = deviceToken;

            BaseHttpReq baseHttpReq = new BaseHttpReq();

            mOrderRetryRecovery.UpdateUIDataListener(iuiDataListener);
            mOrderRetryRecovery.sendPostRequest(new OrderConstants().app_retry_data_recovery, baseHttpReq.toMapPrames(orderStatuAlterRequest), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same four inputs as requestRetryDataRecovery, but wrapped in OrderDetailReqInfo and sent to
     * the attempt-repair endpoint; its helper also uses the raw wrapper type.
     */
    public void requestAttemptRepair(long orderId, String uCid, String deviceToken, String userToken, IUIDataListener iuiDataListener) {
        try {
            if (mOrderAttemptRepair == null) {
                TypeToken<BaseResultWrapper> typeToken = new TypeToken<BaseResultWrapper>() {
                };
                mOrderAttemptRepair = new ActivityHttpHelper(typeToken);
            }

            OrderDetailReqInfo orderDetailReqInfo = new OrderDetailReqInfo();
            orderDetailReqInfo.UCID = uCid;
            orderDetailReqInfo.OrderId = orderId;
            orderDetailReqInfo.UserToken = userToken;
            orderDetailReqInfo.DeviceToken = deviceToken;
            BaseHttpReq baseHttpReq = new BaseHttpReq();

            mOrderAttemptRepair.UpdateUIDataListener(iuiDataListener);
            mOrderAttemptRepair.sendPostRequest(new OrderConstants().app_attempt_repair, baseHttpReq.toMapPrames(orderDetailReqInfo), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs in with the open id alone; the helper parses the reply as SdkLoginRespone for the
     * listener handed over just before sending.
     */
    public void requestCommonSDKLogin(String openId, IUIDataListener iuiDataListener) {
        try {
            if (mCommonSDKLogin == null) {
                TypeToken<BaseResultWrapper<SdkLoginRespone>> typeToken = new TypeToken<BaseResultWrapper<SdkLoginRespone>>() {
                };
                mCommonSDKLogin = new ActivityHttpHelper(typeToken);
            }

            SdkLoginRequest loginRequest = new SdkLoginRequest();
            loginRequest.OpenId = openId;
            BaseHttpReq baseHttpReq = new BaseHttpReq();
            mCommonSDKLogin.UpdateUIDataListener(iuiDataListener);
            mCommonSDKLogin.sendPostRequest(new OrderConstants().common_sdk_login, baseHttpReq.toMapPrames(loginRequest), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 过滤一下 房间和区域的配置
     */
    public static void filterServerAreaCfg(final int cardType, final int roomNo, ImageQualityCfgRespone imageQualityCfgRespone) {
        // 根据服务器下发的接口 选择本地的配置
        if (imageQualityCfgRespone == null || imageQualityCfgRespone.ImageQualityCfgList == null || imageQualityCfgRespone.ImageQualityCfgList.size() <= 1)
            return;
        // Nothing changes when the response or its list is null or the list has at most one entry.
        // Otherwise the loop keeps the first entry whose RomIdx and CardType both match as the
        // room config, and the first entry with RomIdx -1, whatever its card type, as the region
        // config.
        ImageQualityCfgRespone.ImageQualityCfgListBean roomConfig = null;
        ImageQualityCfgRespone.ImageQualityCfgListBean regionConfig = null;
        for (ImageQualityCfgRespone.ImageQualityCfgListBean bean : imageQualityCfgRespone.ImageQualityCfgList) {
            // Because of the else-if, an entry taken as the room config is never also taken as the
            // region config. A later matching room entry is skipped unless its RomIdx is -1, which
            // can only happen when roomNo is -1.
            if (bean.RomIdx == roomNo && bean.CardType == cardType && roomConfig == null) {
                roomConfig = bean;
            } else if (bean.RomIdx == -1 && regionConfig == null) {
                regionConfig = bean;
            }
        }
        //房间 > 区域 > 默认
        List<ImageQualityCfgRespone.ImageQualityCfgListBean> qualityCfgList = imageQualityCfgRespone.ImageQualityCfgList;
        // The priority is room, then region, then the full list. With entries {RomIdx -1, CardType
        // 1}, {RomIdx 3, CardType 1} and {RomIdx 0, CardType 2}, cardType 1 and roomNo 3 leave
        // only the second entry, and roomNo 5 leaves only the first. A list with no RomIdx -1
        // entry and no room match stays as received.
        if (roomConfig != null) {
            // A fresh single-entry list replaces the field. The response passed in is changed in
            // place, while the list object it held before is not modified by this code.
            qualityCfgList = new ArrayList<>();
            qualityCfgList.add(roomConfig);
            CLog.i("sdk-order", "filterServerAreaCfg room");
        } else if (regionConfig != null) {
            qualityCfgList = new ArrayList<>();
            qualityCfgList.add(regionConfig);
            CLog.i("sdk-order", "filterServerAreaCfg card");
        }
        // When neither config was found, this assigns the original list back, so the field is left
        // as it was.
        imageQualityCfgRespone.ImageQualityCfgList = qualityCfgList;
    }
}
