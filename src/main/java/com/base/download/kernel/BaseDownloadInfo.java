/*
 * Holds one download's URL, target location, sizes and state. The worker thread writes these
 * fields and main-thread views read them. The state is kept as its State int so it can be stored
 * in the database, and getState rebuilds the shared state object on each call, which display and
 * onClick then use. The callback has no annotation, so it lives only in memory.
 */
package com.base.download.kernel;

import com.base.download.BaseDownloadClickHelper;
import com.base.download.BaseDownloadStateFactory;
import com.base.download.BaseDownloadWorker;
import com.base.download.abst.ADownloadDisplayHelper;
import com.base.download.intf.IDownloadState;
import com.j256.ormlite.field.DatabaseField;

/**
 * 一个下载任务的信息。字段带 ormlite 注解，子类建表时一并保存；
 * identification 为主键，状态按整数值保存。
 */
public class BaseDownloadInfo {

    // 任务标识（主键）
    @DatabaseField(id = true)
    private String identification;
    @DatabaseField
    private String url;
    // 保存目录，以分隔符结尾
    @DatabaseField
    private String saveDir;
    @DatabaseField
    private String saveName;
    // 已下载大小
    @DatabaseField
    private volatile long dSize;
    // 文件总大小，未知时为 0
    @DatabaseField
    private volatile long fSize;
    @DatabaseField
    private volatile int state = BaseDownloadStateFactory.State.DOWNLOAD_NEW.getIntValue();

    // 不保存
    private volatile BaseDownloadWorker.DownloadCallBack callBack;

    public BaseDownloadInfo() {
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public String getSaveName() {
        return saveName;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public long getdSize() {
        return dSize;
    }

    public void setdSize(long dSize) {
        this.dSize = dSize;
    }

    public long getfSize() {
        return fSize;
    }

    public void setfSize(long fSize) {
        this.fSize = fSize;
    }

    public IDownloadState getState() {
        // Looks up the stored int in BaseDownloadStateFactory; for example, 3 gives the
        // DOWNLOADING object.
        return BaseDownloadStateFactory.getState(state);
    }

    public void setState(IDownloadState downloadState) {
        // Only the int is kept, so any IDownloadState with the same State gives the same stored
        // result.
        this.state = downloadState.getState().getIntValue();
    }

    public BaseDownloadWorker.DownloadCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(BaseDownloadWorker.DownloadCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 按当前状态刷新显示
     */
    public void display(ADownloadDisplayHelper<?> helper) {
        getState().display(helper);
    }

    /**
     * 按当前状态处理点击
     */
    public void onClick(BaseDownloadClickHelper<?> helper) {
        getState().onClick(helper);
    }
}
