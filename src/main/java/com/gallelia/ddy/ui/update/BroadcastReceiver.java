package com.gallelia.ddy.ui.update;

/**
 * 版本更新进度广播的接收者基类（接收 "updateVersionBroadcastFilter"）
 */
public abstract class BroadcastReceiver extends android.content.BroadcastReceiver {
}
