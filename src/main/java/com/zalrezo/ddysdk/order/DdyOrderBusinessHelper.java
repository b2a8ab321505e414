/*
 * Routes each order-service call of the contract interface to a fresh HttpBusinessModel request
 * and turns its untyped IUIDataListener callback into a typed TCallback. getInstance lazily builds
 * one shared helper, and that instance is the only state the class holds. Every success callback
 * casts the payload to BaseResultWrapper and picks one of three outcomes. A null wrapper gives
 * DOE_NET_WRAPPER_CODE_NULL, code 1 passes data to onSuccess, and any other code goes through
 * DdyOrderErrorConstants.valueOf together with the wrapper's msg. The error callback always
 * reports DOE_EXCEPTION. The shown code requires no order among these calls.
 */
package com.zalrezo.ddysdk.order;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.ExtendInfo;
import com.zalrezo.ddysdk.order.base.bean.OrderlistResponeInfo;
import com.zalrezo.ddysdk.order.base.bean.SdkLoginRespone;
import com.zalrezo.ddysdk.order.base.bean.business.AppPresetRespone;
import com.zalrezo.ddysdk.order.base.bean.business.ExchangeCardRespone;
import com.zalrezo.ddysdk.order.base.bean.business.ExchangeMonthCardResponeInfo;
import com.zalrezo.ddysdk.order.base.bean.business.GroupInfoResponse;
import com.zalrezo.ddysdk.order.base.bean.business.GroupOrderListRespone;
import com.zalrezo.ddysdk.order.base.bean.business.OrderGroupRespone;
import com.zalrezo.ddysdk.order.base.bean.business.UserInfoResponse;
import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.zalrezo.ddysdk.order.base.model.HttpBusinessModel;

import java.util.List;

/**
 * 商务侧API入口管理
 */
public class DdyOrderBusinessHelper implements DdyOrderContract.IBusinessPresenter {

    /**
     * The one shared instance, created on the first getInstance call and never reset. No other
     * field exists, so each request's state lives only in its own HttpBusinessModel and anonymous
     * listener.
     */
    private static DdyOrderBusinessHelper mDdyOrderAPI = null;

    /**
     * Private, so outside this class getInstance is the only way to obtain a helper.
     */
    private DdyOrderBusinessHelper() {
    }

    /**
     * Returns the helper typed as the contract interface, so callers depend only on
     * IBusinessPresenter. The first call builds the instance and each later call returns that same
     * object; the null check and assignment below are the whole of the lazy initialization.
     */
    public static DdyOrderContract.IBusinessPresenter getInstance() {
        if (mDdyOrderAPI == null) {
            mDdyOrderAPI = new DdyOrderBusinessHelper();
        }
        return mDdyOrderAPI;
    }


