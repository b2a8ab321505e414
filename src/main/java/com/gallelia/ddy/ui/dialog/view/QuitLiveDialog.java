/*
 * Shows a full-screen, non-cancelable confirmation with a "don't warn again" check box that writes
 * a boolean preference each time it toggles. showDialog refuses a null or finishing Activity
 * context. Otherwise it dismisses any existing instance, then builds a new one holding the
 * INetWorkCallBack. OK runs that callback and then dismisses, while Cancel only dismisses. dismiss
 * clears both the callback and the static instance, so each show starts fresh and keeps no
 * reference to the previous caller.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.INetWorkCallBack;

public class QuitLiveDialog extends CommonDialog implements View.OnClickListener, DialogInterface.OnShowListener {

    private TextView mCancel;
    private TextView mOkBtn;
    private LinearLayout layoutContent;
    private Context mContext;
    private INetWorkCallBack mIStopCallBack;
    /**
     * The currently shown instance, reset to null on every dismissal.
     */
    public static QuitLiveDialog networkStatusDialog;
    private CheckBox noWarn;
    private boolean bIsLand;

    public static QuitLiveDialog showDialog(Context mContext, INetWorkCallBack mIStopCallBack, boolean bIsLand) {

        // Returns null instead of showing when the context cannot host a window, so callers must
        // handle a null result.
        if (mContext == null || ((mContext instanceof Activity) && ((Activity) mContext).isFinishing())) {
            return null;
        }

        // This dismisses and nulls the instance, so the null check below always passes and a new
        // dialog is made with the current callback.
        dissmissDialog();

        if (networkStatusDialog == null) {
            networkStatusDialog = new QuitLiveDialog(mContext, mIStopCallBack);
        }

        networkStatusDialog.bIsLand = bIsLand;
        networkStatusDialog.show();
        return networkStatusDialog;
    }

    /**
     * Defaults bIsLand to true.
     */
    public static QuitLiveDialog showDialog(Context mContext, INetWorkCallBack mIStopCallBack) {
        return showDialog(mContext, mIStopCallBack, true);
    }

    public QuitLiveDialog(Context context, INetWorkCallBack mIStopCallBack) {
        super(context, R.style.Dialog_Fullscreen);
        this.mContext = context;
        this.mIStopCallBack = mIStopCallBack;
        setCanceledOnTouchOutside(false);
        this.setOnShowListener(this);
    }

    @Override
    public void initDataBeforView() {
        // getWindow can return null, so the full-screen flag is set only when a window exists.
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_quit_live);
        mCancel = (TextView) findViewById(R.id.netwrok_cancel);
        mOkBtn = (TextView) findViewById(R.id.netwrok_ok);
        noWarn = findViewById(R.id.netwrok_check);
        layoutContent = findViewById(R.id.layout_rotate);
        // The box starts unchecked each time the view is built, so the preference changes only
        // when the user toggles it during this showing.
        noWarn.setChecked(false);
    }

    @Override
    public void initData() {
        setCancelable(false);
    }

    @Override
    public void initListener() {
        mCancel.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
        noWarn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // checked "don't warn again" stores false for the warning preference
                SharepreferenceUtils.setSharePreferencesToBoolean("quit_live_warn", !b);
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mIStopCallBack = null;
        networkStatusDialog = null;
    }

    public static void dissmissDialog() {
        if (networkStatusDialog != null) {
            networkStatusDialog.dismiss();
            networkStatusDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == mCancel.getId()) {
            dissmissDialog();
        }

        if (id == mOkBtn.getId()) {
            // The callback must run before dissmissDialog, because dismiss sets mIStopCallBack to
            // null. In the reverse order this call would throw a NullPointerException.
            mIStopCallBack.callback();
            dissmissDialog();
        }
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
    }
}
