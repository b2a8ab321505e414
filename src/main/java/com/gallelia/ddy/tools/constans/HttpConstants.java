/*
 * Holds the server endpoint addresses the app requests, each made by appending a controller/action
 * path to a base address read from DomainUtils while an HttpConstants object is being constructed.
 * Every field is an instance field, so each new instance reads the base getters again and later
 * base changes do not alter an existing instance. Most entries use getApiBaseHttpUrl; one uses
 * getDapiBaseHttpUrl and one uses getApiBase123HttpUrl. Two entries are fixed third-party OAuth
 * addresses ending in "?", ready for a query string. There are no methods: callers create an
 * instance and read its fields.
 */
package com.gallelia.ddy.tools.constans;

import com.zalrezo.ddy.net.utils.DomainUtils;

/**
 * Field initializers run top to bottom during construction, calling a DomainUtils getter once for
 * each derived field. If a getter throws, construction fails and no instance exists. If a getter
 * returns null, Java concatenation still succeeds and yields "null" plus the path, for example
 * "nullLogin/UserNameLogin". The paths have no leading slash, so the base must end with a
 * separator. With a base of B ending in "/", user_name_login is B + "Login/UserNameLogin".
 */
public class HttpConstants {
    // =================================================================================================
    // 帐号模块
    // =================================================================================================
    /**
     * 登录接口模块类
     */
    public final String user_name_login = DomainUtils.getApiBaseHttpUrl()
            + "Login/UserNameLogin";
    /**
     * 自动登录接口
     */
    public final String login_auto_login = DomainUtils.getApiBaseHttpUrl()
            + "Login/AutoLogin";
    /**
     * 第三方登录接口
     */
    public final String third_login = DomainUtils.getApiBaseHttpUrl()
            + "Login/ThirdLogin";

    /**
     * 第三方账号是否绑定过手机号接口
     */
    public final String third_exists = DomainUtils.getApiBaseHttpUrl()
            + "Login/ThirdExists";

    /**
     * 第三方登录绑定手机号接口
     */
    public final String third_login_bind = DomainUtils.getApiBaseHttpUrl()
            + "Login/ThirdLoginAndBindTel";


    /**
     * 用户获取信息接口url
     */
    public final String account_userinfo = DomainUtils.getApiBaseHttpUrl()
            + "Account/UserInfo";

    /**
     * This WeChat OAuth2 token address is an absolute constant, so it ignores DomainUtils and
     * stays the same when the app's base address changes. Because it already ends in "?", callers
     * append key=value pairs joined by "&" directly, with no extra separator.
     */
    public final String API_WX_BASE_URL = "https://api.weixin.qq.com/sns/oauth2/access_token?";

    /**
     * 发送短信验证码
     */
    public final String register_send_sms_verifycoden = DomainUtils.getApiBaseHttpUrl()
            + "Register/SendSMSVerifyCode";

    /**
     * 忘记密码发送短信验证码
     */
    public final String findpassword_send_sms_verifycode = DomainUtils.getApiBaseHttpUrl()
            + "FindPassword/SendSMSVerifyCode";

    /**
     * 更换手机发送短信验证码
     */
    public final String account_send_sms_verify_code = DomainUtils.getApiBaseHttpUrl()
            + "Account/SendSMSVerifyCode";


    /**
     * 手机快速注册
     */
    public final String register_reg_by_mobile_phone = DomainUtils.getApiBaseHttpUrl()
            + "Register/RegByMobilePhone";

    /**
     * 忘记密码修改密码
     */
    public final String find_password_change_pwd = DomainUtils.getApiBaseHttpUrl()
            + "FindPassword/ChangePwd";

    /**
     * 绑定手机
     */
    public final String account_bind_phone = DomainUtils.getApiBaseHttpUrl()
            + "Account/BindPhone";

    /**
     * 修改昵称
     */
    public final String update_edit_nick_name = DomainUtils.getApiBaseHttpUrl()
            + "Account/EditNickName";

    /**
     * 注销
     */
    public final String account_user_logout = DomainUtils.getApiBaseHttpUrl()
            + "Account/UserLogOut";
    /**
     * 注销状态
     */
    public final String account_query_logout = DomainUtils.getApiBaseHttpUrl()
            + "Account/QueryUserLogOut";

