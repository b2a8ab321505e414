/*
 * Builds the mixed item list for the order screen, sorts orders and formats message times.
 * getOrderShowList returns an optional AddInfo, an optional welfare banner and then the filtered
 * orders. sortOrderList sorts the caller's list in place with one of four comparators, then
 * reverses it for descending order. The two remark-based comparators rank characters through
 * getCharFirstNumber, and the order-ID one also uses isNumeric. The time helpers parse "yyyy-MM-dd
 * HH:mm:ss" strings.
 */
package com.gallelia.ddy.tools.utils;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.TimeUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddysdk.order.base.constants.OrderDataConstants;
import com.github.promeg.pinyinhelper.Pinyin;
import com.gallelia.ddy.ui.change.model.FilterModel;
import com.gallelia.ddy.ui.login.bean.respone.NewWelFare;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.bean.AddInfo;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class OrdersUtils {
    private static final String TAG = "OrdersUtils";

    public static List<Object> getOrderShowList(List<OrderInfoRespone> result, boolean isBig) {
        // Defaults to putting the AddInfo entry first.
        return getOrderShowList(result, isBig, true);
    }

    /**
     * 获取展示给用户信息
     */
    public static List<Object> getOrderShowList(List<OrderInfoRespone> result, boolean isBig, boolean showAddInfo) {
        // The list is typed Object because it mixes AddInfo, NewWelFare and OrderInfoRespone
        // items, in that order.
        List<Object> newList = new ArrayList<>();
        if (showAddInfo) {
            newList.add(new AddInfo());
        }
        NewWelFare newWelFare = null;
        if (LoginManager.getInstance().isLogin()) {
            newWelFare = LoginManager.getInstance().getNewWelfare();
        } else {
            newWelFare = PresetManger.getInstance().getNewWelFare();
        }
        // The banner needs Visiable and a non-empty image for the size asked for: BigImg when
        // isBig, otherwise MinImg.
        if (newWelFare != null && newWelFare.Visiable) {
            if (isBig) {
                if (!TextUtils.isEmpty(newWelFare.BigImg)) {
                    newList.add(newWelFare);
                }
            } else {
                if (!TextUtils.isEmpty(newWelFare.MinImg)) {
                    newList.add(newWelFare);
                }
            }
        }
        if (!Utils.isCollectionEmpty(result)) {
            // Orders pass through FilterModel.applyFilter first; a null or empty result adds none,
            // so with showAddInfo false and no banner the list is empty.
            List<OrderInfoRespone> orderInfoResponeList = FilterModel.applyFilter(result);
            newList.addAll(orderInfoResponeList);
        }
        return newList;
    }

    public static final int SORT_TYPE_NULL = 0; // 默认顺序（原始顺序）
    public static final int SORT_TYPE_ORDER_TIME = 1; // 根据剩余时间和月卡余量排序
    public static final int SORT_TYPE_ORDER_NAME = 3; // 根据租机名称排序
    public static final int SORT_TYPE_ORDER_CREATE_TIME = 4; // 租机时间
    public static final int SORT_TYPE_ORDER_ID = 5; // 订单ID

    /**
     * 根据指定排序类型和排序顺序对订单列表进行排序
     *
     * @param orderList 输入的订单列表
     * @param sortType  排序类型
     * @param isAsc     true: 升序, false: 降序
     * @return 排序后的订单列表
     */
    public static List<OrderInfoRespone> sortOrderList(List<OrderInfoRespone> orderList, int sortType, boolean isAsc) {

        // orderFactor applies only in the branches that place empty or all-digit remarks; after
        // the final reverse, those keep their place in both directions, while every other
        // comparison flips.
        final int orderFactor = isAsc ? 1 : -1;

        // 默认顺序，保持原始顺序
        if (sortType == SORT_TYPE_NULL) {
            // Returns the input untouched, null included, and skips the descending reverse below.
            return orderList;
        }

        if (orderList == null || orderList.isEmpty()) {
            return orderList;
        }

        // Collections.sort reorders the caller's list in place and is stable; an unknown type such
        // as 2 matches no case, yet descending order still reverses the list.
        switch (sortType) {
            case SORT_TYPE_ORDER_ID:
                // 根据备注名：优先按数字排序，按字母排序，非ASCII字符排在后面，最后备注名相同的，按订单ID排序
                Collections.sort(orderList, new Comparator<OrderInfoRespone>() {
                    @Override
                    public int compare(OrderInfoRespone o1, OrderInfoRespone o2) {
                        // 处理备注名为null或空字符串的情况
                        if (TextUtils.isEmpty(o1.OrderRemark) && TextUtils.isEmpty(o2.OrderRemark)) {
                            return Long.compare(o1.OrderId, o2.OrderId);
                        }
                        // 备注名为null或空字符串的，无论升降序都排在后面
                        if (!TextUtils.isEmpty(o1.OrderRemark) && TextUtils.isEmpty(o2.OrderRemark)) {
                            // Trace for descending order (orderFactor -1): a named o1 against an
                            // empty o2 returns 1, so empty remarks sort first, and the reverse
                            // below moves them to the end.
                            return -1 * orderFactor;
                        }
                        if (TextUtils.isEmpty(o1.OrderRemark) && !TextUtils.isEmpty(o2.OrderRemark)) {
                            return 1 * orderFactor;
                        }
                        // 备注名相同，按订单ID排序
                        if (TextUtils.equals(o1.OrderRemark, o2.OrderRemark)) {
                            return Long.compare(o1.OrderId, o2.OrderId);
                        }

                        // 只有一个备注名是数字时，数字排在前面
                        if (isNumeric(o1.OrderRemark) && !isNumeric(o2.OrderRemark)) {
                            return -1 * orderFactor; // o1 的字符串是数字，排在 o2 前面
                        } else if (!isNumeric(o1.OrderRemark) && isNumeric(o2.OrderRemark)) {
                            return 1 * orderFactor; // o2 的字符串是数字，排在 o1 前面
                        }

                        if (isNumeric(o1.OrderRemark) && isNumeric(o2.OrderRemark)) {
                            // All-digit remarks compare by numeric value, so "9" precedes "10";
                            // values of any length are compared, including those beyond long range.
                            return new BigInteger(o1.OrderRemark).compareTo(new BigInteger(o2.OrderRemark));
                        }

                        // Remarks that are neither empty, equal nor all-digit compare by character
                        // rank: "a1" against "B" gives 10 - 13 = -3, so "a1" comes first, since
                        // each lowercase letter ranks just before its uppercase form.
                        int minLength = Math.min(o1.OrderRemark.length(), o2.OrderRemark.length());
                        for (int i = 0; i < minLength; i++) {
                            int order = getCharFirstNumber(o1.OrderRemark.charAt(i)) - getCharFirstNumber(o2.OrderRemark.charAt(i));
                            if (order != 0) {
                                return order;
                            }
                        }
                        // When one remark is a prefix of the other, the shorter comes first, so
                        // "ab" precedes "abc".
                        return o1.OrderRemark.length() - o2.OrderRemark.length();
                    }
                });
                break;

            // Same as the order-ID case but without the numeric steps, so digit remarks compare by
            // character: "10" precedes "9" because '1' ranks 1 and '9' ranks 9.
            case SORT_TYPE_ORDER_NAME:
                // 根据备注名：优先按数字排序，按字母排序，非ASCII字符排在后面，最后备注名相同的，按订单ID排序
                Collections.sort(orderList, new Comparator<OrderInfoRespone>() {
                    @Override
                    public int compare(OrderInfoRespone o1, OrderInfoRespone o2) {
                        // 处理备注名为null或空字符串的情况
                        if (TextUtils.isEmpty(o1.OrderRemark) && TextUtils.isEmpty(o2.OrderRemark)) {
                            return Long.compare(o1.OrderId, o2.OrderId);
                        }
                        // 备注名为null或空字符串的，无论升降序都排在后面
                        if (!TextUtils.isEmpty(o1.OrderRemark) && TextUtils.isEmpty(o2.OrderRemark)) {
                            return -1 * orderFactor;
                        }
                        if (TextUtils.isEmpty(o1.OrderRemark) && !TextUtils.isEmpty(o2.OrderRemark)) {
                            return 1 * orderFactor;
                        }
                        // 备注名相同，按订单ID排序
                        if (TextUtils.equals(o1.OrderRemark, o2.OrderRemark)) {
                            return Long.compare(o1.OrderId, o2.OrderId);
                        }

                        int minLength = Math.min(o1.OrderRemark.length(), o2.OrderRemark.length());
                        for (int i = 0; i < minLength; i++) {
                            int order = getCharFirstNumber(o1.OrderRemark.charAt(i)) - getCharFirstNumber(o2.OrderRemark.charAt(i));
                            if (order != 0) {
                                return order;
                            }
                        }
                        return o1.OrderRemark.length() - o2.OrderRemark.length();
                    }
                });
                break;

            case SORT_TYPE_ORDER_TIME:
                // 默认剩余时间 升序
                Collections.sort(orderList, new Comparator<OrderInfoRespone>() {
                    // Sorts by remaining month card, then by remaining duration, then by OrderId,
                    // each ascending, since the differences are returned directly.
                    @Override
                    public int compare(OrderInfoRespone o1, OrderInfoRespone o2) {
                        if (o1.RemainingMonthCard == o2.RemainingMonthCard) {
                            if (o1.RemainingDuration == o2.RemainingDuration) {
                                return Long.compare(o1.OrderId, o2.OrderId);
                            } else {
                                return o1.RemainingDuration - o2.RemainingDuration;
                            }
                        } else {
                            return o1.RemainingMonthCard - o2.RemainingMonthCard;
                        }
                    }
                });
                break;

            // Ordering here uses OrderId alone, ascending.
            case SORT_TYPE_ORDER_CREATE_TIME:
                // 根据租机时间：租机时间（升序）
                Collections.sort(orderList, new Comparator<OrderInfoRespone>() {
                    @Override
                    public int compare(OrderInfoRespone o1, OrderInfoRespone o2) {
                        return Long.compare(o1.OrderId, o2.OrderId);
                    }
                });
                break;

        }
        if (!isAsc) {
            // Reversal happens after sorting, so comparator ties broken by OrderId also end up in
            // descending OrderId order.
            Collections.reverse(orderList);
        }

        return orderList;
    }

    // 获取任意字符的首个字符的排序优先级
    private static int getCharFirstNumber(char ch) {
        // Digits rank 0 to 9, and letters rank 10 onward in the order a, A, b, B and so on, so 'Z'
        // ranks 61.
        int index = NO_CN_INDEX.indexOf(ch);
        if (index != -1) {
            return index;
        } else if (Pinyin.isChinese(ch)) {
            // Chinese characters rank by the character code of their pinyin's first letter plus
            // 1000, which places them after all 62 indexed characters and before other characters.
            return Pinyin.toPinyin(ch).charAt(0) + 1000;
        } else {
            // Every other character ranks at its own code plus 2000, after the indexed characters
            // and Chinese characters.
            return ch + 2000;
        }
    }

    private static final String NO_CN_INDEX = "0123456789aAbBcCdDeEfFgGhHiIjJkKlLmMnNoOpPqQrRsStTuUvVwWxXyYzZ";

    /**
     * 判断字符串是否全为数字
     *
     * @param value 字符串
     * @return 判断结果
     */
    public static boolean isNumeric(String value) {
        // Matches only whole strings of ASCII digits, and also the empty string because of the *;
        // "12" matches and "12a" does not.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(value).matches();
    }


    public static boolean isSupportClone(int type) {
        // Cloning is supported only for the Huawei and Baidu device types.
        return isHuaweiDevice(type) || isBaiduDevice(type);
    }

    public static boolean isBaiduDevice(int deviceType) {
        return deviceType == OrderDataConstants.DEVICE_TYPE_BAIDU;
    }

    public static boolean isHuaweiDevice(int deviceType) {
        return deviceType == OrderDataConstants.DEVICE_TYPE_HUAWEI;
    }

    // 获取消息时间的展示文本：
    // 当天：如3分钟前、2小时前
    // 非当天：如08-09
    public static String getMsgTime(String time) {

        // Parsed with the default time zone; text that does not fit the pattern is logged and
        // returned unchanged.
        SimpleDateFormat source = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date sourceDate;
        try {
            sourceDate = source.parse(time);
        } catch (Exception e) {
            CLog.e(TAG, e.toString());
            return time;
        }
        // Times not on today's date, as judged by TimeUtils.isToday, show only month and day.
        if (!TimeUtils.isToday(time, source)) {
            return new SimpleDateFormat("MM-dd").format(sourceDate);
        }
        long betweenTime = System.currentTimeMillis() - sourceDate.getTime();
        // Hours are floored, so 2 h 59 min ago gives "2小时前".
        if (betweenTime >= 1000 * 60 * 60) {
            long hour = betweenTime / (1000 * 60 * 60);
            return String.format("%d小时前", hour);
        }
        // Minutes are floored, so 90 s ago gives "1分钟前" and anything under a minute gives "0分钟前".
        if (betweenTime >= 0) {
            long minute = betweenTime / (1000 * 60);
            return String.format("%d分钟前", minute);
        }
        // Reached only for a time later today, which also shows as "0分钟前".
        return "0分钟前";
    }

    /**
     * True once the current time is past the parsed time; text that fails to parse is logged and
     * gives false.
     */
    public static boolean isExpire(String time) {
        SimpleDateFormat source = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date sourceDate;
        try {
            sourceDate = source.parse(time);
            return System.currentTimeMillis() > sourceDate.getTime();
        } catch (Exception e) {
            CLog.e(TAG, e.toString());
        }
        return false;
    }
}
