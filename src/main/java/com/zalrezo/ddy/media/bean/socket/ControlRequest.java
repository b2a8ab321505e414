/*
 * The touch fields are boxed Integers so they can stay null; HwyControl's login request sets only
 * type to 1.
 */
package com.zalrezo.ddy.media.bean.socket;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddy.media.bean.TouchPoint;

import java.util.List;

/**
 * 控制请求（触控通道）的内容：type 为控制类型（0 触控，1 登录取分辨率），
 * 触控时带手指数、触发手指、动作和触控点
 */
public class ControlRequest implements NoProGuard {
    public int type;
    public Integer count;
    public Integer index;
    public Integer status;
    public List<TouchPoint> points;
}