    /**
     * 修改头像
     */
    public final String account_edit_avatar = DomainUtils.getApiBaseHttpUrl()
            + "Account/EditAvatar";

    // 领取福利接口
    public final String app_receive_welfare = DomainUtils.getApiBaseHttpUrl()
            + "App/ReceiveWelfare";
    // 兑换卡密接口
    public final String app_exchange_card = DomainUtils.getApiBaseHttpUrl()
            + "App/ExchangeCard";


    // 闪退异常分析提醒接口地址
    public final String APP_DEV_ABNORMAL_REMIND = DomainUtils.getApiBaseHttpUrl()
            + "App/DevAbnormalRemind";
    // 长沙设备方式全局兼容配置优化
    public final String CHANG_SHA_ENABLE_XPOSED = DomainUtils.getApiBaseHttpUrl()
            + "HWYOrder/EnableXposed";

    // =================================================================================================
    // 消息模块
    // =================================================================================================
    /**
     * 获取消息列表
     */
    public final String app_msgs = DomainUtils.getApiBaseHttpUrl()
            + "App/Msgs";

    /**
     * Resolves to base + "App/NoticeMsgs". It sits under the same App controller as app_msgs but
     * on a separate action, so notice messages and the general message list are fetched by
     * different requests.
     */
    public final String app_notice_msgs = DomainUtils.getApiBaseHttpUrl()
            + "App/NoticeMsgs";
    /**
     * Resolves to base + "App/UserMsgs". This is the per-user counterpart of the notice action
     * above, also under the App controller.
     */
    public final String app_user_msgs = DomainUtils.getApiBaseHttpUrl()
            + "App/UserMsgs";

    /**
     * The field name does not match the path: the value is base + "App/Ads". For a base of B, this
     * gives B + "App/Ads".
     */
    public final String get_adlist = DomainUtils.getApiBaseHttpUrl()
            + "App/Ads";

    /**
     * Resolves to base + "App/SDKAds". This is a separate action from "App/Ads", so the two ad
     * lists are requested independently.
     */
    public final String get_SDKAds = DomainUtils.getApiBaseHttpUrl()
            + "App/SDKAds";

    // =================================================================================================
    // 公用模块
    // =================================================================================================
    public final String APPMARKET_APPS_SHORTCUT = DomainUtils.getApiBaseHttpUrl()
            + "AppMarket/AppsShortcut";


    /**
     * Preset apps of an order. Built per instance like the rest, so a new HttpConstants follows a
     * base URL change.
     */
    public final String APP_PRESET_APP = DomainUtils.getApiBaseHttpUrl()
            + "App/GetOpenfxPresetAppV1";

    /**
     * This is the only field not declared final, so any code holding the instance can replace it
     * after construction. Like the WeChat address, it is an absolute QQ OAuth address that does
     * not depend on DomainUtils. It ends in "?" so the caller's query string is appended directly.
     */
    public String GET_QQ_UNIONID = "https://graph.qq.com/oauth2.0/me?";
    // =================================================================================================
    // 商城模块
    // =================================================================================================
    /**
     * 创建订单
     */
    public final String app_create_order = DomainUtils.getApiBaseHttpUrl()
            + "HWYOrder/CreateOrder";

    /**
     * 修改订单备注
     */
    public final String app_alter_dis_order = DomainUtils.getApiBaseHttpUrl()
            + "HWYOrder/EditOrderRemark";

    /**
     * 订单详情
     */
    public final String app_detail_order = DomainUtils.getApiBaseHttpUrl()
            + "HWYOrder/OrderDetail";


    // =================================================================================================
    // 品牌互转
    // =================================================================================================
    /**
     * 1.获取实名验证状态
     */
    public final String auth_transfer_verify_status = DomainUtils.getApiBaseHttpUrl()
            + "AuthTransfer/GetVerifyStatus";

    /**
     * 2.发送短信验证码
     */
    public final String auth_transfer_send_sms_code = DomainUtils.getApiBaseHttpUrl()
            + "AuthTransfer/SendVerifyCode";

