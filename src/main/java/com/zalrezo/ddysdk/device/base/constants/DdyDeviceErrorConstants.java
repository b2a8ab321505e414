package com.zalrezo.ddysdk.device.base.constants;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * Ordinals shift if constants are inserted or reordered, so add new ones at the end. The
 * DDE_DOE_CODE_ numbers are in the names, not ordinals, and 23 has no constant.
 */
public enum DdyDeviceErrorConstants implements NoProGuard {

    /**
     * 通用错误
     */
    DDE_Exception,
    /**
     * 参数异常
     */
    DDE_Exception_Param,
    /**
     * 图片错误 - （图片长，宽错误）
     */
    DDE_Screencap_Param_WH,
    /**
     * 图片错误 - （图片TCPHOST端口不是整数）
     */
    DDE_Screencap_Param_TCP_HOST,
    /**
     * 图片错误 - （网络错误）
     */
    DDE_Screencap_Net_Failure,
    /**
     * 图片错误 - （太繁忙，请稍后再试）
     */
    DDE_Screencap_TOO_BUSY,
    /**
     * app错误 - （网络异常）
     */
    DDE_App_Net_Failure,
    /**
     * app错误 - （下载失败）
     */
    DDE_App_Download_Failure,
    /**
     * app错误 - （安装失败）
     */
    DDE_App_Install_Failure,
    /**
     * 工具 - （请先关闭工具在操作）
     */
    DDE_Tool_Runing,
    /**
     * 工具 - （工具解码错误）
     */
    DDE_Tool_Decode_Failue,
    /**
     * 工具 - （工具执行错误）
     */
    DDE_Tool_Run_Failue,
    /**
     * 环境错误
     */
    DDE_DOE_ERROR,

    /**
     * 文件操作
     */
    DDE_File_Error,
    /**
     * 文件操作 - （文件上传失败）
     */
    DDE_File_Upload_Failue,
    /**
     * 文件操作 - （文件下载失败）
     */
    DDE_File_Download_Failue,
    /**
     * 房间错误 - （网络错误）
     */
    DDE_Room_Net_Failure,

    /**
     * 20  联网中
     */
    DDE_DOE_CODE_20,
    /**
     * 21  系统正在更新
     */
    DDE_DOE_CODE_21,
    /**
     * 22  上级停止调度
     */
    DDE_DOE_CODE_22,
    /**
     * 24  初始化环境中
     */
    DDE_DOE_CODE_24,


    /**
     * 预设功能错误
     */
    DDE_Preset_Exception,

    /**
     * 环境错误
     */
    DDE_Environment_Exception,









}
