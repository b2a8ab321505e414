/*
 * Holds the click and view codes reported to a statistics SDK, all as Strings. Most are five-digit
 * numbers, and a few carry a leading K. The leading digit splits them into 1xxxx, 2xxxx, 3xxxx,
 * 4xxxx, 5xxxx, 6xxxx and 9xxxx groups. There is no logic here: every member is a public static
 * final String initialised from a literal, which Java treats as a constant variable copied into
 * each place that uses it, so code using an old value keeps that value until it is rebuilt against
 * this class.
 */
package com.gallelia.ddy.tools.constans;

/**
 * Because the values are Strings, lookups must compare with equals() or a switch on String. The
 * K-prefixed codes would make Integer.parseInt throw NumberFormatException, so the set as a whole
 * cannot be handled as integers. The value "20027" is held by two names, MYVIEW_PATCH and
 * NO_20027, so a report carrying that code cannot show which name produced it.
 */
public class UmCount {

    //YSJ首页相应控件SDK统计
    //YSJ首页续费Btb
    public static final String HOMEPAGE_XUFEI = "10003";
    //YSJ首页添加Btb
    public static final String HOMEPAGE_ADD = "10004";
    //YSJ首页消息Btb
    public static final String HOMEPAGE_MESSAGE = "10005";
    //YSJIndexView设备行更多Btb
    public static final String YSJINDEXVIEW_DEVICE_MORE = "10006";
    //YSJ首页新年大片卡片Btb
    public static final String HOMEPAGE_NEWWELFARE_CARD = "10007";
    //YSJ首页新年大片列表Btb
    public static final String HOMEPAGE_NEWWELFARE_LIST = "10008";
    //YSJ首页福利中心Content
    public static final String HOMEPAGE_WELFARE = "10009";
    //首页顶部广告（登陆前）
    public static final String HOMEPAGE_TOP_AD = "20004";
    //首页顶部广告（登陆后）
    public static final String HOMEPAGE_TOP_AD_TWO = "20006";
    //首页顶部广告（登陆后）
    public static final String HOMEPAGE_TOP_AD_THREE = "20007";
    //首页顶部广告（登陆后）
    public static final String HOMEPAGE_TOP_AD_FOUR = "20008";
    //首页顶部广告（登陆后）
    public static final String HOMEPAGE_TOP_AD_FIVE = "20009";

    //设备列表页面更多弹框投入现网按钮
    public static final String MORE_DIALOG_IN = "10010";
    //设备列表页面更多弹框查看通知按钮
    public static final String MORE_DIALOG_NOTICE = "10011";
    //设备列表页面更多弹框备注按钮
    public static final String MORE_DIALOG_REMARKS = "10012";
    //设备列表页面更多弹框续费（免费领取）按钮
    public static final String MORE_DIALOG_RENEW = "10013";
    //设备列表页面更多弹框关机重启按钮
    public static final String MORE_DIALOG_RESTART = "10014";
    //设备列表页面更多弹框重置按钮
    public static final String MORE_DIALOG_RESET = "10015";
    //设备列表页面更多弹框锁定按钮
    public static final String MORE_DIALOG_LOCK = "10016";
    //设备列表页面更多弹框云游戏按钮
    public static final String MORE_DIALOG_EXTEND = "10017";
    //一键新机
    @Deprecated
    public static final String EXTEND_SERVICE_YJXJ = "10018";
    //云游戏
    public static final String EXTEND_SERVICE_IPDL = "10021";
    //稀牛大玩
    public static final String EXTEND_SERVICE_XNDW = "10020";
    //nitivIndex页面ysj按钮点击
    public static final String NITIV_YSJ = "90001";
    //nitivIndex页面my按钮点击
    public static final String NITIV_MY = "90002";
    //nitivIndex页面探索或者上传按钮
    public static final String NITIV_DISCOVER_OR_UPLOAD = "90003";
    //nitivIndex页面扩展(首页第二个）
    public static final String NITIV_EXTEND = "10019";
    //云上游侧滑菜单---登陆按钮点击
    public static final String MYVIE_TC = "30001";
    //云上游侧滑菜单---授权点击
    public static final String NO_30002 = "30002";
    //云上游侧滑菜单---钻石会员点击
    public static final String MYVIE_DHM = "30003";
    //云上游侧滑菜单---消息点击
    public static final String MYVIEW_MESSAGE = "30004";
    //云上游侧滑菜单---设置点击
    public static final String MYVIEW_SETTIING = "30005";

