/*
 * Generic envelope: HwyManager reads code first, then reparses the text with the matching data
 * type through a TypeToken.
 */
package com.zalrezo.ddy.media.bean.socket;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 控制通道回包：code 1、3 为指令回复（CommandResponseInfo），2 为控制回复（ControlResponse），10 为 ACK
 */
public class BaseSocketResponse<T> implements NoProGuard {
    public int code;
    public T data;
}
