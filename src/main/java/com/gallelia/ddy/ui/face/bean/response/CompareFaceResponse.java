/*
 * Face comparison result: whether both faces match, and the logged-in user's info after a match.
 */
package com.gallelia.ddy.ui.face.bean.response;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;

/**
 * 人脸对比返回
 */
public class CompareFaceResponse implements NoProGuard {
    public boolean IsSame;//是否同一人
    public UserInfo UserInfo;//对比通过后的登录用户信息
}
