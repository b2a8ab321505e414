/*
 * Request value that adds a single user ID to BaseRequestValueInfo, exposed only through getUserID
 * and setUserID.
 */
package com.gallelia.ddy.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

public class WelcomeRequestInfo extends BaseRequestValueInfo {
    private static final long serialVersionUID = 1L;

    private long UserID;

    public long getUserID() {
        return UserID;
    }

    public void setUserID(long userID) {
        UserID = userID;
    }
}
