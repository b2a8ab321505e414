/*
 * Outcome callback from HTTP helpers: either a parsed result object or the exception.
 */
package com.zalrezo.ddy.net.inf;

/**
 * 请求结果回调到界面
 */
public interface IUIDataListener {

    void uiDataSuccess(Object data);

    void uiDataError(Exception e);
}
