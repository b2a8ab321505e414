/*
 * Carries the extend service info on to whatever step runs once the service is available.
 */
package com.gallelia.ddy.ui.ysj.inf;

import com.zalrezo.ddysdk.order.base.bean.ExtendInfo;

/**
 * 扩展服务可用后的下一步处理
 */
public interface ExtendNextProcess {
    void process(ExtendInfo extendInfo);
}
