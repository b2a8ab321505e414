/*
 * Builds the settings screen. initView finds the rows and hides some of them based on update
 * state, a preset flag and an app metadata value. initData loads the no-Wi-Fi warning switch from
 * shared preferences and creates the presenter. initListener sends every row click to onClick,
 * which opens web pages or other screens, sends logged-out users to login for protected rows, or
 * starts an update check whose result comes back through showVersionLatestDialog or
 * showVersionUpdateDialog. Views must be found in initView before initListener attaches listeners,
 * and onDestroy closes the dialogs this screen can open.
 */
package com.gallelia.ddy.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.zalrezo.ddy.base.util.MetaDataUtils;
import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.UpdateInfo;
import com.gallelia.ddy.manager.DeviceLockManager;
import com.gallelia.ddy.tools.utils.IntentUtils;
import com.gallelia.ddy.tools.utils.UpDateVersionUtil;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.dialog.view.DeviceLock9Dialog;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.contract.SettingActivityContract;
import com.gallelia.ddy.ui.my.inf.IDeviceLock9View;
import com.gallelia.ddy.ui.my.inf.IDeviceLockEnableLockLoad;
import com.gallelia.ddy.ui.my.presenter.SettingActivityPresenter;
import com.gallelia.ddy.ui.update.view.VersionLatestDialog;
import com.gallelia.ddy.ui.update.view.VersionUpdateDialog;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements SettingActivityContract.IView, View.OnClickListener {

    /**
     * Created in initData; the update-check click calls it, so initData must have run before the
     * user can tap that row.
     */
    private SettingActivityPresenter mPresenter;

    private ImageView backBtn;
    //使用帮助
    private RelativeLayout useHelpRL;
    //检测更新
    private RelativeLayout checkUpdateRL;
    //关于我们
    private RelativeLayout aboutUsRL;
    //隐私
    private RelativeLayout privacyRL;
    //系统权限
    private RelativeLayout authorityRL;
    private SwitchCompat noWiFiWarnCheckBox;
    private RelativeLayout mRlaDeviceLock;
    private TextView showNeedUpdateTV;
    private View abnormalOrder;
    private View deleteAccount;
    private View yunPhoneSetting;
    private View viewCopyright;
    private TextView tvCopyRightUrl;

    /**
     * Starts this screen from any Context; there are no extras, because everything shown is read
     * from shared state in initView and initData.
     */
    public static void toSettingActivity(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void initView() {
        backBtn = (ImageView) findViewById(R.id.backBtn);
        useHelpRL = (RelativeLayout) findViewById(R.id.useHelpRL);
        checkUpdateRL = (RelativeLayout) findViewById(R.id.checkUpdateRL);
        aboutUsRL = (RelativeLayout) findViewById(R.id.aboutUsRL);
        privacyRL = (RelativeLayout) findViewById(R.id.layout_privacy);
        authorityRL = (RelativeLayout) findViewById(R.id.layout_system_authority);
        noWiFiWarnCheckBox = (SwitchCompat) findViewById(R.id.noWiFiWarnCheckBox);
        mRlaDeviceLock = findViewById(R.id.activity_setting_rla_device_lock);
        showNeedUpdateTV = findViewById(R.id.showNeedUpdate);
        abnormalOrder = findViewById(R.id.abnormalOrder);
        deleteAccount = findViewById(R.id.deleteAccount);
        yunPhoneSetting = findViewById(R.id.yun_phone_setting);
        viewCopyright = findViewById(R.id.view_copyright);
        tvCopyRightUrl = findViewById(R.id.text_person_center_copyright);

        // The update marker is visible only while UpDateVersionUtil reports a newer version;
        // otherwise it is GONE and takes no space.
        showNeedUpdateTV.setVisibility(UpDateVersionUtil.isNewVersion() ? View.VISIBLE : View.GONE);
        // The account row stays in the layout only when the preset manager allows account
        // management.
        if (!PresetManger.getInstance().isShowAccountManage()) {
            deleteAccount.setVisibility(View.GONE);
        }

        // The abnormal-order row is set to GONE here no matter what the login state or presets
        // are.
        abnormalOrder.setVisibility(View.GONE);

        String appCopyRightNum = MetaDataUtils.getMetaDataInApp("APP_ICP_NUMBER");
        if (TextUtils.isEmpty(appCopyRightNum)) {
            viewCopyright.setVisibility(View.GONE);
        } else {
            // The label is written only if the block is a ViewGroup whose first child is a
            // TextView. In any other layout the block keeps its layout text. For example, metadata
            // "X" gives the first child the text "APP备案编号：X".
            if (viewCopyright instanceof ViewGroup) {
                ViewGroup vpView = (ViewGroup) viewCopyright;
                if (vpView.getChildCount() > 0) {
                    View child = vpView.getChildAt(0);
                    if (child instanceof TextView) {
                        ((TextView) child).setText("APP备案编号：" + appCopyRightNum);
                    }
                }
            }
        }
    }

    @Override
    public void initData() {
        // The switch defaults to checked (true) when the key "no_wifi_warn_switch" has never been
        // stored.
        boolean state = SharepreferenceUtils.getSharedPreferencesToBoolean("no_wifi_warn_switch", true);
        // Null-guarded so a layout without the switch does not crash here. initListener still uses
        // the field without this guard.
        if (noWiFiWarnCheckBox != null) {
            noWiFiWarnCheckBox.setChecked(state);
        }
        mPresenter = new SettingActivityPresenter(this);
    }

    @Override
    public void initListener() {
        backBtn.setOnClickListener(this);
        useHelpRL.setOnClickListener(this);
        checkUpdateRL.setOnClickListener(this);
        aboutUsRL.setOnClickListener(this);
        privacyRL.setOnClickListener(this);
        authorityRL.setOnClickListener(this);
        mRlaDeviceLock.setOnClickListener(this);
        abnormalOrder.setOnClickListener(this);
        deleteAccount.setOnClickListener(this);
        yunPhoneSetting.setOnClickListener(this);
        tvCopyRightUrl.setOnClickListener(this);

        // Each toggle logs an analytics event and saves the new state under the same key that
        // initData reads, so the screen reopens with the last choice.
        noWiFiWarnCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UmengStatisticalManager.onEvent(SettingActivity.this, "20018");
                SharepreferenceUtils.setSharePreferencesToBoolean("no_wifi_warn_switch", isChecked);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.useHelpRL:
                // A null or empty help URL makes the tap do nothing. Otherwise the page opens in
                // the web screen with a fixed title.
                String helpUrl = PresetManger.getInstance().getHelpPage();
                if (!TextUtils.isEmpty(helpUrl)) {
                    WXPayEntryActivity.toWXPayEntryActivity(SettingActivity.this, helpUrl, getString(R.string.app_user_help), 0);
                }
                break;
            case R.id.checkUpdateRL:
                UmengStatisticalManager.onEvent(this, "20015");
                // An update check starts only when connected. It shows a loading dialog and asks
                // the presenter, which answers through the two version-dialog callbacks below.
                // When offline, only a toast is shown and no request is made.
                if (NetworkUtils.isConnected()) {
                    CommSmallLoadingDialog.showDialog(this, "");
                    mPresenter.versionUpdateCheck();
                } else {
                    ToastUtils.showLong(BaseApplication.getInstance().getString(R.string.no_net));
                }

                break;
            case R.id.aboutUsRL:
                UmengStatisticalManager.onEvent(this, "20016");
                AboutActivity.toAboutActivity(this);
                break;
            case R.id.layout_privacy:
                UmengStatisticalManager.onEvent(this, "20017");
                // Same pattern as help: an empty privacy URL makes the tap do nothing.
                String privacyUrl = PresetManger.getInstance().getPrivacyPage();
                if (!TextUtils.isEmpty(privacyUrl)) {
                    WXPayEntryActivity.toWXPayEntryActivity(SettingActivity.this, privacyUrl, getString(R.string.app_privacy_statement), 0);
                }
                break;
            case R.id.layout_system_authority://系统权限
                AuthorityActivity.toAuthorityActivity(this);
                break;
            case R.id.activity_setting_rla_device_lock:
                // Device lock needs a logged-in user. Otherwise the login screen opens and the
                // method returns without logging the event.
                if (!LoginManager.getInstance().isLogin()) {
                    LoginActivity.toLoginActivity(this);
                    return;
                } else {
                    UmengStatisticalManager.onEvent(this, "30006");
                    CommSmallLoadingDialog.showDialog(this,getString(R.string.request_ing));
                    // Asks the lock manager whether a lock is enabled, passing 0L as the last
                    // argument. The screen shows a loading dialog while it waits.
                    DeviceLockManager.getInstance(SettingActivity.this).deviceLockEnableLockLoad(new IDeviceLockEnableLockLoad() {
                        @Override
                        public void success(boolean openLock) {
                            // With a lock enabled, the lock manager screen opens only after the
                            // user passes the pattern dialog. Without one, it opens directly.
                            if (openLock) {
                                DeviceLock9Dialog.showDialog(SettingActivity.this, new IDeviceLock9View() {
                                    @Override
                                    public void LockSuccess(String lockPwd) {
                                        CLog.d(SettingActivity.class.getSimpleName(), "解锁成功！");
                                        DeviceLockManagerActivity.toDeviceLockActivity(SettingActivity.this);
                                        DeviceLock9Dialog.dissmissDialog();
                                    }

                                    @Override
                                    public void LockFail(String errorCode) {
                                        CLog.d(SettingActivity.class.getSimpleName(), "解锁失败！");
                                    }
                                });
                            } else {
                                DeviceLockManagerActivity.toDeviceLockActivity(SettingActivity.this);
                            }
                        }

                        @Override
                        public void failed() {

                        }
                    }, 0l);
                }
                break;

            case R.id.abnormalOrder:
                UmengStatisticalManager.onEvent(this, "20024");
                // Like device lock, this row sends logged-out users to login and returns early.
                // The analytics event is logged before the check, so it fires either way.
                if (!LoginManager.getInstance().isLogin()) {
                    LoginActivity.toLoginActivity(this);
                    return;
                } else {
                    OrderAbnormalActivity.toAbnormalActivity(this);
                }
                break;
            case R.id.deleteAccount:
                AccountManagerActivity.toActivity(this);
                break;
            case R.id.yun_phone_setting:
                UmengStatisticalManager.onEvent(this, "20040");
                YunPhoneSettingActivity.toActivity(this);
                break;
            case R.id.text_person_center_copyright:
                // Opens the public filing site outside the app, with 0 as the last argument.
                IntentUtils.toOutOfBrowser1(this, "https://beian.miit.gov.cn/",0);
                break;
        }
    }

    @Override
    public void showToast(String msg) {
        // The empty-string concatenation turns a null message into the text "null" rather than
        // passing null to the toast helper.
        ToastUtils.showLong("" + msg);
    }

    @Override
    public void showVersionLatestDialog() {
        VersionLatestDialog.showDialog(this);
    }

    @Override
    public void showVersionUpdateDialog(UpdateInfo updateInfo) {
        VersionUpdateDialog.showDialog(this, updateInfo);
    }

    /**
     * Closes the loading, latest-version and update dialogs in case any is still showing when the
     * screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommSmallLoadingDialog.dismissDialog();
        VersionLatestDialog.dissmissDialog();
        VersionUpdateDialog.dissmissDialog();
    }
}
