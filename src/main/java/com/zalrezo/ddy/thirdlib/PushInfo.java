/*
 * Carries one push message's text, link and metadata as public string fields, and lets Android
 * pass it between components as a Parcelable. writeToParcel and the Parcel constructor handle the
 * same ten fields in the same order, with ico last in both. That matching order is what lets
 * CREATOR rebuild an equal object from a parcel.
 */
package com.zalrezo.ddy.thirdlib;

import android.os.Parcel;
import android.os.Parcelable;

public class PushInfo implements Parcelable {
    public static final Creator<PushInfo> CREATOR = new Creator<PushInfo>() {
        @Override
        public PushInfo createFromParcel(Parcel source) {
            return new PushInfo(source);
        }

        @Override
        public PushInfo[] newArray(int size) {
            return new PushInfo[size];
        }
    };
    public String pushTitle;
    public String pushContent;
    public String title;
    public String url;
    public String ico;
    public String messageId;
    public String messageTime;
    public String ShowRedPoint;
    public String type;
    public String data;

    public PushInfo() {
    }

    @Override
    public int describeContents() {
        // Zero because only strings are written and no file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so fields left unset come back as null after the round trip.
        dest.writeString(this.pushTitle);
        dest.writeString(this.pushContent);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.messageId);
        dest.writeString(this.messageTime);
        dest.writeString(this.ShowRedPoint);
        dest.writeString(this.type);
        dest.writeString(this.data);
        dest.writeString(this.ico);
    }

    /**
     * Reads must follow the write order exactly; a new field has to be inserted at the same
     * position in both methods, or every later field is read into the wrong slot.
     */
    protected PushInfo(Parcel in) {
        this.pushTitle = in.readString();
        this.pushContent = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.messageId = in.readString();
        this.messageTime = in.readString();
        this.ShowRedPoint = in.readString();
        this.type = in.readString();
        this.data = in.readString();
        this.ico = in.readString();
    }

    @Override
    public String toString() {
        return "PushInfo{" +
                "pushTitle='" + pushTitle + '\'' +
                ", pushContent='" + pushContent + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", messageId='" + messageId + '\'' +
                ", messageTime='" + messageTime + '\'' +
                ", ShowRedPoint='" + ShowRedPoint + '\'' +
                ", type='" + type + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
