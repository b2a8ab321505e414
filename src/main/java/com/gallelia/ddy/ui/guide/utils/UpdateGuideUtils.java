/*
 * Stores, in the "UpdateGuide" preferences keyed by the app version name, whether the guide was
 * shown; versions never marked read as false.
 */
package com.gallelia.ddy.ui.guide.utils;

import com.zalrezo.ddy.base.util.AppUtils;
import com.zalrezo.ddy.base.util.SPUtils;

public class UpdateGuideUtils {

    public static boolean isThisVersionShowed() {
        return SPUtils.getInstance("UpdateGuide").getBoolean(AppUtils.getAppVersionName(), false);
    }

    public static void thisVersionShowed() {
        SPUtils.getInstance("UpdateGuide").put(AppUtils.getAppVersionName(), true, true);
    }

}
