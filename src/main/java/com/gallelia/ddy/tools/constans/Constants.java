/*
 * Gathers the app-wide numeric and string codes: screen and login routing values, ad slot and ad
 * click codes, push types, input regexes, service codes, clone and install states, and shell
 * commands for querying and toggling a hook framework. Most fields are final compile-time
 * constants. A few view and position fields are plain mutable statics shared by the whole process.
 * Several groups reuse the same small numbers, so a value has meaning only together with the group
 * it came from.
 */
package com.gallelia.ddy.tools.constans;

public class Constants {
    public static final String FIRST_GUI = "IS_FIST_TO_GUI_NEW";
    public static final String IS_VISIBLE_SECOND_GUIDE_ACTIVITY = "is_visible_second_guide_activity";
    /**
     * 界面ID
     **/
    public static final int WHERE_CLOSE_SELF = 0;// 当前界面关闭自身打开其他界面
    public static final int WHERE_WELCOME = 1;// 从欢迎界进行跳转
    public static final int WHERE_INDEXT = 2;// 从主界面进行跳转

    public static final int TYPE_QQ_LOGIN = 2;//QQ登录
    public static final int TYPE_WX_LOGIN = 4;//微信登录

    /**
     * 登录后的跳转
     */
    public static final int LOGIN_NEXT_NONE = 0;
    public static final int LOGIN_NEXT_NEW_WEL_FARE = 1;//新人福利
    public static final int LOGIN_NEXT_MAIN = 2;//跳转主界面
    public static final int LOGIN_NEXT_CHANGE_ACCOUNT = 3; // 切换账号

    public static final int TO_ORIGINAL_POSTION_ITEM = 4;

    // 腾讯开放平台 应用ID
    public static final String QQ_KEY = "YOUR_QQ_APP_ID";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String ORDER_TYPE_HWY = "HWY";
    public static final String ORDER_TYPE_XBY = "XBY";

    /**
     * 分组筛选项
     */
    public static final long POP_DEFAULT_GROUP_ORDER_ALL = 0L;
    public static final long POP_GROUP_CREATE_GROUP = -2L;
    public static final long POP_GROUP_ORDER_ALL = -1L;
    /**
     * 设置全部显示类型
     */
    public static final int POP_ORDER_ALL = 100;
    /**
     * 设置运行状态
     */
    public static final int POP_ORDER_RUNNING_INFO = 1;
    /**
     * 设置运行
     */
    public static final int POP_ORDER_RUNNING = 2;
    /**
     * 设置断线
     */
    public static final int POP_ORDER_ALTER_DIS = 2;
    /**
     * 设置重启
     */
    public static final int POP_ORDER_ONRESTATR = 3;
    /**
     * 设置停止
     */
    public static final int POP_ORDER_STOP = 4;
    // 推送type
    /**
     * 刷新订单order
     */
    public static final String PUSH_TYPE_REFRESH_ORDER = "2001";
    /**
     * 活动类
     */
    public static final String PUSH_TYPE_COUPON_ACTIVE = "2002";
    /**
     * 赠送时长
     */
    public static final String PUSH_TYPE_COUPON_NUM = "2003";

    /**
     * Marker string for no ad, kept separate from the numeric ad slot codes below.
     */
    public static final String AD_NONE = "NONE";//暂无广告

    /**
     * Ad slot codes group pages by the thousands digit: 1xxx welcome, 2xxx home, 3xxx profile,
     * 4xxx manager and discover entry, 5xxx device page.
     */
    public static final int AD_WELCOME = 1001;//欢迎界面
    public static final int AD_INDEXT = 2001; //首页
    public static final int AD_INDEXT_RIGHT = 2002;//首页右侧
    public static final int AD_INDEXT_ROLL = 2003;//首页轮播
    public static final int AD_MYVIEW = 3001;    //我的
    public static final int AD_MANAGER_TOP = 4001;//管理模块顶部广告
    public static final int AD_DISCOVER_PAGE_ENTRANCE = 4002;//发现界面入口广告
    public static final int AD_DEVICE_PAGE_TOP = 5001;//设备界面顶部广告

