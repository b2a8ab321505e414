/*
 * Device performance snapshot: CPU and memory use as float percentages and free storage in bytes,
 * read from a JSON reply.
 */
package com.zalrezo.ddysdk.device.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 云机性能：cpu、内存占用与剩余存储
 */
public class PerformanceInfo implements NoProGuard {
    public float cpuPercent;//cpu 占用百分比
    public float memPercent;//内存占用百分比
    public long freeStorage;//剩余存储（字节）
}
