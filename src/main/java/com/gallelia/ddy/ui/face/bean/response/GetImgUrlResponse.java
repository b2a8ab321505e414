/*
 * Upload target for a face photo; ImgId is later passed to inputFace or compareFace.
 */
package com.gallelia.ddy.ui.face.bean.response;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 人脸图片上传地址返回
 */
public class GetImgUrlResponse implements NoProGuard {
    public String ImgId;//图片id，录入/对比时带上
    public String ImgUrl;//图片上传地址
}
