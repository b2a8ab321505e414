package com.zalrezo.ddy.base.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaDrm;
import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * 设备信息采集：系统属性、序列号、传感器、ROM、分辨率、DRM、GPU 渲染器。读不到的项返回 ""。
 */
public class InformationUtils {

    private static final String TAG = "InformationUtils";

    /** Widevine DRM 的 UUID */
    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    /** getAllProp 采集的系统属性 */
    private static final String[] PROP_KEYS = {
            "ro.product.brand", "ro.product.manufacturer", "ro.product.model", "ro.product.name",
            "ro.product.device", "ro.product.board", "ro.board.platform", "ro.hardware",
            "ro.product.cpu.abi", "ro.product.cpu.abilist", "ro.build.id", "ro.build.display.id",
            "ro.build.fingerprint", "ro.build.description", "ro.build.type", "ro.build.tags",
            "ro.build.host", "ro.build.user", "ro.build.date.utc", "ro.build.version.release",
            "ro.build.version.sdk", "ro.build.version.incremental", "ro.build.version.security_patch",
            "ro.bootloader", "ro.baseband", "ro.serialno", "ro.boot.serialno", "ro.debuggable",
            "ro.secure", "ro.kernel.qemu", "ro.opengles.version", "ro.sf.lcd_density",
            "ro.product.locale", "persist.sys.timezone", "gsm.version.baseband",
            "gsm.operator.alpha", "gsm.operator.numeric", "gsm.sim.state", "gsm.network.type",
            "net.hostname", "dalvik.vm.heapsize", "sys.usb.config", "init.svc.adbd",
            "ro.miui.ui.version.name", "ro.build.version.emui", "ro.build.version.opporom",
            "ro.vivo.os.version"
    };

