/*
 * Shows a post-update guide: a series of images the user taps through, then optionally a video,
 * all taken from the UpdateGuideResponse passed in by start. onCreate marks the current app
 * version as shown, reads the response, hands the video to the player through a caching proxy and
 * builds one indicator dot per image. Each tap on the image goes to nextImage, which advances
 * imageIndex and, once the images run out, switches to the video cover; tapping that cover starts
 * playback. The player's state listener keeps isPlaying and the loading spinner in step, and
 * isPlaying decides whether the back key is swallowed.
 */
package com.gallelia.ddy.ui.guide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.guide.bean.UpdateGuideResponse;
import com.gallelia.ddy.ui.guide.utils.ProxyVideoCacheManager;
import com.gallelia.ddy.ui.guide.utils.UpdateGuideUtils;

import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videoplayer.player.AndroidMediaPlayer;
import xyz.doikki.videoplayer.player.VideoView;

public class UpdateGuideActivity extends LocalActivity implements View.OnClickListener {

    private ImageView ivGuide;
    private ImageView ivClose;
    private RelativeLayout layoutPlayVideo;
    private TextView tvPlayAgain;
    private LinearLayout layoutDot;
    private VideoView videoView;
    /**
     * Shown while the player reports preparing or buffering, and hidden again in the other states
     * the listener handles.
     */
    protected ProgressBar loadProgressBar;

    /**
     * Holds one indicator per guide image, in the same order as Img, so selectDot can index it
     * with imageIndex.
     */
    private List<ImageView> dotViewsList = new ArrayList<>();

    private UpdateGuideResponse updateGuideResponse;

    /**
     * Index of the next image to show; it is advanced after each image is displayed, so it equals
     * the count of images already shown.
     */
    private int imageIndex;
    /**
     * Set by the state listener and read by onKeyDown to decide whether the back key is consumed.
     */
    private boolean isPlaying;

    /**
     * The extra key must match the one read in initData, or the activity gets no response.
     */
    public static void start(Context context, UpdateGuideResponse data) {
        Intent intent = new Intent(context,UpdateGuideActivity.class);
        intent.putExtra("updateGuideResponse",data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_guide);
        // The version is recorded before the views are built, so the guide counts as shown for
        // this version even if the user leaves right away.
        UpdateGuideUtils.thisVersionShowed();
        initView();
        initData();
        initListener();
    }

    public void initView() {
        ivGuide = this.findViewById(R.id.iv_guide);
        ivClose = this.findViewById(R.id.iv_close);
        layoutPlayVideo = this.findViewById(R.id.layout_play_video);
        tvPlayAgain = this.findViewById(R.id.tv_play_again);
        videoView = this.findViewById(R.id.video_view);
        loadProgressBar = this.findViewById(R.id.pb_loading);
        layoutDot = this.findViewById(R.id.dotLayout);
    }

