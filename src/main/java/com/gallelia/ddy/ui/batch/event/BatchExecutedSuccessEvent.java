package com.gallelia.ddy.ui.batch.event;

/**
 * 批量操作执行完成事件
 */
public class BatchExecutedSuccessEvent {
}