    //设置页面-设备锁
    public static final String SETTING_DEVICE_LOCK = "30006";
    //上传应用广告
    public static final String APP_UPLOAD_AD = "20005";
    // 游戏盒子侧滑菜单 广告
    public static final String MYVIE_AD = "20003";
    //右侧广告
    public static final String AD_RIGHT = "20001";
    //悬浮广告
    public static final String AD_FLOAT = "20002";
    //上传管理
    public static final String APP_UPLOAD_MANAGER = "40001";
    /**
     * Same value as NO_20027 further down, so "20027".equals(MYVIEW_PATCH) and
     * "20027".equals(NO_20027) are both true; a switch on String listing both constants as cases
     * would not compile, because the labels duplicate each other.
     */
    public static final String MYVIEW_PATCH = "20027";

    /**
     * Start of a run from 20010 through 20056 in steps of one, 47 names in all. Each name is NO_
     * followed by its own value, so the code can be read straight off the name.
     */
    public static final String NO_20010 = "20010";
    public static final String NO_20011 = "20011";
    public static final String NO_20012 = "20012";
    /**
     * Every value in this run is plain digits, so Integer.parseInt(NO_20013) returns 20013; that
     * holds for the whole run but not for the K-prefixed codes.
     */
    public static final String NO_20013 = "20013";
    public static final String NO_20014 = "20014";
    public static final String NO_20015 = "20015";
    public static final String NO_20016 = "20016";
    /**
     * A value built at run time, for example String.valueOf(20017), is a separate object from this
     * literal, so matching a received code against NO_20017 needs equals() rather than ==.
     */
    public static final String NO_20017 = "20017";
    public static final String NO_20018 = "20018";
    public static final String NO_20019 = "20019";
    public static final String NO_20020 = "20020";
    public static final String NO_20021 = "20021";
    public static final String NO_20022 = "20022";
    /**
     * Every numeric code in this class has five characters, so value.charAt(0) gives the group
     * digit; here NO_20023.charAt(0) is '2'.
     */
    public static final String NO_20023 = "20023";
    public static final String NO_20024 = "20024";
    public static final String NO_20025 = "20025";
    public static final String NO_20026 = "20026";
    /**
     * Holds the same "20027" as MYVIEW_PATCH, so the two names are interchangeable wherever the
     * code is compared by value.
     */
    public static final String NO_20027 = "20027";
    public static final String NO_20028 = "20028";
    public static final String NO_20029 = "20029";
    public static final String NO_20030 = "20030";
    public static final String NO_20031 = "20031";
    public static final String NO_20032 = "20032";
    /**
     * Its position in the run is its value minus 20010: NO_20033 sits at offset 23, so the run can
     * be walked by adding offsets 0 to 46 to 20010.
     */
    public static final String NO_20033 = "20033";
    public static final String NO_20034 = "20034";
    public static final String NO_20035 = "20035";
    public static final String NO_20036 = "20036";
    public static final String NO_20037 = "20037";
    public static final String NO_20038 = "20038";
    public static final String NO_20039 = "20039";
    public static final String NO_20040 = "20040";
    public static final String NO_20041 = "20041";
    public static final String NO_20042 = "20042";
    /**
     * Because all numeric codes share a length of five, String order matches numeric order;
     * "20043".compareTo("20010") is positive, just as 20043 is greater than 20010, so sorting the
     * values as Strings sorts them numerically.
     */
    public static final String NO_20043 = "20043";
    public static final String NO_20044 = "20044";
    public static final String NO_20045 = "20045";
    public static final String NO_20046 = "20046";
    public static final String NO_20047 = "20047";
    public static final String NO_20048 = "20048";
    public static final String NO_20049 = "20049";
    public static final String NO_20050 = "20050";
    public static final String NO_20051 = "20051";
    public static final String NO_20052 = "20052";
    public static final String NO_20053 = "20053";
    public static final String NO_20054 = "20054";
    public static final String NO_20055 = "20055";
    /**
     * Last of the run; after parsing, a range test 20010 <= n <= 20056 matches exactly the 47
     * names from NO_20010 here, plus MYVIEW_PATCH, whose value falls inside it.
     */
    public static final String NO_20056 = "20056";

