/*
 * Shows one order as a bottom sheet with its status, title, remark and screenshot, plus buttons
 * that act on that order. The constructor sets up the window, inflates the layout, routes every
 * button to onClick, registers with EventBus and asks the server for fresh detail; when that reply
 * arrives, orderinfo is replaced and showView redraws the screen from it. Actions such as restart,
 * reset, stop, remark edit, delete and lock toggle each finish the same way: they change orderinfo
 * in place, save it through OrderManager.AlterInfoList, tell mcallback, and often request detail
 * again. At most one dialog lives in the static sOrderDeatilDialog; showDialog reuses it and
 * dismiss clears it and drops the EventBus subscription.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.util.ShellUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.ClipboardUtils;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.media.oksocket.SocketHelper;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandContract;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper;
import com.zalrezo.ddysdk.device.command.DdyDeviceToolHelper;
import com.zalrezo.ddysdk.order.DdyOrderContract;
import com.zalrezo.ddysdk.order.DdyOrderHelper;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.zalrezo.ddysdk.order.base.constants.OrderDataConstants;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.manager.AfterStartOrderMananger;
import com.gallelia.ddy.manager.DeviceLockManager;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.tools.glide.GlideRoundTransform;
import com.gallelia.ddy.tools.utils.UIUtils;
import com.gallelia.ddy.ui.authtransfer.AuthTransferEntry;
import com.gallelia.ddy.ui.change.activity.SmartChangeActivity;
import com.gallelia.ddy.ui.change.model.FilterModel;
import com.gallelia.ddy.ui.change.model.SmartChangeActivityModel;
import com.gallelia.ddy.ui.dialog.bean.request.LogsRecordRequest;
import com.gallelia.ddy.ui.dialog.inf.IAlterDisCallBack;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;
import com.gallelia.ddy.ui.dialog.inf.IDeleteCallBack;
import com.gallelia.ddy.ui.dialog.inf.IMonthCardExpireCallback;
import com.gallelia.ddy.ui.dialog.inf.IStopCallBack;
import com.gallelia.ddy.ui.extend.activity.ExtendServiceActivity;
import com.gallelia.ddy.ui.login.bean.respone.DeviceTypeInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.activity.SetPwdLock9Activity;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.my.inf.IDeviceLock9View;
import com.gallelia.ddy.ui.my.inf.IDeviceLockEnableLockLoad;
import com.gallelia.ddy.ui.screenshot.ScreenshotCenter;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.bean.OrderNoticeInfo;
import com.gallelia.ddy.ui.ysj.contract.YSJCloundHomepageContract;
import com.gallelia.ddy.ui.ysj.inf.IFunctionRedCallback;
import com.gallelia.ddy.ui.ysj.inf.IorderdeatilCallback;
import com.gallelia.ddy.ui.ysj.model.YSJCloundHomeModel;
import com.gallelia.ddy.ui.ysj.presenter.YSJCloundHomePagePresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener, so the single onClick method handles every button wired in
 * setlisten by comparing the clicked view's id.
 */