    /**
     * 3.校验短信验证码
     */
    public final String auth_transfer_verify_sms_code = DomainUtils.getApiBaseHttpUrl()
            + "AuthTransfer/VerifyCode";
    /**
     * 4.用户授权
     */
    public final String auth_transfer_authorize = DomainUtils.getApiBaseHttpUrl()
            + "AuthTransfer/Auth";

    /**
     * 5.转账
     */
    public final String auth_transfer_transfer = DomainUtils.getApiBaseHttpUrl()
            + "AuthTransfer/Transfer";


    // =================================================================================================
    // 订单信息模块
    // =================================================================================================
    /**
     * 启动订单
     */
    public final String app_start_order = DomainUtils.getApiBaseHttpUrl()
            + "HWYOrder/Start";
    /**
     * 租机，停止订单
     */
    public final String app_stop_order = DomainUtils.getApiBaseHttpUrl()
            + "HWYOrder/End";

    /**
     * 上传预置APP
     */
    public final String app_preset = DomainUtils.getApiBaseHttpUrl()
            + "App/Preset";
    /**
     * 升级接口
     */
    public final String APP_UPDATE = DomainUtils.getApiBaseHttpUrl()
            + "App/AppUpdate";


    /**
     * APP图标配置
     */
    public final String APPMARKET_APPS_FOLDERS = DomainUtils.getApiBaseHttpUrl()
            + "AppMarket/AppsFolders";

    // =================================================================================================
    // 上传log日志模块
    // =================================================================================================
    public final String ORDER_LOG = DomainUtils.getApiBaseHttpUrl()
            + "HWYOrder/OrderLog";
    /**
     * Resolves to base + "HWYOrder/Delete" and targets a single order. The batch form is
     * HWYORDER_BATCH_DELECT, which resolves to "HWYOrder/BatchDelete".
     */
    public final String ORDER_Delete = DomainUtils.getApiBaseHttpUrl()
            + "HWYOrder/Delete";

    // =================================================================================================
    // 订单组的新接口
    // =================================================================================================
    public final String ORDERRECEIPT = DomainUtils.getApiBaseHttpUrl()
            + "HWYOrder/OrderReceipt";
    /**
     * Resolves to base + "HWYOrder/OrderLogRecord" (singular "Log"). The next field differs only
     * by an "s" ("OrderLogsRecord"), so the two are easy to mix up when editing.
     */
    public final String ORDERLOGRECORD = DomainUtils.getApiBaseHttpUrl()
            + "HWYOrder/OrderLogRecord";

    /**
     * Resolves to base + "HWYOrder/OrderLogsRecord" (plural "Logs"). This is a separate action
     * from the "OrderLogRecord" path above.
     */
    public final String ORDERLOGSRECORD = DomainUtils.getApiBaseHttpUrl()
            + "HWYOrder/OrderLogsRecord";

    /**
     * Resolves to base + "OBS/UploadTask". It is one of three OBS controller actions grouped here:
     * task, receipt and unfinished task.
     */
    public final String OBS_UPLOAD_TASK = DomainUtils.getApiBaseHttpUrl()
            + "OBS/UploadTask";
    /**
     * Resolves to base + "OBS/UploadReceipt", an action under the same OBS controller as the
     * upload task entry.
     */
    public final String OBS_UPLOAD_RECEIPT = DomainUtils.getApiBaseHttpUrl()
            + "OBS/UploadReceipt";
    /**
     * Resolves to base + "OBS/UnfinishedTask", the third OBS controller action in this group.
     */
    public final String OBS_UN_FINISHED_TASK = DomainUtils.getApiBaseHttpUrl()
            + "OBS/UnfinishedTask";

    /**
     * Resolves to base + "OrderGroup/SingleGroupList". This is distinct from both
     * "OrderGroup/OrderList" and "OrderGroup/GroupList" further down.
     */
    public final String ORDERGROUP_SINGLE_GROUP_LIST = DomainUtils.getApiBaseHttpUrl()
            + "OrderGroup/SingleGroupList";


    /**
     * Resolves to base + "HWYOrder/BatchCreateOrder". It is the batch counterpart of
     * app_create_order, which uses "HWYOrder/CreateOrder".
     */
    public final String HWYORDER_BATCH_CREATE_ORDER = DomainUtils.getApiBaseHttpUrl()
            + "HWYOrder/BatchCreateOrder";

