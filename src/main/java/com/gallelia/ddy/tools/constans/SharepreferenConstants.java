/*
 * Names the keys under which the app stores settings and state in shared preferences: guide flags,
 * filter and sort choices, ad display records, account data, window positions and quick-access
 * options. Each value is the stored key, not a default, so changing a value leaves anything saved
 * under the old key unread. Keys ending in an underscore form per-item entries when a suffix is
 * appended.
 */
package com.gallelia.ddy.tools.constans;

public class SharepreferenConstants {

    public static final String CLONE_GUID_SHOW = "clone_guid_show";    //一键克隆引导提示
    public static final String BUY_ROOT_SERVICE_FLAG = "buy_root_service_flag";
    public static final String PRIVACY_IS_AGREE = "privacy_is_agree";//是否同意隐私
    public static final String EXTEND_GUIDE = "extend_guide";    //扩展功能界面引导
    /**
     * The v2 suffix makes this key distinct from any entry saved without it.
     */
    public static final String FILTER_STATE = "order_filter_state_v2";    //设备管理列表分组、排序设置
    public static final String FILTER_RESET_LAST_VERSION_CODE = "filter_reset_last_version_code";    //上次检测重置 筛选排序的版本versionCode
    public static final String SYNC_FILTER_INITIALIZED = "sync_filter_initialized";    //同步数据筛选条件初始化完毕

    public static final String HISTORY_CHANGE_TYPE_STRING = "history_change_type_string";
    public static final String ACCOUNT_INFO_LIST = "account_info_list";//账号信息列表
    public static final String IS_FIRST_RUN_SEND = "is_first_run_send";
    public static final String PATCH_ORDER = "patch_order";    //持久化的patchorder
    public static final String PATCH_CODE = "patch_code";    //持久化的patchcode

    public static final String SYNC_FILTER_STATUS_INDEX = "sync_filter_status_index";    //数据同步-筛选 的index

    //视频分辨率
    public static final String VIDEO_RATE_IS_AUTO = "video_rate_is_auto";    //视频比例是否自动

    //消息公告
    public static final String NOTICE_MESSAGE_READ_LAST_TIME = "notice_message_read_last_time";//最后一次手动查看公告信息时间

    /**
     * SDK广告
     */
    public static final String SDK_AD_POSITION_PREFIX = "sdk_ad_pos_prefix_";
    /**
     * The date and the show count sit under separate keys, and nothing here links them, so code
     * that changes one has to keep the other in step itself.
     */
    public static final String SDK_AD_TODAY_DATE = "sdk_ad_today_date";
    public static final String TODAY_AD_SHOW_TIMES = "today_ad_show_times";

    public static final String SHARE_NAME_FILE = "share_name_file";
    /**
     * ENCODE_IP_ORDERID and ROOT_TIP_ORDERID are prefixes: appending an order id, as in
     * "root_tip_" + 42, gives a per-order key such as "root_tip_42".
     */
    public static final String ENCODE_IP_ORDERID = "encode_ip_";

    public static final String ROOT_TIP_ORDERID = "root_tip_";
    public static final String USER_INFO_NODE = "user_Info";//用户信息
    public static final String BULLETINID = "BulletinId";
    public static final String IS_REMEMBER_PASSWORD = "IS_REMEMBER_PASSWORD"; //是否记住密码
    public static final String HISTORY_ORDER = "history_time_order";
    /**
     * The _new suffix keeps this key apart from an entry named without it.
     */
    public static final String MODEL_STRONGER = "model_stronger_switch_new";

