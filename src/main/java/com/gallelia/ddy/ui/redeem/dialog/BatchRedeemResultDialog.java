/*
 * Shows the outcome of a batch redemption in a dialog that cannot be cancelled. show replaces any
 * open instance, stores the result, the mode and an optional close action, and then displays it.
 * initData derives the title from the all-success or all-fail state and fills a count summary and
 * a detailed list; renewal mode adds uncovered devices and unused codes to both. OK closes the
 * dialog, reloads the device list when new devices were activated, and then runs the close action.
 */
package com.gallelia.ddy.ui.redeem.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;
import com.gallelia.ddy.ui.redeem.bean.BatchRedeemResult;
import com.gallelia.ddy.ui.redeem.bean.RedeemCodeItem;
import com.gallelia.ddy.ui.redeem.bean.RedeemResult;

/**
 * 批量兑换结果弹窗：成功/失败数量及明细，续费时另列未续费设备和未使用的激活码
 */
public class BatchRedeemResultDialog extends CommonDialog implements View.OnClickListener {

    /**
     * Holds the instance currently on screen, so that a new show can close it first.
     */
    private static BatchRedeemResultDialog dialog;

    private TextView tvTitle;
    private TextView tvSummary;
    private TextView tvDetail;
    private TextView btnOk;

    private BatchRedeemResult mResult;
    // 是否为新设备激活（否则为续费）
    private boolean isNewRedeem;
    // 关闭后执行
    private Runnable mOnClose;

    public static BatchRedeemResultDialog show(Context context, BatchRedeemResult result, boolean isNewRedeem) {
        return show(context, result, isNewRedeem, null);
    }

    /**
     * @param onClose 点击确定关闭后执行，可为null
     */
    public static BatchRedeemResultDialog show(Context context, BatchRedeemResult result, boolean isNewRedeem, Runnable onClose) {
        // Closes any result dialog still open before the new one takes the static slot.
        dissmissDialog();
        dialog = new BatchRedeemResultDialog(context);
        // A null result becomes an empty built result, so initData and buildDetail can call its
        // getters without null checks.
        dialog.mResult = result == null ? BatchRedeemResult.builder().build() : result;
        dialog.isNewRedeem = isNewRedeem;
        dialog.mOnClose = onClose;
        dialog.show();
        return dialog;
    }

    public static void dissmissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public BatchRedeemResultDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        // The back key and outside taps are both ignored, so OK is the only way out and the close
        // action always runs.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_batch_redeem_result);
        tvTitle = findViewById(R.id.tv_redeem_result_title);
        tvSummary = findViewById(R.id.tv_redeem_result_summary);
        tvDetail = findViewById(R.id.tv_redeem_result_detail);
        btnOk = findViewById(R.id.btn_redeem_result_ok);
    }

    @Override
    public void initData() {
        String action = isNewRedeem ? "激活" : "续费";
        // Example: 3 succeeded and 0 failed gives the success title; 0 succeeded and 2 failed
        // gives the failure title; any mix gives the completed title.
        if (mResult.isAllSuccess()) {
            tvTitle.setText(action + "成功");
        } else if (mResult.isAllFail()) {
            tvTitle.setText(action + "失败");
        } else {
            tvTitle.setText(action + "完成");
        }
        StringBuilder summary = new StringBuilder();
        // Example for a renewal with 2 successes, 1 failure, 1 uncovered device and 0 unused
        // codes: the summary has the counts line plus only the uncovered-device line.
        summary.append("成功").append(mResult.getSuccessCount()).append("个，失败").append(mResult.getFailCount()).append("个");
        if (!isNewRedeem) {
            if (mResult.getUncoveredCount() > 0) {
                summary.append("\n未续费设备").append(mResult.getUncoveredCount()).append("台");
            }
            if (mResult.getUnusedCodeCount() > 0) {
                summary.append("\n未使用激活码").append(mResult.getUnusedCodeCount()).append("个");
            }
        }
        tvSummary.setText(summary.toString());
        tvDetail.setText(buildDetail());
    }

    @Override
    public void initListener() {
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btnOk.getId()) {
            // Dismisses first, so the static slot is already free when the refresh and the close
            // action run.
            dismiss();
            // 激活了新设备时刷新设备列表
            if (isNewRedeem && mResult.getSuccessCount() > 0) {
                // Only an activation that produced at least one device triggers the reload;
                // renewals and all-failed activations do not.
                OrderManager.getInstance().getGroupOrderListRequest();
            }
            if (mOnClose != null) {
                mOnClose.run();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the static only if it still points at this instance, so closing an older,
        // replaced dialog does not drop the newer one.
        if (dialog == this) {
            dialog = null;
        }
    }

    /**
     * Builds up to four blocks: successes, failures, uncovered devices and unused codes; the last
     * two appear only in renewal mode. Empty lists produce no block, and every block after the
     * first is preceded by a blank line.
     */
    private String buildDetail() {
        StringBuilder builder = new StringBuilder();
        if (!mResult.getSuccessList().isEmpty()) {
            // The success block is always first when present, so it can be appended directly
            // without a separating blank line.
            builder.append("成功：");
            for (RedeemResult result : mResult.getSuccessList()) {
                builder.append("\n").append(result.getCode());
                if (!isNewRedeem) {
                    // A renewal names the device by its remark, falling back to the numeric order
                    // id when the remark is empty.
                    builder.append("  ").append(!TextUtils.isEmpty(result.getOrderRemark()) ? result.getOrderRemark() : String.valueOf(result.getOrderId()));
                }
            }
        }
        if (!mResult.getFailList().isEmpty()) {
            appendBlock(builder, "失败：");
            for (RedeemResult result : mResult.getFailList()) {
                builder.append("\n").append(result.getCode());
                if (!TextUtils.isEmpty(result.getMessage())) {
                    builder.append("  ").append(result.getMessage());
                }
            }
        }
        if (!isNewRedeem && !mResult.getUncoveredOrders().isEmpty()) {
            appendBlock(builder, "未续费设备：");
            for (OrderInfoRespone order : mResult.getUncoveredOrders()) {
                // Uses the same label as the success lines: the remark if set, otherwise the order
                // id.
                builder.append("\n").append(!TextUtils.isEmpty(order.OrderRemark) ? order.OrderRemark : String.valueOf(order.OrderId));
            }
        }
        if (!isNewRedeem && !mResult.getUnusedCodes().isEmpty()) {
            appendBlock(builder, "未使用激活码：");
            for (RedeemCodeItem item : mResult.getUnusedCodes()) {
                builder.append("\n").append(item.getRawCode());
            }
        }
        return builder.toString();
    }

    /**
     * Adds the blank-line separator only when something is already written, so the detail never
     * starts with empty lines.
     */
    private static void appendBlock(StringBuilder builder, String title) {
        if (builder.length() > 0) {
            builder.append("\n\n");
        }
        builder.append(title);
    }
}
