/*
 * Parameters for the upload endpoint: one file (name, size, path, MD5, optional icon), the app it
 * belongs to, the kind of upload and its current status code. It is a plain bean on
 * BaseRequestValueInfo with a getter and setter per field and no validation, so callers must
 * supply values within the documented codes: UploadType 0 to 2 and Status 0 to 5.
 */
package com.gallelia.ddy.ui.manage.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 上传接口请求参数
 */
public class UploadTaskRequestInfo extends BaseRequestValueInfo {

    /**
     * UploadType : 0
     * AppPackageName : string
     * FileName : string
     * FileSize : 0
     * FilePath : string
     * AppIcon : string
     * FileMD5 : string
     * Status : 1
     * AppName : string
     */

    /**
     * 上传类型0用户上传，1安装IPA，2安装安卓
     */
    private int UploadType;
    /**
     * Package name of the app being uploaded or installed; it has no default and stays null unless
     * set.
     */
    private String AppPackageName;
    /**
     * 上传的文件名
     */
    private String FileName;
    /**
     * 上传的文件长度
     */
    private long FileSize;
    /**
     * 上传文件的路径
     */
    private String FilePath;
    /**
     * 上传文件的Icon，没有则传空字符串
     */
    private String AppIcon;
    /**
     * 上传文件的MD5
     */
    private String FileMD5;
    /**
     * 文件状态(Unkown = 0,
     * Pauesd = 1,
     * Queued = 2,
     * Uploading = 3,
     * Success = 4,
     * Failed = 5,)
     */
    private int Status;
    /**
     * 应用名称
     */
    private String AppName;

    public int getUploadType() {
        return UploadType;
    }

    /**
     * No range check: a value outside 0, 1 or 2 is stored as given.
     */
    public void setUploadType(int UploadType) {
        this.UploadType = UploadType;
    }

    public String getAppPackageName() {
        return AppPackageName;
    }

    public void setAppPackageName(String AppPackageName) {
        this.AppPackageName = AppPackageName;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String FileName) {
        this.FileName = FileName;
    }

    public long getFileSize() {
        return FileSize;
    }

    public void setFileSize(long FileSize) {
        this.FileSize = FileSize;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String FilePath) {
        this.FilePath = FilePath;
    }

    public String getAppIcon() {
        return AppIcon;
    }

    public void setAppIcon(String AppIcon) {
        this.AppIcon = AppIcon;
    }

    public String getFileMD5() {
        return FileMD5;
    }

    public void setFileMD5(String FileMD5) {
        this.FileMD5 = FileMD5;
    }

    public int getStatus() {
        return Status;
    }

    /**
     * Accepts any int; use the codes listed on the field, for example 4 for Success.
     */
    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String AppName) {
        this.AppName = AppName;
    }
}
