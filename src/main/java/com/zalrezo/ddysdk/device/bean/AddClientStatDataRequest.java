/*
 * Request body reporting one playback session's statistics: encoding, frame rate, start delay,
 * play time, stutter counts and bitrate lists. The fields are public and set directly.
 */
package com.zalrezo.ddysdk.device.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;

import java.util.List;

/**
 * playSDK 上报客户端播放统计数据请求
 */
public class AddClientStatDataRequest extends BaseRequestInfo {
    public String AuthCode;//授权码
    public long OrderId;//订单ID
    public int EncodeType;//编码类型
    public int AvgFrameRate;//平均帧率
    public int StartDelay;//启动耗时
    public long TrialDuration;//本次试玩时长
    public int BlockFrameNumber;//卡顿次数
    /**
     * BlockFrameNumbersBean and BitRatesBean hold no fields, so each list entry carries no data of
     * its own.
     */
    public List<BlockFrameNumbersBean> BlockFrameNumbers;//卡顿帧数列表
    public List<BitRatesBean> BitRates;//码率列表
    public int AvgBitRate;//平均码率
    public float BlockFrameRate;//卡顿帧率

    /**
     * 码率列表的一项
     */
    public static class BitRatesBean implements NoProGuard {
    }
}
