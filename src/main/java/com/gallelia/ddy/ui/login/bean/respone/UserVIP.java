/*
 * Holds VIP level data: the level, points earned, a name, a description, the points needed for the
 * next level, flags for a next level and a dropped level, and an icon string. Getters and setters
 * expose each private field. writeToParcel and the Parcel constructor move all eight fields in one
 * fixed order, and UserInfo nests one instance through writeParcelable and this CREATOR.
 */
package com.gallelia.ddy.ui.login.bean.respone;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserVIP implements Parcelable, Serializable {


    /**
     * VIPLevel : VIP等级
     * VIPValue : VIP已获取的积分
     * VIPLevelName : "VIP等级名称
     * VIPDesc : VIP描述
     * NextLevelVIPValue : 下一级VIP的积分要求
     * HasNextLevelVIP : 是否还有下一等级
     * IsDropLevel : 是否降级
     */

    private int VIPLevel;
    /**
     * VIPValue and NextLevelVIPValue are plain ints with no relation enforced here. For example,
     * 800 earned against a requirement of 1000 leaves a gap of 200 that callers must compute
     * themselves.
     */
    private int VIPValue;
    private String VIPLevelName;
    private String VIPDesc;
    private int NextLevelVIPValue;
    private boolean HasNextLevelVIP;
    private boolean IsDropLevel;

    public int getVIPLevel() {
        return VIPLevel;
    }

    public void setVIPLevel(int VIPLevel) {
        this.VIPLevel = VIPLevel;
    }

    public int getVIPValue() {
        return VIPValue;
    }

    public void setVIPValue(int VIPValue) {
        this.VIPValue = VIPValue;
    }

    public String getVIPLevelName() {
        return VIPLevelName;
    }

    public void setVIPLevelName(String VIPLevelName) {
        this.VIPLevelName = VIPLevelName;
    }

    public String getVIPDesc() {
        return VIPDesc;
    }

    public void setVIPDesc(String VIPDesc) {
        this.VIPDesc = VIPDesc;
    }

    public int getNextLevelVIPValue() {
        return NextLevelVIPValue;
    }

    public void setNextLevelVIPValue(int NextLevelVIPValue) {
        this.NextLevelVIPValue = NextLevelVIPValue;
    }

    public boolean isHasNextLevelVIP() {
        return HasNextLevelVIP;
    }

    public void setHasNextLevelVIP(boolean HasNextLevelVIP) {
        this.HasNextLevelVIP = HasNextLevelVIP;
    }

    public boolean isDropLevel() {
        return IsDropLevel;
    }

    public void setDropLevel(boolean IsDropLevel) {
        this.IsDropLevel = IsDropLevel;
    }

    /**
     * Declared after the accessors, but written and read last, after the two boolean bytes.
     */
    private String Icon;

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.VIPLevel);
        dest.writeInt(this.VIPValue);
        dest.writeString(this.VIPLevelName);
        dest.writeString(this.VIPDesc);
        dest.writeInt(this.NextLevelVIPValue);
        // Each boolean travels as one byte, 1 or 0, and the reader maps any nonzero byte to true.
        dest.writeByte((byte) (this.HasNextLevelVIP ? 1 : 0));
        dest.writeByte((byte) (this.IsDropLevel ? 1 : 0));
        dest.writeString(this.Icon);
    }

    /**
     * The read sequence is int, int, string, string, int, byte, byte, string, and it must match
     * writeToParcel exactly.
     */
    protected UserVIP(Parcel in) {
        this.VIPLevel = in.readInt();
        this.VIPValue = in.readInt();
        this.VIPLevelName = in.readString();
        this.VIPDesc = in.readString();
        this.NextLevelVIPValue = in.readInt();
        this.HasNextLevelVIP = in.readByte() != 0;
        this.IsDropLevel = in.readByte() != 0;
        this.Icon = in.readString();
    }

    /**
     * UserInfo's readParcelable call with UserVIP's class loader uses this field to rebuild the
     * nested object.
     */
    public static final Creator<UserVIP> CREATOR = new Creator<UserVIP>() {
        @Override
        public UserVIP createFromParcel(Parcel source) {
            return new UserVIP(source);
        }

        @Override
        public UserVIP[] newArray(int size) {
            return new UserVIP[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
