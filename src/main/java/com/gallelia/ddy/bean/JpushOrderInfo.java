/*
 * Carries six order-related strings (order ID, log, user, app, status and type) between Android
 * components through a Parcel. writeToParcel and the Parcel constructor walk the fields in
 * declaration order, and CREATOR rebuilds instances from that stream.
 */
package com.gallelia.ddy.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class JpushOrderInfo implements Parcelable {
    public String orderId;
    public String log;
    public String userId;
    public String appId;
    public String orderStatus;
    public String orderType;

    public JpushOrderInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderId);
        dest.writeString(this.log);
        dest.writeString(this.userId);
        dest.writeString(this.appId);
        dest.writeString(this.orderStatus);
        dest.writeString(this.orderType);
    }

    /**
     * Reads the six strings back in the order they were written; a field that was null on write
     * comes back as null.
     */
    protected JpushOrderInfo(Parcel in) {
        this.orderId = in.readString();
        this.log = in.readString();
        this.userId = in.readString();
        this.appId = in.readString();
        this.orderStatus = in.readString();
        this.orderType = in.readString();
    }

    public static final Creator<JpushOrderInfo> CREATOR = new Creator<JpushOrderInfo>() {
        @Override
        public JpushOrderInfo createFromParcel(Parcel source) {
            return new JpushOrderInfo(source);
        }

        @Override
        public JpushOrderInfo[] newArray(int size) {
            return new JpushOrderInfo[size];
        }
    };
}
