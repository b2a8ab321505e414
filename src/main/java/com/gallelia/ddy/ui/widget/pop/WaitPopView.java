/*
 * Builds a loading popup in code: a vertical, centred panel with a rounded background, a 40dp
 * spinner and, when content is not empty, a white 14sp label 10dp below it. The window wraps its
 * content and takes neither focus nor outside touches. The constructor only builds the popup, so
 * showing and dismissing it are left to the caller.
 */
package com.gallelia.ddy.ui.widget.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.ConvertUtils;

/**
 * 等待弹窗: 转圈加提示文字,显示期间不响应外部点击
 */
public class WaitPopView extends PopupWindow {

    /**
     * 等待弹窗的回调,由调用方传入
     */
    public interface IWaitPopCallBack {
    }

    public WaitPopView(Context context, String content, IWaitPopCallBack callBack) {
        super(context);

        // dp2px converts density-independent units so the padding, corners and sizes scale with
        // the screen.
        int padding = ConvertUtils.dp2px(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#B3000000"));
        background.setCornerRadius(ConvertUtils.dp2px(8));
        root.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        root.addView(progressBar, new LinearLayout.LayoutParams(ConvertUtils.dp2px(40), ConvertUtils.dp2px(40)));

        // Null or empty content leaves only the spinner.
        if (!TextUtils.isEmpty(content)) {
            TextView textView = new TextView(context);
            textView.setText(content);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = ConvertUtils.dp2px(10);
            root.addView(textView, params);
        }

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window background is transparent so only the panel's rounded background shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 等待期间点击外部和返回键都不关闭
        setFocusable(false);
        setOutsideTouchable(false);
    }
}
