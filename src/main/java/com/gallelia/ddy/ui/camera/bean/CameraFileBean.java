/*
 * Getter and setter holder pairing a folder path with the path of one file inside it, which
 * CameraFileAdapter uses as the thumbnail.
 */
package com.gallelia.ddy.ui.camera.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 含有图片/视频的本地文件夹
 */
public class CameraFileBean implements NoProGuard {
    // 文件夹路径
    private String name;
    // 预览文件路径(文件夹中第一个图片/视频)
    private String src;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
