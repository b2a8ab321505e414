// Stand-in for lib_zxing's ZXingLibrary (cn.yipianfengye.android:zxing-library, not served): only the members this app calls.
package com.uuzuche.lib_zxing.activity;

import android.app.Application;

/**
 * Set-up hook of the scanner library. The camera preview it sized is not part of this stand-in,
 * so there is nothing to set up.
 */
public class ZXingLibrary {

    private ZXingLibrary() {
    }

    public static void initDisplayOpinion(Application application) {
    }
}
