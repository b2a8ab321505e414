/*
 * Shows a full-screen purchase prompt for video sync, with a transparent, undimmed window, through
 * the static showDialog, which keeps one shared instance. showDialog reuses that instance while
 * the context is the same object, puts the buy URL and tip on it, shows it and logs a show event.
 * dismiss clears the shared reference, so the next call builds a new dialog. The confirm button
 * expands the buy URL and opens the payment page, and the cancel button only logs and dismisses.
 */
package com.gallelia.ddy.ui.sync.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.manager.StatisticsManager;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

/**
 * 视频同步付费弹窗:
 * - 单例复用，防重复弹出
 * - 显示传入的“弹窗提示”文案，为空时使用默认文案
 * - 点击“前往购买”打开购买页
 */
public class SyncPaywallDialog extends CommonDialog implements View.OnClickListener {

    /**
     * Shared instance, read and written under the class lock in both showDialog and dismiss.
     */
    private static SyncPaywallDialog mDialog;

    public static synchronized SyncPaywallDialog showDialog(Context context, String buyUrl, String popupTip) {
        // An instance is reused only for the same context. Only the buy URL and tip are replaced.
        if (mDialog == null || mDialog.hostContext != context) {
            mDialog = new SyncPaywallDialog(context);
        }
        mDialog.mBuyUrl = buyUrl;
        mDialog.mPopupTip = popupTip;
        mDialog.show();

        // Logged on every call, including calls that reuse an already shown instance.
        StatisticsManager.getInstance().BuriedPoint("paywall_show");
        return mDialog;
    }

    private String mBuyUrl;
    private String mPopupTip;
    /**
     * Compared by identity in showDialog to decide whether the shared instance can be reused.
     */
    private Context hostContext;

    public SyncPaywallDialog(Context context) {
        super(context, R.style.Dialog_CenterOverlay);
        hostContext = context;
        // 允许点击外部关闭
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initDataBeforView() {
        super.initDataBeforView();
        // Fills the screen with no dim, so only the layout's own content covers the host.
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = android.view.Gravity.CENTER;
        params.dimAmount = 0.0f; // 去除图层变暗
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_sync_paywall);

        TextView mTvTitle = findViewById(R.id.paywall_title);
        TextView mTvMsg = findViewById(R.id.paywall_message);

        mTvTitle.setText(R.string.dialog_purchase_title);

        // A null or empty tip falls back to the default purchase message.
        if (!TextUtils.isEmpty(mPopupTip)) {
            mTvMsg.setText(mPopupTip);
        } else {
            mTvMsg.setText(R.string.tip_purchase_sync);
        }

        findViewById(R.id.paywall_cancel).setOnClickListener(this);
        findViewById(R.id.paywall_confirm).setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.paywall_confirm) {
            //前往购买
            StatisticsManager.getInstance().BuriedPoint("paywall_purchase_click");
            // Without a buy URL the click shows a network-error toast and leaves the dialog open.
            if (TextUtils.isEmpty(mBuyUrl)) {
                ToastUtils.showShort(getContext().getString(R.string.tip_network_error));
                return;
            }

            String toPayUrl = PresetManger.getInstance().getExtendUrl(0L, mBuyUrl);
            WXPayEntryActivity.toWXPayEntryActivity(getContext(), toPayUrl, "", 0);
            dismiss();
        } else if (id == R.id.paywall_cancel) {
            //稍后购买
            StatisticsManager.getInstance().BuriedPoint("paywall_dismiss");
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        synchronized (SyncPaywallDialog.class) {
            // Cleared on each dismiss, from either button or any other close, so a later
            // showDialog creates a fresh dialog.
            mDialog = null;
        }
    }
}
