/*
 * Holds two process-wide strings, ServerMsg and NodeId, as public static fields that start empty
 * and are shared by every caller.
 */
package com.zalrezo.ddysdk.order.base.manager;

public class CameraInformationManager {
    public static String ServerMsg = "";
    public static String NodeId = "";

    public static String getServerMsg() {
        return ServerMsg;
    }

    public static void setServerMsg(String serverMsg) {
        ServerMsg = serverMsg;
    }

    public static String getNodeId() {
        return NodeId;
    }

    /**
     * Any caller can overwrite the value at any time, since both the setter and the public field
     * write the same static slot.
     */
    public static void setNodeId(String nodeId) {
        NodeId = nodeId;
    }

}
