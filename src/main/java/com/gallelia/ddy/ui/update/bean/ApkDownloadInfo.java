/*
 * An APK download record that adds app columns to the library's download info. ApkDownloadDao can
 * then store the record and filter on fields such as packageName.
 */
package com.gallelia.ddy.ui.update.bean;

import com.base.download.kernel.BaseDownloadInfo;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * apk 下载信息，保存在 ORMLite 表 ApkDownloadInfo 中（主键为 identification，即下载地址）
 */
@DatabaseTable(tableName = "ApkDownloadInfo")
public class ApkDownloadInfo extends BaseDownloadInfo {

    @DatabaseField
    public String packageName;// 应用包名
    @DatabaseField
    public String appName;// 应用名
    @DatabaseField
    public String appId;// 应用id
    @DatabaseField
    public String versionName;// 版本名

    /**
     * ORMLite needs a no-argument constructor to build objects from table rows.
     */
    public ApkDownloadInfo() {
    }
}
