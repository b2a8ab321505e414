package com.gallelia.ddy.ui.sync.core;

import com.zalrezo.ddy.media.bean.TouchPoint;
import com.zalrezo.ddy.media.beaninner.XBYUserInfo;
import com.zalrezo.ddy.media.media.listener.IHwyControl;

import java.util.List;

/**
 * Hybrid IHwyControl delegate used during synchronous control.
 *
 * Calls pass through to the real master controller. IME commands are
 * additionally broadcast to the slaves through SyncEventDispatcher, and
 * sendBatchTouch is ignored.
 */
public class SyncInputProxy implements IHwyControl {

    /**
     * May be null. Every call below checks it, and the getters fall back to null or false.
     */
    private final IHwyControl mMasterControl;
    private final SyncEventDispatcher mDispatcher;

    public SyncInputProxy(IHwyControl masterControl, SyncEventDispatcher dispatcher) {
        mMasterControl = masterControl;
        mDispatcher = dispatcher;
    }

    @Override
    public void sendUserInfo(long orderId) {
        if (mMasterControl != null) {
            mMasterControl.sendUserInfo(orderId);
        }
    }

    @Override
    public void setUserInfo(XBYUserInfo userInfo) {
        if (mMasterControl != null) {
            mMasterControl.setUserInfo(userInfo);
        }
    }

    @Override
    public XBYUserInfo getUserInfo() {
        return mMasterControl == null ? null : mMasterControl.getUserInfo();
    }

    @Override
    public void control(String controlOperateInfo, String controlParas) {
        if (mMasterControl != null) {
            mMasterControl.control(controlOperateInfo, controlParas);
        }
    }

    @Override
    public void sendCommand(String command, String params) {
        if (mMasterControl != null) {
            mMasterControl.sendCommand(command, params);
        }
    }

    /**
     * Batch touches reach neither the master nor the slaves through this proxy.
     */
    @Override
    public void sendBatchTouch(String cmd, long ctrlStart, long ce) {
        // Intentionally ignored
    }

    /**
     * Forward to the master controller, then fan the IME control command
     * out to every bound slave via the dispatcher so slaves mirror it.
     */
    @Override
    public void sendImeCommand(String command, String controlParas) {
        // The master is served first. The broadcast still runs if the master is null, and the
        // dispatcher itself drops it while paused or when no slaves are bound.
        if (mMasterControl != null) {
            mMasterControl.sendImeCommand(command, controlParas);
        }
        if (mDispatcher != null) {
            mDispatcher.broadcastIme(command, controlParas);
        }
    }

    @Override
    public void setByteFormat(boolean useByteFormat) {
        if (mMasterControl != null) {
            mMasterControl.setByteFormat(useByteFormat);
        }
    }

    @Override
    public void switchCtrl(boolean canCtrl) {
        if (mMasterControl != null) {
            mMasterControl.switchCtrl(canCtrl);
        }
    }

    @Override
    public boolean isCanCtrl() {
        // A null master reports that control is not possible.
        return mMasterControl != null && mMasterControl.isCanCtrl();
    }

    @Override
    public void onTouch(int status, int index, List<TouchPoint> pointList) {
        // Forward to master so local glass responds to finger input.
        if (mMasterControl != null) {
            // Touches go to the master only. This proxy does not broadcast them.
            mMasterControl.onTouch(status, index, pointList);
        }
    }

    @Override
    public void onKeyEvent(int keyCode) {
        // Forward to master so the hardware key reaches Android normally.
        if (mMasterControl != null) {
            // Keys go to the master only. This proxy does not broadcast them.
            mMasterControl.onKeyEvent(keyCode);
        }
    }

    @Override
    public void release() {
        if (mMasterControl != null) {
            mMasterControl.release();
        }
    }
}
