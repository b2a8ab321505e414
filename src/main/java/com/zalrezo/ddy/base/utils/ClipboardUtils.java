package com.zalrezo.ddy.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 系统剪贴板：复制文本、读取文本、监听剪贴板变化。
 */
public class ClipboardUtils {

    private static ClipboardManager manager() {
        return (ClipboardManager) com.blankj.utilcode.util.Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * 把文本放入剪贴板，标签为应用包名。
     */
    public static void copyText(CharSequence text) {
        ClipboardManager cm = manager();
        if (cm == null) {
            return;
        }
        cm.setPrimaryClip(ClipData.newPlainText(com.blankj.utilcode.util.Utils.getApp().getPackageName(), text));
    }

    /**
     * 剪贴板首条内容的文本；没有内容时返回 ""，从不返回 null。
     */
    public static CharSequence getText() {
        ClipboardManager cm = manager();
        ClipData clip = cm == null ? null : cm.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            CharSequence text = clip.getItemAt(0).coerceToText(com.blankj.utilcode.util.Utils.getApp());
            if (text != null) {
                return text;
            }
        }
        return "";
    }

    public static void addClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener listener) {
        ClipboardManager cm = manager();
        if (cm != null && listener != null) {
            cm.addPrimaryClipChangedListener(listener);
        }
    }

    public static void removeClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener listener) {
        ClipboardManager cm = manager();
        if (cm != null && listener != null) {
            cm.removePrimaryClipChangedListener(listener);
        }
    }
}
