/*
 * HwyManager acts only on type 5, passing rotate on to rotateScreen on the main thread.
 */
package com.zalrezo.ddy.media.bean.socket;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 控制回复，type 为 5 时是云机通知自身信息：旋转方向和分辨率
 */
public class ControlResponse implements NoProGuard {
    public int type;
    public int rotate;
    public int width;
    public int height;
}