    //PUSH跳转的新界面
    public static final String NOTIFY_CLICK_TAB = "TAB";
    public static final String NOTIFY_CLICK_ACTIVITY = "ACTIVITY";
    public static final String NOTIFY_CLICK_NL = "NL";

    //广告跳转的新界面
    public static final String AD_CLICK_WL = "WL";
    public static final String AD_CLICK_NL = "NL";
    public static final String AD_CLICK_YKXF = "YKXF";
    public static final String AD_CLICK_VIPCZ = "VIPCZ";
    public static final String AD_CLICK_CZXF = "CZXF";
    public static final String AD_CLICK_SCYY = "SCYY";
    public static final String AD_CLICK_SKIP_HOME_ORDER = "ADMIN";
    public static final String AD_CLICK_GVIPCZ = "GVIPCZ";//季卡充值
    public static final String AD_VERSION = "AD_VERSION";
    public static final String AD_APP_VERSION = "AD_APP_VERSION";

    /**
     * Accepts one or more characters, each a Latin letter, a digit or one of the listed symbols;
     * "abc123!" matches, "abc 123" fails on the space, and an empty string fails because of the +.
     */
    public static final String PWD_MATCHING = "^[a-zA-Z0-9\\!\\@\\#\\￥\\%\\^\\&\\*\\(\\)\\_\\=\\+\\-\\?\\~\\.]+$";
    public static final String NICK_MATCHING = "^[a-zA-Z0-9\\u4e00-\\u9fa5\\!\\@\\#\\￥\\%\\^\\&\\*\\(\\)\\_\\=\\+\\-\\?\\~\\.\\-\\，\\。]+$";//昵称正则
    /**
     * Three lookaheads require at least one letter or digit, one digit or listed symbol, and one
     * letter or listed symbol, and the body takes 8 to 20 characters. "abcd1234" passes,
     * "abcdefgh" fails the second lookahead and "12345678" fails the third. With no trailing $,
     * the upper limit holds only when the whole input must match, as with String.matches.
     */
    public static final String CHANGE_PWD_MATCHING = "^(?=.*[0-9a-zA-Z])(?=.*[0-9!@#$%^&*+=_?@-])(?=.*[a-zA-Z!@#$%^&*+=_?@-]).{8,20}";//密码正则

    // ROOT开关
    public static final int ROOT_SWITCH_ON = 0;//ROOT开启
    public static final int ROOT_SWITCH_OFF = 1;//ROOT关闭
    public static final int ROOT_STATE_NOTIP = 2;//不再提示

    public static final String TO_HTML5_URL = "TO_HTML5_URL";
    public static final String TO_HTML5_WHRER = "TO_HTML5_WHERE";
    public static final String TO_HTML5_TITLE = "TO_HTML5_TITLT";

    //忘记密码验证
    public static final int FORGET_PWD_VERIFI_VIEW = 2;
    //已绑定的手机号验证
    public static final int PHONE_BOUND_VERIFI_VIEW = 3;
    //第三方账号绑定手机号验证
    public static final int THIRD_PHONE_BOUND_VERIFI_VIEW = 5;

    //注册验证
    public static final int REGISTER_VERIFI_VIEW = 1;

    //设备锁密码
    public static final int AMEND_DEVICE_LOCK_PWD = 1;

    public static final int OPEN_DEVICE_LOCK_PWD = 0;

    public static final int DEVICE_BATCH_MANAGE_ACTIVITY_SHOW_CHOOSE_ORDER_LIST_DIALOG = 2;

    public static final int MAIN_ACTIVITY_SHOW_CHOOSE_ORDER_LIST_DIALOG = 1;

    //人脸操作类型
    public static final int FACE_OP_TYPE_INPUT = 0;

    public static final int FACE_OP_TYPE_LOGIN = 1;

    public static final int FACE_OP_TYPE_UNLOCK = 2;

    public static final int FACE_OP_TYPE_DELETE = 4;

    public static final int FACE_OP_TYPE_DISABLE = 5;
    public static final int CARD_VIEW_SYNCHRONIZATION_LIST_VIEW_OVER = 2;//卡片和列表同步到位

