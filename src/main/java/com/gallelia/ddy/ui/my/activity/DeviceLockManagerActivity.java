/*
 * Shows the device lock settings: a row that turns the lock on or off, plus change-password and
 * device-management rows that are enabled while the lock is on and disabled while it is off. A tap
 * on the toggle or on either row first asks DeviceLockManager for the lock state again, so the
 * action follows a fresh state. Turning the lock off goes through a confirmation dialog and the
 * presenter, whose result returns in successClosedLock or failedClosedLock. Turning it on opens
 * SetPwdLock9Activity, whose success arrives later as a Lock9PwdSetSuccess event. The activity
 * stays registered on EventBus from onCreate to onDestroy.
 */
package com.gallelia.ddy.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.DeviceLockManager;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.dialog.inf.IClosedDeviceLockHintDialog;
import com.gallelia.ddy.ui.dialog.view.ClosedDeviceLockHintDialog;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.contract.DeviceLockManagerActivityContract;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.my.inf.IDeviceLockEnableLockLoad;
import com.gallelia.ddy.ui.my.presenter.DeviceLockManagerActivityPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类名: DeviceLockManagerActivity
 * 类说明: 设备锁管理界面
 */
public class DeviceLockManagerActivity extends LocalActivity implements View.OnClickListener, DeviceLockManagerActivityContract.IView {
    private ImageView mImgBack;
    private RelativeLayout mRlaOpenOrCloseDeviceLock;
    private TextView mTxtOpenOrCloseDeviceLock;
    private ImageView mImgOpenOrCloseDeviceLock;
    private RelativeLayout mRlaChangePwd;
    private TextView mTxtChangePwd;
    private ImageView mImgChangePwd;
    private RelativeLayout mRlaDeviceManager;
    private TextView mTxtDeviceManager;
    private ImageView mImgDeviceManager;
    private DeviceLockManagerActivityPresenter mPresenter;
    private ImageView mImgGuid;