    //微信一键提交（手动上传）
    public static final String NO_10022 = "10022";
    //本地化提交（选择本地安装包）
    public static final String NO_10023 = "10023";
    //退款单列表
    public static final String NO_10024 = "10024";
    //打开Nitiv首页
    public static final String NO_10025 = "10025";
    //Nitiv进入我的
    public static final String NO_10026 = "10026";
    //进入用户协议
    public static final String NO_10027 = "10027";
    //进入运营协议
    public static final String NO_10028 = "10028";
    //进入投诉/违规链接
    public static final String NO_10029 = "10029";
    //应用列表刷新
    public static final String NO_10030 = "10030";
    //注销账号
    public static final String NO_10031 = "10031";
    //提交审核
    public static final String NO_10032 = "10032";
    //进入客服群
    public static final String NO_10033 = "10033";
    //本地测试
    public static final String NO_10034 = "10034";
    //推荐应用列表刷新
    public static final String NO_10035 = "10035";
    //推荐应用列表加载更多
    public static final String NO_10036 = "10036";
    //大玩功能介绍
    public static final String NO_10037 = "10037";
    //授权点击
    public static final String NO_10038 = "10038";
    //应用指引点击
    public static final String NO_10039 = "10039";
    //新建应用
    public static final String NO_10040 = "10040";
    //提交审核
    public static final String NO_10041 = "10041";
    //应用信息
    public static final String NO_10042 = "10042";
    //应用详情点击
    public static final String NO_10043 = "10043";
    //获取验证码
    public static final String NO_10044 = "10044";
    //提交资料
    public static final String NO_10045 = "10045";
    //应用详情
    public static final String NO_10046 = "10046";
    //微信授权
    public static final String NO_10047 = "10047";
    //应用分享
    public static final String NO_10048 = "10048";
    //我的应用点击
    public static final String NO_10049 = "10049";
    //wx登陆
    public static final String NO_10050 = "10050";
    //发来验证码
    public static final String NO_10051 = "10051";
    //提交提交
    public static final String NO_10052 = "10052";
    //点击充值弹框
    public static final String NO_10053 = "10053";
    //进入接口报名
    public static final String NO_10055 = "10055";
    //进入自服务单
    public static final String NO_10056 = "10056";
    //帮助页面
    public static final String NO_10057 = "10057";
    //游戏无法打开
    public static final String NO_10058 = "10058";
    //游戏闪退，游戏卡顿
    public static final String NO_10059 = "10059";
    //设备无法连接设备
    public static final String NO_10060 = "10060";
    //不显示设备
    public static final String NO_10061 = "10061";
    //无法拉起淘宝京东
    public static final String NO_10062 = "10062";
    //设备无动画
    public static final String NO_10063 = "10063";
    //无法下载应用
    public static final String NO_10064 = "10064";
    //设备无自动采集
    public static final String NO_10065 = "10065";
    //设置无法复制安装
    public static final String NO_10066 = "10066";
    //其他
    public static final String NO_10067 = "10067";
    //微信授权
    public static final String NO_10068 = "10068";
    //提交售后
    public static final String NO_10069 = "10069";
    //应用扫描
    public static final String NO_10070 = "10070";
    //创建工作台
    public static final String NO_10071 = "10071";
    //创建应用
    public static final String NO_10072 = "10072";
    //点击税单支付
    public static final String NO_10073 = "10073";
    //选择埋点签名摘要
    public static final String NO_10074 = "10074";
    //新建工作台列表点击修改
    public static final String NO_10075 = "10075";
    //分享链接授权
    public static final String NO_10076 = "10076";
    //预览待签名，预览待提交授权
    public static final String NO_10077 = "10077";
    //点击申请权限
    public static final String NO_10078 = "10078";
    //预览待签名，预览待提交授权
    public static final String NO_10079 = "10079";
    //手动输入方式
    public static final String NO_10080 = "10080";
    //返回修改
    public static final String NO_10081 = "10081";
    //点击应用方式
    public static final String NO_10082 = "10082";
    //点击快捷方式
    public static final String NO_10087 = "10087";
    //复制错误信息
    public static final String NO_10088 = "10088";
    //已安装
    public static final String NO_10089 = "10089";
    //立即体验点击
    public static final String NO_10090 = "10090";
    //新增错误信息
    public static final String NO_10091 = "10091";
    //更新错误信息
    public static final String NO_10092 = "10092";
    //查看状态点击
    public static final String NO_10093 = "10093";
    //名称分页搜索
    public static final String NO_10094 = "10094";
    //名称搜索
    public static final String NO_10095 = "10095";
    //提审上次模板应用
    public static final String NO_10096 = "10096";
    //下拉选择更新版本
    public static final String NO_10097 = "10097";
    //微信分享
    public static final String NO_10098 = "10098";
    //更新应用再次提审
    public static final String NO_10099 = "10099";
    //切换应用版本下拉选择
    public static final String NO_10100 = "10100";
    //应用详情预览签名授权信息
    public static final String NO_10101 = "10101";
    //应用详情纳税人信息
    public static final String NO_10102 = "10102";
    //应用详情微信账号信息
    public static final String NO_10103 = "10103";
    //应用详情电子税单
    public static final String NO_10104 = "10104";
    //投诉列表申请下架
    public static final String NO_10105 = "10105";
    //点击app卷符号
    public static final String NO_10106 = "10106";
    //确认下架
    public static final String NO_10107 = "10107";
    //应用详情表格预览
    public static final String NO_10108 = "10108";
    //我的应用列表点击维权
    public static final String NO_10109 = "10109";
    //更新历史点击
    public static final String NO_10110 = "10110";
    //获取纳税信息
    public static final String NO_10111 = "10111";
    //进入原始功能申请
    public static final String NO_10112 = "10112";
    //提交开始申请
    public static final String NO_10113 = "10113";
    //搜 尋打开
    public static final String NO_10114 = "10114";
    //搜索Content打開
    public static final String NO_10115 = "10115";
    //Search地區Content
    public static final String NO_10116 = "10116";
    //开发外区打开
    public static final String NO_10117 = "10117";
    //开发外区Content
    public static final String NO_10118 = "10118";
    //確認排版
    public static final String NO_10119 = "10119";
    //推广排版
    public static final String NO_10120 = "10120";
    //排版外区
    public static final String NO_10121 = "10121";
    //營運外區
    public static final String NO_10122 = "10122";
    //确定营运
    public static final String NO_10123 = "10123";
    //退款外区
    public static final String NO_10124 = "10124";
    //退款理由单选
    public static final String NO_10125 = "10125";
    //确认退款
    public static final String NO_10126 = "10126";


