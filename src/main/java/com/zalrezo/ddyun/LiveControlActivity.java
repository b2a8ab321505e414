/*
 * Shows the live-control screen from its layout, can be launched from any Context through
 * startActivity, and hello shows a short toast.
 */
package com.zalrezo.ddyun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.gallelia.ddy.tools.base.activity.LocalActivity;

public class LiveControlActivity extends LocalActivity {

    public static void startActivity(Context context){
        // The Intent carries no extras, so the screen starts with no arguments.
        Intent intent = new Intent(context,LiveControlActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_control);
    }

    public void playMusic(View view){

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delegates unchanged, so keys behave as in LocalActivity.
        return super.onKeyDown(keyCode, event);
    }

    public void hello(View view) {
        ToastUtils.showShort("Hello World!");
    }
}
