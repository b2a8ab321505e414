/*
 * User account snapshot that can be passed between Android components as a Parcel and can also be
 * Java-serialized. writeToParcel writes every field in a fixed order, and the Parcel constructor
 * reads them back in that same order. CREATOR is the entry point the framework uses to rebuild
 * single instances and arrays.
 */
package com.zalrezo.ddysdk.order.base.bean.business;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrezo.ddy.base.bean.NoProGuard;

import java.io.Serializable;

public class UserInfoResponse implements Parcelable, Serializable, NoProGuard {
    /**
     * Fixed so the Java serialization id does not change when the class is edited; the Parcel
     * layout below is separate and must be kept in step by hand.
     */
    private static final long serialVersionUID = 1L;

    public long RealUCID;
    public String UCID;
    public String NickName;
    public String PhoneNumber;
    public String Avatar;
    public String AppMarketUserToken;
    public int MsgNum;
    public int SysMsgNum;
    public int VoucherCardNum;
    public long LastReadTime;
    public String AutoLoginToken;
    public String UserToken;
    public boolean IsLock;

    public long OrderNum;

    /**
     * 注册时间
     */
    public String RegTime;

    /**
     * 当前时间
     */
    public String SystemTime;
    /**
     * 设备数据异常提醒
     */
    public int AbnormalRemind;
    /**
     * 即将到期的会员卡数量
     */
    public int WillExpireCardNum;
    /**
     * 当前拥有的优惠卡（优惠券）数量
     */
    public int CouponCardNum;
    /**
     * 当前拥有的兑换卡数量
     */
    public int ExchangeCouponCardNum;


    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so adding, removing or reordering a field in only one of the two methods shifts every
     * later read onto the wrong value. Because this is the only declared constructor, Java
     * supplies no implicit no-argument constructor.
     */
    protected UserInfoResponse(Parcel in) {
        RealUCID = in.readLong();
        UCID = in.readString();
        NickName = in.readString();
        PhoneNumber = in.readString();
        Avatar = in.readString();
        AppMarketUserToken = in.readString();
        MsgNum = in.readInt();
        SysMsgNum = in.readInt();
        VoucherCardNum = in.readInt();
        LastReadTime = in.readLong();
        AutoLoginToken = in.readString();
        UserToken = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        IsLock = in.readByte() != 0;
        OrderNum = in.readLong();
        RegTime = in.readString();
        SystemTime = in.readString();
        AbnormalRemind = in.readInt();
        WillExpireCardNum = in.readInt();
        CouponCardNum = in.readInt();
        ExchangeCouponCardNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(RealUCID);
        dest.writeString(UCID);
        dest.writeString(NickName);
        dest.writeString(PhoneNumber);
        dest.writeString(Avatar);
        dest.writeString(AppMarketUserToken);
        dest.writeInt(MsgNum);
        dest.writeInt(SysMsgNum);
        dest.writeInt(VoucherCardNum);
        dest.writeLong(LastReadTime);
        dest.writeString(AutoLoginToken);
        dest.writeString(UserToken);
        dest.writeByte((byte) (IsLock ? 1 : 0));
        dest.writeLong(OrderNum);
        dest.writeString(RegTime);
        dest.writeString(SystemTime);
        dest.writeInt(AbnormalRemind);
        dest.writeInt(WillExpireCardNum);
        dest.writeInt(CouponCardNum);
        dest.writeInt(ExchangeCouponCardNum);
    }

    @Override
    public int describeContents() {
        // 0 reports that the flattened form holds no special contents such as file descriptors.
        return 0;
    }

    public static final Creator<UserInfoResponse> CREATOR = new Creator<UserInfoResponse>() {
        @Override
        public UserInfoResponse createFromParcel(Parcel in) {
            return new UserInfoResponse(in);
        }

        @Override
        public UserInfoResponse[] newArray(int size) {
            return new UserInfoResponse[size];
        }
    };
}
