/*
 * Camera screen that enrolls a face, or verifies one for login, depending on verifyType. It opens
 * the front camera when the surface is created, and every preview frame then drives a small state
 * machine. When no FaceTask is running and faceState is 0, a task starts on that frame. When the
 * task has TERMINATED, the frame counts it in retryTime, shows its result and clears it. On
 * success a FaceVerifySuccess event is posted; this activity also receives it, saves login user
 * info and closes after a second. An HTTP failure, or more than RETRY_MAX rounds, shows a retry
 * button that resets faceState and retryTime. faceState gates new tasks, so frames are ignored
 * while a result is on screen.
 */
package com.gallelia.ddy.ui.face.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.tools.utils.PermissionTool;
import com.gallelia.ddy.ui.face.FaceCamera;
import com.gallelia.ddy.ui.face.FaceTask;
import com.gallelia.ddy.ui.login.model.LoginActivityModel;
import com.gallelia.ddy.ui.my.activity.BaseActivity;
import com.gallelia.ddy.ui.my.event.MyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登记人脸
 */
public class FaceEnterActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "FaceEnterActivity";

    /**
     * Same as the five-argument form with no permission listener.
     */
    public static void toActivity(final Context context, final int verifyType, final String strFrom, final String userToken) {
        toActivity(context, verifyType, strFrom, userToken, null);
    }


    /**
     * The screen starts only after camera permission is granted. The optional listener is told
     * onOk after startActivity, or onNo on denial.
     */
    public static void toActivity(final Context context, final int verifyType, final String strFrom, final String userToken, final PermissionTool.PermissionResult result) {
        PermissionTool.requestCameraPermission(context, new PermissionTool.PermissionResult() {
            @Override
            public void onOk() {
                Intent intent = new Intent(context, FaceEnterActivity.class);
                // These extra keys must match the ones onCreate reads.
                intent.putExtra("verifyType", verifyType);
                intent.putExtra("strFrom", strFrom);
                intent.putExtra("userToken", userToken);
                context.startActivity(intent);

                if (result != null) {
                    result.onOk();
                }
            }

            @Override
            public void onNo() {
                if (result != null) {
                    result.onNo();
                }
            }
        });
    }

    private ImageView ivLoading;
    private ImageView ivSuccessStroke;
    private ImageView ivFailedStroke;
    private ImageView ivSuccess;
    private ImageView ivFailed;
    private ImageView ivBack;
    private TextView  tvRetry;
    private TextView  tvResult;
    private TextView  tvTitle;
    // 来源页面标识
    private String strFrom;
    // 用户的令牌
    private String   userToken;
    // 验证模式：0创建人脸特征，1是验证
    private int      verifyType;
    /**
     * Set from mFrontCamera.initCamera and null if opening failed; the surface callbacks then do
     * nothing.
     */
    private Camera   mCamera;
    // 前置摄像头
    private FaceCamera mFrontCamera = new FaceCamera();
    // 刷脸次数
    private int        retryTime;
    // 刷脸状态：0进行中，1已出结果
    private int        faceState;

    // SurfaceView surface管理
    private SurfaceView   surfaceView;
    private SurfaceHolder surfaceHolder;

    private LoginActivityModel   loginActivityModel;
    /**
     * The attempt in progress, or null when none is running, which lets onPreviewFrame start a new
     * one.
     */
    private FaceTask             mFaceTask;
    private AnimatedVectorDrawable animLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        strFrom = getIntent().getStringExtra("strFrom");
        userToken = getIntent().getStringExtra("userToken");
        // A missing extra falls back to 0.
        verifyType = getIntent().getIntExtra("verifyType", 0);
        // Needed for onEventMainThread to receive FaceVerifySuccess; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_face_enter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animLoading != null) {
            animLoading.stop();
        }

        if (mFaceTask != null) {
            // Wakes a worker still blocked in p(), so the thread can end once the screen is gone.
            mFaceTask.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ivBack.getId()) {
            endFinish();
        } else if (v.getId() == tvRetry.getId()) {
            if (verifyType == Constants.FACE_OP_TYPE_INPUT) {
                // 重新开始
                UmengStatisticalManager.onEvent(this, "30026");
            } else if (verifyType == Constants.FACE_OP_TYPE_LOGIN) {
                // 重新开始
                UmengStatisticalManager.onEvent(this, "30034");
            }
            // Resets the cycle so the next preview frame starts a new task; retryTime 0 makes that
            // first task a wait-only round.
            faceState = 0;
            retryTime = 0;
            tvResult.setText(R.string.text_face_enter_tit);
            ivFailedStroke.setVisibility(View.GONE);
            ivFailed.setVisibility(View.GONE);
            ivLoading.setVisibility(View.VISIBLE);
            tvRetry.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        ivBack = (ImageView) findViewById(R.id.backBtn);
        tvTitle = (TextView) findViewById(R.id.text_face_title);
        tvRetry = (TextView) findViewById(R.id.text_face_retry);
        tvResult = (TextView) findViewById(R.id.text_face_result);
        ivSuccessStroke = (ImageView) findViewById(R.id.img_face_success_stork);
        ivFailedStroke = (ImageView) findViewById(R.id.img_face_failed_stork);
        ivSuccess = (ImageView) findViewById(R.id.img_face_success);
        ivFailed = (ImageView) findViewById(R.id.img_face_failed);

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        tvTitle.setText(verifyType == Constants.FACE_OP_TYPE_LOGIN ? R.string.face_doing_verify : R.string.text_face_enter_ing);

        ivLoading = (ImageView) findViewById(R.id.img_face_loading);
        // The cast assumes the layout gives this ImageView an AnimatedVectorDrawable.
        animLoading = (AnimatedVectorDrawable) ivLoading.getDrawable();
        animLoading.start();
    }

    @Override
    public void initData() {
        loginActivityModel = new LoginActivityModel(this);
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        tvRetry.setOnClickListener(this);
    }

    // 底层返回实时视频方法
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // 刷脸任务
        if (mFaceTask != null) {
            // Any state other than TERMINATED, such as NEW, RUNNABLE, WAITING or TIMED_WAITING,
            // returns at once without using the frame, so at most one task runs at a time.
            switch (mFaceTask.getState()) {
                case TERMINATED:
                    // 线程结束，显示结果
                    retryTime++;
                    if (mFaceTask.getResult() == FaceTask.RESULT_SUCCESS) {
                        faceState = 1;
                        ivLoading.setVisibility(View.GONE);
                        ivSuccessStroke.setVisibility(View.VISIBLE);
                        ivSuccess.setVisibility(View.VISIBLE);
                        tvResult.setText(R.string.face_verify_success);
                        // The response travels inside the event; the subscriber below saves user
                        // info and closes the page.
                        EventBus.getDefault().post(new MyEvent.FaceVerifySuccess(strFrom, mFaceTask.getCompareFaceResponse()));
                    } else if (mFaceTask.getResult() == FaceTask.RESULT_FAILED || retryTime > FaceTask.RETRY_MAX) {
                        faceState = 1;
                        ivLoading.setVisibility(View.GONE);
                        ivFailedStroke.setVisibility(View.VISIBLE);
                        ivFailed.setVisibility(View.VISIBLE);
                        tvResult.setText(R.string.face_verify_failed);
                        tvRetry.setText(verifyType == Constants.FACE_OP_TYPE_LOGIN ? R.string.text_face_compare_restart : R.string.text_face_enter_restart);
                        tvRetry.setVisibility(View.VISIBLE);
                        // 收到该 HTTP 代码时退出
                        if (mFaceTask.getHttpCode() == FaceTask.HTTP_CODE_29) {
                            endFinish();
                        }
                    }
                    // Cleared after every finished task. The code below then starts a new one
                    // unless faceState was set to 1 above.
                    mFaceTask = null;
                    break;
                default:
                    // 任务未结束，不再新建
                    return;
            }
        }

        // Once a result is shown, frames are ignored until the retry button puts faceState back to
        // 0.
        if (faceState != 0) {
            return;
        }
        // The new task gets this frame's bytes, and retryTime as its round number.
        mFaceTask = new FaceTask(data, camera, verifyType, retryTime, userToken);
        mFaceTask.start();
    }

    // 打开前置摄像头，并监听
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Passes the previous camera to FaceCamera (null the first time) before opening one, with
        // 280 dp converted to pixels for both sizes.
        mFrontCamera.setCamera(mCamera);
        mCamera = mFrontCamera.initCamera(ConvertUtils.dp2px(280), ConvertUtils.dp2px(280));
        if (mCamera == null) {
            return;
        }
        // From here each preview frame reaches onPreviewFrame, which drives the tasks.
        mCamera.setPreviewCallback(this);
        CLog.i(TAG, "mFrontCamera: " + mFrontCamera.toString());
        CLog.i(TAG, "mCamera: " + mCamera.toString());
        FaceCamera.setCameraDisplayOrientation(this, mFrontCamera.getCurrentCamIndex(), mCamera);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null) {
            return;
        }

        // A running preview is stopped before it is bound to the new holder.
        if (mFrontCamera.getPreviewing()) {
            mCamera.stopPreview();
            CLog.i(TAG, "停止预览");
        }
        try {
            ivLoading.setVisibility(View.VISIBLE);
            // 打开预览
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            mCamera.setPreviewCallback(this);
            CLog.i(TAG, "开始预览");
        } catch (Exception e) {
            CLog.e(TAG, e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Hands the camera back to FaceCamera to stop it when the preview surface goes away.
        mFrontCamera.StopCamera(mCamera);
    }

    // EventBus: 验证成功后的处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MyEvent.FaceVerifySuccess event) {
        // 本地存储用户信息
        if (verifyType == Constants.FACE_OP_TYPE_LOGIN && loginActivityModel != null && event.compareFaceResponse != null && event.compareFaceResponse.UserInfo != null) {
            // Saves user info only in login mode, and only when the response carries it.
            loginActivityModel.saveLoginUserInfo(event.compareFaceResponse.UserInfo);
        }

        // One 1000 ms interval, so onFinish closes the page about one second after success.
        CountDownTimer downTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                endFinish();
            }
        };
        downTimer.start();
    }


    private void endFinish() {
        // Guards against finishing twice, for example after code 29 and a back press.
        if (!isFinishing()) {
            finish();
        }
    }
}