    /**
     * Resolves to base + "HWYOrder/BatchStart". It is the batch counterpart of app_start_order,
     * which uses "HWYOrder/Start".
     */
    public final String HWYORDER_BATCH_START = DomainUtils.getApiBaseHttpUrl()
            + "HWYOrder/BatchStart";

    /**
     * Resolves to base + "HWYOrder/BatchEnd". It is the batch counterpart of app_stop_order, which
     * uses "HWYOrder/End".
     */
    public final String HWYORDER_BATCH_END = DomainUtils.getApiBaseHttpUrl()
            + "HWYOrder/BatchEnd";

    /**
     * Resolves to base + "HWYOrder/BatchDelete". The field name is spelled differently from the
     * path, so match on the path when searching.
     */
    public final String HWYORDER_BATCH_DELECT = DomainUtils.getApiBaseHttpUrl()
            + "HWYOrder/BatchDelete";

    /**
     * Resolves to base + "OrderGroup/OrderList". Despite the similar names, ORDERGROUP_ORDERLIST
     * below resolves to "OrderGroup/GroupList", not to this path.
     */
    public final String ORDER_GROUP_ORDER_LIST = DomainUtils.getApiBaseHttpUrl()
            + "OrderGroup/OrderList";
    // 创建组
    public final String ORDER_GROUP_CREATE_GROUP = DomainUtils.getApiBaseHttpUrl()
            + "OrderGroup/CreateGroup";
    // 删除组
    public final String ORDER_GROUP_DELETE_GROUP = DomainUtils.getApiBaseHttpUrl()
            + "OrderGroup/DeleteGroup";

    // 重命名组
    public final String ORDER_GROUP_RENAME_GROUP = DomainUtils.getApiBaseHttpUrl()
            + "OrderGroup/RenameGroup";

    // 批量移动分组
    public final String ORDER_GROUP_BATCH_ATTACH_GROUP = DomainUtils.getApiBaseHttpUrl()
            + "OrderGroup/BatchAttachGroup";

    // 订单组信息列表
    public final String ORDERGROUP_ORDERLIST = DomainUtils.getApiBaseHttpUrl()
            + "OrderGroup/GroupList";

    // 批量安装app
    public final String APP_BATCH_INSTALL = DomainUtils.getApiBaseHttpUrl()
            + "App/BatchInstall";

    // 上传安装application任务进度
    public final String BATCH_INSTALL_RECEIPT = DomainUtils.getApiBaseHttpUrl()
            + "App/BatchInstallReceipt";
    //  上传APP安装失败数据
    public final String APP_BATCH_INSTALL_LOG = DomainUtils.getApiBaseHttpUrl()
            + "App/AppInstallLog";

    // 提交反馈
    public final String APP_FEED_BACK = DomainUtils.getApiBaseHttpUrl()
            + "App/AppFeedBack";

    // 不再提示过期订单
    public final String HWYORDER_DONT_SHOW_EXPIREREMIND = DomainUtils.getApiBaseHttpUrl()
            + "HWYOrder/DontShowExpireRemind";

    // 一键删除过期订单
    public final String HWYORDER_DELETE_EXPIRE_ORDER = DomainUtils.getApiBaseHttpUrl()
            + "HWYOrder/DeleteExpireOrder";


    // =================================================================================================
    // 包月的接口模块
    // =================================================================================================

    //. 兑换月卡，进行月卡兑换
    public final String APP_EXCHANGE_MONTH_CARD = DomainUtils.getApiBaseHttpUrl()
            + "App/ExchangeMonthCard";
    //    2. 兑换月卡订单
    public final String APP_EXCHANGE_MONTH_CARDS = DomainUtils.getApiBaseHttpUrl()
            + "App/ExchangeMonthCards";

    //    3. 兑换月卡续费订单，生成兑换订单
    public final String APP_EXCHANGE_RENEW_MONTH_CARDS = DomainUtils.getApiBaseHttpUrl()
            + "App/ExchangeRenewMonthCards";

    //    4. 筛选包月订单列表
    public final String HWYORDER_MONTH_ORDER_LIST = DomainUtils.getApiBaseHttpUrl()
            + "HWYOrder/MonthOrderList";


