/*
 * Bottom sheet for authorizing or transferring the selected orders to another user's phone number.
 * Tab and unit taps update type and durationUnit, which also set the submit text and whether the
 * duration row is shown. The submit button checks the input and then opens
 * AuthTransferConfirmDialog. That dialog's positive button calls submit, which blocks repeat taps
 * with isSubmitting. submit sends through AuthTransferModel's authorize or transfer, depending on
 * type. On success both dialogs close and the optional callback runs.
 */
package com.gallelia.ddy.ui.authtransfer.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gallelia.ddy.ui.authtransfer.AuthTransferEntry;
import com.gallelia.ddy.ui.authtransfer.bean.AuthTransferSubmitRequest;
import com.gallelia.ddy.ui.authtransfer.model.AuthTransferModel;
import com.gallelia.ddy.ui.login.manager.LoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权转赠主弹窗：选择授权或转赠，填写接收方手机号（授权时填写授权时长），确认后提交。
 */
public class AuthTransferDialog extends BottomSheetDialog implements View.OnClickListener {

    /** 操作类型：授权 */
    private static final int TYPE_AUTH = 0;
    /** 操作类型：转赠 */
    private static final int TYPE_TRANSFER = 1;

    /** 授权时长单位：天 */
    private static final int DURATION_UNIT_DAY = 1;
    /** 授权时长单位：小时 */
    private static final int DURATION_UNIT_HOUR = 2;

    /**
     * Never null: the constructor swaps a null list for an empty one.
     */
    private final List<OrderInfoRespone> orders;
    /**
     * Picks the header text: the device count in batch mode, otherwise the first order's name.
     */
    private final boolean batch;
    private final AuthTransferEntry.Callback callback;
    private final AuthTransferModel model = new AuthTransferModel();

    private TextView tvTabAuth;
    private TextView tvTabTransfer;
    private TextView tvSelectedCount;
    private EditText etReceiverPhone;
    private View layoutDuration;
    private EditText etDuration;
    private TextView tvUnitDay;
    private TextView tvUnitHour;
    private TextView tvCancel;
    private TextView tvSubmit;

    private int type = TYPE_AUTH;
    private int durationUnit = DURATION_UNIT_DAY;
    // 提交中，防止重复提交
    private boolean isSubmitting;

    /**
     * 展示授权转赠主弹窗
     *
     * @param orders 已选中的订单
     * @param batch  是否批量模式
     * @param cb     授权或转赠成功后回调，可为null
     */
    public static void show(Context context, List<OrderInfoRespone> orders, boolean batch, AuthTransferEntry.Callback cb) {
        // The constructor is private, so this is the only way to create the dialog, and it is
        // shown at once.
        new AuthTransferDialog(context, orders, batch, cb).show();
    }

    private AuthTransferDialog(Context context, List<OrderInfoRespone> orders, boolean batch, AuthTransferEntry.Callback cb) {
        super(context);
        // A null list becomes an empty one, so the count in batch mode reads 0 instead of failing.
        this.orders = orders == null ? new ArrayList<OrderInfoRespone>() : orders;
        this.batch = batch;
        this.callback = cb;
        // Views are built in the constructor, so they exist before show is called.
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_auth_transfer);
        tvTabAuth = findViewById(R.id.tv_tab_auth);
        tvTabTransfer = findViewById(R.id.tv_tab_transfer);
        tvSelectedCount = findViewById(R.id.tv_selected_count);
        etReceiverPhone = findViewById(R.id.et_receiver_phone);
        layoutDuration = findViewById(R.id.layout_auth_duration);
        etDuration = findViewById(R.id.et_auth_duration);
        tvUnitDay = findViewById(R.id.tv_unit_day);
        tvUnitHour = findViewById(R.id.tv_unit_hour);
        tvCancel = findViewById(R.id.tv_cancel);
        tvSubmit = findViewById(R.id.tv_submit);

        // bottom sheet 容器背景透明
        View design = findViewById(R.id.design_bottom_sheet);
        if (design != null) {
            design.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }

        // Single mode needs at least one order, since it reads orders.get(0).
        tvSelectedCount.setText(batch ? "已选择" + orders.size() + "台设备" : getOrderName(orders.get(0)));

