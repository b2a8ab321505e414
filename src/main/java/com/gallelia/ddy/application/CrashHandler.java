/*
 * Installs a process-wide handler for uncaught exceptions that writes a crash report and then
 * hands the exception on. init must run first: it stores the context used to read package info and
 * remembers the previously installed default handler. On a crash, saveCrashInfo builds the report,
 * logs it and saves it as a file. Any failure while saving is only logged. Control then passes to
 * the remembered handler or, if there was none, the process is killed.
 */
package com.gallelia.ddy.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.gallelia.ddy.tools.constans.FilePathCfg;
import com.zalrezo.ddy.base.utils.CLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局未捕获异常处理：把崩溃信息写入 Crash 目录，再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static volatile CrashHandler instance;

    private Context mContext;
    // 系统默认的处理器
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept when available, so the singleton does not hold the
        // caller's context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 重复 init 时不把自己当成默认处理器
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Throwable is caught here, so a failure while writing the report cannot stop the original
        // exception from reaching the previous handler.
        try {
            saveCrashInfo(thread, ex);
        } catch (Throwable t) {
            CLog.e(TAG, "save crash info failed: " + t.getMessage());
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // Without a previous handler, the process is ended directly.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 崩溃日志：设备与版本信息 + 堆栈，文件名 crash-时间.log
     */
    private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        // The same timestamp goes both into the report header and into the file name
        // crash-<time>.log.
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date());
        StringBuilder sb = new StringBuilder();
        sb.append("time=").append(time).append('\n');
        sb.append("thread=").append(thread == null ? "" : thread.getName()).append('\n');
        // A package-info failure drops only the version lines; the rest of the report is still
        // built and written.
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            if (pi != null) {
                sb.append("versionName=").append(pi.versionName).append('\n');
                sb.append("versionCode=").append(pi.versionCode).append('\n');
            }
        } catch (Exception e) {
            CLog.e(TAG, "get package info failed: " + e.getMessage());
        }
        sb.append("brand=").append(Build.BRAND).append('\n');
        sb.append("model=").append(Build.MODEL).append('\n');
        sb.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        printWriter.close();
        sb.append(writer.toString());
        CLog.e(TAG, sb.toString());

        File dir = new File(FilePathCfg.FILE_DIR_ERROR_LOG);
        // If the directory is missing and cannot be created, the report exists only in the log.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        FileOutputStream fos = new FileOutputStream(new File(dir, "crash-" + time + ".log"));
        // The stream is closed even if the write throws; the exception still propagates, and
        // uncaughtException logs it.
        try {
            fos.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            fos.close();
        }
    }
}
