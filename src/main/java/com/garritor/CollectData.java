/*
 * Holds one shared record of a streaming session's identifiers, timings, reconnect figures, device
 * snapshot and network-state lists, and renders it as JSON text in three shapes. Callers reach the
 * single instance through getInstance and fill it through setters. Once an Application exists,
 * initAndroidInfo copies device, battery, network and system readings into the nested PlayData.
 * getData creates PlayData lazily, but toJsonStr and toJsonStrFirstFrame read the data field
 * directly, so getData or setData must run before either is called. Every JSON method joins values
 * by hand instead of using a JSON library.
 */
package com.garritor;

import android.app.Application;
import android.content.Context;

import java.io.Serializable;
import java.util.List;

public class CollectData  implements Serializable {
    private String sessionId;
    private String clientTicket;
    private String instanceNo;
    private Long appId;
    private String appPackage;
    private String protocolType;
    private String controlIp;
    private String port;
    private String errorCode;
    private String pauseErrCode;
    private String omxMode;
    private String sdkType;
    private String sdkVersion1;
    private String sdkVersion2;
    /**
     * Timing fields are Long objects, so an unset one prints as a bare null in the JSON output,
     * never as 0.
     */
    private Long startPlayTime;
    private Long firstFrameTime;
    private Long endPlayTime;
    /**
     * Starts at 0 rather than null, so the JSON shows "reconnectCount":0 until a setter changes
     * it; setReconnectCount(null) would put a bare null back.
     */
    private Integer reconnectCount= 0;
    private Long reconnectStartTime;
    private Long reconnectFailTime;
    private Long reconnectSuccessTime;
    /**
     * Primitive int, so it reads 0 until set and can never print as null, unlike the Long timing
     * fields around it.
     */
    private int reconnectResult;
    private String requestUrl;
    private String responseBody;
    private String appName;
    /**
     * Only toJsonStrFirstFrame emits this list; it has no getter, and toString and the other JSON
     * methods leave it out.
     */
    private List<String> timeCost;
    
    /**
     * Serialized as objects only by toJsonStrLink; toString prints it through the List's own
     * toString text.
     */
    private List<WsNetState> wsNetState;
    private List<UdpNetState> udpNetState;
    /**
     * Null until getData or setData runs; toJsonStr and toJsonStrFirstFrame call toJson on this
     * field without going through getData.
     */
    private PlayData data;

    /**
     * Returns the static instance built when the class initializes; the private constructor keeps
     * other classes from making more, so every caller reads and changes the same fields.
     */
    public static CollectData getInstance(){
        return collectData;
    }
    /**
     * Public and non-final, so any assignment to this field changes what getInstance returns from
     * then on.
     */
    public static  CollectData collectData = new CollectData();


    private CollectData(){

    }

    /**
     * Stores the reference passed in, so later changes to that list show up in the next
     * toJsonStrFirstFrame output.
     */
    public void setTimeCost(List<String> timeCost) {
        this.timeCost = timeCost;
    }

    public List<UdpNetState> getUdpNetState() {
        return udpNetState;
    }

    /**
     * Keeps the caller's list reference; its contents are read only when toJsonStrLink or toString
     * runs.
     */
    public void setUdpNetState(List<UdpNetState> udpNetState) {
        this.udpNetState = udpNetState;
    }

    public List<WsNetState> getWsNetState() {
        return wsNetState;
    }

