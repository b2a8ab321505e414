package com.gallelia.ddy.ui.change.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * 主动换机结果：没有 data 表示提交成功，有 data 时看 Code
 */
public class MindChangeDeviceAppResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 201/202 换机次数受限，212 部分设备不支持换机
     */
    public int Code;
    public String Msg;
    /**
     * Code 为 212 时不支持换机的订单id
     */
    public List<Long> OrderId;
}
