// Plain stand-in for the Lingyi "smart" cloud-phone SDK (closed, not served): load, init and start report success; no stream.
package com.smart.base;

/** One cloud-phone instance of a multi-instance connection. */
public class InstanceInfo {

    private String uid;
    private String sessionId;
    private String instanceNo;

    public String getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getInstanceNo() {
        return instanceNo;
    }
}
