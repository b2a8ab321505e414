/*
 * Command payload for rearranging a cloud device's home screen. command is fixed to BroadHW, and
 * the nested lists start empty to hold desktop and dock app entries.
 */
package com.gallelia.ddy.bean.request;

import com.zalrezo.ddy.base.bean.NoProGuard;

import java.util.ArrayList;
import java.util.List;

/**
 * 整理桌面图标指令（经 DeviceAppModel.broadHW 发送到云机）
 */
public class ArrangeDesktopInfo implements NoProGuard {
    public String command = "BroadHW";
    public ArrangeBean arrangeBean = new ArrangeBean();

    public static class ArrangeBean implements NoProGuard {
        public List<String> desktopData = new ArrayList<>();//桌面应用
        public List<String> heatSeatData = new ArrayList<>();//底栏应用
    }
}
