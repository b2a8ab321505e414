// Plain stand-in for the core of the Baidu "gamebox" cloud-phone SDK (closed, not served): applying and starting report success; no stream.
package com.yd.yunapp.gameboxlib.impl.model;

/**
 * A device's control endpoints as the server sends them: shared tcp/udp/ws ports, default ips
 * and one ip of each kind per carrier line (cmcc, cu, ct).
 */
public class RemoteControlBean {

    private String remoteTcpIp;
    private String remoteUdpIp;
    private String remoteWsIp;
    private int remoteTcpPort;
    private int remoteUdpPort;
    private int remoteWsPort;
    private String remoteTcpCmccLine;
    private String remoteUdpCmccLine;
    private String remoteWsCmccLine;
    private String remoteTcpCuLine;
    private String remoteUdpCuLine;
    private String remoteWsCuLine;
    private String remoteTcpCtLine;
    private String remoteUdpCtLine;
    private String remoteWsCtLine;

    public String getRemoteTcpIp() {
        return remoteTcpIp;
    }

    public String getRemoteUdpIp() {
        return remoteUdpIp;
    }

    public String getRemoteWsIp() {
        return remoteWsIp;
    }

    public int getRemoteTcpPort() {
        return remoteTcpPort;
    }

    public int getRemoteUdpPort() {
        return remoteUdpPort;
    }

    public int getRemoteWsPort() {
        return remoteWsPort;
    }

    public String getRemoteTcpCmccLine() {
        return remoteTcpCmccLine;
    }

    public String getRemoteUdpCmccLine() {
        return remoteUdpCmccLine;
    }

    public String getRemoteWsCmccLine() {
        return remoteWsCmccLine;
    }

    public String getRemoteTcpCuLine() {
        return remoteTcpCuLine;
    }

    public String getRemoteUdpCuLine() {
        return remoteUdpCuLine;
    }

    public String getRemoteWsCuLine() {
        return remoteWsCuLine;
    }

    public String getRemoteTcpCtLine() {
        return remoteTcpCtLine;
    }

    public String getRemoteUdpCtLine() {
        return remoteUdpCtLine;
    }

    public String getRemoteWsCtLine() {
        return remoteWsCtLine;
    }
}
