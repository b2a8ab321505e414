/*
 * Bottom sheet that shows a confirmation summary and one row per order, then passes button clicks
 * to the caller's listener. setConfirmContent fills in the texts and rebuilds the rows, each with
 * a label on the left and the remaining time on the right. It also sizes the list's ScrollView: a
 * fixed 300dp when there are more than ten rows, wrap content otherwise. After layout,
 * limitContentHeight caps the whole sheet at 75% of the screen height by shrinking only the list,
 * with a floor of 72dp. Clicks do not dismiss the dialog; that is left to the listener.
 */
package com.gallelia.ddy.ui.authtransfer.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gallelia.ddy.tools.utils.UIUtils;

import java.util.List;

/**
 * Bottom sheet confirmation dialog listing the selected orders.
 */
public class AuthTransferConfirmDialog extends BottomSheetDialog {

    /**
     * Lowest height the list can be shrunk to when the sheet is too tall, which is about two rows
     * at their 30dp minimum.
     */
    private static final int MIN_ORDER_LIST_HEIGHT_DP = 72;
    /** 列表行数超过该阈值时，固定列表高度启用内部滚动 */
    private static final int SCROLL_THRESHOLD_COUNT = 10;
    /**
     * Minimum row height; ten such rows reach 300dp, the same fixed height used above the scroll
     * threshold.
     */
    private static final int ORDER_ROW_HEIGHT_DP = 30;
    /**
     * Fraction of the screen's heightPixels that the whole sheet may occupy.
     */
    private static final float MAX_DIALOG_HEIGHT_RATIO = 0.75F;

    /**
     * Both callbacks receive the dialog itself, so the listener decides whether and when to
     * dismiss it.
     */
    public interface OnClickListener {
        void onClickNegative(AuthTransferConfirmDialog dialog, View view);
        void onClickPositive(AuthTransferConfirmDialog dialog, View view);
    }

    private final OnClickListener onClickListener;

    private View layoutRoot;
    private TextView tvTitle;
    private TextView tvConfirmNotice;
    private TextView tvConfirmActionTitle;
    private TextView tvConfirmSummary;
    private TextView tvConfirmQuestion;
    private android.widget.LinearLayout orderContainer;
    private android.widget.ScrollView svOrderList;
    private TextView tvNegative;
    private TextView tvPositive;

    public AuthTransferConfirmDialog(Context context, OnClickListener onClickListener) {
        // initLayout runs inside the constructor, so setTitle and setConfirmContent can be called
        // right after construction, before show().
        super(context);
        this.onClickListener = onClickListener;
        initLayout();
    }

    private void initLayout() {
        // Content must be set before the findViewById calls, or every lookup returns null.
        setContentView(R.layout.dialog_auth_transfer_confirm);
        layoutRoot = findViewById(R.id.layout_root);
        tvTitle = findViewById(R.id.tv_title);
        tvConfirmActionTitle = findViewById(R.id.tv_confirm_action_title);
        tvConfirmSummary = findViewById(R.id.tv_confirm_summary);
        orderContainer = findViewById(R.id.layout_order_container);
        svOrderList = findViewById(R.id.sv_order_list);
        tvConfirmNotice = findViewById(R.id.tv_confirm_notice);
        tvConfirmQuestion = findViewById(R.id.tv_confirm_question);
        tvNegative = findViewById(R.id.tv_negative);
        tvPositive = findViewById(R.id.tv_positive);

        // design_bottom_sheet is the Material bottom sheet container; it is looked up on the
        // dialog's window and may be absent, hence the null check.
        View design = findViewById(R.id.design_bottom_sheet);
        if (design != null) {
            // bottom sheet 容器背景透明
            design.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }

        tvNegative.setOnClickListener(v -> onClickListener.onClickNegative(AuthTransferConfirmDialog.this, v));
        tvPositive.setOnClickListener(v -> onClickListener.onClickPositive(AuthTransferConfirmDialog.this, v));
    }

