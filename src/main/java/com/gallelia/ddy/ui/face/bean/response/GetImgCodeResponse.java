/*
 * Image captcha result; CodeId is later passed to sendSMSVerifyCode along with the code the user
 * types.
 */
package com.gallelia.ddy.ui.face.bean.response;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 图片验证码返回
 */
public class GetImgCodeResponse implements NoProGuard {
    public String CodeId;//验证码id，发送短信时带上
    public String ImgData;//base64图片数据
}
