/*
 * Full-screen prompt with a ten-second countdown that ends by running the INetWorkCallBack unless
 * the user cancels first. showDialog drops any tracked instance, creates a new one and keeps it in
 * a static field. initData starts a CountDownTimer whose ticks rewrite the OK label and whose
 * finish runs the callback and dismisses. OK does the same at once, while cancel posts a
 * LiveEvent.ScreenClickEvent instead. dismiss clears both the static field and the callback, and
 * detaching from the window cancels the timer.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.INetWorkCallBack;
import com.gallelia.ddy.ui.ysj.event.LiveEvent;

import org.greenrobot.eventbus.EventBus;

public class LongTimeDialog extends CommonDialog implements View.OnClickListener, DialogInterface.OnShowListener {
    private Context mContext;
    private INetWorkCallBack mIStopCallBack;
    private TextView mCancel;
    private TextView mOkBtn;
    /**
     * Only one instance is tracked; showDialog and dissmissDialog read and clear it.
     */
    public static LongTimeDialog networkStatusDialog;
    private CountDownTimer timer;
    private LinearLayout layoutContent;
    private boolean bIsLand;

    public static LongTimeDialog showDialog(Context context, INetWorkCallBack back, boolean bIsLand) {
        if (context != null) {
            // A non-Activity context is accepted. A finishing Activity gets no dialog and null is
            // returned, as it is for a null context.
            if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                // This clears networkStatusDialog, so the null check below always passes and each
                // call builds a fresh instance bound to the new callback.
                dissmissDialog();
                if (networkStatusDialog == null) {
                    networkStatusDialog = new LongTimeDialog(context, back);
                }
                networkStatusDialog.bIsLand = bIsLand;
                networkStatusDialog.show();
                return networkStatusDialog;
            }
        }
        return null;
    }

    public static LongTimeDialog showDialog(Context context, INetWorkCallBack back) {
        return showDialog(context, back, true);
    }

    public LongTimeDialog(Context context, INetWorkCallBack callBack) {
        super(context, R.style.Dialog_Fullscreen);
        mIStopCallBack = callBack;
        setCanceledOnTouchOutside(false);
        setOnShowListener(this);
    }

    @Override
    public void initDataBeforView() {
        if (getWindow() != null) {
            // 全屏显示
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_long_time);
        mCancel = (TextView) findViewById(R.id.netwrok_cancel);
        mOkBtn = (TextView) findViewById(R.id.netwrok_ok);
        layoutContent = (LinearLayout) findViewById(R.id.layout_rotate);
    }

    @Override
    public void initData() {

        setCancelable(false);
        if (timer == null) {
            // 10000 ms in total, with a tick every 1000 ms.
            timer = new CountDownTimer(10000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (mOkBtn == null) {
                        return;
                    }
                    // Integer division truncates, e.g. 9400 ms left gives "立即退出(9s)".
                    final String btnText = String.format("立即退出(%ss)", millisUntilFinished / 1000);
                    mOkBtn.post(new Runnable() {
                        @Override
                        public void run() {
                            mOkBtn.setText(btnText);
                        }
                    });
                }

                @Override
                public void onFinish() {
                    CLog.e("ddy", "onFinish()");
                    if (mIStopCallBack != null) {
                        mIStopCallBack.callback();
                    }
                    // The callback runs first because dismiss() sets mIStopCallBack to null.
                    dissmissDialog();
                }
            };
        }
        timer.start();
    }

    @Override
    public void initListener() {
        mCancel.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        networkStatusDialog = null;
        // Clearing the callback keeps a late timer finish from running it.
        mIStopCallBack = null;
    }

    public static void dissmissDialog() {
        if (networkStatusDialog != null) {
            networkStatusDialog.dismiss();
            networkStatusDialog = null;
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == mCancel.getId()) {

            // Cancel does not run the callback; it only posts a screen-click event on the default
            // EventBus and closes.
            EventBus.getDefault().post(new LiveEvent.ScreenClickEvent());
            dissmissDialog();

        }

        if (v.getId() == mOkBtn.getId()) {
            // The order matters here too: calling dissmissDialog first would null the callback
            // before it runs.
            mIStopCallBack.callback();
            dissmissDialog();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This stops the ticks and the auto-exit once the window is gone; initData creates a new
        // timer when it runs again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public void onShow(DialogInterface dialog) {


    }
}