    /**
     * 通过反射调用 android.os.SystemProperties.get 读取系统属性；失败或不存在时返回 ""。
     */
    public static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Throwable t) {
            CLog.w(TAG, "getSystemProperty " + key + ": " + t.getMessage());
            return "";
        }
    }

    /**
     * 设备序列号：先读 ro.serialno，再按系统版本用 Build 接口（需要电话权限时无权限返回 ""）。
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    public static String getSerial() {
        String serial = getSystemProperty("ro.serialno");
        if (!TextUtils.isEmpty(serial)) {
            return serial;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Context app = com.blankj.utilcode.util.Utils.getApp();
                if (app.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
                serial = Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }
        } catch (Throwable t) {
            serial = "";
        }
        return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
    }

    /**
     * 全部传感器的名称、厂商与类型，"名称|厂商|类型" 以逗号分隔。
     */
    public static String getSensor(Context context) {
        try {
            SensorManager sm = (SensorManager) MySharepreferenceUtil.usableContext(context)
                    .getSystemService(Context.SENSOR_SERVICE);
            if (sm == null) {
                return "";
            }
            List<Sensor> sensors = sm.getSensorList(Sensor.TYPE_ALL);
            List<String> items = new ArrayList<>();
            for (Sensor sensor : sensors) {
                items.add(sensor.getName() + "|" + sensor.getVendor() + "|" + sensor.getType());
            }
            return TextUtils.join(",", items);
        } catch (Throwable t) {
            CLog.w(TAG, "getSensor: " + t.getMessage());
            return "";
        }
    }

    /**
     * ROM 名称：MIUI、EMUI、ColorOS、FuntouchOS、Flyme，其余为 Android。
     */
    public static String getRomName() {
        if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
            return "MIUI";
        }
        if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"))) {
            return "EMUI";
        }
        if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"))) {
            return "ColorOS";
        }
        if (!TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version"))) {
            return "FuntouchOS";
        }
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY;
        if (display.toLowerCase().contains("flyme")) {
            return "Flyme";
        }
        return "Android";
    }

    /**
     * ROM 版本：与 getRomName 对应的版本属性；识别不出时为 Build.DISPLAY。
     */
    public static String getRomVersion() {
        String[] keys = {"ro.miui.ui.version.name", "ro.build.version.emui",
                "ro.build.version.opporom", "ro.vivo.os.version"};
        for (String key : keys) {
            String value = getSystemProperty(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return Build.DISPLAY == null ? "" : Build.DISPLAY;
    }

    /**
     * 屏幕真实分辨率，"宽*高"（像素）。
     */
    public static String getResolution() {
        Context app = com.blankj.utilcode.util.Utils.getApp();
        return WSUtils.getScreenWidth(app) + "*" + WSUtils.getScreenHeight(app);
    }

    /**
     * Widevine DRM 信息（设备唯一 id、厂商、版本等）的 JSON；设备不支持时返回 ""。
     */
    public static String getDrm() {
        MediaDrm drm = null;
        try {
            drm = new MediaDrm(WIDEVINE_UUID);
            Map<String, String> info = new LinkedHashMap<>();
            info.put("deviceUniqueId", toHex(drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)));
            info.put("vendor", drm.getPropertyString(MediaDrm.PROPERTY_VENDOR));
            info.put("version", drm.getPropertyString(MediaDrm.PROPERTY_VERSION));
            info.put("description", drm.getPropertyString(MediaDrm.PROPERTY_DESCRIPTION));
            info.put("algorithms", drm.getPropertyString(MediaDrm.PROPERTY_ALGORITHMS));
            return new Gson().toJson(info);
        } catch (Throwable t) {
            CLog.w(TAG, "getDrm: " + t.getMessage());
            return "";
        } finally {
            if (drm != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        drm.close();
                    } else {
                        drm.release();
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * PROP_KEYS 中有值的系统属性，返回可修改的 Map。
     */
    public static Map<String, String> getAllProp() {
        Map<String, String> props = new HashMap<>();
        for (String key : PROP_KEYS) {
            String value = getSystemProperty(key);
            if (!TextUtils.isEmpty(value)) {
                props.put(key, value);
            }
        }
        return props;
    }

    /**
     * 建立离屏 OpenGL ES 2.0 环境读取 GL_RENDERER（GPU 型号）；失败时返回 ""。
     */
    public static String checkOpenglRender() {
        EGL10 egl = null;
        EGLDisplay display = null;
        EGLContext context = null;
        EGLSurface surface = null;
        try {
            egl = (EGL10) EGLContext.getEGL();
            display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (display == EGL10.EGL_NO_DISPLAY || !egl.eglInitialize(display, new int[2])) {
                return "";
            }
            int eglOpenglEs2Bit = 4;
            int[] configAttribs = {EGL10.EGL_RENDERABLE_TYPE, eglOpenglEs2Bit, EGL10.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            if (!egl.eglChooseConfig(display, configAttribs, configs, 1, numConfigs) || numConfigs[0] == 0) {
                return "";
            }
            int eglContextClientVersion = 0x3098;
            context = egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT,
                    new int[]{eglContextClientVersion, 2, EGL10.EGL_NONE});
            if (context == null || context == EGL10.EGL_NO_CONTEXT) {
                return "";
            }
            surface = egl.eglCreatePbufferSurface(display, configs[0],
                    new int[]{EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE});
            if (surface == null || surface == EGL10.EGL_NO_SURFACE
                    || !egl.eglMakeCurrent(display, surface, surface, context)) {
                return "";
            }
            String renderer = GLES20.glGetString(GLES20.GL_RENDERER);
            return renderer == null ? "" : renderer;
        } catch (Throwable t) {
            CLog.w(TAG, "checkOpenglRender: " + t.getMessage());
            return "";
        } finally {
            if (egl != null && display != null && display != EGL10.EGL_NO_DISPLAY) {
                try {
                    egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                    if (surface != null && surface != EGL10.EGL_NO_SURFACE) {
                        egl.eglDestroySurface(display, surface);
                    }
                    if (context != null && context != EGL10.EGL_NO_CONTEXT) {
                        egl.eglDestroyContext(display, context);
                    }
                    egl.eglTerminate(display);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0x0f, 16)).append(Character.forDigit(b & 0x0f, 16));
        }
        return sb.toString().toUpperCase();
    }
}