    /**
     * Same text as Constants.IS_VISIBLE_SECOND_GUIDE_ACTIVITY, so in the same preferences file
     * both constants address one entry.
     */
    public static final String IS_VISIBLE_SECOND_GUIDE_ACTIVITY = "is_visible_second_guide_activity";//是否展示过二次引导界面
    public static final String CURRENT_WELCOME_INFO = "current_welcome_info";    //当前欢迎图信息
    /**
     * Prefix key; a suffix appended to it yields one record per welcome ad.
     */
    public static final String WELCOME_AD_SHOW_RECORD_PREFIX = "welcome_ad_show_record_";
    //广告配置
    public static final String SHARE_FILE_NAME_FOR_ADVERT = "SHARE_FILE_NAME_FOR_ADVERT";
    public static final String SHARE_FILE_NAME_FOR_MANAGER_TOP_FILE_NODE = "SHARE_FILE_NAME_FOR_MANAGER_TOP_FILE_NODE";
    public static final String SHARE_FILE_NAME_FOR_WELCOME_FILE_NODE = "SHARE_FILE_NAME_FOR_WELCOME_FILE_NODE";
    public static final String SHARE_FILE_NAME_FOR_MY_FILE_NODE = "SHARE_FILE_NAME_FOR_MY_FILE_NODE";
    public static final String SHARE_FILE_NAME_FOR_INDEXT_RIGHT_FILE_NODE = "SHARE_FILE_NAME_FOR_INDEXT_RIGHT_FILE_NODE";
    public static final String SHARE_FILE_NAME_FOR_INDEXT_ROLL_FILE_NODE = "SHARE_FILE_NAME_FOR_INDEXT_ROLL_FILE_NODE";
    public static final String SHARE_FILE_NAME_FOR_DISCOVER_PAGE_ENTRANCE = "SHARE_FILE_NAME_FOR_DISCOVER_PAGE_ENTRANCE";

    public static final String SHARE_FILE_NAME_FOR_INDEXT_CENTER_FILE_NODE = "SHARE_FILE_NAME_FOR_INDEXT_CENTER_FILE_NODE";

    public static final String SHARE_FILE_NAME_FOR_DEVICE_PAGE_TOP_FILE_NODE = "SHARE_FILE_NAME_FOR_DEVICE_PAGE_TOP_FILE_NODE";
    /**
     * The id, last show date and show count of the device page top ad are three separate entries.
     */
    public static final String AD_ID_DEVICE_PAGE_TOP = "AD_ID_DEVICE_PAGE_TOP";
    public static final String AD_DEVICE_PAGE_TOP_SHOW_DATE = "AD_DEVICE_PAGE_TOP_SHOW_DATE";
    public static final String AD_DEVICE_PAGE_TOP_SHOW_NUM = "AD_DEVICE_PAGE_TOP_SHOW_NUM";

    public static final String VIRTUAL_KEY_BOARD_SHOW_OR_HIDE = "VIRTUAL_KEY_BOARD_SHOW_OR_HIDE";//根据保存的值来判断虚拟键盘首页是否展示
    public static final String PROFESSION_VIEW_SHOW_OR_HIDE = "PROFESSION_VIEW_SHOW_OR_HIDE";//根据保存的值来判断卡片模式是否展示三键view
    /**
     * 备份克隆相关sp值
     */
    public static final String CLONE_IS_FIRST = "clone_is_first";//初始化克隆是否进入过列表页面
    public static final String TRANSFER_LIST = "transfer_list";//传输列表内容
    public static final String TEEN_MODEL_STATUS="teen_model_status";//青少年模式状态
    public static final String TEEN_MODEL_SHOW_DATE="teen_model_show_date";//青少年模式提示弹框
    public static final String TEEN_MODEL_PASSWORD="teen_model_password";//青少年模式密码
    public static final String DAILY_WELFARE_SHOW_TIMES="daily_welfare_show_times";//每日福利显示次数

    public static final String PRESET_BULLETIN = "preset_bulletin";
    /**
     * Upper-case prefix; preference keys are case-sensitive, so keys built from it differ from any
     * lower-case form.
     */
    public static final String LAST_BULLETIN = "LAST_BULLETIN_";
    public static final String RESTART_ODRER_ID = "restart_odrer_id";
    public static final String REMIND_SLOW_NETWORK = "remind_slow_network";//网络差提示信息

