/*
 * Fills order and card widgets: the card type icon and name from preset device-type data, the
 * order ID label, a left-hand icon for the authorization transfer status, and the remaining-time
 * text. The status is derived by getAuthTransferStatus and then passes through the
 * setAuthTransferStatus overloads. These differ only in how they pick the icon size, and all end
 * in setAuthTransferStatusWithIconSize, which writes the text and the icon together. Only statuses
 * 1 and 2 produce an icon or a label; any other value shows none.
 */
package com.gallelia.ddy.tools.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddy.base.utils.MyTimeUtil;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.login.bean.respone.DeviceTypeInfo;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

public class UIUtils {


    /**
     * Fills all three views for one order. The device name is added to the order text only while
     * connected. A null TextView is passed to setCardTypName, so the text is set only once, by
     * setAuthTransferStatus.
     */
    public static void setCardTypView(OrderInfoRespone result, ImageView mOrderType, TextView mOrderTypeName, TextView orderNameTV, boolean connected) {
        setCardTypView(result.MonthCardType, mOrderType, mOrderTypeName);
        String orderId = setCardTypName(result.OrderId, result.OrderIdPrefix, result.OrderIdSuffix, connected ? result.PhoneName : "", null);
        setAuthTransferStatus(orderNameTV,orderId,result);
    }

    public static String setCardTypName(long orderId, String orderIdPrefix, String orderIdSuffix,
                                        String deviceName, TextView orderNameTV) {

        // Only a null prefix falls back to "V- "; an empty prefix gives the bare number. Example:
        // orderId 123, prefix null, suffix "A" and device "X" give "V- 123A(X)".
        String orderIdText = orderIdPrefix != null ? orderIdPrefix + orderId : "V- " + orderId;
        orderIdText = orderIdText + (TextUtils.isEmpty(orderIdSuffix) ? "" : orderIdSuffix);
        if (!TextUtils.isEmpty(deviceName)) {
            orderIdText = orderIdText + "(" + deviceName + ")";
        }
        // The TextView is optional; the built string is returned either way.
        if (orderNameTV != null) {
            orderNameTV.setText(orderIdText);
        }

        return orderIdText;
    }

    /**
     * 设置授权划转状态。
     */
    public static void setAuthTransferStatus(TextView orderNameTV, String orderIdText, OrderInfoRespone result) {
        setAuthTransferStatus(orderNameTV, orderIdText, getAuthTransferStatus(result));
    }

    public static void setAuthTransferStatus(TextView orderNameTV, String orderIdText, int authTransferStatus) {
        // The default icon size is 12 dp.
        setAuthTransferStatus(orderNameTV, orderIdText, authTransferStatus, 12);
    }

    public static void setAuthTransferStatus(TextView orderNameTV, String orderIdText, OrderInfoRespone result, int textSize) {
        setAuthTransferStatus(orderNameTV, orderIdText, getAuthTransferStatus(result), textSize);
    }

    /**
     * 设置授权划转状态。
     *
     * @param orderNameTV           需要设置的 TextView。
     * @param orderIdText           TextView 原始没带授权划转状态的文本。
     * @param authTransferStatus    设置授权划转状态。
     *                              <p>
     *                              1（已授权）、2（被授权）会显示对应图标，其他值不显示图标。
     * @param textSize              图标大小（dp）
     */
    public static void setAuthTransferStatus(TextView orderNameTV, String orderIdText, int authTransferStatus, int textSize) {
        if (orderNameTV == null) {
            return;
        }
        // The dp size is converted with the view's own display density before the icon is sized.
        setAuthTransferStatusWithIconSize(orderNameTV, orderIdText, authTransferStatus, dp2px(orderNameTV, textSize));
    }

    public static void setAuthTransferStatusMatchTextSize(TextView orderNameTV, String orderIdText, OrderInfoRespone result) {
        setAuthTransferStatusMatchTextSize(orderNameTV, orderIdText, getAuthTransferStatus(result));
    }

    public static void setAuthTransferStatusMatchTextSize(TextView orderNameTV, String orderIdText, int authTransferStatus) {
        if (orderNameTV == null) {
            return;
        }
        // Uses the text size in pixels as the icon edge so the icon matches the letters; 15.6 px
        // rounds to 16.
        setAuthTransferStatusWithIconSize(orderNameTV, orderIdText, authTransferStatus, Math.round(orderNameTV.getTextSize()));
    }

    /**
     * 设置授权划转状态。
     *
     * @param orderNameTV           需要设置的 TextView。
     * @param orderIdText           TextView 原始没带授权划转状态的文本。
     * @param authTransferStatus    设置授权划转状态。
     *                              <p>
     *                              1（已授权）、2（被授权）会显示对应图标，其他值不显示图标。
     * @param iconSizeInPixel       结合图标在 TextView 中的左图标的大小
     */
    private static void setAuthTransferStatusWithIconSize(TextView orderNameTV, String orderIdText,
                                                          int authTransferStatus, int iconSizeInPixel) {
        if (orderNameTV == null) {
            return;
        }

        // Text and left drawable are set together, so a reused view loses any previous icon: for a
        // status without an icon the drawable is cleared to null and the padding reset to 0.
        orderNameTV.setText(orderIdText);
        int drawableResId = getAuthTransferStatusIcon(authTransferStatus);
        Drawable drawable = null;
        if (drawableResId != 0) {
            drawable = orderNameTV.getResources().getDrawable(drawableResId);
            // setCompoundDrawables needs bounds already set on the drawable, hence the explicit
            // square bounds.
            drawable.setBounds(0, 0, iconSizeInPixel, iconSizeInPixel);
        }
        orderNameTV.setCompoundDrawables(drawable, null, null, null);
        orderNameTV.setCompoundDrawablePadding(drawable != null ? dp2px(orderNameTV, 4) : 0);
    }

