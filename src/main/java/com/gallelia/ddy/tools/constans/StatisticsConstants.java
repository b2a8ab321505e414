/*
 * Holds the codes reported for data statistics: integer codes for tracked user, media, market and
 * extension actions, lowercase string event names for newer screen actions, and the address of the
 * tracking-point report endpoint. Only the endpoint field runs any code. It joins
 * DomainUtils.getDataBaseHttpUrl() with "api/BuriedPoint" each time an instance is built. Every
 * other member is a static constant read through the class name.
 */
package com.gallelia.ddy.tools.constans;

import com.zalrezo.ddy.net.utils.DomainUtils;

/**
 * The class mixes static constants with one instance field. The int and String codes can be read
 * as StatisticsConstants.X without an object, but API_BuriedPoint exists only on an instance, so a
 * caller must construct one, and each construction calls DomainUtils.getDataBaseHttpUrl() again
 * and keeps whatever it returns at that moment. The int codes are all distinct (1, 2, 101,
 * 104-106, 120, 121, 201-203, 251, 252, 301, 302), so they can sit together as case labels of one
 * switch; adding a duplicate value would stop such a switch from compiling.
 */
public class StatisticsConstants {
   /* -------
    * 数据统计
    * -------*/

    //埋点上报接口
    public final String API_BuriedPoint = DomainUtils.getDataBaseHttpUrl() +"api/BuriedPoint";
    //用户演播登录后注册
    public static final int UserTran_InRegistUI = 101;

    //定义支持多终端
    public static final int UserTran_MediaConnected = 104;
    //定义持有媒体长时间
    public static final int UserTran_MediaConnBeyond1Min = 105;
    //定义持有媒体长时间
    public static final int UserTran_MediaConnBeyond5Min = 106;

    //minicap屏幕录制模式
    public static final int Minicap_Begin = 120;
    /**
     * End marker paired with Minicap_Begin (120); the two sit one apart and away from the 10x user
     * and media codes, so a test such as code >= 120 && code <= 121 picks out just this pair.
     */
    public static final int Minicap_End = 121;

    //第一次启动落地页
    public static final int FisrtPage_AdLauncher = 1;
    //第一次主页展示
    public static final int FisrtPage_MainLoaded = 2;

    //定义进入市场
    public static final int MarketSearchResult_Launcher = 201;
    //定义进入搜索结果
    public static final int MarketSearchResult_Searched = 202;
    //定义搜索结果输入关键字
    public static final int MarketSearchResult_SearchedEffect = 203;
    //定义应用下载
    public static final int MarketAppDownload_App = 251;
    //定义应用关联下载
    public static final int MarketAppDownload_AssociationApp = 252;

    //定义扩展运行
    public static final int Extend_Run = 301;
    //定义扩展一键新机适用
    public static final int Extend_YJXJ_Use = 302;

    // ======== 解锁引导页 ========
    public static final String ONBOARDING_SHOW = "onboarding_show";
    /**
     * Each string event name in these groups is its constant's name in lowercase, so the name can
     * be recovered from a reported value by upper-casing it; for example "onboarding_page_view"
     * maps back to ONBOARDING_PAGE_VIEW.
     */
    public static final String ONBOARDING_PAGE_VIEW = "onboarding_page_view";
    /**
     * Dismiss closes the pair opened by ONBOARDING_SHOW, giving the guide page a show point and a
     * close point.
     */
    public static final String ONBOARDING_DISMISS = "onboarding_dismiss";

    // ======== Paywall / 升级页 ========
    public static final String PAYWALL_SHOW = "paywall_show";
    /**
     * The click sits between PAYWALL_SHOW and PAYWALL_DISMISS, so the three values give the open,
     * purchase-click and close points of the same page.
     */
    public static final String PAYWALL_PURCHASE_CLICK = "paywall_purchase_click";
    public static final String PAYWALL_DISMISS = "paywall_dismiss";

    // ======== 多选模式 ========
    public static final String ENTER_MULTI_SELECT = "enter_multi_select";
    /**
     * Exit pairs with ENTER_MULTI_SELECT, and the select-all, invert and per-device toggle names
     * below are distinct values under the same mode. Being static final literals, all of these can
     * serve as case labels in a switch on String.
     */
    public static final String EXIT_MULTI_SELECT = "exit_multi_select";
    public static final String SELECT_ALL = "select_all";
    public static final String SELECT_INVERT = "select_invert";
    public static final String DEVICE_TOGGLE_SELECT = "device_toggle_select";

    // ======== 批量操作 ========
    public static final String ENTER_BATCH_COMMAND = "enter_batch_command";
    /**
     * The sync session values cover entering, pausing, resuming and leaving the session; each is a
     * separate string, so pause and resume are told apart only by the exact value.
     */
    public static final String ENTER_SYNC_SESSION = "enter_sync_session";
    public static final String SYNC_PAUSE = "sync_pause";
    public static final String SYNC_RESUME = "sync_resume";
    public static final String SYNC_EXIT = "sync_exit";

