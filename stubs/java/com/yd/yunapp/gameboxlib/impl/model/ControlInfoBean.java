// Plain stand-in for the core of the Baidu "gamebox" cloud-phone SDK (closed, not served): applying and starting report success; no stream.
package com.yd.yunapp.gameboxlib.impl.model;

/** A device's control address: the default ip and one per carrier line. */
public class ControlInfoBean {

    private String controlIp;
    private String ctLine;
    private String cmccLine;
    private String cuLine;

    public String getControlIp() {
        return controlIp;
    }

    public String getCtLine() {
        return ctLine;
    }

    public String getCmccLine() {
        return cmccLine;
    }

    public String getCuLine() {
        return cuLine;
    }
}
