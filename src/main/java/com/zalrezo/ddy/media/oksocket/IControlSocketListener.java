/*
 * Callbacks from ControlSocket. onConnected and onSended come from the writer thread and onReceive
 * from the reader thread. onFailure comes from whichever thread failed, including the timer. At
 * most one of onFailure or onClosed arrives per socket.
 */
package com.zalrezo.ddy.media.oksocket;

import com.zalrezo.ddy.base.utils.JsonUtil;
import com.zalrezo.ddy.media.bean.CommandResponseInfo;
import com.zalrezo.ddy.media.bean.socket.BaseSocketResponse;
import com.google.gson.reflect.TypeToken;

/**
 * ControlSocket 的回调，都在 socket 线程上执行
 */
public interface IControlSocketListener {

    void onConnected(ControlSocket socket);

    /** 一条消息已写出 */
    void onSended(ControlSocket socket);

    /** 连接失败、读写出错或等待超时 */
    void onFailure(ControlSocket socket, String message);

    /** 云机关闭了连接（主动 close 不回调） */
    void onClosed(String message);

    /** 收到的一条原始消息（JSON） */
    void onReceive(String data, ControlSocket socket);

    /**
     * 只关心指令回复：把 code 1、3 的回包解析为 CommandResponseInfo
     */
    interface OnCommandResponseInfoMessageListener extends IControlSocketListener {

        void onMessage(CommandResponseInfo info, ControlSocket socket);

        @Override
        default void onReceive(String data, ControlSocket socket) {
            BaseSocketResponse<CommandResponseInfo> response = JsonUtil.parsData(data,
                    new TypeToken<BaseSocketResponse<CommandResponseInfo>>() {
                    }.getType());
            if (response == null || response.data == null || response.data.command == null) {
                return;
            }
            if (response.code == 1 || response.code == 3) {
                onMessage(response.data, socket);
            }
        }
    }
}
