package com.gallelia.ddy.ui.login.bean;

/**
 * 本地保存的登录账号（加密后存入 SP account_info_list / account_info_current）
 */
public class AccountInfo {
    /**
     * 账号（手机号）
     */
    public String userName;
    /**
     * 密码，只有选择记住密码时才保存
     */
    public String passWord;
}
