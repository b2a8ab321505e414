/*
 * Carries the two flags the face info query returns, which setFaceInfo receives.
 */
package com.gallelia.ddy.ui.face.bean.response;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 人脸信息查询返回
 */
public class FaceInfoResponse implements NoProGuard {
    public boolean ExistFaceInfo;//是否已录入人脸
    public boolean Enable;//是否开启人脸验证
}
