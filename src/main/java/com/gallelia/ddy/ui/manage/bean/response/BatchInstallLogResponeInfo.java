/*
 * Read-only record of one batch install as parsed from a response: app details, install time,
 * overall status, success and failure counts, and nested lists of per-device results. Every field
 * has a getter and no setter, so values come only from the parser, not from app code. The counts
 * and the two lists are separate fields, and nothing here keeps them in step.
 */
package com.gallelia.ddy.ui.manage.bean.response;

import com.zalrezo.ddy.base.bean.NoProGuard;

import java.util.List;

/**
 * 批量安装记录
 */
public class BatchInstallLogResponeInfo implements NoProGuard {

    private String AppName;//应用名称
    private String AppIco;//应用图标地址
    private String InstallTime;//安装时间
    private int InstallStatus;//0 安装中，其它为已结束
    private int SuccessCount;//成功数
    private int FailCount;//失败数
    private List<InstallLogBean> InstallLogSuccess;//安装成功的云机
    private List<InstallLogBean> InstallLogFail;//安装失败的云机

    public String getAppName() {
        return AppName;
    }

    public String getAppIco() {
        return AppIco;
    }

    public String getInstallTime() {
        return InstallTime;
    }

    public int getInstallStatus() {
        return InstallStatus;
    }

    public int getSuccessCount() {
        return SuccessCount;
    }

    public int getFailCount() {
        return FailCount;
    }

    public List<InstallLogBean> getInstallLogSuccess() {
        return InstallLogSuccess;
    }

    public List<InstallLogBean> getInstallLogFail() {
        return InstallLogFail;
    }

    /**
     * 单台云机的安装结果
     */
    public static class InstallLogBean implements NoProGuard {

        /**
         * Each nested entry gives a device order id plus a prefix and a suffix string, all exposed
         * unchanged by getters.
         */
        private int OrderID;//云机订单id
        private String OrderIdPrefix;
        private String OrderIdSuffix;

        public int getOrderID() {
            return OrderID;
        }

        public String getOrderIdPrefix() {
            return OrderIdPrefix;
        }

        public String getOrderIdSuffix() {
            return OrderIdSuffix;
        }
    }
}
