/*
 * Callbacks a control connection reports through: responses, connect success or error, close, and
 * acknowledgements.
 */
package com.zalrezo.ddy.media.media.listener;

public interface IHwyControlListener {
    void controlResponse(String response);
    void controlConnectError(String error);
    void controlCloseSuccess();
    void controlConnectSuccess();
    /**
     * 回包确认回调，默认空实现，供不关心时兼容。
     */
    default void onAck(long refSeq, int refType) {}
}
