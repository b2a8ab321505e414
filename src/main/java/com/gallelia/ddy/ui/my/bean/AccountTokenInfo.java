/*
 * Holds a signed-in user's IDs, nickname, phone, avatar and login tokens, and moves them between
 * screens as a Parcelable or through Java serialization. An instance is filled from a login
 * UserInfo response, from another instance via copy, or from a Parcel. writeToParcel writes the
 * seven fields in a fixed order. The Parcel constructor and readFromParcel read them back in that
 * same order, so a new field must go at the same position in all three.
 */
package com.gallelia.ddy.ui.my.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallelia.ddy.ui.login.bean.respone.UserInfo;

import java.io.Serializable;

/**
 * 保存用户信息
 */
public class AccountTokenInfo implements Parcelable, Serializable {

    public long RealUCID;

    /**
     * Private and without a setter, so only the constructors, copy and readFromParcel change it.
     */
    private String NickName;

    public String UCID;
    public String PhoneNumber;
    public String Avatar;
    public String AutoLoginToken;
    public String UserToken;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(RealUCID);
        dest.writeString(UCID);
        dest.writeString(NickName);
        dest.writeString(PhoneNumber);
        dest.writeString(Avatar);
        dest.writeString(AutoLoginToken);
        dest.writeString(UserToken);
    }

    /**
     * Refills an existing instance in place, reading in exactly the order writeToParcel uses; a
     * different order would mix up values of the same type.
     */
    public void readFromParcel(Parcel in) {
        RealUCID = in.readLong();
        UCID = in.readString();
        NickName = in.readString();
        PhoneNumber = in.readString();
        Avatar = in.readString();
        AutoLoginToken = in.readString();
        UserToken = in.readString();
    }

    public AccountTokenInfo() {
    }

    /**
     * Copies the login response field by field; a null info throws NullPointerException.
     */
    public AccountTokenInfo(UserInfo info) {

        RealUCID = info.RealUCID;
        UCID = info.UCID;
        NickName = info.getNickName();
        PhoneNumber = info.PhoneNumber;
        Avatar = info.Avatar;
        AutoLoginToken = info.AutoLoginToken;
        UserToken = info.UserToken;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor, which reads fields in the order
     * writeToParcel writes them.
     */
    public static final Creator<AccountTokenInfo> CREATOR = new Creator<AccountTokenInfo>() {
        @Override
        public AccountTokenInfo createFromParcel(Parcel in) {
            return new AccountTokenInfo(in);
        }

        @Override
        public AccountTokenInfo[] newArray(int size) {
            return new AccountTokenInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    protected AccountTokenInfo(Parcel in) {
        RealUCID = in.readLong();
        UCID = in.readString();
        NickName = in.readString();
        PhoneNumber = in.readString();
        Avatar = in.readString();
        AutoLoginToken = in.readString();
        UserToken = in.readString();
    }


    public String getNickName() {
        return NickName;
    }


    /**
     * Overwrites all seven fields with those of info, sharing the same String references; a null
     * info throws NullPointerException.
     */
    public void copy(AccountTokenInfo info) {
        RealUCID = info.RealUCID;
        UCID = info.UCID;
        NickName = info.getNickName();
        PhoneNumber = info.PhoneNumber;
        Avatar = info.Avatar;
        AutoLoginToken = info.AutoLoginToken;
        UserToken = info.UserToken;
    }
}
