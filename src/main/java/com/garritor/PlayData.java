/*
 * Holds one device record as a tree of part objects that Gson serializes together. create gives a
 * record whose seven parts are already allocated and whose phone info is null; a caller sets the
 * phone info, fills each part through its setters, for example with DeviceInfo values, and finally
 * calls toJson. The getters hand out the live part objects, so setting fields on them changes this
 * record directly, and no part can be replaced.
 */
package com.garritor;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The device part of a play record: phone, device, app, wifi, bluetooth, battery, system and
 * network card. CollectData.initAndroidInfo fills it; toJson writes it under "data".
 */
public class PlayData implements Serializable {

    /**
     * The only part not created with the record; PhoneInfo's constructor is package-private, so
     * instances come from this package, such as DeviceInfo.getPhoneInfo.
     */
    private PhoneInfo phoneInfo;
    /**
     * Parts are allocated up front and have no setters, so their getters never return null and
     * callers can fill them without checks.
     */
    private Device device = new Device();
    private App app = new App();
    private Wifi wifi = new Wifi();
    private Bluetooth bluetooth = new Bluetooth();
    private Battery battery = new Battery();
    private SystemInfo system = new SystemInfo();
    private NetworkCard networkCard = new NetworkCard();

    /** A record with every part present and empty, except the phone info. */
    public static PlayData create() {
        // The private constructor leaves this factory as the only way to build a record from
        // outside.
        return new PlayData();
    }

    private PlayData() {
    }

    public PhoneInfo getPhoneInfo() {
        return phoneInfo;
    }

    public void setPhoneInfo(PhoneInfo phoneInfo) {
        this.phoneInfo = phoneInfo;
    }

    public Device getDevice() {
        return device;
    }

    public App getApp() {
        return app;
    }

    public Wifi getWifi() {
        return wifi;
    }

    public Bluetooth getBluetooth() {
        return bluetooth;
    }

    public Battery getBattery() {
        return battery;
    }

    public SystemInfo getSystem() {
        return system;
    }

    public NetworkCard getNetworkCard() {
        return networkCard;
    }

    /** Null fields are left out, so the phone info is missing until it is set. */
    public String toJson() {
        // A new default Gson per call: primitive fields such as density or cpuCount are always
        // written, as 0 when never set, while unset strings are skipped along with the phone info.
        return new Gson().toJson(this);
    }

    /** 手机信息（Build） */
    public static class PhoneInfo implements Serializable {
        private String brand;
        private String manufacturer;
        private String model;

        /**
         * Package-private, so code outside com.garritor cannot build a PhoneInfo and must obtain
         * one from this package.
         */
        PhoneInfo(String brand, String manufacturer, String model) {
            this.brand = brand;
            this.manufacturer = manufacturer;
            this.model = model;
        }

        public String getModel() {
            return model;
        }
    }

    /** 设备信息 */
    public static class Device implements Serializable {
        /**
         * Separate from PhoneInfo's model; nothing in this class links the two, so the caller sets
         * it.
         */
        private String model;
        private String deviceId;
        /** 宽x高，像素 */
        private String resolution;
        /**
         * Scale factor against 160 dpi, 0 if never set.
         */
        private float density;
        private String osVersion;

        public void setModel(String model) {
            this.model = model;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        public void setDensity(float density) {
            this.density = density;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }
    }

    /** 应用信息 */
    public static class App implements Serializable {
        private String versionName;

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }

    /** 流量信息：本应用与整机的收发字节数 */
    public static class Wifi implements Serializable {
        /**
         * Bytes since boot for this app only; a -1 from TrafficStats is stored as given.
         */
        private long rxBytes;
        private long txBytes;
        /**
         * Device-wide bytes since boot, covering every app and interface.
         */
        private long totalRxBytes;
        private long totalTxBytes;

        public void setRxBytes(long rxBytes) {
            this.rxBytes = rxBytes;
        }

        public void setTxBytes(long txBytes) {
            this.txBytes = txBytes;
        }

        public void setTotalRxBytes(long totalRxBytes) {
            this.totalRxBytes = totalRxBytes;
        }

        public void setTotalTxBytes(long totalTxBytes) {
            this.totalTxBytes = totalTxBytes;
        }
    }

    /** 蓝牙信息：BluetoothAdapter 状态，-1 = 无蓝牙或无权限 */
    public static class Bluetooth implements Serializable {
        /**
         * Stored as given; 0 if never set, which is distinct from the -1 DeviceInfo uses for no
         * adapter.
         */
        private int state;

        public void setState(int state) {
            this.state = state;
        }
    }

    /** 电池信息 */
    public static class Battery implements Serializable {
        /** BatteryManager.BATTERY_STATUS_* */
        private int status;
        /** 电量百分比 */
        private int level;
        /** 摄氏度 */
        private float temperature;
        /** 毫伏 */
        private int voltage;

        public void setStatus(int status) {
            this.status = status;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setTemperature(float temperature) {
            this.temperature = temperature;
        }

        public void setVoltage(int voltage) {
            this.voltage = voltage;
        }
    }

    /** 系统信息 */
    public static class SystemInfo implements Serializable {
        /** MB */
        private int totalMemory;
        private int cpuCount;

        /**
         * Takes an int while DeviceInfo.getTotalMemory returns a long, so the caller must cast; MB
         * values fit easily.
         */
        public void setTotalMemory(int totalMemory) {
            this.totalMemory = totalMemory;
        }

        /**
         * Processors available to the VM when filled from DeviceInfo.getCpuCount.
         */
        public void setCpuCount(int cpuCount) {
            this.cpuCount = cpuCount;
        }
    }

    /** 网卡信息 */
    public static class NetworkCard implements Serializable {
        /**
         * Dotted IPv4 text, or null when no address was found.
         */
        private String ipAddress;
        /**
         * On Android 6 and later this is the fixed placeholder address the system gives apps.
         */
        private String macAddress;
        /** WIFI / MOBILE / NONE 等 */
        private String networkType;
        /** wifi 信号，dBm */
        private int signalStrength;
        /** wifi 连接速率，Mbps */
        private int bandwidth;

        public void setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
        }

        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        public void setNetworkType(String networkType) {
            this.networkType = networkType;
        }

        /**
         * Negative dBm for a real reading; 0 means no Wi-Fi info.
         */
        public void setSignalStrength(int signalStrength) {
            this.signalStrength = signalStrength;
        }

        /**
         * Mbps, 0 when no Wi-Fi info was available.
         */
        public void setBandwidth(int bandwidth) {
            this.bandwidth = bandwidth;
        }
    }
}
