/*
 * Two hooks for adding and removing a floating window.
 */
package com.gallelia.ddy.ui.dialog.inf;

/**
 * 悬浮窗的添加和移除
 */
public interface IFloat {

    void addFloat();

    void removeFloat();
}
