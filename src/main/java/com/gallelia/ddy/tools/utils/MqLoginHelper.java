/*
 * Reports the logged-in user's session details and current top order to MqModel as a map of
 * strings. The no-argument toMq reads the phone and real ucid from LoginManager and passes them to
 * the full overload. The overload takes the first order whose OrderStatus is neither 15 nor -1
 * from OrderManager's list. It builds its OrderNum and OrderId fields from that order, then
 * chooses an id to go online with.
 */
package com.gallelia.ddy.tools.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zalrezo.ddy.base.util.AppUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.DeviceImeiUtil;
import com.zalrezo.ddy.lib_mq.MqModel;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.login.manager.LoginManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MqLoginHelper {


    private MqLoginHelper() {
    }

    public static MqLoginHelper getInstance() {
        // Holder-class singleton: the JVM creates INSTANCE on first access to MqLoginHolder, so no
        // locking is needed.
        return MqLoginHolder.INSTANCE;
    }

    private static class MqLoginHolder {
        private static final MqLoginHelper INSTANCE = new MqLoginHelper();
    }

    public void toMq(Context context) {
        String phoneNumber = LoginManager.getInstance().getPhoneNumber();
        long realUcid = LoginManager.getInstance().getRealUcid();
        toMq(context, phoneNumber, realUcid);
    }

    public void toMq(Context context, String phone, long realUcid) {

        List<OrderInfoRespone> infolist = OrderManager.getInstance().getInfolist();
        Map<String, String> commonInfo = new HashMap<>();
        // The version is sent as name and code joined by a dot.
        commonInfo.put("DdyVersion", AppUtils.getAppVersionName()
                + "." + AppUtils.getAppVersionCode());
        commonInfo.put("Phone", phone);
        commonInfo.put("Ucid", realUcid + "");
        commonInfo.put("Channel", BaseApplication.getInstance()
                .getChannel());
        OrderInfoRespone topOrder = null;
        if (infolist != null) {
            if (infolist.size() > 0) {
                for (OrderInfoRespone infoRespone : infolist) {
                    // Orders with status 15 or -1 are skipped; the loop stops at the first other
                    // order.
                    if (infoRespone.OrderStatus == 15 || infoRespone.OrderStatus == -1) {
                    } else {
                        topOrder = infoRespone;
                        break;
                    }
                }
            }
        }
        String orderNum = "0";

        if (topOrder != null) {
            // OrderNum counts the whole list, skipped orders included, and is only non-zero when a
            // top order exists; a list whose orders all have status 15 or -1 still reports "0".
            orderNum = infolist.size() + "";
            commonInfo.put("OrderNum", orderNum);
            String orderId;
            // Only a null prefix becomes "S-": OrderId 123 with suffix "A" and PhoneName "P1"
            // gives "S-123A(P1)", while an empty prefix adds nothing.
            if (topOrder.OrderIdPrefix == null) {
                orderId = "S-" + topOrder.OrderId
                        + (TextUtils.isEmpty(topOrder.OrderIdSuffix) ? "" : topOrder.OrderIdSuffix);
            } else {
                orderId = topOrder.OrderIdPrefix + topOrder.OrderId
                        + (TextUtils.isEmpty(topOrder.OrderIdSuffix) ? "" : topOrder.OrderIdSuffix);
            }
            commonInfo.put("OrderId", orderId + "(" + topOrder.PhoneName + ")");
        } else {
            commonInfo.put("OrderNum", orderNum);
        }
        // With a ucid of 0 (not logged in), the device IMEI is used as the id instead.
        String customisedId = realUcid == 0 ? DeviceImeiUtil.getImei() : (realUcid + "");
        // info is a separate map that starts with the same entries, and both maps are passed to
        // MqModel.
        Map<String, String> info = new HashMap<>(commonInfo);

        CLog.d("MqLoginHelper", info.toString());
        MqModel.getInstance(context).customisedIdOnline(customisedId, commonInfo, info);
    }
}
