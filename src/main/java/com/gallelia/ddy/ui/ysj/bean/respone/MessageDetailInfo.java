package com.gallelia.ddy.ui.ysj.bean.respone;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 消息内容
 */
public class MessageDetailInfo implements NoProGuard {

    public String Title;//标题
    public String MsgContent;//内容
    public int MsgType;//消息类型
    public String CreateTime;//时间
    public String ImgUrl;//图片
    public String HighlightWord;//高亮关键字
    public String JumpCommand;//跳转命令
    public String JumpParameter;//跳转参数

}
