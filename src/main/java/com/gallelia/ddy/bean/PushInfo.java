/*
 * Stores one push message both as a row of the ORMLite table PushInfo and as a Parcelable for
 * passing between Android components. Each of the ten String fields is a database column, and each
 * is also written to and read from the Parcel in the same order. As a result, a message loaded
 * from the database can be handed on unchanged. All fields are public and default to null.
 */
package com.gallelia.ddy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "PushInfo")
public class PushInfo implements Parcelable {

    @DatabaseField()
    public String pushTitle;

    @DatabaseField()
    public String pushContent;


    @DatabaseField()
    public String title;

    @DatabaseField()
    public String url;

    @DatabaseField()
    public String messageId;
    @DatabaseField()
    public String messageTime;
    @DatabaseField()
    public String ShowRedPoint;
    @DatabaseField()
    public String type;
    @DatabaseField()
    public String data;
    @DatabaseField()
    public String ico;


    /**
     * ORMLite needs a no-argument constructor to create an object for each row it reads, before
     * filling the fields from the columns.
     */
    public PushInfo() {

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
     * Rebuilds a message by reading the ten strings in the exact order writeToParcel wrote them,
     * ending with ico.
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

    public static final Parcelable.Creator<PushInfo> CREATOR = new Parcelable.Creator<PushInfo>() {
        @Override
        public PushInfo createFromParcel(Parcel source) {
            return new PushInfo(source);
        }

        @Override
        public PushInfo[] newArray(int size) {
            return new PushInfo[size];
        }
    };
}
