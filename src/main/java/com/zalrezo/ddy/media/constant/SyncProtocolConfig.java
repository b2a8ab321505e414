package com.zalrezo.ddy.media.constant;

/**
 * 统一 SyncInput 协议版本与功能开关。
 *
 * @hide
 *
 * 说明：
 * - PROTO_VER：协议版本号。
 * - ACK/TRACE/EXT：运行时开关。
 */
public final class SyncProtocolConfig {
    /**
     * 当前协议版本。
     */
    public static final int PROTO_VER = 2;
    /**
     * ACK 开关（默认开启）。
     */
    public static volatile boolean ACK_ENABLED = true;
    /**
     * TRACE 开关（默认开启）。
     */
    public static volatile boolean TRACE_ENABLED = true;
    /**
     * EXT 开关（默认开启）。
     */
    public static volatile boolean EXT_ENABLED = true;

    /**
     * The class holds only static members, and the private constructor blocks instances. The
     * switches are volatile, so a change on one thread is seen by readers on others.
     */
    private SyncProtocolConfig() {
    }
}