    // 设备锁模块的接口
    public final String DEVICE_LOCKER_CREATE = DomainUtils.getApiBaseHttpUrl()
            + "Device/LockerCreate";

    /**
     * Resolves to base + "Device/LockerCheck". It is one of the Device controller's lock actions
     * grouped here.
     */
    public final String DEVICE_LOCKER_CHECK = DomainUtils.getApiBaseHttpUrl()
            + "Device/LockerCheck";

    /**
     * Resolves to base + "Device/LockerClear". The order-level clear is a separate action,
     * "Device/OrderLockerClear".
     */
    public final String DEVICE_LOCKER_CLEAR = DomainUtils.getApiBaseHttpUrl()
            + "Device/LockerClear";
//    清除设备密码锁（重置设备创建的锁）

    public final String DEVICE_ORDER_LOCKER_CLEAR = DomainUtils.getApiBaseHttpUrl()
            + "Device/OrderLockerClear";
//    清除订单锁（清除订单创建的锁）

    public final String DEVICE_LOCKER_UPDATE = DomainUtils.getApiBaseHttpUrl()
            + "Device/LockerUpdate";
    //. 修改密码锁
    public final String DEVICE_SEND_LOCKER_RESET_MSG = DomainUtils.getApiBaseHttpUrl()
            + "Device/SendLockerResetMsg";

    //. 发送重置短信
    public final String DEVICE_LOCKER_RESET = DomainUtils.getApiBaseHttpUrl()
            + "Device/LockerReset";
    /**
     * Resolves to base + "Device/LockerEnable". It is a Device controller lock action, like the
     * create, check, clear, update and reset entries around it.
     */
    public final String DEVICE_LOCKER_ENABLE = DomainUtils.getApiBaseHttpUrl()
            + "Device/LockerEnable";
//    锁功能开启

    public final String DEVICE_UPDATE_ORDER_LOCKER = DomainUtils.getApiBaseHttpUrl()
            + "Device/UpdateOrderLocker";
//    更新订单锁信息

    public final String DEVICE_ORDER = DomainUtils.getApiBaseHttpUrl()
            + "Device/Order";
//    查询置空订单锁配置


    public final String ORDER_CHECK_UPGRADE_ANDROID9 = DomainUtils.getApiBaseHttpUrl()
            + "Order/CheckUpgradeAndroid9";
//    查询升级9是否成功接口请求

    public final String APP_GET_DAYWELFAREINFO = DomainUtils.getApiBaseHttpUrl()
            + "App/GetDayWelFareInfo";
//    检查领取每日福利接口

    public final String APP_RECEIVE_DAYWELFARE = DomainUtils.getApiBaseHttpUrl()
            + "App/ReceiveDayWelfare";
//    领取每日福利接口

    public final String APP_NOREADCOUPONREDEEMCODE = DomainUtils.getApiBaseHttpUrl()
            + "App/NoReadCouponRedeemCode";
//    领取各种福利弹框查询

    public final String EXS_OBTAINEXSERVICES = DomainUtils.getApiBaseHttpUrl()
            + "exs/ObtainExServices";
//    获取tab的 图标和名称

    public final String EXS_USER_EX_SERVICE_EXISTS = DomainUtils.getApiBaseHttpUrl()
            + "exs/UserExServiceExists";


    /**
     * Resolves to base + "App/SyncDeviceInfo". It sits under the App controller, not the Device
     * controller, despite the device wording in its path.
     */
    public final String APP_SYNC_DEVICEINFO = DomainUtils.getApiBaseHttpUrl()
            + "App/SyncDeviceInfo";
//    拆机后数据同步接口

    public final String APP_SYNC_ORDERROOT = DomainUtils.getApiBaseHttpUrl()
            + "App/SyncOrderRootStauts";
//    检查ROOT状态接口

    public final String APP_FILL_DEMOLITIONLOG = DomainUtils.getApiBaseHttpUrl()
            + "App/FillDemolitionLog";
    /**
     * Resolves to base + "App/CouponActivity". This is a separate action from "App/CouponCardInfo"
     * just below.
     */
    public final String APP_COUPON_ACTIVITY = DomainUtils.getApiBaseHttpUrl()
            + "App/CouponActivity";

