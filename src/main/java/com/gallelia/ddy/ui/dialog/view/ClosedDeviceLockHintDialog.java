/*
 * Asks the user to confirm an action about a locked device. Confirm calls the callback's
 * confirmCallback and then dismisses, while cancel only dismisses. showDialog keeps one shared
 * instance per context, and dismiss clears it so the next call builds a fresh dialog.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.IClosedDeviceLockHintDialog;

//手机锁定提示弹窗
public class ClosedDeviceLockHintDialog extends CommonDialog {
    private Context mContext;
    private TextView mTxtConfirm;
    private TextView mTxtCancle;
    private IClosedDeviceLockHintDialog mCallBack;

    /**
     * Shared instance. Later showDialog calls with the same context reuse it, so the callback passed
     * on the first call stays in use until dismiss.
     */
    public static ClosedDeviceLockHintDialog sClosedDeviceLockHintDialog;

    /**
     * For a different context, a new dialog replaces the shared reference; the earlier instance is
     * not dismissed here.
     */
    public static ClosedDeviceLockHintDialog showDialog(Context mContext  ,IClosedDeviceLockHintDialog mCallBack){
        if (sClosedDeviceLockHintDialog == null || sClosedDeviceLockHintDialog.mContext != mContext) {
            sClosedDeviceLockHintDialog = new ClosedDeviceLockHintDialog(mContext ,mCallBack);
        }
        sClosedDeviceLockHintDialog.show();
        return sClosedDeviceLockHintDialog;
    }

    public ClosedDeviceLockHintDialog(Context mContext ,IClosedDeviceLockHintDialog mCallBack) {
        super(mContext, R.style.NoTitleDialog);
        this.mContext = mContext;
        this.mCallBack = mCallBack;
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_closed_device_lock_hint);
        mTxtConfirm = findViewById(R.id.dialog_closed_device_lock_hint_txt_confirm);
        mTxtCancle = findViewById(R.id.dialog_closed_device_lock_hint_txt_cancel);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        mTxtCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissDialog();
            }
        });
        mTxtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback must be non-null, since it is called without a check and before the
                // dialog closes.
                mCallBack.confirmCallback();
                dissmissDialog();
            }
        });
    }

    /**
     * Tests the shared field but dismisses this instance; because dismiss then clears the field, a
     * second call does nothing.
     */
    public void dissmissDialog() {
        if (sClosedDeviceLockHintDialog != null) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        sClosedDeviceLockHintDialog = null;
    }
}
