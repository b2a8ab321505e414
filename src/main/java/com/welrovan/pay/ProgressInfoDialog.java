/*
 * Wraps ProgressDialog with a fixed message and disables both back-key cancel and outside-touch
 * dismissal, so callers must dismiss it.
 */
package com.welrovan.pay;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 支付过程中的等待框，不可取消
 */
public class ProgressInfoDialog extends ProgressDialog {

    public ProgressInfoDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
