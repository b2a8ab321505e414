/*
 * Carries a page title and web URL, plus from and to strings, to a web page screen through a
 * Parcel. Fields are written and read in the order from, to, title, webUrl, and the two sides must
 * keep that order.
 */
package com.gallelia.ddy.ui.my.bean.deliver;

import android.os.Parcel;
import android.os.Parcelable;

public class H5PageExtraInfo implements Parcelable {


    /**
     * Both default to empty strings when built from a title and URL. After unparcelling they hold
     * whatever was written.
     */
    public String from = "";
    public String to   = "";
    public String title;
    public String webUrl;

    public H5PageExtraInfo(String title, String webUrl) {
        super();
        this.title = title;
        this.webUrl = webUrl;
    }

    /**
     * @param title 标题
     * @param url   webView 地址
     * @return H5PageExtraInfo
     */
    public static H5PageExtraInfo Common(String title, String url) {
        // Same as the constructor, so from and to stay empty strings.
        return new H5PageExtraInfo(title, url);
    }

    @Override

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.from);
        dest.writeString(this.to);
        dest.writeString(this.title);
        dest.writeString(this.webUrl);
    }

    @SuppressWarnings("unused")
    public static final Creator<H5PageExtraInfo> CREATOR = new Creator<H5PageExtraInfo>() {
        @Override
        public H5PageExtraInfo createFromParcel(Parcel source) {
            return new H5PageExtraInfo(source);
        }

        @Override
        public H5PageExtraInfo[] newArray(int size) {
            return new H5PageExtraInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    protected H5PageExtraInfo(Parcel in) {
        this.from = in.readString();
        this.to = in.readString();
        this.title = in.readString();
        this.webUrl = in.readString();
    }
}
