/*
 * Describes one web action item: an integer type, action, title and image strings, a width and
 * height, and the isText flag. It travels as a Parcelable, and WebTitleInfo embeds two of them as
 * its left and right items.
 */
package com.gallelia.ddy.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WebActionInfo implements Parcelable {
    public int type;
    public String action;
    public String title;
    public String img;


    public int width = 0;
    public int height = 0;

    //是否为文字按钮
    public boolean isText = true;


    public WebActionInfo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Must stay in the same order as the reads in WebActionInfo(Parcel): type, action, title,
        // img, isText, width, height.
        dest.writeInt(this.type);
        dest.writeString(this.action);
        dest.writeString(this.title);
        dest.writeString(this.img);
        dest.writeByte(this.isText ? (byte) 1 : (byte) 0);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * Mirrors the write sequence in writeToParcel. Any non-zero byte is read as true for isText,
     * so the field's default of true applies only to objects built with the no-argument
     * constructor.
     */
    protected WebActionInfo(android.os.Parcel in) {
        this.type = in.readInt();
        this.action = in.readString();
        this.title = in.readString();
        this.img = in.readString();
        this.isText = in.readByte() != 0;
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Parcelable.Creator<WebActionInfo> CREATOR = new Parcelable.Creator<WebActionInfo>() {
        @Override
        public WebActionInfo createFromParcel(android.os.Parcel source) {
            return new WebActionInfo(source);
        }

        @Override
        public WebActionInfo[] newArray(int size) {
            return new WebActionInfo[size];
        }
    };
}
