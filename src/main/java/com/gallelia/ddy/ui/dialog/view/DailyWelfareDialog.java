/*
 * Shows a daily welfare popup. It switches between an ad panel, a loading overlay and result
 * panels as the presenter it creates reports back through the IView methods. showDialog keeps one
 * shared instance in sDialog. initData builds the presenter and asks for the day's welfare info,
 * and the claim button asks it to receive the welfare. Each panel method calls resetView first, so
 * one panel shows at a time, while showLoading and hideLoading only toggle the overlay.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.dialog.contract.DailyWelFareDialogContract;
import com.gallelia.ddy.ui.dialog.presenter.DailyWelFareDialogPresenter;
import com.gallelia.ddy.ui.my.event.MyEvent;

import org.greenrobot.eventbus.EventBus;

public class DailyWelfareDialog extends CommonDialog implements View.OnClickListener, DailyWelFareDialogContract.IView {
    public static DailyWelfareDialog sDialog;
    private View cancelBtn;
    private Context mContext;
    private View watchDevice;
    private View getDeviceBtn;

    /**
     * Reuses the existing instance when there is one, so the context passed on a later call is
     * ignored until the dialog is dismissed.
     */
    public static DailyWelfareDialog showDialog(Context context) {
        if (sDialog == null) {
            sDialog = new DailyWelfareDialog(context);
        }
        sDialog.show();
        return sDialog;
    }

    private View welfareAdView;
    private View welfareLoading;
    private View welfareGetSuccessView;
    private View welfareNoDeviceView;
    private View welfareReceivedView;
    private ImageView adImg;

    public DailyWelfareDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        mContext = context;
        // Together with setCancelable(false) in initData, outside touches and the back key cannot
        // close the dialog, so only the close icon, the watch button or the presenter can.
        setCanceledOnTouchOutside(false);
    }


    @Override
    public void initView() {
        setContentView(R.layout.dialog_daily_welfare);
        cancelBtn = findViewById(R.id.pop_close_icon);
        watchDevice = findViewById(R.id.watchDevice);
        getDeviceBtn = findViewById(R.id.getDeviceBtn);
        welfareAdView = findViewById(R.id.welfareAdView);
        welfareLoading = findViewById(R.id.welfareLoading);
        welfareGetSuccessView = findViewById(R.id.welfareGetSuccessView);
        welfareNoDeviceView = findViewById(R.id.welfareNoDeviceView);
        welfareReceivedView = findViewById(R.id.welfareReceivedView);
        adImg = findViewById(R.id.adImg);
    }

    @Override
    public void initData() {
        setCancelable(false);
        // The presenter gets this dialog as its view, so its results come back through the IView
        // methods below.
        mPresneter = new DailyWelFareDialogPresenter(this);
        mPresneter.getDayWelFareInfo();
    }

    @Override
    public void initListener() {
        cancelBtn.setOnClickListener(this);
        getDeviceBtn.setOnClickListener(this);
        watchDevice.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // Destroying the presenter and nulling sDialog makes the next showDialog build a new
        // dialog and presenter rather than reshow this one.
        super.dismiss();
        mPresneter.destory();
        sDialog = null;
    }

    public static void dissmissDialog() {
        if (sDialog != null) {
            sDialog.dismiss();
        }
    }

    private DailyWelFareDialogPresenter mPresneter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_close_icon:
                //x
                dissmissDialog();
                break;
            case R.id.getDeviceBtn:
                getDevice();
                break;
            case R.id.watchDevice:
            //已经获取到,直接关闭
                watchDevice();
                break;
        }
    }

    @Override
    public void showGetDeviceSuccessView() {
        resetView();
        welfareGetSuccessView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoDeviceView() {
        resetView();
        welfareNoDeviceView.setVisibility(View.VISIBLE);
    }

    private void getDevice() {
        mPresneter.receiveDayWelfare();
    }


    private void watchDevice() {
        // Asks listeners to refresh order info before closing, so other screens can reload it.
        EventBus.getDefault().post(new MyEvent.RefreshOrderInfo());
        dissmissDialog();
    }



    @Override
    public void showLoading() {
        // Shows the overlay without calling resetView, so the current panel stays underneath.
        welfareLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void showReceivedView() {
        resetView();
        welfareReceivedView.setVisibility(View.VISIBLE);
    }

    @Override
    public void resetView() {
        // The show methods call this first, so only the panel they turn on remains visible.
        welfareAdView.setVisibility(View.GONE);
        welfareGetSuccessView.setVisibility(View.GONE);
        welfareNoDeviceView.setVisibility(View.GONE);
        welfareReceivedView.setVisibility(View.GONE);
        welfareLoading.setVisibility(View.GONE);
    }

    @Override
    public void showAdView(String url) {
        resetView();
        welfareAdView.setVisibility(View.VISIBLE);
        GlideManager.glideAutoRotate(BaseApplication.getInstance(), adImg, url, 0, 0, 6);
    }

    @Override
    public void hideLoading() {
        welfareLoading.setVisibility(View.GONE);
    }

    @Override
    public void dismissOwnDialog() {
        dissmissDialog();
    }
}
