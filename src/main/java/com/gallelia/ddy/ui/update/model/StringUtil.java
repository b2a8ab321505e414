/*
 * Returns the text after a file name's last dot: "a.tar.gz" gives "gz", "name." gives "", and a
 * name with no dot gives null.
 */
package com.gallelia.ddy.ui.update.model;

public class StringUtil {
    /**
     * 获取文件名后缀名
     *
     * @param fileName
     *            文件名
     * @return 文件名后缀名
     */
    public static String getFileSuffix(String fileName) {
        String fileSuffix = null;
        int point = fileName.lastIndexOf('.');
        if (point >= 0) {
            fileSuffix = fileName.substring(point + 1);
        }
        return fileSuffix;
    }
}
