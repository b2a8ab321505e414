/*
 * Turns an ad or bulletin entry into navigation by dispatching on its JumpCommand string.
 * Depending on the command, adonClick either opens an external browser, opens or refreshes an
 * in-app web page, or builds a page URL from PresetManger. Other commands post EventBus events or
 * focus an order and return to the main screen. The commands that need a URL or an upload screen
 * send logged-out users to login first. kType names the screen that raised the jump and is passed
 * through to the login and web-page calls.
 */
package com.gallelia.ddy.tools.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.AdBaseInfo;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.manage.event.ManageEvent;
import com.gallelia.ddy.ui.message.bean.BulletinListInfo;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AdOnclick {
    /**
     * @param context     上下文
     * @param info        广告实体
     * @param kType       弹窗的界面
     */
    public void adonClick(Context context, AdBaseInfo info, int kType) {

        // Works on ebiAdbaseinfo; the lookup branches below rewrite its JumpParameter while
        // reading the raw value from info.
        AdBaseInfo ebiAdbaseinfo = new AdBaseInfo(info);

        // Empty commands and "NONE" deliberately do nothing. Unknown commands also fall through
        // with no action.
        if (TextUtils.isEmpty(ebiAdbaseinfo.JumpCommand)) {
            //不做跳转业务
        } else if (ebiAdbaseinfo.JumpCommand.equals("NONE")) {
            //不做跳转
        } else if (ebiAdbaseinfo.JumpCommand.equals("WL")) {
            toOutWebPage(context, ebiAdbaseinfo.JumpParameter, kType);
        } else if (ebiAdbaseinfo.JumpCommand.equals("NL")) {
            toInWebPage(context, ebiAdbaseinfo, kType);
        } else if (ebiAdbaseinfo.JumpCommand.equals("CZXF")) {
            try {
                if (!LoginManager.getInstance().isLogin()) {
                    // A kType of 1 opens login with mode 2; every other kType opens it with mode
                    // 0.
                    LoginActivity.toLoginActivity(context, kType == 1 ? 2 : 0);
                } else {
                    // Replaces the raw parameter with the URL PresetManger builds from it. Any
                    // exception is caught below, so a failure simply opens nothing.
                    ebiAdbaseinfo.JumpParameter = PresetManger.getInstance().getExecuteUrl(info.JumpParameter);
                    toInWebPage(context, ebiAdbaseinfo, kType);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (ebiAdbaseinfo.JumpCommand.equals("YKXF")) {
            try {
                if (!LoginManager.getInstance().isLogin()) {
                    LoginActivity.toLoginActivity(context, kType == 1 ? 2 : 0);
                } else {
                    // JumpParameter must hold an integer here. Text such as "abc" throws
                    // NumberFormatException, which the catch turns into no navigation.
                    ebiAdbaseinfo.JumpParameter = PresetManger.getInstance().getMonthCardRenewPage(Integer.parseInt(info.JumpParameter));
                    toInWebPage(context, ebiAdbaseinfo, kType);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (ebiAdbaseinfo.JumpCommand.equals("VIPCZ")) {
            try {
                if (!LoginManager.getInstance().isLogin()) {
                    LoginActivity.toLoginActivity(context, kType == 1 ? 2 : 0);
                } else {
                    ebiAdbaseinfo.JumpParameter = PresetManger.getInstance().getVMonthCardPayPage(0);
                    toInWebPage(context, ebiAdbaseinfo, kType);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (ebiAdbaseinfo.JumpCommand.equals("GVIPCZ")) {
            try {
                if (!LoginManager.getInstance().isLogin()) {
                    LoginActivity.toLoginActivity(context, kType == 1 ? 2 : 0);
                } else {
                    ebiAdbaseinfo.JumpParameter = PresetManger.getInstance().getGMonthCardPayPage(0);
                    toInWebPage(context, ebiAdbaseinfo, kType);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (ebiAdbaseinfo.JumpCommand.equals("SCYY")) {
            if (!LoginManager.getInstance().isLogin()) {
                // Unlike the other login checks, this one does not pass kType to the login screen.
                LoginActivity.toLoginActivity(context);
            } else {
                UmengStatisticalManager.onEvent(BaseApplication.getInstance(), "40001");
                EventBus.getDefault().post(new ManageEvent.StartUploadApkActivity());
            }
        } else if (ebiAdbaseinfo.JumpCommand.equals("ADMIN")) {
            ArrayList<OrderInfoRespone> infolist = OrderManager.getInstance().getInfolist();
            // With no known orders, the command does nothing at all.
            if (infolist != null && !infolist.isEmpty()) {
                long id = 0;
                try {
                    // A parameter that does not parse leaves id at 0, so only an order whose id is
                    // 0 could match.
                    id = Long.parseLong(ebiAdbaseinfo.JumpParameter);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < infolist.size(); i++) {
                    if (id == infolist.get(i).OrderId) {
                        // The stored position is 1-based. For example, a match at index 2 stores
                        // 3. With no match, POSITON keeps its previous value.
                        Constants.POSITON = i + 1;
                        break;
                    }
                }
                // Sets the order refresh type, returns to main tab 0 and re-posts the current
                // order list so that listeners redraw with it.
                OrderManager.getInstance().FreashType = 4;
                IntentUtils.toMainActivity(context, 0);
                EventBus.getDefault().post(new MyEvent.GetOrderListSuccess(infolist));
                EventBus.getDefault().post(new MyEvent.HideAppMarket(infolist));
            }
        }
    }

    private void toInWebPage(Context context, AdBaseInfo adBaseInfo, int kType) {
        // An empty URL opens nothing.
        if (!TextUtils.isEmpty(adBaseInfo.JumpParameter)) {
            // When the ad is already shown inside the web page, the open page is told to load the
            // new URL instead of starting another one.
            if (adBaseInfo.isWeb) {
                EventBus.getDefault().post(new WXPayEntryActivity.WebRefreshEvent(adBaseInfo.JumpParameter));
            } else {
                WXPayEntryActivity.toWXPayEntryActivity(context, adBaseInfo.JumpParameter, adBaseInfo.Title, kType);
            }
        }
    }

    public void toOutWebPage(Context context, String url, int kType) {
        IntentUtils.toOutOfBrowser1(context, url, kType);
    }

    /**
     * Maps a bulletin onto an ad entry (parameter, command and title, with a missing title turned
     * into "") and runs it through the same dispatch with kType 0.
     */
    public static void bulletinJumpWeb(Context context, BulletinListInfo obj) {
        AdBaseInfo info = new AdBaseInfo();
        info.JumpParameter = obj.JumpParament;
        info.JumpCommand = obj.JumpCommand;
        info.Title = !TextUtils.isEmpty(obj.BulletinTitle) ? obj.BulletinTitle : "";

        new AdOnclick().adonClick(context, info, 0);
    }
}
