// Plain stand-in for the core of the Baidu "gamebox" cloud-phone SDK (closed, not served): applying and starting report success; no stream.
package com.yd.yunapp.gameboxlib.impl.model;

/** One selectable line: its label, its line name, its measured delay (-1 = not measured) and its ip. */
public class ExSwitchLineBean {

    private String name;
    private String lineName;
    private int delay;
    private String ip;

    public ExSwitchLineBean(String name, String lineName, int delay, String ip) {
        this.name = name;
        this.lineName = lineName;
        this.delay = delay;
        this.ip = ip;
    }

    public String getName() {
        return name;
    }

    public String getLineName() {
        return lineName;
    }

    public int getDelay() {
        return delay;
    }

    public String getIp() {
        return ip;
    }
}
