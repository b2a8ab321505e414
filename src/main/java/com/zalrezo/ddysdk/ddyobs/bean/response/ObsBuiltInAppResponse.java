/*
 * Reply listing built-in apps, each pairing a package name with a file md5. The fields are public
 * and read directly.
 */
package com.zalrezo.ddysdk.ddyobs.bean.response;

import com.zalrezo.ddy.base.bean.NoProGuard;

import java.util.List;

/**
 * 云端内置应用：同包名的应用上传时复用其 md5
 */
public class ObsBuiltInAppResponse implements NoProGuard {

    public List<AppsInfo> Apps;

    public static class AppsInfo implements NoProGuard {
        public String AppPackageName;//包名
        public String FileMD5;//内置文件md5
    }
}
