/*
 * Non-cancellable two-button prompt with a checkbox backed by the boolean preference
 * no_wifi_warn_switch. showDialog keeps one instance per context in a static field. OK runs the
 * INetWorkCallBack and then closes, cancel only closes, and dismiss clears the field. The
 * preference holds the inverse of the checkbox: it is reset to false when the view is built with
 * the box checked, and the change listener rewrites it on every toggle.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.INetWorkCallBack;

public class NetworkStatusDialog extends CommonDialog implements View.OnClickListener {
    private Context mContext;
    private INetWorkCallBack mIStopCallBack;
    private TextView mCancel;
    private TextView mOkBtn;
    private CheckBox noWarn;
    public static NetworkStatusDialog networkStatusDialog;

    /**
     * This reuses an existing instance of the same context. A later caller's callback is ignored
     * while the first one is tracked.
     */
    public static NetworkStatusDialog showDialog(Context context, INetWorkCallBack back) {
        // Contexts are compared by reference; a different context replaces the tracked instance.
        if (networkStatusDialog == null || networkStatusDialog.mContext != context) {
            networkStatusDialog = new NetworkStatusDialog(context, back);
        }
        networkStatusDialog.show();
        return networkStatusDialog;
    }

    public NetworkStatusDialog(Context context, INetWorkCallBack callBack) {
        super(context, R.style.NoTitleDialog);
        mContext = context;
        mIStopCallBack = callBack;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_netwrok);
        mCancel = (TextView) findViewById(R.id.netwrok_cancel);
        mOkBtn = (TextView) findViewById(R.id.netwrok_ok);
        noWarn = (CheckBox) findViewById(R.id.netwrok_check);
        // The box starts checked on every build, so a previously stored true is overwritten with
        // false on the next line regardless of the last choice.
        noWarn.setChecked(true);//初始化默认Checkbox为true
        //同步SharedPrefrences勾选不再提示wifi提示的状态，为false。
        SharepreferenceUtils.setSharePreferencesToBoolean("no_wifi_warn_switch", false);
    }

    @Override
    public void initData() {
        // The back key cannot close it, and touch-outside is also off in the constructor, so the
        // user can close it only with the two buttons.
        setCancelable(false);
    }

    @Override
    public void initListener() {
        mCancel.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
        // The listener is attached after initView has already set the initial state, which is why
        // initView writes the preference itself.
        noWarn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //保存勾选状态的取反值
                SharepreferenceUtils.setSharePreferencesToBoolean("no_wifi_warn_switch", !isChecked);
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        networkStatusDialog = null;
    }

    public static void dissmissDialog() {
        if (null != networkStatusDialog)
            networkStatusDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mCancel.getId()) {
            dissmissDialog();
        }
        if (v.getId() == mOkBtn.getId()) {
            // The callback runs before closing; dismiss clears only the static reference.
            mIStopCallBack.callback();
            dissmissDialog();
        }
    }
}
