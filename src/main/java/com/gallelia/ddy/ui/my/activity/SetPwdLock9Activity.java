/*
 * Hosts a DeviceLock9IncludeGuideView for setting or changing the device lock pattern, with the
 * mode and an order id taken from the launch intent. The guide view reports results through the
 * callback registered in initData. On success, the open mode turns the device lock on in
 * LoginManager and posts Lock9PwdSetSuccess with the order id; the amend mode shows the message;
 * the screen then closes. On failure only the message is shown and the screen stays open.
 */
package com.gallelia.ddy.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.my.inf.IDeviceLock9View;
import com.gallelia.ddy.ui.my.view.DeviceLock9IncludeGuideView;

import org.greenrobot.eventbus.EventBus;

public class SetPwdLock9Activity extends LocalActivity {
    private TextView mTxtBack;
    private DeviceLock9IncludeGuideView mDeviceLock9IncludeGuideView;
    private int mTypeLock;
    private long orderID;

    /**
     * typeLock is compared with Constants.OPEN_DEVICE_LOCK_PWD and AMEND_DEVICE_LOCK_PWD; orderID
     * is only forwarded in the success event.
     */
    public static void toSetPwdLock9Activity(Context context, int typeLock, long orderID) {
        Intent intent = new Intent(context, SetPwdLock9Activity.class);
        intent.putExtra("type", typeLock);
        intent.putExtra("orderID", orderID);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd_lock9);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mDeviceLock9IncludeGuideView = (DeviceLock9IncludeGuideView) findViewById(R.id.activity_set_pwd_lock9_include_guide_lock9);
        mTxtBack = (TextView) findViewById(R.id.activity_set_pwd_lock9_txt_back);
    }

    private void initData() {
        // Missing extras give type 0 and order id 0.
        mTypeLock = getIntent().getIntExtra("type", 0);
        orderID = getIntent().getLongExtra("orderID", 0L);
        mDeviceLock9IncludeGuideView.setCallBack(new IDeviceLock9View() {
            @Override
            public void LockSuccess(String msg) {
                if (mTypeLock == Constants.OPEN_DEVICE_LOCK_PWD) {
                    LoginManager.getInstance().setDeviceLockOnOff(true);
                    EventBus.getDefault().post(new MyEvent.Lock9PwdSetSuccess(orderID));
                }
                if (mTypeLock == Constants.AMEND_DEVICE_LOCK_PWD) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showLong(msg);
                    }
                }
                // Every success closes the screen, whatever the mode.
                finish();
            }

            @Override
            public void LockFail(String msg) {
                if (mTypeLock == Constants.OPEN_DEVICE_LOCK_PWD) {

                } else if (mTypeLock == Constants.AMEND_DEVICE_LOCK_PWD) {

                }
                // A failure never closes the screen, so the user can try the pattern again.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showLong(msg);
                }
            }
        }, mTypeLock);
    }

    private void initListener() {
        mTxtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