    // ======== 设备卡片操作 ========
    public static final String DEVICE_CARD_CLICK = "device_card_click";
    public static final String DEVICE_SCREENSHOT_CLICK = "device_screenshot_click";
    public static final String DEVICE_RECONNECT = "device_reconnect";

    // ======== 列表控制 ========
    public static final String SEARCH_OPEN = "search_open";
    public static final String SEARCH_INPUT = "search_input";
    public static final String FILTER_OPEN = "filter_open";

    // ======== 主设备 ========
    public static final String MASTER_SWITCH_DIRECT = "master_switch_direct";
    public static final String MASTER_OFFLINE = "master_offline";
    public static final String MASTER_OP_RECORD = "master_op_record";

    // ======== 设备状态筛选 ========
    public static final String DEVICE_CHECK_TOGGLE = "device_check_toggle";

    // ======== 排序 & 格式 ========
    public static final String VIEW_MODE_TOGGLE = "view_mode_toggle";
    public static final String VIEW_DENSITY_CHANGE = "view_density_change";

    // ======== 辅助 ========
    public static final String SERVICE_CHECK_PASS = "service_check_pass";
    public static final String SERVICE_CHECK_FAIL = "service_check_fail";
    public static final String BACK_PRESS = "back_press";

    // ======== 悬浮窗 ========
    public static final String ASPECT_CHANGE = "aspect_change";
    public static final String QUALITY_CHANGE = "quality_change";
    public static final String DEVICE_OFFLINE = "device_offline";

    // ======== 外层导航 ========
    public static final String FAB_OPEN = "fab_open";
    /**
     * The FAB names are prefixed with "fab_", which keeps FAB_FILTER_OPEN ("fab_filter_open")
     * distinct from the list control FILTER_OPEN ("filter_open"), although both describe opening a
     * filter.
     */
    public static final String FAB_CLOSE = "fab_close";
    public static final String FAB_REFRESH = "fab_refresh";
    public static final String FAB_FILTER_OPEN = "fab_filter_open";
    public static final String FAB_FILTER_APPLY = "fab_filter_apply";
    public static final String FAB_FILTER_RESET = "fab_filter_reset";
    public static final String TOOLBOX_OPEN = "toolbox_open";
    public static final String TOOLBOX_ITEM_CLICK = "toolbox_item_click";
    public static final String HELP_OPEN = "help_open";

    public static final String BOTTOM_TAB_SWITCH = "bottom_tab_switch";

    // ======== 新增设备弹窗 ========
    public static final String NEW_DEVICE_ENTRY = "new_device_entry";

    /**
     * The four single-to-grid names share the prefix "single_to_grid_entry_" and differ only in
     * the final word (show, click, expand, collapse).
     */
    public static final String SINGLE_TO_GRID_ENTRY_SHOW = "single_to_grid_entry_show";
    public static final String SINGLE_TO_GRID_ENTRY_CLICK = "single_to_grid_entry_click";
    public static final String SINGLE_TO_GRID_ENTRY_EXPAND = "single_to_grid_entry_expand";
    public static final String SINGLE_TO_GRID_ENTRY_COLLAPSE = "single_to_grid_entry_collapse";

    // ======== 续费设备弹窗 ========
    public static final String RENEW_DEVICE_ENTRY = "renew_device_entry";
    public static final String RENEW_TYPE_CHANGE = "renew_type_change";
    public static final String RENEW_SELECT_ALL = "renew_select_all";
    public static final String RENEW_GROUP_FILTER = "renew_group_filter";
    public static final String RENEW_SEARCH = "renew_search";
    public static final String RENEW_CLEAR_ALL = "renew_clear_all";

    // ======== 批量激活设备 ========
    public static final String BATCH_NEW_REDEEM = "batch_new_redeem";
    public static final String BATCH_RENEW_REDEEM = "batch_renew_redeem";
    /**
     * All-fail and partial-fail are separate values, so a validation result is reported under
     * exactly one of the two names.
     */
    public static final String RENEW_VALIDATE_ALL_FAIL = "renew_validate_all_fail";
    public static final String RENEW_VALIDATE_PARTIAL_FAIL = "renew_validate_partial_fail";
    public static final String RENEW_REMOVE_INVALID_REDEEM = "renew_remove_invalid_redeem";

    // ======== 批量兑换码 ========
    public static final String REDEEM_CODE_ENTRY = "redeem_code_entry";
    public static final String REDEEM_CODE_PAGE_VIEW = "redeem_code_page_view";
    /**
     * The copy-codes and copy-orders names differ only in the last word, so a report keyed on the
     * full string keeps the two copy actions apart.
     */
    public static final String REDEEM_COPY_CODES = "redeem_copy_codes";
    public static final String REDEEM_COPY_ORDERS = "redeem_copy_orders";
}
