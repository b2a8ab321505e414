/*
 * Handler for one command from the cloud phone; it receives only the command's data string.
 */
package com.zalrezo.ddy.media.media.listener;

/**
 * 云机发来的指令处理，按指令名通过 IHwyManager.addProcessRequest 注册
 */
public interface IHwySdkFuncProcess {
    void request(String data);
}
