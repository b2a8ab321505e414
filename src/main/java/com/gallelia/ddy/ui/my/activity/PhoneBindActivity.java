/*
 * Collects a phone number and a verification code and binds the phone to the logged-in account. It
 * runs either as a plain bind or, for the THIRD type, with a PhoneBingExtraInfo carried in the
 * launch intent. The static helpers open it directly or through a non-cancelable prompt whose
 * cancel button exits the app. Clicking the bound button runs submit, which validates the input
 * and hands it to the presenter. phoneBingSuccess stores the number, posts PhoneBingSuccessEvent
 * and closes the screen. The activity stays registered on the default EventBus from onCreate to
 * onDestroy and also closes on LoginSuccessEvent.
 */
package com.gallelia.ddy.ui.my.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalrezo.ddy.base.util.AppUtils;
import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.tools.utils.ClassUtil;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.login.view.TelView;
import com.gallelia.ddy.ui.login.view.VerifiView;
import com.gallelia.ddy.ui.my.bean.deliver.PhoneBingExtraInfo;
import com.gallelia.ddy.ui.my.contract.PhoneBindAcitivityContract;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.my.presenter.PhoneBindActivityPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneBindActivity extends LocalActivity implements View.OnClickListener, PhoneBindAcitivityContract.IView {

    /**
     * Intent extra key for the launch type; the two launchers write NOMAL or THIRD under it.
     */
    private static final String TYPE = "type";
    private static final int NOMAL = 0;
    private static final int THIRD = 3;

    private TextView mTextBack;
    private TelView mEdtPhoneNum;
    private ImageView mImgCleanPhoneNum;
    private VerifiView mVerifiView;
    private TextView mTxtBound;
    private PhoneBindAcitivityContract.IPresenter mIPresenter;
    /**
     * Stays NOMAL unless initData reads another type from the intent; submit branches on it to
     * pick load or loadThird.
     */
    private int mType = NOMAL;
    private static final String INFO = "info";
    /**
     * Set only for the THIRD type and passed unchanged to the presenter's loadThird.
     */
    private PhoneBingExtraInfo mInfo;

    /**
     * Starts a plain bind without checking whether this screen is already on top, unlike the
     * overload below.
     */
    public static void toPhoneBindActivity(Context context) {

        Intent phoneBind = new Intent(context, PhoneBindActivity.class);
        phoneBind.putExtra(TYPE, NOMAL);
        context.startActivity(phoneBind);

    }
    public static void toPhoneBindActivity(Context context,PhoneBingExtraInfo info) {
        // Returns without starting anything when a PhoneBindActivity is already the top activity,
        // so repeated calls do not stack copies.
        if (ClassUtil.isActivityTop(PhoneBindActivity.class, context)) {
            return;
        }
        Intent phoneBind = new Intent(context, PhoneBindActivity.class);
        // With THIRD, initData reads the info extra and submit calls loadThird.
        phoneBind.putExtra(TYPE, THIRD);
        phoneBind.putExtra(INFO, info);
        context.startActivity(phoneBind);

    }

    /**
     * Shows the bind prompt only when the user is logged in and has no bound phone; otherwise it
     * does nothing. The dialog is not cancelable, so the user must either go on to binding or exit
     * the app.
     */
    public static void tryToAskBindPhoneDialog(Activity activity, Context context) {
        if (LoginManager.getInstance().isLogin()) {
            if (!LoginManager.getInstance().isBindPhone()) {
                final View view = activity.getLayoutInflater().inflate(R.layout.dialog_tip_bind_phone,null);

                final AlertDialog dlg = new AlertDialog.Builder(context).setCancelable(false).setView(view).create();

                view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        PhoneBindActivity.toPhoneBindActivity(context);
                    }
                });
                view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        AppUtils.exitApp();

                    }
                });
                // Skips showing on an activity that is finishing, since its window is going away.
                if(!activity.isFinishing()) {
                    dlg.show();
                }


            }
        }
    }
    /**
     * Same prompt as the overload above but without the login and bind checks, and its OK button
     * opens the THIRD-type bind carrying info.
     */
    public static void tryToAskBindPhoneDialog(Activity activity, PhoneBingExtraInfo info) {
        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_tip_bind_phone,null);

        final AlertDialog dlg = new AlertDialog.Builder(activity).setCancelable(false).setView(view).create();

        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                PhoneBindActivity.toPhoneBindActivity(activity, info);
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                AppUtils.exitApp();

            }
        });
        if(!activity.isFinishing()) {
            dlg.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind);
        // Registered here and unregistered in onDestroy, so the subscriber method below is live
        // for the screen's whole life.
        EventBus.getDefault().register(this);
        // initView must run first because initData configures mVerifiView and initListener
        // attaches to the views it finds.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTextBack = (TextView) findViewById(R.id.activity_phone_bind_img_back);
        mEdtPhoneNum = (TelView) findViewById(R.id.activity_phone_bind_edt_phone_number);
        mImgCleanPhoneNum = (ImageView) findViewById(R.id.activity_phone_bind_img_phone_number_clean);
        mVerifiView = (VerifiView) findViewById(R.id.activity_phone_bind_verifi_view);
        mTxtBound = (TextView) findViewById(R.id.activity_phone_bind_txt_bound);
    }

    private void initData() {
        // The presenter receives this activity as its contract view.
        mIPresenter = new PhoneBindActivityPresenter(PhoneBindActivity.this);

        if (getIntent() != null) {
            // A missing extra defaults to NOMAL, which selects the plain bind.
            mType = getIntent().getIntExtra(TYPE, NOMAL);
            if (THIRD == mType) {
                mInfo = getIntent().getParcelableExtra(INFO);
                // The verification view gets the THIRD mode constant here and the plain bound
                // constant otherwise.
                mVerifiView.setInfo(this, Constants.THIRD_PHONE_BOUND_VERIFI_VIEW);
            } else {
                mVerifiView.setInfo(this, Constants.PHONE_BOUND_VERIFI_VIEW);
            }
        }
    }

    private void initListener() {
        mTextBack.setOnClickListener(this);
        mImgCleanPhoneNum.setOnClickListener(this);
        mTxtBound.setOnClickListener(this);
    }

    @Override
    public String getPhoneNumber() {
        return mEdtPhoneNum.getText().toString();
    }

    @Override
    public void phoneBingSuccess(String message) {
        // An empty message shows no toast, but the bind is still treated as done.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showLong(message);
        }
        // The number is read from the input field again at the moment of success, and that value
        // is both saved and sent with the event.
        LoginManager.getInstance().setUesrInfoPhone(mEdtPhoneNum.getText().toString());
        EventBus.getDefault().post(new MyEvent.PhoneBingSuccessEvent(mEdtPhoneNum.getText().toString()));
        finish();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mTextBack.getId()) {
            if (!LoginManager.getInstance().isBindPhone()) {
                //手机号未绑定则退出登录
                LoginManager.getInstance().logout(true);
            }
            finish();

        } else if (v.getId() == mImgCleanPhoneNum.getId()) {
            // Clearing empties only the phone field; the verification code is left as entered.
            mEdtPhoneNum.setText("");
        } else if (v.getId() == mTxtBound.getId()) {
            submit();
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and stops. The order is
     * empty phone, length other than 11, empty code, code shorter than 4, then no network. For
     * example, a 10-character phone gives the phone_format toast before the code is read. A
     * 4-character code passes, while a 3-character one fails.
     */
    public void submit() {
        String phone = mEdtPhoneNum.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLong(getResources().getString(R.string.login_phone_empty));
        } else if (phone.length() != 11) {
            ToastUtils.showLong(getString(R.string.phone_format));
        } else {
            String verifiCode = mVerifiView.getVerifiCode();
            if (TextUtils.isEmpty(verifiCode)) {
                ToastUtils.showLong(getResources().getString(R.string.verifi_code_empty));
            } else if (verifiCode.length() < 4) {
                ToastUtils.showLong(getResources().getString(R.string.login_verifi_code_four));
            } else {
                if (NetworkUtils.isConnected()) {
                    // The loading dialog opens just before the request is handed to the presenter,
                    // and only when the network is connected.
                    CommSmallLoadingDialog.showDialog(this, getString(R.string.request_ing));
                    if (THIRD == mType) {
                        mIPresenter.loadThird(phone, verifiCode, mInfo);
                    } else {
                        mIPresenter.load(phone, verifiCode);
                    }
                } else {
                    ToastUtils.showLong(getString(R.string.no_net));
                }

            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is torn down along with the screen, and the EventBus registration from
        // onCreate is undone.
        mIPresenter.destory();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.LoginSuccessEvent event) {
        finish();
    }
}
