/*
 * Describes one file or app exported from a cloud device to this phone, used both as a list row
 * and as a serializable queue entry. getItemType splits rows into two kinds, 1 for apps and 2 for
 * files, so an adapter can choose a layout per row. The transient iconDrawable is dropped by Java
 * serialization and is null after a restore, while the base64 icon string survives. getCome looks
 * up the source device through FileComeManager using path.
 */
package com.gallelia.ddy.ui.manage.bean;

import android.graphics.drawable.Drawable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.gallelia.ddy.ui.manage.pull.FileComeManager;

import java.io.Serializable;

/**
 * 导出（从云机拉取到本机）的文件或应用。导出队列会序列化保存，图标 Drawable 不参与序列化
 */
public class ExportPullInfo implements Serializable, MultiItemEntity {

    private String path;//云机上的路径，导出应用时为包名；导出完成列表中为本地路径
    private long size;//字节数
    private boolean obs;//是否同时上传到云存储
    private boolean app;//是否应用
    private String name;//显示名称
    private String packageName;//应用包名
    private String icon;//应用图标，base64
    private transient Drawable iconDrawable;//本地安装包图标
    private boolean install;//本机是否已安装
    private int progress;//导出进度 0-100
    private long speed;//导出速度（字节/秒）

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isObs() {
        return obs;
    }

    public void setObs(boolean obs) {
        this.obs = obs;
    }

    public boolean isApp() {
        return app;
    }

    public void setApp(boolean app) {
        this.app = app;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    public boolean isInstall() {
        return install;
    }

    public void setInstall(boolean install) {
        this.install = install;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    /**
     * 来源云机：按本地路径查导出记录，没有记录时为空字符串
     */
    public String getCome() {
        // A null path returns an empty string without asking FileComeManager; otherwise its lookup
        // result is returned unchanged.
        return path == null ? "" : FileComeManager.getCome(path);
    }

    /**
     * 1 应用，2 文件
     */
    @Override
    public int getItemType() {
        // For example an entry with app set to true is type 1, and every other entry, including a
        // freshly built one, is type 2.
        return app ? 1 : 2;
    }
}
