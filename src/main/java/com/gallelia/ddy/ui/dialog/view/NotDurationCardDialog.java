/*
 * Non-cancellable two-button prompt with one tracked instance per context. showDialog reuses it
 * while the context is the same object. OK runs the IStopCallBack and closes, and cancel only
 * closes. dismiss clears the static field, so a later showDialog builds a fresh instance with its
 * own callback.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.IStopCallBack;

public class NotDurationCardDialog extends CommonDialog implements View.OnClickListener {
    private Context mContext;
    private IStopCallBack mIStopCallBack;
    private TextView mCancel;
    private TextView mOkBtn;

    public static NotDurationCardDialog notDurationCardDialog;
    /**
     * This reuses the tracked instance of the same context. The callback of later calls is ignored
     * until it is dismissed.
     */
    public static NotDurationCardDialog showDialog(Context context, IStopCallBack back) {
        // Contexts are compared by reference, so another context replaces the tracked instance.
        if (notDurationCardDialog == null || notDurationCardDialog.mContext != context) {
            notDurationCardDialog = new NotDurationCardDialog(context, back);
        }
        notDurationCardDialog.show();
        return notDurationCardDialog;
    }

    public NotDurationCardDialog(Context context, IStopCallBack callBack) {
        super(context, R.style.NoTitleDialog);
        mContext = context;
        mIStopCallBack = callBack;
        // Together with setCancelable(false) in initData, this leaves the two buttons as the
        // user's only way out.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_not_duration_card);
        mCancel = (TextView) findViewById(R.id.not_duration_cancel);
        mOkBtn = (TextView) findViewById(R.id.not_duration_ok);
    }

    @Override
    public void initData() {
        setCancelable(false);
    }

    @Override
    public void initListener() {
        mCancel.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the field here covers both the static dissmissDialog path and a direct dismiss
        // on the instance.
        notDurationCardDialog = null;
    }

    public static void dissmissDialog() {
        if (notDurationCardDialog != null)
            notDurationCardDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mCancel.getId()) {
            dissmissDialog();
        }
        if (v.getId() == mOkBtn.getId()) {
            // The callback runs before closing; the instance keeps its fields after dismiss, and
            // only the static reference is cleared.
            mIStopCallBack.callback();
            dissmissDialog();
        }
    }
}
