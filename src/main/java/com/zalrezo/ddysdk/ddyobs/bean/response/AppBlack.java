/*
 * One blacklist entry read from a server reply: a package name plus two int flags, where 1 bans
 * upload or install. The fields can only be read.
 */
package com.zalrezo.ddysdk.ddyobs.bean.response;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 应用黑名单的一项
 */
public class AppBlack implements NoProGuard {

    private String AppPackageName;//包名
    private int BanUpload;//1 禁止上传
    private int BanInstall;//1 禁止安装

    public String getAppPackageName() {
        return AppPackageName;
    }

    public int getBanUpload() {
        return BanUpload;
    }

    public int getBanInstall() {
        return BanInstall;
    }
}
