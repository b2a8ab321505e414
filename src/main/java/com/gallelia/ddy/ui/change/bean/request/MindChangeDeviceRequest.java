package com.gallelia.ddy.ui.change.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

import java.util.List;

/**
 * 主动换机（及自主换机校验）请求对象
 */
public class MindChangeDeviceRequest extends BaseRequestValueInfo {
    /**
     * 换机的订单id
     */
    public List<Long> OrderIds;
    /**
     * 问题类型 常见：1，其他：0
     */
    public int ProblemType;
    /**
     * 问题描述
     */
    public String ProblemDesc;
    /**
     * 是否保留数据
     */
    public boolean IsSaveData;
    /**
     * 换机类型 系统：0，自主：1
     */
    public int MindChangeDevceType;
}
