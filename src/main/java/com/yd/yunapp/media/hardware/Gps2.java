package com.yd.yunapp.media.hardware;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * The location that a "setgps" control command puts on the cloud phone.
 */
public class Gps2 implements NoProGuard {
    /** 经度 */
    public double lng;
    /** 纬度 */
    public double lat;
}
