/*
 * Request body that opens an upload, holding the file's md5, name, type and icon name. Each field
 * is written only through its setter and stays null until set.
 */
package com.zalrezo.ddysdk.ddyobs.bean.request;

import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;

/**
 * 上传开始请求：申请上传地址
 */
public class FileUploadRequest extends BaseRequestInfo {

    /**
     * 文件md5
     */
    private String FileMd5;
    /**
     * 文件名
     */
    private String FileName;
    /**
     * 文件类型：apk / file
     */
    private String FileType;
    /**
     * 图标文件名，不是应用时为空
     */
    private String IconFileName;

    public void setFileMd5(String FileMd5) {
        this.FileMd5 = FileMd5;
    }

    public void setFileName(String FileName) {
        this.FileName = FileName;
    }

    public void setFileType(String FileType) {
        this.FileType = FileType;
    }

    public void setIconFileName(String IconFileName) {
        this.IconFileName = IconFileName;
    }
}
