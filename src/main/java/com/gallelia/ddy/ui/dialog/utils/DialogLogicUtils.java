/*
 * Holds a lazily created single instance with a preset-dialog flag and decides whether today's
 * duration-card reminder should appear. needShowDurationCard compares today's yyyy-MM-dd date with
 * the one stored under Duration_CART_REMIND_TIME and checks the V and G month remind lists from
 * LoginManager. It only reads that key; nothing here writes it.
 */
package com.gallelia.ddy.ui.dialog.utils;

import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.base.utils.Utils;
import com.gallelia.ddy.ui.login.manager.LoginManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DialogLogicUtils {
    public boolean bShow_IndexCenterAdDialog = false;// 预设的弹框

    public static DialogLogicUtils sDialogLogicUtils;

    public static DialogLogicUtils getInstance() {
        if (sDialogLogicUtils == null)
            sDialogLogicUtils = new DialogLogicUtils();
        return sDialogLogicUtils;
    }

    /**
     * 是否去显示额度提醒
     * 1、当天没有弹过；
     * 2、有到期0计时和月卡实例；
     */
    public boolean needShowDurationCard() {
        boolean bSameDay = false;
        String currentday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        String day = (String) SharepreferenceUtils.getSharedPreferencesToString("Duration_CART_REMIND_TIME", "");

        if (currentday.equals(day)) {
            bSameDay = true;
        }

        /*判断是否有实例*/
        int iExists = Utils.isCollectionEmpty(LoginManager.getInstance().getVMonthRemindInfo())
                && Utils.isCollectionEmpty(LoginManager.getInstance().getGMonthRemindInfo()) ? 0 : 1;

        // Example: a stored date equal to today returns false even if both lists have entries.
        if (bSameDay || iExists == 0) {
            return false;
        } else {
            return true;
        }
    }
}