    /**
     * Resolves to base + "App/CouponCardInfo". It is a separate action from "App/CouponActivity".
     */
    public final String APP_COUPON_CARDINFO = DomainUtils.getApiBaseHttpUrl()
            + "App/CouponCardInfo";
//    领券中心活动首页接口

    public final String EXS_EXSERVICES_ORDERLIST = DomainUtils.getApiBaseHttpUrl()
            + "exs/ExServicesOrderList";

    /**
     * Resolves to base + "DiscoveryGame/HomePage". The four entries from here down share the
     * DiscoveryGame controller and the same getApiBaseHttpUrl base.
     */
    public final String GAME_DISCOVERY_HOME = DomainUtils.getApiBaseHttpUrl()
            + "DiscoveryGame/HomePage";     //发现游戏首页接口

    /**
     * Resolves to base + "DiscoveryGame/SearchPage".
     */
    public final String GAME_DISCOVERY_SEARCH = DomainUtils.getApiBaseHttpUrl()
            + "DiscoveryGame/SearchPage";   //搜索游戏(和已推荐游戏)  接口

    /**
     * Resolves to base + "DiscoveryGame/GameDetail".
     */
    public final String GAME_DISCOVERY_DETAIL = DomainUtils.getApiBaseHttpUrl()
            + "DiscoveryGame/GameDetail";   //游戏详情接口

    /**
     * Resolves to base + "DiscoveryGame/DiscoveryGameStat". The action name differs from the field
     * name.
     */
    public final String GAME_STATISTICS_ACTION = DomainUtils.getApiBaseHttpUrl()
            + "DiscoveryGame/DiscoveryGameStat";   //游戏统计接口

    /**
     * Resolves to base + "App/PushPatch". It is one of three patch actions under the App
     * controller.
     */
    public final String APP_PUSH_PATCH = DomainUtils.getApiBaseHttpUrl()
            + "App/PushPatch";   //同步推送补丁

    /**
     * Resolves to base + "App/PatchCode".
     */
    public final String APP_PATCH_CODE = DomainUtils.getApiBaseHttpUrl()
            + "App/PatchCode";   //检查补丁升级

    /**
     * Resolves to base + "App/PatchOrder". It is the last of the three App patch actions.
     */
    public final String APP_PATCH_ORDER = DomainUtils.getApiBaseHttpUrl()
            + "App/PatchOrder";   // 补丁升级

    // 应用更新引导图片
    public final String APP_UPDATE_GUIDE = DomainUtils.getApiBaseHttpUrl()
            + "App/AppUpdateImg";

    // 网络诊断：传输网络诊断状态或结果到服务端
    public final String APP_DEVICE_NETWORK_CHECK = DomainUtils.getDapiBaseHttpUrl()
            + "Device/DeviceNetworkCheck";

    // app请求云遥控和免连的组件及收费信息（组件，收费余额）
    public final String APP_DDY_COMPONENTS = DomainUtils.getApiBaseHttpUrl()
            + "App/DDYComponents";
    // 请求遥控器所有组件列表及当前设备状态
    public final String APP_DDY_COMPONENT_PRODUCTS = DomainUtils.getApiBaseHttpUrl()
            + "App/DDYComponentProducts";

    // 设备请求维护标识
    public final String DEVICE_DEVICE_MAINTAINCFG = DomainUtils.getApiBaseHttpUrl()
            + "Device/DeviceMaintainCfg";

    // 扫码登录接口
    public final String SUBMIT_SCAN_QR_CODE = DomainUtils.getApiBase123HttpUrl()
            + "QRCodeAuth/SubmitScanQrCode";
    //获取注销账号确认码
    public final String USER_LOGOUT_CODE = DomainUtils.getApiBaseHttpUrl()
            + "Account/QueryUserLogOutCode";

