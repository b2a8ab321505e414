/*
 * Static file-system helpers that forward each call unchanged to blankj FileUtils. They cover
 * existence checks, directory creation, copy and delete, listing, size, digest and path-name
 * parsing. Several overloads take either a path string or a File, and both reach the same blankj
 * check.
 */
package com.zalrezo.ddy.base.util;

import java.io.File;
import java.io.FileFilter;
import java.util.Comparator;
import java.util.List;

/** 文件工具，委托 blankj FileUtils */
public final class FileUtils {

    private FileUtils() {
    }

    public static File getFileByPath(String filePath) {
        return com.blankj.utilcode.util.FileUtils.getFileByPath(filePath);
    }

    public static boolean isFileExists(String filePath) {
        return com.blankj.utilcode.util.FileUtils.isFileExists(filePath);
    }

    /**
     * The path and File overloads run the same check.
     */
    public static boolean isDir(String dirPath) {
        return com.blankj.utilcode.util.FileUtils.isDir(dirPath);
    }

    public static boolean isDir(File file) {
        return com.blankj.utilcode.util.FileUtils.isDir(file);
    }

    public static boolean createOrExistsDir(String dirPath) {
        return com.blankj.utilcode.util.FileUtils.createOrExistsDir(dirPath);
    }

    public static boolean copy(String srcPath, String destPath) {
        return com.blankj.utilcode.util.FileUtils.copy(srcPath, destPath);
    }

    public static boolean delete(String filePath) {
        return com.blankj.utilcode.util.FileUtils.delete(filePath);
    }

    public static boolean delete(File file) {
        return com.blankj.utilcode.util.FileUtils.delete(file);
    }

    public static boolean deleteAllInDir(String dirPath) {
        return com.blankj.utilcode.util.FileUtils.deleteAllInDir(dirPath);
    }

    public static List<File> listFilesInDir(String dirPath) {
        return com.blankj.utilcode.util.FileUtils.listFilesInDir(dirPath);
    }

    /**
     * The comparator sets the order of the returned list.
     */
    public static List<File> listFilesInDir(File dir, Comparator<File> comparator) {
        return com.blankj.utilcode.util.FileUtils.listFilesInDir(dir, comparator);
    }

    /**
     * Only files that the FileFilter accepts appear in the result.
     */
    public static List<File> listFilesInDirWithFilter(String dirPath, FileFilter filter) {
        return com.blankj.utilcode.util.FileUtils.listFilesInDirWithFilter(dirPath, filter);
    }

    /**
     * Returns the size as text, while getFileLength returns the raw length as a long.
     */
    public static String getSize(String filePath) {
        return com.blankj.utilcode.util.FileUtils.getSize(filePath);
    }

    public static long getFileLength(String filePath) {
        return com.blankj.utilcode.util.FileUtils.getFileLength(filePath);
    }

    /**
     * Returns the MD5 of the file content as a string.
     */
    public static String getFileMD5ToString(String filePath) {
        return com.blankj.utilcode.util.FileUtils.getFileMD5ToString(filePath);
    }

    /**
     * This method, getFileName and getFileExtension work on the filePath string, splitting it into
     * directory, name and extension.
     */
    public static String getDirName(String filePath) {
        return com.blankj.utilcode.util.FileUtils.getDirName(filePath);
    }

    public static String getFileName(String filePath) {
        return com.blankj.utilcode.util.FileUtils.getFileName(filePath);
    }

    public static String getFileExtension(String filePath) {
        return com.blankj.utilcode.util.FileUtils.getFileExtension(filePath);
    }
}