    public static String appendAuthTransferStatusText(String orderIdText, OrderInfoRespone result) {
        return orderIdText;
    }

    private static int dp2px(TextView textView, int dpValue) {
        float scale = textView.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 before truncating: 12 dp at density 2.75 is
        // 33.0 + 0.5 = 33.5, giving 33.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getAuthTransferStatus(OrderInfoRespone result) {
        if (result == null) {
            return 0;
        }
        // A present AuthInfo takes priority: AuthType 0 gives status 1 and AuthType 1 gives status
        // 2. Any other AuthType, or no AuthInfo, falls back to the order's own AuthTransferStatus
        // field.
        if (result.AuthInfo != null) {
            if (result.AuthInfo.AuthType == 0) {
                return 1;
            } else if (result.AuthInfo.AuthType == 1) {
                return 2;
            }
        }
        return result.AuthTransferStatus;
    }


    public static String getAuthTransferStatusText(OrderInfoRespone result) {
        int authTransferStatus = getAuthTransferStatus(result);

        if (authTransferStatus == 1) {
            //授权
            return "已授权";
        } else if (authTransferStatus == 2) {
            //被授权
            return "被授权";
        } else {
            return "";
        }
    }

    public static String getOrderRemainTime(OrderInfoRespone result) {
        if (result == null) {
            //没有任何订单的时候,显示零时长
            return MyTimeUtil.getDayAndHourTime(0, 0);
        }
        //被授权且 AuthInfo 不为空时才使用授权剩余时间
        if (getAuthTransferStatus(result) == 2 && result.AuthInfo != null) {
            // The AuthInfo check matters because status 2 can also come from AuthTransferStatus
            // with no AuthInfo, and getAuthRemainTime reads AuthInfo directly.
            return getAuthRemainTime(result);
        }
        return MyTimeUtil.getDayAndHourTime(result.RemainingMonthCard, result.RemainingDuration);
    }

    private static String getAuthRemainTime(OrderInfoRespone result) {
        int authMonths, defMonths; // 授权与默认的剩余月卡数
        int authDuration, defDuration; // 授权与默认的剩余时长
        // Negative values are clamped to 0. The AuthInfo month count passes through a double and
        // is truncated toward zero, so a value of 1.9 would count as 1.
        authMonths = (int) Math.max(0.0, result.AuthInfo.RemainingMonthCard);
        defMonths = Math.max(0, result.RemainingMonthCard);
        authDuration = Math.max(0, result.AuthInfo.RemainingDuration);
        defDuration = Math.max(0, result.RemainingDuration);

        // 取剩余时间较小的一方，相等时取授权的。
        boolean selectAuth = (authMonths < defMonths) || ((authMonths == defMonths) && (authDuration <= defDuration));
        // Months decide first and duration only breaks a tie: auth (1 month, 50) against default
        // (1 month, 80) picks auth, while auth (2, 0) against default (1, 999) picks the default.
        int selectMonths = selectAuth ? authMonths : defMonths;
        int selectDuration = selectAuth ? authDuration : defDuration;
        selectDuration = Math.max(0, selectDuration);
        return MyTimeUtil.getDayAndHourTime(selectMonths, selectDuration);
    }

    /**
     * 获取授权划转状态图标
     */
    private static int getAuthTransferStatusIcon(int authTransferStatus) {
        // 0 means no icon; setAuthTransferStatusWithIconSize tests for it before loading a
        // drawable.
        if (authTransferStatus == 1) {
            // 授权
            return R.drawable.ic_authorized1;
        } else if (authTransferStatus == 2) {
            // 被授权
            return R.drawable.ic_granted2;
        } else {
            return 0;
        }
    }

    /**
     * 设置卡类型
     *
     * @param cardType 卡类型
     */
    public static void setCardTypView(int cardType, ImageView icon, TextView typeName) {
        // Looks the card type up in the shared PresetManger data. Name and color are written only
        // when they are non-empty, so for a type with an empty entry the view keeps its previous
        // text or color.
        DeviceTypeInfo infoByCardType = PresetManger.getInstance().getDeviceTypeInfo(cardType);
        if (icon != null) {
            GlideManager.glide(icon.getContext(), icon, infoByCardType.CardIcon);
        }
        if(typeName != null){
            if(!TextUtils.isEmpty(infoByCardType.CardName)){
                typeName.setText(infoByCardType.CardName);
            }
            if(!TextUtils.isEmpty(infoByCardType.NameColor)){
                typeName.setTextColor(Color.parseColor(infoByCardType.NameColor));
            }
        }
    }
}