    //构建区域
    public static final String NO_10127 = "10127";
    //实时消耗
    public static final String NO_10128 = "10128";
    //方式切换
    public static final String NO_10129 = "10129";
    //提交修改
    public static final String NO_10130 = "10130";
    //自定义日期
    public static final String NO_10131 = "10131";
    //开户区域
    public static final String NO_10132 = "10132";
    //申请开户表单（姓名）
    public static final String NO_10133 = "10133";
    //申请开户资质照片
    public static final String NO_10134 = "10134";
    //点击申请开户
    public static final String NO_10135 = "10135";
    //我的工单处理
    public static final String NO_10136 = "10136";
    //返回修改
    public static final String NO_10137 = "10137";
    //提交申请开户单
    public static final String NO_10138 = "10138";
    //我的待提交
    public static final String NO_10139 = "10139";
    //详情修改信息
    public static final String NO_10140 = "10140";
    //详情返回修改
    public static final String NO_10141 = "10141";
    //提交修改
    public static final String NO_10142 = "10142";
    //(我的)重新获取信息
    public static final String NO_10143 = "10143";
    //带提交重新获取
    public static final String NO_10144 = "10144";
    //继续申请开户
    public static final String NO_10145 = "10145";
    //流水展示打开
    public static final String NO_10146 = "10146";
    //流水详情Content打開
    public static final String NO_10148 = "10148";
    //流水详情區域打开
    public static final String NO_10149 = "10149";
    //客戶打開
    public static final String NO_10150 = "10150";
    //客戶投放打開
    public static final String NO_10151 = "10151";
    //資產打開
    public static final String NO_10152 = "10152";
    //明細流水打開
    public static final String NO_10153 = "10153";
    //地區Content
    public static final String NO_10154 = "10154";
    //日期Content
    public static final String NO_10155 = "10155";
    //消耗Content
    public static final String NO_10156 = "10156";


