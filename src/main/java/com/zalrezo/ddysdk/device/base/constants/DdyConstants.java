package com.zalrezo.ddysdk.device.base.constants;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 设备常量的类
 */
public class DdyConstants implements NoProGuard {
    /**
     * 抠像后使用的输入法 1、自己的， 2、搜狗， 3保持不变， 4、禁用
     */
    public static final String IME_DDY = "1";
    /**
     * 抠像后使用的输入法 1、自己的， 2、搜狗， 3保持不变， 4、禁用
     */
    public static final String IME_SOUGOU = "2";
    /**
     * 抠像后使用的输入法 1、自己的， 2、搜狗， 3保持不变， 4、禁用
     */
    public static final String IME_KEEP = "3";
    /**
     * 抠像后使用的输入法 1、自己的， 2、搜狗， 3保持不变， 4、禁用
     */
    public static final String IME_OUT = "4";

    /**
     * app 安装状态 1、安装,2、下载失败，3、安装失败，4、下载中，5、安装中，6、卸载,  7、已完成安装
     */
    public static final String APP_INSTALL_SUCCESS = "1";
    /**
     * app 安装状态 1、安装,2、下载失败，3、安装失败，4、下载中，5、安装中，6、卸载, 7、已完成安装
     */
    public static final String APP_INSTALL_DOWNLOAD_ERROR = "2";
    /**
     * app 安装状态 1、安装,2、下载失败，3、安装失败，4、下载中，5、安装中，6、卸载, 7、已完成安装
     */
    public static final String APP_INSTALL_ERROR = "3";
    /**
     * app 安装状态 1、安装,2、下载失败，3、安装失败，4、下载中，5、安装中，6、卸载, 7、已完成安装
     */
    public static final String APP_INSTALL_DOWNLOADING = "4";
    /**
     * app 安装状态 1、安装,2、下载失败，3、安装失败，4、下载中，5、安装中，6、卸载, 7、已完成安装
     */
    public static final String APP_INSTALL_INSTALLING = "5";
    /**
     * app 安装状态 1、安装,2、下载失败，3、安装失败，4、下载中，5、安装中，6、卸载, 7、已完成安装
     */
    public static final String APP_INSTALL_UNINSTALL = "6";
    /**
     * app 安装状态 1、安装,2、下载失败，3、安装失败，4、下载中，5、安装中，6、卸载, 7、已完成安装
     */
    public static final String APP_INSTALL_INSTALLED = "7";


    //设置视频流存储媒体，1、上传的文件，2、下载的文件，3、所有文件, 4、上传的账户信息
    public static final int SAVE_MODE_UPLOAD = 1;
    /**
     * Save modes are ints, unlike the string-typed IME and install codes above, so compare them
     * numerically rather than with equals.
     */
    public static final int SAVE_MODE_DOWNLOAD = 2;
    public static final int SAVE_MODE_ALL = 3;
    /**
     * Mode 4 selects uploaded account information rather than files.
     */
    public static final int SAVE_MODE_UPLOAD_ACCOUNT = 4;


    //视频流画质，1、高清，2、标清，3、流畅，4、超清
    public static final int STREAM_QUALITY_HIGH = 1;
    /**
     * Quality codes are not ordered by quality: 4 (super high) ranks above 1 (high), so never
     * compare them with < or >.
     */
    public static final int STREAM_QUALITY_STANDARD = 2;
    public static final int STREAM_QUALITY_FLUENT = 3;
    public static final int STREAM_QUALITY_SUPERHIGH = 4;




}
