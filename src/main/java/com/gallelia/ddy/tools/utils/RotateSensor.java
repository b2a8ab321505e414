/*
 * Tracks the device's rough screen orientation and reports changes to one listener, together with
 * the latest accelerometer and gravity readings. The constructor looks up both sensors and builds
 * an OrientationEventListener. enable() registers this object for sensor events and starts the
 * orientation callbacks, and disable() stops both. onSensorChanged only stores readings in the two
 * arrays, while the orientation callback decides when to notify, so a report carries whatever
 * readings arrived last. changeDeviceReSend() repeats the last report on demand.
 */
package com.gallelia.ddy.tools.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.zalrezo.ddy.base.utils.CLog;

public class RotateSensor implements SensorEventListener {
    private static final String TAG = "RotateSensor";
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor gravitySensor;
    /**
     * Overwritten in place on each event; the same array objects are handed to the listener, so a
     * listener that keeps them also sees later readings.
     */
    private float[] accelerometerValue = new float[3];
    private float[] gravityValue = new float[3];
    private RotateSensorListener rotateSensorListener;
    /**
     * Last reported orientation code: 1 upright, 2 landscape, 3 upside down, 4 reverse landscape,
     * as in the branch comments. It is 0 until the first recognised angle arrives, so that first
     * angle always counts as a change.
     */
    private int rotateType;
    private OrientationEventListener mOrientationListener;

    public RotateSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        //加速度计
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        //重力
        gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        mOrientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Angles in the 30-degree gaps between the ranges below (for example 45 or 130),
                // and ORIENTATION_UNKNOWN, leave tmpType at 0 and change nothing, which keeps the
                // reported value steady near the band edges.
                int tmpType = 0;
                // True for 330..359 and 0..29 degrees, so 350 and 10 both give 1. The explicit
                // ORIENTATION_UNKNOWN test is needed because its value -1 would otherwise pass the
                // range check and count as upright.
                if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN
                        && !(orientation < 330 && orientation >= 30)) {
                    //大于330 小于30 认为是正屏
                    tmpType = 1;

                }else if (orientation >= 60 && orientation < 120) {
                    //反向横屏
                    tmpType = 4;
                } else if (orientation >= 150 && orientation < 210) {
                    //反向正屏
                    tmpType = 3;
                } else if (orientation >= 240 && orientation < 300) {
                    //横屏
                    tmpType = 2;
                }

                CLog.i(TAG, "onOrientationChanged: orientation= " + orientation
                        + ",tmpType=" + tmpType
                        + ",rotateType=" + rotateType);
                // Only a recognised angle whose code differs from the last one notifies, so small
                // movements inside one band don't repeat callbacks.
                if (tmpType != 0 && tmpType != rotateType) {
                    //旋转了
                    rotateType = tmpType;
                    if (rotateSensorListener != null) {
                        rotateSensorListener.onRotateSensorChanged(rotateType, accelerometerValue, gravityValue);
                    }
                }
            }
        };
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings are only stored here; notification comes from the orientation callback.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            //加速度计
            accelerometerValue[0] = event.values[0];
            accelerometerValue[1] = event.values[1];
            accelerometerValue[2] = event.values[2];
            CLog.i(TAG, "onSensorChanged: " +
                    "accelerometerValue[0]= " + accelerometerValue[0]
                    + ",accelerometerValue[1]=" + accelerometerValue[1]
                    + ",accelerometerValue[2]=" + accelerometerValue[2]);
        } else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            //重力传感器
            gravityValue[0] = event.values[0];
            gravityValue[1] = event.values[1];
            gravityValue[2] = event.values[2];
            CLog.i(TAG, "onSensorChanged: " +
                    "gravityValue[0]= " + gravityValue[0]
                    + ",gravityValue[1]=" + gravityValue[1]
                    + ",gravityValue[2]=" + gravityValue[2]);
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void enable() {
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        // The sensor listeners are registered even when orientation can't be detected, in which
        // case no rotation is reported automatically.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
    }

    public void disable() {
        mOrientationListener.disable();
        // Unregistering with no sensor argument removes this listener from both sensors at once.
        sensorManager.unregisterListener(this);
    }

    /**
     * 手动重新发送一次当前的旋转方向
     */
    public void changeDeviceReSend() {
        // This sends rotateType 0 if no recognised angle has arrived yet.
        if(rotateSensorListener != null){
            rotateSensorListener.onRotateSensorChanged(rotateType,accelerometerValue,gravityValue);
        }
    }

    public void setRotateSensorListener(RotateSensorListener rotateSensorListener) {
        this.rotateSensorListener = rotateSensorListener;
    }

    public interface RotateSensorListener {
        void onRotateSensorChanged(int rotateType,
                                   float[] accelerometerValue, float[] gravityValue);

    }
}
