/*
 * Shows a small, centered loading dialog with a message, used across the UI. A single static
 * instance is kept, and each showDialog dismisses the old one before building a new one.
 * findActivity unwraps the given context to its Activity, which is used to skip showing or
 * dismissing while that activity is finishing and to post dismissal onto its UI thread. Errors
 * thrown by show are swallowed.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrezo.ddyun.R;

/**
 * ui全局loading对话框样式
 */
public class CommSmallLoadingDialog extends Dialog {

    private static CommSmallLoadingDialog dialog;
    private TextView id_msg;
    private String msg;
    private Activity mParentActivity;
    /**
     * Left false by the two-argument constructor, so that loader cannot be cancelled.
     */
    private boolean isCancle;

    public CommSmallLoadingDialog(Context context, String msg, boolean isLoadingCancle) {
        super(context, R.style.ui_comm_dialog);
        this.msg = msg;
        this.isCancle = isLoadingCancle;
        this.mParentActivity = findActivity(context);
    }

    public CommSmallLoadingDialog(Context context, String msg) {
        super(context, R.style.ui_comm_dialog);
        this.msg = msg;
        this.mParentActivity = findActivity(context);
    }

    /**
     * Follows getBaseContext through wrappers. Example: a ContextThemeWrapper around an Activity
     * is unwrapped once and returns the Activity; a chain that ends in something that is neither
     * returns null.
     */
    private Activity findActivity(Context pContext) {
        Context mcontext = pContext;
        while (true) {
            if (mcontext instanceof Activity) {
                return (Activity) mcontext;
            } else if (mcontext instanceof ContextWrapper) {
                mcontext = ((ContextWrapper) mcontext).getBaseContext();
            } else {
                break;
            }
        }
        return null;
    }

    public static void showDialog(Context context, String msg, boolean isLoadingCancle) {
        if (dialog == null) {
            dialog = new CommSmallLoadingDialog(context, msg, isLoadingCancle);
        } else {
            // Dismissal is posted, not immediate, so the new instance is assigned first; the
            // runnable's identity check then leaves the new one in the field.
            dismissDialog();
            dialog = new CommSmallLoadingDialog(context, msg, isLoadingCancle);
        }

        // The context must lead to an Activity, otherwise mParentActivity is null and this throws
        // NullPointerException.
        if (!dialog.mParentActivity.isFinishing() && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Throwable e) {

            }
        }
    }

    public static void showDialog(Context context, String msg) {
        if (dialog != null) {
            dismissDialog();
        }
        dialog = new CommSmallLoadingDialog(context, msg);
        if (!dialog.mParentActivity.isFinishing() && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Throwable e) {

            }
        }
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.mParentActivity != null) {
            // Captured because dialog may be replaced before the posted runnable runs.
            final CommSmallLoadingDialog target = dialog;
            // Posted to the UI thread so it can be called from any thread. The runnable dismisses
            // the loader captured here and clears the field only if it still refers to that one.
            dialog.mParentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    target.dismiss();
                    if (dialog == target) {
                        dialog = null;
                    }
                }
            });
        }
    }

    @Override
    public void dismiss() {
        // Nulling mParentActivity after dismissing turns later dismiss calls on the same instance
        // into no-ops, and it stops dismissDialog from posting for it again.
        if (mParentActivity != null && !mParentActivity.isFinishing()) {
            super.dismiss();
            mParentActivity = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied here because Dialog runs onCreate on the first show, after the constructor has
        // set isCancle.
        setCancelable(isCancle);
        initDataBeforView();
        initView();
    }

    private void initView() {
        setContentView(R.layout.comm_dialog_small_loading);
        id_msg = (TextView) findViewById(R.id.id_msg);
        if (TextUtils.isEmpty(msg)) {
            // Used when msg is null or empty.
            id_msg.setText("请稍等...");
        } else {
            id_msg.setText(msg);
        }
    }

    public void initDataBeforView() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Centers the window and makes it as wide as the parent.
        getWindow().setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

}
