/*
 * Holds a single Url string and supports Java serialization only, not Parcel.
 */
package com.gallelia.ddy.ui.login.bean.respone;

import java.io.Serializable;

public class NewBtnInfoBean implements Serializable {
    public String Url;
}
