/*
 * Serializable configuration of the device-change feature: problem types, two rule descriptions
 * and a tutorial address, plus a nested OpenInfoBean whose integer switches are turned into
 * booleans by small helper methods.
 */
package com.gallelia.ddy.ui.welcome.bean.respone;

import java.io.Serializable;
import java.util.List;

/**
 * 云智控（主动换机）功能配置
 */
public class MindFunctionOpenInfoInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<String> MindChangeDeviceProblem;// 换机问题类型
    public String SystemRuleDesc;// 系统换机规则说明
    public String SelfRuleDesc;// 自主换机规则说明
    public String UseTutorial;// 使用教程地址
    public OpenInfoBean OpenInfo;// 功能开放信息

    public static class OpenInfoBean implements Serializable {
        private static final long serialVersionUID = 1L;

        public int OpenEntry;// 入口开关：1 开启
        public int ChangeSystem;// 系统换机：1 开启
        public int ChangeSelf;// 自主换机：1 开启
        /**
         * Unlike the three switches, this limit has no helper, so callers read the raw number.
         */
        public int SingleChangeMaxLimit;// 单次最多可选设备数

        /**
         * 是否开放换机入口
         */
        public boolean isOpenEntry() {
            // Each switch counts as on only for the exact value 1. Zero, any other number, or a
            // field that was never set and so keeps the Java default of 0 all read as off.
            return OpenEntry == 1;
        }

        /**
         * 是否显示系统换机
         */
        public boolean showChangeSystem() {
            return ChangeSystem == 1;
        }

        /**
         * 是否显示自主换机
         */
        public boolean showChangeSelf() {
            return ChangeSelf == 1;
        }
    }
}
