/*
 * Holds an account's profile, tokens, counters and nested reminder, bulletin and VIP objects, and
 * passes them by Parcel or by Java serialization. writeToParcel writes the fields in a fixed
 * order, and the protected Parcel constructor reads them back in that same order. Nested
 * Parcelables go through writeParcelable and readParcelable. Lists go through writeTypedList and
 * createTypedArrayList with each element type's CREATOR. getNickName and isBindPhone derive
 * display values from NickName, RealUCID and PhoneNumber.
 */
package com.gallelia.ddy.ui.login.bean.respone;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gallelia.ddy.ui.welcome.bean.BulletinInfo;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Parcelable, Serializable {
    /**
     * Serialization id; changing it stops earlier serialized UserInfo data from loading. Java
     * serialization also writes the nested objects, so any non-null nested object must be
     * Serializable, or writing throws NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * RealUCID : 用户UCID
     * UCID : UID(0开头的随机六位数)
     * NickName : 用户昵称
     * PhoneNumber : 电话
     * Avatar : 头像
     * AppMarketUserToken : App Market的Token
     * NewWelFare : 米币活动信息
     * DurationCardsInfo : 金币卡（已废弃，临时保留）
     * RemindInfo : 提醒信息
     * MsgNum : 未读消息数
     * SysMsgNum : 留存系统消息个数
     * VoucherCardNum : 代金券数量
     * LastReadTime : 最后一次查看消息的时间
     * AutoLoginToken :
     * VMonthCardRemindInfo : 基础月卡提醒信息
     * GMonthCardRemindInfo : 高级月卡提醒信息
     * IsLock : 账号是否被锁定
     * OrderNum : 历史充值订单数量
     * RegTime : 注册时间
     * SystemTime : 系统时间
     * Bulletin : 公告
     * UserToken : "新盒子使用的usertoken
     * WillExpireCardNum : 即将过期卡数量
     * AbnormalRemind : 米币卡是否异常，即时长是否到达95%以上
     * CouponCardNum : 代金券条数
     * PlczService : 批量操作服务 1：可以用 0：不可以用
     * ExchangeCouponCardNum : 是否兑换标记(米币卡) 0:未兑换 1:已兑换 2:没有米币卡
     * TbczService : 同步操作服务 1：可以用 0：不可以用
     * MaxSyncNum : 最大同步数量
     */

    public long RealUCID;
    public String UCID;

    public String PhoneNumber;
    public String Avatar;
    public String AppMarketUserToken;
    public NewWelFare NewWelFare;
    public DurationCardsInfo DurationCardsInfo;
    /**
     * toString prints this list under the label RemindInfo.
     */
    public List<RemindInfo> RemindInfo_2;
    public int MsgNum;
    public int SysMsgNum;
    public int VoucherCardNum;
    public long LastReadTime;
    public String AutoLoginToken;
    public String UserToken;
    public List<MonthCardRemindInfo> VMonthCardRemindInfo;
    public List<MonthCardRemindInfo> GMonthCardRemindInfo;
    public boolean IsLock;
    public long OrderNum;
    public String RegTime;
    public String SystemTime;
    public BulletinInfo Bulletin;
    public int AbnormalRemind;
    public int WillExpireCardNum;
    public int CouponCardNum;
    public int PlczService;
    public int ExchangeCouponCardNum;
    public int TbczService;
    public int MaxSyncNum;
    /**
     * UserVIP : VIP等级信息
     * UserRights : VIP权益
     */

    public UserVIP UserVIP;
    public List<UserRight> UserRights;
    //强制升级标志
    public String VerifyAgainUrl;
    public int verifyCode;

    @Override
    public String toString() {
        // Builds a debug string from most fields, and nested objects and lists print through their
        // own toString. It leaves out UserToken, Bulletin, VerifyAgainUrl, verifyCode and the int
        // counters from AbnormalRemind to MaxSyncNum.
        return "UserInfo{" +
                "RealUCID=" + RealUCID +
                ", UCID='" + UCID + '\'' +
                ", NickName='" + NickName + '\'' +
                ", PhoneNumber='" + PhoneNumber + '\'' +
                ", Avatar='" + Avatar + '\'' +
                ", AppMarketUserToken='" + AppMarketUserToken + '\'' +
                ", NewWelFare=" + NewWelFare +
                ", DurationCardsInfo=" + DurationCardsInfo +
                ", RemindInfo=" + RemindInfo_2 +
                ", MsgNum=" + MsgNum +
                ", SysMsgNum=" + SysMsgNum +
                ", VoucherCardNum=" + VoucherCardNum +
                ", LastReadTime=" + LastReadTime +
                ", AutoLoginToken='" + AutoLoginToken + '\'' +
                ", VMonthCardRemindInfo=" + VMonthCardRemindInfo +
                ", GMonthCardRemindInfo=" + GMonthCardRemindInfo +
                ", IsLock=" + IsLock +
                ", OrderNum=" + OrderNum +
                ", RegTime=" + RegTime +
                ", SystemTime=" + SystemTime +
                ", UserVIP=" + UserVIP +
                ", UserRights=" + UserRights +
                ", ShowAppMarket=" + ShowAppMarket +
                '}';
    }

    public UserInfo() {
    }

    public boolean isBindPhone() {
        // TextUtils.isEmpty is true for both null and "", so either value counts as not bound. A
        // single space would count as bound.
        return !TextUtils.isEmpty(PhoneNumber);
    }

    /**
     * This field is private, so outside code reads it only through getNickName. It is still the
     * third value written to and read from the parcel.
     */
    private String NickName;

    protected UserInfo(Parcel in) {
        // Starts as true and is then replaced by the boolean read at the end of this constructor.
        ShowAppMarket = true;
        RealUCID = in.readLong();
        UCID = in.readString();
        NickName = in.readString();
        PhoneNumber = in.readString();
        Avatar = in.readString();
        AppMarketUserToken = in.readString();
        // Passing the nested class's loader lets the Parcel create the class that was recorded on
        // write. A null written by writeParcelable reads back as null.
        NewWelFare = in.readParcelable(NewWelFare.class.getClassLoader());
        DurationCardsInfo = in.readParcelable(DurationCardsInfo.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given null. Otherwise it
        // returns a new list built with RemindInfo.CREATOR.
        RemindInfo_2 = in.createTypedArrayList(RemindInfo.CREATOR);
        MsgNum = in.readInt();
        SysMsgNum = in.readInt();
        VoucherCardNum = in.readInt();
        LastReadTime = in.readLong();
        AutoLoginToken = in.readString();
        UserToken = in.readString();
        // Both month card lists use the same CREATOR, and they must stay in V then G order to
        // match the writes.
        VMonthCardRemindInfo = in.createTypedArrayList(MonthCardRemindInfo.CREATOR);
        GMonthCardRemindInfo = in.createTypedArrayList(MonthCardRemindInfo.CREATOR);
        IsLock = in.readByte() != 0;
        OrderNum = in.readLong();
        RegTime = in.readString();
        SystemTime = in.readString();

        // From here the reads mirror writeToParcel: Bulletin, four ints, UserVIP, UserRights,
        // VerifyAgainUrl, verifyCode and finally ShowAppMarket.
        Bulletin = in.readParcelable(BulletinInfo.class.getClassLoader());
        AbnormalRemind = in.readInt();
        WillExpireCardNum = in.readInt();
        CouponCardNum = in.readInt();
        ExchangeCouponCardNum = in.readInt();
        UserVIP = in.readParcelable(UserVIP.class.getClassLoader());
        UserRights = in.createTypedArrayList(UserRight.CREATOR);
        VerifyAgainUrl = in.readString();
        verifyCode = in.readInt();
        ShowAppMarket = in.readBoolean();
    }

    /**
     * Parcel.readParcelable uses this CREATOR to rebuild a UserInfo.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public String getNickName() {
        // Default nick names "uc-<RealUCID>" are replaced by the bound phone number
        if (("uc-" + RealUCID).equals(NickName) && !TextUtils.isEmpty(PhoneNumber)) {
            return PhoneNumber;
        }
        return NickName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here defines the parcel layout. Any new field must be written and read
        // at the same position in both methods, or every later read picks up the wrong value.
        dest.writeLong(this.RealUCID);
        dest.writeString(this.UCID);
        dest.writeString(this.NickName);
        dest.writeString(this.PhoneNumber);
        dest.writeString(this.Avatar);
        dest.writeString(this.AppMarketUserToken);
        dest.writeParcelable(this.NewWelFare, flags);
        dest.writeParcelable(this.DurationCardsInfo, flags);
        dest.writeTypedList(this.RemindInfo_2);
        dest.writeInt(this.MsgNum);
        dest.writeInt(this.SysMsgNum);
        dest.writeInt(this.VoucherCardNum);
        dest.writeLong(this.LastReadTime);
        dest.writeString(this.AutoLoginToken);
        dest.writeString(this.UserToken);
        dest.writeTypedList(this.VMonthCardRemindInfo);
        dest.writeTypedList(this.GMonthCardRemindInfo);
        // IsLock is stored as a byte of 1 or 0 and read as != 0, while ShowAppMarket uses
        // writeBoolean and readBoolean. Each pair must match its counterpart in the constructor.
        dest.writeByte(this.IsLock ? (byte) 1 : (byte) 0);
        dest.writeLong(this.OrderNum);
        dest.writeString(this.RegTime);
        dest.writeString(this.SystemTime);
        dest.writeParcelable(this.Bulletin, flags);
        dest.writeInt(this.AbnormalRemind);
        dest.writeInt(this.WillExpireCardNum);
        dest.writeInt(this.CouponCardNum);
        dest.writeInt(this.ExchangeCouponCardNum);
        dest.writeParcelable(this.UserVIP, flags);
        dest.writeTypedList(this.UserRights);
        dest.writeString(this.VerifyAgainUrl);
        dest.writeInt(this.verifyCode);
        dest.writeBoolean(this.ShowAppMarket);
    }

    /**
     * Defaults to true for instances made with the no-argument constructor when nothing sets it.
     */
    public boolean ShowAppMarket=true;//是否支持应用
}
