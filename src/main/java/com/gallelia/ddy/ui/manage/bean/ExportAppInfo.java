/*
 * Adds a selection flag to AppInfo, unchecked by default, for export lists.
 */
package com.gallelia.ddy.ui.manage.bean;

import com.zalrezo.ddysdk.device.bean.AppInfo;

public class ExportAppInfo extends AppInfo {

    /** 是否勾选 */
    public boolean isCheck = false;

}
