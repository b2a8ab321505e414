package com.zalrezo.ddysdk.ddyobs.bean.response;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * OBS 临时证书
 */
public class CreatCertResponse implements NoProGuard {
    public String AK;//临时访问密钥 AK
    public String SK;//临时访问密钥 SK
    public String SecurityToken;//安全令牌
    public String EndPoint;//终端节点
    public String BucketName;//桶名
}
