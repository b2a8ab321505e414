/*
 * Plain data holder for an access key pair and its expiry time.
 */
package com.zalrezo.ddy.media.lingyi.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

public class LYYSecurityToken implements NoProGuard {
    // 有效期
    public String ExpireTime;
    public String AccessKey;
    public String AccessSecretKey;

}