    //立即分享
    public static final String NO_10157 = "10157";
    //工作台返回
    public static final String NO_10158 = "10158";
    //工作台创建广告组
    public static final String NO_10159 = "10159";
    //表单帮助
    public static final String NO_10160 = "10160";
    //申请后继续
    public static final String NO_10161 = "10161";
    //提交前去修改
    public static final String NO_10162 = "10162";
    //重新填写信息
    public static final String NO_10163 = "10163";
    //提交申请
    public static final String NO_10164 = "10164";
    //邀请有奖
    public static final String NO_10165 = "10165";
    //客服中心
    public static final String NO_10166 = "10166";
    //手机号码Btb
    public static final String NO_10167 = "10167";
    //邮箱Btb
    public static final String NO_10168 = "10168";
    //姓名Btb
    public static final String NO_10169 = "10169";
    //公司Btb
    public static final String NO_10170 = "10170";
    //注册手机号
    public static final String NO_10171 = "10171";
    //是否有开户历史
    public static final String NO_10172 = "10172";
    //同步操作记录弹框
    public static final String NO_10173 = "10173";
    //右侧导航栏相关
    public static final String NO_10174 = "10174";
    //右侧输入框操作
    public static final String NO_10175 = "10175";
    //右侧同步弹框操作
    public static final String NO_10176 = "10176";
    //同步操作加减号操作
    public static final String NO_10177 = "10177";
    //左侧操作栏相关按钮
    public static final String NO_10178 = "10178";
    //左侧管控
    public static final String NO_10179 = "10179";

    //消耗分布日时间Content
    public static final String NO_K30001 = "K30001";
    //领取新年福利
    public static final String NO_K30002 = "K30002";
    //活动
    public static final String NO_K30003 = "K30003";
    /**
     * The K-prefixed codes are six characters long, one more than the numeric ones. 'K' comes
     * after every digit in character order, so these values sort after all the numeric codes when
     * compared as Strings. NO_K50013 ("K50013") and NO_50013 ("50013") are different values and do
     * not collide.
     */
    public static final String NO_K50013 = "K50013";
    /**
     * Like NO_K50013, this value cannot be parsed with Integer.parseInt, so any code that turns
     * codes into numbers must strip or reject the K prefix first.
     */
    public static final String NO_K50014 = "K50014";


    //六位开关
    public static final String NO_50006 = "50006";
    //硬件抢救
    public static final String NO_50007 = "50007";
    //开机启动开关
    public static final String NO_50008 = "50008";
    //自动屏幕开关
    public static final String NO_50009 = "50009";
    //ROOT权限开关
    public static final String NO_50010 = "50010";
    //本地化资源恢复
    public static final String NO_50011 = "50011";
    //YSJIndexView磁盘清理
    public static final String NO_50012 = "50012";
    //稀牛大玩Icon
    public static final String NO_50013 = "50013";
    //游戏盒子Icon
    public static final String NO_50014 = "50014";
    //功能详情Btb
    public static final String NO_50015 = "50015";
    //新机验证Btb
    public static final String NO_50016 = "50016";
    //视频悬浮窗_查看
    public static final String VIDEO_FLOAT_VIEW = "50001";
    //清晰度切换
    public static final String VIDEO_FLOAT_DEFINITION = "50002";
    //远程图标
    public static final String VIDEO_FLOAT_UPLOAD = "50003";
    //视频悬浮窗_退出
    public static final String VIDEO_FLOAT_QUIT = "50004";
    //导航插件
    public static final String VIDEO_FLOAT_NAVIGATIONBAR = "50005";
    //云安全4悬浮窗_查看
    public static final String NO_50022 = "50022";
    //云安全4悬浮窗_操作
    public static final String NO_50024 = "50024";
    //云安全4悬浮窗_同步
    public static final String NO_50025 = "50025";
    //云安全4悬浮窗_手机
    public static final String NO_50026 = "50026";
    //云安全4悬浮窗_投屏
    public static final String NO_50027 = "50027";
    //云安全4悬浮窗_视角
    public static final String NO_50028 = "50028";
    //云安全4悬浮窗_横屏
    public static final String NO_50029 = "50029";
    //云安全4悬浮窗_流畅
    public static final String NO_50030 = "50030";
    //云安全4悬浮窗_高清
    public static final String NO_50031 = "50031";
    //云安全4悬浮窗_超清
    public static final String NO_50032 = "50032";
    //云安全4悬浮窗_音乐
    public static final String NO_50033 = "50033";
    //云安全4悬浮窗_传输
    public static final String NO_50034 = "50034";
    //云安全4悬浮窗_退出
    public static final String NO_50035 = "50035";
    //rtc测试部分插件
    public static final String NO_50036 = "50036";
    //反馈弹框
    public static final String NO_50037 = "50037";
    //帮助htmlContent
    public static final String NO_50038 = "50038";
    //轨迹回放
    public static final String NO_50039 = "50039";
    //轨迹放大
    public static final String NO_50040 = "50040";
    //轨迹缩小
    public static final String NO_50041 = "50041";
    //轨迹全屏
    public static final String NO_50043 = "50043";

