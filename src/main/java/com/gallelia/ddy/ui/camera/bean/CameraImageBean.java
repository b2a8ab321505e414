/*
 * Mutable holder for one local media file: its path, a type code, and a selected flag that
 * CameraImageAdapter draws as an overlay.
 */
package com.gallelia.ddy.ui.camera.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 本地图片/视频
 */
public class CameraImageBean implements NoProGuard {
    // 文件路径
    private String name;
    // 1 图片, 2 视频
    private int type;
    // 是否选中
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    /**
     * CameraUtil sets 1 for images and 2 for videos; CameraImageAdapter only checks for 2.
     */
    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
