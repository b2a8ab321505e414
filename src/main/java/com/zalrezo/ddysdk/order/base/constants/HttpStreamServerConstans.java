/*
 * Builds encode-service URLs from the ess base URL read at construction time, so each instance
 * reflects the domain that was current when it was made.
 */
package com.zalrezo.ddysdk.order.base.constants;

import com.zalrezo.ddy.net.utils.DomainUtils;

/**
 * 编码（拉流）服务接口。地址在 new 时按当前 ess 域名生成
 */
public class HttpStreamServerConstans {

    /**
     * 申请拉流地址，协议类型不同走不同接口
     */
    public final String encode_service_v3;

    /**
     * 申请控制代理接入地址
     */
    public final String encode_ctrl_proxy = DomainUtils.getEssBaseHttpUrl() + "api/CtrlProxy";

    /**
     * 设置调试订单
     */
    public final String set_debugorder = DomainUtils.getEssBaseHttpUrl() + "api/SetDebugOrder";

    public HttpStreamServerConstans() {
        this(0);
    }

    /**
     * @param protType 协议类型：10 按订单申请，其余按协议类型分接口申请
     */
    public HttpStreamServerConstans(int protType) {
        // Protocol 10 uses the order-based endpoint, and any other value is appended to the path;
        // for example, 0 from the no-arg constructor gives api/EncodeServiceV3/0.
        if (protType == 10) {
            encode_service_v3 = DomainUtils.getEssBaseHttpUrl() + "api/OrderEncodeService";
        } else {
            encode_service_v3 = DomainUtils.getEssBaseHttpUrl() + "api/EncodeServiceV3/" + protType;
        }
    }
}
