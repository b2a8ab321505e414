package com.gallelia.ddy.ui.login.bean.respone;

import java.io.Serializable;

/**
 * 设备性能检查配置（预设配置 DevicePropCheckConfig）
 */
public class CheckConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * DeviceCheckTypes : 需要检查的月卡类型，逗号分隔，如 "1,3"
     * CpuCheckPercent : CPU 占用超过该百分比时提示
     * MemoryCheckPercent : 内存占用超过该百分比时提示
     */
    public String DeviceCheckTypes;
    public int CpuCheckPercent;
    public int MemoryCheckPercent;
}
