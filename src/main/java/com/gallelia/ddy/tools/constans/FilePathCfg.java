/*
 * Builds the app's storage directory paths once, when the class is first loaded, from a base
 * folder picked at runtime, and provides createDir to make them on disk. Every path ends with a
 * separator, so callers append a file name directly.
 */
package com.gallelia.ddy.tools.constans;

import com.zalrezo.ddy.base.util.FileUtils;
import com.zalrezo.ddy.base.util.Utils;

import java.io.File;

/**
 * 路径配置
 *
 */
public class FilePathCfg {

    /**
     * 存储文件根路径
     */
    public static final String FILE_DIR = getBaseDir() + File.separatorChar + "ddy" + File.separatorChar;
    /**
     * Statics initialize in textual order, so FILE_DIR must stay above the paths built from it;
     * with a base of /b, this one is /b/ddy/welImg/.
     */
    public static final String FILE_DIR_IMG_WELCOME = FILE_DIR + "welImg" + File.separatorChar;

    public static final String FILE_DIR_ERROR_LOG = FILE_DIR + "Crash" + File.separatorChar;
    public static final String FILE_DIR_CACHE_PATH = FILE_DIR + "Cache" + File.separatorChar;
    public static final String FILE_DIR_FILE = FILE_DIR + "file" + File.separatorChar;

    // 优先使用外部存储目录，不可用时退回内部存储目录
    private static String getBaseDir() {
        // Any exception from the external lookup is swallowed and the internal files folder is
        // used instead.
        try {
            File filesDir = Utils.getApp().getExternalFilesDir(null);
            if (filesDir != null) {
                return filesDir.getAbsolutePath();
            }
        } catch (Exception e) {

        }
        return Utils.getApp().getFilesDir().getAbsolutePath();
    }

    public static void createDir() {
        if (!FileUtils.isFileExists(FilePathCfg.FILE_DIR)) {
            FileUtils.createOrExistsDir(FilePathCfg.FILE_DIR);
        }

        if (!FileUtils.isFileExists(FILE_DIR_IMG_WELCOME)) {
            FileUtils.createOrExistsDir(FILE_DIR_IMG_WELCOME);
        }

        if (!FileUtils.isFileExists(FILE_DIR_ERROR_LOG)) {
            FileUtils.createOrExistsDir(FILE_DIR_ERROR_LOG);
        }

        if (!FileUtils.isFileExists(FILE_DIR_CACHE_PATH)) {
            FileUtils.createOrExistsDir(FILE_DIR_CACHE_PATH);
        }
        if (!FileUtils.isFileExists(FILE_DIR_FILE)) {
            FileUtils.createOrExistsDir(FILE_DIR_FILE);
        }

    }

}
