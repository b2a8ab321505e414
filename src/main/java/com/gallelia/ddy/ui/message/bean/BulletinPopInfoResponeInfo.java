/*
 * Holds only the list of bulletins to pop up, reusing the full bulletin type.
 */
package com.gallelia.ddy.ui.message.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

import java.util.List;

/**
 * 弹出公告返回（也作为本地弹出记录保存）
 */
public class BulletinPopInfoResponeInfo implements NoProGuard {

    public List<BulletinListInfo> PopInfo;//需要弹出的公告
}
