/*
 * Asks the user to turn the gesture lock on or off, depending on the current state passed in.
 * showDialog reuses one static instance per context, and initView shows only the button that
 * matches isLock. Either action button reports onOK and cancel reports onCancel, both after the
 * dialog has closed.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;

/**
 * 手势密码提示
 */
public class LockTipDialog extends CommonDialog implements View.OnClickListener {
    private static LockTipDialog dialog;
    private ICommonTipCallBack callBack;
    private TextView tvTip;
    private TextView tvLock;
    private TextView tvOff;
    private TextView tvCancel;

    private boolean isLock;
    private Context hostContext;

    /**
     * Reuses the instance only for the same context. isLock and callBack are set before show(), so
     * the layout and the clicks use this call's values.
     */
    public static LockTipDialog showDialog(Context context, boolean isLock, ICommonTipCallBack callBack) {
        if (dialog == null || dialog.hostContext != context) {
            dialog = new LockTipDialog(context);
        }
        dialog.isLock = isLock;
        dialog.callBack = callBack;
        dialog.show();
        return dialog;
    }

    public LockTipDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        hostContext = context;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_lock_tip);
        tvTip = (TextView) findViewById(R.id.pop_lock_tip);
        tvLock = (TextView) findViewById(R.id.pop_open_lock);
        tvOff = (TextView) findViewById(R.id.pop_off);
        tvCancel = (TextView) findViewById(R.id.pop_cancel);
        // If isLock is true, the off button and its tip are shown; otherwise the open button is
        // shown. Only one action button is ever visible.
        if (isLock) {
            tvTip.setText(R.string.pop_lock_off_and_password);
            tvLock.setVisibility(View.GONE);
            tvOff.setVisibility(View.VISIBLE);
        } else {
            tvTip.setText(R.string.pop_lock_open_and_password);
            tvLock.setVisibility(View.VISIBLE);
            tvOff.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        tvCancel.setOnClickListener(this);
        tvLock.setOnClickListener(this);
        tvOff.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before any callback, and callBack may be null. Both action buttons map
        // to onOK, so the caller tells them apart by the isLock value it passed.
        if (v.getId() == tvCancel.getId()) {
            dissmissDialog();
            if (callBack != null) {
                callBack.onCancel();
            }
        } else if (v.getId() == tvLock.getId() || v.getId() == tvOff.getId()) {
            dissmissDialog();
            if (callBack != null) {
                callBack.onOK();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dialog = null;
    }

    public static void dissmissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
