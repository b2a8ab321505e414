/*
 * Data model of the preset configuration response, made of public fields: nested beans and lists
 * from the login and welcome packages plus plain numbers for limits and switches. It covers
 * bulletin, welfare, card types, customer contacts and feature toggles. The class and its two
 * nested classes implement Serializable, so the whole object can be stored and restored as one
 * value. Java serialization succeeds only if every referenced bean type from the other packages is
 * serializable too.
 */
package com.gallelia.ddy.ui.welcome.bean.respone;

import com.gallelia.ddy.ui.login.bean.respone.CheckConfig;
import com.gallelia.ddy.ui.login.bean.respone.CustomerQQsInfo;
import com.gallelia.ddy.ui.login.bean.respone.DeviceAppInfo;
import com.gallelia.ddy.ui.login.bean.respone.DeviceTypeInfo;
import com.gallelia.ddy.ui.login.bean.respone.H5PageInfo;
import com.gallelia.ddy.ui.login.bean.respone.NewBtnInfoBean;
import com.gallelia.ddy.ui.login.bean.respone.NewWelFare;
import com.gallelia.ddy.ui.login.bean.respone.PresetAppsInfo;
import com.gallelia.ddy.ui.welcome.bean.BulletinInfo;
import com.gallelia.ddy.ui.welcome.bean.FunctionSwitchInfo;
import com.gallelia.ddy.ui.welcome.bean.NewAndDayWelFareConfigInfo;
import com.gallelia.ddy.ui.welcome.bean.SystemCardTypeInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 预设配置（app_preset 返回），整体保存在 SP share_name_file/preset_bulletin 中
 */
public class PresetRespone implements Serializable {
    /**
     * The fixed serialVersionUID lets previously serialized instances still deserialize, as long
     * as field changes stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public BulletinInfo Bulletin;// 公告
    public DeviceAppInfo CloudDeviceAppInfo;// 云手机默认安装应用
    public NewWelFare NewWelFare;// 新人福利
    public NewAndDayWelFareConfigInfo NewAndDayWelFareConfig;// 新人及每日福利配置
    public List<SystemCardTypeInfo> SystemCardType;// 系统卡种
    public H5PageInfo H5Page;// H5 页面地址
    public List<DeviceTypeInfo> DeviceCardTypes;// 设备卡片类型
    public SingleConfigInfo SingleConfig;// 单项配置
    public List<PresetAppsInfo> ChannelPresetApps;// 渠道预装应用
    public List<CustomerQQsInfo> CustomerQQs;// 客服与QQ群
    public CheckConfig DevicePropCheckConfig;// 设备性能检查配置
    public MindFunctionOpenInfoInfo MindFunctionOpenInfo;// 云智控（主动换机）配置
    public long DayOutFileMaxCap;// 每日拉文件上限
    public int ExServiceSBKLRestoreMaxNum;// 换服还原上限
    public long OrderSurplusDurationMin;// 订单剩余时长下限
    public List<String> SystemAppNameWhitelist;// 系统应用名白名单
    public NewBtnInfoBean NewBtnInfo;// 新按钮跳转
    public FunctionSwitchInfo FunctionSwitch;// 功能开关
    /**
     * Both flags mean on only when equal to 1, and there is no helper here, so callers compare the
     * number themselves.
     */
    public int AuthFunctionEnabled;// 授权功能：1 开启
    public int TransferFunctionEnabled;// 传输功能：1 开启
    public InstallGuideConfigInfo InstallGuideConfig;// 新手引导配置

    /**
     * Groups single-valued settings; its fields are read directly and have no derived helpers.
     */
    public static class SingleConfigInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public int LoadAdsForOpenScreen;// 开屏是否加载广告，0 按默认 1
        public long UserMsgRedDotTime;// 消息红点默认时间戳（秒）
        public int MaxCreateOrders;// 新增订单数限制
        public int MaxStartDevices;// 批量启动限制
        public String ProblemFeedBack;// 问题反馈类型，逗号分隔
        public String ChangeServiceRuleUrl;// 免费换服规则
        public boolean Resolution;// 分辨率配置开关
        public int WebRtcAllotRate;// WebRtc 分配比例（1-100）
        public boolean IsHideDiscoveryGamePage;// 是否隐藏发现页游戏
        public String PLCZBuyUrl;// 批量操作购买地址
    }

    /**
     * Wraps the guide video address in its own object, so readers must check InstallGuideConfig
     * for null before reading the URL.
     */
    public static class InstallGuideConfigInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String InstallGuideUrl;// 引导视频地址
    }
}
