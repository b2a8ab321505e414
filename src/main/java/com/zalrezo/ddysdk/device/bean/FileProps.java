/*
 * A file or directory on the cloud device, with name, size, directory flag and full path. A listed
 * directory carries its entries in childList.
 */
package com.zalrezo.ddysdk.device.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

import java.util.List;

/**
 * 云机上的文件或目录；列目录时 childList 为其下的文件
 */
public class FileProps implements NoProGuard {
    public String name;//文件名
    public long size;//字节数
    public boolean isDirectory;//是否目录
    public String filePath;//完整路径
    public List<FileProps> childList;//目录下的文件

    /**
     * childList is not set here and stays null until filled in, for example when Gson reads a
     * directory listing.
     */
    public FileProps(String name, long size, boolean isDirectory, String filePath) {
        this.name = name;
        this.size = size;
        this.isDirectory = isDirectory;
        this.filePath = filePath;
    }
}
