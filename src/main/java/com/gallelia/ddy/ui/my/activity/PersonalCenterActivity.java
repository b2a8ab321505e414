/*
 * Profile screen that shows the avatar and nickname passed in the intent and the phone-binding
 * state from LoginManager. Taps open the nickname dialog, the avatar picker, phone binding, the
 * bound-phone change, the password change, account switching or logout. EventBus handlers refresh
 * the nickname and phone after other screens post results, and close the screen on login or logout
 * events. Changing the avatar runs from invoke to a permission check, then to the picker with
 * mCallBack, then to the presenter's load, and ends in headResult, which redraws the avatar and
 * broadcasts the new URL.
 */
package com.gallelia.ddy.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.tools.utils.PermissionTool;
import com.gallelia.ddy.ui.login.manager.DialogFatory;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.contract.PersonalCenterActivityContract;
import com.gallelia.ddy.ui.my.dialog.AmendNickDialog;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.my.inf.IUpdateUserCallBack;
import com.gallelia.ddy.ui.my.presenter.PersonalCenterActivityPresenter;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalCenterActivity extends LocalActivity implements PersonalCenterActivityContract.IView, View.OnClickListener {

    /**
     * Intent extra keys shared by the starter method and initData.
     */
    private static final String AVATAR = "avatar";
    private static final String NICKNAME = "nickName";
    private ImageView mImgBack;
    private ImageView mRimgHead;
    private RelativeLayout mTxtRlaNickNameSet;
    private TextView mTxtNickNameSet;
    private TextView mTxtPhoneNumberBinding;
    private TextView mTxtPhoneNumber;
    private TextView mTxtLogout;
    private PersonalCenterActivityContract.IPresenter mIPresenter;
    private String mNickName;
    private String mAvatar;

    private View viewChangeBind;
    private View viewChangePwd;
    private TextView tvBind;
    private TextView tvChangeAccount;

    /**
     * A null or empty nickname shows a placeholder text. A null or empty avatar leaves the image
     * untouched.
     */
    public static void toPersonalCenterActivity(Context context, String avatar, String nickName) {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        intent.putExtra(AVATAR, avatar);
        intent.putExtra(NICKNAME, nickName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        // Registration is undone in onDetachedFromWindow.
        EventBus.getDefault().register(this);
        // initData writes into the views found by initView, and initListener attaches to them, so
        // this order has to hold.
        initView();
        initData();
        initListener();
    }


    @Override
    public void initView() {
        mImgBack = (ImageView) findViewById(R.id.activity_personal_center_img_back);
        mRimgHead = (ImageView) findViewById(R.id.activity_personal_center_rimg_head);

        mTxtRlaNickNameSet = (RelativeLayout) findViewById(R.id.activity_personal_center_rla_nick_name_set);
        mTxtNickNameSet = (TextView) findViewById(R.id.activity_personal_center_txt_nick_name_set);
        mTxtPhoneNumberBinding = (TextView) findViewById(R.id.activity_personal_center_txt_phone_number_binding);
        mTxtPhoneNumber = (TextView) findViewById(R.id.activity_personal_center_txt_phone_number);
        mTxtLogout = (TextView) findViewById(R.id.activity_personal_center_txt_logout);
        viewChangeBind = findViewById(R.id.view_change_bind);
        tvBind = findViewById(R.id.text_bind);
        viewChangePwd = findViewById(R.id.view_change_password);
        tvChangeAccount = findViewById(R.id.text_change_account);
    }

    @Override
    public void initData() {
        mNickName = getIntent().getStringExtra(NICKNAME);
        mAvatar = getIntent().getStringExtra(AVATAR);
        if (!TextUtils.isEmpty(mNickName)) {
            mTxtNickNameSet.setText(mNickName);
        } else {
            mTxtNickNameSet.setText(R.string.user_name_set);
        }
        if (!TextUtils.isEmpty(mAvatar)) {
            // Loads the avatar URL with ic_person as the placeholder and passes 36 dp converted to
            // pixels.
            GlideManager.glideRound(PersonalCenterActivity.this, mRimgHead, mAvatar, R.drawable.ic_person, ConvertUtils.dp2px(36));
        }
        // The presenter is created here. onDestroy and mCallBack both use it.
        mIPresenter = new PersonalCenterActivityPresenter(this);
        // Bound: the number is shown, the bind entry is hidden and tvBind appears. Unbound: the
        // reverse. PhoneBingSuccessEvent applies the same bound-state toggles later.
        if (LoginManager.getInstance().isBindPhone()) {
            CLog.d(PersonalCenterActivity.class.getSimpleName(), "XBYUserInfo:" + LoginManager.getInstance().getInfo().toString());
            mTxtPhoneNumber.setVisibility(View.VISIBLE);
            mTxtPhoneNumber.setText(LoginManager.getInstance().getInfo().PhoneNumber);
            mTxtPhoneNumberBinding.setVisibility(View.GONE);
            tvBind.setVisibility(View.VISIBLE);
        } else {
            mTxtPhoneNumber.setVisibility(View.GONE);
            mTxtPhoneNumberBinding.setVisibility(View.VISIBLE);
            tvBind.setVisibility(View.GONE);
        }
        initFunctionSwitch();
    }

    /**
     * Preset switches hide the nickname row or make the avatar unclickable. onClick checks the
     * same flags again, so a tap that still arrives does nothing.
     */
    private void initFunctionSwitch() {
        if (!PresetManger.getInstance().isShowModifyNickName()) {
            mTxtRlaNickNameSet.setVisibility(View.GONE);
        }
        if (!PresetManger.getInstance().isShowAvatarCustom()) {
            mRimgHead.setClickable(false);
            mRimgHead.setEnabled(false);
        }
    }

    @Override
    public void initListener() {
        mImgBack.setOnClickListener(this);
        mRimgHead.setOnClickListener(this);
        mTxtRlaNickNameSet.setOnClickListener(this);
        mTxtPhoneNumberBinding.setOnClickListener(this);
        mTxtLogout.setOnClickListener(this);
        viewChangeBind.setOnClickListener(this);
        viewChangePwd.setOnClickListener(this);
        tvChangeAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view against the ids of the views held in fields.
        if (v.getId() == mImgBack.getId()) {
            this.finish();
        } else if (v.getId() == mRimgHead.getId()) {
            if (!PresetManger.getInstance().isShowAvatarCustom()) {
                return;
            }
            UmengStatisticalManager.onEvent(this, "20012");
            invoke();
        } else if (v.getId() == mTxtRlaNickNameSet.getId()) {
            if (!PresetManger.getInstance().isShowModifyNickName()) {
                return;
            }
            UmengStatisticalManager.onEvent(this, "20013");
            // The dialog opens pre-filled with the current nickname. The new name comes back as an
            // AmendNick event.
            AmendNickDialog.showDialog(this).bingData(mNickName);
        } else if (v.getId() == mTxtPhoneNumberBinding.getId()) {
            PhoneBindActivity.toPhoneBindActivity(this);
        } else if (v.getId() == mTxtLogout.getId()) {
            UmengStatisticalManager.onEvent(this, "20014");
            LoginManager.getInstance().logout(false);
        } else if (v.getId() == viewChangeBind.getId()) {
            // Changing the bound phone needs a bound phone, and changing the password needs a
            // logged-in user. Otherwise the tap is ignored.
            if (LoginManager.getInstance().isBindPhone()) {
                ChangeBindPhoneActivity.toActivity(this);
            }
        } else if (v.getId() == viewChangePwd.getId()) {
            if (LoginManager.getInstance().isLogin()) {
                ChangePwdActivity.toActivity(this);
            }
        } else if (v.getId() == tvChangeAccount.getId()) {
            AccountChangeActivity.toActivity(this);
        }
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so the handlers can update views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.AmendNick message) {
        // Keeps mNickName in step so the next nickname dialog opens with the new name.
        mNickName = message.nickName;
        mTxtNickNameSet.setText(message.nickName);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.PhoneBingSuccessEvent event) {
        mTxtPhoneNumber.setVisibility(View.VISIBLE);
        mTxtPhoneNumber.setText(event.phoneNumber);
        mTxtPhoneNumberBinding.setVisibility(View.GONE);
        tvBind.setVisibility(View.VISIBLE);
    }

    /**
     * Any login or logout event closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.LoginSuccessEvent event) {
        this.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.LogoutEvent event) {
        this.finish();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIPresenter.destory();
    }

    /**
     * Stores the new URL before asking the presenter to load it, because headResult draws the
     * avatar from mAvatar.
     */
    private IUpdateUserCallBack mCallBack = new IUpdateUserCallBack() {//更改头像
        @Override
        public void updateUSer(String url) {
            mAvatar = url;
            mIPresenter.load(url);
        }
    };

    /**
     * Opens the avatar picker only after the storage-write permission is granted. A denial does
     * nothing.
     */
    public void invoke() {
        PermissionTool.requestSDWritePermission(this, new PermissionTool.PermissionResult() {
            @Override
            public void onOk() {
                DialogFatory.getInstance().getUserPicChangePop(PersonalCenterActivity.this, mCallBack);
            }

            @Override
            public void onNo() {

            }
        });

    }


    @Override
    public void headResult(boolean isOk) {
        // Redraws only when the screen is not finishing, the presenter reports success and a URL
        // is known. It then posts the new URL so other subscribers can refresh their avatar.
        if (!this.isFinishing() && isOk && !TextUtils.isEmpty(mAvatar)) {
            GlideManager.glideRound(PersonalCenterActivity.this, mRimgHead, mAvatar, R.drawable.ic_person, ConvertUtils.dp2px(36));
            EventBus.getDefault().post(new MyEvent.AmendHeadFinshEvent(mAvatar));
        }
    }

}