    // 系统克隆云备份
    public final String EXS_RESTORE_CLONE_PLAN = DomainUtils.getApiBaseHttpUrl() + "exs/RestoreClonePlan"; //云还原接口
    /**
     * Resolves to base + "exs/RenameClonePlan". The controller segment is lowercase "exs", as in
     * the other clone entries.
     */
    public final String EXS_RENAME_CLONE_PLAN = DomainUtils.getApiBaseHttpUrl() + "exs/RenameClonePlan"; //云重命名接口
    /**
     * Resolves to base + "exs/GetCloneRestoreLogList".
     */
    public final String EXS_GET_CLONE_RESTORE_LOG_LIST = DomainUtils.getApiBaseHttpUrl() + "exs/GetCloneRestoreLogList"; //云还原日志接口
    /**
     * Resolves to base + "exs/GetClonePlanList".
     */
    public final String EXS_GET_CLONE_PLAN_LIST = DomainUtils.getApiBaseHttpUrl() + "exs/GetClonePlanList"; //云备份列表接口
    /**
     * Resolves to base + "exs/DeleteCloneRestoreLog". This deletes restore log entries, unlike
     * DeleteClonePlan below.
     */
    public final String EXS_DELETE_CLONE_RESTORE_LOG = DomainUtils.getApiBaseHttpUrl() + "exs/DeleteCloneRestoreLog"; //云还原日志删除接口
    /**
     * Resolves to base + "exs/DeleteClonePlan".
     */
    public final String EXS_DELETE_CLONE_PLAN = DomainUtils.getApiBaseHttpUrl() + "exs/DeleteClonePlan"; //云备份删除接口
    /**
     * Resolves to base + "exs/CheckClonePlan".
     */
    public final String EXS_CHECK_CLONE_PLAN = DomainUtils.getApiBaseHttpUrl() + "exs/CheckClonePlan"; //云备份检查接口
    /**
     * Resolves to base + "exs/CancelCloneRestorePlan". This is the restore-side cancel;
     * CancelClonePlan below is the backup-side one.
     */
    public final String EXS_CANCEL_CLONE_RESTORE_PLAN = DomainUtils.getApiBaseHttpUrl() + "exs/CancelCloneRestorePlan"; //取消云还原接口
    /**
     * Resolves to base + "exs/CancelClonePlan".
     */
    public final String EXS_CANCEL_CLONE_PLAN = DomainUtils.getApiBaseHttpUrl() + "exs/CancelClonePlan"; //取消云备份接口
    /**
     * Resolves to base + "exs/BackupClonePlan". With a base of B, the value is B +
     * "exs/BackupClonePlan".
     */
    public final String EXS_BACKUP_CLONE_PLAN = DomainUtils.getApiBaseHttpUrl() + "exs/BackupClonePlan"; //云备份接口

    //查询版本配置
    public final String GET_VERSION_CONFIG = DomainUtils.getApiBaseHttpUrl() + "App/GetVersionRelationConfig";
    //    获取固件白名单
    public final String GET_WHITE_LIST = DomainUtils.getApiBaseHttpUrl() + "App/GetFirmwareWhiteList";

//    神策-興单激活-新增设备在线行为

    public final String THIRD_ADV_ACTION_ACTIVE = DomainUtils.getApiBaseHttpUrl() + "App/ThirdAdvActionActive";

    // 客户人脸接口 --
    public final String FACE_VERIFY_SEND_SMS_CODE = DomainUtils.getApiBaseHttpUrl() + "FaceVerify/SendSMSVerifyCode";//发送短信验证码
    /**
     * Resolves to base + "FaceVerify/InputFace". All the FaceVerify entries share that controller
     * and the getApiBaseHttpUrl base.
     */
    public final String FACE_VERIFY_INPUT_FACE = DomainUtils.getApiBaseHttpUrl() + "FaceVerify/InputFace";// 录入人脸
    /**
     * Resolves to base + "FaceVerify/GetImgUrl".
     */
    public final String FACE_VERIFY_GET_IMGURL = DomainUtils.getApiBaseHttpUrl() + "FaceVerify/GetImgUrl";// 拿人脸图片
    /**
     * Resolves to base + "FaceVerify/FaceInfo".
     */
    public final String FACE_VERIFY_FACE_INFO = DomainUtils.getApiBaseHttpUrl() + "FaceVerify/FaceInfo";// 查询人脸信息
    /**
     * Resolves to base + "FaceVerify/EnableFaceVerify". It pairs with DisableFaceVerify on the
     * next line.
     */
    public final String FACE_VERIFY_ENABLE_VERIFY = DomainUtils.getApiBaseHttpUrl() + "FaceVerify/EnableFaceVerify";// 开启人脸验证
    /**
     * Resolves to base + "FaceVerify/DisableFaceVerify".
     */
    public final String FACE_VERIFY_DISABLE_VERIFY = DomainUtils.getApiBaseHttpUrl() + "FaceVerify/DisableFaceVerify";// 关闭人脸验证
    /**
     * Resolves to base + "FaceVerify/DelFaceData".
     */
    public final String FACE_VERIFY_DEL_FACE_DATA = DomainUtils.getApiBaseHttpUrl() + "FaceVerify/DelFaceData";// 删除人脸信息
    /**
     * Resolves to base + "FaceVerify/CompareFace". It is the last entry in the FaceVerify group.
     */
    public final String FACE_VERIFY_COMPARE = DomainUtils.getApiBaseHttpUrl() + "FaceVerify/CompareFace";// 人脸对比