    /**
     * Rebuilds the indicator row from scratch. Each dot is 12dp wide and 4dp tall, with a 12dp
     * left margin, so three images give three gray bars spaced 12dp apart. Clearing first keeps
     * the list and the layout the same size if this is called again.
     */
    private void initDot(int size) {
        dotViewsList.clear();
        layoutDot.removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(this);
            int width = ConvertUtils.dp2px(12);
            int height = ConvertUtils.dp2px(4);
            int space = ConvertUtils.dp2px(12);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
            params.leftMargin = space;
            layoutDot.addView(imageView,params);
            dotViewsList.add(imageView);
        }
        for (ImageView imageView : dotViewsList) {
            imageView.setImageResource(R.drawable.btn_guide_num_gray);
        }
    }

    public void initData() {
        updateGuideResponse = getIntent().getParcelableExtra("updateGuideResponse");
        // The video URL is handed to the player here, before the video is shown, so the proxy has
        // the address while the user is still viewing images.
        if (!TextUtils.isEmpty(updateGuideResponse.UpdateVideo)) {
            preloadVideo();
        }
        if (!CollectionUtils.isEmpty(updateGuideResponse.Img)) {
            initDot(updateGuideResponse.Img.size());
        }
        // Shows the first image right away, or jumps straight to the video cover when there are no
        // images.
        nextImage();
    }

    /**
     * Resets every dot to gray and then paints only the one at index orange, so exactly one dot is
     * highlighted; index must be below the dot count.
     */
    private void selectDot(int index) {
        for (ImageView imageView : dotViewsList) {
            imageView.setImageResource(R.drawable.btn_guide_num_gray);
        }
        dotViewsList.get(index).setImageResource(R.drawable.btn_guide_num_orange);
    }

    private void preloadVideo() {
        // The player is given the proxy's URL instead of the remote one, so playback reads through
        // the cache.
        String proxyUrl = ProxyVideoCacheManager.getProxy(this).getProxyUrl(updateGuideResponse.UpdateVideo);
        videoView.setUrl(proxyUrl);
    }

    public void initListener() {
        ivGuide.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        layoutPlayVideo.setOnClickListener(this);
        tvPlayAgain.setOnClickListener(this);
        videoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int state) {
                // The states fall into three groups: preparing and buffering show the spinner;
                // prepared, playing, buffered and error hide it; idle and paused only clear
                // isPlaying. Completion also hides the spinner and reveals the play-again label.
                switch (state) {
                    case VideoView.STATE_ERROR:
                    case VideoView.STATE_PREPARED:
                    case VideoView.STATE_PLAYING:
                    case VideoView.STATE_BUFFERED:
                        isPlaying = true;
                        loadProgressBar.setVisibility(View.GONE);
                        break;
                    case VideoView.STATE_IDLE:
                    case VideoView.STATE_PAUSED:
                        isPlaying = false;
                        break;
                    case VideoView.STATE_PREPARING:
                    case VideoView.STATE_BUFFERING:
                        isPlaying = true;
                        loadProgressBar.setVisibility(View.VISIBLE);
                        break;
                    case VideoView.STATE_PLAYBACK_COMPLETED:
                        isPlaying = false;
                        loadProgressBar.setVisibility(View.GONE);
                        tvPlayAgain.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPlayerStateChanged(int playerState) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume follow the activity lifecycle, so the video does not keep playing off
        // screen.
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released before the proxy cache is cleared, and the whole cache is
        // emptied, not just this video.
        videoView.release();
        ProxyVideoCacheManager.clearAllCache(this);
    }

    /**
     * 先播放引导图片，如果没有引导图片，直接播放视频
     */
    private void nextImage() {
        // Worked case: with three images and a video, taps show images 0, 1 and 2 while imageIndex
        // reaches 3, the close button stays hidden, and the next tap shows the video cover. With
        // three images and no video, the close button appears on the third image and later taps
        // change nothing.
        if (CollectionUtils.isEmpty(updateGuideResponse.Img)
                && !TextUtils.isEmpty(updateGuideResponse.UpdateVideo)) {
            showVideo();
            return;
        }
        if (imageIndex < updateGuideResponse.Img.size()) {
            ivGuide.setScaleType(ImageView.ScaleType.FIT_XY);
            GlideManager.glide(this, ivGuide, updateGuideResponse.Img.get(imageIndex));
            selectDot(imageIndex);
            // Because of the pre-increment, the test compares the count of images shown so far
            // with the total, so it is true only on the last image.
            if (++imageIndex == updateGuideResponse.Img.size() && TextUtils.isEmpty(updateGuideResponse.UpdateVideo)) {
                ivClose.setVisibility(View.VISIBLE);
            }
        } else {
            if (!TextUtils.isEmpty(updateGuideResponse.UpdateVideo)) {
                showVideo();
            }
        }
    }

    // 显示 视频页面

    private void showVideo() {
        // Hides the dots and turns ivGuide into a black-backed, centered cover showing what Glide
        // loads from the video URL, with the play button layered over it; the player is made
        // visible but not started.
        layoutDot.setVisibility(View.GONE);
        ivGuide.setVisibility(View.VISIBLE);
        layoutPlayVideo.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);

        ivGuide.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivGuide.setBackgroundColor(Color.BLACK);

        Glide.with(this).load(updateGuideResponse.UpdateVideo).fitCenter().dontAnimate().into(ivGuide);
    }

    /**
     * When the guide has a video, starting playback is what reveals the close button.
     */
    private void playVideo() {
        ivGuide.setVisibility(View.GONE);
        ivClose.setVisibility(View.VISIBLE);
        tvPlayAgain.setVisibility(View.GONE);
        layoutPlayVideo.setVisibility(View.GONE);
        videoView.start();
    }

    /**
     * Hides the play-again label that completion showed, then restarts the video through the
     * player.
     */
    private void replay() {
        tvPlayAgain.setVisibility(View.GONE);
        videoView.replay(true);
    }

    @Override
    public void onClick(View v) {
        // Taps on the image advance the guide, taps on close finish the activity, and the two
        // video controls start or restart playback.
        switch (v.getId()) {
            case R.id.iv_guide:
                nextImage();
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.layout_play_video:
                playVideo();
                break;
            case R.id.tv_play_again:
                replay();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed whenever the listener last set isPlaying, which includes preparing and
        // buffering; otherwise it falls through to the default handling.
        if (isPlaying && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