    public static final int CARD_VIEW_SYNCHRONIZATION_LIST_VIEW_RESTART = 1;//卡片和列表同步重启

    public static final int CARD_VIEW_SYNCHRONIZATION_LIST_VIEW_RESET = 3;//卡片和列表同步重置
    //个人信息相关
    /**
     * 筛选 全部
     */
    public static final int USER_TYPE_ALL = 0;
    /**
     * 增长
     */
    public static final int USER_TYPE_ADD = 1;
    /**
     * 充值
     */
    public static final int USER_TYPE_RECHARGE = 2;
    //CPU数据是否需要上传
    public static final String CPU_DATA_IS_UPLOAD = "cpu_data_need_upload";
    //时长卡 类型
    public static final int TIME_CARD_LONG = 0;//长期有效 , 没有时间期限
    public static final int TIME_CARD_MONTH_VIP = 3;//月卡VIP用戶
    public static final int TIME_CARD_MONTH_GVIP = 4;//季卡GVIP用戶
    public static final int TIME_CARD_ALL = -1;//并不是时长卡, table 写死的筛选信息
    /**
     * 快捷方式启动参数
     */
    public static final String SHORTCUT_RUN_PARAM = "runParam";
    public static final int DEVICE_LOCK_FORGET_PWD_VERIRI_VIEW = 4;
    // 不记住
    public static final int REMEMBER_TYPE_NO = 0;
    // 记住账号
    public static final int REMEMBER_TYPE_ACCOUNT = 1;
    // 记住账号和密码
    public static final int REMEMBER_TYPE_ACCOUNT_PASSWORD = 2;
    // 未开通
    public static final int EXTEND_SERVICE_STATE_CLOSED = 0;
    //是否已经开通
    public static final int EXTEND_SERVICE_STATE_OPEN = 1;
    //是否免费服务
    public static final int EXTEND_SERVICE_STATE_FREE = 2;
    //是否特权免费服务
    public static final int EXTEND_SERVICE_STATE_PRIVILEGE_FREE = 3;
    //从订单列表进入
    public static final int EXTEND_BUY_POS_OUT = 0;
    //从云机进入
    public static final int EXTEND_BUY_POS_IN = 1;
    public static final String EXTEND_SERVICE_CODE_SBKL = "SBKL";//设备克隆
    public static final String EXTEND_SERVICE_CODE_SJBC = "SJBC";//设备备份
    public static final String EXTEND_SERVICE_CODE_SJBF = "SJBF";//数据备份
    public static final String EXTEND_SERVICE_CODE_PLCZ = "PLCZ";//批量重启
    public static final String EXTEND_SERVICE_CODE_SCWJ = "SCWJ";
    public static final String EXTEND_SERVICE_CODE_TBCZ = "YJXJ";
    public static final String EXTEND_SERVICE_CODE_EYYY = "EYYY";
    public static final String EXTEND_SERVICE_CODE_ESYS = "ESYS";
    public static final String EXTEND_SERVICE_CODE_ANQK = "ANQK";
    public static final String EXTEND_SERVICE_CODE_IPDL = "IPDL";//IP代理
    public static final String EXTEND_SERVICE_CODE_YJXJ = "YJXJ";//一键新机
    public static final String EXTEND_SERVICE_CODE_NROOT = "NROOT";//隐藏ROOT
    public static final String EXTEND_SERVICE_CODE_XNDW = "XNDW";//虚拟定位
    // sp对应值
    // 列表
    public static int LIST_VIEW = 1;
    // 卡片
    public static int CARE_VIEW = 0;
    // 多窗口
    public static int MULTI_VIEW = 2;
    public static final int CHOOES = 2;
    // 扩展页面
    public static final int EXTENDVIEW = 1;
    // 管理页面
    public static final int MANAGEVIEW = 2;
    // 我的页面
    public static final int MYVIEW = 3;
    /**
     * POSITON is likewise a mutable static, unlike the final page indexes around it.
     */
    public static int POSITON = 1;
    // 首页
    public static final int INDEXT = 0;
    public static final int OFFSET_INDEX = 1;
    public static final int CARD_ROUND_RADIUS_DP = 26;
    public static final double SCALE = 1.0;
    // 插件安装状态
    public static final int STATE_INSTALL_SUCCESS = 1;//插件安装成功
    public static final int STATE_INSTALL_FAIL = 2;//插件安装失败
    public static final int BATCH_INSTALL_STATE_INSTALLING = 0;//进行中
    public static final int BATCH_INSTALL_STATE_FINISHED = 1;//结束
    /**
     * Plan type and plan state both start at 0 and overlap in range, so a stored int must be read
     * with the matching set.
     */
    public static final int CLONE_PLAN_TYPE_EMPTY = 0;//当前无方案
    public static final int CLONE_PLAN_TYPE_FULL = 1;//当前有多方案
    public static final int CLONE_PLAN_TYPE_BUY_NEW = 2;//购买新机克隆
    public static final int CLONE_PLAN_STATE_EMPTY = 0;//数据空闲状态
    public static final int CLONE_PLAN_STATE_ING = 1;//数据克隆中
    public static final int CLONE_PLAN_STATE_OVER = 2;//数据克隆完成
    public static final int CLONE_PLAN_STATE_SUCCESS = 3;//克隆成功
    public static final int CLONE_PLAN_STATE_FAILED = 4;//克隆失败
    // 克隆恢复状态
    public static final int CLONE_RESTORE_STATE_ING = 0;//恢复中
    public static final int CLONE_RESTORE_STATE_SUCCESS = 1;//恢复成功
    public static final int CLONE_RESTORE_STATE_FAILED = 2;//恢复失败

