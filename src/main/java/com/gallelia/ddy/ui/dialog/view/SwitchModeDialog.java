/*
 * A mode-switch prompt whose close icon and OK button report onCancel or onOK to an
 * ICommonTipCallBack. showDialog dismisses any current instance first, so each call builds a new
 * dialog with the given callback. dismiss clears the static field.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;

public class SwitchModeDialog extends CommonDialog implements View.OnClickListener {
    private ImageView mClose;
    private TextView mOk;

    private ICommonTipCallBack mCallBack;

    public static SwitchModeDialog showDialog(Context mContext, ICommonTipCallBack callBack) {
        dismissDialog();
        // Always true at this point, because dismissDialog above sets the field to null.
        if (dialog == null) {
            dialog = new SwitchModeDialog(mContext);
        }
        dialog.mCallBack = callBack;
        dialog.show();
        return dialog;
    }

    public SwitchModeDialog(Context context) {
        // No cancel flags are set here, unlike in the constructors of the other dialogs.
        super(context, R.style.dialog);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs, so a callback that calls showDialog
        // gets a new dialog.
        if (v.getId() == R.id.ok) {
            dismiss();
            if (mCallBack != null) {
                mCallBack.onOK();
            }
        } else if (v.getId() == R.id.close) {
            dismiss();
            if (mCallBack != null) {
                mCallBack.onCancel();
            }
        }
    }

    @Override
    public void initData() {

    }

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The static slot is declared below the methods that use it, which Java allows for fields.
     */
    private static SwitchModeDialog dialog;

    @Override
    public void dismiss() {
        super.dismiss();
        dialog = null;
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_change_mode);
        mClose = (ImageView) findViewById(R.id.close);
        mOk = (TextView) findViewById(R.id.ok);
    }

    @Override
    public void initListener() {
        mClose.setOnClickListener(this);
        mOk.setOnClickListener(this);
    }
}
