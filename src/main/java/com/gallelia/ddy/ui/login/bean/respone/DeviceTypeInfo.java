package com.gallelia.ddy.ui.login.bean.respone;

import java.io.Serializable;

/**
 * Serializable only, so this type can be passed only through Java serialization, not through a
 * Parcel.
 */
public class DeviceTypeInfo implements Serializable {


    /**
     * 0：老虚拟机；1：新虚拟机；2：所有盒子；3：3288盒子；4：809设备；5：809/3288；6：809/3288/超能；7：超能
     */
    public static final int SVIP=7;

    /**
     * KernelType : 内核类型 1单内核；2双内核
     * IsShowGMSBtn : 是否显示GMS按钮
     */

    public int KernelType;
    public boolean IsShowGMSBtn;

    /**
     * IsShowXPosedBtn : 是否显示XPosed按钮
     */
    public boolean IsShowXPosedBtn;
    /**
     * IsDataSave : 内核数据是否保存至ROM0/1000
     */
    public boolean IsDataSave;
    /**
     * CardIcon : 设备卡片Icon
     * SubIcon : "设备卡片SubIcon
     * CardName : 设备卡片标题
     * CardType : 00：老虚拟机；1：新虚拟机；2：所有盒子；3：3288盒子；4：809设备；5：809/3288；6：809/3288/超能；7：超能
     * ButtonColor : 控制按钮背景色
     * NameColor : 设备名称背景色
     * HeadBannerImg : 顶部Banner图
     * IsAndroid9 : 内核版本是否为安卓9
     * KernelVersion : 内核区分 0 单内核 1 虚拟机双内核 2 超能双内核
     * RootBtnStyle : Root按钮样式 1 项尾按钮 2 右上角按钮 3 图文按钮
     */

    public String CardIcon;
    public String SubIcon;
    public String CardName;
    /**
     * Uses the same 0 to 7 codes as the list above. The SVIP constant holds code 7.
     */
    public int CardType;
    public String ButtonColor;
    public String NameColor;
    public String HeadBannerImg;
    public boolean IsAndroid9;
    public int KernelVersion;
    /**
     * Objects built with new start at 2. The other documented styles are 1 and 3.
     */
    public int RootBtnStyle = 2;
}
