/*
 * Static helpers for OBS work: one copies a server certificate into an ObsCert, the other checks
 * whether a path names an install package.
 */
package com.zalrezo.ddysdk.ddyobs.utils;

import com.zalrezo.ddy.thirdlib.lib_hwobs.ObsCert;
import com.zalrezo.ddysdk.ddyobs.bean.response.CreatCertResponse;

/**
 * OBS 相关的小工具
 */
public class ObsUtils {

    /**
     * 服务器下发的证书转成 HWYunManager 使用的 ObsCert
     */
    public static ObsCert FromCertResponse(CreatCertResponse response) {
        // Copies the fields one to one with no checks, so the response must not be null.
        ObsCert cert = new ObsCert();
        cert.ak = response.AK;
        cert.sk = response.SK;
        cert.securityToken = response.SecurityToken;
        cert.endPoint = response.EndPoint;
        cert.bucketName = response.BucketName;
        return cert;
    }

    /**
     * 是否为安装包（.apk / .xapk，不区分大小写）
     */
    public static boolean isApkType(String path) {
        // A null path counts as not a package instead of throwing.
        if (path == null) {
            return false;
        }
        // Lower-casing makes the suffix test case-blind: "Game.XAPK" becomes "game.xapk" and
        // matches, while "a.apks" does not.
        String lower = path.toLowerCase();
        return lower.endsWith(".apk") || lower.endsWith(".xapk");
    }
}
