/*
 * Presenter for the cloud phone home page that turns actions on one order into requests and routes
 * the replies to the view or to EventBus. Those actions are altering its name, detail, restart,
 * stop, log, delete, the expiry reminder, maintenance notices and the notice red dot. Five
 * reusable listeners are built once in initdata and passed with each matching model call; the
 * other requests build a fresh callback per call. Model replies are BaseResultWrapper objects in
 * which code 1 means success; a null result is ignored, and a failure with an empty message shows
 * nothing. Detail and restart bypass the model and call the DdyOrderHelper SDK directly with the
 * logged-in user's UCID and token.
 */
package com.gallelia.ddy.ui.ysj.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.DdyOrderContract;
import com.zalrezo.ddysdk.order.DdyOrderHelper;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderInfo;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.dialog.inf.IMonthCardExpireCallback;
import com.gallelia.ddy.ui.dialog.inf.IStopCallBack;
import com.gallelia.ddy.ui.dialog.view.MonthCardExpireDialog;
import com.gallelia.ddy.ui.dialog.view.NotDurationCardDialog;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.bean.OrderNoticeInfo;
import com.gallelia.ddy.ui.ysj.contract.YSJCloundHomepageContract;
import com.gallelia.ddy.ui.ysj.model.YSJCloundHomeModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class YSJCloundHomePagePresenter implements YSJCloundHomepageContract.IPresenter {
    private YSJCloundHomeModel mModel;
    private YSJCloundHomepageContract.IView mIview;
    /**
     * Each listener is shared by every call of its request, so overlapping calls for different
     * orders reach the same handler with no order id attached.
     */
    private IUIDataListener mDataListener,mStoptListener,mLogtListener,mDeleteListener,mDontShowExpireRemindListener;

    public YSJCloundHomePagePresenter(YSJCloundHomepageContract.IView iview) {
        mIview = iview;
        initdata();
    }

    private void initdata() {
        // Reply to sendAlterRequest: on success it toasts a fixed message and calls alterRelete;
        // otherwise it shows the server message if there is one.
        mDataListener = new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object data) {
                BaseResultWrapper result = (BaseResultWrapper) data;
                if (result != null && result.code == 1) {
                    ToastUtils.showLong("修改成功");
                    mIview.alterRelete();
                } else if (result != null) {
                    if (!TextUtils.isEmpty(result.msg))
                        ToastUtils.showLong(result.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                ToastUtils.showLong("修改失败");
            }
        };
        // Reply to sendStop: on success it asks the view to reload details through
        // getDeatil(true). A transport error calls stopFail, while a server refusal only toasts.
        mStoptListener=new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object data) {
                BaseResultWrapper result = (BaseResultWrapper) data;
                if (result != null && result.code == 1) {
                    CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(),"结束成功！");
                    mIview.getDeatil(true);
                } else if (result != null) {
                    if (!TextUtils.isEmpty(result.msg))
                        ToastUtils.showLong(result.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(),"结束失败！");
               mIview.stopFail();
            }
        };
        // Reply to sendOrderLog: result.data is handed over as a raw List in whatever form the
        // model parsed it. On a transport error the view receives null and must handle that.
        mLogtListener=new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object data) {
                BaseResultWrapper result = (BaseResultWrapper) data;
                if (result != null && result.code == 1) {
                    mIview.ShowInfoLog((List) result.data);
                    CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(),"获取log成功");
                } else if (result != null) {
                    if (!TextUtils.isEmpty(result.msg))
                        ToastUtils.showLong(result.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(),"获取log失败！");
                mIview.ShowInfoLog(null);
            }
        };

        // Reply to sendOrderDelete: the view is not called directly. Instead FefreshData with 3
        // and null is posted on EventBus so that subscribers can reload the order list. Transport
        // errors are only logged.
        mDeleteListener=new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object data) {
                BaseResultWrapper result = (BaseResultWrapper) data;
                if (result != null && result.code == 1) {
                    EventBus.getDefault().post(new MyEvent.FefreshData(3,null));
                    CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(),"删除成功");
                } else if (result != null) {
                    if (!TextUtils.isEmpty(result.msg)) {
                        ToastUtils.showLong(result.msg);
                    }
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(),"删除失败！");
            }
        };


        // Reply to sendDontShowExpireRemind: the outcome is only logged, and the view is never
        // told.
        mDontShowExpireRemindListener=new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object data) {
                BaseResultWrapper result = (BaseResultWrapper) data;
                if (result != null && result.code == 1) {
                    CLog.d("ShowExpireRemind","成功");
                } else if (result != null) {
                    CLog.d("ShowExpireRemind",result.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.d("ShowExpireRemind","失败！");
            }
        };
        mModel = new YSJCloundHomeModel();
    }

    /**
     * start and destory hold nothing because this presenter never registers with EventBus; it only
     * posts to it.
     */
    @Override
    public void start() {

    }

    @Override
    public void destory() {

    }

    @Override
    public void sendAlterRequest(long OrderId, String Name) {
        mModel.sendGetRequest(mDataListener, OrderId, Name);
    }

    @Override
    public void sendDetail(long OrderId) {
        CLog.e("setGameeImg", "sendDetail " + OrderId);
        // UCID and token are read at call time, so a login change between calls is picked up; the
        // third argument is always an empty string.
        DdyOrderHelper.getInstance().requestOrderDetail(OrderId, LoginManager.getInstance().getUCID(), "",
                LoginManager.getInstance().getUserToken(), new DdyOrderContract.TCallback<DdyOrderInfo>() {
                    @Override
                    public void onSuccess(DdyOrderInfo data) {

                        // The cast requires the SDK to deliver an OrderInfoRespone here, because
                        // reFresh takes that type and OrderId and DeviceTcpHost are read from it.
                        OrderInfoRespone info = (OrderInfoRespone) data;
                        CLog.i("setGameeImg", "onSuccess " + info.OrderId + ", " + info.DeviceTcpHost);

                        mIview.reFresh(info);
                    }

                    @Override
                    public void onFail(DdyOrderErrorConstants errorCode, String msg) {
                        CLog.e("setGameeImg", "onFail " + errorCode + "," + msg);
                        // checkAndLogout runs on every failure before the toast, so
                        // session-related codes are handled even when msg is empty; detailFail is
                        // always called last.
                        OrderManager.getInstance().checkAndLogout(errorCode);
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showLong(msg);
                        }

                        mIview.detailFail();
                    }
                });

    }

    @Override
    public void sendRestart(long OrderId) {
        DdyOrderHelper.getInstance().requestOrderReboot(OrderId, LoginManager.getInstance().getUCID(), "",
                LoginManager.getInstance().getUserToken(), new DdyOrderContract.DataCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(),"重启成功！");
                        // As after a stop, success triggers a fresh detail request instead of
                        // changing local state.
                        mIview.getDeatil(true);
                    }

                    @Override
                    public void onFailData(DdyOrderErrorConstants errorCode, String msg, Object data) {
                        // Every failure first goes through checkAndLogout. Then code 5 offers a
                        // recharge dialog, code 10 a month-card-expired dialog, and any other code
                        // toasts msg.
                        OrderManager.getInstance().checkAndLogout(errorCode);
                        if (errorCode == DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_5) {
                            NotDurationCardDialog.showDialog(mIview.getCurrentContext(), new IStopCallBack() {
                                @Override
                                public void callback() {
                                    // The pay page opens only when PresetManger returns a
                                    // non-empty value; any exception is printed and swallowed so
                                    // the dialog callback cannot crash the screen.
                                    try {
                                        String payPage = PresetManger.getInstance().getPayPage();
                                        if (!TextUtils.isEmpty(PresetManger.getInstance().getPayPage())) {
                                            WXPayEntryActivity.toWXPayEntryActivity(mIview.getCurrentContext(), payPage, "充值续费", 0);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else if (errorCode == DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_10) {
                            MonthCardExpireDialog.showDialog(mIview.getCurrentContext(), new IMonthCardExpireCallback() {
                                @Override
                                public void callback() {
                                    // FreashType is set before the request is issued because
                                    // getGroupOrderListRequest takes no arguments, so this shared
                                    // field is how this path passes its value 4 along.
                                    OrderManager.getInstance().FreashType = 4;
                                    OrderManager.getInstance().getGroupOrderListRequest();
                                }
                            });
                        } else {
                            ToastUtils.showLong(msg);
                        }
                    }
                });
    }

    @Override
    public void sendStop(long OrderId) {
        mModel.sendStopRequest(mStoptListener,OrderId);
    }

    @Override
    public void sendOrderLog(long OrderId) {
        mModel.sendLogRequest(mLogtListener,OrderId);
    }

    @Override
    public void sendOrderDelete(long OrderId) {
        mModel.sendDeleteRequest(mDeleteListener,OrderId);
    }

    @Override
    public void sendDontShowExpireRemind(long orderId) {
        mModel.sendDontShowExpireRemindRequest(mDontShowExpireRemindListener,orderId);
    }

    @Override
    public void checkFunctionRed(Handler handler, final OrderInfoRespone info, final FunctionRedHelper.IFunctionRedCallback callback) {
        // The notice request targets the order's own DeviceTcpHost with its AntiControlToken;
        // handler is passed straight through to the model.
        mModel.sendNoticeRequest(handler,new YSJCloundHomepageContract.IModel.IOrderNoticeLisener(){
            @Override
            public void success(OrderNoticeInfo noticeInfo) {
                // info is the order; noticeInfo is the notice result.
                callback.functionRed(info.OrderId,"Notice",!noticeInfo.getContent().isEmpty(),noticeInfo);
            }

            @Override
            public void error() {
                // On error the Notice red dot is reported as hidden and no notice object is
                // passed.
                callback.functionRed(info.OrderId,"Notice",false,null);
            }

            @Override
            public void finish() {
                // finish is forwarded separately from success and error, keyed by the same order
                // id and the "Notice" tag.
                callback.finish(info.OrderId,"Notice");
            }
        },info.DeviceTcpHost,info.AntiControlToken);
    }

    @Override
    public void getMaintainMsg() {
        // Maintenance messages go to the view only on code 1; failures are only logged, so the
        // view keeps whatever it showed before.
        mModel.getMaintainMsg(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object data) {
                BaseResultWrapper result = (BaseResultWrapper) data;
                if (result != null && result.code == 1) {
                    CLog.d("getMaintainMsg","成功");
                    mIview.maintainMsg((List) result.data);
                } else if (result != null) {
                    CLog.d("getMaintainMsg",result.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.d("getMaintainMsg","失败");
            }
        });
    }

    public void deleteExpireOrder(final long orderId) {
        mModel.deleteExpireOrder(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object data) {
                BaseResultWrapper result = (BaseResultWrapper) data;
                if (result != null && result.code == 1) {
                    CLog.d("deleteExpireOrder", "成功");
                    EventBus.getDefault().post(new MyEvent.DeleteExpireOrderSuccess());
                } else if (result != null) {
                    CLog.d("deleteExpireOrder", result.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                e.printStackTrace();
            }
        },orderId);
    }
}