    public static final String LOCK_GUIDE_MORE_SHOW = "lock_guide_more_show2";
    /**
     * The trailing 2 in both lock guide keys gives them names distinct from keys without it.
     */
    public static final String LOCK_GUIDE_SHOW = "lock_guide_show2";

    /**
     * 云机设置
     */
    //无线网提示
    public static final String SETTING_ACTIVITY_NO_WIFI_WARN_SWITCH = "no_wifi_warn_switch";
    //退出时提醒设置
    public static final String SETTING_ACTIVITY_QUIT_LIVE_WARN_SWITCH = "quit_live_warn";
    public static final String LIVE_LOADING_ITEM_POSITION = "loading_item_pos";
    /**
     * PER_NO_TIP_CPU and PER_NO_TIP_STORAGE are prefixes, one per alert type, so appending a
     * per-item suffix keeps separate do-not-tip flags for CPU and storage.
     */
    public static final String PER_NO_TIP_CPU = "tip_cpu_";
    public static final String PER_NO_TIP_STORAGE = "tip_storage_";
    public static final String FIRMWARE_UP = "firmware";
    public static final String SELECTED_GROUP_ID = "selected_group_id";
    public static final String UP_FAIL = "up_fail";
    public static final String MAIN_SHOW_TYPE = "main_show_type";
    public static final String PULL_COME_LIST = "pull_come_list";

    public static final String TOOL_TIP_DATE = "tool_tip_date";
    public static final String LASTED_VIDEO_RATE = "lasted_video_rate";// 最近选择视频的分辨率
    public static final String LASTED_VIDEO_FRAME = "lasted_video_frame";// 最近选择视频的帧率
    public static final String Duration_CART_REMIND_TIME = "Duration_CART_REMIND_TIME";
    public static final String TODAY_VIP_TIP = "today_vip_tip";

    public static final String TODAY_SIZE = "today_size";
    public static final String INDEX_CENTER_AD_REMIND_SHOW_DATE = "index_center_ad_remind_show_date";
    public static final String INDEX_CENTER_AD_REMIND_SHOW_NUM = "index_center_ad_remind_show_num";
    public static final String INDEX_CENTER_AD_REMIND_DIALOG = "index_center_ad_remind_dialog";

    //悬浮窗位置
    public static final String SP_KEY_FLOAT_POS_X = "SP_KEY_FLOAT_POS_X";
    public static final String SP_KEY_FLOAT_POS_Y = "SP_KEY_FLOAT_POS_Y";
    public static final String SP_KEY_SYNC_FLOAT_POS_X = "SP_KEY_SYNC_FLOAT_POS_X";
    public static final String SP_KEY_SYNC_FLOAT_POS_Y = "SP_KEY_SYNC_FLOAT_POS_Y";
    public static final String SP_KEY_HOME_MULTI_VIEW_MODEL_TYPE = "sp_key_home_multi_view_model_type";
    public static final String SP_KEY_LAST_GRID_DENSITY = "sp_key_last_grid_density";
    /**
     * 账号
     */
    public static final String ACCOUNT_INFO_CURRENT = "account_info_current";//当前用户信息
    public static final String ACCOUNT_TOKEN_INFO_LIST = "account_token_info_list";//多账号切换信息

    public static final String SELECT_DEVICE_ORDER_TYPE = "select_device_order_type";
    public static final String SELECT_DEVICE_STATE = "select_device_state";
    public static final String SELECT_DEVICE_DEVICE_TYPE = "select_device_device_type";
    public static final String SELECT_DEVICE_SORT_TYPE = "select_device_sort_type";
    /**
     * The stored key text is select_device_use_hobby, which differs from the constant name, and
     * code reading saved data relies on this exact text.
     */
    public static final String SELECT_DEVICE_USE_COMMON = "select_device_use_hobby";

    //快捷入口
    public static final String QUICK_ACCESS_IS_UP = "quick_access_is_up";
    public static final String QUICK_ACCESS_TYPE = "quick_access_type";
    public static final String QUICK_ACCESS_COMMON = "quick_access_common";

}
