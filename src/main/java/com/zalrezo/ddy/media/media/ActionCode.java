package com.zalrezo.ddy.media.media;

/**
 * IHwyManagerListener.actionCodeCallback 的动作码。
 * 8xxx 为连接过程中的正常状态；1000~7999 和 10000 以上为错误，需要退出播放页。
 */
public class ActionCode {
    /** 拉流连接成功 */
    public static final int MEDIA_CONNECT_SUCCESS = 8001;
    /** 拉流正常断开 */
    public static final int MEDIA_CLOSE = 8002;
    /** 首帧 */
    public static final int MEDIA_FIRST_FRAME = 8004;
    /** 切换订单，message 为新 MWYSdkBean 的 JSON */
    public static final int CHANGE_MEDIA = 8008;
    /** 拉流连接失败 */
    public static final int MEDIA_CONNECT_ERROR = 1001;
    /** 控制通道连接失败 */
    public static final int CONTROL_CONNECT_ERROR = 2001;
    /** 云机关闭了视频（被其他客户端踢下线） */
    public static final int VIDEO_CLOSED = 2002;

    private ActionCode() {
    }

    /**
     * 是否为需要退出播放的错误码
     */
    public static boolean isErrExitAction(int code) {
        return (code >= 1000 && code < 8000) || code >= 10000;
    }
}
