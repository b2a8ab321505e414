/*
 * Contract for a media connection wrapper: a caller connects with an address, listeners and a
 * debug flag, then sends packets, then releases it.
 */
package com.zalrezo.ddy.media.service;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddy.media.media.listener.IHwyMediaListener;
import com.zalrezo.ddy.media.media.listener.IMediaServiceListener;
import com.xuhao.didi.core.iocore.interfaces.ISendable;

public interface IMediaWrap extends NoProGuard {
    void connect(String ip, int port, String auditName, IHwyMediaListener iHwyMediaListener, String path, IMediaServiceListener iMediaServiceListener, boolean debug);

    void send(ISendable sendable);

    /**
     * MediaService calls this from onDestroy.
     */
    void release();
}
