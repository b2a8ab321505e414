/*
 * Reports activation codes that failed validation and lets the user decide what happens next.
 * Three public entry points lead to one private showDialog, which replaces any open instance,
 * turns null lists into empty ones and records two flags: whether every code failed, and whether
 * this is a renewal. initData sets the texts and the Cancel button's visibility from those flags.
 * Every click closes the dialog first and then calls the listener. Confirm in the partly-failed
 * case passes on the remaining codes, plus orders for a renewal; every other click, including
 * confirm when all codes failed, ends in onCancel.
 */
package com.gallelia.ddy.ui.redeem.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;
import com.gallelia.ddy.ui.redeem.bean.RedeemCodeItem;
import com.gallelia.ddy.ui.redeem.bean.RedeemResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 激活码校验失败弹窗：全部无效时只能关闭；部分无效时可移除无效码后继续兑换
 */
public class ValidateRedeemDialog extends CommonDialog implements View.OnClickListener {

    /**
     * 弹窗操作回调。新设备兑换回调单参数方法，续费回调带可用设备的方法
     */
    public interface OnValidateActionListener {
        /**
         * 移除无效码后继续兑换（新设备）
         */
        void onRemoveInvalidAndRedeem(List<RedeemCodeItem> validCodes);

        /**
         * 移除无效码后继续续费
         */
        void onRemoveInvalidAndRedeem(List<RedeemCodeItem> validCodes, List<OrderInfoRespone> orders);

        /**
         * Called for Cancel and also for the single button shown when every code is invalid.
         */
        void onCancel();
    }

    /**
     * The instance on screen, kept so that a new showDialog can close it first.
     */
    private static ValidateRedeemDialog dialog;

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvInvalidList;
    private TextView btnCancel;
    private TextView btnConfirm;

    private OnValidateActionListener mListener;
    private List<RedeemResult> mInvalidList;
    private List<RedeemCodeItem> mValidCodes;
    private List<OrderInfoRespone> mOrders;
    /**
     * The number shown as what remains to redeem: the size of the valid code list for new devices,
     * or the caller's device count for a renewal.
     */
    private int mValidCount;
    // 是否全部无效
    private boolean isAllInvalid;
    // 是否为续费
    private boolean isRenew;

    /**
     * 全部激活码无效
     */
    public static ValidateRedeemDialog showAllInvalid(Context context, List<RedeemResult> invalidList,
                                                      OnValidateActionListener listener) {
        // Passes no valid codes or orders, a count of 0 and renew set to false, so the all-invalid
        // text is the same for new-device and renewal flows.
        return showDialog(context, invalidList, null, null, 0, true, false, listener);
    }

    /**
     * 新设备兑换：部分激活码无效
     */
    public static ValidateRedeemDialog showPartialInvalid(Context context, List<RedeemResult> invalidList,
                                                          List<RedeemCodeItem> validCodes,
                                                          OnValidateActionListener listener) {
        // The count comes from the list itself, and a null list counts as 0.
        return showDialog(context, invalidList, validCodes, null,
                validCodes == null ? 0 : validCodes.size(), false, false, listener);
    }

    /**
     * 续费：部分激活码或设备无效
     *
     * @param validCount 可继续续费的数量
     */
    public static ValidateRedeemDialog showPartialInvalid(Context context, List<RedeemResult> invalidList,
                                                          List<RedeemCodeItem> validCodes,
                                                          List<OrderInfoRespone> orders, int validCount,
                                                          OnValidateActionListener listener) {
        // The count is passed separately because the renewal prompt counts devices, not codes.
        return showDialog(context, invalidList, validCodes, orders, validCount, false, true, listener);
    }

