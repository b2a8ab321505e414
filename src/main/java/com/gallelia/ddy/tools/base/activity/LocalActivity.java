/*
 * Base AppCompat activity that turns on Umeng statistics and push only after the user has agreed
 * to the privacy terms. It reads the stored "privacy_is_agree" flag, which defaults to false, on
 * each create, resume and pause. It also forces a font scale of 1.0 on its resources, so the
 * system font size setting does not change text size here.
 */
package com.gallelia.ddy.tools.base.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.umeng.message.PushAgent;

public class LocalActivity extends AppCompatActivity {


    @Override
    protected void onResume() {
        super.onResume();
        if (SharepreferenceUtils.getSharedPreferencesToBoolean("privacy_is_agree", false)) {
            // Checked again on each resume, so statistics start as soon as the flag has been
            // stored, with no restart needed.
            UmengStatisticalManager.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (SharepreferenceUtils.getSharedPreferencesToBoolean("privacy_is_agree", false)) {
            UmengStatisticalManager.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SharepreferenceUtils.getSharedPreferencesToBoolean("privacy_is_agree", false)) {
            // Push app-start reporting is skipped entirely until the flag is true.
            PushAgent.getInstance(this).onAppStart();
        }
    }

    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // For example, a system scale of 1.3 is reset to 1.0 and written back with
        // updateConfiguration. The check skips that update when the scale is already 1.0.
        if(configuration.fontScale != 1.0f){
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        }
        return resources;
    }
}
