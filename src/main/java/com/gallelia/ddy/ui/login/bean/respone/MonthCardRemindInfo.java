/*
 * Extends a base remind type with a reminder message, a month card type and order identifiers. It
 * parcels the base class's data first and its own fields after that. The Parcel constructor calls
 * super(in) before its own reads, so the base class takes its part of the stream first. CREATOR
 * rebuilds instances through that constructor.
 */
package com.gallelia.ddy.ui.login.bean.respone;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrezo.ddysdk.order.base.bean.DdyMonthCardsRemindBase;

public class MonthCardRemindInfo extends DdyMonthCardsRemindBase {


    /**
     * RemindMsg : 剩余时间提醒
     * MonthCardType : 月卡类型 1基础月卡 2全能月卡
     * OrderIdPrefix : 最新一单订单编号前半
     * OrderIdSuffix : 最新一单订单编号后半
     * OrderID : 订单ID
     */

    public String RemindMsg;
    public int MonthCardType;
    public String OrderIdPrefix;
    public String OrderIdSuffix;
    public int OrderID;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This call must come first. The super(in) call in the Parcel constructor reads the base
        // fields before the five fields below.
        super.writeToParcel(dest, flags);
        dest.writeString(this.RemindMsg);
        dest.writeInt(this.MonthCardType);
        dest.writeString(this.OrderIdPrefix);
        dest.writeString(this.OrderIdSuffix);
        dest.writeInt(this.OrderID);
    }

    public MonthCardRemindInfo() {
    }

    /**
     * Reads the string, int, string, string, int sequence in the same order writeToParcel wrote
     * it.
     */
    protected MonthCardRemindInfo(Parcel in) {
        super(in);
        this.RemindMsg = in.readString();
        this.MonthCardType = in.readInt();
        this.OrderIdPrefix = in.readString();
        this.OrderIdSuffix = in.readString();
        this.OrderID = in.readInt();
    }

    public static final Parcelable.Creator<MonthCardRemindInfo> CREATOR = new Parcelable.Creator<MonthCardRemindInfo>() {
        @Override
        public MonthCardRemindInfo createFromParcel(Parcel source) {
            return new MonthCardRemindInfo(source);
        }

        @Override
        public MonthCardRemindInfo[] newArray(int size) {
            return new MonthCardRemindInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
