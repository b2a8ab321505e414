/*
 * Single callback receiving a touch action, its pointer id and point list.
 */
package com.zalrezo.ddy.media.media.listener;

import com.zalrezo.ddy.media.bean.TouchPoint;

import java.util.List;

public interface OnTouchEventListener {
    void onTouch(int actionType, int pointId,List<TouchPoint> pointList);
}
