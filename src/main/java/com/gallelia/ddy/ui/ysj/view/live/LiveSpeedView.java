/*
 * Overlays live-stream statistics on the video: frames per second, ping, queued video and audio
 * packets, upload and download rates, and a text dump of peer-connection stats. Attaching to the
 * window registers the view on EventBus and starts a java.util.Timer; detaching unregisters it and
 * cancels the timer, so the event handlers only run while the view is attached. The timer thread
 * does no UI work; each second it posts a runnable to the main thread that samples SpeedUtils and
 * updates the rate labels. The last sampled rates stay in fields so the RTC stats handler can
 * append them.
 */
package com.gallelia.ddy.ui.ysj.view.live;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.ddy.base.utils.SpeedUtils;
import com.zalrezo.ddy.media.media.rtc.PeerConnectionClient;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.my.event.MyEvent;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播画面上显示的帧率ping 上下行速度
 */
public class LiveSpeedView extends LinearLayout {

    /**
     * Latest upload and download rates from SpeedUtils, written only on the main thread by the
     * timer runnable; they stay null until the first tick, so an RTC stats event before then
     * prints null for them.
     */
    private String up;
    private String down;

    /**
     * 下行速度 <下行>
     */
    private TextView tvDown;
    /**
     * 上行速度 <上行>
     */
    private TextView tvUp;

    /**
     * ping
     */
    private TextView tvPing;
    /**
     * 帧率
     */
    private TextView tvFPS;
    /**
     * 剩余的视频包和音频包
     */
    private TextView tvLeftPackets;

    private Timer timer;
    private TextView rtcEffectView;
    private TimerTask timerTask;

    public LiveSpeedView(Context context) {
        super(context);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.live_speed_view, this, true);
        tvPing = findViewById(R.id.tvPing);
        tvFPS = findViewById(R.id.tvFPS);
        tvLeftPackets = findViewById(R.id.tvLeftPackets);
        tvDown = findViewById(R.id.tvDown);
        tvUp = findViewById(R.id.tvUp);
        rtcEffectView = findViewById(R.id.rtcEffectView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.FPSShow fpsShow) {
        String fps = fpsShow.fps;
        if (tvFPS != null){
            tvFPS.setText("FPS:" + fps);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.PingShow pingShow) {
        String avg = pingShow.avg;
        if (tvPing != null){
            // Keeps only the text before the first dot, so an average of 23.7 shows as Ping:23.
            tvPing.setText("Ping:" + avg.substring(0, avg.indexOf(".")));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.LeftPackets packets) {
        if (tvLeftPackets != null){
            // With 12 video and 3 audio packets left this reads LEFT:V12A3.
            tvLeftPackets.setText("LEFT:V" + packets.videoLeft + "A" + packets.audioLeft);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.RtcEffect effect) {
        PeerConnectionClient.PeerConnectionStats peerConnectionStats = effect.peerConnectionStats;
         if (peerConnectionStats != null){
            // Uses the rate fields from the last timer tick rather than sampling SpeedUtils again.
            rtcEffectView.setText(String.format("%s\n下行:%sk\n上行:%sk", peerConnectionStats.toString(), down, up));
        }
    }


    private void initData() {

    }

    private void initListener() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        Log.e("LiveSpeedView", "onAttachedToWindow: []= " );
        // Initialised on every attach, before the timer starts reading rates.
        SpeedUtils.init();

        // A fresh Timer and task on each attach, because a cancelled java.util.Timer cannot
        // schedule again.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {


                // Posting through the view moves the sampling and setText onto the main thread,
                // which Android requires for view updates and which keeps the up and down fields
                // on one thread.
                tvUp.post(new Runnable() {
                    @Override
                    public void run() {
                        up = SpeedUtils.getTxRate();
                        down = SpeedUtils.getRxRate();

                        tvUp.setText("UP:" + up + "k");
                        tvDown.setText("DN:" + down + "k");
                    }
                });
            }
        };

        // First run after one second, then once a second.
        timer.schedule(timerTask, 1000, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register call in onAttachedToWindow; without it EventBus would keep
        // delivering to the detached view.
        EventBus.getDefault().unregister(this);
        Log.e("LiveSpeedView", "onDetachedFromWindow: []= " );
        // Cancelling both stops further posts to tvUp after the view is detached.
        timerTask.cancel();
        timer.cancel();
    }
}
