/*
 * Generic code/msg/data response envelope parsed by Gson, where the alternate names also accept
 * capitalized keys. T comes from a TypeToken at the request site.
 */
package com.zalrezo.ddy.net.bean.base;

import com.google.gson.annotations.SerializedName;
import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 接口统一返回：code、msg、data
 */
public class BaseResultWrapper<T> implements NoProGuard {
    @SerializedName(value = "code", alternate = "Code")
    public int code;
    @SerializedName(value = "msg", alternate = "Msg")
    public String msg;
    @SerializedName(value = "data", alternate = "Data")
    public T data;
}
