package com.gallelia.ddy.ui.welcome.bean;

import java.io.Serializable;

/**
 * 功能开关（预设配置 FunctionSwitch）
 */
public class FunctionSwitchInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean GiftPackage;// 礼包
    public boolean CouponCenter;// 领券中心
    public boolean FeedBack;// 意见反馈
    public boolean FaceVerify;// 人脸认证
    public boolean ModifyNickName;// 修改昵称
    public boolean AvatarCustom;// 自定义头像
    public boolean WhatsNew;// 新版本介绍
    public boolean ThirdPartyLogin;// 第三方登录
    public boolean AccountManage;// 账号管理
    public boolean DiscoverTab;// 发现页签
}
