// Plain stand-in for the Aliyun Wuying ASP SDK (closed, not served): a connect reports connected; no stream.
package com.aliyun.wuying.aspsdk.aspengine;

/**
 * A named side channel of the stream. The stand-in engine reports it connected when a stream
 * starts and disconnected when it is disposed; sent data goes nowhere and nothing is received.
 */
public abstract class DataChannel {

    private final String mName;

    public DataChannel(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return "DataChannel(" + mName + ")";
    }

    protected abstract void onConnectStateChanged(DataChannelConnectState connectState);

    protected abstract void onReceiveData(byte[] bytes);

    /** Called by the stand-in engine in the ui package. */
    public final void dispatchConnectState(DataChannelConnectState state) {
        onConnectStateChanged(state);
    }
}
