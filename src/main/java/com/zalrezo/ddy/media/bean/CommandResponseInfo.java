/*
 * Filled by HwyManager from the data of code 1 and 3 control replies.
 */
package com.zalrezo.ddy.media.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 云机对指令的回复：command 为指令名，data 为结果
 */
public class CommandResponseInfo implements NoProGuard {
    public String command;
    public String data;
}
