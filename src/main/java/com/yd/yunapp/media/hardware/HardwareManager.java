package com.yd.yunapp.media.hardware;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.mci.commonplaysdk.BgsSdk;
import com.yd.yunapp.gameboxlib.DeviceControl;
import com.yd.yunapp.media.utils.Logger;

/**
 * Feeds local hardware to the cloud phone. When the cloud phone turns a sensor on
 * (registerHardwareState), the matching local sensor is listened to and its readings are sent
 * through the SDK; locations from "setgps" arrive through onSensorSamplerData. Only the APaaS
 * BgsSdk takes sensor and location data; the gamebox DeviceControl has no such input, so on that
 * path samples are dropped.
 */
public class HardwareManager {

    private static final String TAG = "HardwareManager";

    // 云手机侧的硬件类型
    private static final int TYPE_GPS = 201;
    private static final int TYPE_ACCELEROMETER = 0xca;
    private static final int TYPE_GRAVITY = 0xd5;

    private final SensorManager mSensorManager;
    private volatile BgsSdk mBgsSdk;
    private volatile DeviceControl mDeviceControl;

    private final SensorEventListener mSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            int type = toCloudType(event.sensor.getType());
            BgsSdk sdk = mBgsSdk;
            if (type > 0 && sdk != null) {
                sdk.sendSensorData(type, event.values.clone());
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * @param containerId id of the stream container; the SDKs draw into it themselves, so it is
     *                    not needed here.
     */
    public HardwareManager(Activity activity, int containerId) {
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setBgsSdk(BgsSdk bgsSdk) {
        mBgsSdk = bgsSdk;
    }

    public void setDeviceControl(DeviceControl deviceControl) {
        mDeviceControl = deviceControl;
    }

    /**
     * The cloud phone turned hardware type on (state != 0) or off (state 0). Accelerometer and
     * gravity start or stop the local sensor; the location comes from "setgps" commands, not from
     * the local GPS. Other types are not handled.
     */
    public void registerHardwareState(int type, int state) {
        boolean on = state != 0;
        if (type == TYPE_GPS) {
            Logger.d(TAG, "gps " + (on ? "on" : "off") + ", location is set by setgps");
            return;
        }
        int androidType = toAndroidType(type);
        if (androidType < 0) {
            Logger.d(TAG, "unsupported hardware type=" + type + " state=" + state);
            return;
        }
        Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(androidType);
        if (sensor == null) {
            Logger.d(TAG, "no local sensor for type=" + type);
            return;
        }
        if (on) {
            mSensorManager.registerListener(mSensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
        } else {
            mSensorManager.unregisterListener(mSensorListener, sensor);
        }
    }

    /**
     * One location sample for the cloud phone; values after the coordinates as the SDK takes them
     * (altitude, floor, horizontal and vertical accuracy, speed, direction).
     */
    public void onSensorSamplerData(int sensorType, int sampleType, double lng, double lat, float altitude,
                                    float floor, float horizontalAccuracy, float verticalAccuracy,
                                    float speed, float direction) {
        if (sensorType != TYPE_GPS) {
            Logger.d(TAG, "unsupported sample type=" + sensorType + "/" + sampleType);
            return;
        }
        BgsSdk sdk = mBgsSdk;
        if (sdk != null) {
            sdk.sendLocationData(lng, lat, altitude, floor, horizontalAccuracy, verticalAccuracy, speed, direction,
                    String.valueOf(System.currentTimeMillis()));
        } else if (mDeviceControl != null) {
            Logger.d(TAG, "gamebox device takes no location, dropped " + lng + "," + lat);
        }
    }

    /** Stops every local sensor and forgets the SDK objects; setBgsSdk or setDeviceControl again to reuse. */
    public void release() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorListener);
        }
        mBgsSdk = null;
        mDeviceControl = null;
    }

    private static int toAndroidType(int cloudType) {
        if (cloudType == TYPE_ACCELEROMETER) {
            return Sensor.TYPE_ACCELEROMETER;
        } else if (cloudType == TYPE_GRAVITY) {
            return Sensor.TYPE_GRAVITY;
        }
        return -1;
    }

    private static int toCloudType(int androidType) {
        if (androidType == Sensor.TYPE_ACCELEROMETER) {
            return TYPE_ACCELEROMETER;
        } else if (androidType == Sensor.TYPE_GRAVITY) {
            return TYPE_GRAVITY;
        }
        return -1;
    }
}