    public void setWsNetState(List<WsNetState> wsNetState) {
        this.wsNetState = wsNetState;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getClientTicket() {
        return clientTicket;
    }

    public void setClientTicket(String clientTicket) {
        this.clientTicket = clientTicket;
    }

    public String getInstanceNo() {
        return instanceNo;
    }

    public void setInstanceNo(String instanceNo) {
        this.instanceNo = instanceNo;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public String getControlIp() {
        return controlIp;
    }

    public void setControlIp(String controlIp) {
        this.controlIp = controlIp;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getPauseErrCode() {
        return pauseErrCode;
    }

    public void setPauseErrCode(String pauseErrCode) {
        this.pauseErrCode = pauseErrCode;
    }

    public String getOmxMode() {
        return omxMode;
    }

    public void setOmxMode(String omxMode) {
        this.omxMode = omxMode;
    }

    public String getSdkType() {
        return sdkType;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public String getSdkVersion1() {
        return sdkVersion1;
    }

    public void setSdkVersion1(String sdkVersion1) {
        this.sdkVersion1 = sdkVersion1;
    }

    public String getSdkVersion2() {
        return sdkVersion2;
    }

    public void setSdkVersion2(String sdkVersion2) {
        this.sdkVersion2 = sdkVersion2;
    }

    public Long getStartPlayTime() {
        return startPlayTime;
    }

    public void setStartPlayTime(Long startPlayTime) {
        this.startPlayTime = startPlayTime;
    }

    public Long getFirstFrameTime() {
        return firstFrameTime;
    }

    public void setFirstFrameTime(Long firstFrameTime) {
        this.firstFrameTime = firstFrameTime;
    }

    public Long getEndPlayTime() {
        return endPlayTime;
    }

    public void setEndPlayTime(Long endPlayTime) {
        this.endPlayTime = endPlayTime;
    }

    public void setReconnectFailTime(Long reconnectFailTime) {
        this.reconnectFailTime = reconnectFailTime;
    }

    public void setReconnectSuccessTime(Long reconnectSuccessTime) {
        this.reconnectSuccessTime = reconnectSuccessTime;
    }

    public Integer getReconnectCount() {
        return reconnectCount;
    }

    public void setReconnectCount(Integer reconnectCount) {
        this.reconnectCount = reconnectCount;
    }

    public Long getReconnectStartTime() {
        return reconnectStartTime;
    }

    public void setReconnectStartTime(Long reconnectStartTime) {
        this.reconnectStartTime = reconnectStartTime;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }


    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Creates the PlayData on the first call and caches it, so later calls and initAndroidInfo all
     * work on the same nested object.
     */
    public PlayData getData() {
        if (data == null) {
            data = PlayData.create();
        }
        return data;
    }

    /**
     * Replacing the object here discards anything initAndroidInfo wrote into the earlier one.
     */
    public void setData(PlayData data) {
        this.data = data;
    }

    public int getReconnectResult() {
        return reconnectResult;
    }

    public void setReconnectResult(int reconnectResult) {
        this.reconnectResult = reconnectResult;
    }

    public Long getReconnectFailTime() {
        return reconnectFailTime;
    }

    public Long getReconnectSuccessTime() {
        return reconnectSuccessTime;
    }

    @Override
    public String toString() {
        return "CollectData{" +
                "sessionId='" + sessionId + '\'' +
                ", clientTicket='" + clientTicket + '\'' +
                ", instanceNo='" + instanceNo + '\'' +
                ", appId=" + appId +
                ", appPackage='" + appPackage + '\'' +
                ", protocolType='" + protocolType + '\'' +
                ", controlIp='" + controlIp + '\'' +
                ", port='" + port + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", pauseErrCode='" + pauseErrCode + '\'' +
                ", omxMode='" + omxMode + '\'' +
                ", sdkType='" + sdkType + '\'' +
                ", sdkVersion1='" + sdkVersion1 + '\'' +
                ", sdkVersion2='" + sdkVersion2 + '\'' +
                ", startPlayTime=" + startPlayTime +
                ", firstFrameTime=" + firstFrameTime +
                ", endPlayTime=" + endPlayTime +
                ", reconnectCount=" + reconnectCount +
                ", reconnectStartTime=" + reconnectStartTime +
                ", reconnectFailTime=" + reconnectFailTime +
                ", reconnectSuccessTime=" + reconnectSuccessTime +
                ", reconnectResult=" + reconnectResult +
                ", requestUrl='" + requestUrl + '\'' +
                ", responseBody='" + responseBody + '\'' +
                ", appName='" + appName + '\'' +

                ", wsNetState='" + wsNetState + '\'' +
                ", udpNetState='" + udpNetState + '\'' +

                '}';
    }

    /**
     * Emits every scalar field plus data, but not timeCost or the two net-state lists. String
     * values are wrapped in quotes exactly as they are, so an unset sessionId gives
     * "sessionId":"null" while an unset appId gives "appId":null. data must be non-null before
     * this is called.
     */
    public String toJsonStr(){
        return "{" +
                "\"sessionId\":" + "\"" + sessionId + "\"" +
                ",\"clientTicket\":" + "\"" + clientTicket + "\"" +
                ",\"instanceNo\":" + "\"" + instanceNo + "\"" +
                ",\"appId\":" + appId +
                ",\"appPackage\":" + "\"" + appPackage + "\"" +
                ",\"protocolType\":" + "\"" + protocolType + "\"" +
                ",\"controlIp\":" + "\"" + controlIp + "\"" +
                ",\"port\":" + "\"" + port + "\"" +
                ",\"errorCode\":" + "\"" + errorCode + "\"" +
                ",\"pauseErrCode\":" + "\"" + pauseErrCode + "\"" +
                ",\"omxMode\":" + "\"" + omxMode + "\"" +
                ",\"sdkType\":" + "\"" + sdkType + "\"" +
                ",\"sdkVersion1\":" + "\"" + sdkVersion1 + "\"" +
                ",\"sdkVersion2\":" + "\"" + sdkVersion2 + "\"" +
                ",\"startPlayTime\":" + startPlayTime +
                ",\"firstFrameTime\":" + firstFrameTime +
                ",\"endPlayTime\":" + endPlayTime +
                ",\"reconnectCount\":" + reconnectCount +
                ",\"reconnectStartTime\":" + reconnectStartTime +
                ",\"reconnectFailTime\":" + reconnectFailTime +
                ",\"reconnectSuccessTime\":" + reconnectSuccessTime +
                ",\"reconnectResult\":" + reconnectResult +
                ",\"requestUrl\":" + "\"" + requestUrl + "\"" +
                ",\"responseBody\":" + "\"" + responseBody + "\"" +
                ",\"appName\":" + "\"" + appName + "\"" +
                ",\"data\":" + data.toJson() +
                "}";
    }

    /**
     * Same fields and formatting as toJsonStr, followed by a timeCost array, built in one pass
     * through a StringBuilder; data must again be non-null.
     */
    public String toJsonStrFirstFrame(){
        StringBuilder sb = new StringBuilder();

        // 添加基础字段
        sb.append("{")
                .append("\"sessionId\":\"").append(sessionId).append("\"")
                .append(",\"clientTicket\":\"").append(clientTicket).append("\"")
                .append(",\"instanceNo\":\"").append(instanceNo).append("\"")
                .append(",\"appId\":").append(appId)
                .append(",\"appPackage\":\"").append(appPackage).append("\"")
                .append(",\"protocolType\":\"").append(protocolType).append("\"")
                .append(",\"controlIp\":\"").append(controlIp).append("\"")
                .append(",\"port\":\"").append(port).append("\"")
                .append(",\"errorCode\":\"").append(errorCode).append("\"")
                .append(",\"pauseErrCode\":\"").append(pauseErrCode).append("\"")
                .append(",\"omxMode\":\"").append(omxMode).append("\"")
                .append(",\"sdkType\":\"").append(sdkType).append("\"")
                .append(",\"sdkVersion1\":\"").append(sdkVersion1).append("\"")
                .append(",\"sdkVersion2\":\"").append(sdkVersion2).append("\"")
                .append(",\"startPlayTime\":").append(startPlayTime)
                .append(",\"firstFrameTime\":").append(firstFrameTime)
                .append(",\"endPlayTime\":").append(endPlayTime)
                .append(",\"reconnectCount\":").append(reconnectCount)
                .append(",\"reconnectStartTime\":").append(reconnectStartTime)
                .append(",\"reconnectFailTime\":").append(reconnectFailTime)
                .append(",\"reconnectSuccessTime\":").append(reconnectSuccessTime)
                .append(",\"reconnectResult\":").append(reconnectResult)
                .append(",\"requestUrl\":\"").append(requestUrl).append("\"")
                .append(",\"responseBody\":\"").append(responseBody).append("\"")
                .append(",\"appName\":\"").append(appName).append("\"")
                .append(",\"data\":").append(data.toJson())
                .append("");

        // 处理timeCost list
        sb.append(",\"timeCost\":");
        // A null list and an empty list both produce "timeCost":null rather than []. Otherwise
        // every entry is quoted and a comma goes before each one after the first, so a two-element
        // list gives ["12","30"].
        if (timeCost != null && !timeCost.isEmpty()) {
            sb.append("[");
            for (int i = 0; i < timeCost.size(); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                // Entries are inserted as they are, so a null element prints as "null" in quotes.
                sb.append("\"").append(timeCost.get(i)).append("\"");
            }
            sb.append("]");
        } else {
            sb.append("null");
        }



        sb.append("}");

        return sb.toString();
    }

    /**
     * Emits the connection-related subset: identifiers, endpoint, SDK fields, request and response
     * text, and the two net-state arrays. Error codes, timing, reconnect fields, data and timeCost
     * are left out, so this method works even while data is still null.
     */
    public String toJsonStrLink(){
        StringBuilder sb = new StringBuilder();

        // 添加基础字段
        sb.append("{")
                .append("\"sessionId\":\"").append(sessionId).append("\"")
                .append(",\"clientTicket\":\"").append(clientTicket).append("\"")
                .append(",\"instanceNo\":\"").append(instanceNo).append("\"")
                .append(",\"appId\":").append(appId)
                .append(",\"appPackage\":\"").append(appPackage).append("\"")
                .append(",\"protocolType\":\"").append(protocolType).append("\"")
                .append(",\"controlIp\":\"").append(controlIp).append("\"")
                .append(",\"port\":\"").append(port).append("\"")
                .append(",\"omxMode\":\"").append(omxMode).append("\"")
                .append(",\"sdkType\":\"").append(sdkType).append("\"")
                .append(",\"sdkVersion1\":\"").append(sdkVersion1).append("\"")
                .append(",\"sdkVersion2\":\"").append(sdkVersion2).append("\"")
                .append(",\"requestUrl\":\"").append(requestUrl).append("\"")
                .append(",\"responseBody\":\"").append(responseBody).append("\"")
                .append(",\"appName\":\"").append(appName).append("\"")
        ;

        // 处理wsNetState、udpNetState list
        sb.append(",\"wsNetState\":");
        // Each element's toJson output is inserted without quoting, so it must already be JSON; a
        // null or empty list becomes null, following the timeCost rule.
        if (wsNetState != null && !wsNetState.isEmpty()) {
            sb.append("[");
            for (int i = 0; i < wsNetState.size(); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(wsNetState.get(i).toJson());
            }
            sb.append("]");
        } else {
            sb.append("null");
        }

        sb.append(",\"udpNetState\":");
        // Same comma-before-all-but-first pattern as the WebSocket list above.
        if (udpNetState != null && !udpNetState.isEmpty()) {
            sb.append("[");
            for (int i = 0; i < udpNetState.size(); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(udpNetState.get(i).toJson());
            }
            sb.append("]");
        } else {
            sb.append("null");
        }

        sb.append("}");



        return sb.toString();
    }

    /**
     * Static entry that fills the singleton's PlayData from DeviceInfo readings, passing the
     * application context to each call. The first getData call here creates PlayData if nothing
     * set it earlier.
     */
    public static void initAndroidInfo(Application app){
        Context context = app.getApplicationContext();
        // Must come before the model line below, which reads the model back out of the phone info
        // stored here.
        CollectData.getInstance().getData().setPhoneInfo(DeviceInfo.getPhoneInfo(context));


        //设备信息
        getInstance().getData().getDevice().setModel(getInstance().getData().getPhoneInfo().getModel());
        getInstance().getData().getDevice().setDeviceId(DeviceInfo.getDeviceId(context));
        getInstance().getData().getDevice().setResolution(DeviceInfo.getResolution(context));
        getInstance().getData().getDevice().setDensity(DeviceInfo.getDensity(context));
        getInstance().getData().getDevice().setOsVersion(DeviceInfo.getOsVersion());

        //应用信息
        getInstance().getData().getApp().setVersionName(DeviceInfo.getVersionName());

        //wifi信息
        getInstance().getData().getWifi().setRxBytes(DeviceInfo.getRxBytes(context));
        getInstance().getData().getWifi().setTxBytes(DeviceInfo.getTxBytes(context));
        getInstance().getData().getWifi().setTotalRxBytes(DeviceInfo.getTotalRxBytes(context));
        getInstance().getData().getWifi().setTotalTxBytes(DeviceInfo.getTotalTxBytes(context));


        //蓝牙信息
        getInstance().getData().getBluetooth().setState(DeviceInfo.getBluetoothState());

        //电池信息
        getInstance().getData().getBattery().setStatus(DeviceInfo.getBatteryStatus(context));
        getInstance().getData().getBattery().setLevel(DeviceInfo.getBatteryLevel(context));
        getInstance().getData().getBattery().setTemperature(DeviceInfo.getBatteryTemperature(context));
        getInstance().getData().getBattery().setVoltage(DeviceInfo.getBatteryVoltage(context));

        //系统信息
        getInstance().getData().getSystem().setTotalMemory((int) DeviceInfo.getTotalMemory(context));
        getInstance().getData().getSystem().setCpuCount(DeviceInfo.getCpuCount(context));

        //网卡信息
        getInstance().getData().getNetworkCard().setIpAddress(DeviceInfo.getIpAddress(context));
        getInstance().getData().getNetworkCard().setMacAddress(DeviceInfo.getMacAddress(context));
        getInstance().getData().getNetworkCard().setNetworkType(DeviceInfo.getNetworkType(context));
        getInstance().getData().getNetworkCard().setSignalStrength(DeviceInfo.getSignalStrength(context));
        getInstance().getData().getNetworkCard().setBandwidth(DeviceInfo.getBandwidth(context));
    }

}
