/*
 * Runs the SMS verification step for a face operation. Once the dialog is shown, it fetches an
 * image code, and the user types that code to request an SMS. A successful SMS request starts a
 * 60-second countdown that hides the send button. Confirm checks that both fields are filled,
 * closes the dialog and passes only the SMS code to the callback. The image reply's CodeId links
 * the SMS request to the image shown, and dismiss stops the timer and clears the shared instance.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.EncodeUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.face.bean.response.GetImgCodeResponse;
import com.gallelia.ddy.ui.face.model.FaceModel;

/**
 * 刷脸短信验证码下发弹窗
 */
public class FaceMsgVerifyDialog extends CommonDialog implements View.OnClickListener {
    /**
     * Gets the typed SMS code on confirm, or onCancel after the cancel button. It is called
     * without a null check, so showDialog must be given a non-null callback.
     */
    private ISMSDialogCallBack mCallBack;
    private TextView mCancel;
    private TextView mInBtn;
    private ImageView ivImageCode;
    private EditText etImageCode;
    private EditText etMsgCode;
    private TextView tvCountTime;
    /**
     * The running resend timer, or null when none is running. startCountdown and dismiss cancel
     * it.
     */
    private CountDownTimer countDownTimer;
    /**
     * The last successful image-code reply. sendSmsCode needs its CodeId, so no SMS can be
     * requested before one image has loaded.
     */
    private GetImgCodeResponse imgCodeResponse;
    /**
     * True while an image-code request is in flight. Repeated taps on the image are ignored until
     * either callback clears it.
     */
    private boolean isDoingImg;
    private TextView tvGetMsg;
    private TextView tvTitle;
    /**
     * The operation kind. It is sent with both requests and chooses the title and button texts in
     * initView.
     */
    private int opType;

    private FaceModel faceModel;
    private Context hostContext;

    /**
     * The shared instance. dismiss resets it to null, so the next showDialog builds a fresh
     * dialog.
     */
    public static FaceMsgVerifyDialog mDialog;

    /**
     * Reuses the live instance only for the same context; otherwise it builds a new one. opType
     * and the callback are assigned before show(), so initView and the requests see the current
     * values.
     */
    public static FaceMsgVerifyDialog showDialog(Context context, int opType, ISMSDialogCallBack callBack) {
        if (mDialog == null || mDialog.hostContext != context) {
            mDialog = new FaceMsgVerifyDialog(context);
        }
        mDialog.opType = opType;
        mDialog.mCallBack = callBack;
        mDialog.show();
        return mDialog;
    }

    public FaceMsgVerifyDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        hostContext = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        faceModel = new FaceModel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cancel:
                UmengStatisticalManager.onEvent(getContext(), "30029");
                dismiss();
                mCallBack.onCancel();
                break;
            case R.id.img_face_code:
                UmengStatisticalManager.onEvent(getContext(), "30030");
                //图片验证码
                getImageCode();
                break;
            case R.id.text_face_send_code:
                //获取短信验证码
                UmengStatisticalManager.onEvent(getContext(), "30031");
                String imgStr = etImageCode.getText().toString();
                // An image code must be typed before an SMS is requested. An empty field only
                // shows a toast.
                if (TextUtils.isEmpty(imgStr)) {
                    ToastUtils.showLong(R.string.face_image_code_error);
                    return;
                }
                sendSmsCode(imgStr);
                break;
            case R.id.text_confirm:
                UmengStatisticalManager.onEvent(getContext(), "30028");
                String imageCode = etImageCode.getText().toString();
                String msgCode = etMsgCode.getText().toString();
                //判断验证码
                if (TextUtils.isEmpty(imageCode)) {
                    ToastUtils.showLong(R.string.face_image_code_error);
                    return;
                }
                if (TextUtils.isEmpty(msgCode)) {
                    ToastUtils.showLong(R.string.face_msg_code_error);
                    return;
                }
                // Both fields must be non-empty, but only the SMS code reaches the callback.
                // Dismissing first also cancels the countdown before the caller acts.
                dismiss();
                mCallBack.onOK(msgCode);
                break;

