/*
 * Confirms a finished payment with one button that returns to the main activity and closes the
 * dialog. Touch outside and back are both disabled, so that button is the only way out. One
 * instance per context is kept in sPayFinishDialog, and dismiss clears it.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.utils.IntentUtils;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.login.model.LoginActivityModel;

public class PayFinishDialog extends CommonDialog {

    private Context mContext;
    public static PayFinishDialog sPayFinishDialog;
    private TextView mTxtCheckDevice;
    private int      mType;
    private static final int SHOW_FRIST_BUY_GUIDE_ACTIVITY = 1;

    public static PayFinishDialog showDialog(Context context) {
        if (sPayFinishDialog == null || sPayFinishDialog.mContext != context) {
            sPayFinishDialog = new PayFinishDialog(context);
        }
        sPayFinishDialog.show();
        return sPayFinishDialog;
    }

    public PayFinishDialog(Context mContext) {
        super(mContext, R.style.NoTitleDialog);
        this.mContext = mContext;
        setCanceledOnTouchOutside(false);
    }
    public void bingData(int mType){
        this.mType = mType;
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_pay_finish);
        mTxtCheckDevice = (TextView) findViewById(R.id.dialog_pay_finish_txt_check_device);
    }

    @Override
    public void initData() {
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        sPayFinishDialog = null;
    }

    public static void dissmissDialog() {
        if (sPayFinishDialog != null) {
            sPayFinishDialog.dismiss();
        }
    }

    @Override
    public void initListener() {
        mTxtCheckDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the user is logged in, a user info request is started with the stored UCID
                // before navigating; a logged-out user goes straight to the main activity.
                if (LoginManager.getInstance().isLogin()) {
                    UserInfo userInfo = LoginManager.getInstance().getInfo();
                    LoginActivityModel loginActivityModel = new LoginActivityModel(mContext);
                    loginActivityModel.requestUserInfoToSer(userInfo.UCID);
                }
                IntentUtils.toMainActivity(mContext,0);
                // Closing after navigation clears sPayFinishDialog, so a later showDialog builds a
                // new dialog.
                dissmissDialog();

            }
        });
    }
}
