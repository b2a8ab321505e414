// Stand-in for the ReConnectMgr of the OkSocket fork this app used (not served): only the members this app calls.
package com.xuhao.didi.socket.client.sdk.client.connection;

/**
 * Holds one reconnect task. A connection that breaks runs it if one is set
 * (see HwyControlWebRTC's onError); otherwise the error is reported.
 */
public class ReConnectMgr {

    private static final ReConnectMgr INSTANCE = new ReConnectMgr();

    private volatile Runnable mReConnectTask;

    private ReConnectMgr() {
    }

    public static ReConnectMgr getInstance() {
        return INSTANCE;
    }

    /** Sets the task run on reconnect; null clears it. */
    public void setReConnectTask(Runnable task) {
        mReConnectTask = task;
    }

    public boolean isSetReConnect() {
        return mReConnectTask != null;
    }

    /** Runs the task on the calling thread; does nothing if none is set. */
    public void runReConnectTask() {
        Runnable task = mReConnectTask;
        if (task != null) {
            task.run();
        }
    }
}
