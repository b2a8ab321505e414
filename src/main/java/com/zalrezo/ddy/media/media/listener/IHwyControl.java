/*
 * Declares a control channel that also receives touch and key events, because it extends both
 * listener interfaces, and sends commands, IME data, batched touches and user info. The three
 * setters with default bodies may be left unimplemented.
 */
package com.zalrezo.ddy.media.media.listener;

import com.zalrezo.ddy.media.beaninner.XBYUserInfo;

public interface IHwyControl extends OnTouchEventListener, OnKeyEventListener {

    void sendCommand(String command, String data);

    void sendImeCommand(String type, String json);

    void control(String ctrlAddress, String antiControlToken);

    void setByteFormat(boolean isByte);

    void switchCtrl(boolean isCanCtrl);//切换发送控制

    boolean isCanCtrl();

    void sendBatchTouch(String touchArr, long startTime, long endTime);

    /** 设置协议版本，默认空实现 */
    default void setProtoVer(int protoVer) {}

    /** 设置时间偏移，默认空实现 */
    default void setPulseOffset(long pulseOffset) {}

    /** 设置 traceId，默认空实现 */
    default void setTraceId(String traceId) {}

    XBYUserInfo getUserInfo();
    void setUserInfo(XBYUserInfo info);
    void sendUserInfo(long orderId);

    void release();

}
