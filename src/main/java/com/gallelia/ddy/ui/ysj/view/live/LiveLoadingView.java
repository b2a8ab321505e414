/*
 * Shows a loading view that cycles through four device images while a live connection is awaited,
 * and gives up after thirty seconds. The constructor inflates the layout, fills the image list and
 * starts a CountDownTimer straight away. Each tick may swap the image, and the finish callback
 * shows a long timeout toast and posts LiveTimeoutCloseEvent on EventBus. The image position is
 * kept in shared preferences, so each new instance carries on from where the previous one stopped.
 * Detaching from the window cancels the timer.
 */
package com.gallelia.ddy.ui.ysj.view.live;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.ysj.event.LiveEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LiveLoadingView extends RelativeLayout {

    private ImageView itemImg;
    private TextView itemName;
    private CountDownTimer timer;
    /**
     * Drawable ids chosen by the stored position modulo the list size; the list must be filled
     * before loadingItem runs, since an empty list makes that modulo divide by zero.
     */
    List<Integer> imgList = new ArrayList<>();
    List<String> nameList = new ArrayList<>();

    public LiveLoadingView(Context context) {
        super(context);
        initView();
        initData();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_loading, this, true);
        itemImg = findViewById(R.id.itemImg);
        itemName = findViewById(R.id.self_checked_tv);
    }

    private void initData() {
        imgList.add(R.drawable.bg_img_link_device_1);
        imgList.add(R.drawable.bg_img_link_device_6);
        imgList.add(R.drawable.bg_img_link_device_3);
        imgList.add(R.drawable.bg_img_link_device_7);
        loadingItem();
        if (timer == null) {
            // Thirty seconds with a tick each second; the timer is only created on this
            // constructor path, not on a later attach.
            timer = new CountDownTimer(30*1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // switch the image every 8 seconds
                    int time = (int) (millisUntilFinished / 1000 % 8);
                    // True when the whole seconds left divide by 8, for example at 24, 16 and 8
                    // seconds, so the image changes about every eight seconds after the one shown
                    // at start.
                    if (time == 0) {
                        loadingItem();
                    }
                }

                @Override
                public void onFinish() {
                    ToastUtils.showLong("连接超时，请重试");
                    EventBus.getDefault().post(new LiveEvent.LiveTimeoutCloseEvent());
                }
            };
        }
        timer.start();
    }

    private void loadingItem() {
        // A stored position of 5 shows imgList.get(5 % 4), the second image, and stores 6 for the
        // next call; at Integer.MAX_VALUE it stores 0 instead of overflowing.
        int pos = SharepreferenceUtils.getSharedPreferencesToInt("loading_item_pos", 0);
        CLog.e("LiveLoadingView", "pos= " + pos);
        GlideManager.glide(BaseApplication.getInstance(), itemImg, imgList.get(pos % imgList.size()));
        SharepreferenceUtils.setSharePreferencesToInt("loading_item_pos", pos == Integer.MAX_VALUE ? 0 : ++pos);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops onFinish from showing the toast and posting the timeout event once
        // the view is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
