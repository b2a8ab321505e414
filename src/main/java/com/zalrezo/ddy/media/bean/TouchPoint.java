/*
 * Immutable touch point: set once in the constructor and only read through getters; HwyControl
 * sends lists of these with the list size as finger count.
 */
package com.zalrezo.ddy.media.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 触控点：id 为手指编号，x、y 为相对画面的比例坐标（0~1）
 */
public class TouchPoint implements NoProGuard {
    private int id;
    private float x;
    private float y;

    public TouchPoint(int id, float x, float y) {
        this.id = id;
        this.x = x;
        this.y = y;
    }

    public int getId() {
        return id;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