    //卡券 会员礼券
    public static final int COUPON_APPLY_TYPE_ALL = 0;//会员礼券-全部
    public static final int COUPON_REDUCED = 1;//会员礼券-减免
    public static final int COUPON_PERCENTS = 2; //会员礼券-折扣
    /**
     * 文件操作常量
     */
    public static final int TAB_UPLOAD_LOCAL = 0;
    public static final int TAB_UPLOAD_YUN = 1;
    public static final int TAB_APK = 0;
    public static final int TAB_FILE = 1;

    /**
     * 操作类型
     */
    public static final int CREATE = 1;
    public static final int DELETE = 3;
    public static final int DETIAL_RESTART = 0;
    public static final int DETIAL_CLOSE = 1;
    public static final int DETIAL_DELETE = 2;
    public static final int DETIAL_RESET = 3;
    //消息公告类型
    public static final int MESSAGE_BULLETIN_TYPE_ALL = 0;//全部
    public static final int MESSAGE_BULLETIN_TYPE_BULLETIN = 1;//公告
    public static final int MESSAGE_BULLETIN_TYPE_MAINTAIN = 4;//维护
    public static final int MESSAGE_BULLETIN_TYPE_ACTIVITY = 8;//活动
    public static final int ORDERID = -1;
    //性能告警类型
    public static final int PER_TYPE_CPU_MEM = 1;//cpu内存
    public static final int PER_TYPE_STORAGE = 2;//存储使用量

    /**
     * Shell command that reads the file /data/xposed to query state.
     */
    public static class ChangShaXPosed {
        public static final String COMMAND_QUERY_STATE = "cat /data/xposed";
    }

    /**
     * Install and uninstall set the same key, xm.enabled, to true and false through the dg tool;
     * the query command dumps xm.
     */
    public static class BaiduXPosed {
        public static final String COMMAND_INSTALL = "dg config -a xm.enabled=true";
        public static final String COMMAND_QUERY_STATE = "dg dump xm";
        public static final String COMMAND_UNINSTALL = "dg config -a xm.enabled=false";
    }

    /**
     * The states are the strings "0" to "2", so they must be compared with equals against string
     * data rather than as numbers; the commands are bare words, not shell lines.
     */
    public static class OtherXPosedGoogle {
        public static final String STATE_OPEN_NOT_SUPPORT = "0";
        public static final String COMMAND_INSTALL = "installer";
        public static final String COMMAND_QUERY_STATE = "state";
        public static final String STATE_OPEN_DISABLE = "1";
        public static final String STATE_OPEN_ENABLE = "2";
    }

}