        tvTabAuth.setOnClickListener(this);
        tvTabTransfer.setOnClickListener(this);
        tvUnitDay.setOnClickListener(this);
        tvUnitHour.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        // Starts on authorization in days, which also shows the duration row and sets the submit
        // button text.
        selectType(TYPE_AUTH);
        selectUnit(DURATION_UNIT_DAY);
    }

    @Override
    public void onClick(View v) {
        // Matches the ids of the stored views, so one listener serves all six clickable views.
        int id = v.getId();
        if (id == tvTabAuth.getId()) {
            selectType(TYPE_AUTH);
        } else if (id == tvTabTransfer.getId()) {
            selectType(TYPE_TRANSFER);
        } else if (id == tvUnitDay.getId()) {
            selectUnit(DURATION_UNIT_DAY);
        } else if (id == tvUnitHour.getId()) {
            selectUnit(DURATION_UNIT_HOUR);
        } else if (id == tvCancel.getId()) {
            dismiss();
        } else if (id == tvSubmit.getId()) {
            checkAndConfirm();
        }
    }

    private void selectType(int type) {
        this.type = type;
        tvTabAuth.setSelected(type == TYPE_AUTH);
        tvTabTransfer.setSelected(type == TYPE_TRANSFER);
        // 转赠不需要时长
        layoutDuration.setVisibility(type == TYPE_AUTH ? View.VISIBLE : View.GONE);
        tvSubmit.setText(type == TYPE_AUTH ? "确认授权" : "确认转赠");
    }

    private void selectUnit(int unit) {
        this.durationUnit = unit;
        tvUnitDay.setSelected(unit == DURATION_UNIT_DAY);
        tvUnitHour.setSelected(unit == DURATION_UNIT_HOUR);
    }

    /**
     * 校验输入后弹出二次确认
     */
    private void checkAndConfirm() {
        final String phone = etReceiverPhone.getText().toString().trim();
        // Only the trimmed length is checked here: any text that is exactly 11 characters long
        // passes.
        if (phone.length() != 11) {
            ToastUtils.showLong("请输入正确的手机号");
            return;
        }
        // Rejects the logged-in user's own number.
        if (TextUtils.equals(phone, LoginManager.getInstance().getPhoneNumber())) {
            ToastUtils.showLong("不能授权或转赠给自己");
            return;
        }
        // Transfers keep a duration of 0, which is still sent in the request.
        int duration = 0;
        if (type == TYPE_AUTH) {
            try {
                // Empty, non-numeric or out-of-range text throws here and counts as 0, so "abc"
                // and "" both get the duration prompt below.
                duration = Integer.parseInt(etDuration.getText().toString().trim());
            } catch (NumberFormatException e) {
                duration = 0;
            }
            if (duration <= 0) {
                ToastUtils.showLong("请输入授权时长");
                return;
            }
        }

        final AuthTransferSubmitRequest request = new AuthTransferSubmitRequest();
        request.ReceiverPhone = phone;
        // One id per selected order, kept in list order.
        request.OrderIds = new ArrayList<>();
        for (OrderInfoRespone order : orders) {
            request.OrderIds.add(order.OrderId);
        }
        // The current unit is sent even for transfers, alongside a duration of 0.
        request.DurationUnit = durationUnit;
        request.AuthDuration = duration;

        String action = type == TYPE_AUTH ? "授权" : "转赠";
        // For 3 devices and 7 days, the summary ends with "共3台设备，授权时长7天"; a transfer summary ends
        // at the device count.
        String summary = "接收方：" + phone + "，共" + orders.size() + "台设备"
                + (type == TYPE_AUTH ? "，授权时长" + duration + (durationUnit == DURATION_UNIT_DAY ? "天" : "小时") : "");
        String notice = type == TYPE_AUTH ? "授权期间对方可使用设备，到期后自动收回" : "转赠后设备归对方所有，无法撤回";
        // The request is built before confirmation, so edits made in the main dialog after this
        // point do not change what is sent.
        AuthTransferConfirmDialog confirmDialog = new AuthTransferConfirmDialog(getContext(), new AuthTransferConfirmDialog.OnClickListener() {
            @Override
            public void onClickNegative(AuthTransferConfirmDialog dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onClickPositive(AuthTransferConfirmDialog dialog, View view) {
                // Neither dialog closes here; submit closes both only when the server reports
                // success.
                submit(request, dialog);
            }
        });
        confirmDialog.setTitle(action + "确认");
        confirmDialog.setConfirmContent(action + "设备", summary, orders, notice, "确认" + action + "以上设备吗？");
        confirmDialog.show();
    }

    private void submit(AuthTransferSubmitRequest request, final AuthTransferConfirmDialog confirmDialog) {
        // A second tap while a request is pending is ignored; both listener callbacks clear the
        // flag.
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;
        final String action = type == TYPE_AUTH ? "授权" : "转赠";
        IUIDataListener listener = new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object data) {
                isSubmitting = false;
                BaseResultWrapper res = (BaseResultWrapper) data;
                // Only code 1 counts as success; any other reply shows the server message or a
                // generic failure and keeps both dialogs open, so the user can retry.
                if (res != null && res.code == 1) {
                    ToastUtils.showLong(action + "成功");
                    confirmDialog.dismiss();
                    // Closes this dialog after the confirm dialog, and only then runs the
                    // callback.
                    dismiss();
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if (res != null && !TextUtils.isEmpty(res.msg)) {
                    ToastUtils.showLong(res.msg);
                } else {
                    ToastUtils.showLong(action + "失败");
                }
            }

            @Override
            public void uiDataError(Exception e) {
                // A network failure also clears the flag, so the user can submit again.
                isSubmitting = false;
                ToastUtils.showLong("网络连接失败，请稍后重试");
            }
        };
        // The type at submit time picks the call, and it is the same type the confirm text was
        // built from.
        if (type == TYPE_AUTH) {
            model.authorize(request, listener);
        } else {
            model.transfer(request, listener);
        }
    }

    /**
     * 有备注显示备注，否则显示订单号
     */
    private String getOrderName(OrderInfoRespone order) {
        // A non-empty remark wins; otherwise, for example, a null prefix, order id 123 and a null
        // suffix give "V-123".
        if (!TextUtils.isEmpty(order.OrderRemark)) {
            return order.OrderRemark;
        }
        // Only a null prefix falls back to "V-"; an empty prefix stays empty. The suffix becomes
        // "" whether it is null or empty.
        String prefix = order.OrderIdPrefix == null ? "V-" : order.OrderIdPrefix;
        String suffix = TextUtils.isEmpty(order.OrderIdSuffix) ? "" : order.OrderIdSuffix;
        return prefix + order.OrderId + suffix;
    }
}
