// Plain stand-in for the Lingyi "smart" cloud-phone SDK (closed, not served): load, init and start report success; no stream.
package com.smart.sdk;

/** The stream size wanted for the main instance of a connection. */
public class StreamConfig {

    private String mainInstanceNo;
    private int width;
    private int height;

    public String getMainInstanceNo() {
        return mainInstanceNo;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
