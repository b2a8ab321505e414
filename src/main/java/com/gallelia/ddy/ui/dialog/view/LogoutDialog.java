/*
 * Plain logout confirmation with two buttons. Back dismisses the dialog, while OK calls the
 * ILogoutCallBack when one is set and leaves the dialog open, so the callback side decides what
 * happens next.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.ILogoutCallBack;

/**
 * 注销弹窗
 */
public class LogoutDialog extends CommonDialog implements View.OnClickListener {

    private TextView logoutOk;
    private TextView logoutBack;
    private ILogoutCallBack mCallBack;


    public LogoutDialog(Context context) {
        super(context, R.style.NoTitleDialog);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_logout);
        logoutOk = (TextView) findViewById(R.id.logout_ok);
        logoutBack = (TextView) findViewById(R.id.logout_back);
    }

    @Override
    public void initData() {

    }

    /**
     * The field is read only at click time, so the callback may be set any time before OK is
     * tapped.
     */
    public void setCallback(ILogoutCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void initListener() {
        logoutOk.setOnClickListener(this);
        logoutBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logout_back:
                dismiss();
                break;
            case R.id.logout_ok:
                if (mCallBack != null)
                    mCallBack.ok();
                break;
        }
    }

}
