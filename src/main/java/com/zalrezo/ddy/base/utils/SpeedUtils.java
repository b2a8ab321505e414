/*
 * Turns TrafficStats byte counters into KB/s strings by remembering the counter and the time at
 * the previous call, separately for received and sent traffic. The baseline is shared by all
 * callers, so two callers polling the same direction each get the rate since the other's last
 * call. init sets both baselines. Without it, the first call in each direction returns "0.0".
 */
package com.zalrezo.ddy.base.utils;

import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;

import java.util.Locale;

/**
 * 本应用的网络速率（KB/s）：每次调用返回自上次调用（或 init）以来的平均上行/下行速率。
 */
public class SpeedUtils {

    /**
     * A time of 0 marks that no baseline has been taken yet for that direction.
     */
    private static long sLastRxBytes;
    private static long sLastRxTime;
    private static long sLastTxBytes;
    private static long sLastTxTime;

    /**
     * 以当前流量为起点重新计速。
     */
    public static synchronized void init() {
        long now = SystemClock.elapsedRealtime();
        sLastRxBytes = rxBytes();
        sLastRxTime = now;
        sLastTxBytes = txBytes();
        sLastTxTime = now;
    }

    /** 下行速率，KB/s，保留一位小数 */
    public static synchronized String getRxRate() {
        long now = SystemClock.elapsedRealtime();
        long bytes = rxBytes();
        String rate = sLastRxTime == 0 ? rate(0, 0) : rate(bytes - sLastRxBytes, now - sLastRxTime);
        // The baseline moves to now on every call, so each result covers only the interval since
        // the previous call.
        sLastRxBytes = bytes;
        sLastRxTime = now;
        return rate;
    }

    /** 上行速率，KB/s，保留一位小数 */
    public static synchronized String getTxRate() {
        long now = SystemClock.elapsedRealtime();
        long bytes = txBytes();
        String rate = sLastTxTime == 0 ? rate(0, 0) : rate(bytes - sLastTxBytes, now - sLastTxTime);
        sLastTxBytes = bytes;
        sLastTxTime = now;
        return rate;
    }

    /** 首次调用（未 init）、时间差为 0 或计数回绕时按 0 计 */
    private static String rate(long deltaBytes, long deltaMillis) {
        double kbPerSecond = 0;
        if (deltaMillis > 0 && deltaBytes > 0) {
            // Example: 512000 bytes over 2000 ms gives 512000 * 1000 / 2000 / 1024 = 250.0 KB/s.
            kbPerSecond = deltaBytes * 1000.0 / deltaMillis / 1024.0;
        }
        return String.format(Locale.US, "%.1f", kbPerSecond);
    }

    /** 按本应用 uid 统计；设备不支持时退回全机流量 */
    private static long rxBytes() {
        long bytes = TrafficStats.getUidRxBytes(Process.myUid());
        if (bytes == TrafficStats.UNSUPPORTED) {
            bytes = TrafficStats.getTotalRxBytes();
        }
        // UNSUPPORTED is negative. Clamping turns a total that is also unsupported into 0 instead
        // of a negative count.
        return Math.max(bytes, 0);
    }

    private static long txBytes() {
        long bytes = TrafficStats.getUidTxBytes(Process.myUid());
        if (bytes == TrafficStats.UNSUPPORTED) {
            bytes = TrafficStats.getTotalTxBytes();
        }
        return Math.max(bytes, 0);
    }
}
