/*
 * Pairs NetHelper's status code with its parsed reply; every failure constant is negative.
 */
package com.welrovan.pay.thread;

import org.json.JSONObject;

/**
 * 一次网络请求的结果：resultCode 为 0 时 data 是服务端返回的JSON
 */
public class RequestResult {

    public static final int OK = 0;
    /** 网络不可用 */
    public static final int NETWORK_UNAVAILABLE = -1;
    /** 服务端出错或返回的不是JSON */
    public static final int SERVER_ERROR = -2;
    /** 连接失败 */
    public static final int CONNECT_FAILED = -3;
    /** 连接超时 */
    public static final int TIMEOUT = -4;

    public int resultCode;
    public JSONObject data;

    /**
     * Any code other than OK counts as an error, including codes outside the defined constants.
     */
    public boolean hasError() {
        return resultCode != OK;
    }
}
