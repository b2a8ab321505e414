/*
 * Parcelable holder for the fields of a WeChat OAuth token response: access and refresh tokens,
 * their lifetime, openid, scope and unionid. The Parcel round trip writes and reads the six fields
 * in one fixed order.
 */
package com.gallelia.ddy.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

public class WXTokenInfo implements Parcelable {
    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field, because a Parcel carries no field names and a swapped pair would shift every
        // later value.
        dest.writeString(this.access_token);
        dest.writeInt(this.expires_in);
        dest.writeString(this.refresh_token);
        dest.writeString(this.openid);
        dest.writeString(this.scope);
        dest.writeString(this.unionid);
    }

    public WXTokenInfo() {
    }

    protected WXTokenInfo(Parcel in) {
        this.access_token = in.readString();
        this.expires_in = in.readInt();
        this.refresh_token = in.readString();
        this.openid = in.readString();
        this.scope = in.readString();
        this.unionid = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel; newArray only allocates an
     * array of nulls of the requested size.
     */
    public static final Parcelable.Creator<WXTokenInfo> CREATOR = new Parcelable.Creator<WXTokenInfo>() {
        @Override
        public WXTokenInfo createFromParcel(Parcel source) {
            return new WXTokenInfo(source);
        }

        @Override
        public WXTokenInfo[] newArray(int size) {
            return new WXTokenInfo[size];
        }
    };
}
