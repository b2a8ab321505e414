/*
 * Turns a set of order, card, group and account endpoints into void methods that each build a
 * request bean, turn it into a parameter map with BaseHttpReq and POST it through an
 * ActivityHttpHelper. Each method has its own helper field. The helper is created on the method's
 * first call with a Gson TypeToken naming the wrapped response type, and later calls on the same
 * instance reuse it. The caller's IUIDataListener is attached to that helper just before each
 * send. Any exception while building or sending is caught and printed, so callers get neither a
 * throw nor a listener call from this class itself.
 */
package com.zalrezo.ddysdk.order.base.model;

import com.zalrezo.ddy.net.bean.base.BaseHttpReq;
import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.ExtendInfo;
import com.zalrezo.ddysdk.order.base.bean.OrderlistResponeInfo;
import com.zalrezo.ddysdk.order.base.bean.SdkLoginRespone;
import com.zalrezo.ddysdk.order.base.bean.business.AlterDisRequest;
import com.zalrezo.ddysdk.order.base.bean.business.AppPresetRespone;
import com.zalrezo.ddysdk.order.base.bean.business.BatchOrderRequest;
import com.zalrezo.ddysdk.order.base.bean.business.CreateMobilePacketRequest;
import com.zalrezo.ddysdk.order.base.bean.business.ExchangeCardRequest;
import com.zalrezo.ddysdk.order.base.bean.business.ExchangeCardRespone;
import com.zalrezo.ddysdk.order.base.bean.business.ExchangeMonthCardRequestInfo;
import com.zalrezo.ddysdk.order.base.bean.business.ExchangeMonthCardResponeInfo;
import com.zalrezo.ddysdk.order.base.bean.business.ExtendServicesRequestInfo;
import com.zalrezo.ddysdk.order.base.bean.business.GroupInfoResponse;
import com.zalrezo.ddysdk.order.base.bean.business.GroupOrderListRequest;
import com.zalrezo.ddysdk.order.base.bean.business.GroupOrderListRespone;
import com.zalrezo.ddysdk.order.base.bean.business.LoginRequestInfo;
import com.zalrezo.ddysdk.order.base.bean.business.MobilePacketOrderRequest;
import com.zalrezo.ddysdk.order.base.bean.business.MonthOrderListRequestInfo;
import com.zalrezo.ddysdk.order.base.bean.business.OrderGroupRequest;
import com.zalrezo.ddysdk.order.base.bean.business.OrderGroupRespone;
import com.zalrezo.ddysdk.order.base.bean.business.RenameGroup;
import com.zalrezo.ddysdk.order.base.bean.business.UserInfoResponse;
import com.zalrezo.ddysdk.order.base.constants.OrderConstants;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class HttpBusinessModel {
    /**
     * @param ucid
     * @param usertoken
     * @param listener  获取预设参数
     */
    public void requestPreset(String ucid, String usertoken, IUIDataListener listener) {
        // Helper creation, bean filling and sending all sit inside this try, so a failure at any
        // step ends up in the same catch.
        try {
            // The helper is built only on the first call. Later calls on this instance reuse it,
            // along with the response type it was given.
            if (mActivityHttpHelper == null) {
                // The trailing {} makes an anonymous subclass, which lets TypeToken keep the full
                // generic type BaseResultWrapper<AppPresetRespone>. A plain class literal would
                // lose it to erasure.
                TypeToken<BaseResultWrapper<AppPresetRespone>> typeToken = new TypeToken<BaseResultWrapper<AppPresetRespone>>() {
                };
                mActivityHttpHelper = new ActivityHttpHelper(typeToken);
            }
            // Only the base UCID and UserToken fields are sent. requestUserInfoToSer and
            // requestGroupsData send this same bean type to other endpoints.
            BaseRequestInfo requestInfo = new BaseRequestInfo();
            requestInfo.UCID = ucid;
            requestInfo.UserToken = usertoken;
            BaseHttpReq baseHttpReq = new BaseHttpReq();
            // The listener is reattached on every call because the helper outlives a single
            // request and may hold the listener from an earlier call.
            mActivityHttpHelper.UpdateUIDataListener(listener);
            // A fresh OrderConstants supplies the endpoint on each call. 30000 is the same third
            // argument that every method here passes to sendPostRequest.
            mActivityHttpHelper.sendPostRequest(new OrderConstants().app_preset,
                    baseHttpReq.toMapPrames(requestInfo), 30000);
        } catch (Exception e) {
            // The exception is only printed and the method returns normally. This catch does not
            // call the listener.
            e.printStackTrace();
        }
    }

    /**
     * Declared without a type argument, unlike most helpers here. Its response type is fixed only
     * by the TypeToken that requestPreset passes when it builds it, and the field stays null until
     * then.
     */
    private ActivityHttpHelper mActivityHttpHelper;


    /**
     * @param exchangeCode
     * @param ucid
     * @param userToken
     * @param listener     兑换卡
     */
    public void exchangeCard(String exchangeCode, String ucid, String userToken, IUIDataListener listener) {
        try {
            if (httpHelper == null) {
                TypeToken<BaseResultWrapper<ExchangeCardRespone>> responeWrapper = new TypeToken<BaseResultWrapper<ExchangeCardRespone>>() {
                };
                // The diamond takes its type argument from the typed field, so this token's type
                // must match BaseResultWrapper<ExchangeCardRespone>.
                httpHelper = new ActivityHttpHelper<>(responeWrapper);
            }

            // The code is sent together with the user's UCID and token. Nothing here checks
            // exchangeCode, so an empty or null value is passed on as given.
            ExchangeCardRequest exchangeCardRequest = new ExchangeCardRequest();
            exchangeCardRequest.ExchangeCode = exchangeCode;
            exchangeCardRequest.UCID = ucid;
            exchangeCardRequest.UserToken = userToken;
            BaseHttpReq baseHttpReq = new BaseHttpReq();
            httpHelper.UpdateUIDataListener(listener);
            httpHelper.sendPostRequest(new OrderConstants().app_exchange_card, baseHttpReq.toMapPrames(exchangeCardRequest), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used only by exchangeCard, despite its generic name. It parses
     * BaseResultWrapper<ExchangeCardRespone> and is null until exchangeCard first runs.
     */
    private ActivityHttpHelper<BaseResultWrapper<ExchangeCardRespone>> httpHelper;

    /**
     * @param ucid
     * @param userToken
     * @param cardType
     * @param listener
     * 获取包月订单
     */
    public void getMonthOrderList(String ucid, String userToken, int cardType, IUIDataListener listener) {
        try {
            if (orderListHelper == null) {
                TypeToken<BaseResultWrapper<OrderlistResponeInfo>> responeTypeToken = new TypeToken<BaseResultWrapper<OrderlistResponeInfo>>() {
                };
                orderListHelper = new ActivityHttpHelper<>(responeTypeToken);
            }
            // Month-order lists use their own request bean, which adds CardType and OrderStatus to
            // the base credentials.
            MonthOrderListRequestInfo requestInfo = new MonthOrderListRequestInfo();
            requestInfo.CardType = cardType;
            // OrderStatus is always 100 here. Callers choose only cardType, so this method cannot
            // request any other status.
            requestInfo.OrderStatus = 100;
            requestInfo.UCID = ucid;
            requestInfo.UserToken = userToken;
            BaseHttpReq httpReq = new BaseHttpReq();
            orderListHelper.UpdateUIDataListener(listener);
            // The endpoint comes from the HWYORDER_MONTH_ORDER_LIST field, read from a fresh
            // OrderConstants.
            orderListHelper.sendPostRequest(new OrderConstants().HWYORDER_MONTH_ORDER_LIST, httpReq.toMapPrames(requestInfo), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses BaseResultWrapper<OrderlistResponeInfo> for getMonthOrderList and is null until that
     * method first runs.
     */
    private ActivityHttpHelper<BaseResultWrapper<OrderlistResponeInfo>> orderListHelper;

    /**
     * @param ucid
     * @param userToken
     * @param orderId
     * @param exchangeCode
     * @param listener
     * 包月卡兑换
     *
     */

    public void exchangeMonthCard(String ucid, String userToken, long orderId, String exchangeCode, IUIDataListener listener) {
        try {
            if (httpHelper_exchange == null) {
                TypeToken<BaseResultWrapper<ExchangeMonthCardResponeInfo>> exchangeMonthCardRespone = new TypeToken<BaseResultWrapper<ExchangeMonthCardResponeInfo>>() {
                };
                httpHelper_exchange = new ActivityHttpHelper<>(exchangeMonthCardRespone);
            }
            // Unlike exchangeCard, this request also names one order by OrderID, a long passed
            // straight from the caller.
            ExchangeMonthCardRequestInfo requestInfo = new ExchangeMonthCardRequestInfo();
            requestInfo.OrderID = orderId;
            requestInfo.ExchangeCode = exchangeCode;
            requestInfo.UCID = ucid;
            requestInfo.UserToken = userToken;
            BaseHttpReq httpReq = new BaseHttpReq();
            httpHelper_exchange.UpdateUIDataListener(listener);
            // Posts to APP_EXCHANGE_MONTH_CARD, not the app_exchange_card endpoint that
            // exchangeCard uses.
            httpHelper_exchange.sendPostRequest(new OrderConstants().APP_EXCHANGE_MONTH_CARD, httpReq.toMapPrames(requestInfo), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept apart from httpHelper because the two parse different response types:
     * ExchangeMonthCardResponeInfo here, ExchangeCardRespone there.
     */
    private ActivityHttpHelper<BaseResultWrapper<ExchangeMonthCardResponeInfo>> httpHelper_exchange;

    /**
     * @param code
     * @param listener SDK 授权登录
     */
    public void requestCommonSDKLogin(String code, IUIDataListener listener) {
        try {
            if (mCommonSDKLogin == null) {
                TypeToken<BaseResultWrapper<SdkLoginRespone>> responeWrapper = new TypeToken<BaseResultWrapper<SdkLoginRespone>>() {
                };
                mCommonSDKLogin = new ActivityHttpHelper<>(responeWrapper);
            }
            // Only Code is sent. This is the only method here that takes no UCID or UserToken.
            LoginRequestInfo loginRequestInfo = new LoginRequestInfo();
            loginRequestInfo.Code = code;
            BaseHttpReq baseHttpReq = new BaseHttpReq();
            mCommonSDKLogin.UpdateUIDataListener(listener);
            // Posts to COMMON_SDK_LOGIN_BY_AUTH, with a response typed as
            // BaseResultWrapper<SdkLoginRespone>.
            mCommonSDKLogin.sendPostRequest(new OrderConstants().COMMON_SDK_LOGIN_BY_AUTH, baseHttpReq.toMapPrames(loginRequestInfo), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw like mActivityHttpHelper, so only the TypeToken built in requestCommonSDKLogin fixes
     * what it parses.
     */
    private ActivityHttpHelper mCommonSDKLogin;

    /**
     * @param ucid
     * @param userToken 获取用户信息需求
     * @param listener
     */
    public void requestUserInfoToSer(String ucid, String userToken, IUIDataListener listener) {
        try {
            if (httpHelperGetUserInfo == null) {
                TypeToken<BaseResultWrapper<UserInfoResponse>> typeToken = new TypeToken<BaseResultWrapper<UserInfoResponse>>() {
                };
                httpHelperGetUserInfo = new ActivityHttpHelper<>(typeToken);
            }
            // The same base bean as requestPreset. Only the endpoint and the response type,
            // UserInfoResponse, differ.
            BaseRequestInfo baseRequestInfo = new BaseRequestInfo();
            baseRequestInfo.UCID = ucid;
            baseRequestInfo.UserToken = userToken;
            BaseHttpReq httpReq = new BaseHttpReq();
            httpHelperGetUserInfo.UpdateUIDataListener(listener);
            httpHelperGetUserInfo.sendPostRequest(new OrderConstants().ACCOUNT_USER_INFO, httpReq.toMapPrames(baseRequestInfo), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until requestUserInfoToSer first runs, then reused for each later user-info request on
     * this instance.
     */
    private ActivityHttpHelper<BaseResultWrapper<UserInfoResponse>> httpHelperGetUserInfo;

    /**
     * @param deviceOrderId
     * @param ucid
     * @param userToken
     * @param listener
     * 获取延期服务列表
     */
    public void requestExtendInfo(long deviceOrderId, String ucid, String userToken, IUIDataListener listener) {
        try {
            if (httpHelper_exs == null) {
                // The payload is a list, so the token spells out List<ExtendInfo>. With it, Gson
                // builds ExtendInfo elements instead of generic maps.
                TypeToken<BaseResultWrapper<List<ExtendInfo>>> productResponeInfoTypeToken =
                        new TypeToken<BaseResultWrapper<List<ExtendInfo>>>() {
                        };
                httpHelper_exs = new ActivityHttpHelper<>(productResponeInfoTypeToken);
            }
            ExtendServicesRequestInfo extendInfos = new ExtendServicesRequestInfo();
            extendInfos.UCID = ucid;
            extendInfos.UserToken = userToken;
            // DeviceOrderId is a long from the caller. It is the only field here beyond the
            // credentials.
            extendInfos.DeviceOrderId = deviceOrderId;
            BaseHttpReq httpReq = new BaseHttpReq();
            httpHelper_exs.UpdateUIDataListener(listener);
            httpHelper_exs.sendPostRequest(new OrderConstants().EXS_OBTAINEXSERVICES,
                    httpReq.toMapPrames(extendInfos), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a wrapped List<ExtendInfo> for requestExtendInfo only.
     */
    private ActivityHttpHelper<BaseResultWrapper<List<ExtendInfo>>> httpHelper_exs;

    /**
     * @param ucid
     * @param userToken
     * @param listener
     * 全量分组订单列表
     */
    public void requestAllOrderGroupInfo(String ucid, String userToken, IUIDataListener listener) {
        try {
            if (httpHelper_groupList == null) {
                // The payload is again a list, here of OrderGroupRespone, so the element type must
                // be named in the token.
                TypeToken<BaseResultWrapper<List<OrderGroupRespone>>> groupTypeToken =
                        new TypeToken<BaseResultWrapper<List<OrderGroupRespone>>>() {
                        };
                httpHelper_groupList = new ActivityHttpHelper<>(groupTypeToken);
            }
            OrderGroupRequest requestInfo = new OrderGroupRequest();
            requestInfo.UCID = ucid;
            requestInfo.UserToken = userToken;
            // OrderType is fixed to "HWY" on every call. Callers cannot ask for another order type
            // through this method.
            requestInfo.OrderType = "HWY";
            BaseHttpReq httpReq = new BaseHttpReq();
            httpHelper_groupList.UpdateUIDataListener(listener);
            httpHelper_groupList.sendPostRequest(new OrderConstants().ORDERGROUP_ORDERLIST, httpReq.toMapPrames(requestInfo), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves requestAllOrderGroupInfo alone and is created on its first call.
     */
    private ActivityHttpHelper<BaseResultWrapper<List<OrderGroupRespone>>> httpHelper_groupList;

    /**
     * @param ucid
     * @param userToken
     * @param listener
     * 获取分组列表
     */
    public void requestGroupsData(String ucid, String userToken, IUIDataListener listener) {
        try {
            if (httpHelper_Groups == null) {
                TypeToken<BaseResultWrapper<List<GroupInfoResponse>>> infoResponseTypeToken =
                        new TypeToken<BaseResultWrapper<List<GroupInfoResponse>>>() {
                        };
                httpHelper_Groups = new ActivityHttpHelper<>(infoResponseTypeToken);
            }
            BaseHttpReq httpReq = new BaseHttpReq();
            // The same base bean as requestPreset, posted to ORDERGROUP_SINGLE_GROUP_LIST. The
            // reply is parsed as a list of GroupInfoResponse.
            BaseRequestInfo requestInfo = new BaseRequestInfo();
            requestInfo.UCID = ucid;
            requestInfo.UserToken = userToken;
            httpHelper_Groups.UpdateUIDataListener(listener);
            httpHelper_Groups.sendPostRequest(new OrderConstants().ORDERGROUP_SINGLE_GROUP_LIST, httpReq.toMapPrames(requestInfo), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the GroupInfoResponse list. deleteGroup and renameGroup each take one element of this
     * type as an argument.
     */
    private ActivityHttpHelper<BaseResultWrapper<List<GroupInfoResponse>>> httpHelper_Groups;

    /**
     * @param ucid
     * @param userToken
     * @param orderId
     * @param remark    修改订单备注
     * @param listener
     */
    public void editOrderRemark(String ucid, String userToken, long orderId, String remark, IUIDataListener listener) {
        try {
            if (editOrderRemarkHelper == null) {
                // BaseResultWrapper<Object> is used where no typed payload is read.
                // editOrderRemark, createGroup, deleteGroup, renameGroup, batchEnd, batchDelete
                // and batchAttachGroup all build their helpers this way.
                TypeToken<BaseResultWrapper<Object>> responseTypeToke = new TypeToken<BaseResultWrapper<Object>>() {
                };
                editOrderRemarkHelper = new ActivityHttpHelper<>(responseTypeToke);
            }
            // AlterDisRequest carries the target OrderId and the Remark text on top of the
            // credentials. The remark is passed on unchecked.
            AlterDisRequest request = new AlterDisRequest();
            request.UCID = ucid;
            request.UserToken = userToken;
            request.OrderId = orderId;
            request.Remark = remark;
            BaseHttpReq httpReq = new BaseHttpReq();
            editOrderRemarkHelper.UpdateUIDataListener(listener);
            editOrderRemarkHelper.sendPostRequest(new OrderConstants().app_alter_dis_order, httpReq.toMapPrames(request), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Separate from the other Object-typed helpers even though they parse the same type, so each
     * method swaps only its own helper's listener.
     */
    private ActivityHttpHelper<BaseResultWrapper<Object>> editOrderRemarkHelper;

    /***
     * @param ucid
     * @param userToken
     * @param groupName
     * @param orderIds
     * @param listener  创建分组
     */
    public void createGroup(String ucid, String userToken, String groupName, String orderIds, IUIDataListener listener) {
        try {
            if (createGroupHelper == null) {
                TypeToken<BaseResultWrapper<Object>> voidTypeToken =
                        new TypeToken<BaseResultWrapper<Object>>() {
                        };
                createGroupHelper = new ActivityHttpHelper<>(voidTypeToken);
            }
            // The group name and the orders for it go out in one request. orderIds is a single
            // String, and its format is left to the caller.
            CreateMobilePacketRequest requestInfo = new CreateMobilePacketRequest();
            requestInfo.UCID = ucid;
            requestInfo.UserToken = userToken;
            requestInfo.GroupName = groupName;
            requestInfo.OrderIDs = orderIds;
            BaseHttpReq httpReq = new BaseHttpReq();
            createGroupHelper.UpdateUIDataListener(listener);
            // Posts to ORDER_GROUP_CREATE_GROUP.
            createGroupHelper.sendPostRequest(new OrderConstants().ORDER_GROUP_CREATE_GROUP, httpReq.toMapPrames(requestInfo), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves createGroup only and is null until that method first runs.
     */
    private ActivityHttpHelper<BaseResultWrapper<Object>> createGroupHelper;

    /**
     * @param ucid
     * @param userToken
     * @param groupName
     * @param infoResponse
     * @param listener     删除分组
     */
    public void deleteGroup(String ucid, String userToken, String groupName, GroupInfoResponse infoResponse, IUIDataListener listener) {
        try {
            if (deleteGroupHelper == null) {
                TypeToken<BaseResultWrapper<Object>> objectTypeToken = new TypeToken<BaseResultWrapper<Object>>() {
                };
                deleteGroupHelper = new ActivityHttpHelper<>(objectTypeToken);
            }
            // Deleting reuses the RenameGroup bean and fills the same four fields as renameGroup.
            // The two methods differ only in their helper and endpoint.
            RenameGroup deleteGroup = new RenameGroup();
            deleteGroup.UCID = ucid;
            deleteGroup.UserToken = userToken;
            deleteGroup.GroupName = groupName;
            // infoResponse must be non-null. A null one throws NullPointerException here, which
            // the catch prints, and no request is sent. Only its GroupID is read.
            deleteGroup.GroupID = infoResponse.GroupID;
            BaseHttpReq httpReq = new BaseHttpReq();
            deleteGroupHelper.UpdateUIDataListener(listener);
            deleteGroupHelper.sendPostRequest(new OrderConstants().ORDER_GROUP_DELETE_GROUP, httpReq.toMapPrames(deleteGroup), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created by deleteGroup on its first call and reused by it afterwards.
     */
    private ActivityHttpHelper<BaseResultWrapper<Object>> deleteGroupHelper;

    /**
     * @param ucid
     * @param userToken
     * @param groupName
     * @param infoResponse
     * @param listener     修改分组名称
     */
    public void renameGroup(String ucid, String userToken, String groupName, GroupInfoResponse infoResponse, IUIDataListener listener) {
        try {
            if (renameGroupHelper == null) {
                TypeToken<BaseResultWrapper<Object>> objectTypeToken = new TypeToken<BaseResultWrapper<Object>>() {
                };
                renameGroupHelper = new ActivityHttpHelper<>(objectTypeToken);
            }
            BaseHttpReq httpReq = new BaseHttpReq();
            RenameGroup renameRequest = new RenameGroup();
            renameRequest.UCID = ucid;
            renameRequest.UserToken = userToken;
            // groupName carries the name to send, while the group itself is chosen by GroupID on
            // the next line. A null infoResponse fails there just as it does in deleteGroup.
            renameRequest.GroupName = groupName;
            renameRequest.GroupID = infoResponse.GroupID;
            renameGroupHelper.UpdateUIDataListener(listener);
            // Posts to ORDER_GROUP_RENAME_GROUP, the only line besides the helper that differs
            // from deleteGroup.
            renameGroupHelper.sendPostRequest(new OrderConstants().ORDER_GROUP_RENAME_GROUP, httpReq.toMapPrames(renameRequest), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves renameGroup only, separate from deleteGroupHelper.
     */
    private ActivityHttpHelper<BaseResultWrapper<Object>> renameGroupHelper;

    /**
     * @param ucid
     * @param userToken
     * @param groupId
     * @param listener
     * 组订单列表
     */
    public void orderGroupOrderList(String ucid, String userToken, long groupId, IUIDataListener listener) {
        try {
            if (httpHelper_GroupOrderList == null) {
                TypeToken<BaseResultWrapper<GroupOrderListRespone>> orderListResponeTypeToken =
                        new TypeToken<BaseResultWrapper<GroupOrderListRespone>>() {
                        };
                httpHelper_GroupOrderList = new ActivityHttpHelper<>(orderListResponeTypeToken);
            }
            GroupOrderListRequest requestInfo = new GroupOrderListRequest();
            requestInfo.UCID = ucid;
            requestInfo.UserToken = userToken;
            // GroupID comes in as a long, unlike deleteGroup and renameGroup, which read it from a
            // GroupInfoResponse.
            requestInfo.GroupID = groupId;
            BaseHttpReq httpReq = new BaseHttpReq();
            httpHelper_GroupOrderList.UpdateUIDataListener(listener);
            // The reply is parsed as BaseResultWrapper<GroupOrderListRespone>, per the token built
            // above.
            httpHelper_GroupOrderList.sendPostRequest(new OrderConstants().ORDER_GROUP_ORDER_LIST, httpReq.toMapPrames(requestInfo), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw type, so the TypeToken built in orderGroupOrderList alone decides what it parses.
     */
    private ActivityHttpHelper httpHelper_GroupOrderList;

    /**
     * @param ucid
     * @param userToken
     * @param orderIds
     * @param listener
     * 订单批量结束
     */
    public void batchEnd(String ucid, String userToken, String orderIds, IUIDataListener listener) {
        try {
            if (httpHelper_BatchCloseOrders == null) {
                TypeToken<BaseResultWrapper<Object>> closeOrderTypeToken =
                        new TypeToken<BaseResultWrapper<Object>>() {
                        };
                httpHelper_BatchCloseOrders = new ActivityHttpHelper<>(closeOrderTypeToken);
            }
            // batchEnd and batchDelete build identical BatchOrderRequest beans. Only the helper
            // and the endpoint differ.
            BatchOrderRequest requestInfo = new BatchOrderRequest();
            requestInfo.UCID = ucid;
            requestInfo.UserToken = userToken;
            // orderIds is one String covering every order in the batch, passed through without
            // parsing.
            requestInfo.OrderIDs = orderIds;
            BaseHttpReq httpReq = new BaseHttpReq();
            httpHelper_BatchCloseOrders.UpdateUIDataListener(listener);
            // Posts to HWYORDER_BATCH_END.
            httpHelper_BatchCloseOrders.sendPostRequest(new OrderConstants().HWYORDER_BATCH_END, httpReq.toMapPrames(requestInfo), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves batchEnd only and is created on its first call.
     */
    private ActivityHttpHelper<BaseResultWrapper<Object>> httpHelper_BatchCloseOrders;

    /**
     * @param ucid
     * @param userToken
     * @param orderIds
     * @param listener
     * 批量删除订单
     */
    public void batchDelete(String ucid, String userToken, String orderIds, IUIDataListener listener) {
        try {
            if (httpHelper_BatchDeleteOrders == null) {
                TypeToken<BaseResultWrapper<Object>> objectTypeToken =
                        new TypeToken<BaseResultWrapper<Object>>() {
                        };
                httpHelper_BatchDeleteOrders = new ActivityHttpHelper<>(objectTypeToken);
            }
            BatchOrderRequest requestInfo = new BatchOrderRequest();
            requestInfo.UCID = ucid;
            requestInfo.UserToken = userToken;
            requestInfo.OrderIDs = orderIds;
            BaseHttpReq httpReq = new BaseHttpReq();
            httpHelper_BatchDeleteOrders.UpdateUIDataListener(listener);
            // Posts to HWYORDER_BATCH_DELECT, the only endpoint difference from batchEnd.
            httpHelper_BatchDeleteOrders.sendPostRequest(new OrderConstants().HWYORDER_BATCH_DELECT, httpReq.toMapPrames(requestInfo), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw, like httpHelper_GroupOrderList. Its response type comes from the TypeToken built in
     * batchDelete.
     */
    private ActivityHttpHelper httpHelper_BatchDeleteOrders;

    /**
     * @param ucid
     * @param userToken
     * @param orderIds
     * @param groupId
     * @param listener
     * 批量移动到分组
     */
    public void batchAttachGroup(String ucid, String userToken, String orderIds, long groupId, IUIDataListener listener) {
        try {
            if (batchAttachGroupHelper == null) {
                // Despite its name, this token and the helper built from it serve only the attach
                // call.
                TypeToken<BaseResultWrapper<Object>> closeOrderTypeToken =
                        new TypeToken<BaseResultWrapper<Object>>() {
                        };
                batchAttachGroupHelper = new ActivityHttpHelper<>(closeOrderTypeToken);
            }
            // MobilePacketOrderRequest adds the target GroupID to the order-id string, so all the
            // listed orders are sent with that one group.
            MobilePacketOrderRequest requestInfo = new MobilePacketOrderRequest();
            requestInfo.UCID = ucid;
            requestInfo.UserToken = userToken;
            requestInfo.OrderIDs = orderIds;
            requestInfo.GroupID = groupId;
            BaseHttpReq httpReq = new BaseHttpReq();
            batchAttachGroupHelper.UpdateUIDataListener(listener);
            // Posts to ORDER_GROUP_BATCH_ATTACH_GROUP.
            batchAttachGroupHelper.sendPostRequest(new OrderConstants().ORDER_GROUP_BATCH_ATTACH_GROUP, httpReq.toMapPrames(requestInfo), 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The last per-method helper. It is null until batchAttachGroup first runs and is then reused
     * for every later attach on this instance.
     */
    private ActivityHttpHelper<BaseResultWrapper<Object>> batchAttachGroupHelper;
}
