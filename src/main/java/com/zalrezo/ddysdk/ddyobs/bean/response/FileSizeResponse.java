/*
 * Reply giving the cloud space the user has used, as a long byte count.
 */
package com.zalrezo.ddysdk.ddyobs.bean.response;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 用户已用的云端空间
 */
public class FileSizeResponse implements NoProGuard {

    private long UseSpaceSize;//已用字节数

    public long getUseSpaceSize() {
        return UseSpaceSize;
    }
}
