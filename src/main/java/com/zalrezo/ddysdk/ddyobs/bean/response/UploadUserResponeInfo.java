/*
 * Reply describing the user's upload limits: files per upload, per-file and total space in MB, and
 * the app blacklist.
 */
package com.zalrezo.ddysdk.ddyobs.bean.response;

import com.zalrezo.ddy.base.bean.NoProGuard;

import java.util.List;

/**
 * 用户上传权限
 */
public class UploadUserResponeInfo implements NoProGuard {

    private int PostFiles;//单次可上传文件个数
    /**
     * The per-file limit is a float, so it can be fractional, such as 0.5 MB, while the total
     * space is a whole int count of MB.
     */
    private float PostPerFileSize;//单个文件上限（MB）
    private int PostFileSize;//云端空间总量（MB）
    private List<AppBlack> BlackList;//应用黑名单

    public int getPostFiles() {
        return PostFiles;
    }

    public float getPostPerFileSize() {
        return PostPerFileSize;
    }

    public int getPostFileSize() {
        return PostFileSize;
    }

    public List<AppBlack> getBlackList() {
        return BlackList;
    }
}