    /**
     * Fetches preset data for ucid and userToken. Every method in this class shares one contract. The
     * listener gets exactly one onSuccess or onFail for each callback from HttpBusinessModel.
     * busDataListener must not be null, because every path calls it.
     */
    @Override
    public void requestPreset(String ucid, String userToken, DdyOrderContract.TCallback<AppPresetRespone> busDataListener) {
        // A new HttpBusinessModel is built for every call, so nothing from one request's model
        // carries into the next. The anonymous listener captures busDataListener and is the only
        // path back to the caller.
        new HttpBusinessModel().requestPreset(ucid, userToken, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                // Because the type argument is erased, the cast only checks at run time that o is
                // a BaseResultWrapper. It relies on HttpBusinessModel having parsed data as
                // AppPresetRespone, and a null o passes the cast and is handled just below.
                BaseResultWrapper<AppPresetRespone> baseResultWrapper = (BaseResultWrapper<AppPresetRespone>) o;
                // A missing wrapper is reported as a failure rather than as a success with no
                // data, so onSuccess is reached only when a wrapper exists.
                if (baseResultWrapper == null) {
                    CLog.e("sdk-order", "requestPreset wrapper == null");
                    busDataListener.onFail(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                    return;
                }
                // Code 1 is the only success value. For example, code 1 with data null still calls
                // onSuccess(null), because data is handed over without a null check.
                if (baseResultWrapper.code == 1) {
                    busDataListener.onSuccess(baseResultWrapper.data);
                } else {
                    CLog.e("sdk-order", "requestPreset onFail  code=" + baseResultWrapper.code);
                    // Any other code, such as 0 or -1, is turned into an error constant by valueOf
                    // and paired with the wrapper's msg as it stands.
                    busDataListener.onFail(DdyOrderErrorConstants.valueOf(baseResultWrapper.code), baseResultWrapper.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.e("sdk-order", "requestPreset uiDataError=" + e);
                // A null exception yields an empty message. Otherwise getMessage() is forwarded,
                // and Throwable.getMessage() can itself return null, so onFail may still receive a
                // null message.
                busDataListener.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }
        });
    }

    /**
     * Sends cardNumber with userId and token to HttpBusinessModel.exchangeCard in the same order
     * they arrive, and decodes the reply with the same three-way check as requestPreset, yielding
     * an ExchangeCardRespone on code 1.
     */
    @Override
    public void exchangeCard(String cardNumber, String userId, String token, DdyOrderContract.TCallback<ExchangeCardRespone> busDataListener) {
        new HttpBusinessModel().exchangeCard(cardNumber, userId, token, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                // As in requestPreset, the erased cast does not check that data really is an
                // ExchangeCardRespone; a mismatch would only fail where the caller reads it.
                BaseResultWrapper<ExchangeCardRespone> baseResultWrapper = (BaseResultWrapper<ExchangeCardRespone>) o;
                if (baseResultWrapper == null) {
                    CLog.e("sdk-order", "exchangeCard wrapper == null");
                    busDataListener.onFail(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                    return;
                }
                if (baseResultWrapper.code == 1) {
                    busDataListener.onSuccess(baseResultWrapper.data);
                } else {
                    CLog.e("sdk-order", "exchangeCard onFail  code=" + baseResultWrapper.code);
                    // The server code is logged before it is converted, so the raw number stays
                    // visible in the log even if valueOf maps several codes to one constant.
                    busDataListener.onFail(DdyOrderErrorConstants.valueOf(baseResultWrapper.code), baseResultWrapper.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.e("sdk-order", "exchangeCard uiDataError=" + e);
                // Transport errors do not reach the code branch above, so callers get
                // DOE_EXCEPTION for them and never a server code.
                busDataListener.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }
        });
    }

    /**
     * Fetches the month orders of one card type. The public order is cardType, ucid, userToken, but
     * getMonthOrderList takes ucid, userToken, cardType. Keep this mapping in step if either signature
     * changes, since ucid and userToken are both Strings and a swap would still compile.
     */
    @Override
    public void monthOrderList(int cardType, String ucid, String userToken, DdyOrderContract.TCallback<OrderlistResponeInfo> busDataListener) {
        new HttpBusinessModel().getMonthOrderList(ucid, userToken, cardType, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                // The reply is read as OrderlistResponeInfo whatever cardType was requested, so
                // every card type shares one response shape.
                BaseResultWrapper<OrderlistResponeInfo> baseResultWrapper = (BaseResultWrapper<OrderlistResponeInfo>) o;
                if (baseResultWrapper == null) {
                    CLog.e("sdk-order", "monthOrderList wrapper == null");
                    busDataListener.onFail(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                    return;
                }
                if (baseResultWrapper.code == 1) {
                    busDataListener.onSuccess(baseResultWrapper.data);
                } else {
                    CLog.e("sdk-order", "monthOrderList onFail  code=" + baseResultWrapper.code);
                    // The failure carries the server msg unchanged; the cardType that was asked
                    // for does not appear in the log or in the callback.
                    busDataListener.onFail(DdyOrderErrorConstants.valueOf(baseResultWrapper.code), baseResultWrapper.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.e("sdk-order", "monthOrderList uiDataError=" + e);
                busDataListener.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }
        });
    }

    /**
     * Redeems the month card exchangeCode against an existing order. userToken is a String and
     * orderId a long, and both reach HttpBusinessModel unconverted.
     */
    @Override
    public void exchangeMonthCard(String ucid, String userToken, long orderId, String exchangeCode, DdyOrderContract.TCallback<ExchangeMonthCardResponeInfo> busDataListener) {
        // Unlike monthOrderList, the four arguments are forwarded in the same order as the public
        // signature.
        new HttpBusinessModel().exchangeMonthCard(ucid, userToken, orderId, exchangeCode, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<ExchangeMonthCardResponeInfo> baseResultWrapper = (BaseResultWrapper<ExchangeMonthCardResponeInfo>) o;
                if (baseResultWrapper == null) {
                    CLog.e("sdk-order", "exchangeMonthCard wrapper == null");
                    busDataListener.onFail(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                    return;
                }
                if (baseResultWrapper.code == 1) {
                    // On code 1, the ExchangeMonthCardResponeInfo is handed over as parsed, and
                    // this helper keeps no record of which orderId was redeemed.
                    busDataListener.onSuccess(baseResultWrapper.data);
                } else {
                    CLog.e("sdk-order", "exchangeMonthCard onFail  code=" + baseResultWrapper.code);
                    busDataListener.onFail(DdyOrderErrorConstants.valueOf(baseResultWrapper.code), baseResultWrapper.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.e("sdk-order", "exchangeMonthCard uiDataError=" + e);
                busDataListener.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }
        });
    }


    /**
     * Takes only authCode, while the other methods here take a user id or ucid plus a token. The
     * code goes to requestCommonSDKLogin and yields an SdkLoginRespone on code 1.
     */
    @Override
    public void requestSDKLoginByAuth(String authCode, DdyOrderContract.TCallback<SdkLoginRespone> busDataListener) {
        new HttpBusinessModel().requestCommonSDKLogin(authCode, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<SdkLoginRespone> baseResultWrapper = (BaseResultWrapper<SdkLoginRespone>) o;
                if (baseResultWrapper == null) {
                    CLog.e("sdk-order", "requestSDKLoginByAuth wrapper == null");
                    busDataListener.onFail(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                    return;
                }
                if (baseResultWrapper.code == 1) {
                    // The login reply is passed to the caller and not stored, because the helper
                    // has no field for it. Later calls therefore get their user and token
                    // arguments only from the caller.
                    busDataListener.onSuccess(baseResultWrapper.data);
                } else {
                    CLog.e("sdk-order", "requestSDKLoginByAuth onFail  code=" + baseResultWrapper.code);
                    busDataListener.onFail(DdyOrderErrorConstants.valueOf(baseResultWrapper.code), baseResultWrapper.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.e("sdk-order", "requestSDKLoginByAuth uiDataError=" + e);
                // A login failure caused by an exception carries the same DOE_EXCEPTION as every
                // other method, so the message text is the only detail that sets it apart.
                busDataListener.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }
        });
    }

    /**
     * Forwards userId and token to requestUserInfoToSer unchanged and yields a UserInfoResponse on
     * code 1.
     */
    @Override
    public void userInfo(String userId, String token, DdyOrderContract.TCallback<UserInfoResponse> busDataListener) {
        new HttpBusinessModel().requestUserInfoToSer(userId, token, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<UserInfoResponse> baseResultWrapper = (BaseResultWrapper<UserInfoResponse>) o;
                if (baseResultWrapper == null) {
                    CLog.e("sdk-order", "userInfo wrapper == null");
                    busDataListener.onFail(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                    return;
                }
                if (baseResultWrapper.code == 1) {
                    // The UserInfoResponse goes to the caller as the same reference found in the
                    // wrapper.
                    busDataListener.onSuccess(baseResultWrapper.data);
                } else {
                    CLog.e("sdk-order", "userInfo onFail  code=" + baseResultWrapper.code);
                    busDataListener.onFail(DdyOrderErrorConstants.valueOf(baseResultWrapper.code), baseResultWrapper.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.e("sdk-order", "userInfo uiDataError=" + e);
                busDataListener.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }
        });
    }

    /**
     * Here orderId comes before userId and token, which matches the argument order of
     * requestExtendInfo. On code 1 the result is a List of ExtendInfo.
     */
    @Override
    public void obtainExServices(long orderId, String userId, String token, DdyOrderContract.TCallback<List<ExtendInfo>> busDataListener) {
        new HttpBusinessModel().requestExtendInfo(orderId, userId, token, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                // The erased cast cannot check list elements. A wrongly typed element would only
                // fail later, where it is read as ExtendInfo.
                BaseResultWrapper<List<ExtendInfo>> baseResultWrapper = (BaseResultWrapper<List<ExtendInfo>>) o;
                if (baseResultWrapper == null) {
                    CLog.e("sdk-order", "obtainExServices wrapper == null");
                    busDataListener.onFail(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                    return;
                }
                if (baseResultWrapper.code == 1) {
                    // The list reference from the wrapper is passed as is, without a null or empty
                    // check, so an empty or null list still counts as success.
                    busDataListener.onSuccess(baseResultWrapper.data);
                } else {
                    CLog.e("sdk-order", "obtainExServices onFail  code=" + baseResultWrapper.code);
                    busDataListener.onFail(DdyOrderErrorConstants.valueOf(baseResultWrapper.code), baseResultWrapper.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.e("sdk-order", "obtainExServices uiDataError=" + e);
                busDataListener.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }
        });
    }

    /**
     * Forwards userId and token to requestAllOrderGroupInfo and yields a List of OrderGroupRespone
     * on code 1.
     */
    @Override
    public void groupList(String userId, String token, DdyOrderContract.TCallback<List<OrderGroupRespone>> busDataListener) {
        new HttpBusinessModel().requestAllOrderGroupInfo(userId, token, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<List<OrderGroupRespone>> baseResultWrapper = (BaseResultWrapper<List<OrderGroupRespone>>) o;
                if (baseResultWrapper == null) {
                    CLog.e("sdk-order", "groupList wrapper == null");
                    busDataListener.onFail(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                    return;
                }
                if (baseResultWrapper.code == 1) {
                    // As in obtainExServices, an empty or null list counts as success, so callers
                    // handle the no-groups case themselves.
                    busDataListener.onSuccess(baseResultWrapper.data);
                } else {
                    CLog.e("sdk-order", "groupList onFail  code=" + baseResultWrapper.code);
                    busDataListener.onFail(DdyOrderErrorConstants.valueOf(baseResultWrapper.code), baseResultWrapper.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.e("sdk-order", "groupList uiDataError=" + e);
                busDataListener.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }
        });
    }

    /**
     * Forwards userId and token to requestGroupsData and yields a List of GroupInfoResponse. That
     * is the same element type that deleteGroup and renameGroup accept as their group argument.
     */
    @Override
    public void groupData(String userId, String token, DdyOrderContract.TCallback<List<GroupInfoResponse>> busDataListener) {
        new HttpBusinessModel().requestGroupsData(userId, token, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<List<GroupInfoResponse>> baseResultWrapper = (BaseResultWrapper<List<GroupInfoResponse>>) o;
                if (baseResultWrapper == null) {
                    CLog.e("sdk-order", "groupData wrapper == null");
                    busDataListener.onFail(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                    return;
                }
                if (baseResultWrapper.code == 1) {
                    // The list is passed as the same reference, so a caller that changes it
                    // changes the list any other holder sees.
                    busDataListener.onSuccess(baseResultWrapper.data);
                } else {
                    CLog.e("sdk-order", "groupData onFail  code=" + baseResultWrapper.code);
                    busDataListener.onFail(DdyOrderErrorConstants.valueOf(baseResultWrapper.code), baseResultWrapper.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.e("sdk-order", "groupData uiDataError=" + e);
                busDataListener.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }
        });
    }

    /**
     * The success type is Object, so the onSuccess argument is whatever the wrapper holds and may
     * be null. Callers can tell success only by which callback is called.
     */
    @Override
    public void editOrderRemark(String userId, String token, long orderId, String remark, DdyOrderContract.TCallback<Object> busDataListener) {
        // userId, token, orderId and remark are forwarded in their public order. The long orderId
        // reaches the model unconverted.
        new HttpBusinessModel().editOrderRemark(userId, token, orderId, remark, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<Object> baseResultWrapper = (BaseResultWrapper<Object>) o;
                if (baseResultWrapper == null) {
                    CLog.e("sdk-order", "editOrderRemark wrapper == null");
                    busDataListener.onFail(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                    return;
                }
                if (baseResultWrapper.code == 1) {
                    // A remark edit with code 1 reports success even when data is null, the usual
                    // case for an untyped reply.
                    busDataListener.onSuccess(baseResultWrapper.data);
                } else {
                    CLog.e("sdk-order", "editOrderRemark onFail  code=" + baseResultWrapper.code);
                    busDataListener.onFail(DdyOrderErrorConstants.valueOf(baseResultWrapper.code), baseResultWrapper.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.e("sdk-order", "editOrderRemark uiDataError=" + e);
                busDataListener.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }
        });
    }

    /**
     * Creates a group named groupName. Here orderIds is a String and is passed through unchanged.
     */
    @Override
    public void createGroup(String userId, String token, String groupName, String orderIds, DdyOrderContract.TCallback<Object> busDataListener) {
        // All four values go to HttpBusinessModel.createGroup in their public order. groupName and
        // orderIds are both Strings, so swapping them would still compile.
        new HttpBusinessModel().createGroup(userId, token, groupName, orderIds, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<Object> baseResultWrapper = (BaseResultWrapper<Object>) o;
                if (baseResultWrapper == null) {
                    CLog.e("sdk-order", "createGroup wrapper == null");
                    busDataListener.onFail(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                    return;
                }
                if (baseResultWrapper.code == 1) {
                    // The reply is untyped Object. Any new group id the server returns has to be
                    // read out of data by the caller.
                    busDataListener.onSuccess(baseResultWrapper.data);
                } else {
                    CLog.e("sdk-order", "createGroup onFail  code=" + baseResultWrapper.code);
                    busDataListener.onFail(DdyOrderErrorConstants.valueOf(baseResultWrapper.code), baseResultWrapper.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.e("sdk-order", "createGroup uiDataError=" + e);
                busDataListener.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }
        });
    }

    /**
     * Takes both groupName and a GroupInfoResponse and forwards both unchanged. Which of them
     * picks the group is decided inside HttpBusinessModel.deleteGroup.
     */
    @Override
    public void deleteGroup(String userId, String token, String groupName, GroupInfoResponse groupInfoResponse, DdyOrderContract.TCallback<Object> busDataListener) {
        new HttpBusinessModel().deleteGroup(userId, token, groupName, groupInfoResponse, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<Object> baseResultWrapper = (BaseResultWrapper<Object>) o;
                if (baseResultWrapper == null) {
                    CLog.e("sdk-order", "deleteGroup wrapper == null");
                    busDataListener.onFail(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                    return;
                }
                if (baseResultWrapper.code == 1) {
                    // Success reaches the caller only through onSuccess. The helper keeps no list
                    // of groups, so nothing here changes after a delete.
                    busDataListener.onSuccess(baseResultWrapper.data);
                } else {
                    CLog.e("sdk-order", "deleteGroup onFail  code=" + baseResultWrapper.code);
                    busDataListener.onFail(DdyOrderErrorConstants.valueOf(baseResultWrapper.code), baseResultWrapper.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.e("sdk-order", "deleteGroup uiDataError=" + e);
                busDataListener.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }
        });
    }

    /**
     * Takes the same parameters as deleteGroup, in the same order. Only the model method differs,
     * so a call sent to the wrong one would still compile.
     */
    @Override
    public void renameGroup(String userId, String token, String groupName, GroupInfoResponse groupInfoResponse, DdyOrderContract.TCallback<Object> busDataListener) {
        new HttpBusinessModel().renameGroup(userId, token, groupName, groupInfoResponse, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<Object> baseResultWrapper = (BaseResultWrapper<Object>) o;
                if (baseResultWrapper == null) {
                    CLog.e("sdk-order", "renameGroup wrapper == null");
                    busDataListener.onFail(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                    return;
                }
                if (baseResultWrapper.code == 1) {
                    // As with deleteGroup, no group state is cached here, so callers must refresh
                    // through groupData or groupList to see the new name.
                    busDataListener.onSuccess(baseResultWrapper.data);
                } else {
                    CLog.e("sdk-order", "renameGroup onFail  code=" + baseResultWrapper.code);
                    busDataListener.onFail(DdyOrderErrorConstants.valueOf(baseResultWrapper.code), baseResultWrapper.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.e("sdk-order", "renameGroup uiDataError=" + e);
                busDataListener.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }
        });
    }

    /**
     * Lists the orders inside a group, keyed by a long groupId, unlike the String orderIds used by
     * the batch calls.
     */
    @Override
    public void orderGroupOrderList(String userId, String token, long groupId, DdyOrderContract.TCallback<GroupOrderListRespone> busDataListener) {
        // groupId reaches HttpBusinessModel.orderGroupOrderList unchanged. The result is one
        // GroupOrderListRespone object, not a list.
        new HttpBusinessModel().orderGroupOrderList(userId, token, groupId, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<GroupOrderListRespone> baseResultWrapper = (BaseResultWrapper<GroupOrderListRespone>) o;
                if (baseResultWrapper == null) {
                    CLog.e("sdk-order", "orderGroupOrderList wrapper == null");
                    busDataListener.onFail(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                    return;
                }
                if (baseResultWrapper.code == 1) {
                    // The GroupOrderListRespone is passed as is; an empty group still reports
                    // success if the code is 1.
                    busDataListener.onSuccess(baseResultWrapper.data);
                } else {
                    CLog.e("sdk-order", "orderGroupOrderList onFail  code=" + baseResultWrapper.code);
                    busDataListener.onFail(DdyOrderErrorConstants.valueOf(baseResultWrapper.code), baseResultWrapper.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.e("sdk-order", "orderGroupOrderList uiDataError=" + e);
                busDataListener.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }
        });
    }

    /**
     * Ends orders in a single request. orderIds is one String, and its format is whatever
     * HttpBusinessModel sends on.
     */
    @Override
    public void batchEnd(String userId, String token, String orderIds, DdyOrderContract.TCallback<Object> busDataListener) {
        // userId, token and orderIds are forwarded in their public order. The reply is untyped, so
        // callers learn the outcome only from which callback is called.
        new HttpBusinessModel().batchEnd(userId, token, orderIds, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<Object> baseResultWrapper = (BaseResultWrapper<Object>) o;
                if (baseResultWrapper == null) {
                    CLog.e("sdk-order", "batchEnd wrapper == null");
                    busDataListener.onFail(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                    return;
                }
                if (baseResultWrapper.code == 1) {
                    // A code 1 reply is reported as one success for the whole orderIds string;
                    // nothing here gives a result for each order.
                    busDataListener.onSuccess(baseResultWrapper.data);
                } else {
                    CLog.e("sdk-order", "batchEnd onFail  code=" + baseResultWrapper.code);
                    busDataListener.onFail(DdyOrderErrorConstants.valueOf(baseResultWrapper.code), baseResultWrapper.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.e("sdk-order", "batchEnd uiDataError=" + e);
                busDataListener.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }
        });
    }

    /**
     * Deletes orders in a single request. orderIds is a String, as in batchEnd.
     */
    @Override
    public void batchDelete(String userId, String token, String orderIds, DdyOrderContract.TCallback<Object> busDataListener) {
        // Same argument shape and forwarding order as batchEnd. Only the model method differs, so
        // the two are easy to mix up without a compile error.
        new HttpBusinessModel().batchDelete(userId, token, orderIds, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<Object> baseResultWrapper = (BaseResultWrapper<Object>) o;
                if (baseResultWrapper == null) {
                    CLog.e("sdk-order", "batchDelete wrapper == null");
                    busDataListener.onFail(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                    return;
                }
                if (baseResultWrapper.code == 1) {
                    busDataListener.onSuccess(baseResultWrapper.data);
                } else {
                    CLog.e("sdk-order", "batchDelete onFail  code=" + baseResultWrapper.code);
                    // A failed batch delete gives one error for the whole request, with the server
                    // code mapped through valueOf and msg passed unchanged.
                    busDataListener.onFail(DdyOrderErrorConstants.valueOf(baseResultWrapper.code), baseResultWrapper.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.e("sdk-order", "batchDelete uiDataError=" + e);
                busDataListener.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }
        });
    }

    /**
     * Attaches orders to the group with groupId. orderIds is a String, as in batchEnd, and groupId
     * is a long passed through unchanged.
     */
    @Override
    public void batchAttachGroup(String userId, String token, String orderIds, long groupId, DdyOrderContract.TCallback<Object> busDataListener) {
        // orderIds comes before groupId both in the public signature and in the model call, so the
        // String and the long keep their places.
        new HttpBusinessModel().batchAttachGroup(userId, token, orderIds, groupId, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<Object> baseResultWrapper = (BaseResultWrapper<Object>) o;
                if (baseResultWrapper == null) {
                    CLog.e("sdk-order", "batchAttachGroup wrapper == null");
                    busDataListener.onFail(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                    return;
                }
                if (baseResultWrapper.code == 1) {
                    // Success is reported once for the whole batch. Callers that show group
                    // contents can fetch the new membership through orderGroupOrderList.
                    busDataListener.onSuccess(baseResultWrapper.data);
                } else {
                    CLog.e("sdk-order", "batchAttachGroup onFail  code=" + baseResultWrapper.code);
                    busDataListener.onFail(DdyOrderErrorConstants.valueOf(baseResultWrapper.code), baseResultWrapper.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.e("sdk-order", "batchAttachGroup uiDataError=" + e);
                // As everywhere in this helper, a transport error becomes DOE_EXCEPTION with the
                // exception message, or an empty string when the exception is null.
                busDataListener.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }
        });
    }
}
