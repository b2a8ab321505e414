/*
 * Groups card types under one card class name. Each nested entry pairs a numeric CardType with the
 * name of its system.
 */
package com.gallelia.ddy.ui.welcome.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 系统卡种：一个卡类名下包含若干子卡类型及其系统
 */
public class SystemCardTypeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String CardName;// 卡类名称
    /**
     * This can be null or empty when the data carries no sub-types, so callers should check before
     * iterating.
     */
    public List<SystemsInfo> Systems;// 子卡类型集合

    /**
     * Serializable itself, so a SystemCardTypeInfo with its list can be serialized as a whole.
     */
    public static class SystemsInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public int CardType;// 卡类型，对应订单的 MonthCardType
        public String SystemName;// 系统名称
    }
}
