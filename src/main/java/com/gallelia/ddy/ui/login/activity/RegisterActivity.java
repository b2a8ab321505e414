/*
 * Shows the registration form, checks the phone, password, verification code and agreement
 * checkbox on the client, and passes a valid form to the presenter behind a loading dialog.
 * onCreate works in a fixed order: views are looked up first, then the presenter is created and
 * asked for a login bulletin, then click listeners are attached, so each field a later step uses
 * is already set. The presenter reports back through the IView callbacks such as loginBulletinInfo
 * and getPhoneNumber. The screen closes itself when a login-success or user-info-success event
 * arrives on the EventBus it joins in onCreate and leaves in onDestroy.
 */
package com.gallelia.ddy.ui.login.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.RegexUtils;
import com.zalrezo.ddy.base.util.SpanUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.manager.StatisticsManager;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.tools.utils.AdOnclick;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.login.contract.RegisterActivityContract;
import com.gallelia.ddy.ui.login.presenter.RegisterActivityPresenter;
import com.gallelia.ddy.ui.login.view.PwdView;
import com.gallelia.ddy.ui.login.view.TelView;
import com.gallelia.ddy.ui.login.view.VerifiView;
import com.gallelia.ddy.ui.message.bean.BulletinListInfo;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注册
 */
public class RegisterActivity extends LocalActivity implements RegisterActivityContract.IView, View.OnClickListener {
    /**
     * 后退
     */
    private ImageView mImgBack;
    /**
     * 手机号码格式提醒
     */
    private TextView mTxtPhoneRegisterFormatRemind;
    /**
     * 手机号码
     */
    private TelView mEdtPhoneNum;
    /**
     * 手机号码清空
     */
    private ImageView mImgPhoneNumClean;
    /**
     * 密码输入
     */
    private PwdView mEdtPassword;
    /**
     * 验证码
     */
    private VerifiView mVerifiView;
    /**
     * 邀请码
     */
    private EditText mInviteCode;
    /**
     * 同意协议
     */
    private CheckBox mCkbAgreement;
    /**
     * 用户协议
     */
    private TextView mTxtAgreement;
    /**
     * 注册登陆
     */
    private TextView mTxtRegisterAndLogin;
    /**
     * 已经有账号去登陆
     */
    private TextView mTxtHasAccountLogin;
    /**
     * 用户协议父布局
     */
    private View registerDealItem;
    /**
     * Created in initData and released in onDestroy; onClick and submit use it, so they rely on
     * initData having run first.
     */
    private RegisterActivityContract.IPresenter mIPresenter;
    private View viewLoginNotice;
    private TextView tvLoginNotice;
    /**
     * Last bulletin delivered with a non-empty title; it stays null until then, and tapping the
     * notice does nothing while it is null.
     */
    private BulletinListInfo bulletinListInfo;


    public static void toRegisterActivity(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Registered before the views are built so the finish events are received for the whole
        // life of the screen; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initDataBeforView();
        initView();
        initData();
        initListener();
        // Reports a statistics point with a fixed ID each time the screen is created.
        StatisticsManager.getInstance().BuriedPoint(101);
    }

    public void initDataBeforView() {

    }

