/*
 * Carries no fields, so a parsed response holds nothing beyond its outer wrapper.
 */
package com.gallelia.ddy.ui.login.bean.respone;

import java.io.Serializable;

/**
 * 获取短信验证码接口返回数据，结果只看外层的 code 与 msg
 */
public class VerifiCodeResponeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
