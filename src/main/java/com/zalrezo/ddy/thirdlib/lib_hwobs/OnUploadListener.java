package com.zalrezo.ddy.thirdlib.lib_hwobs;

/**
 * 上传/下载进度监听
 */
public interface OnUploadListener {

    /**
     * @param md5     文件标识（上传为文件 md5，下载为文件 id）
     * @param current 已传输字节数
     * @param max     文件总字节数
     * @param speed   速度（字节/秒）
     */
    void progress(String md5, long current, long max, long speed);
}