    //新版悬浮窗统计
    public static final String NO_50044 = "50044";
    //新版悬浮窗统计
    public static final String NO_50045 = "50045";
    //新版悬浮窗统计
    public static final String NO_50046 = "50046";
    //新版悬浮窗统计
    public static final String NO_50047 = "50047";
    //新版悬浮窗统计
    public static final String NO_50048 = "50048";
    //新版悬浮窗统计
    public static final String NO_50049 = "50049";
    //新版悬浮窗统计
    public static final String NO_50050 = "50050";
    //新版悬浮窗统计
    public static final String NO_50051 = "50051";
    //新版悬浮窗统计
    public static final String NO_50052 = "50052";
    //新版悬浮窗统计
    public static final String NO_50053 = "50053";
    //新版悬浮窗统计
    public static final String NO_50054 = "50054";
    //新版悬浮窗统计
    public static final String NO_50055 = "50055";
    //新版悬浮窗统计
    public static final String NO_50056 = "50056";
    //新版悬浮窗统计
    public static final String NO_50057 = "50057";
    //新版悬浮窗统计
    public static final String NO_50058 = "50058";
    //新版悬浮窗统计
    public static final String NO_50059 = "50059";
    //新版悬浮窗统计
    public static final String NO_50060 = "50060";
    //新版悬浮窗统计
    public static final String NO_50061 = "50061";

    //游戏盒子侧滑菜单 美化 点击
    public static final String NO_30008 = "30008";
    //游戏盒子侧滑菜单 美化 分享
    public static final String NO_30009 = "30009";
    //游戏盒子侧滑菜单 美化 获取二维码分享
    public static final String NO_30010 = "30010";
    //游戏盒子侧滑菜单 美化 重置二维码分享
    public static final String NO_30011 = "30011";
    //游戏盒子侧滑菜单 美化 提交二维码分享
    public static final String NO_30012 = "30012";
    //游戏盒子侧滑菜单 美化 完成按钮
    public static final String NO_30013 = "30013";
    //记一笔Content
    public static final String NO_30014 = "30014";
    //排行榜Content
    public static final String NO_30015 = "30015";
    //闯关Content
    public static final String NO_30016 = "30016";
    //活动公告Content
    public static final String NO_30017 = "30017";
    //联合授权
    public static final String NO_30018 = "30018";
    //运营协议
    public static final String NO_30019 = "30019";
    //用户协议
    public static final String NO_30020 = "30020";
    //卖家服务
    public static final String NO_30021 = "30021";
    //授权协议
    public static final String NO_30022 = "30022";
    //首页检测点击
    public static final String NO_30023 = "30023";
    //验证码登陆
    public static final String NO_30024 = "30024";
    //翻牌登录
    public static final String NO_30025 = "30025";
    //模拟弹窗
    public static final String NO_30026 = "30026";
    //猜涨跌
    public static final String NO_30027 = "30027";
    //考验打过
    public static final String NO_30028 = "30028";
    //发送验证码
    public static final String NO_30029 = "30029";
    //错误日志Content
    public static final String NO_30030 = "30030";
    //错误日志Content
    public static final String NO_30031 = "30031";
    //右鍵操作弹窗
    public static final String NO_30032 = "30032";
    //举报用户
    public static final String NO_30033 = "30033";
    //发送举报
    public static final String NO_30034 = "30034";
    //进入用户空间
    public static final String NO_30035 = "30035";
    //昵称更新日志
    public static final String NO_30036 = "30036";
    //复制昵称
    public static final String NO_30037 = "30037";
    //关注列表
    public static final String NO_30038 = "30038";
    //微信
    public static final String NO_30039 = "30039";
    //扫码登陆
    public static final String NO_30040 = "30040";
    //发送验证码
    public static final String NO_30041 = "30041";
    //注册用户填写信息提交
    public static final String NO_30042 = "30042";
    //我的更新工单
    public static final String NO_30043 = "30043";
    //退出当前账号
    public static final String NO_30044 = "30044";


    //上传管理 --- 上传地址点击
    public static final String NO_60002 = "60002";
    //提交上传
    public static final String NO_60003 = "60003";
    //进入识图采集代码集成
    public static final String NO_60004 = "60004";
    //用户登陆
    public static final String LOGIN_NEWUSER_REGISTER = "60001";
    /**
     * Together with LOGIN_NEWUSER_REGISTER ("60001") and NO_60002 to NO_60004, this completes the
     * codes 60001 to 60005, all five-digit values starting with 6.
     */
    public static final String NO_60005 = "60005";

    //投屏查看行为统计
    public static final String NO_90005 = "90005";
}
