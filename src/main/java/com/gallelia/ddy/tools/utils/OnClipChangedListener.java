/*
 * Pushes local clipboard text to a remote control endpoint whenever the primary clip changes,
 * unless that change came from a remote write flagged with setReceive(true). setControlUrl must be
 * called first: while controlUrl is empty, sendCopyText returns at once. Each send opens a new
 * ControlSocket, sends "setClipBoard" with the text once connected, and closes the socket once the
 * message is sent.
 */
package com.gallelia.ddy.tools.utils;

import android.content.ClipboardManager;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.ClipboardUtils;
import com.zalrezo.ddy.media.bean.CommandResponseInfo;
import com.zalrezo.ddy.media.oksocket.ControlSocket;
import com.zalrezo.ddy.media.oksocket.IControlSocketListener;
import com.xuhao.didi.socket.common.interfaces.utils.TextUtils;

//监听剪切板变化
public class OnClipChangedListener implements ClipboardManager.OnPrimaryClipChangedListener {
    private boolean isReceive = false;

    long lastTriggerTime = 0;
    long debounceInterval = 500; // 去抖间隔，单位毫秒
    @Override
    public void onPrimaryClipChanged() {
        long currentTime = System.currentTimeMillis();
        // A change only counts when more than 500 ms have passed since the last counted one: with
        // counts at 1000 and then changes at 1300 and 1501, the change at 1300 is dropped and the
        // one at 1501 counts, since lastTriggerTime moves only on counted changes.
        if (currentTime - lastTriggerTime > debounceInterval) {
            lastTriggerTime = currentTime;
            // 剪切板内容由远端写入时不再回传
            if (isReceive) {
                // Clearing the flag means setReceive(true) suppresses only the next counted
                // change; a change dropped by the debounce leaves the flag set.
                isReceive = false;
            }
            else {
                sendCopyText();
            }
        }
    }

    public void setReceive(boolean bReceive){
        isReceive = bReceive;

    }
    private String controlUrl;
    private String antiControlToken;

    public void setControlUrl(String controlUrl,String antiControlToken){
        this.controlUrl = controlUrl;
        this.antiControlToken = antiControlToken;
    }
    public void sendCopyText() {

        if (TextUtils.isEmpty(controlUrl))
            return;
        // The text is read before connecting, so clipboard changes made meanwhile do not alter
        // what is sent.
        final String text = ClipboardUtils.getText().toString();
        CLog.i("ClipboardUtils","sendCopyText, [text]= " + text);

        new ControlSocket(controlUrl, antiControlToken, new IControlSocketListener.OnCommandResponseInfoMessageListener() {
            @Override
            public void onConnected(final ControlSocket socket) {
                socket.sendMsg("setClipBoard", text);
            }
            @Override
            public void onMessage(CommandResponseInfo cmdResponse, ControlSocket socket) {

            }
            @Override
            public void onSended(ControlSocket socket) {
                socket.close();
            }
            @Override
            public void onFailure(ControlSocket socket, String msg) {

            }
            @Override
            public void onClosed(String reason) {

            }
        });
    }
}
