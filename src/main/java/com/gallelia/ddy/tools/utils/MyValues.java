/*
 * Holds shared timeouts in milliseconds (10, 10, 15 and 30 seconds) and crash-log path strings
 * behind a lazily created single instance; getPostTimeOut returns the 30-second value.
 */
package com.gallelia.ddy.tools.utils;

public class MyValues {

    public int TIME_OUT = 10*1000;
    public int TIME_OUT2 = 10*1000;
    public int TIME_OUT3 = 15*1000;
    public int TIME_OUT4 = 30*1000;

    public int getPostTimeOut() {
        return TIME_OUT4;
    }
    private static MyValues values = null;

    public static MyValues getInstance() {
        if (values == null) {
            values = new MyValues();
        }
        return values;
    }
    private MyValues() {
    }

    public String DDY = "/ddy";
    public String ERROR_LOG = DDY + "/Crash";
}
