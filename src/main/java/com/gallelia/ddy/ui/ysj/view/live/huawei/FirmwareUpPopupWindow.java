/*
 * Shows a firmware-upgrade prompt dialog with confirm, decline and close controls. showDialog
 * discards any previous instance and builds a new one with the given context and callback.
 * Declining or closing reports an analytics event and dismisses the dialog; confirming reports a
 * different event and hands the dialog to the callback. onStop clears the static reference.
 */
package com.gallelia.ddy.ui.ysj.view.live.huawei;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;

public class FirmwareUpPopupWindow extends CommonDialog implements View.OnClickListener {

    private View rootView;
    private static FirmwareUpPopupWindow dialog;
    private Context context;
    private CallBack callBack;

    public static FirmwareUpPopupWindow showDialog(View view, Context context, CallBack callBack) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (dialog == null) {
            dialog = new FirmwareUpPopupWindow(context, callBack);
        }
        dialog.dismiss();
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.firmware_close:
            case R.id.firmware_no:
                UmengStatisticalManager.onEvent(getContext(), "50048");
                dismiss();
                break;
            case R.id.firmware_ok:
                UmengStatisticalManager.onEvent(getContext(), "50047");
                // The dialog stays open here; the callback receives it and must dismiss it itself
                // when it should close.
                callBack.ok(this);
                break;
            default:
                break;
        }
    }

    public FirmwareUpPopupWindow(Context context, CallBack callBack) {
        super(context);
        this.context = context;
        this.callBack = callBack;
        // Touches outside the dialog do not close it.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once closed, the static field no longer holds the dialog and its activity.
        dialog = null;
    }

    @Override
    public void initView() {
        LogUtils.iTag("Firmware", "popInit");
        // Transparent window background, so only the inflated layout is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        rootView = LayoutInflater.from(context).inflate(R.layout.pop_firmware_up, null);
        TextView ok = rootView.findViewById(R.id.firmware_ok);
        ImageView close = rootView.findViewById(R.id.firmware_close);
        TextView no = rootView.findViewById(R.id.firmware_no);
        ok.setOnClickListener(this);
        no.setOnClickListener(this);
        close.setOnClickListener(this);
        // All three controls route to onClick, which tells them apart by view id.
        setContentView(rootView);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
    }

    /**
     * Called when the user confirms, with the dialog passed in so the caller can close it.
     */
    public interface CallBack{
        void ok(FirmwareUpPopupWindow dialog);
    }
}
