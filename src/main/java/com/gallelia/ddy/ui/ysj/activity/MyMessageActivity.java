/*
 * Shows the message screen from activity_my_message, whose only wired behaviour is a back image
 * that finishes the activity. toMyMessageActivity starts it with an int extra stored under
 * KEY_INDEX. The class also implements the ViewPageViewHelp callback interface through load and
 * setSelected.
 */
package com.gallelia.ddy.ui.ysj.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.base.widget.viewpager.ViewPageViewHelp;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.activity.LocalActivity;

public class MyMessageActivity extends LocalActivity implements ViewPageViewHelp.IViewpageViewHelpCallBack {

    private static final String KEY_INDEX = "key_index";

    private ImageView mImgGoBack;

    /**
     * Starts the screen, putting index into the intent extras under KEY_INDEX.
     */
    public static void toMyMessageActivity(Context context, int index) {
        Intent intent = new Intent(context, MyMessageActivity.class);
        intent.putExtra(KEY_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        // initView must come before initListener, because initListener sets a listener on the
        // mImgGoBack found there.
        initView();
        initData();
        initListener();
    }

    public void initView() {
        mImgGoBack = findViewById(R.id.activity_my_message_img_go_back);
    }

    public void initListener() {
        mImgGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Logs the destroy step before the superclass teardown runs.
        CLog.i(CLog.class.getSimpleName(), "MyMessageActivity----onDestroy --- 1");
        super.onDestroy();
    }

    public void initData() {
    }

    @Override
    public void load(View view) {

    }

    @Override
    public void setSelected(View view, boolean b) {

    }
}
