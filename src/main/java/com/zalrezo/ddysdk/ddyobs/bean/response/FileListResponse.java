/*
 * One entry of the cloud file list as read from a server reply: id, name, type, md5, byte size,
 * package name and icon address. Every field is read-only through its getter.
 */
package com.zalrezo.ddysdk.ddyobs.bean.response;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 云端文件列表的一项
 */
public class FileListResponse implements NoProGuard {

    private String FileId;//文件id
    private String FileName;//文件名
    private String FileType;//文件类型：apk / file
    private String FileMd5;//文件md5
    /**
     * Bytes as a long; divide by 1024 * 1024 to compare with the MB limits in
     * UploadUserResponeInfo.
     */
    private long FileSize;//文件字节数
    /**
     * Stays null for entries the server sends without a package name.
     */
    private String PackageName;//包名，apk 才有
    private String FileIcon;//图标地址

    public String getFileId() {
        return FileId;
    }

    public String getFileName() {
        return FileName;
    }

    public String getFileType() {
        return FileType;
    }

    public String getFileMd5() {
        return FileMd5;
    }

    public long getFileSize() {
        return FileSize;
    }

    public String getPackageName() {
        return PackageName;
    }

    public String getFileIcon() {
        return FileIcon;
    }
}
