/*
 * Request fields selecting the card type and room for image quality settings.
 */
package com.zalrezo.ddysdk.order.base.bean;

import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;

public class ImageQualityCfgRequest extends BaseRequestInfo {
    public int CardType;  // 云机类型

    public int RoomIdx; // 房间号
}
