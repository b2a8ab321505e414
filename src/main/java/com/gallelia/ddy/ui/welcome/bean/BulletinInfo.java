/*
 * A notice ID carried in other responses. It can be passed between components as a Parcelable or
 * stored through Java serialization, and serialVersionUID stays fixed so stored copies still load.
 */
package com.gallelia.ddy.ui.welcome.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 公告信息（预设配置与登录用户信息中都会带上）
 */
public class BulletinInfo implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * BulletinId : 公告ID，登录后保存到 SP "BulletinId"，下次请求时带上
     */
    public int BulletinId;

    public BulletinInfo() {
    }

    protected BulletinInfo(Parcel in) {
        // The Parcel holds only this int, read in the same position writeToParcel wrote it.
        this.BulletinId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.BulletinId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild BulletinInfo objects from a Parcel, through the Parcel
     * constructor.
     */
    public static final Creator<BulletinInfo> CREATOR = new Creator<BulletinInfo>() {
        @Override
        public BulletinInfo createFromParcel(Parcel source) {
            return new BulletinInfo(source);
        }

        @Override
        public BulletinInfo[] newArray(int size) {
            return new BulletinInfo[size];
        }
    };
}
