/*
 * Contract for turning a response body into a typed object.
 */
package com.zalrezo.ddy.net.inf;

/**
 * 把响应体解析成对象，解析失败返回 null
 */
public interface IAnalysisJson<T> {

    T getData(String json);
}
