/*
 * Response bean for unfinished or failed upload tasks that mirrors the server fields, with
 * toUpLoadApkInfo turning one entry into the UploadApkInfo model of the upload library. The
 * conversion copies each field through its getter, maps the numeric Status onto
 * UploadApkInfo.EState by ordinal and adds a size string from DownloadUtil.convertFileSize.
 */
package com.gallelia.ddy.ui.manage.bean.response;

import com.zalrezo.ddy.thirdlib.lib_hwobs.DownloadUtil;
import com.zalrezo.ddy.thirdlib.lib_hwobs.UploadApkInfo;

/**
 * 未完成和失败的任务返回实体
 */
public class UnfinishedTaskResponeInfo {

    /**
     * TaskID : 322
     * AppPackageName : com.zalrezo.eashapp
     * AppIcon : null
     * FileMD5 : dc7b218f86f441a835e0aab6bb7ab55c
     * FileName : release.apk
     * FileSize : 366343
     * Status : 5
     * LocalFilePath : /storage/emulated/0/DCIM/ddy/Download/release.apk
     * Vercode : 999999999
     * UploadTime : 1553761549936
     */

    private long TaskID;
    private String AppPackageName;
    private String AppIcon;
    private String FileMD5;
    private String FileName;
    private long FileSize;
    private int Status;
    private String LocalFilePath;
    private String AppName;
    private int Vercode;
    /**
     * Millisecond-style timestamp as a long (the sample has 13 digits), copied into the model
     * unchanged.
     */
    private long UploadTime;

    /**
     * 将实体转换成 UploadApkInfo 实体
     */
    public UploadApkInfo toUpLoadApkInfo(){
        // A new object is built on each call, so later changes to the result do not alter this
        // bean's fields.
        UploadApkInfo info = new UploadApkInfo();
        info.setIconUrl(getAppIcon());
        // Status is an index into EState.values(), so its codes must line up with the enum's
        // declaration order; a negative value or one not below the number of constants throws
        // ArrayIndexOutOfBoundsException. For example Status 5 picks the sixth constant.
        info.setState(UploadApkInfo.EState.values()[getStatus()]);
        info.setFileName(getFileName());
        info.setName(getAppName());
        info.setMd5(getFileMD5());
        info.setPackageName(getAppPackageName());
        info.setPath(getLocalFilePath());
        info.setSize(getFileSize());
        // Both the raw byte count and its converted string are set, so the model holds the size in
        // two forms.
        info.setSsize( DownloadUtil.convertFileSize(getFileSize()));
        info.setTaskID(getTaskID());
        info.setVercode(getVercode());
        info.setUploadTime(getUploadTime());
        return info;
    }

    public long getTaskID() {
        return TaskID;
    }

    public void setTaskID(long TaskID) {
        this.TaskID = TaskID;
    }

    public String getAppPackageName() {
        return AppPackageName;
    }

    public void setAppPackageName(String AppPackageName) {
        this.AppPackageName = AppPackageName;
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

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getLocalFilePath() {
        return LocalFilePath;
    }

    public void setLocalFilePath(String LocalFilePath) {
        this.LocalFilePath = LocalFilePath;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String AppName) {
        this.AppName = AppName;
    }

    public int getVercode() {
        return Vercode;
    }

    public void setVercode(int Vercode) {
        this.Vercode = Vercode;
    }

    public long getUploadTime() {
        return UploadTime;
    }

    public void setUploadTime(long UploadTime) {
        this.UploadTime = UploadTime;
    }
}
