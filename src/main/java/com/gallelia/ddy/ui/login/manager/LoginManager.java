/*
 * Holds the signed-in user's record as a process-wide singleton and exposes its fields with
 * fallbacks. getInfo loads the UserInfo from the "user_Info" preference entry on first use and
 * caches it in mInfo. Every accessor goes through getInfo, so with no stored user they return an
 * empty string, zero, false or null. Setters change only the cached object. clearUserInfo wipes
 * both the stored entry and the cache, and logout unregisters push routing, clears the record and
 * then broadcasts a LogoutEvent.
 */
package com.gallelia.ddy.ui.login.manager;

import android.text.TextUtils;

import com.zalrezo.ddy.base.utils.MySharepreferenceUtil;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.jpush.JPushHelper;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.batch.utils.BatchOrderSelector;
import com.gallelia.ddy.ui.login.bean.respone.DurationCardsInfo;
import com.gallelia.ddy.ui.login.bean.respone.MonthCardRemindInfo;
import com.gallelia.ddy.ui.login.bean.respone.NewWelFare;
import com.gallelia.ddy.ui.login.bean.respone.RemindInfo;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.bean.respone.UserRight;
import com.gallelia.ddy.ui.login.bean.respone.UserVIP;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.bean.BulletinInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LoginManager {
    /**
     * Cached copy of the stored user. It is null until getInfo succeeds, and null again after
     * clearUserInfo.
     */
    private UserInfo mInfo = null;
    /**
     * A separate holder that is set and read only through setmTmpInfo and getmTmpInfo; getInfo,
     * clearUserInfo and logout never touch it.
     */
    private UserInfo mTmpInfo = null;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return LazyHolder.INSTANCE;
    }


    /**
     * Logged in means a stored user exists and its AutoLoginToken is non-empty, so a record
     * without that token counts as logged out.
     */
    public boolean isLogin() {
        UserInfo info = getInfo();
        if (info == null) {
            return false;
        }
        return !TextUtils.isEmpty(info.AutoLoginToken);
    }

    public String getUCID() {
        if (getInfo() == null)
            return "";
        return getInfo().UCID;
    }

    /**
     * When no user is stored, getUCID and getAutoLoginToken fall back to an empty string, but this
     * method returns null, so callers must null-check it.
     */
    public String getUserToken() {
        if (getInfo() == null)
            return null;
        return getInfo().UserToken;
    }

    public String getAutoLoginToken() {
        if (getInfo() == null)
            return "";
        return getInfo().AutoLoginToken;
    }

    /** 获取未读消息个数 */
    public int getUnReadMsgNum() {
        if (getInfo() == null)
            return 0;
        return getInfo().MsgNum;
    }

    /** 获取未读消系统消息个数 */
    public int getUnReadSysMsgNum() {
        if (getInfo() == null)
            return 0;
        return getInfo().SysMsgNum;
    }


    public int getUnReadVoucherCardNum() {
        if (getInfo() == null)
            return 0;
        return getInfo().VoucherCardNum;
    }


    public long getRealUcid() {
        if (getInfo() == null)
            return 0;
        return getInfo().RealUCID;
    }


    public String getPhoneNumber() {
        if (getInfo() == null)
            return "";
        return getInfo().PhoneNumber;
    }


    public List<RemindInfo> getRemindInfo() {
        if (getInfo() == null)
            return null;
        return getInfo().RemindInfo_2;
    }


    public List<MonthCardRemindInfo> getVMonthRemindInfo() {
        if (getInfo() == null)
            return null;
        return getInfo().VMonthCardRemindInfo;
    }


    public List<MonthCardRemindInfo> getGMonthRemindInfo() {
        if (getInfo() == null)
            return null;
        return getInfo().GMonthCardRemindInfo;
    }


    public DurationCardsInfo getDurationCardsInfo() {
        if (getInfo() == null)
            return null;
        return getInfo().DurationCardsInfo;
    }


    public String getHeadImg() {
        // Returns the avatar only when it is non-empty, so callers always get a non-null string.
        return getInfo() != null && !TextUtils.isEmpty(getInfo().Avatar) ? getInfo().Avatar : "";
    }

    public boolean isNewWelFare() {
        return getInfo() != null && getInfo().NewWelFare != null && getInfo().NewWelFare.Visiable;
    }

    public boolean isBindPhone() {
        return getInfo() != null && getInfo().isBindPhone();
    }

    public String getNewWelFareWelFareDesc() {
        if (getInfo() != null && getInfo().NewWelFare != null
                && !TextUtils.isEmpty(getInfo().NewWelFare.WelFareDesc)) {
            return getInfo().NewWelFare.WelFareDesc;
        }
        return "";
    }

    public NewWelFare getNewWelfare() {
        if (getInfo() != null && getInfo().NewWelFare != null) {
            return getInfo().NewWelFare;
        }
        return null;
    }

    /**
     * Drops the welfare block from the cached object only. After this, isNewWelFare returns false
     * and getNewWelfare returns null until mInfo is cleared and reloaded from preferences.
     */
    public void clearNewWelfare() {
        if (getInfo() != null) {
            getInfo().NewWelFare = null;
        }
    }

    public boolean getIsLock() {
        if (getInfo() != null) {
            return getInfo().IsLock;
        }
        return false;
    }

    public long getOrderNum() {
        if (getInfo() == null)
            return 0;
        return getInfo().OrderNum;
    }

    public int getExchangeCouponCardNum() {
        if (getInfo() == null)
            return 0;
        return getInfo().ExchangeCouponCardNum;
    }

    /**
     * Like the other setters here, this updates only the cached object; nothing in this class
     * writes it back to the "user_Info" entry.
     */
    public void setExchangeCouponCardNum(int num) {
        if (getInfo() != null) {
            getInfo().ExchangeCouponCardNum = num;
        }
    }

    public int getCouponCardNum() {
        if (getInfo() == null)
            return 0;
        return getInfo().CouponCardNum;
    }

    public void setCouponCardNum(int num) {
        if (getInfo() != null) {
            getInfo().CouponCardNum = num;
        }
    }

    /**
     * 即将过期的卡券数量
     */
    public int getWillExpireCardNum() {
        if (getInfo() == null)
            return 0;
        return getInfo().WillExpireCardNum;
    }

    public boolean isNewUser() {
        try {
            if (getInfo() == null)
                return false;
            // Compares the text before the first space of SystemTime and RegTime, so values with
            // the same leading part but different times still count as a new user. A value with no
            // space makes indexOf return -1 and substring throw, and a null field also throws;
            // both cases reach the catch and give false.
            String systemTime = getInfo().SystemTime.substring(0, getInfo().SystemTime.indexOf(" "));
            String regTime = getInfo().RegTime.substring(0, getInfo().RegTime.indexOf(" "));
            return systemTime.equals(regTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the "user_Info" entry of "share_name_file" only while the cache is empty. If the read
     * throws, the method returns null and caches nothing, so the next call tries again.
     */
    public UserInfo getInfo() {
        try {
            if (mInfo == null) {
                mInfo = (UserInfo) SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(), "share_name_file"
                        , "user_Info");
            }
            return mInfo;
        } catch (Exception e) {
        }
        return null;
    }

    public void setUesrInfoPhone(String phoneNumber){
        if(getInfo() != null){
            getInfo().PhoneNumber=phoneNumber;
        }
    }
    public void setDeviceLockOnOff(boolean isLock){
        if (getInfo() != null){
            getInfo().IsLock =isLock;
        }
    }

    public BulletinInfo getBulletinInfo() {
        if (getInfo() != null) {
            return getInfo().Bulletin;
        }

        return null;
    }

    public UserVIP getUserVIP() {
        if (getInfo() != null) {
            return getInfo().UserVIP;
        }

        return null;
    }

    public List<UserRight> getUserRights() {
        if (getInfo() != null) {
            return getInfo().UserRights;
        }

        return null;
    }

    /**
     * Clears the batch order selection, overwrites the stored record with an empty string and
     * drops the cache, so the next getInfo reads preferences again.
     */
    public void clearUserInfo() {
        BatchOrderSelector.getInstance().clear();
        MySharepreferenceUtil.putSharePreStr(BaseApplication.getInstance(), "share_name_file"
                , "user_Info", "");
        mInfo = null;
    }

    public void logout(boolean kicked) {
        // Push unregistration runs before clearUserInfo because removePushAgentByUCID uses
        // getRealUcid, which returns 0 once the cached user is gone.
        JPushHelper.removeAlias();
        JPushHelper.removePushTag();

        UmengStatisticalManager.removePushAgentByUCID(String.valueOf(getInstance().getRealUcid()));
        UmengStatisticalManager.removePushTag();

        getInstance().clearUserInfo();
        // Posted last, after the record is cleared, so subscribers already see isLogin() as false.
        // The kicked flag is passed through unchanged inside the event.
        EventBus.getDefault().post(new MyEvent.LogoutEvent(kicked));
    }

    private static class LazyHolder {
        /**
         * Created once, on the first getInstance call, when the JVM initialises this holder class.
         */
        private static final LoginManager INSTANCE = new LoginManager();
    }

    public UserInfo getmTmpInfo() {
        return mTmpInfo;
    }

    public void setmTmpInfo(UserInfo mTmpInfo) {
        this.mTmpInfo = mTmpInfo;
    }
}
