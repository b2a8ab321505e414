// Plain stand-in for the core of the Baidu "gamebox" cloud-phone SDK (closed, not served): applying and starting report success; no stream.
package com.yd.yunapp.gameboxlib.impl.model;

/** One selectable line (label, line name, measured delay, ip); nothing here reads them back. */
public class ExSwitchLineBean {

    public ExSwitchLineBean(String name, String lineName, int delay, String ip) {
    }
}
