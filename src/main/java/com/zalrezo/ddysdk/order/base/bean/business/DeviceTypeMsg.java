/*
 * Plain serializable holder for one card type's display colors, images, name and icons plus its
 * kernel details; all fields are public and set directly.
 */
package com.zalrezo.ddysdk.order.base.bean.business;

import com.zalrezo.ddy.base.bean.NoProGuard;

import java.io.Serializable;

public class DeviceTypeMsg implements Serializable, NoProGuard {
    public String NameColor;
    public String ButtonColor;
    public String HeadBannerImg;//头部图片背景
    public String CardName;
    /**
     * 卡类型
     */
    public int CardType;
    /**
     * 内核版本
     */
    public int KernelVersion;
    /**
     * 内核类型
     */
    public int KernelType;
    public String CardIcon;
    /**
     * Static, so it is not part of an instance's serialized state.
     */
    public static final int SVIP = 7;
    public String SubIcon;
    /**
     * 是否是Android9
     */
    public boolean IsAndroid9;
}
