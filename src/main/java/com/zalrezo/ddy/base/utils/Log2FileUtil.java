package com.zalrezo.ddy.base.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把云手机串流（XBY live）过程的关键日志带时间写入文件，便于问题回查。
 * 文件：应用外部存储目录（不可用时为内部存储）下 ddy/Log/xby_live_log.txt，超过 2MB 时从头重写。
 */
public class Log2FileUtil {

    private static final long MAX_SIZE = 2L * 1024 * 1024;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * @param msg    日志内容
     * @param append true 追加到文件末尾；false 清空文件后写入
     */
    public static synchronized void writeXBYLiveLog(String msg, boolean append) {
        CLog.i("XBYLiveLog", msg);
        Writer writer = null;
        try {
            File file = getLogFile();
            if (file == null) {
                return;
            }
            boolean keep = append && file.length() < MAX_SIZE;
            writer = new OutputStreamWriter(new FileOutputStream(file, keep), UTF8);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
            writer.write(time + " " + msg + "\n");
        } catch (Exception e) {
            CLog.e("Log2FileUtil", "writeXBYLiveLog: " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static File getLogFile() {
        Context app = com.blankj.utilcode.util.Utils.getApp();
        File base = null;
        try {
            base = app.getExternalFilesDir(null);
        } catch (Exception ignored) {
        }
        if (base == null) {
            base = app.getFilesDir();
        }
        File dir = new File(base, "ddy" + File.separator + "Log");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, "xby_live_log.txt");
    }
}
