/*
 * Builds one IDownloadState object per State constant in a static block and hands out those shared
 * objects. Each object routes display and click calls to the helper method for its state, so
 * BaseDownloadInfo can refresh a view or handle a click without a switch of its own. getState(int)
 * turns a stored integer back into a state object.
 */
package com.base.download;

import com.base.download.abst.ADownloadDisplayHelper;
import com.base.download.intf.IDownloadState;

import java.util.EnumMap;
import java.util.Map;

/**
 * 下载状态工厂，每种状态只有一个实例
 */
public class BaseDownloadStateFactory {

    /**
     * The int values are what BaseDownloadInfo stores in its database column. Changing one makes
     * rows saved earlier read back as a different state or as DOWNLOAD_NONE.
     */
    public enum State {
        // 未知状态
        DOWNLOAD_NONE(-1),
        // 未下载
        DOWNLOAD_NEW(0),
        // 排队等待
        DOWNLOAD_WAIT(1),
        // 连接中
        DOWNLOAD_CONNECTING(2),
        DOWNLOADING(3),
        // 暂停中（等待下载线程停下）
        DOWNLOAD_PAUSEING(4),
        DOWNLOAD_PAUSED(5),
        DOWNLOADED(6),
        DOWNLOAD_FAILED(7),
        DOWNLOAD_CANCELING(8);

        private final int intValue;

        State(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return intValue;
        }
    }

    /**
     * Filled for every constant in the static block below, so getState(State) finds an object for
     * any constant.
     */
    private static final Map<State, IDownloadState> STATES = new EnumMap<>(State.class);

    static {
        for (State state : State.values()) {
            STATES.put(state, new DownloadState(state));
        }
    }

    public static IDownloadState getDownloadNewState() {
        return getState(State.DOWNLOAD_NEW);
    }

    public static IDownloadState getDownloadPausedState() {
        return getState(State.DOWNLOAD_PAUSED);
    }

    public static IDownloadState getDownloadedState() {
        return getState(State.DOWNLOADED);
    }

    public static IDownloadState getState(State state) {
        return STATES.get(state);
    }

    /**
     * 由保存的整数值取状态，未知的值返回 DOWNLOAD_NONE
     */
    public static IDownloadState getState(int intValue) {
        // Linear search over the ten constants: 5 returns the DOWNLOAD_PAUSED object, while 42
        // matches nothing and falls through to DOWNLOAD_NONE.
        for (State state : State.values()) {
            if (state.getIntValue() == intValue) {
                return STATES.get(state);
            }
        }
        return STATES.get(State.DOWNLOAD_NONE);
    }

    private static class DownloadState implements IDownloadState {
        private final State mState;

        DownloadState(State state) {
            mState = state;
        }

        @Override
        public State getState() {
            return mState;
        }

        @Override
        public void display(ADownloadDisplayHelper<?> helper) {
            // Every constant except DOWNLOAD_NONE has its own case, so only DOWNLOAD_NONE reaches
            // the default branch.
            switch (mState) {
                case DOWNLOAD_NEW:
                    helper.onDownloadNewDisplay();
                    break;
                case DOWNLOAD_WAIT:
                    helper.onDownloadWaitDisplay();
                    break;
                case DOWNLOAD_CONNECTING:
                    helper.onDownloadConnectDisplay();
                    break;
                case DOWNLOADING:
                    helper.onDownloadingDisplay();
                    break;
                case DOWNLOAD_PAUSEING:
                    helper.onDownloadPausingDisplay();
                    break;
                case DOWNLOAD_PAUSED:
                    helper.onDownloadPausedDisplay();
                    break;
                case DOWNLOADED:
                    helper.onDownloadedDisplay();
                    break;
                case DOWNLOAD_FAILED:
                    helper.onDownloadFailedDisplay();
                    break;
                case DOWNLOAD_CANCELING:
                    helper.onDownloadCancelingDisplay();
                    break;
                default:
                    helper.onDownloadNoneDisplay();
                    break;
            }
        }

        @Override
        public void onClick(BaseDownloadClickHelper<?> helper) {
            // Mirrors display. A new State constant needs a case here and in display, plus a
            // method in both helper classes, or it falls into the None handlers.
            switch (mState) {
                case DOWNLOAD_NEW:
                    helper.onDownloadNewClick();
                    break;
                case DOWNLOAD_WAIT:
                    helper.onDownloadWaitClick();
                    break;
                case DOWNLOAD_CONNECTING:
                    helper.onDownloadConnectingClick();
                    break;
                case DOWNLOADING:
                    helper.onDownloadingClick();
                    break;
                case DOWNLOAD_PAUSEING:
                    helper.onDownloadPausingClick();
                    break;
                case DOWNLOAD_PAUSED:
                    helper.onDownloadPausedClick();
                    break;
                case DOWNLOADED:
                    helper.onDownloadedClick();
                    break;
                case DOWNLOAD_FAILED:
                    helper.onDownloadFailedClick();
                    break;
                case DOWNLOAD_CANCELING:
                    helper.onDownloadCancelingClick();
                    break;
                default:
                    helper.onDownloadNoneClick();
                    break;
            }
        }
    }
}
