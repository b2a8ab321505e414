/*
 * Builds the list of switchable lines for a pad, with one ExSwitchLineBean per line whose data is
 * present. Each bean carries a display label from getNameByLineName, the line key, -1 and the
 * caller-supplied server IP for that line. Both createLineList variants emit lines in the same
 * order: default, ctLine, cmccLine, cuLine. The shared instance is created on the first
 * getInstance call and holds no state of its own.
 */
package com.yd.yunapp.gameboxlib.utils;

import android.text.TextUtils;

import com.yd.yunapp.gameboxlib.impl.model.ControlInfoBean;
import com.yd.yunapp.gameboxlib.impl.model.ExSwitchLineBean;
import com.yd.yunapp.gameboxlib.impl.model.RemoteControlBean;

import java.util.ArrayList;
import java.util.List;

public class PadLineHelper {

    private static PadLineHelper mHelper;

    private PadLineHelper() {
    }

    public static PadLineHelper getInstance() {
        if (mHelper == null) {
            mHelper = new PadLineHelper();
        }
        return mHelper;
    }

    /**
     * 创建切换线路
     *
     * @param controlInfoBean 控制参数
     * @param sIpLineDefault  默认线路服务器ip
     * @param sCtIp           电信线路服务器ip
     * @param sCmccIp         移动线路服务器ip
     * @param sCuIp           联通线路服务器ip
     */
    public List<ExSwitchLineBean> createLineList(ControlInfoBean controlInfoBean, String sIpLineDefault, String sCtIp, String sCmccIp, String sCuIp) {
        // A line is included when its string on controlInfoBean is non-empty per
        // TextUtils.isEmpty, so whitespace-only values still count. controlInfoBean itself must be
        // non-null.
        List<ExSwitchLineBean> lineBeans = new ArrayList<>();
        if (!TextUtils.isEmpty(controlInfoBean.getControlIp())) {
            ExSwitchLineBean switchLineBean = new ExSwitchLineBean(getNameByLineName(""), "", -1, sIpLineDefault);
            lineBeans.add(switchLineBean);
        }
        if (!TextUtils.isEmpty(controlInfoBean.getCtLine())) {
            ExSwitchLineBean switchLineBean = new ExSwitchLineBean(getNameByLineName("ctLine"), "ctLine", -1, sCtIp);
            lineBeans.add(switchLineBean);
        }

        if (!TextUtils.isEmpty(controlInfoBean.getCmccLine())) {
            ExSwitchLineBean switchLineBean = new ExSwitchLineBean(getNameByLineName("cmccLine"), "cmccLine", -1, sCmccIp);
            lineBeans.add(switchLineBean);
        }


        if (!TextUtils.isEmpty(controlInfoBean.getCuLine())) {
            ExSwitchLineBean switchLineBean = new ExSwitchLineBean(getNameByLineName("cuLine"), "cuLine", -1, sCuIp);
            lineBeans.add(switchLineBean);
        }
        return lineBeans;
    }

    public String getNameByLineName(String lineName) {
        // Unknown keys, including the empty default key, map to the default label. lineName must
        // not be null, because switching on a null String throws NullPointerException.
        String name;
        switch (lineName) {
            case "ctLine":
                name = "电信";
                break;
            case "cmccLine":
                name = "移动";
                break;
            case "cuLine":
                name = "联通";
                break;
            default:
                name = "默认";
                break;
        }
        return name;
    }

    //Pad 切换线路
    public List<ExSwitchLineBean> createLineList(RemoteControlBean remoteControlBean, String sIpLineDefault, String sCtIp, String sCmccIp, String sCuIp) {
        // Here a line is included only when P2pUtil.getP2pControlInfo yields an endpoint set that
        // passes checkIpAndPort. A null remoteControlBean makes every lookup null, so the list
        // comes back empty.
        List<ExSwitchLineBean> lineBeans = new ArrayList<>();

        if (P2pUtil.checkIpAndPort(P2pUtil.getP2pControlInfo(remoteControlBean, ""))) {
            ExSwitchLineBean switchLineBean = new ExSwitchLineBean(getNameByLineName(""), "", -1, sIpLineDefault);
            lineBeans.add(switchLineBean);
        }

        if (P2pUtil.checkIpAndPort(P2pUtil.getP2pControlInfo(remoteControlBean, "ctLine"))) {
            ExSwitchLineBean switchLineBean = new ExSwitchLineBean(getNameByLineName("ctLine"), "ctLine", -1, sCtIp);
            lineBeans.add(switchLineBean);
        }

        if (P2pUtil.checkIpAndPort(P2pUtil.getP2pControlInfo(remoteControlBean, "cmccLine"))) {
            ExSwitchLineBean switchLineBean = new ExSwitchLineBean(getNameByLineName("cmccLine"), "cmccLine", -1, sCmccIp);
            lineBeans.add(switchLineBean);
        }

        if (P2pUtil.checkIpAndPort(P2pUtil.getP2pControlInfo(remoteControlBean, "cuLine"))) {
            ExSwitchLineBean switchLineBean = new ExSwitchLineBean(getNameByLineName("cuLine"), "cuLine", -1, sCuIp);
            lineBeans.add(switchLineBean);
        }
        return lineBeans;
    }

    @FunctionalInterface
    public interface DelayCallback {
        void delayTime(ExSwitchLineBean lineBean);
    }

}
