package com.zalrezo.ddy.base.bean;

/**
 * <pre>
 *     desc   : 请求返回值类的父类
 * </pre>
 */

public abstract class ResponseData implements NoProGuard {


}
