/*
 * Event carrying one stored clipboard record that is to be sent to a cloud device.
 */
package com.gallelia.ddy.ui.clipboard.event;

import com.gallelia.ddy.db.ClipboardBean;

/**
 * 发送一条剪贴板记录到云机
 */
public class SendClipboardEvent {

    public ClipboardBean clipboardBean;

    public SendClipboardEvent(ClipboardBean clipboardBean) {
        this.clipboardBean = clipboardBean;
    }
}