    //获取图文验证码
    public final String APP_GET_VERIFY_IMG = DomainUtils.getApiBaseHttpUrl() + "App/GetVerifyCodeImg";

    // =================================================================================================
    // 换机模块
    // =================================================================================================
    //快速换机接口
    public final String MIND_CHANGE_DEVICE = DomainUtils.getApiBaseHttpUrl() + "MindChangeDevice/MindChangeDeviceApp";

    //    换机记录
    public final String MIND_CHANGE_DEVICE_RECORD = DomainUtils.getApiBaseHttpUrl() + "MindChangeDevice/MindChangeDeviceRecord";

    //    删除记录
    public final String MIND_CHANGE_DEVICE_RECORD_DELETE = DomainUtils.getApiBaseHttpUrl() + "MindChangeDevice/OpMindChangeDeviceRecord";

    //   过滤订单
    public final String MIND_CHANGE_DEVICE_FILTER_ORDER_LIST = DomainUtils.getApiBaseHttpUrl() + "MindChangeDevice/FilterMindChangeDevice";

    //   检查换机功能是否开启
    public final String MIND_CHANGE_DEVICE_APP_CHECK = DomainUtils.getApiBaseHttpUrl() + "MindChangeDevice/MindChangeDeviceAppCheck";


    //    公告列表
    public final String BULLETIN_LIST = DomainUtils.getApiBaseHttpUrl() + "Bulletin/List";

    // 公告设置已读
    public final String BULLETIN_READ = DomainUtils.getApiBaseHttpUrl() + "Bulletin/Read";

    // 弹出通告
    public final String BULLETIN_POP_INFO = DomainUtils.getApiBaseHttpUrl() + "Bulletin/PopInfo";

    // 登录后查询系统公告/机型异常提醒
    public final String LOGIN_BULLETIN_INFO = DomainUtils.getApiBaseHttpUrl() + "Bulletin/LoginBulletinInfo";

    // 换绑手机
    public final String ACCOUNT_CHANGE_BIND_PHONE = DomainUtils.getApiBaseHttpUrl() + "Account/ChangeBindPhone";
    // 发送换绑短信验证码(老号码)
    public final String ACCOUNT_SEND_CHANGE_BIND_OLD_PHONE = DomainUtils.getApiBaseHttpUrl() + "Account/SendChangeBindOldPhone";
    // 验证换绑短信验证码
    public final String ACCOUNT_VERIFY_CHANGE_BIND_OLD_PHONE = DomainUtils.getApiBaseHttpUrl() + "Account/VerifyChangeBindOldPhone";
    // 发送换绑短信验证码(新号码)
    public final String ACCOUNT_SEND_CHANGE_BIND_NEW_PHONE = DomainUtils.getApiBaseHttpUrl() + "Account/SendChangeBindNewPhone";
    // 发送短信验证码
    public final String UPDATE_PASSWORD_SEND_SMS_VERIFY_CODE = DomainUtils.getApiBaseHttpUrl() + "UpdatePassword/SendSMSVerifyCode";
    // 修改密码
    public final String UPDATE_PASSWORD_CHANGE_PWD = DomainUtils.getApiBaseHttpUrl() + "UpdatePassword/ChangePwd";


}
