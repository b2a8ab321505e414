package com.zalrezo.ddy.base.bean;

/**
 * 标记接口：实现它的类及其字段不参与混淆。
 */
public interface NoProGuard {
}
