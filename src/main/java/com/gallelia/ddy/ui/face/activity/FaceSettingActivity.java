/*
 * Face-login management screen split into view and presenter. User actions go to
 * FaceContract.IPresenter, which reports back through setFaceInfo, enableFaceResult,
 * disableFaceResult and deleteFaceResult to update the widgets. The presenter is created once in
 * onResume and asked for face info on every resume, so returning from enrollment refreshes the
 * page. Enrollment needs the agreement box checked. Deleting the face or turning the switch off
 * first asks for a code in FaceMsgVerifyDialog, and the entered code is passed to the presenter.
 * showEnter shows either the enroll block with the agreement or the settings block, never both.
 */
package com.gallelia.ddy.ui.face.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;
import com.gallelia.ddy.ui.dialog.view.FaceAgreementDialog;
import com.gallelia.ddy.ui.dialog.view.FaceMsgVerifyDialog;
import com.gallelia.ddy.ui.face.bean.response.FaceInfoResponse;
import com.gallelia.ddy.ui.face.contract.FaceContract;
import com.gallelia.ddy.ui.face.presenter.FaceSettingPresenter;
import com.gallelia.ddy.ui.my.activity.BaseActivity;

/**
 * 刷脸管理页
 */
public class FaceSettingActivity extends BaseActivity implements FaceContract.IView, View.OnClickListener {

    /**
     * Starts the page with no extras.
     */
    public static void toActivity(Context context) {
        final Intent intent = new Intent(context, FaceSettingActivity.class);
        context.startActivity(intent);
    }

    private View        vEnterFace;         // 登记人脸
    private View        vSettingFace;       // 人脸设置
    private ImageView   ivBack;             // 返回
    private TextView    tvDelete;           // 删除人脸
    private ToggleButton cbSwitch;          // 免验证开关
    private View             vAgreement;        // 协议视图
    private CheckBox         cbAgreement;       // 协议勾选
    private View             vCbAgreement;      // 协议点击
    private FaceContract.IPresenter iPresenter; // P层

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_index);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iPresenter != null) {
            // Guarded because the presenter exists only once onResume has run.
            iPresenter.destory();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created on the first resume and reused afterwards; getFaceInfo runs on every resume.
        if (iPresenter == null) {
            iPresenter = new FaceSettingPresenter(this);
        }
        iPresenter.getFaceInfo();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == vEnterFace.getId()) {
            // 点击登记人脸
            if (!cbAgreement.isChecked()) {
                // Enrollment is blocked until the agreement box is checked, and a toast explains
                // why.
                ToastUtils.showLong(R.string.text_face_agreement);
            } else {
                UmengStatisticalManager.onEvent(this, "30024");
                FaceEnterGuidActivity.toActivity(this);
            }
        } else if (v.getId() == ivBack.getId()) {
            // 返回
            finish();
        } else if (v.getId() == tvDelete.getId()) {
            // 删除人脸：点击删除
            UmengStatisticalManager.onEvent(this, "30027");
            FaceMsgVerifyDialog.showDialog(FaceSettingActivity.this, 4, new FaceMsgVerifyDialog.ISMSDialogCallBack() {
                @Override
                public void onOK(String code) {
                    // The view changes later, in deleteFaceResult, not here.
                    iPresenter.deleteFace(code);
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (v.getId() == cbSwitch.getId()) {
            // 免验证开关
            if (cbSwitch.isChecked()) {
                // 开启免验证：点击开启按钮
                UmengStatisticalManager.onEvent(this, "30032");
                // The toggle flips before this listener runs, so checked means the user asked to
                // enable; enableFaceResult then sets the final state.
                iPresenter.enableFace();
            } else {
                // 禁用刷脸：关闭免验证
                UmengStatisticalManager.onEvent(this, "30033");
                FaceMsgVerifyDialog.showDialog(FaceSettingActivity.this, 5, new FaceMsgVerifyDialog.ISMSDialogCallBack() {
                    @Override
                    public void onOK(String code) {
                        // disableFaceResult sets the final state of the toggle once the presenter
                        // answers.
                        iPresenter.disableFace(code);
                    }

                    @Override
                    public void onCancel() {
                        // Nothing was disabled, so the toggle is set back to on to undo the flip.
                        cbSwitch.setChecked(true);
                    }
                });
            }
        } else if (v.getId() == vCbAgreement.getId()) {
            // 人脸认证协议点击
            if (cbAgreement.isChecked()) {
                // Unchecking needs no confirmation, but checking happens only after OK in the
                // agreement dialog.
                cbAgreement.setChecked(false);
            } else {
                FaceAgreementDialog.showDialog(this, new ICommonTipCallBack() {
                    @Override
                    public void onOK() {
                        cbAgreement.setChecked(true);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        }
    }

    @Override
    public void initView() {
        vEnterFace = findViewById(R.id.view_face_enter);
        vSettingFace = findViewById(R.id.view_face_verify);
        ivBack = (ImageView) findViewById(R.id.backBtn);
        tvDelete = (TextView) findViewById(R.id.text_face_delete);
        cbSwitch = (ToggleButton) findViewById(R.id.image_face_switch);
        vAgreement = findViewById(R.id.view_face_agreement);
        cbAgreement = (CheckBox) findViewById(R.id.cb_face_agreement);
        vCbAgreement = findViewById(R.id.view_cb_face_agreement);
        // The agreement starts unchecked every time the views are set up.
        cbAgreement.setChecked(false);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        vEnterFace.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        cbSwitch.setOnClickListener(this);
        vCbAgreement.setOnClickListener(this);
    }

    @Override
    public void setFaceInfo(FaceInfoResponse response) {
        // With no face enrolled, the switch is left as it is and only the enroll block shows.
        if (!response.ExistFaceInfo) {
            showEnter(true);
        } else {
            showEnter(false);
            cbSwitch.setChecked(response.Enable);
        }
    }

    @Override
    public void enableFaceResult(boolean isSuccess) {
        // On success the toggle stays on; on failure it goes back off.
        cbSwitch.setChecked(isSuccess);
    }

    @Override
    public void disableFaceResult(boolean isSuccess) {
        // On success the toggle stays off; on failure it goes back on.
        cbSwitch.setChecked(!isSuccess);
    }

    @Override
    public void deleteFaceResult() {
        // After a delete the switch is turned off and the page goes back to the enroll block.
        cbSwitch.setChecked(false);
        showEnter(true);
    }

    /**
     * True shows enrollment and the agreement and hides the settings; false does the reverse.
     */
    private void showEnter(boolean isShowEnter) {
        if (isShowEnter) {
            vEnterFace.setVisibility(View.VISIBLE);
            vAgreement.setVisibility(View.VISIBLE);
            vSettingFace.setVisibility(View.GONE);
        } else {
            vEnterFace.setVisibility(View.GONE);
            vAgreement.setVisibility(View.GONE);
            vSettingFace.setVisibility(View.VISIBLE);
        }
    }
}