            default:
                break;
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_face_vertify);
        mCancel = (TextView) findViewById(R.id.text_cancel);
        mInBtn = (TextView) findViewById(R.id.text_confirm);
        tvTitle = (TextView) findViewById(R.id.text_face_code_title);
        tvGetMsg = (TextView) findViewById(R.id.text_face_send_code);
        etImageCode = (EditText) findViewById(R.id.edit_face_image_code);
        etMsgCode = (EditText) findViewById(R.id.edit_face_code);
        ivImageCode = (ImageView) findViewById(R.id.img_face_code);
        tvCountTime = (TextView) findViewById(R.id.text_face_send_code_time);

        // Any other opType keeps the layout's default title and button text.
        if (opType == Constants.FACE_OP_TYPE_DELETE){
            mInBtn.setText(R.string.pop_confirm_del);
            tvTitle.setText(R.string.pop_face_del_tip);
        } else if (opType == Constants.FACE_OP_TYPE_DISABLE) {
            mInBtn.setText(R.string.face_verify_close);
            tvTitle.setText(R.string.face_msg_code_close);
        }
    }

    @Override
    public void initData() {
        // Requests the first image code right away, so the user has a code to type.
        getImageCode();
    }

    @Override
    public void initListener() {
        mCancel.setOnClickListener(this);
        mInBtn.setOnClickListener(this);
        ivImageCode.setOnClickListener(this);
        tvGetMsg.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling here stops onTick from writing to the views of a closed dialog.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        mDialog = null;
    }

    /**
     * 获取图片验证码
     */
    private void getImageCode(){
        if (isDoingImg) {
            return;
        }
        isDoingImg = true;
        faceModel.getImgCode(opType, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object result) {
                isDoingImg = false;
                // Success needs a non-null reply with code 1. ImgData is Base64 text, decoded to
                // bytes before it is loaded into the image view. Any other reply shows its own
                // msg, or a fixed retry message when msg is empty.
                BaseResultWrapper<GetImgCodeResponse> response = (BaseResultWrapper<GetImgCodeResponse>) result;
                if (response != null && response.code == 1){
                    //设置图片验证码
                    imgCodeResponse = response.data;
                    GlideManager.glide(getContext(), ivImageCode, EncodeUtils.base64Decode(imgCodeResponse.ImgData));
                } else {
                    String msg = "图片验证码获取失败，请重试";
                    if (response != null && !TextUtils.isEmpty(response.msg)) {
                        msg = response.msg;
                    }
                    ToastUtils.showLong(msg);
                }
            }

            @Override
            public void uiDataError(Exception ex) {
                // Clearing the flag on error too lets a later tap on the image retry.
                isDoingImg = false;
                CLog.e("FaceMsgVerifyDialog", "getImageCode Exception: " + ex.getMessage());
                ToastUtils.showLong("图片验证码获取失败，请重试");

            }
        });
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode(String code){
        // Without an image-code reply there is no CodeId to send, so the request is refused with a
        // toast.
        if (imgCodeResponse == null) {
            ToastUtils.showLong("图片验证码获取失败，请重试");
            return;
        }
        // Disabling the send button until a reply arrives blocks duplicate SMS requests. Both
        // callbacks enable it again.
        tvGetMsg.setEnabled(false);
        faceModel.sendSMSVerifyCode(imgCodeResponse.CodeId, code, opType, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object result) {
                tvGetMsg.setEnabled(true);
                BaseResultWrapper<String> response = (BaseResultWrapper<String>) result;
                // Only code 1 starts the countdown. On failure the send button stays visible, so
                // the user can retry.
                if (response != null && response.code == 1){
                    //倒计时
                    startCountdown();
                } else {
                    String msg = "短信验证码发送失败，请重试";
                    if (response != null && !TextUtils.isEmpty(response.msg)) {
                        msg = response.msg;
                    }
                    ToastUtils.showLong(msg);
                }
            }

            @Override
            public void uiDataError(Exception ex) {
                tvGetMsg.setEnabled(true);
                CLog.e("FaceMsgVerifyDialog", "sendSmsCode Exception: " + ex.getMessage());
                ToastUtils.showLong("短信验证码发送失败，请重试");

            }
        });
    }

    /**
     * 倒计时
     */
    private void startCountdown(){
        tvGetMsg.setVisibility(View.GONE);
        tvCountTime.setVisibility(View.VISIBLE);
        tvCountTime.setText("60s");
        // Cancelling an older timer stops two timers from writing the label at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: with 59,400 ms left the label reads "59s".
                tvCountTime.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // Clearing the field and swapping the views back lets the user request another
                // SMS.
                countDownTimer = null;
                tvGetMsg.setVisibility(View.VISIBLE);
                tvCountTime.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
    }

    /**
     * onOK receives the SMS code only after both fields pass the empty check. onCancel is called
     * after the dialog closes from the cancel button.
     */
    public interface ISMSDialogCallBack {
        public void onOK(String msgCode);

        public void onCancel();
    }
}
