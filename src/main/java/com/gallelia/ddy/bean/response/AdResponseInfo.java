/*
 * Serializable holder for an ad payload: a long data version and a list of AdBaseInfo entries. The
 * accessors store and return the list reference directly, with no validation or copying.
 */
package com.gallelia.ddy.bean.response;

import com.gallelia.ddy.bean.AdBaseInfo;

import java.io.Serializable;
import java.util.List;

public class AdResponseInfo implements Serializable{
    private long DataVersion;

    public long getDataVersion() {
        return DataVersion;
    }

    public void setDataVersion(int dataVersion) {
        DataVersion = dataVersion;
    }

    public List<AdBaseInfo> getAds() {
        return Ads;
    }

    public void setAds(List<AdBaseInfo> ads) {
        Ads = ads;
    }

    private List<AdBaseInfo> Ads;
}
