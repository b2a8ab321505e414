/*
 * Result of enrolling a face, holding only whether a face was detected.
 */
package com.gallelia.ddy.ui.face.bean.response;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 录入人脸返回
 */
public class InputFaceResponse implements NoProGuard {
    public boolean HasFace;//图片中是否检测到人脸
}
