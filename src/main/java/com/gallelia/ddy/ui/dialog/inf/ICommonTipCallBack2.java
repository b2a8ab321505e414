/*
 * Adds access to the content, cancel and OK text views for restyling.
 */
package com.gallelia.ddy.ui.dialog.inf;

import android.widget.TextView;

/**
 * 通用提示弹窗回调,可在显示后修改内容和按钮样式
 */
public interface ICommonTipCallBack2 extends ICommonTipCallBack {

    void onBackView(TextView contentView, TextView cancelView, TextView okView);
}
