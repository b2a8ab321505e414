/*
 * Runs a three-second network check for one device order behind a progress dialog, then passes the
 * findings to MeasureResultDialog. showDialog stores the order's targets, shows the dialog and
 * calls networkCheck. networkCheck applies a persisted rate limit, starts a CountDownTimer, and
 * launches asynchronous checks against the device TCP host and the video URL that write into
 * mType, mMsg and mMyPing. Ping averages arriving as EventBus events raise mPing while the timer
 * runs. When the timer ends, the larger ping value and the last error code set are handed on and
 * this dialog closes; the EventBus registration made in networkCheck is dropped on dismiss.
 */
package com.gallelia.ddy.ui.measure.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.util.StringUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.IPUtil;
import com.zalrezo.ddysdk.device.media.DdyOrderHelperEx;
import com.zalrezo.ddysdk.order.DdyOrderContract;
import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.zalrezo.ddysdk.order.base.manager.EncodeServiceManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.utils.AddressUtils;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.measure.bean.NetworkCheckRequestInfo;
import com.gallelia.ddy.ui.measure.contract.MeasureContract;
import com.gallelia.ddy.ui.measure.presenter.MeasurePresenter;
import com.gallelia.ddy.ui.my.event.MyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeasureDialog extends CommonDialog implements MeasureContract.IView, View.OnClickListener {
    /**
     * Log tag, also used by MeasureResultDialog.
     */
    public static final String TAG = "test_net";

    private MeasurePresenter iPresenter;

    /**
     * Counts timer ticks and drives the progress bar; it is reset to 0 at the start of each check.
     */
    private int mProgress;
    private ImageView mClose;
    private ProgressBar mPb;

    /**
     * Highest integer part of the ping averages received through EventBus while the timer runs; it
     * is reset to 0 at the start of each check.
     */
    private int mPing = 0;
    private Context mContext;
    private long mOrderId;
    private String mMsg = "";
    private String mVideoUrl;
    private String mDeviceTcpHost;
    private int mDeviceType;
    /**
     * Current ErrorType code, using the NetworkCheckRequestInfo constants. Each failure callback
     * overwrites it, so the value read in onFinish is the last one set before the timer ended.
     */
    private int mType;

    /**
     * Set on every timer tick and cleared when the timer finishes; ping events are accepted only
     * while it is true.
     */
    private boolean isUp;

    public MeasureDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * The targets are stored before networkCheck runs. show() comes first because networkCheck
     * returns at once unless the dialog is already showing.
     */
    public void showDialog(long orderId, int deviceType, String videoUrl, String deviceTcpHost) {
        LogUtils.iTag(TAG, orderId + "|" + deviceType + "|" + videoUrl + "|" + deviceTcpHost);
        mVideoUrl = videoUrl;
        mOrderId = orderId;
        mDeviceTcpHost = deviceTcpHost;
        mDeviceType = deviceType;
        setCanceledOnTouchOutside(false);
        show();
        networkCheck();
    }

    /**
     * Rate-limit state persisted through SPUtils under SP_TIME and SP_NUM, so it carries across
     * dialog instances, including ones reopened from MeasureResultDialog.
     */
    private long mTime = 0;
    private int mNum = 0;
    private static final String SP_TIME = "sp_measure_time";
    private static final String SP_NUM = "sp_measure_num";//三次

    @Override
    public void initView() {
        setContentView(R.layout.dialog_measure);
        mClose = findViewById(R.id.measure_close);
        mPb = findViewById(R.id.measure_pb);
    }

    @Override
    public void initData() {
        iPresenter = new MeasurePresenter(this);
    }

    /**
     * Integer part of the latency string from a successful checkTelNet call, whether for the TCP
     * host or the video URL; the later success wins.
     */
    private int mMyPing = 0;

    private void networkCheck() {
        if (!isShowing()) {
            return;
        }
        // The rate-limit window starts at the stored time and lasts 60 seconds. Each open inside
        // the window adds 1 to the stored count, and an open after it resets the count to 0 and
        // starts a new window. From a clean state, opens at 0 s, 10 s, 20 s and 30 s give counts
        // 0, 1, 2 and 3, so the fourth open is refused below.
        long currentTime = System.currentTimeMillis();
        mTime = SPUtils.getInstance().getLong(SP_TIME, 0);
        mNum = SPUtils.getInstance().getInt(SP_NUM, 0);

        if (mTime != 0) {//不是第一次点击
            long elapsedMillis = currentTime - mTime;
            float seconds = elapsedMillis / 1000f;
            if (seconds < 60) {//一分钟以内点击
                mNum++;
            } else {
                mNum = 0;
                mTime = System.currentTimeMillis();
                SPUtils.getInstance().put(SP_TIME, mTime);
            }
            SPUtils.getInstance().put(SP_NUM, mNum);
        } else {
            mTime = System.currentTimeMillis();
            SPUtils.getInstance().put(SP_TIME, mTime);
        }
        // A refused open returns before EventBus registration, before the timer starts and before
        // any check runs.
        if (mNum > 2) {
            ToastUtils.showLong("操作过于频繁请稍后再试");
            dismiss();
            return;
        }


        // EventBus rejects a second register of the same subscriber, so this guard covers
        // showDialog being called again on this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mType = 0;
        mMsg = "";
        mProgress = 0;
        mPing = 0;
        // No network sets NO_NET first; any failure callback that runs later replaces it.
        boolean available = NetworkUtils.isAvailableByPing() && NetworkUtils.isConnected();//是否有网络
        if (!available) {//无网络
            mType = NetworkCheckRequestInfo.NO_NET;
        }

        // Starts AddressUtils with the current IP; MeasureResultDialog later reads
        // AddressUtils.getAddress.
        AddressUtils.init(IPUtil.getIp());
        // A 3000 ms run with a 30 ms interval gives about 100 ticks, and each tick adds 1 to
        // mProgress.
        CountDownTimer countDownTimer = new CountDownTimer(3000, 30) {
            @Override
            public void onTick(long millisUntilFinished) {
                mProgress++;
                // The progress update is posted to the bar's own queue rather than set directly.
                mPb.post(new Runnable() {
                    @Override
                    public void run() {
                        mPb.setProgress(mProgress);
                    }
                });
                isUp = true;
            }

            @Override
            public void onFinish() {
                LogUtils.aTag(TAG, "up" + mType);
                try {
                    if (isShowing()) {
                        MeasureResultDialog measureResultDialog=new MeasureResultDialog(mContext);
                        // The reported ping is the larger of the EventBus maximum and the
                        // checkTelNet value; for example, mPing 48 and mMyPing 35 report 48.
                        // Checks still pending at this point do not affect the result.
                        measureResultDialog.showDialog(mOrderId, mDeviceType, mType, Math.max(mPing, mMyPing), mMsg, mVideoUrl, mDeviceTcpHost);
                        dismiss();
                    }
                    isUp = false;
                } catch (Exception e) {
                }
            }
        };
        countDownTimer.start();
        // The TCP and video checks run only when a device TCP host is given. Otherwise the result
        // rests only on the connectivity test and the ping events.
        if (!StringUtils.isEmpty(mDeviceTcpHost)) {
            iPresenter.checkTelNet(mDeviceTcpHost, new MeasureContract.IModel.ImListener() {
                @Override
                public void onImFail(int code) {
                    // Code 2 from checkTelNet maps to a telnet failure, and any other code maps to
                    // a ping failure.
                    if (code == 2) {
                        mType = NetworkCheckRequestInfo.NO_TELNET_TCP;
                    } else {
                        mType = NetworkCheckRequestInfo.NO_PING_TCP;
                    }
                    LogUtils.aTag(TAG, "DeviceTcpHosttelnet" + code);
                }

                @Override
                public void onSuccess(String s) {
                    LogUtils.aTag(TAG, "DeviceTcpHostSuccess" + mType + "|" + s);
                    // Takes the text before the first '.', so s must contain one; for example,
                    // '35.7' yields 35.
                    String substring = s.substring(0, s.indexOf("."));
                    mMyPing = Integer.parseInt(substring);
                }
            });
            // Without a video URL, an order start is requested first, and the testing URL from
            // EncodeServiceManager is checked once that request succeeds.
            if (StringUtils.isEmpty(mVideoUrl)) {
                DdyOrderHelperEx.getInstance().requestOrderStart(mOrderId,
                        LoginManager.getInstance().getUCID(),
                        LoginManager.getInstance().getUserToken(),
                        "", null, 0, 0, new DdyOrderContract.Callback() {
                            @Override
                            public void onSuccess(Object o) {
                                LogUtils.aTag(TAG, "getUrlSuccess");
                                mVideoUrl = EncodeServiceManager.getInstance().getTestingUrl();
                                iPresenter.checkTelNet(mVideoUrl, new MeasureContract.IModel.ImListener() {
                                    @Override
                                    public void onImFail(int code) {
                                        if (code == 2) {
                                            mType = NetworkCheckRequestInfo.NO_TELNET_VIDEO;
                                        } else {
                                            mType = NetworkCheckRequestInfo.NO_PING_VIDEO;
                                        }
                                        LogUtils.aTag(TAG, "telnet" + code);
                                    }

                                    @Override
                                    public void onSuccess(String s) {
                                        LogUtils.aTag(TAG, "Success" + mType + "|" + s);
                                        String substring = s.substring(0, s.indexOf("."));
                                        mMyPing = Integer.parseInt(substring);
                                    }
                                });
                            }

                            @Override
                            public void onFail(DdyOrderErrorConstants ddyOrderErrorConstants, String s) {
                                // Failing to get the URL is reported as a video ping failure, with
                                // the SDK's message kept as the remark.
                                mType = NetworkCheckRequestInfo.NO_PING_VIDEO;
                                LogUtils.aTag(TAG, "getUrlFail" + mType + s);
                                mMsg = s;
                            }
                        });
            } else {
                // Same handling as the video check above, but using the URL passed to showDialog.
                iPresenter.checkTelNet(mVideoUrl, new MeasureContract.IModel.ImListener() {
                    @Override
                    public void onImFail(int code) {
                        if (code == 2) {
                            mType = NetworkCheckRequestInfo.NO_TELNET_VIDEO;
                        } else {
                            mType = NetworkCheckRequestInfo.NO_PING_VIDEO;
                        }
                        LogUtils.aTag(TAG, "telnet" + code);
                    }

                    @Override
                    public void onSuccess(String s) {
                        LogUtils.aTag(TAG, "Success" + mType + "|" + s);
                        String substring = s.substring(0, s.indexOf("."));
                        mMyPing = Integer.parseInt(substring);
                    }
                });
            }
        }
    }


    @Override
    public void initListener() {
        mClose.setOnClickListener(this);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Pairs with the register call in networkCheck.
                EventBus.getDefault().unregister(MeasureDialog.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (R.id.measure_close == v.getId()) {
            dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.PingShow event) {
        // Ignores averages that arrive before the first tick or after the timer has finished.
        if (!isUp) {
            return;
        }
        String avg = event.avg;
        // Keeps the integer part of avg, which must contain a '.'; for example, averages '48.2'
        // then '31.0' leave mPing at 48.
        String r = avg.substring(0, avg.indexOf("."));
        int i = Integer.valueOf(r);
        LogUtils.iTag(TAG, i);
        if (i > mPing) {
            mPing = i;
        }
    }
}
