/*
 * Signs a user in with an 11-digit phone number and password, or through WeChat or QQ
 * authorization, and blocks every route until the privacy checkbox is ticked. onCreate registers
 * the activity on EventBus, then runs initView, initData and initListener in that order. Requests
 * go to the presenter held in mIPresenter, and their results come back as EventBus events that
 * close the screen or start face verification. Every close goes through the overridden finish,
 * which first opens the main screen when the caller asked for that next step.
 */
package com.gallelia.ddy.ui.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.weixin.WXModel;
import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.RegexUtils;
import com.zalrezo.ddy.base.util.SpanUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.JsonUtil;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.jzwh.pptdj.inf.qqwx.ILoginCallback;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.manager.QQUnionidManage;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.tools.utils.AccountUtils;
import com.gallelia.ddy.tools.utils.AdOnclick;
import com.gallelia.ddy.tools.utils.IntentUtils;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.face.activity.FaceEnterActivity;
import com.gallelia.ddy.ui.login.bean.AccountInfo;
import com.gallelia.ddy.ui.login.contract.LoginActivityContract;
import com.gallelia.ddy.ui.login.presenter.LoginActivityPresenter;
import com.gallelia.ddy.ui.login.view.PwdView;
import com.gallelia.ddy.ui.login.view.TelView;
import com.gallelia.ddy.ui.message.bean.BulletinListInfo;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.pop.AccountListPop;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.umeng.bean.QQUserInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import jzesport.kaopu.com.lib_qq.QQModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends LocalActivity implements LoginActivityContract.IView, View.OnClickListener {

    /**
     * Intent extra key for the step after login; getNextStep reads it and falls back to
     * Constants.LOGIN_NEXT_NONE.
     */
    private static final String PARAM_NEXTSTEP  = "nextStep";

    /**
     * Intent extra key for the add-login flag; submit reads it (default false) and passes it to
     * requestLoginEvent.
     */
    private static final String PARAM_ISADDLOGIN  = "isAddLogin";

    /*返回*/
    private ImageView mImgBack;

    private TextView  mTxtLoginRemind;

    /*账号输入框*/
    private TelView   mEdtNumber;

    /*清空账号*/
    private ImageView mImgNumberClean;

    /*密码输入框*/
    private PwdView   mEdtPassword;

    /*登陆*/
    private TextView  mTxtLoginBtn;

    /*注册账号*/
    private TextView  mTxtRegister;

    /*忘记密码*/
    private TextView  mTxtForgetPassWord;

    /*微信登陆*/
    private ImageView mImgWeiXinLogin;

    /*QQ登陆*/
    private ImageView mImgQQLogin;

    /*用户名坐在的布局*/
    private View      mLayoutUserName;

    /*下拉图标*/
    private ImageView mImgDrop;

    /*相关的presenter*/
    private LoginActivityContract.IPresenter mIPresenter;

    private View loginAgreement;//勾选的布局

    /**
     * Login, WeChat and QQ sign-in all go through checkPrivacy, which refuses while this box is
     * unchecked.
     */
    private CheckBox cbPrivacy;

    /**
     * Holds the agreement sentence built in initView, with the two document names as clickable
     * links.
     */
    private TextView tvPrivacy;

    /**
     * Container for the WeChat and QQ buttons, hidden when the preset settings turn third-party
     * login off.
     */
    private View otherLogin;


    /**
     * Notice row; loginBulletinInfo shows it only for a bulletin that has a title, and clicking it
     * opens that bulletin.
     */
    private View viewLoginNotice;
    private TextView tvLoginNotice;
    /**
     * State is stored under the IS_REMEMBER_PASSWORD preference and sent to the login request as 2
     * when checked, 1 when not.
     */
    private CheckBox cbRemember;
    private TextView tvRemember;

    /**
     * Replaced on each QQ button click; onActivityResult forwards results to whichever instance is
     * current.
     */
    private QQModel qqModel;

    /**
     * Stays null until loginBulletinInfo receives a titled bulletin; the notice click does nothing
     * while it is null.
     */
    private BulletinListInfo bulletinListInfo;


    /**
     * 跳转到登录界面
     *
     * @param context
     */
    public static void toLoginActivity(Context context) {
        // Plain entry: no follow-up step and not an add-login.
        toLoginActivity(context, Constants.LOGIN_NEXT_NONE, false);
    }


    /**
     * 跳转到登录界面
     *
     * @param context
     */
    public static void toLoginActivity(Context context, int nextStep) {
        toLoginActivity(context, nextStep, false);
    }


    /**
     * Opens login for adding an account, with no follow-up step.
     */
    public static void toLoginActivity(Context context, boolean isAddLogin) {
        toLoginActivity(context, Constants.LOGIN_NEXT_NONE, isAddLogin);
    }


    /**
     * 跳转到登录界面
     *
     * @param context
     */
    public static void toLoginActivity(Context context, int nextStep, boolean isAddLogin) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Both extras are always written, so the readers' defaults apply only when another path
        // starts this activity.
        intent.putExtra(PARAM_NEXTSTEP, nextStep);
        intent.putExtra(PARAM_ISADDLOGIN, isAddLogin);
        context.startActivity(intent);
    }

    @Override
    public int getNextStep() {
        // With no extra this returns LOGIN_NEXT_NONE, so finish opens nothing extra.
        return getIntent().getIntExtra(PARAM_NEXTSTEP, Constants.LOGIN_NEXT_NONE);
    }


    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Empty hook that onCreate runs before the views are looked up.
     */
    public void initDataBeforView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registered before any request starts, so no result event can arrive while the activity
        // is not listening; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initDataBeforView();
        // initView must run first: initData writes saved credentials into the views, and
        // initListener attaches listeners to them.
        initView();
        initData();
        initListener();
    }

    public void initView() {
        mImgBack = (ImageView) findViewById(R.id.activity_login_img_back);
        mTxtLoginRemind = (TextView) findViewById(R.id.activity_login_txt_login_remind);
        // The remind text is always hidden here; nothing in this class shows it again.
        mTxtLoginRemind.setVisibility(View.GONE);
        mEdtNumber = (TelView) findViewById(R.id.activity_login_edt_number);
        mImgNumberClean = (ImageView) findViewById(R.id.activity_login_img_number_clean);
        mEdtPassword = (PwdView) findViewById(R.id.activity_login_edt_password);
        mTxtLoginBtn = (TextView) findViewById(R.id.activity_login_txt_login);
        mTxtRegister = (TextView) findViewById(R.id.activity_login_txt_register);
        mTxtForgetPassWord = (TextView) findViewById(R.id.activity_login_txt_forget_password);
        mImgWeiXinLogin = (ImageView) findViewById(R.id.activity_login_img_weixin_longin);
        mImgQQLogin = (ImageView) findViewById(R.id.activity_login_img_qq_longin);
        mImgDrop = (ImageView) findViewById(R.id.activity_login_input_more_drop);
        mLayoutUserName = findViewById(R.id.activity_login_layout_username);
        loginAgreement = findViewById(R.id.loginAgreement);
        cbPrivacy = (CheckBox) findViewById(R.id.activity_login_layout_privacy_check);
        tvPrivacy = (TextView) findViewById(R.id.activity_login_layout_privacy);

        otherLogin = findViewById(R.id.otherLogin);

        viewLoginNotice = findViewById(R.id.view_login_notice);
        tvLoginNotice = (TextView) findViewById(R.id.text_login_notice);

        cbRemember = (CheckBox) findViewById(R.id.check_remember_pwd);
        tvRemember = (TextView) findViewById(R.id.text_remember_pwd);

        if (!PresetManger.getInstance().isShowThirdPartyLogin()) {
            otherLogin.setVisibility(View.GONE);
        }
        // Restored before initListener attaches the change listener, so this setChecked does not
        // write the preference back.
        cbRemember.setChecked(SharepreferenceUtils.getSharedPreferencesToBoolean("IS_REMEMBER_PASSWORD", false));

        // Each link opens its page only when the preset settings return a non-empty URL; an empty
        // URL makes the click do nothing.
        ClickableSpan protoSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //查阅《用户协议》
                String url = PresetManger.getInstance().getAgreeMentPage();
                if (!TextUtils.isEmpty(url)) {
                    WXPayEntryActivity.toWXPayEntryActivity(LoginActivity.this.getContext(), url,
                            getContext().getString(R.string.user_deal), 0);
                }
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(getContext().getColor(R.color.theme_primary));
                textPaint.setUnderlineText(false);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //查阅《隐私政策》
                String url = PresetManger.getInstance().getPrivacyPage();
                if (!TextUtils.isEmpty(url)) {
                    WXPayEntryActivity.toWXPayEntryActivity(LoginActivity.this.getContext(), url,
                            getContext().getString(R.string.app_privacy_statement), 0);
                }
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(getContext().getColor(R.color.theme_primary));
                textPaint.setUnderlineText(false);
            }
        };

        ClickableSpan thirdSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //三方SDK信息
                String url = PresetManger.getInstance().getThirdPage();
                if (!TextUtils.isEmpty(url)) {
                    WXPayEntryActivity.toWXPayEntryActivity(LoginActivity.this.getContext(), url,
                            getContext().getString(R.string.third_title), 0);
                }
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(getContext().getColor(R.color.theme_primary));
                textPaint.setUnderlineText(false);
            }
        };

        // Builds text, link, text, link; each setClickSpan applies to the segment appended just
        // before it, so login_privacy_2 opens the user agreement and login_privacy_4 opens the
        // privacy policy.
        SpanUtils.with(tvPrivacy).append(getContext().getString(R.string.login_privacy_1))
                .append(getContext().getString(R.string.login_privacy_2))
                .setClickSpan(protoSpan)
                .append(getContext().getString(R.string.login_privacy_3))
                .append(getContext().getString(R.string.login_privacy_4))
                .setClickSpan(privacySpan)
                .append(" ")
                .create();
    }


    public void initData() {
        // The presenter is only reachable through mIPresenter, which setPresenter assigns; it must
        // be set by the time loginBulletinInfo runs on the last line.
        new LoginActivityPresenter(this);
        // The returned account is dereferenced directly, so getCurrentAccount must not return null
        // here.
        AccountInfo currentAccount = AccountUtils.getInstance().getCurrentAccount();
        if (!TextUtils.isEmpty(currentAccount.userName)) {
            mEdtNumber.setText(currentAccount.userName);
        }
        if (!TextUtils.isEmpty(currentAccount.passWord)) {
            mEdtPassword.setText(currentAccount.passWord);
        }
        // Asks for the login notice; the answer arrives in loginBulletinInfo.
        mIPresenter.loginBulletinInfo();
    }

    public void initListener() {
        mImgBack.setOnClickListener(this);
        mImgNumberClean.setOnClickListener(this);
        mTxtLoginBtn.setOnClickListener(this);
        mTxtRegister.setOnClickListener(this);
        mTxtForgetPassWord.setOnClickListener(this);
        mImgWeiXinLogin.setOnClickListener(this);
        mImgQQLogin.setOnClickListener(this);
        mImgDrop.setOnClickListener(this);
        viewLoginNotice.setOnClickListener(this);
        tvRemember.setOnClickListener(this);

        // Every toggle, including one made through the label text, is saved at once.
        cbRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharepreferenceUtils.setSharePreferencesToBoolean("IS_REMEMBER_PASSWORD", b);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Views are matched by id; each branch handles one control.
        if (view.getId() == mImgBack.getId()) {
            //返回
            finish();
        } else if (view.getId() == mImgNumberClean.getId()) {
            //清空账号输入框
            mEdtNumber.setText("");
        } else if (view.getId() == mTxtLoginBtn.getId()) {
            //登陆
            if (checkPrivacy()) {
                submit();
            }
        } else if (view.getId() == mTxtRegister.getId()) {
            //注册
            UmengStatisticalManager.onEvent(LoginActivity.this, "60001");
            RegisterActivity.toRegisterActivity(this);
        } else if (view.getId() == mTxtForgetPassWord.getId()) {
            //忘记密码
            ForgetPasswordActivity.toForgetPasswordActivity(LoginActivity.this);
        } else if (view.getId() == mImgWeiXinLogin.getId()) {
            //微信登陆
            if (checkPrivacy()) {
                // Shown while the WeChat app handles authorization; both callbacks dismiss it.
                CommSmallLoadingDialog.showDialog(LoginActivity.this, getString(R.string.request_ing));
                WXModel.getInstance().setLoginCallBack(new ILoginCallback() {

                    @Override
                    public void loginSuccess(Object loginResultInfo) {
                        CommSmallLoadingDialog.dismissDialog();
                        // The response is cast straight to SendAuth.Resp. A non-OK errCode ends
                        // here with the dialog already dismissed and no message.
                        if (loginResultInfo instanceof BaseResp) {
                            SendAuth.Resp authResp = (SendAuth.Resp) ((BaseResp) loginResultInfo);
                            if (authResp.errCode == BaseResp.ErrCode.ERR_OK) {
                                //此处作判断，type=1表示授权，type=2表示分享
                                if (2 == authResp.getType()) {
                                    LoginActivity.this.finish();
                                    return;
                                }
                                // Checked after the dialog was dismissed, so with no network only
                                // the toast remains.
                                if (!NetworkUtils.isConnected()) {
                                    ToastUtils.showLong(getString(R.string.no_net));
                                    return;
                                }
                                // Shows the dialog again for the token request, but only if the
                                // activity is not already closing.
                                if (!isFinishing())
                                    CommSmallLoadingDialog.showDialog(LoginActivity.this, getString(R.string.request_ing));
                                String code = ((SendAuth.Resp) loginResultInfo).code;
                                String wxAppId = WXModel.getInstance().getAppId();
                                // Exchanges the authorization code for a token through the
                                // presenter, using the app id held by WXModel.
                                mIPresenter.getWxTokenInfo(code, wxAppId, "YOUR_WX_APP_SECRET");
                            }
                        }

                    }

                    @Override
                    public void loginFailed(String failInfo) {
                        // Shows the failure text only when it is non-empty; the dialog is closed
                        // either way.
                        if (!TextUtils.isEmpty(failInfo)) {
                            ToastUtils.showShort(failInfo);
                        }
                        CommSmallLoadingDialog.dismissDialog();
                    }
                });
                WXModel.getInstance().login(LoginActivity.this);
            }
        } else if (view.getId() == mImgQQLogin.getId()) {
            if (checkPrivacy()) {
                CommSmallLoadingDialog.showDialog(LoginActivity.this, getString(R.string.request_ing));
                //QQ登陆
                qqModel = new QQModel();
                qqModel.init(this, "YOUR_QQ_APP_ID");
                qqModel.setLoginCallBack(new ILoginCallback() {

                    @Override
                    public void loginSuccess(Object loginResultInfo) {
                        CommSmallLoadingDialog.dismissDialog();
                        CLog.i("resultInfo", "loginSuccess:" + Thread.currentThread().getName());
                        // Parses the callback's string form into QQUserInfo and copies the access
                        // token from the model's login info, since that token is read from the
                        // model.
                        final QQUserInfo qqUserInfo = JsonUtil.parsData(loginResultInfo.toString(), QQUserInfo.class);
                        if (qqUserInfo != null && qqModel != null && qqModel.getQqLoginInfo() != null) {
                            qqUserInfo.access_token = qqModel.getQqLoginInfo().access_token;
                            if (!NetworkUtils.isConnected()) {
                                ToastUtils.showLong(getString(R.string.no_net));
                                return;
                            }
                            if (!isFinishing())
                                CommSmallLoadingDialog.showDialog(LoginActivity.this, getString(R.string.request_ing));
                            // Looks up the unionid first; its success result is cast to QQUserInfo
                            // and sent to the presenter's qqLogin.
                            QQUnionidManage.getInstance().getQQUnionid(qqUserInfo, new ILoginCallback() {

                                @Override
                                public void loginSuccess(Object open_Id) {
                                    mIPresenter.qqLogin((QQUserInfo) open_Id);
                                }

                                @Override
                                public void loginFailed(String failInfo) {
                                    loginFailedTip();
                                }
                            });
                        } else {
                            // Reached when parsing fails or the model has no login info; the
                            // dialog was already dismissed above.
                            ToastUtils.showLong("登录失败");
                        }
                    }

                    @Override
                    public void loginFailed(String failInfo) {
                        if (!TextUtils.isEmpty(failInfo)) {
                            ToastUtils.showShort(failInfo);
                        }
                        CLog.i("resultInfo", "loginFailed:" + Thread.currentThread().getName());
                        loginFailedTip();
                    }
                });
                qqModel.login(LoginActivity.this);
            }
        } else if (view.getId() == R.id.activity_login_input_more_drop) {
            // Account list drops down under the username row; picking an entry fills both fields
            // with the saved name and password.
            AccountListPop.showPopupWindow(LoginActivity.this, mLayoutUserName, new AccountListPop.AccountListCallBack() {
                @Override
                public void onItemChoose(AccountInfo accountInfo) {
                    mEdtNumber.setText(accountInfo.userName);
                    mEdtPassword.setText(accountInfo.passWord);
                }

                @Override
                public void onItemDelete(AccountInfo accountInfo) {
                    // Clears the inputs only when the deleted account is the one currently typed.
                    if (mEdtNumber.getText().toString().equals(accountInfo.userName)) {
                        mEdtNumber.setText("");
                        mEdtPassword.setText("");
                    }

                    // Forgets the current account if it was deleted; this assumes the current
                    // account's userName is non-null.
                    if (AccountUtils.getInstance().getCurrentAccount().userName.equals(accountInfo.userName)) {
                        //当前账号
                        AccountUtils.getInstance().saveCurrentAccount(null);
                    }
                }
            });
        } else if (view.getId() == tvRemember.getId()) {
            // Tapping the label flips the box, which fires the change listener and saves the new
            // state.
            cbRemember.setChecked(!cbRemember.isChecked());
        } else if (view.getId() == viewLoginNotice.getId()) {
            if (bulletinListInfo != null) {
                AdOnclick.bulletinJumpWeb(this, bulletinListInfo);
            }
        }
    }

    /**
     * Closes the loading dialog and shows a generic failure toast; used by both QQ failure paths.
     */
    private void loginFailedTip() {
        CommSmallLoadingDialog.dismissDialog();
        ToastUtils.showLong("登录失败");
    }


    /**
     * Checks run in order and stop at the first failure: phone empty, phone length, password
     * empty, password length, password characters, network. Only the length of the phone number is
     * checked, so "1381234567" (10 characters) fails while any 11 characters pass.
     */
    public void submit() {
        String number = mEdtNumber.getText().toString();
        if (TextUtils.isEmpty(number)) {
            ToastUtils.showLong(getResources().getString(R.string.login_phone_empty));
            return;
        }
        if (number.length() != 11) {
            ToastUtils.showLong(getString(R.string.phone_format));
            return;
        }

        String pwd = mEdtPassword.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showLong(getResources().getString(R.string.login_pwd_empty));
            return;
        }
        // A 5-character password such as "abc12" stops here, before the character check.
        if (pwd.length() < 6) {
            ToastUtils.showLong(getResources().getString(R.string.login_pwd_six));
            return;
        }
        //正则表达式密码只能为字母、数字、特殊字符
        String pwdRex = "^[a-zA-Z0-9\\!\\@\\#\\\uffe5\\%\\^\\&\\*\\(\\)\\_\\=\\+\\-\\?\\~\\.]+$";
        boolean match_pwd = RegexUtils.isMatch(pwdRex, pwd);
        if (!match_pwd) {
            ToastUtils.showLong(getResources().getString(R.string.mmgssryw));
            return;
        }
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLong(getString(R.string.no_net));
            return;
        }

        // The dialog stays up until onResume, or whatever handles the result, dismisses it.
        CommSmallLoadingDialog.showDialog(LoginActivity.this, getString(R.string.request_ing));
        // The remember flag is sent as 2 when checked and 1 otherwise; the add-login flag defaults
        // to false when the extra is missing.
        mIPresenter.requestLoginEvent(number, pwd, getIntent().getBooleanExtra(PARAM_ISADDLOGIN, false), cbRemember.isChecked() ? 2 : 1);
    }


    @Override
    public void setPresenter(LoginActivityContract.IPresenter presenter) {
        this.mIPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter before the activity leaves EventBus.
        mIPresenter.destory();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        // The back arrow, the WeChat share-type response, the success events and the system back
        // key (which ends in finish) all pass here, so each of them opens the main screen first
        // when LOGIN_NEXT_MAIN was requested.
        if (getNextStep() == Constants.LOGIN_NEXT_MAIN) {
            IntentUtils.toMainActivity(this, 0);
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes a loading dialog left open while another app or screen was in front, such as
        // after returning from WeChat or QQ.
        CommSmallLoadingDialog.dismissDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to the QQ SDK; before any QQ click the field is null and nothing is
        // forwarded.
        if (qqModel != null) {
            qqModel.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void loginBulletinInfo(BulletinListInfo model) {
        // A null bulletin or one without a title leaves the notice row as it is and
        // bulletinListInfo unchanged.
        if (model != null && !TextUtils.isEmpty(model.BulletinTitle)) {
            bulletinListInfo = model;
            tvLoginNotice.setText(model.BulletinTitle);
            viewLoginNotice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any of these three success events closes the login screen through the overridden finish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.LoginSuccessEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.GetUserInfoSuccessEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.PhoneBingSuccessEvent event) {
        finish();
    }


    /**
     * Last face-verification request meant for this screen; toFaceVerify reads its type, source
     * and user token.
     */
    private MyEvent.FaceVerify faceVerify;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.FaceVerify event) {
        // Only events tagged "LoginActivityModel" are handled; the event is stored before
        // toFaceVerify reads it.
        if (TextUtils.equals("LoginActivityModel", event.strFrom)) {
            faceVerify = event;
            toFaceVerify();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.FaceVerifySuccess event) {
        // Closes the screen only when the verification came from this screen's flow.
        if (TextUtils.equals("LoginActivityModel", event.strFrom)) {
            finish();
        }
    }

    public void toFaceVerify() {
        // Uses faceVerify without a null check, so it must have been set first, as the FaceVerify
        // handler does.
        FaceEnterActivity.toActivity(this, faceVerify.verifyType, faceVerify.strFrom, faceVerify.UserToken);
    }


    private boolean checkPrivacy() {
        // Shows a prompt and returns false while unchecked; callers skip the login step when it
        // returns false.
        if (!cbPrivacy.isChecked()) {
            ToastUtils.showLong(getString(R.string.login_privacy_check));
            return false;
        }
        return true;
    }
}
