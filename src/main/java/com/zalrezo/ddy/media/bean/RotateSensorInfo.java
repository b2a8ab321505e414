/*
 * Holds two three-float sensor arrays, allocated up front, plus an int rotation state.
 */
package com.zalrezo.ddy.media.bean;

/**
 * 旋转屏幕传感器信息
 *
 * @hide
 */
public class RotateSensorInfo {
    public float[] accelerometerValue = new float[3];
    public float[] gravityValue = new float[3];
    public int rotateState;
}