public class OrderDetailDialog extends Dialog implements View.OnClickListener {
    /**
     * Filled only by showDialog and cleared only by dismiss when it still holds that same
     * instance; static helpers such as dissmissDialog act on whatever instance it holds.
     */
    public static OrderDetailDialog sOrderDeatilDialog;
    private Context mContext;
    private TextView mOrderTitle, mDis, mStatus;
    private TextView mFresh_tv, mStart_tv, mAlterDis_tv, mLock_tv, mRuninfo_tv, mFee_tv;
    private TextView mRestartNmae, mResetName;
    private ImageView mClose;
    private ImageView mFresh, mStart, mCopy, mAlterDis, mLock, mRuninfo, mFee;
    private LinearLayout layoutRecover;
    private TextView tvRecoverTip;
    private View viewVerify;
    /**
     * Taken from mcallback.getFunctionRed() during init, so the callback must already be assigned
     * when init runs.
     */
    private Map<String, IFunctionRedCallback.Data> mFunctionRedBackup;
    private ImageView mImageRestart, mImageReset, mGameImage;
    private TextView mRuningtime;
    private RelativeLayout mScan;
    /**
     * The order being shown. It starts as the constructor argument and is replaced by the server
     * object in mDetaileListener. Action callbacks change OrderStatus, IsLock and OrderRemark on
     * it directly.
     */
    private OrderInfoRespone orderinfo;
    private RelativeLayout mChangeDevice;
    private IorderdeatilCallback mcallback;
    /**
     * Status saved when the dialog is built and refreshed on each successful detail reply; failure
     * paths put orderinfo.OrderStatus back to this value after an optimistic change.
     */
    private int mOrderStues;
    /**
     * List position of the order, -1 when unknown; only the delete path reads it, and only a value
     * other than -1 is copied to Constants.POSITON.
     */
    private int position = -1;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return true;
        }
    });
    /**
     * Remark typed into AlterDisDialog. It is kept here until mDataListener succeeds, because that
     * listener has no other way to get the new text to write into orderinfo and mDis.
     */
    private String mdis;
    private ImageView mImgLock;
    private View mStartLay, mRestartLay, mResetLay;
    /**
     * Created in getDetial. The remark edit, delete and commitLog paths use it too, so getDetial
     * must run first, which the constructor ensures.
     */
    private YSJCloundHomeModel mModel;
    private View dialog_orderearil_mFee_container;

    /**
     * Handles the remark update reply. Only code 1 counts as success: the new remark goes into
     * orderinfo and the view, the caller is told through AlterListinfo, and the order is saved.
     * Any other code shows the server message if there is one, and a null result does nothing.
     */
    private IUIDataListener mDataListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object result) {
            BaseResultWrapper baseResult = (BaseResultWrapper) result;
            if (baseResult != null && baseResult.code == 1) {
                ToastUtils.showLong("修改成功");
                orderinfo.OrderRemark = mdis;
                mDis.setText(mdis);
                mcallback.AlterListinfo(orderinfo.OrderId, mdis);
                /**
                 * 修改备注 更新内存 和 数据库
                 */
                OrderManager.getInstance().AlterInfoList(orderinfo, true);
            } else if (baseResult != null && !TextUtils.isEmpty(baseResult.msg)) {
                ToastUtils.showLong(baseResult.msg);
            }
        }

        @Override
        public void uiDataError(Exception error) {
            ToastUtils.showLong("修改失败");
        }
    };

    /**
     * On success, opens the log dialog with the returned list. On a network error it opens the
     * same dialog with a null list, so the user still sees it.
     */
    private IUIDataListener mLogtListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object result) {
            BaseResultWrapper baseResult = (BaseResultWrapper) result;
            if (baseResult != null && baseResult.code == 1) {
                OrederLogDialog.showDialog(mContext, (List) baseResult.data, orderinfo);
                CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(), "获取log成功");
            } else if (baseResult != null && !TextUtils.isEmpty(baseResult.msg)) {
                ToastUtils.showLong(baseResult.msg);
            }
        }

        @Override
        public void uiDataError(Exception error) {
            CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(), "获取log失败！");
            OrederLogDialog.showDialog(mContext, null, orderinfo);
        }
    };

    /**
     * Opens the notice dialog with the returned info; on error it shows a short toast instead, and
     * finish does nothing.
     */
    private YSJCloundHomepageContract.IModel.IOrderNoticeLisener mNoticeListener = new YSJCloundHomepageContract.IModel.IOrderNoticeLisener() {
        @Override
        public void success(OrderNoticeInfo orderNoticeInfo) {
            OrederNoticeDialog.showDialog(mContext, orderNoticeInfo);
        }

        @Override
        public void error() {
            ToastUtils.showShort("暂无最新通知");
        }

        @Override
        public void finish() {

        }
    };

    /**
     * Handles the detail reply. Code 1 swaps in the server's order, refreshes the mOrderStues
     * snapshot, saves it and redraws. Other codes go to checkAndLogout and a toast but do not call
     * showView. A network error redraws using the order passed to the constructor.
     */
    private IUIDataListener mDetaileListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object result) {
            BaseResultWrapper baseResult = (BaseResultWrapper) result;
            if (baseResult != null && baseResult.code == 1) {
                CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(), "获取详情成功！");
                orderinfo = (OrderInfoRespone) baseResult.data;
                mOrderStues = ((OrderInfoRespone) baseResult.data).OrderStatus;
                /**
                 * 更新内存和数据库
                 */
                OrderManager.getInstance().AlterInfoList(orderinfo, true);
                // The view is drawn once the detail request finishes, so the dialog shows its
                // initial layout until then.
                showView();
            } else if (baseResult != null) {
                OrderManager.getInstance().checkAndLogout(baseResult.code);
                if (!TextUtils.isEmpty(baseResult.msg)) {
                    ToastUtils.showLong(baseResult.msg);
                }
            }
        }

        @Override
        public void uiDataError(Exception error) {
            CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(), "获取详情失败！");
            showView();
        }
    };

    /**
     * On code 1, marks the order with status 3, saves it, calls mcallback.over(), asks for detail
     * again and closes the dialog. On a network error it puts back the saved status.
     */
    private IUIDataListener mStoptListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object result) {
            BaseResultWrapper baseResult = (BaseResultWrapper) result;
            if (baseResult != null && baseResult.code == 1) {
                CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(), "结束成功！");
                orderinfo.OrderStatus = 3;
                OrderManager.getInstance().AlterInfoList(orderinfo, true);
                mcallback.over();
                OrderManager.getInstance().sendOrderDetialRequest(orderinfo.OrderId, true);
                dismiss();
            } else if (baseResult != null && !TextUtils.isEmpty(baseResult.msg)) {
                ToastUtils.showLong(baseResult.msg);
            }
        }

        @Override
        public void uiDataError(Exception error) {
            orderinfo.OrderStatus = mOrderStues;
            OrderManager.getInstance().AlterInfoList(orderinfo, true);
            CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(), "结束失败！");
        }
    };
    /**
     * Success here means isAlterOrderError returned false, which happens only for code 1. Then the
     * status becomes 5, the caller gets Restart(), detail is requested again and
     * AfterStartOrderMananger clears its local-install record for the order before the dialog
     * closes.
     */
    private IUIDataListener mRestartListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object result) {
            BaseResultWrapper baseResult = (BaseResultWrapper) result;
            if (baseResult != null && !isAlterOrderError(baseResult.code, baseResult.msg)) {
                CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(), "重启成功！");
                orderinfo.OrderStatus = 5;
                OrderManager.getInstance().AlterInfoList(orderinfo, true);
                mcallback.Restart();
                OrderManager.getInstance().sendOrderDetialRequest(orderinfo.OrderId, true);
                AfterStartOrderMananger.getInstance().ResetUserLocalInstalled(orderinfo.OrderId);
                dismiss();
            }
        }

        @Override
        public void uiDataError(Exception error) {
            orderinfo.OrderStatus = mOrderStues;
            OrderManager.getInstance().AlterInfoList(orderinfo, true);
            CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(), "重启失败！");
        }
    };

    /**
     * Returns false only when errcode is 1. Every other code is handled and returns true, and the
     * checks run in order. Code 5 opens NotDurationCardDialog, which leads to the pay page. Code
     * 10 opens MonthCardExpireDialog, whose confirm reloads the group list with FreashType 4.
     * After that, onOrderStateError and then checkAndLogout get a chance, each showing msg when it
     * claims the code. Anything left requests detail again and shows msg. Example: errcode 10
     * shows the month-card dialog and returns true.
     */
    private boolean isAlterOrderError(int errcode, String msg) {
        if (errcode == 1) {
            //成功
            return false;
        } else if (errcode == DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_5.value()) {
            NotDurationCardDialog.showDialog(mContext, new IStopCallBack() {
                @Override
                public void callback() {
                    try {

                        // The pay page is opened only when PresetManger gives a non-empty value.
                        // Any exception from reading it or starting the activity is printed and
                        // swallowed, so it cannot escape this callback.
                        String payPage = PresetManger.getInstance().getPayPage();
                        if (!TextUtils.isEmpty(PresetManger.getInstance().getPayPage())) {
                            WXPayEntryActivity.toWXPayEntryActivity(mContext, payPage, "充值续费", 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        } else if (errcode == DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_10.value()) {
            //月卡已过期
            MonthCardExpireDialog.showDialog(mContext, new IMonthCardExpireCallback() {
                @Override
                public void callback() {
                    OrderManager.getInstance().FreashType = 4;
                    OrderManager.getInstance().getGroupOrderListRequest();
                }
            });
            return true;
        } else if (OrderManager.getInstance().onOrderStateError(errcode, orderinfo)) {
            ToastUtils.showLong(msg);
            return true;
        } else if (OrderManager.getInstance().checkAndLogout(errcode)) {
            ToastUtils.showLong(msg);
            return true;
        } else {
            // Fallback for codes nobody claimed: asking for detail again lets OrderManager pick up
            // the order's real state from the server.
            OrderManager.getInstance().sendOrderDetialRequest(orderinfo.OrderId, true);
            ToastUtils.showLong(msg);
            return true;
        }
    }

    /**
     * Same pattern as mRestartListener, but it sets status 7 and calls mcallback.Reset(); on a
     * network error the saved status comes back.
     */
    private IUIDataListener mResetListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object result) {
            BaseResultWrapper baseResult = (BaseResultWrapper) result;
            if (baseResult != null && !isAlterOrderError(baseResult.code, baseResult.msg)) {
                CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(), "重置成功！");
                orderinfo.OrderStatus = 7;
                OrderManager.getInstance().AlterInfoList(orderinfo, true);
                mcallback.Reset();
                OrderManager.getInstance().sendOrderDetialRequest(orderinfo.OrderId, true);
                AfterStartOrderMananger.getInstance().ResetUserLocalInstalled(orderinfo.OrderId);
                dismiss();
            }
        }

        @Override
        public void uiDataError(Exception error) {
            orderinfo.OrderStatus = mOrderStues;
            OrderManager.getInstance().AlterInfoList(orderinfo, true);
            CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(), "重置失败！");
        }
    };

    /**
     * On code 1, reloads the group order list and closes whichever dialog the static slot holds.
     * Other codes show the server message; errors are only logged.
     */
    private IUIDataListener mDeleteListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object result) {
            BaseResultWrapper baseResult = (BaseResultWrapper) result;
            if (baseResult != null && baseResult.code == 1) {
                OrderManager.getInstance().getGroupOrderListRequest();
                CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(), "删除成功");
                OrderDetailDialog.dissmissDialog();
            } else if (baseResult != null && !TextUtils.isEmpty(baseResult.msg)) {
                ToastUtils.showLong(baseResult.msg);
            }
        }

        @Override
        public void uiDataError(Exception error) {
            CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(), "删除失败！");
        }
    };

    /**
     * The order of steps matters. The window settings go first. init reads mcallback, so the
     * callback is assigned before it. setlisten needs the views that init finds. EventBus
     * registration comes before getDetial so events arriving during the request are received.
     * orderinfo must not be null, because its status is read at once.
     */
    public OrderDetailDialog(Context context, OrderInfoRespone orderinfo, int position, IorderdeatilCallback callback) {
        super(context, R.style.quick_option_dialog);
        this.mContext = context;
        this.orderinfo = orderinfo;
        this.mOrderStues = orderinfo.OrderStatus;
        this.mcallback = callback;
        this.position = position;
        initData();
        init();
        setlisten();
        // Each instance registers once here and unregisters in dismiss, so every built dialog has
        // to be dismissed to release the subscriber.
        EventBus.getDefault().register(this);
        getDetial();
    }

    /**
     * Builds a dialog only when the slot is empty. If one is still held, it is shown again and the
     * new order, position and callback are ignored. Example: calling this for order B while order
     * A's dialog is still in the slot shows A again.
     */
    public static OrderDetailDialog showDialog(Context context, OrderInfoRespone orderinfo, int position, IorderdeatilCallback callback) {
        if (sOrderDeatilDialog == null) {
            sOrderDeatilDialog = new OrderDetailDialog(context, orderinfo, position, callback);
        }
        sOrderDeatilDialog.show();
        return sOrderDeatilDialog;
    }

    /**
     * Pins the window to the bottom, makes it full width with content height, and removes decor
     * padding so the sheet reaches the screen edges; the slide animation comes from
     * R.style.dialog_animation.
     */
    public void initData() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Inflates the layout and finds every view that onClick and showView use, then sets the
     * visibility rules that do not depend on status: the log button is hidden for three device
     * types, scan is always hidden, and change-device and auth-transfer follow PresetManger flags.
     */
    public void init() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_orderdeatil, null);
        setContentView(rootView);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        mClose = (ImageView) rootView.findViewById(R.id.icon_close_add_devices);
        mOrderTitle = (TextView) rootView.findViewById(R.id.index_devices_list_text2);//订单名称
        mDis = (TextView) rootView.findViewById(R.id.index_devices_text_edit);// 备注
        mStatus = (TextView) rootView.findViewById(R.id.dialog_orderearil_status);
        mStart = (ImageView) rootView.findViewById(R.id.dialog_orderearil_mStart);//开始
        mStartLay = rootView.findViewById(R.id.dialog_orderearil_mStart_layout);//开始布局
        mCopy = (ImageView) rootView.findViewById(R.id.dialog_orderearil_copy);
        mFunctionRedBackup = mcallback.getFunctionRed();
        mAlterDis = (ImageView) rootView.findViewById(R.id.dialog_orderearil_mAlterDis);//修改备注
        mFee = (ImageView) rootView.findViewById(R.id.dialog_orderearil_mFee);//续费
        dialog_orderearil_mFee_container = rootView.findViewById(R.id.dialog_orderearil_mFee_container);
        mGameImage = (ImageView) rootView.findViewById(R.id.dialog_orderearil_Image);//游戏图标
        mRestartLay = rootView.findViewById(R.id.dialog_orderearil_mResatrt_layout);
        mRestartNmae = (TextView) rootView.findViewById(R.id.dialog_orderearil_mResatrt_name);
        mImageRestart = (ImageView) rootView.findViewById(R.id.dialog_orderearil_mResatrt);
        mResetLay = rootView.findViewById(R.id.dialog_orderearil_mReset_layout);
        mResetName = (TextView) rootView.findViewById(R.id.dialog_orderearil_mReset_name);
        mImageReset = (ImageView) rootView.findViewById(R.id.dialog_orderearil_mReset);
        mRuningtime = (TextView) rootView.findViewById(R.id.dialog_orderearil_runningtime);
        mStart_tv = (TextView) rootView.findViewById(R.id.dialog_orderearil_mStart_tv);
        mAlterDis_tv = (TextView) rootView.findViewById(R.id.dialog_orderearil_mAlterDis_tv);
        mFee_tv = (TextView) rootView.findViewById(R.id.dialog_orderearil_mFee_tv);
        mBtnExtend = rootView.findViewById(R.id.index_devices_other_btn_extend);
        mIndexImg = (ImageView) rootView.findViewById(R.id.dialog_orderearil_img);
        mIndexTv = (TextView) rootView.findViewById(R.id.dialog_orderearil_txt);
        layoutRecover = (LinearLayout) rootView.findViewById(R.id.index_devices_wait);
        tvRecoverTip = (TextView) rootView.findViewById(R.id.index_devices_wait_text);

        mBtnLog = rootView.findViewById(R.id.index_devices_other_btn_log);
        mBtnAuthTransfer = rootView.findViewById(R.id.index_devices_other_btn_auth_transfer);
        mChangeDevice = (RelativeLayout) rootView.findViewById(R.id.index_devices_other_btn_change_device);
        viewVerify = rootView.findViewById(R.id.index_devices_safe_verify);
        mMaintainImg = (ImageView) rootView.findViewById(R.id.dialog_image_device_maintain);
        // For these three device types the log button is hidden, so uploadLog can only start from
        // it for other device types.
        if (this.orderinfo.YunDeviceType == OrderDataConstants.DEVICE_TYPE_BAIDU
                || this.orderinfo.YunDeviceType == OrderDataConstants.DEVICE_TYPE_LINGYI
                || this.orderinfo.YunDeviceType == OrderDataConstants.DEVICE_TYPE_WUYING) {
            mBtnLog.setVisibility(View.GONE);
        }
        mScan = (RelativeLayout) rootView.findViewById(R.id.index_devices_other_btn_scan);
        mScan.setVisibility(View.GONE);
        // findViewById returns null when the layout has no view with that id, so every use of
        // mChangeDevice, here and in setlisten and onClick, is guarded.
        if (mChangeDevice != null) {
            mChangeDevice.setVisibility(PresetManger.getInstance().isHaveMindFunction() ? View.VISIBLE : View.GONE);
        }
        mBtnAuthTransfer.setVisibility(PresetManger.getInstance().isShowAuthTransferEntry() ? View.VISIBLE : View.GONE);
    }

    /**
     * 小红点
     */
    private boolean isRed() {
        if (orderinfo != null) {
            long timestamp = SPUtils.getInstance().getLong("Notice_" + orderinfo.OrderId, PresetManger.getInstance().getOrderNoticeDefaultTimestamp());
            if (timestamp < orderinfo.NewMsgTimeSpan) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves NewMsgTimeSpan as the seen time, so isRed stays false until a newer message time
     * arrives; it does nothing when orderinfo is null.
     */
    private void setOrderMsgTime() {
        if (orderinfo != null) {
            SPUtils.getInstance().put("Notice_" + orderinfo.OrderId, orderinfo.NewMsgTimeSpan);
        }
    }

    /**
     * Clears the static slot, when it still holds this instance, so the next showDialog builds a
     * new dialog, and drops the EventBus subscription taken in the constructor.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // Checking identity keeps an older instance's dismiss from clearing a slot that now holds
        // a newer dialog.
        if (sOrderDeatilDialog == this) {
            sOrderDeatilDialog = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Acts on the static instance, not on this, so inner callbacks and listeners can close the
     * current dialog without holding a reference to it.
     */
    public static void dissmissDialog() {
        if (sOrderDeatilDialog != null) {
            sOrderDeatilDialog.dismiss();
        }
    }

    /**
     * Builds a fresh model each time, replacing the one that other requests use, and sends the
     * detail request whose reply arrives in mDetaileListener.
     */
    public void getDetial() {
        mModel = new YSJCloundHomeModel();
        mModel.sendOrderDetialRequest(mDetaileListener, orderinfo.OrderId);
    }

    /**
     * Redraws everything from orderinfo; it runs after detail replies and after a lock toggle. An
     * order under maintenance closes the dialog before any view is touched. The restart and reset
     * rows are hidden first and only some branches show them again. The title is built as prefix
     * or "V- ", then id, then suffix, then the phone name in brackets. Example: null prefix, id
     * 123, empty suffix and phone "A" give "V- 123(A)".
     */
    public void showView() {
        if (FilterModel.isMaintaining(orderinfo)) {
            ToastUtils.showLong("维护中");
            dissmissDialog();
            return;
        }
        mRestartLay.setVisibility(View.GONE);
        mResetLay.setVisibility(View.GONE);
        mRuningtime.setText(mContext.getString(R.string.residue_time_str, UIUtils.getOrderRemainTime(orderinfo)));
        String OrderTitle;
        if (orderinfo.OrderIdPrefix == null) {
            OrderTitle = "V- " + orderinfo.OrderId;
        } else {
            OrderTitle = orderinfo.OrderIdPrefix + orderinfo.OrderId;
        }
        OrderTitle += TextUtils.isEmpty(this.orderinfo.OrderIdSuffix) ? "" : this.orderinfo.OrderIdSuffix;
        /** 取卡名,取不到就用默认的 */
        DeviceTypeInfo deviceTypeInfo = PresetManger.getInstance().getDeviceTypeInfo(orderinfo.MonthCardType);
        GlideManager.glide(mIndexImg.getContext(), mIndexImg, deviceTypeInfo.SubIcon);
        if (!TextUtils.isEmpty(deviceTypeInfo.CardName)) {
            mIndexTv.setText(deviceTypeInfo.CardName);
        }
        if (!TextUtils.isEmpty(deviceTypeInfo.NameColor)) {
            // Color.parseColor throws IllegalArgumentException for text it cannot read, so
            // NameColor must be a color string such as "#RRGGBB".
            mIndexTv.setTextColor(Color.parseColor(deviceTypeInfo.NameColor));
        }
        OrderTitle += "(" + orderinfo.PhoneName + ")";
        UIUtils.setAuthTransferStatus(mOrderTitle, OrderTitle, this.orderinfo);
        mDis.setText(UIUtils.appendAuthTransferStatusText(orderinfo.OrderRemark, this.orderinfo));
        // Shown again on every redraw because only the -101/-102 branch hides it; without this
        // reset, one hidden state would last into later redraws of the same dialog.
        dialog_orderearil_mFee_container.setVisibility(View.VISIBLE);
        // Orders waiting for maintenance get the maintain marker and an orange title; the else
        // branch puts back the black color, since showView can run more than once.
        if (FilterModel.isWaitMaintain(orderinfo)) {
            mMaintainImg.setVisibility(View.VISIBLE);
            mOrderTitle.setTextColor(Color.parseColor("#cf6800"));
        } else {
            mMaintainImg.setVisibility(View.GONE);
            mOrderTitle.setTextColor(mContext.getColor(R.color.black_060606));
        }
        // Risk protection is checked before any status value, so it wins over every status: it
        // shows the verify view, the running text and the restart/reset rows, and onClick then
        // sends restart and reset to the verify dialog.
        if (orderinfo.IsRiskProtection) {
            mGameImage.setVisibility(View.GONE);
            viewVerify.setVisibility(View.VISIBLE);
            mStatus.setTextAppearance(mContext, R.style.index_game_run);
            mStatus.setText(mContext.getResources().getString(R.string.index_game_run));
            mStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_run), null, null, null);
            mRestartLay.setVisibility(View.VISIBLE);
            mResetLay.setVisibility(View.VISIBLE);
            mImageRestart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_restart_index_add_devices));
            mScan.setVisibility(View.GONE);
        } else if (orderinfo.OrderStatus == 1) {
            mStatus.setTextAppearance(mContext, R.style.index_game_link);
            mStatus.setText(mContext.getString(R.string.index_game_link));
            mStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_link), null, null, null);

        } else {
            // Status 5 or any clone status other than 0 both hide start and scan and show the
            // no-app placeholder; status 7 right below is drawn the same way.
            if (orderinfo.OrderStatus == 5 || orderinfo.DeviceCloneStatus != 0) {
                mStartLay.setVisibility(View.GONE);
                mStatus.setTextAppearance(mContext, R.style.index_game_run);
                mStatus.setText(mContext.getResources().getString(R.string.index_game_run));
                mStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_run), null, null, null);
                mGameImage.setImageResource(R.drawable.ic_no_app_lock_index_device_bg);
                mScan.setVisibility(View.GONE);
            } else if (orderinfo.OrderStatus == 7) {
                mStartLay.setVisibility(View.GONE);
                mStatus.setTextAppearance(mContext, R.style.index_game_run);
                mStatus.setText(mContext.getResources().getString(R.string.index_game_run));
                mStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_run), null, null, null);
                mGameImage.setImageResource(R.drawable.ic_no_app_lock_index_device_bg);
                mScan.setVisibility(View.GONE);
            } else if (orderinfo.OrderStatus == -1) {
                mStatus.setTextAppearance(mContext, R.style.index_game_no_run);
                mStatus.setText(mContext.getResources().getString(R.string.index_game_delete));
                mStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_no_run), null, null, null);
            } else if (orderinfo.OrderStatus != 2 && orderinfo.OrderStatus != 14) {


                if (orderinfo.OrderStatus == 3) {
                    mStatus.setTextAppearance(mContext, R.style.index_game_link);
                    mStatus.setText(mContext.getResources().getString(R.string.index_game_stoping));
                    mStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_run), null, null, null);
                } else if (FilterModel.isMaintaining(orderinfo)) {
                    mStatus.setTextAppearance(mContext, R.style.index_game_maintain);
                    mStatus.setText(mContext.getResources().getString(R.string.index_game_maintain));
                    mStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_maintain), null, null, null);
                } else if (orderinfo.OrderStatus != 6 && orderinfo.OrderStatus != 4 && orderinfo.OrderStatus != -5
                        && orderinfo.OrderStatus != -6 && orderinfo.OrderStatus != -7&& orderinfo.OrderStatus != -8) {

                    // Statuses 11 to 13 hide the start, scan and game image and show the recover
                    // panel. Its tip text changes only when getRecoverTipRes gives a resource
                    // other than 0.
                    if (isOrderRecover(orderinfo.OrderStatus)) {
                        mStartLay.setVisibility(View.GONE);
                        mScan.setVisibility(View.GONE);
                        mGameImage.setVisibility(View.GONE);
                        layoutRecover.setVisibility(View.VISIBLE);
                        if (getRecoverTipRes(orderinfo.OrderStatus) != 0) {
                            tvRecoverTip.setText(getRecoverTipRes(orderinfo.OrderStatus));
                        }
                        mStatus.setTextAppearance(mContext, R.style.index_game_run);
                        mStatus.setText(mContext.getResources().getString(R.string.index_game_run));
                        mStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_run), null, null, null);
                    } else if (orderinfo.OrderStatus == -4 || orderinfo.OrderStatus == 15) {
                        //到期
                        mStartLay.setVisibility(View.GONE);
                        mScan.setVisibility(View.GONE);
                        mStatus.setTextAppearance(mContext, R.style.index_game_maintain);
                        mStatus.setText(mContext.getResources().getString(R.string.status_expire));
                        mStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_maintain), null, null, null);

                    } else if ( orderinfo.OrderStatus == -101 ||
                            orderinfo.OrderStatus == -102 ) {
                        dialog_orderearil_mFee_container.setVisibility(View.GONE);
                    }
                } else {
                    /** 异常 */

                    mStatus.setTextAppearance(mContext, R.style.index_game_no_run);
                    mStatus.setText(mContext.getResources().getString(R.string.index_game_abnormal));
                    mStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_no_run), null, null, null);
                    mImageRestart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_index_phone_start));
                    mGameImage.setImageResource(R.drawable.ic_no_normal_index_device_bg);
                    mScan.setVisibility(View.GONE);
                }
            } else {
                if (orderinfo.IsLock) {
                    mGameImage.setImageResource(R.drawable.ic_no_index_lock_screen);
                } else {
                    screenshot();
                }
                mStatus.setTextAppearance(mContext, R.style.index_game_run);
                mStatus.setText(mContext.getResources().getString(R.string.index_game_run));
                mStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_run), null, null, null);
                mRestartLay.setVisibility(View.VISIBLE);
                mResetLay.setVisibility(View.VISIBLE);
                mImageRestart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_restart_index_add_devices));
            }
        }
    }

    /**
     * Set after the first successful capture, so later redraws keep the last screenshot instead of
     * loading the placeholder over it.
     */
    private boolean haveShotImg = false;

    /**
     * Shows the loading placeholder until one capture has worked. With no DeviceTcpHost it stops
     * there. Otherwise it asks ScreenshotCenter for a 260 by 470 dp capture and loads the bytes
     * rotated 270 degrees with corners rounded to 10. Failures are only logged.
     */
    private void screenshot() {
        if (!haveShotImg) {
            GlideManager.glide(getContext(), mGameImage, "", R.drawable.ic_loading_index_device_bg);
        }
        if (TextUtils.isEmpty(orderinfo.DeviceTcpHost)) {
            return;
        }
        ScreenshotCenter
                .getInstance()
                .screencap(orderinfo, ConvertUtils.dp2px(260), ConvertUtils.dp2px(470), true, new ScreenshotCenter.Callback() {
                    @Override
                    public void onSuccess(long orderId, byte[] bytes) {
                        haveShotImg = true;
                        /** 设置图片适应 设备分辨率 */
                        GlideManager.glide(mContext, mGameImage, bytes,
                                new GlideManager.AutoRotateTransformationH(BaseApplication.getInstance(), 270f),
                                new GlideRoundTransform(BaseApplication.getInstance(), 10));
                    }

                    @Override
                    public void onFailure(long orderId, String error) {
                        CLog.d(OrderDetailDialog.class.getSimpleName(), "screencap fail: " + error);
                    }
                });
    }

    /**
     * Every clickable view uses this dialog as its listener, so all routing happens in onClick;
     * mChangeDevice is guarded because it may be absent from the layout.
     */
    private void setlisten() {
        mClose.setOnClickListener(this);
        mStart.setOnClickListener(this);
        mCopy.setOnClickListener(this);
        mAlterDis.setOnClickListener(this);
        mImageRestart.setOnClickListener(this);
        mFee.setOnClickListener(this);
        mStart_tv.setOnClickListener(this);
        mAlterDis_tv.setOnClickListener(this);
        mFee_tv.setOnClickListener(this);
        mRestartNmae.setOnClickListener(this);
        mResetName.setOnClickListener(this);
        mImageReset.setOnClickListener(this);
        mBtnExtend.setOnClickListener(this);
        mBtnLog.setOnClickListener(this);
        mBtnAuthTransfer.setOnClickListener(this);
        if (mChangeDevice != null) {
            mChangeDevice.setOnClickListener(this);
        }
        mScan.setOnClickListener(OrderDetailDialog.this);
    }

    /**
     * Assigned in init; getView returns null before init has run.
     */
    private View rootView;

    public View getView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The checks below are separate ifs, not else-ifs, so one click is tested against every
        // button in turn.
        int id = v.getId();
        if (id == mClose.getId()) {
            dissmissDialog();
        }
        // The close check runs before this guard, so close still works for status -2, while every
        // other button is blocked with a toast.
        if (orderinfo.OrderStatus == -2) {
            ToastUtils.showLong("正在维护中,无法操作");
            return;
        }
        // Closes first, then starts the order through starOrderAskLock unless the order is in a
        // recover status (11 to 13), in which case showOrderRecover shows its toast instead.
        if (id == mStart.getId() || id == mStart_tv.getId()) {
            UmengStatisticalManager.onEvent(mContext, "10010");
            dissmissDialog();
            if(!showOrderRecover()) {
                OrderManager.getInstance().starOrderAskLock(this.orderinfo, position, mContext);
            }
        }
        if (id == mCopy.getId()) {
            UmengStatisticalManager.onEvent(mContext, "10179");
            ClipboardUtils.copyText(mOrderTitle.getText());
            ToastUtils.showLong("订单号已复制");
        }
        // The callback saves the text in mdis before sending, because mDataListener later reads
        // mdis to update orderinfo and the view.
        if (id == mAlterDis.getId() || id == mAlterDis_tv.getId()) {
            UmengStatisticalManager.onEvent(mContext, "10012");
            AlterDisDialog.showDialog(getContext(), orderinfo.OrderRemark, orderinfo.IsLock, new IAlterDisCallBack() {
                @Override
                public void callback(String dis) {
                    mdis = dis;
                    mModel.sendGetRequest(mDataListener, orderinfo.OrderId, dis);
                }
            });
        }
        if (id == mImageRestart.getId() || id == mRestartNmae.getId() || id == mImageReset.getId() || id == mResetName.getId()) {
            // Risk-protected orders never restart or reset from here: they open the verify dialog
            // with error code 27 and the order's VerifyAgainUrl, then close.
            if (orderinfo.IsRiskProtection) {
                VerifyTipDialog.showDialog(mContext, DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_27.value(), orderinfo.VerifyAgainUrl, null);
                dissmissDialog();
                return;
            }

            if (showOrderRecover()) {
                dissmissDialog();
                return;
            }
            //是否在游戏中
            if (orderinfo.OrderStatus == 2 || orderinfo.OrderStatus == 14) {
                if (id == mImageRestart.getId() || id == mRestartNmae.getId()) {
                    //重启
                    CommonTipDialogBuilder.showTipDialog(mContext, R.string.restart_tip, new ICommonTipCallBack() {
                        @Override
                        public void onOK() {
                            UmengStatisticalManager.onEvent(mContext, "10014");
                            //需要判断输入密码
                            if (orderinfo.IsLock) {
                                DeviceLock9Dialog.showDialog(mContext, new IDeviceLock9View() {
                                    @Override
                                    public void LockSuccess(String pwd) {
                                        DeviceLock9Dialog.dissmissDialog();
                                        restartOrder();
                                    }

                                    @Override
                                    public void LockFail(String msg) {
                                        if (!TextUtils.isEmpty(msg)) {
                                            ToastUtils.showLong(msg);
                                        }
                                    }
                                });
                            } else {
                                restartOrder();
                            }

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else if (id == mImageReset.getId() || id == mResetName.getId()) {
                    CommonTipDialogBuilder.showTipDialog(mContext, R.string.pop_lock_factory_reset, new ICommonTipCallBack() {
                        @Override
                        public void onOK() {
                            UmengStatisticalManager.onEvent(mContext, "10015");
                            if (orderinfo.IsLock) {
                                DeviceLock9Dialog.showDialog(mContext, new IDeviceLock9View() {
                                    @Override
                                    public void LockSuccess(String pwd) {
                                        DeviceLock9Dialog.dissmissDialog();
                                        resetOrder();
                                    }

                                    @Override
                                    public void LockFail(String msg) {
                                        if (!TextUtils.isEmpty(msg)) {
                                            ToastUtils.showLong(msg);
                                        }
                                    }
                                });
                            } else {
                                resetOrder();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            } else {
                // For any other status, only status 4 does anything: after the delete is
                // confirmed, the position and FreashType 3 are recorded when known, and the delete
                // reply arrives in mDeleteListener.
                if (orderinfo.OrderStatus == 4) {
                    //手机已到期，请删除
                    DeleteDeviceDialog.showDialog(getContext(), new IDeleteCallBack() {
                        @Override
                        public void callback() {
                            if (position != -1) {
                                Constants.POSITON = position;
                                OrderManager.getInstance().FreashType = 3;
                            }
                            mModel.sendDeleteRequest(mDeleteListener, orderinfo.OrderId);
                        }
                    });
                }
            }

        }

        // Opens the renew page only when PresetManger gives one for this order; exceptions are
        // printed, and the dialog closes either way.
        if (id == mFee.getId() || id == mFee_tv.getId()) {
            UmengStatisticalManager.onEvent(mContext, "10013");
            try {
                String payPage = PresetManger.getInstance().getMonthCardRenewPage(orderinfo.OrderId);
                if (!TextUtils.isEmpty(PresetManger.getInstance().getMonthCardRenewPage(orderinfo.OrderId))) {
                    WXPayEntryActivity.toWXPayEntryActivity(mContext, payPage, "充值续费", 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dissmissDialog();
        }
        if (id == mBtnExtend.getId()) {
            UmengStatisticalManager.onEvent(mContext, "10017");
            ExtendServiceActivity.toExtendServiceActivity(mContext, orderinfo);
            dissmissDialog();
        }
        // uploadLog starts its async chain before the dialog closes; its callbacks keep using this
        // instance's orderinfo and mModel after dismiss.
        if (id == mBtnLog.getId()) {
            UmengStatisticalManager.onEvent(mContext, "10053");
            uploadLog();
            dissmissDialog();
        }
        if (id == mBtnAuthTransfer.getId()) {
            // The order goes in as a one-element list; after a successful transfer the group list
            // reloads with FreashType 4.
            AuthTransferEntry.show(mContext, Arrays.asList(orderinfo), false, new AuthTransferEntry.Callback() {
                @Override
                public void onSuccess() {
                    OrderManager.getInstance().FreashType = 4;
                    OrderManager.getInstance().getGroupOrderListRequest();
                }
            });
            dissmissDialog();
        }
        if (mChangeDevice != null && id == mChangeDevice.getId()) {
            dissmissDialog();
            //一键换机
            smartChange();
        }
        // Posted as a sticky event, so a subscriber that registers later still receives the scan
        // request for this order id.
        if (id == mScan.getId()) {
            EventBus.getDefault().postSticky(new MyEvent.ScanEvent(orderinfo.OrderId));
        }
    }

    private SmartChangeActivityModel smartChangeActivityModel = new SmartChangeActivityModel();

    /**
     * Arrives after SetPwdLock9Activity, launched by updateOrderLock with this order's id, has
     * saved a pattern. Only an event for the same order toggles the lock.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.Lock9PwdSetSuccess event) {
        if (event.orderID == orderinfo.OrderId) {
            requestOrderLock();
        }
    }

    /**
     * Any logout closes the dialog, which also unregisters it from EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.LogoutEvent event) {
        dissmissDialog();
    }

    /**
     * Asks DdyOrderHelper to reboot the order with the user's UCID and token. Success does the
     * same steps as mRestartListener. On failure the error constant's value goes to
     * isAlterOrderError, which returns true for every value except 1, so the saved status is put
     * back in those cases.
     */
    private void restartOrder() {
        DdyOrderHelper.getInstance().requestOrderReboot(this.orderinfo.OrderId,
                LoginManager.getInstance().getUCID(),
                "",
                LoginManager.getInstance().getUserToken(),
                new DdyOrderContract.DataCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(), "重启成功！");
                        orderinfo.OrderStatus = 5;
                        OrderManager.getInstance().AlterInfoList(orderinfo, true);
                        mcallback.Restart();
                        OrderManager.getInstance().sendOrderDetialRequest(orderinfo.OrderId, true);
                        AfterStartOrderMananger.getInstance().ResetUserLocalInstalled(orderinfo.OrderId);
                        dismiss();
                    }

                    @Override
                    public void onFailData(DdyOrderErrorConstants ddyAuthTransferErrorConstants, String msg, Object recode) {
                        if (isAlterOrderError(ddyAuthTransferErrorConstants.value(), msg)) {
                            orderinfo.OrderStatus = mOrderStues;
                            OrderManager.getInstance().AlterInfoList(orderinfo, true);
                            CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(), "重启失败！");
                        }
                    }
                });
    }

    /**
     * Same flow as restartOrder, but it calls requestOrderReset and sets status 7 with
     * mcallback.Reset() on success.
     */
    private void resetOrder() {
        DdyOrderHelper.getInstance().requestOrderReset(this.orderinfo.OrderId,
                LoginManager.getInstance().getUCID(),
                "",
                LoginManager.getInstance().getUserToken(),
                new DdyOrderContract.DataCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(), "重置成功！");
                        orderinfo.OrderStatus = 7;
                        OrderManager.getInstance().AlterInfoList(orderinfo, true);
                        mcallback.Reset();
                        OrderManager.getInstance().sendOrderDetialRequest(orderinfo.OrderId, true);
                        AfterStartOrderMananger.getInstance().ResetUserLocalInstalled(orderinfo.OrderId);
                        dismiss();
                    }

                    @Override
                    public void onFailData(DdyOrderErrorConstants ddyAuthTransferErrorConstants, String msg, Object recode) {
                        if (isAlterOrderError(ddyAuthTransferErrorConstants.value(), msg)) {
                            orderinfo.OrderStatus = mOrderStues;
                            OrderManager.getInstance().AlterInfoList(orderinfo, true);
                            CLog.d(YSJCloundHomePagePresenter.class.getSimpleName(), "重置失败！");
                        }
                    }
                });
    }

    /**
     * After confirmation, a loading dialog is shown and DeviceLockManager is asked whether a lock
     * pattern is set. If it is, the user must enter it before requestOrderLock runs. If not,
     * SetPwdLock9Activity opens for this order, and the toggle resumes from the Lock9PwdSetSuccess
     * event.
     */
    private void updateOrderLock() {
        LockTipDialog.showDialog(mContext, orderinfo.IsLock, new ICommonTipCallBack() {
            @Override
            public void onOK() {
                CommSmallLoadingDialog.showDialog(mContext, mContext.getResources().getString(R.string.request_ing));
                DeviceLockManager.getInstance(mContext).deviceLockEnableLockLoad(new IDeviceLockEnableLockLoad() {
                    @Override
                    public void success(boolean enable) {
                        if (enable) {
                            DeviceLock9Dialog.showDialog(mContext, new IDeviceLock9View() {
                                @Override
                                public void LockSuccess(String pwd) {
                                    DeviceLock9Dialog.dissmissDialog();
                                    requestOrderLock();
                                }

                                @Override
                                public void LockFail(String msg) {
                                    if (!TextUtils.isEmpty(msg)) {
                                        ToastUtils.showLong(msg);
                                    }
                                }
                            });
                        } else {
                            SetPwdLock9Activity.toSetPwdLock9Activity(mContext, 0, orderinfo.OrderId);
                        }
                    }

                    @Override
                    public void failed() {

                    }
                }, 0L);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Requests the opposite of the current IsLock. On success it stores the value the manager
     * reports, redraws so the screenshot or lock image follows the new state, and reloads the
     * group list with FreashType 4.
     */
    private void requestOrderLock() {
        CommSmallLoadingDialog.showDialog(mContext, mContext.getResources().getString(R.string.request_ing));
        DeviceLockManager.getInstance(mContext).updateOrderLock(new IDeviceLockEnableLockLoad() {
            @Override
            public void success(boolean enable) {
                orderinfo.IsLock = enable;
                showView();
                OrderManager.getInstance().FreashType = 4;
                OrderManager.getInstance().getGroupOrderListRequest();
            }

            @Override
            public void failed() {

            }
        }, orderinfo.OrderId, !orderinfo.IsLock);
    }

    /**
     * Returns true for statuses 11 to 13 and shows their tip when one exists; callers use true to
     * skip the action they were about to take.
     */
    private boolean showOrderRecover() {
        if (isOrderRecover(orderinfo.OrderStatus)) {
            if (getRecoverTipRes(orderinfo.OrderStatus) != 0) {
                ToastUtils.showLong(getRecoverTipRes(orderinfo.OrderStatus));
            }
            return true;
        }
        return false;
    }

    /**
     * Runs a chain: device logcat, then a screenshot URL, then commitLog. A failed screenshot
     * still commits, with an empty image. A failed logcat commits the error in place of the log
     * URL, for example "code=X,msg=timeout", with no screenshot.
     */
    private void uploadLog() {
        LogSubmitDialog logSubmitDialog = LogSubmitDialog.showDialog(mContext);
        DdyDeviceToolHelper.getInstance().logcatDevice(this.orderinfo, new DdyDeviceCommandContract.Callback<String>() {
            @Override
            public void success(String logcatUrl) {
                DdyDeviceCommandHelper.getInstance().screenCapUrl(orderinfo, ConvertUtils.dp2px(260), ConvertUtils.dp2px(470), true, new DdyDeviceCommandContract.Callback<String>() {
                    @Override
                    public void success(String data) {
                        commitLog(orderinfo.OrderId, logcatUrl, data, logSubmitDialog);
                    }

                    @Override
                    public void failuer(DdyDeviceErrorConstants constants, String s) {
                        commitLog(orderinfo.OrderId, logcatUrl, "", logSubmitDialog);
                    }
                });
            }

            @Override
            public void failuer(DdyDeviceErrorConstants constants, String s) {
                commitLog(orderinfo.OrderId, String.format("code=%s,msg=%s", String.valueOf(constants), s), "", logSubmitDialog);
            }
        });
    }

    /**
     * Runs on a new thread because the shell ping calls block. The stored encoded socket address
     * for the order, under "encode_ip_" plus OrderId, is decoded with SocketHelper; the decoded
     * address is pinged only when it is non-empty and passes the pattern check.
     */
    private void commitLog(final long OrderId, final String logUrl, final String imgUrl, final LogSubmitDialog logSubmitDialog) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String socketIP = SharepreferenceUtils.getSharedPreferencesToString("encode_ip_" + OrderId, "");
                // Sends two 64-byte pings half a second apart to a fixed probe host; its output
                // goes into the report as a network check.
                ShellUtils.CommandResult Result0 = ShellUtils.execCmd("ping -c 2 -i 0.5 -s 64 -f  probe.service.example", false);
                ShellUtils.CommandResult Result1 = null;
                if (!TextUtils.isEmpty(socketIP)) {
                    socketIP = SocketHelper.getSocketIP(socketIP);
                    // only plain host/IP characters may reach the shell command
                    if (socketIP != null && socketIP.matches("[0-9A-Za-z.:\\-]+")) {
                        Result1 = ShellUtils.execCmd("ping -c 2 -i 0.5 -s 64 -f  " + socketIP, false);
                    }
                }
                ArrayList<LogsRecordRequest.LogsBean> logList = new ArrayList<LogsRecordRequest.LogsBean>();
                LogsRecordRequest.LogsBean logsBean = new LogsRecordRequest.LogsBean();
                logsBean.OrderId = OrderId;
                logsBean.ErrorMsg = String.format("%s; ping probe.service.example:%s ; ping %s:%s ;", logUrl, Result0 == null ? null : Result0.successMsg, socketIP, (Result1 != null ? Result1.successMsg : null));
                logsBean.ScreenShot = imgUrl;
                logList.add(logsBean);
                // Both outcomes call uploadOk, so the submit dialog completes whether or not the
                // record reached the server.
                mModel.orderLogsRecord(new IUIDataListener() {
                    @Override
                    public void uiDataSuccess(Object o) {
                        logSubmitDialog.uploadOk();
                    }

                    @Override
                    public void uiDataError(Exception e) {
                        logSubmitDialog.uploadOk();
                    }
                }, logList);
            }
        }).start();
    }

    /**
     * Does nothing without an order. Otherwise it asks the server whether this order can be
     * changed: code 1 opens SmartChangeActivity with a one-element list, other codes show the
     * server message or a fixed fallback toast, and errors are only printed.
     */
    private void smartChange() {
        if (this.orderinfo == null)
            return;
        smartChangeActivityModel.mindAppCheck(this.orderinfo.OrderId, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object data) {
                BaseResultWrapper result = (BaseResultWrapper) data;
                if (result != null && result.code == 1) {
                    SmartChangeActivity.startActivity(mContext, new ArrayList<>(Arrays.asList(orderinfo)));
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    ToastUtils.showLong(result.msg);
                } else {
                    ToastUtils.showLong("暂时无法更换");
                }
            }

            @Override
            public void uiDataError(Exception error) {
                error.printStackTrace();
            }
        });
    }

    private TextView mIndexTv;
    private ImageView mIndexImg;
    private View mBtnExtend, mBtnLog, mBtnAuthTransfer;
    private ImageView mMaintainImg;

    /**
     * 0:不显示
     */
    private int getRecoverTipRes(int recover) {
        if (recover == 11) {
            /** 优化中 */
            return R.string.index_phone_data_loading_optimization;
        } else if (recover == 12) {
            /** 加载异常 */
            return R.string.index_phone_data_loading_exception;
        } else if (recover == 13) {
            /** 充值续费 */
            return R.string.index_phone_data_loading_recharge;
        }
        return 0;
    }

    /**
     * True exactly for 11, 12 and 13, the same values that getRecoverTipRes maps, so every recover
     * status has a tip.
     */
    private boolean isOrderRecover(int recover) {
        return recover == 11 ||
                recover == 12 ||
                recover == 13;
    }
}