    public static void toDeviceLockActivity(Context context){
        Intent intent=new Intent(context,DeviceLockManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_lock_manager);
        // Registering lets onEventMainThread receive Lock9PwdSetSuccess. It is paired with
        // unregister in onDestroy; without that call, the destroyed activity would stay
        // registered.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.activity_device_lock_manager_img_back);
        mRlaOpenOrCloseDeviceLock = (RelativeLayout) findViewById(R.id.activity_device_lock_manager_rla_open_or_close_device_lock);
        mTxtOpenOrCloseDeviceLock = (TextView) findViewById(R.id.activity_device_lock_manager_txt_open_or_close_device_lock);
        mImgOpenOrCloseDeviceLock = (ImageView) findViewById(R.id.activity_device_lock_manager_img_open_or_close_device_lock);
        mRlaChangePwd = (RelativeLayout) findViewById(R.id.activity_device_lock_manager_rla_change_pwd);
        mTxtChangePwd = (TextView) findViewById(R.id.activity_device_lock_manager_txt_change_pwd);
        mImgChangePwd = (ImageView) findViewById(R.id.activity_device_lock_manager_img_change_pwd);
        mRlaDeviceManager = (RelativeLayout) findViewById(R.id.activity_device_lock_manager_rla_device_manager);
        mTxtDeviceManager = (TextView) findViewById(R.id.activity_device_lock_manager_txt_device_manager);
        mImgDeviceManager = (ImageView) findViewById(R.id.activity_device_lock_manager_img_device_manager);
        mImgGuid=findViewById(R.id.person_center_lock_guide);

        // The guide shows only when the stored value differs from 1, and the key is then set to 1,
        // so it appears at most once. With no stored value, the default of 1 keeps it hidden.
        if (SharepreferenceUtils.getSharedPreferencesToInt("lock_guide_more_show2", 1) != 1) {
            SharepreferenceUtils.setSharePreferencesToInt("lock_guide_more_show2", 1);
            mImgGuid.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        mPresenter = new DeviceLockManagerActivityPresenter(this);
        // The callback of the state query chooses between the enabled and greyed-out row styles
        // below.
        CommSmallLoadingDialog.showDialog(this, getString(R.string.request_ing));
        DeviceLockManager.getInstance(this).deviceLockEnableLockLoad(new IDeviceLockEnableLockLoad() {
            @Override
            public void success(boolean on_off) {
                /*on_off为true表明已经开启了设备锁；on_off为false表明未开启设备锁*/
                if (on_off) {
                    mTxtOpenOrCloseDeviceLock.setText("关闭设备锁");
                    mRlaChangePwd.setEnabled(true);
                    mTxtChangePwd.setTextColor(getResources().getColor(R.color.black_2c3239));
                    mImgChangePwd.setVisibility(View.VISIBLE);
                    mRlaDeviceManager.setEnabled(true);
                    mTxtDeviceManager.setTextColor(getResources().getColor(R.color.black_2c3239));
                    mImgDeviceManager.setVisibility(View.VISIBLE);
                } else {
                    mTxtOpenOrCloseDeviceLock.setText("启动设备锁");
                    mRlaChangePwd.setEnabled(false);
                    mTxtChangePwd.setTextColor(Color.parseColor("#BFC1C4"));
                    mImgChangePwd.setVisibility(View.GONE);
                    mRlaDeviceManager.setEnabled(false);
                    mTxtDeviceManager.setTextColor(Color.parseColor("#BFC1C4"));
                    mImgDeviceManager.setVisibility(View.GONE);
                }
            }

            @Override
            public void failed() {

            }
        },0);
    }

    private void initListener() {
        mImgBack.setOnClickListener(this);
        mRlaOpenOrCloseDeviceLock.setOnClickListener(this);
        mRlaChangePwd.setOnClickListener(this);
        mRlaDeviceManager.setOnClickListener(this);
        mImgGuid.setOnClickListener(this);
    }

    @Override
    public Context getMyContext() {
        return this;
    }


    @Override
    public void onClick(View v) {
        // The checks are separate ifs rather than else-ifs. They still act as a switch because a
        // view has one id; after finish(), the later checks still run but do not match.
        if (v.getId() == mImgBack.getId()) {
            finish();
        }

        if (v.getId() == mRlaOpenOrCloseDeviceLock.getId()) {
            // Each row logs its own event code before querying the lock state again.
            com.zalrezo.ddy.thirdlib.UmengStatisticalManager.onEvent(this,"20021");
            CommSmallLoadingDialog.showDialog(this, getString(R.string.request_ing));
            // The state is queried again instead of trusting the button text, so the action
            // follows the current state rather than the label set earlier.
            DeviceLockManager.getInstance(this).deviceLockEnableLockLoad(new IDeviceLockEnableLockLoad() {
                @Override
                public void success(boolean on_off) {
                    /*on_off为true表明已经开启了设备锁；on_off为false表明未开启设备锁*/
                    if (on_off) {
                        //是开启状态点击后的逻辑(确认弹窗)
                        ClosedDeviceLockHintDialog.showDialog(DeviceLockManagerActivity.this, new IClosedDeviceLockHintDialog() {
                            @Override
                            public void confirmCallback() {
                                CommSmallLoadingDialog.showDialog(DeviceLockManagerActivity.this, getString(R.string.request_ing));
                                mPresenter.load();
                            }
                        });
                    } else {
                        //未开启过点击后的逻辑（设置密码）
                        SetPwdLock9Activity.toSetPwdLock9Activity(DeviceLockManagerActivity.this,Constants.OPEN_DEVICE_LOCK_PWD,0);
                    }
                }

                @Override
                public void failed() {

                }
            },0);



        }

        if(v.getId() == mRlaChangePwd.getId()){
            com.zalrezo.ddy.thirdlib.UmengStatisticalManager.onEvent(this,"20022");
            CommSmallLoadingDialog.showDialog(this, getString(R.string.request_ing));
            DeviceLockManager.getInstance(this).deviceLockEnableLockLoad(new IDeviceLockEnableLockLoad() {
                @Override
                public void success(boolean on_off) {
                    // This is reachable only while the row is enabled, yet the state is checked
                    // again. If the lock turns out to be off, the screen closes instead of staying
                    // open with stale rows.
                    if (on_off) {
                        SetPwdLock9Activity.toSetPwdLock9Activity(DeviceLockManagerActivity.this,Constants.AMEND_DEVICE_LOCK_PWD,0);
                    }else{
                        ToastUtils.showLong(getString(R.string.device_lock_state_change_anew_into));
                        finish();
                    }

                }

                @Override
                public void failed() {

                }
            },0);
        }

        if(v.getId() == mRlaDeviceManager.getId()){
            com.zalrezo.ddy.thirdlib.UmengStatisticalManager.onEvent(this,"20023");
            CommSmallLoadingDialog.showDialog(this, getString(R.string.request_ing));
            DeviceLockManager.getInstance(this).deviceLockEnableLockLoad(new IDeviceLockEnableLockLoad() {
                @Override
                public void success(boolean on_off) {
                    // Same recheck as the password row: the device list opens only while the lock
                    // is still on.
                    if (on_off) {
                        DeviceManageActivity.toDeviceManageActivity(DeviceLockManagerActivity.this);
                    }else{
                        ToastUtils.showLong(getString(R.string.device_lock_state_change_anew_into));
                        finish();
                    }
                }

                @Override
                public void failed() {

                }
            },0);
        }
        if(v.getId() == mImgGuid.getId()){
            // Tapping the guide image just hides it, since the preference was already updated in
            // initView.
            mImgGuid.setVisibility(View.GONE);
        }
    }

    /**
     * 密码锁设置密码成功的消息通知
     * @param objs
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.Lock9PwdSetSuccess objs) {
        // Runs on the main thread because of ThreadMode.MAIN, so the views can be updated
        // directly. It applies the same enabled styling as the lock-on branch in initData.
        CLog.d(DeviceLockManagerActivity.class.getSimpleName(), "密码锁设置成功!");

        mTxtOpenOrCloseDeviceLock.setText("关闭设备锁");
        mRlaChangePwd.setEnabled(true);
        mTxtChangePwd.setTextColor(getResources().getColor(R.color.black_2c3239));
        mImgChangePwd.setVisibility(View.VISIBLE);
        mRlaDeviceManager.setEnabled(true);
        mTxtDeviceManager.setTextColor(getResources().getColor(R.color.black_2c3239));
        mImgDeviceManager.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // mPresenter is always assigned in initData during onCreate, so calling destory here needs
        // no null check.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPresenter.destory();
    }

    @Override
    public void successClosedLock(String msg) {
        // Mirrors the success path on the forgot-password screen: the lock flag in LoginManager is
        // cleared and the group order list is refreshed with FreashType 4, in addition to greying
        // out the rows.
        LoginManager.getInstance().setDeviceLockOnOff(false);
        mTxtOpenOrCloseDeviceLock.setText("启动设备锁");
        mRlaChangePwd.setEnabled(false);
        mTxtChangePwd.setTextColor(Color.parseColor("#BFC1C4"));
        mImgChangePwd.setVisibility(View.GONE);
        mRlaDeviceManager.setEnabled(false);
        mTxtDeviceManager.setTextColor(Color.parseColor("#BFC1C4"));
        mImgDeviceManager.setVisibility(View.GONE);

        OrderManager.getInstance().FreashType = 4;
        OrderManager.getInstance().getGroupOrderListRequest();

    }

    @Override
    public void failedClosedLock(String msg) {
        // On failure, a message is shown only when one is given, and the rows keep their lock-on
        // state.
        if(!TextUtils.isEmpty(msg)) {
            ToastUtils.showLong(msg);
        }
    }
}
