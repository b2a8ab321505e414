/*
 * Carries one reminder: its type, text, remaining duration in seconds and expiry time string,
 * passed by Parcel or by Java serialization. UserInfo holds a list of these and parcels it with
 * writeTypedList and createTypedArrayList, which go through this class's writeToParcel and
 * CREATOR.
 */
package com.gallelia.ddy.ui.login.bean.respone;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RemindInfo implements Parcelable, Serializable {


    /**
     * RemindType : 提醒类型 1适用于基础模拟器 2适用于超能模拟器
     * RemindMsg : 提醒文案
     * RemainingDuration : "金币卡时长（秒) 如果无金币卡，值为-1;如果不属于1、2类型，值为-1
     * DurationCardExpiredTime : 金币卡到期时间
     */

    public int RemindType;
    public String RemindMsg;
    public int RemainingDuration;
    public String DurationCardExpiredTime;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.RemindType);
        dest.writeString(this.RemindMsg);
        // Written as a plain int, so negative values such as -1 come through the round trip
        // unchanged.
        dest.writeInt(this.RemainingDuration);
        dest.writeString(this.DurationCardExpiredTime);
    }

    public RemindInfo() {
    }

    /**
     * Reads two ints and two strings in exactly the order writeToParcel wrote them.
     */
    protected RemindInfo(Parcel in) {
        this.RemindType = in.readInt();
        this.RemindMsg = in.readString();
        this.RemainingDuration = in.readInt();
        this.DurationCardExpiredTime = in.readString();
    }

    public static final Creator<RemindInfo> CREATOR = new Creator<RemindInfo>() {
        @Override
        public RemindInfo createFromParcel(Parcel source) {
            return new RemindInfo(source);
        }

        @Override
        public RemindInfo[] newArray(int size) {
            return new RemindInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
