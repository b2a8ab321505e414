/*
 * Ends the process when another process is tracing it. isBeingTraced reads the kernel's status
 * file for this process and treats a non-zero TracerPid as a debugger. exitIfDebugged calls exit
 * when that is true, and startAntiDebugMonitoring repeats the check on a Handler timer.
 */
package com.gallelia.ddy.tools.utils;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 调试检测工具类
 * 检测应用是否被调试器附加
 */
public class DebugDetector {
    
    /**
     * 检测是否被调试器附加
     * @return 如果检测到调试器返回true，否则返回false
     */
    public static boolean isBeingTraced() {
        try {
            // 读取/proc/self/status文件，检查TracerPid
            BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only the first TracerPid line is used; if there is none, or the read throws, the
                // method returns false.
                if (line.startsWith("TracerPid:")) {
                    String tracerPid = line.substring(line.indexOf(":") + 1).trim();
                    reader.close();
                    // The kernel writes 0 when no tracer is attached, so any other value, such as
                    // "1234", counts as traced.
                    return !"0".equals(tracerPid);
                }
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 检测到调试器时退出
     */
    public static void exitIfDebugged() {
        if (isBeingTraced()) {
            exitGracefully();
        }
    }
    
    /**
     * 退出应用
     */
    private static void exitGracefully() {
        // 直接结束进程
        System.exit(0);
    }
    
    /**
     * 定时检测调试器
     * 在应用运行过程中定期检测，以检测运行时附加的调试器
     */
    public static void startAntiDebugMonitoring() {
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one. The checks then run on that thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first check runs 5000 ms after the call, and each run schedules the next one
                // 3000 ms later, with no way to stop.
                exitIfDebugged();
                // 继续定期检测
                handler.postDelayed(this, 3000); // 每3秒检测一次
            }
        }, 5000); // 延迟5秒后开始定期检测
    }
}