    /**
     * This overload writes to the layout's own title view rather than the window title.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setConfirmContent(String actionTitle, String summary,
                                  List<OrderInfoRespone> orders,
                                  String notice, String question) {
        tvConfirmActionTitle.setText(actionTitle);
        tvConfirmSummary.setText(summary);
        // Rows are rebuilt before limitContentHeight so the posted measurement sees the new list.
        setOrderList(orders);
        // A null or empty notice hides the view completely (GONE), so it takes no space.
        if (notice == null || notice.length() == 0) {
            tvConfirmNotice.setVisibility(View.GONE);
        } else {
            tvConfirmNotice.setVisibility(View.VISIBLE);
            tvConfirmNotice.setText(notice);
        }
        tvConfirmQuestion.setText(question);
        // Must run last, after all content that affects the sheet's height has been set.
        limitContentHeight();
    }

    private void setOrderList(List<OrderInfoRespone> orders) {
        // Clearing first makes repeated calls replace the rows instead of appending to them.
        orderContainer.removeAllViews();
        // A null list is treated as empty: no rows, and the list wraps its content.
        int size = orders == null ? 0 : orders.size();
        for (int i = 0; i < size; i++) {
            orderContainer.addView(createOrderView(orders.get(i)),
                    new android.widget.LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // 行数超过阈值：用固定高度让 ScrollView 接管滚动；否则保持包裹内容，避免空白
        ViewGroup.LayoutParams lp = svOrderList.getLayoutParams();
        // Example: 11 orders give a fixed 300dp with scrolling, while 10 orders keep wrap content.
        if (size > SCROLL_THRESHOLD_COUNT) {
            lp.height = dp(300);
        } else {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        svOrderList.setLayoutParams(lp);
    }

    private View createOrderView(OrderInfoRespone order) {
        android.widget.LinearLayout row = new android.widget.LinearLayout(getContext());
        row.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        row.setGravity(android.view.Gravity.CENTER_VERTICAL);
        // 单行列表项最小高度
        row.setMinimumHeight(dp(ORDER_ROW_HEIGHT_DP));

        TextView name = text(
                singleLineText(getSimpleOrderText(order)),
                13, 0xFF333333);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        // 去掉额外 padding，文字垂直居中交给 row 的 gravity 处理
        name.setIncludeFontPadding(false);
        // Width 0 with weight 1 lets the name take whatever width the time text leaves, so a long
        // name is ellipsized instead of pushing the time out of the row.
        row.addView(name, new android.widget.LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        TextView time = text(getOrderRemainTimeText(order), 13, 0xFF333333);
        time.setSingleLine(true);
        time.setGravity(Gravity.RIGHT);
        time.setIncludeFontPadding(false);
        android.widget.LinearLayout.LayoutParams timeParams = new android.widget.LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        timeParams.leftMargin = dp(8);
        row.addView(time, timeParams);

        return row;
    }

    private TextView text(String value, int sp, int color) {
        TextView textView = new TextView(getContext());
        textView.setText(value);
        // setTextSize(float) uses sp units.
        textView.setTextSize(sp);
        textView.setTextColor(color);
        return textView;
    }

    /**
     * 单行列表项里只显示订单名称，避免长文自动换行。
     * 有备注优先显示备注；没有备注则显示订单号。
     */
    private String getSimpleOrderText(OrderInfoRespone order) {
        // A non-empty remark wins; the order number is only built when there is no remark.
        if (!TextUtils.isEmpty(order.OrderRemark)) {
            return order.OrderRemark;
        }
        // Only a null prefix becomes "V-"; an empty prefix stays empty. Example: null prefix,
        // OrderId 42 and null suffix give "V-42".
        String prefix = order.OrderIdPrefix == null ? "V-" : order.OrderIdPrefix;
        String suffix = TextUtils.isEmpty(order.OrderIdSuffix) ? "" : order.OrderIdSuffix;
        return prefix + order.OrderId + suffix;
    }

    private String getOrderRemainTimeText(OrderInfoRespone order) {
        String remain = singleLineText(UIUtils.getOrderRemainTime(order));
        // Only the exact text "0秒" is replaced with "已过期"; any other value is shown as is.
        return "0秒".equals(remain) ? "已过期" : remain;
    }

    /**
     * Collapses each run of whitespace, including newlines, into one space and drops leading
     * whitespace; null or empty input gives "". Example: "  a\n\n b " becomes "a b".
     */
    private String singleLineText(String value) {
        if (TextUtils.isEmpty(value)) return "";
        StringBuilder result = new StringBuilder(value.length());
        boolean lastWasSpace = false;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isWhitespace(c)) {
                // The length check skips leading whitespace, and lastWasSpace ensures a run
                // produces only one space.
                if (result.length() > 0 && !lastWasSpace) {
                    result.append(' ');
                    lastWasSpace = true;
                }
                continue;
            }
            result.append(c);
            lastWasSpace = false;
        }
        // trim removes the single trailing space left when the input ends in whitespace.
        return result.toString().trim();
    }

    private void limitContentHeight() {
        if (layoutRoot == null) return;
        // Posted so the code runs after layout, when getHeight returns measured values instead of
        // 0.
        layoutRoot.post(() -> {
            int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
            int maxHeight = (int) (screenHeight * MAX_DIALOG_HEIGHT_RATIO);
            int rootHeight = layoutRoot.getHeight();
            if (rootHeight <= maxHeight) return;
            // Everything except the list counts as fixed. Example: on a 2000px screen the cap is
            // 1500. With a root of 1800 and a list of 900, the fixed part is 900, so the list
            // becomes max(72dp, 600) = 600px.
            int fixedHeight = rootHeight - svOrderList.getHeight();
            // If the fixed part alone exceeds the cap, the list stops at the 72dp floor and the
            // sheet can still be taller than 75%.
            int targetListHeight = Math.max(dp(MIN_ORDER_LIST_HEIGHT_DP), maxHeight - fixedHeight);
            ViewGroup.LayoutParams lp = svOrderList.getLayoutParams();
            // Skips setLayoutParams when nothing changes, which avoids an extra layout pass.
            if (lp.height != targetListHeight) {
                lp.height = targetListHeight;
                svOrderList.setLayoutParams(lp);
            }
        });
    }

    private int dp(int value) {
        // Adding 0.5 rounds to the nearest pixel. Example: at density 2.75, 30dp becomes 82.5 +
        // 0.5, which truncates to 83px.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
