/*
 * Plays an introductory video for new users and leaves for the main screen when the video ends or
 * the close text is tapped. initData creates the presenter and asks it for the guide
 * configuration. A video URL is handed back through playVideo, which starts playback. A play-state
 * listener shows the loading spinner only while the player is preparing or buffering. The player
 * follows the activity lifecycle: it pauses and resumes with the screen and is released on
 * destroy. The back key is swallowed, so the screen can only be left through close or completion.
 */
package com.gallelia.ddy.ui.welcome.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.tools.utils.IntentUtils;
import com.gallelia.ddy.ui.welcome.contract.NewUserGuideContract;
import com.gallelia.ddy.ui.welcome.presenter.NewUserGuidePresenter;

import xyz.doikki.videoplayer.player.AndroidMediaPlayer;
import xyz.doikki.videoplayer.player.VideoView;

public class NewUserGuideActivity extends LocalActivity implements NewUserGuideContract.View {
    private VideoView videoView;
    private TextView tvClose;
    private ProgressBar loadProgressBar;
    private NewUserGuideContract.Presenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_guide);
        // initView has to run first, because the listeners and playVideo all use the views it
        // looks up.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback picks up again when the screen returns to the foreground after onPause.
        videoView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's resources once the activity is going away.
        videoView.release();
    }

    public void initView() {
        videoView = (VideoView) findViewById(R.id.video_view);
        tvClose = (TextView) findViewById(R.id.tv_close);
        loadProgressBar = (ProgressBar) findViewById(R.id.pb_loading);
    }

    public void initListener() {
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.toMainActivity(NewUserGuideActivity.this, 0);
                finish();
            }
        });
        videoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // The spinner is visible only in the PREPARING and BUFFERING states. Every other
                // listed state hides it, including errors, so a failed load leaves no spinner on
                // screen.
                switch (playState) {
                    case VideoView.STATE_ERROR:
                    case VideoView.STATE_IDLE:
                    case VideoView.STATE_PREPARED:
                    case VideoView.STATE_PLAYING:
                    case VideoView.STATE_PAUSED:
                    case VideoView.STATE_BUFFERED:
                        loadProgressBar.setVisibility(View.GONE);
                        break;
                    case VideoView.STATE_PREPARING:
                    case VideoView.STATE_BUFFERING:
                        loadProgressBar.setVisibility(View.VISIBLE);
                        break;
                    // A finished video has the same effect as tapping close: it opens the main
                    // screen and finishes this one.
                    case VideoView.STATE_PLAYBACK_COMPLETED:
                        loadProgressBar.setVisibility(View.GONE);
                        IntentUtils.toMainActivity(NewUserGuideActivity.this, 0);
                        finish();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPlayerStateChanged(int playerState) {
            }
        });
    }

    public void initData() {
        // setPresenter stores the presenter in the field, and getGuideConfig is called through
        // that field, so this order is required.
        setPresenter(new NewUserGuidePresenter(this));
        presenter.getGuideConfig();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void playVideo(String videoURL) {
        // The URL must be set before start, because start plays whatever source the player
        // currently holds.
        videoView.setUrl(videoURL);
        videoView.start();
    }

    @Override
    public void setPresenter(NewUserGuideContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
