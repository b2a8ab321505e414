/*
 * Parsed by HwyManager from an inputState reply's data string.
 */
package com.zalrezo.ddy.media.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 云机输入法状态，inputState 非 0 表示需要弹出输入框
 */
public class InputStateInfo implements NoProGuard {
    public int inputState;
}
