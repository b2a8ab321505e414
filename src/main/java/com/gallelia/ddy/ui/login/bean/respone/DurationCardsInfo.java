/*
 * Carries a remaining duration in seconds and an expiry time string, and passes them by Parcel or
 * by Java serialization. writeToParcel writes one int and then one string, and the protected
 * constructor that CREATOR calls reads them back in that order.
 */
package com.gallelia.ddy.ui.login.bean.respone;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DurationCardsInfo implements Parcelable, Serializable {


    /**
     * RemainingDuration : 剩余时长（秒）
     * DurationCardExpiredTime : 限时卡过期时间
     */

    public int RemainingDuration;
    public String DurationCardExpiredTime;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.RemainingDuration);
        dest.writeString(this.DurationCardExpiredTime);
    }

    public DurationCardsInfo() {
    }

    /**
     * Reads must mirror writeToParcel exactly; swapping the int and the string would make each
     * read pick up the other's bytes.
     */
    protected DurationCardsInfo(Parcel in) {
        this.RemainingDuration = in.readInt();
        this.DurationCardExpiredTime = in.readString();
    }

    public static final Creator<DurationCardsInfo> CREATOR = new Creator<DurationCardsInfo>() {
        @Override
        public DurationCardsInfo createFromParcel(Parcel source) {
            return new DurationCardsInfo(source);
        }

        @Override
        public DurationCardsInfo[] newArray(int size) {
            return new DurationCardsInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
