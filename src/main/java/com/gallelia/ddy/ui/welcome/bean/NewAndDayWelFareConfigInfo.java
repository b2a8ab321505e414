/*
 * Controls whether the daily welfare entry is shown and which images it uses before and after
 * claiming.
 */
package com.gallelia.ddy.ui.welcome.bean;

import java.io.Serializable;

/**
 * 新人及每日福利配置
 */
public class NewAndDayWelFareConfigInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean IsShowDayWelFareEntrance;// 是否显示每日福利入口
    public String DayWelFareEntranceImg;// 每日福利入口图片
    public String DayWelFareCanGetImg;// 每日福利未领取时的图片
}
