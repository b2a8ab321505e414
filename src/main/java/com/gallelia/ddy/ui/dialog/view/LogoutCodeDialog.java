/*
 * Asks the user to retype a numeric code shown in the dialog before a logout goes ahead. setCode
 * stores the code as text, initView copies it into the visible label, and the OK click compares
 * the typed entry with it. Only an exact match reaches the ILogoutCallBack. Back dismisses, and OK
 * never dismisses on its own.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.StringUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.ILogoutCallBack;

/**
 * 注销验证码弹窗
 */
public class LogoutCodeDialog extends CommonDialog implements View.OnClickListener {

    /**
     * Decimal text of the int passed to setCode, e.g. 4821 becomes "4821"; it is null until
     * setCode runs.
     */
    private String mCode;
    private TextView logoutOk;
    private TextView logoutBack;
    private TextView logoutCode;
    private EditText logoutCodeEt;

    private ILogoutCallBack mCallBack;


    public LogoutCodeDialog(Context context) {
        super(context, R.style.NoTitleDialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logout_code_back:
                dismiss();
                break;
            case R.id.logout_code_ok:
                // The check is exact string equality, so "04821" or " 4821" against "4821" fails
                // and shows the error toast; the dialog stays open either way.
                if (!StringUtils.isEmpty(mCode) && logoutCodeEt.getText().toString().equals(mCode)) {
                    if (mCallBack != null)
                        mCallBack.ok();
                } else {
                    ToastUtils.showLong("验证码错误，请重新输入");
                }
                break;
        }
    }


    @Override
    public void initView() {
        setContentView(R.layout.dialog_logout_code);
        logoutOk = (TextView) findViewById(R.id.logout_code_ok);
        logoutBack = (TextView) findViewById(R.id.logout_code_back);
        logoutCode = (TextView) findViewById(R.id.logout_code);
        logoutCodeEt = (EditText) findViewById(R.id.logout_code_et);
        // The code is read only once here, so a code set after initView is still checked on OK but
        // is not shown.
        logoutCode.setText(mCode);
    }

    public void setCallback(ILogoutCallBack callBack) {
        mCallBack = callBack;
    }

    public void setCode(int code) {
        mCode = code + "";
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        logoutOk.setOnClickListener(this);
        logoutBack.setOnClickListener(this);
    }

}
