/*
 * Sends client playback statistics to a remote API. addClientStatData copies its arguments into an
 * AddClientStatDataRequest, turns that into a parameter map through BaseHttpReq, and posts it with
 * an ActivityHttpHelper. The helper is created lazily, kept in a field and reused by later calls
 * on the same instance. Each call hands its own listener to the helper before posting.
 */
package com.zalrezo.ddysdk.device.media;

import com.zalrezo.ddy.net.bean.base.BaseHttpReq;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddy.net.utils.DomainUtils;
import com.zalrezo.ddysdk.device.bean.AddClientStatDataRequest;
import com.zalrezo.ddysdk.device.bean.BlockFrameNumbersBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class DdyDeviceRequestModel {


    /**
     * Evaluated once when the instance is constructed, so the base URL that DomainUtils returns at
     * that moment stays fixed for this object.
     */
    public final String PLAY_SDK_ADDCLIENTSTATDATA = DomainUtils.getApiBaseHttpUrl() + "PlaySDK/AddClientStatData";
    private ActivityHttpHelper addClientStatDataHttpHelper;//playSDK上报客户端统计数据请求，首次使用时创建

    /**
     * 提交客户端播放统计数据
     *
     * @param AuthCode                      授权码
     * @param UserToken                     用户令牌
     * @param EncodeType                    编码类型
     * @param AvgFrameRate                  平均帧率
     * @param UCID                          设备标识
     * @param OrderId                       订单ID
     * @param StartDelay                    启动耗时
     * @param TrialDuration                 本次试玩时长
     * @param BlockFrameNumber              卡顿次数
     * @param BlockFrameNumbersBean         卡顿帧数列表
     * @param BitRates                      码率列表
     * @param AvgBitRate                    平均码率
     * @param BlockFrameRate                卡顿帧率
     * @param playSDKAddClientStatDataEvent 请求结果回调
     */
    public void addClientStatData(String AuthCode, String UserToken,
                                  int EncodeType, int AvgFrameRate,
                                  String UCID, long OrderId,
                                  int StartDelay, long TrialDuration,
                                  int BlockFrameNumber, List<BlockFrameNumbersBean> BlockFrameNumbersBean,
                                  List<AddClientStatDataRequest.BitRatesBean> BitRates, int AvgBitRate,
                                  float BlockFrameRate, IUIDataListener playSDKAddClientStatDataEvent) {
        try {

            // The helper is built only on the first call and reused afterwards, so every request
            // from this instance goes through one helper.
            if (addClientStatDataHttpHelper == null) {
                // The anonymous subclass keeps the full generic type at runtime, so Gson can parse
                // responses as BaseResultWrapper with an untyped Object payload.
                TypeToken<BaseResultWrapper<Object>> baseResultWrapperTypeToken = new TypeToken<BaseResultWrapper<Object>>() {
                };
                addClientStatDataHttpHelper = new ActivityHttpHelper(baseResultWrapperTypeToken);
            }
            AddClientStatDataRequest addClientStatDataRequest = new AddClientStatDataRequest();
            addClientStatDataRequest.UserToken = UserToken;
            addClientStatDataRequest.AuthCode = AuthCode;
            addClientStatDataRequest.UCID = UCID;
            addClientStatDataRequest.OrderId = OrderId;
            addClientStatDataRequest.StartDelay = StartDelay;
            addClientStatDataRequest.TrialDuration = TrialDuration;
            addClientStatDataRequest.BlockFrameNumber = BlockFrameNumber;
            addClientStatDataRequest.BitRates = BitRates;
            // The list parameter named BlockFrameNumbersBean is stored in the BlockFrameNumbers
            // field, not in a field of the same name.
            addClientStatDataRequest.BlockFrameNumbers = BlockFrameNumbersBean;
            addClientStatDataRequest.AvgBitRate = AvgBitRate;
            addClientStatDataRequest.AvgFrameRate = AvgFrameRate;
            addClientStatDataRequest.EncodeType = EncodeType;
            addClientStatDataRequest.BlockFrameRate = BlockFrameRate;
            BaseHttpReq baseHttpReq = new BaseHttpReq();
            // Runs before the post, so the result of this request is reported to this call's
            // listener rather than to one left over from an earlier call.
            addClientStatDataHttpHelper.UpdateUIDataListener(playSDKAddClientStatDataEvent);
            addClientStatDataHttpHelper.sendPostRequest(PLAY_SDK_ADDCLIENTSTATDATA, baseHttpReq.toMapPrames(addClientStatDataRequest), 5000);
        } catch (Exception e) {
            // Errors from building or sending the request are printed and swallowed, so this
            // method never throws to its caller.
            e.printStackTrace();
        }
    }

}
