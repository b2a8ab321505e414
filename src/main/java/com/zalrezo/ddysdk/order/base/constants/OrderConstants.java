/*
 * Collects server endpoint URLs for order, group, account and SDK login calls, each built by
 * appending a path to DomainUtils.getApiBaseHttpUrl(). Only APP_PRESET_APP and TIME_OUT4 are
 * static; every other URL is an instance field, so code must create an OrderConstants object to
 * read it. The static URL is built once when the class is initialized. Instance URLs are built
 * again from the current base URL each time an object is constructed, so a base URL that changes
 * at runtime reaches only instances created afterwards.
 */
package com.zalrezo.ddysdk.order.base.constants;

import com.zalrezo.ddy.net.utils.DomainUtils;

public class OrderConstants {
    /**
     * Fixed at class initialization; if the base URL returned later differs, this value keeps the
     * first one, unlike the instance fields below.
     */
    public static final String APP_PRESET_APP = DomainUtils.getApiBaseHttpUrl() + "CommonSDK/CommonSDKPresetApp";

    /**
     * This and every instance URL field below call the base-URL method again, so constructing one
     * OrderConstants makes one such call per URL field.
     */
    public final String App_LOG_RECORD = DomainUtils.getApiBaseHttpUrl() + "HWYOrder/OrderLogRecord";

    public final String APP_DETAIL_ORDER = DomainUtils.getApiBaseHttpUrl() + "HWYOrder/OrderDetail";

    public final String APP_RESTART_ORDER = DomainUtils.getApiBaseHttpUrl() + "HWYOrder/Reboot";

    public final String APP_RESET_ORDER = DomainUtils.getApiBaseHttpUrl() + "HWYOrder/Reset";

    public final String app_start_order = DomainUtils.getApiBaseHttpUrl() + "HWYOrder/Start";

    public final String sdk_start_order = DomainUtils.getApiBaseHttpUrl() + "HWYOrder/SdkStart";

    public final String app_replace_order = DomainUtils.getApiBaseHttpUrl() + "HWYOrder/ChangeDevice";//自动更改设备

    public final String app_manual_change_device = DomainUtils.getApiBaseHttpUrl() + "HWYOrder/ManualChangeDevice";//手动更改设备

    public final String app_retry_data_recovery = DomainUtils.getApiBaseHttpUrl() + "HWYOrder/RetryDataRecovery";

    public final String app_attempt_repair = DomainUtils.getApiBaseHttpUrl() + "HWYOrder/AttemptRepair";//尝试修复

    public final String common_sdk_login = DomainUtils.getApiBaseHttpUrl() + "CommonSDK/CommonSDKLogin";

    public final String app_order_list = DomainUtils.getApiBaseHttpUrl() + "HWYOrder/OrderList";

    /**
     * A compile-time constant, so classes that use it get the value copied in when they are
     * compiled and see a change only after they are rebuilt.
     */
    public static final int TIME_OUT4 = 30000;

    public final String upgrade_firmware = DomainUtils.getApiBaseHttpUrl() + "HWYOrder/UpgradeFirmware";//升级固件

    /**
     * Differs from APP_PRESET_APP: this one uses the App/Preset path and is read per instance,
     * while the static one targets CommonSDK/CommonSDKPresetApp.
     */
    public final String app_preset = DomainUtils.getApiBaseHttpUrl() + "App/Preset";//修改预置应用

    /**
     * 兑换会员卡
     */
    public final String app_exchange_card = DomainUtils.getApiBaseHttpUrl() + "App/ExchangeCard";

    /**
     * 订单列表（带按月分组数据）
     */
    public final String HWYORDER_MONTH_ORDER_LIST = DomainUtils.getApiBaseHttpUrl() + "HWYOrder/MonthOrderList";

    /**
     * 兑换月卡
     */
    public final String APP_EXCHANGE_MONTH_CARD = DomainUtils.getApiBaseHttpUrl() + "App/ExchangeMonthCard";

    /**
     * 刷新token登录
     */
    public final String COMMON_SDK_LOGIN_BY_AUTH = DomainUtils.getApiBaseHttpUrl() + "CommonSDK/CommonSDKLoginByAuth";

    /**
     * 获取个人信息
     */
    public final String ACCOUNT_USER_INFO = DomainUtils.getApiBaseHttpUrl() + "Account/UserInfo";

    /**
     * 账户服务 - 获取账户服务
     */
    public final String EXS_OBTAINEXSERVICES = DomainUtils.getApiBaseHttpUrl() + "exs/ObtainExServices";

    /**
     * 订单分组 - 获取全部分组列表
     */
    public final String ORDERGROUP_ORDERLIST = DomainUtils.getApiBaseHttpUrl() + "OrderGroup/GroupList";

    /**
     * 订单分组 - 获取单个的所有分组列表
     */
    public final String ORDERGROUP_SINGLE_GROUP_LIST = DomainUtils.getApiBaseHttpUrl() + "OrderGroup/SingleGroupList";


    /**
     * 修改订单的备注
     */
    public final String app_alter_dis_order = DomainUtils.getApiBaseHttpUrl() + "HWYOrder/EditOrderRemark";


    /**
     * 创建分组接口
     */

    public final String ORDER_GROUP_CREATE_GROUP = DomainUtils.getApiBaseHttpUrl() + "OrderGroup/CreateGroup";

    /**
     * 删除分组接口
     */
    public final String ORDER_GROUP_DELETE_GROUP = DomainUtils.getApiBaseHttpUrl() + "OrderGroup/DeleteGroup";

    /**
     * 重命名分组接口
     */
    public final String ORDER_GROUP_RENAME_GROUP = DomainUtils.getApiBaseHttpUrl() + "OrderGroup/RenameGroup";

    /**
     * 批量修改设备所属分组接口
     */
    public final String ORDER_GROUP_BATCH_ATTACH_GROUP = DomainUtils.getApiBaseHttpUrl() + "OrderGroup/BatchAttachGroup";

    /**
     * 获取分组下的订单列表
     */
    public final String ORDER_GROUP_ORDER_LIST = DomainUtils.getApiBaseHttpUrl() + "OrderGroup/OrderList";

    /**
     * 批量开机接口
     */
    public final String HWYORDER_BATCH_START = DomainUtils.getApiBaseHttpUrl() + "HWYOrder/BatchStart";

    /**
     * 批量关机
     */
    public final String HWYORDER_BATCH_END = DomainUtils.getApiBaseHttpUrl() + "HWYOrder/BatchEnd";

    /**
     * 批量删除
     */
    public final String HWYORDER_BATCH_DELECT = DomainUtils.getApiBaseHttpUrl() + "HWYOrder/BatchDelete";

    /**
     * 分配/重新分配视频码率
     */
    public final String HWYORDER_ALLOT_ENCODE = DomainUtils.getApiBaseHttpUrl() + "HWYOrder/AllotEncode";

    /**
     * 获取画质配置项列表
     */
    public final String DEVICE_GET_IMAGEQUALITY_CFG = DomainUtils.getApiBaseHttpUrl() + "Device/GetImageQualityCfg";

}
