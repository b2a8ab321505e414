// Plain stand-in for the core of the Baidu "gamebox" cloud-phone SDK (closed, not served): applying and starting report success; no stream.
package com.yd.yunapp.gameboxlib.impl.model;

/** A stream quality (bitrate and resolution); the stand-in streams nothing, so it keeps none of them. */
public class GameQualityInfo {

    public GameQualityInfo(int bitrate, int width, int height) {
    }
}
