/*
 * Full-screen teen-mode home that loops a bundled intro video and cannot be left with the back
 * key. Its only way out is the close button, which opens the explain screen in close mode. The
 * activity finishes when a TeenModelClose event arrives, which the password screen posts once the
 * correct code turns the mode off.
 */
package com.gallelia.ddy.ui.teen.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.ui.my.event.MyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeenModelMianActivity extends LocalActivity implements View.OnClickListener{

    private TextView mClose;
    private VideoView mPlayer;

    public static void toTeenModelMianActivity(Context context){
        Intent intent = new Intent(context, TeenModelMianActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teen_model_main);
        EventBus.getDefault().register(this);
        // The order matters: initView finds the views that initListener and initData then use.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        // 播放应用内置的 raw 资源视频
        String path = "android.resource://" + getPackageName() + "/" + R.raw.teen_model_intro;
        mPlayer.setVideoURI(Uri.parse(path));
        mPlayer.start();
    }

    public void initListener() {
        mClose.setOnClickListener(this);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The start in initData may run before preparation finishes. Starting here and
                // enabling looping makes the video play and repeat.
                mp.start();
                mp.setLooping(true);
            }
        });
    }

    public void initView() {
        mClose = (TextView) findViewById(R.id.teen_model_main_close_tv);
        mPlayer = (VideoView) findViewById(R.id.teen_model_video_player);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.teen_model_main_close_tv:
                // The explain screen shows only the close button.
                TeenModelExplainActivity.toTeenModelExplainActivity(this,TeenModelExplainActivity.EXPLAIN_CLOSE);
                break;
            default:
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.TeenModelClose event) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back presses only show this toast and never close the screen.
        ToastUtils.showLong("青少年模式下无法返回！");
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
