/*
 * Converts remote connection endpoints between three shapes: a RemoteControlBean with per-line IPs
 * and shared ports, a P2pControlInfo with one TCP, UDP and WebSocket endpoint each, and a string
 * array whose slots 1 to 6 hold those IPs and ports. getP2pControlInfo builds the endpoint set for
 * a named line and keeps it only when checkIpAndPort accepts it. getLineSize counts how many of
 * the four line names pass that test, and getStatValue renders one endpoint set as text. The
 * public static p2pMap is a mutable map from strings to beans that any caller can read or change.
 */
package com.yd.yunapp.gameboxlib.utils;

import android.text.TextUtils;

import com.yd.yunapp.gameboxlib.impl.model.P2pControlInfo;
import com.yd.yunapp.gameboxlib.impl.model.RemoteControlBean;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class P2pUtil {

    public static Map<String, RemoteControlBean> p2pMap = new HashMap<>();

    @SuppressWarnings("unused")
    public static boolean checkIpAndPort(P2pControlInfo controlInfo) {
        if (controlInfo == null) {
            return false;
        }
        if (StringUtil.isNotEmpty(controlInfo.getRemoteUdpIp())
                && StringUtil.isNotEmpty(controlInfo.getRemoteWsIp())
                && controlInfo.getRemoteUdpPort() > 0
                && controlInfo.getRemoteWsPort() > 0) {
            return true;
        } else return StringUtil.isNotEmpty(controlInfo.getRemoteTcpIp()) && controlInfo.getRemoteTcpPort() > 0;
    }

    @SuppressWarnings("unused")
    public static P2pControlInfo controlFromArray(String[] sIpArray) {
        P2pControlInfo controlInfo = null;
        if (sIpArray != null && sIpArray.length >= 7) {
            controlInfo = new P2pControlInfo();
            controlInfo.setRemoteTcpIp(sIpArray[1]);
            controlInfo.setRemoteTcpPort(NumberUtils.parseInt(sIpArray[2]));
            controlInfo.setRemoteUdpIp(sIpArray[3]);
            controlInfo.setRemoteUdpPort(NumberUtils.parseInt(sIpArray[4]));
            controlInfo.setRemoteWsIp(sIpArray[5]);
            controlInfo.setRemoteWsPort(NumberUtils.parseInt(sIpArray[6]));
        }
        return controlInfo;
    }

    @SuppressWarnings("unused")
    public static void controlToArray(P2pControlInfo controlInfo, String[] sIpArray) {
        if (controlInfo == null) {
            return;
        }
        if (sIpArray != null && sIpArray.length >= 7) {
            sIpArray[1] = controlInfo.getRemoteTcpIp();
            sIpArray[2] = String.valueOf(controlInfo.getRemoteTcpPort());
            sIpArray[3] = controlInfo.getRemoteUdpIp();
            sIpArray[4] = String.valueOf(controlInfo.getRemoteUdpPort());
            sIpArray[5] = controlInfo.getRemoteWsIp();
            sIpArray[6] = String.valueOf(controlInfo.getRemoteWsPort());
        }
    }

    @SuppressWarnings("unused")
    public static int getLineSize(RemoteControlBean remoteControlBean){
        int lineSize=0;
        if (getP2pControlInfo(remoteControlBean,"cmccLine") !=null){
            lineSize+=1;
        }
        if (getP2pControlInfo(remoteControlBean,"cuLine")!=null){
            lineSize+=1;
        }
        if (getP2pControlInfo(remoteControlBean,"ctLine")!=null){
            lineSize+=1;
        }
        if (getP2pControlInfo(remoteControlBean,"")!=null){
            lineSize+=1;
        }
        return lineSize;
    }

    @SuppressWarnings("unused")
    public static P2pControlInfo getP2pControlInfo(RemoteControlBean remoteControlBean, String sLineName) {
        if (remoteControlBean == null) {
            return null;
        }
        P2pControlInfo controlInfo = new P2pControlInfo();
        if (TextUtils.equals(sLineName, "cmccLine")) {
            controlInfo.setRemoteTcpIp(remoteControlBean.getRemoteTcpCmccLine());
            controlInfo.setRemoteTcpPort(remoteControlBean.getRemoteTcpPort());
            controlInfo.setRemoteUdpIp(remoteControlBean.getRemoteUdpCmccLine());
            controlInfo.setRemoteUdpPort(remoteControlBean.getRemoteUdpPort());
            controlInfo.setRemoteWsIp(remoteControlBean.getRemoteWsCmccLine());
            controlInfo.setRemoteWsPort(remoteControlBean.getRemoteWsPort());
        } else if (TextUtils.equals(sLineName, "cuLine")) {
            controlInfo.setRemoteTcpIp(remoteControlBean.getRemoteTcpCuLine());
            controlInfo.setRemoteTcpPort(remoteControlBean.getRemoteTcpPort());
            controlInfo.setRemoteUdpIp(remoteControlBean.getRemoteUdpCuLine());
            controlInfo.setRemoteUdpPort(remoteControlBean.getRemoteUdpPort());
            controlInfo.setRemoteWsIp(remoteControlBean.getRemoteWsCuLine());
            controlInfo.setRemoteWsPort(remoteControlBean.getRemoteWsPort());
        } else if (TextUtils.equals(sLineName, "ctLine")) {
            controlInfo.setRemoteTcpIp(remoteControlBean.getRemoteTcpCtLine());
            controlInfo.setRemoteTcpPort(remoteControlBean.getRemoteTcpPort());
            controlInfo.setRemoteUdpIp(remoteControlBean.getRemoteUdpCtLine());
            controlInfo.setRemoteUdpPort(remoteControlBean.getRemoteUdpPort());
            controlInfo.setRemoteWsIp(remoteControlBean.getRemoteWsCtLine());
            controlInfo.setRemoteWsPort(remoteControlBean.getRemoteWsPort());
        } else {
            controlInfo.setRemoteTcpIp(remoteControlBean.getRemoteTcpIp());
            controlInfo.setRemoteTcpPort(remoteControlBean.getRemoteTcpPort());
            controlInfo.setRemoteUdpIp(remoteControlBean.getRemoteUdpIp());
            controlInfo.setRemoteUdpPort(remoteControlBean.getRemoteUdpPort());
            controlInfo.setRemoteWsIp(remoteControlBean.getRemoteWsIp());
            controlInfo.setRemoteWsPort(remoteControlBean.getRemoteWsPort());
        }
        if (checkIpAndPort(controlInfo)) {
            return controlInfo;
        } else {
            return null;
        }
    }

    @SuppressWarnings("unused")
    public static boolean isSupportP2p(List<RemoteControlBean> controlBeanList) {
        return controlBeanList != null && controlBeanList.size() > 0;
    }

    @SuppressWarnings("unused")
    public static String getStatValue(P2pControlInfo controlInfo) {
        if (controlInfo == null) {
            return "";
        }
        return String.format(Locale.CHINA, "tcp:%s-%d;udp:%s-%d;ws:%s-%d",
                controlInfo.getRemoteTcpIp(), controlInfo.getRemoteTcpPort(),
                controlInfo.getRemoteUdpIp(), controlInfo.getRemoteUdpPort(),
                controlInfo.getRemoteWsIp(), controlInfo.getRemoteWsPort());

    }

}
