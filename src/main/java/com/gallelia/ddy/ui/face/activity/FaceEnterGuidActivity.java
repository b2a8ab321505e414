/*
 * Intro screen shown before face enrollment. Back closes it. Confirm logs an analytics event and
 * opens FaceEnterActivity in enrollment mode with the current user token, and this page closes
 * only once camera permission has been granted. Clicks are wired in initListener; initView and
 * initData are left empty.
 */
package com.gallelia.ddy.ui.face.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.tools.utils.PermissionTool;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.activity.BaseActivity;

/**
 * 开始认证提示界面
 */
public class FaceEnterGuidActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "FaceEnterGuidActivity";

    /**
     * Starts the page with no extras; onCreate reads none.
     */
    public static void toActivity(Context context) {
        Intent intent = new Intent(context, FaceEnterGuidActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_intro);
    }

    @Override
    public void onClick(View v) {
        // Matches on resource ids, the same two that initListener registers.
        if (v.getId() == R.id.backBtn) {
            finish();
        } else if (v.getId() == R.id.text_face_enter) {
            // 确定开始认证
            UmengStatisticalManager.onEvent(this, "30025");
            toFaceVerify();
        }
    }

    /**
     * 开始刷脸动作
     */
    private void toFaceVerify() {
        // TAG is passed as the source page. This page closes only after permission is granted and
        // the enroll page has started. If permission is denied, it stays open.
        FaceEnterActivity.toActivity(this, Constants.FACE_OP_TYPE_INPUT, TAG, LoginManager.getInstance().getUserToken(), new PermissionTool.PermissionResult() {
            @Override
            public void onOk() {
                finish();
            }

            @Override
            public void onNo() {

            }
        });
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        // 返回
        findViewById(R.id.backBtn).setOnClickListener(this);
        // 确认
        findViewById(R.id.text_face_enter).setOnClickListener(this);
    }
}
