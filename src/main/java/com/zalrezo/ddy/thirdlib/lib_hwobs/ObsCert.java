package com.zalrezo.ddy.thirdlib.lib_hwobs;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * OBS 临时证书：访问密钥、安全令牌、终端节点与桶名
 */
public class ObsCert implements NoProGuard {
    public String ak;//临时访问密钥 AK
    public String sk;//临时访问密钥 SK
    public String securityToken;//安全令牌
    public String endPoint;//终端节点
    public String bucketName;//桶名
}
