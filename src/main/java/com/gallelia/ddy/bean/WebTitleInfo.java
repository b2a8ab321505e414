/*
 * Groups a title string with a left and a right WebActionInfo, and sends all three through one
 * Parcel with each action item nested inside it.
 */
package com.gallelia.ddy.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WebTitleInfo implements Parcelable {
    public WebActionInfo leftItem;
    public String title;
    public WebActionInfo rightItem;

    public WebTitleInfo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // writeParcelable records the item's class name before its fields, so a null item is
        // written too and is read back as null.
        dest.writeParcelable(this.leftItem, flags);
        dest.writeString(this.title);
        dest.writeParcelable(this.rightItem, flags);
    }

    protected WebTitleInfo(android.os.Parcel in) {
        // WebActionInfo's class loader is passed so that the nested CREATOR can be found while
        // unparceling.
        this.leftItem = in.readParcelable(WebActionInfo.class.getClassLoader());
        this.title = in.readString();
        this.rightItem = in.readParcelable(WebActionInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<WebTitleInfo> CREATOR = new Parcelable.Creator<WebTitleInfo>() {
        @Override
        public WebTitleInfo createFromParcel(android.os.Parcel source) {
            return new WebTitleInfo(source);
        }

        @Override
        public WebTitleInfo[] newArray(int size) {
            return new WebTitleInfo[size];
        }
    };
}
