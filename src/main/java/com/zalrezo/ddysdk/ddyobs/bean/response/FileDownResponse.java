/*
 * Reply holding one file's download address, exposed through a single getter.
 */
package com.zalrezo.ddysdk.ddyobs.bean.response;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 文件下载地址
 */
public class FileDownResponse implements NoProGuard {

    private String DownUrl;//下载地址

    public String getDownUrl() {
        return DownUrl;
    }
}