    public void initView() {
        mImgBack = (ImageView) this.findViewById(R.id.activity_register_img_back);
        mTxtPhoneRegisterFormatRemind = (TextView) this.findViewById(R.id.activity_register_txt_phone_register_remind);
        // The format hint starts hidden, and nothing in this class shows it again.
        mTxtPhoneRegisterFormatRemind.setVisibility(View.GONE);
        mEdtPhoneNum = (TelView) this.findViewById(R.id.activity_register_edt_phone_number);
        mImgPhoneNumClean = (ImageView) this.findViewById(R.id.activity_register_img_phone_number_clean);
        mEdtPassword = (PwdView) this.findViewById(R.id.activity_register_edt_password);
        mVerifiView = (VerifiView) this.findViewById(R.id.activity_register_verifi_view);
        mInviteCode = (EditText) this.findViewById(R.id.inviteCode);
        // Binds the verification-code view to this activity together with the register flow
        // constant.
        mVerifiView.setInfo(this, Constants.REGISTER_VERIFI_VIEW);

        mCkbAgreement = (CheckBox) this.findViewById(R.id.activity_register_ckb_agreement);
        mTxtAgreement = (TextView) this.findViewById(R.id.activity_register_txt_agreement);
        mTxtRegisterAndLogin = (TextView) this.findViewById(R.id.activity_register_txt_register_and_login);
        mTxtHasAccountLogin = (TextView) this.findViewById(R.id.activity_register_txt_has_account_login);
        registerDealItem = this.findViewById(R.id.registerDealItem);
        // Opens the user agreement page in an in-app web screen titled with the agreement name;
        // when the preset page address is empty the tap does nothing.
        ClickableSpan agreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String agreeMentPage = PresetManger.getInstance().getAgreeMentPage();
                if (!TextUtils.isEmpty(agreeMentPage))
                    WXPayEntryActivity.toWXPayEntryActivity(getContext(), agreeMentPage, getContext().getString(R.string.user_deal), 0);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link text in a fixed blue with no underline, replacing the default
                // link look.
                ds.setColor(Color.parseColor("#298afb"));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String privacyPage = PresetManger.getInstance().getPrivacyPage();
                if (!TextUtils.isEmpty(privacyPage))
                    WXPayEntryActivity.toWXPayEntryActivity(getContext(), privacyPage, getContext().getString(R.string.app_privacy_statement), 0);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#298afb"));
                ds.setUnderlineText(false);
            }
        };
        // Builds the agreement line from four string parts: parts two and four are the clickable
        // agreement and privacy links, while parts one and three stay plain text.
        SpanUtils.with(mTxtAgreement)
                .append(getContext().getString(R.string.login_privacy_1))
                .append(getContext().getString(R.string.login_privacy_2)).setClickSpan(agreement)
                .append(getContext().getString(R.string.login_privacy_3))
                .append(getContext().getString(R.string.login_privacy_4)).setClickSpan(privacy).create();
        viewLoginNotice = this.findViewById(R.id.view_login_notice);
        tvLoginNotice = (TextView) this.findViewById(R.id.text_login_notice);
    }

    public void initData() {
        mIPresenter = new RegisterActivityPresenter(this);
        // Asks for the login bulletin at once; the answer arrives later through loginBulletinInfo,
        // which is the only place the notice view gets filled.
        mIPresenter.loginBulletinInfo();
    }

    public void initListener() {
        mImgBack.setOnClickListener(this);
        mImgPhoneNumClean.setOnClickListener(this);
        mTxtRegisterAndLogin.setOnClickListener(this);
        mTxtHasAccountLogin.setOnClickListener(this);
        mCkbAgreement.setOnClickListener(this);
        viewLoginNotice.setOnClickListener(this);
    }

    /**
     * Dispatches by view ID, so each listened view must have its own ID in the layout.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == mImgBack.getId()) {
            this.finish();
        } else if (v.getId() == mImgPhoneNumClean.getId()) {
            // Clears only the phone field; password, code and invite code keep their values.
            mEdtPhoneNum.setText("");
        } else if (v.getId() == mTxtRegisterAndLogin.getId()) {
            submit();
        } else if (v.getId() == mCkbAgreement.getId()) {

        } else if (v.getId() == mTxtHasAccountLogin.getId()) {
            // Opens the login screen without finishing this one; this screen still closes later if
            // a login-success event is posted.
            LoginActivity.toLoginActivity(this);
        } else if (v.getId() == viewLoginNotice.getId()) {
            if (bulletinListInfo != null) {
                AdOnclick.bulletinJumpWeb(this, bulletinListInfo);
            }
        }
    }

    /**
     * Checks each field in order and stops at the first failure with a toast, so the user sees one
     * message at a time. For example, a 10-digit phone fails the length check before the password
     * is even read. The invite code is never checked and may be empty.
     */
    public void submit() {
        String phone = mEdtPhoneNum.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLong(getResources().getString(R.string.login_phone_empty));
            return;
        }
        // Only the length is checked here: any 11-character text passes, digits or not.
        if (phone.length() != 11) {
            ToastUtils.showLong(getString(R.string.phone_format));
            return;
        }
        String password = mEdtPassword.getPassword();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showLong(getResources().getString(R.string.login_pwd_empty));
            return;
        }
        // A 7-character password fails here; one of 8 or more goes on to the character check.
        if (password.length() < 8) {
            ToastUtils.showLong(getResources().getString(R.string.login_pwd_eight));
            return;
        }
        // The whole password must consist of letters, digits and the listed symbols; a single
        // space or any other character rejects it.
        if (!(RegexUtils.isMatch("^[a-zA-Z0-9\\!\\@\\#\\\uffe5\\%\\^\\&\\*\\(\\)\\_\\=\\+\\-\\?\\~\\.]+$", password))) {
            ToastUtils.showLong(getResources().getString(R.string.mmgssryw));
            return;
        }
        String verifiCode = mVerifiView.getVerifiCode();
        if (TextUtils.isEmpty(verifiCode)) {
            ToastUtils.showLong("验证码不能为空!");
            return;
        }
        // Codes shorter than 4 characters fail; longer ones pass with no upper limit.
        if (verifiCode.length() < 4) {
            ToastUtils.showLong(getResources().getString(R.string.login_verifi_code_four));
            return;
        }
        String inviteCode = mInviteCode.getText().toString();
        if (!mCkbAgreement.isChecked()) {
            ToastUtils.showLong(getString(R.string.login_privacy_check));
            return;
        }
        // The network check comes after every input check, so input errors are still reported
        // while offline.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLong(getString(R.string.no_net));
            return;
        }
        // Shown just before the request is sent; nothing in this class dismisses it.
        CommSmallLoadingDialog.showDialog(this, getString(R.string.request_ing));
        mIPresenter.registerRequest(phone, password, verifiCode, inviteCode);
    }

    @Override
    public String getPhoneNumber() {
        // Reads the field fresh on each call, so the presenter gets the current text rather than
        // the value checked in submit.
        return mEdtPhoneNum.getText().toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter before leaving the event bus.
        mIPresenter.destory();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loginBulletinInfo(BulletinListInfo data) {
        // Bulletins that are null or have no title are ignored, leaving the notice view and any
        // earlier bulletin unchanged.
        if (data != null && !TextUtils.isEmpty(data.BulletinTitle)) {
            this.bulletinListInfo = data;
            tvLoginNotice.setText(data.BulletinTitle);
            viewLoginNotice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取是否选中同意协议
     */
    public boolean isReadChecked() {
        return mCkbAgreement.isChecked();
    }

    /**
     * Closes the screen on the main thread when a login-success event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.LoginSuccessEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.GetUserInfoSuccessEvent event) {
        finish();
    }

    @Override
    public Context getContext() {
        // Returns the activity itself, which the link spans use to start screens and read strings.
        return this;
    }
}
