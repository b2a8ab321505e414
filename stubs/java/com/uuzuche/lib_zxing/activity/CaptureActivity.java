// Stand-in for lib_zxing's CaptureActivity (cn.yipianfengye.android:zxing-library, not served): no camera scanning here.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The camera scanner screen. There is no camera to scan with, so it closes at once and the caller
 * gets RESULT_CANCELED in onActivityResult, as if the user had backed out.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
