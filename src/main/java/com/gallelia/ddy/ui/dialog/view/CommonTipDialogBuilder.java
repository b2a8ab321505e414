/*
 * Shortcut that builds, configures and shows a two-button CommonTipDialog in one call.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;

import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;

/**
 * 通用提示弹窗的快捷创建
 */
public class CommonTipDialogBuilder {

    /**
     * 显示两个按钮的提示框,内容为字符串资源
     */
    public static CommonTipDialog showTipDialog(Context context, int tipResId, ICommonTipCallBack callBack) {
        CommonTipDialog dialog = new CommonTipDialog(context);
        dialog.setTipText(context.getString(tipResId));
        dialog.setConfirmCallback(callBack);
        // The dialog is already shown when it is returned, so callers only keep it to dismiss or
        // restyle it.
        dialog.show();
        return dialog;
    }
}
