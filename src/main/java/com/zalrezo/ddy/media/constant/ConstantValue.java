/*
 * Gathers plain int and long constants for request origins (1–4), request types, response codes,
 * control types and user-defined code ranges. The groups reuse numbers: REQUEST_TYPE_VOICE and
 * RESPONSE_TYPTE_SELF are both 5, both handshake constants are 9, and REQUEST_FROM_* shares 1–3
 * with RESPONSE_CODE_*. A number alone therefore does not say which constant it is.
 */
package com.zalrezo.ddy.media.constant;

/**
 * 常量类
 */
public class ConstantValue {
    /**
     * Holds the plain count 10; the class applies no unit conversion to it.
     */
    public static final int MAX_READDATAMB = 10;
    /**
     * 102400 equals 100 × 1024, so one package is 100 KiB.
     */
    public static final int ONE_PACKAGE_BYTE = 102400;

    /**
     * 魔法数字
     */
    public static final int MAGIC_NUMBER = -1;
    /**
     * 5秒
     */
    public static final long TIMEOUT_5_SECONDS = 5L;

    /**
     * request 请求来自 Android
     */
    public static final int REQUEST_FROM_ANDROID = 0x0001;
    /**
     * request 请求来自 iOS
     */
    public static final int REQUEST_FROM_IOS = 0x0002;
    /**
     * request 请求来自 PC
     */
    public static final int REQUEST_FROM_PC = 0x0003;
    /**
     * request 请求来自 Web
     */
    public static final int REQUEST_FROM_WEB = 0x0004;
    /**
     * 客户端注册
     */
    public static final int REQUEST_TYPE_REGIST = 0;
    /**
     * 触摸
     */
    public static final int REQUEST_TYPE_TOUCH = 1;
    /**
     * 息屏唤醒key
     */
    public static final int REQUEST_TYPE_AID = 2;
    /**
     * 输入法
     */
    public static final int REQUEST_TYPE_IME = 3;
    /**
     * 客户端要求传屏幕图片包
     */
    public static final int REQUEST_TYPE_SCREEN_BYTE = 4;
    /**
     * 客户端要求传语音包
     */
    public static final int REQUEST_TYPE_VOICE = 5;
    /**
     * 客户端要求传camera
     */
    public static final int REQUEST_TYPE_CAMERA = 7;
    /**
     * 客户端请求不存在的心跳
     */
    public static final int REQUEST_TYPE_NO_EXIST_HEART = 999;
    /**
     * 连接成功后，客户端给服务端发握手（0x0009）
     */
    public static final int REQUEST_TYPE_HANDSHAKE = 0x9;
    /**
     * 客户端给服务端发ACK
     */
    public static final int RESPONSE_TYPE_ACK = 10;
    /**
     * 服务端通知客户端端口信息 返回给客户端的自己类型
     */
    public static final int RESPONSE_TYPTE_SELF = 5;
    /**
     * request 无效
     */
    public static final int RESPONSE_CODE_ERROR = 0x0000;
    /**
     * request 请求来自 AID
     */
    public static final int RESPONSE_CODE_AID = 0x0001;
    /**
     * request 请求来自 触摸
     */
    public static final int RESPONSE_CODE_TOUCH = 0x0002;
    /**
     * request 请求来自 输入法
     */
    public static final int RESPONSE_CODE_IME = 0x0003;
    /**
     * 服务端给客户端回第一个心跳包（0x0009）
     */
    public static final int RESPONSE_TYPE_HANDSHAKE = 0x9;
    /**
     * 游戏按键
     */
    public static final int CONTROL_TYPE_TOUCH = 0;
    /**
     * 分辨率
     */
    public static final int CONTROL_TYPE_RESOLUTION = 1;
    /**
     * 质量
     */
    public static final int CONTROL_TYPE_QUALITY = 2;
    /**
     * 键盘
     */
    public static final int CONTROL_TYPE_KEYCODE = 3;
    /**
     * 用户自定义 request type 起始点
     */
    public static final int REQUEST_TYPE_EX_USER_DEFINE_BEGIN = 0x64;
    /**
     * 用户自定义serial type
     */
    public static final int REQUEST_TYPE_EX_USER_DEFINE = 0x65;

    /** 结束点 */
    public static final int REQUEST_TYPE_EX_USER_DEFINE_END = 0xC8;

    /**
     * 用户自定义response type
     */
    public static final int RESPONSE_CODE_EXT_BEGIN = 0x64;

    /**
     * 用户自定义 resonse type
     */
    public static final int RESPONSE_CODE_EXT = 0x65;

    /**
     * Shares 0xC8 (200) with REQUEST_TYPE_EX_USER_DEFINE_END, just as the response begin and ext
     * codes 0x64 (100) and 0x65 (101) match their request counterparts. User-defined codes on both
     * sides therefore sit between 100 and 200.
     */
    public static final int RESPONSE_CODE_EXT_END = 0xC8;
}
