/*
 * Gates entry to the auth-transfer main dialog. It checks three things in order: a preset switch,
 * a non-empty order list, and a per-user, per-day verification flag kept in SharedPreferences. If
 * the local flag is missing, it asks the server for the verification status. When the server
 * reports the user as verified, the flag is written back and the main dialog opens. Otherwise, or
 * when the request fails, the SMS verify dialog runs, and a successful verification writes the
 * flag before opening the main dialog.
 */
package com.gallelia.ddy.ui.authtransfer;

import android.content.Context;
import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.JsonUtil;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.authtransfer.dialog.AuthTransferDialog;
import com.gallelia.ddy.ui.authtransfer.dialog.AuthTransferVerifyDialog;
import com.gallelia.ddy.ui.authtransfer.model.AuthTransferModel;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 授权转赠入口，收口以下逻辑：
 * <ol>
 *   <li>预设开关：未开启时拦截并提示；</li>
 *   <li>空列表：提示先选择设备；</li>
 *   <li>当天验证：本地缓存已验证则直接进入主弹窗，否则走后端查询，
 *   后端已判定本日已验证则补写本地缓存后直接进入，未判定才拉起验证码弹窗。</li>
 * </ol>
 */
public class AuthTransferEntry {

    /**
     * SharedPreferences file name used by both the read and the write helper; the two must match
     * or the cached flag is never found.
     */
    private static final String SP_NAME = "auth_transfer";
    private static final String KEY_PREFIX = "auth_transfer_verified_";

    /** 传给授权转赠主弹窗的回调。 */
    public interface Callback {
        void onSuccess();
    }

    /**
     * 进入授权转赠主弹窗的统一入口。
     *
     * @param context UI 上下文
     * @param orders  已选中的订单列表，不可为空
     * @param batch   是否批量模式
     * @param cb      传给主弹窗的回调
     */
    public static void show(Context context, List<OrderInfoRespone> orders, boolean batch, Callback cb) {
        // The switch is checked before the list, so a disabled entry shows the "not open" toast
        // even when nothing is selected.
        if (!PresetManger.getInstance().isShowAuthTransferEntry()) {
            ToastUtils.showLong(context.getString(R.string.auth_transfer_not_open));
            return;
        }
        if (orders == null || orders.isEmpty()) {
            ToastUtils.showShort(R.string.tip_first_select_device);
            return;
        }
        // Fast path: a flag already written today skips the network query entirely.
        if (isVerifiedToday(context)) {
            AuthTransferDialog.show(context, orders, batch, cb);
            return;
        }
        // 本地缓存未命中，向后端查询真实验证状态
        new AuthTransferModel().getVerifyStatus(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object data) {
                BaseResultWrapper res = (BaseResultWrapper) data;
                // Only a code of 1 with non-null data is inspected; any other response falls
                // through to the verify dialog below.
                if (res != null && res.code == 1 && res.data != null) {
                    try {
                        // res.data is serialized with JsonUtil and reparsed so IsVerified can be
                        // read with optBoolean; a missing field reads as false.
                        JSONObject o = new JSONObject(JsonUtil.class2Data(res.data));
                        if (o.optBoolean("IsVerified", false)) {
                            setVerifiedToday(context); // 服务器记录为准，补写本地缓存
                            AuthTransferDialog.show(context, orders, batch, cb);
                            return;
                        }
                    } catch (Exception e) {
                        // A parse failure is swallowed and control continues to the verify dialog,
                        // the same as an unverified result.
                        e.printStackTrace();
                    }
                }
                // On successful verification the flag is written first, so a second entry later
                // the same day takes the fast path.
                AuthTransferVerifyDialog.show(context, () -> {
                    setVerifiedToday(context);
                    AuthTransferDialog.show(context, orders, batch, cb);
                });
            }

            @Override
            public void uiDataError(Exception e) {
                // 查询失败按未验证处理，走验证码流程
                AuthTransferVerifyDialog.show(context, () -> {
                    setVerifiedToday(context);
                    AuthTransferDialog.show(context, orders, batch, cb);
                });
            }
        });
    }

    /** 读取当天验证缓存（按日期区分，跨天自动失效）。 */
    private static boolean isVerifiedToday(Context context) {
        // The key is rebuilt on every call, so after the date changes the old key is no longer
        // read and the default false applies.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(getTodayKey(), false);
    }

    /** 写入当天验证缓存。 */
    private static void setVerifiedToday(Context context) {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // an immediate isVerifiedToday call already sees true.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(getTodayKey(), true).apply();
    }

    /** 当天验证缓存 key，按用户 + 日期隔离，切换账号不串用 */
    private static String getTodayKey() {
        String ucid = LoginManager.getInstance().getUCID();
        // Without a UCID, every such session shares the "0" bucket.
        if (TextUtils.isEmpty(ucid)) ucid = "0";
        // Example: UCID 123 gives "auth_transfer_verified_123_" followed by an eight-digit
        // year-month-day string in the device's default time zone.
        return KEY_PREFIX + ucid + "_" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }
}