    private static ValidateRedeemDialog showDialog(Context context, List<RedeemResult> invalidList,
                                                   List<RedeemCodeItem> validCodes,
                                                   List<OrderInfoRespone> orders, int validCount,
                                                   boolean allInvalid, boolean renew,
                                                   OnValidateActionListener listener) {
        // Closes any validation dialog still open before the new one is stored.
        dissmissDialog();
        dialog = new ValidateRedeemDialog(context);
        // Empty lists replace null inputs, so initData, buildInvalidText and the listener never
        // get null.
        dialog.mInvalidList = invalidList == null ? new ArrayList<RedeemResult>() : invalidList;
        dialog.mValidCodes = validCodes == null ? new ArrayList<RedeemCodeItem>() : validCodes;
        dialog.mOrders = orders == null ? new ArrayList<OrderInfoRespone>() : orders;
        dialog.mValidCount = validCount;
        dialog.isAllInvalid = allInvalid;
        dialog.isRenew = renew;
        dialog.mListener = listener;
        dialog.show();
        return dialog;
    }

    public static void dissmissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public ValidateRedeemDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        // The back key and outside taps are ignored, so every exit goes through onClick and the
        // listener always hears the choice.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_validate_redeem);
        tvTitle = findViewById(R.id.tv_validate_title);
        tvContent = findViewById(R.id.tv_validate_content);
        tvInvalidList = findViewById(R.id.tv_validate_invalid_list);
        btnCancel = findViewById(R.id.btn_validate_cancel);
        btnConfirm = findViewById(R.id.btn_validate_confirm);
    }

    @Override
    public void initData() {
        // With no code left to redeem, Cancel is hidden and the confirm button only acknowledges.
        if (isAllInvalid) {
            tvTitle.setText("激活码校验失败");
            tvContent.setText("共" + mInvalidList.size() + "个激活码不可用，请检查后重新输入");
            btnCancel.setVisibility(View.GONE);
            btnConfirm.setText("我知道了");
        } else {
            tvTitle.setText("部分激活码不可用");
            String unit = isRenew ? "台设备" : "个激活码";
            // Example for a renewal with 2 invalid codes and mValidCount 3: the prompt says 2
            // codes are unusable and asks whether to remove them and renew the remaining 3
            // devices.
            tvContent.setText(mInvalidList.size() + "个激活码不可用，是否移除后继续" + (isRenew ? "续费" : "激活")
                    + "剩余" + mValidCount + unit + "？");
            btnCancel.setVisibility(View.VISIBLE);
            btnConfirm.setText("移除并继续");
        }
        tvInvalidList.setText(buildInvalidText(mInvalidList));
    }

    @Override
    public void initListener() {
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismisses before calling the listener, so the static slot is already free if the
        // listener opens another validation dialog.
        dismiss();
        // With no listener the click only closes the dialog.
        if (mListener == null) {
            return;
        }
        // Confirm continues only in the partly-failed case; in the all-invalid case it falls
        // through to onCancel.
        if (id == btnConfirm.getId() && !isAllInvalid) {
            // The renewal overload also receives the orders to renew; the new-device flow calls
            // the single-argument overload.
            if (isRenew) {
                mListener.onRemoveInvalidAndRedeem(mValidCodes, mOrders);
            } else {
                mListener.onRemoveInvalidAndRedeem(mValidCodes);
            }
        } else {
            mListener.onCancel();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the static only if it still refers to this instance, so a stale dialog closing
        // later does not clear the current one.
        if (dialog == this) {
            dialog = null;
        }
    }

    /**
     * 每行一个："激活码  原因"
     */
    private static String buildInvalidText(List<RedeemResult> invalidList) {
        StringBuilder builder = new StringBuilder();
        for (RedeemResult result : invalidList) {
            // Null entries are skipped, so they add neither a line nor a separator.
            if (result == null) {
                continue;
            }
            // Newlines go only between entries, so the text has no leading or trailing blank line.
            // Example: a code with the reason "expired" followed by a code with no reason gives
            // two lines, the second holding just the code.
            if (builder.length() > 0) {
                builder.append("\n");
            }
            builder.append(result.getCode());
            if (!TextUtils.isEmpty(result.getMessage())) {
                builder.append("  ").append(result.getMessage());
            }
        }
        return builder.toString();
    }
}
