/*
 * Reads device facts from Build, Settings, resources, TrafficStats, the battery sticky broadcast,
 * ActivityManager, network interfaces and the Wi-Fi and connectivity services, one static method
 * per value, for filling a PlayData. Each getter reads the system afresh and caches nothing, so
 * the battery getters each fetch the broadcast again and can disagree if it changes between calls.
 * Values that cannot be read map to null, -1, 0 or "NONE" depending on the getter, so callers must
 * know which one a given field uses.
 */
package com.garritor;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.app.ActivityManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.zalrezo.ddyun.BuildConfig;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Reads the device facts that go into PlayData. Values that cannot be read come back empty: null
 * strings, 0 or -1 numbers.
 */
public class DeviceInfo {

    public static PlayData.PhoneInfo getPhoneInfo(Context context) {
        // Brand, manufacturer and model come straight from Build, so they stay the same for the
        // life of the process.
        return new PlayData.PhoneInfo(Build.BRAND, Build.MANUFACTURER, Build.MODEL);
    }

    public static String getDeviceId(Context context) {
        // ANDROID_ID; on Android 8 and later its value differs per app signing key and per user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** 屏幕分辨率，如 "1080x2340" */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first and follows the current orientation, so the same screen reads
        // 1080x2340 in portrait and 2340x1080 in landscape.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static float getDensity(Context context) {
        // Scale factor against 160 dpi, for example 2.75 on a 440 dpi screen.
        return context.getResources().getDisplayMetrics().density;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    /** 本应用收到的字节数 */
    public static long getRxBytes(Context context) {
        // TrafficStats counts since boot, not since the app started, and returns UNSUPPORTED (-1)
        // where the counters are missing.
        return TrafficStats.getUidRxBytes(Process.myUid());
    }

    /** 本应用发出的字节数 */
    public static long getTxBytes(Context context) {
        return TrafficStats.getUidTxBytes(Process.myUid());
    }

    public static long getTotalRxBytes(Context context) {
        // Device-wide counters since boot, across all apps and interfaces.
        return TrafficStats.getTotalRxBytes();
    }

    public static long getTotalTxBytes(Context context) {
        return TrafficStats.getTotalTxBytes();
    }

    /** BluetoothAdapter.STATE_*; -1 without an adapter or without the Bluetooth permission. */
    public static int getBluetoothState() {
        // getDefaultAdapter returns null on devices without Bluetooth.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return -1;
        }
        try {
            return adapter.getState();
        } catch (SecurityException e) {
            return -1;
        }
    }

    /** BatteryManager.BATTERY_STATUS_* */
    public static int getBatteryStatus(Context context) {
        Intent battery = batteryIntent(context);
        // -1 when either the sticky broadcast or the status extra is missing.
        return battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    }

    /** 电量百分比 */
    public static int getBatteryLevel(Context context) {
        Intent battery = batteryIntent(context);
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Level 45 of scale 100 gives 45 and level 3 of scale 5 gives 60; integer division
        // truncates, and a missing or zero scale returns -1 instead of dividing by zero.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    /** 电池温度，摄氏度（系统给的是十分之一度） */
    public static float getBatteryTemperature(Context context) {
        Intent battery = batteryIntent(context);
        // A raw 315 becomes 31.5; a missing broadcast or extra gives 0, which looks the same as a
        // real reading of 0 degrees.
        return battery == null ? 0f : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    /** 电池电压，毫伏 */
    public static int getBatteryVoltage(Context context) {
        Intent battery = batteryIntent(context);
        return battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
    }

    /** 总内存，MB */
    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            // No ActivityManager means 0 MB rather than an error value.
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // totalMem is in bytes; 3,900,000,000 bytes divided by 1,048,576 gives 3719 MB after
        // truncation.
        return info.totalMem / (1024 * 1024);
    }

    public static int getCpuCount(Context context) {
        // Processors available to the VM, which can be fewer than the cores present when some are
        // offline.
        return Runtime.getRuntime().availableProcessors();
    }

    /** The first IPv4 address of an interface that is up and not loopback. */
    public static String getIpAddress(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                // No interfaces at all gives null, the same as finding no usable address.
                return null;
            }
            // Interfaces are checked in the order the system lists them, so with Wi-Fi and mobile
            // both up the result depends on that order.
            for (NetworkInterface ni : Collections.list(interfaces)) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are passed over, and the first IPv4 address found ends the
                    // whole search.
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // 无网卡
        }
        return null;
    }

    /** Since Android 6 the system answers 02:00:00:00:00:00 to apps. */
    public static String getMacAddress(Context context) {
        WifiInfo info = wifiInfo(context);
        // Null when the Wi-Fi service or its connection info is missing.
        return info == null ? null : info.getMacAddress();
    }

    /** WIFI, MOBILE, ... (the active network's type name), or NONE when offline. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager, no active network, or one still connecting all end up as
        // "NONE".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Type name as the system reports it, such as "WIFI" or "MOBILE".
        return info.getTypeName();
    }

    /** wifi 信号强度，dBm */
    public static int getSignalStrength(Context context) {
        WifiInfo info = wifiInfo(context);
        // RSSI in dBm, normally negative such as -55, so the fallback 0 stands apart from real
        // readings.
        return info == null ? 0 : info.getRssi();
    }

    /** wifi 连接速率，Mbps */
    public static int getBandwidth(Context context) {
        WifiInfo info = wifiInfo(context);
        // Link speed in Mbps, or 0 when there is no Wi-Fi info.
        return info == null ? 0 : info.getLinkSpeed();
    }

    private static Intent batteryIntent(Context context) {
        // A null receiver registers nothing and only returns the current sticky battery intent, so
        // nothing needs unregistering; the result can be null if no such broadcast exists yet.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private static WifiInfo wifiInfo(Context context) {
        // Goes through the application context because taking WIFI_SERVICE from an activity
        // context can leak that activity on older Android versions.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }
}
