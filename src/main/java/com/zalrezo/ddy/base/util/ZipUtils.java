package com.zalrezo.ddy.base.util;

import java.io.File;
import java.io.IOException;
import java.util.List;

/** 压缩工具，委托 blankj ZipUtils */
public final class ZipUtils {

    private ZipUtils() {
    }

    public static boolean zipFile(String srcFilePath, String zipFilePath) throws IOException {
        return com.blankj.utilcode.util.ZipUtils.zipFile(srcFilePath, zipFilePath);
    }

    public static List<File> unzipFile(String zipFilePath, String destDirPath) throws IOException {
        return com.blankj.utilcode.util.ZipUtils.unzipFile(zipFilePath, destDirPath);
    }
}
