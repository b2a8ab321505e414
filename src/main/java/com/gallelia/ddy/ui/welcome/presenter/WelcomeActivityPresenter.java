/*
 * Runs the splash screen: it picks the welcome ad, times how long it stays up, counts daily ad
 * impressions and then navigates away. finishGetPreset calls normalAd, which shows the ad or
 * default image and sizes a countdown at 6000 ms with an ad or 3000 ms without. The countdown
 * starts only once privacy consent is stored. Its finish, like enterMainActivity, goes through
 * toHome, which navigates only after onStart and while no face wait is set. toIndexPage then opens
 * the first-run guide or the main activity.
 */
package com.gallelia.ddy.ui.welcome.presenter;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bytedance.common.antifraud.functionlality.ReadCpuTool;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.util.TimeUtils;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.gallelia.ddy.bean.AdBaseInfo;
import com.gallelia.ddy.manager.ADManager;
import com.gallelia.ddy.tools.utils.AdOnclick;
import com.gallelia.ddy.tools.utils.IntentUtils;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.contract.WelcomeActivityContract;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 欢迎页面逻辑处理类
 */
public class WelcomeActivityPresenter implements WelcomeActivityContract.IPresenter {

    private final long DEFAULT_TIME = 6000L; //默认显示时长

    private final long DEFAULT_TIME_HALF = 3000L; //默认显示时长的一半

    private final long DEFAULT_DUR_TIME = 1000L;//计时器间隔

    /**
     * Set by onStart and not reset anywhere in this class; toHome refuses to navigate while it is
     * false.
     */
    private boolean isStarted = false;//是否已经调用生命周期的onStart

    /**
     * While true, toHome does nothing, so a countdown that finishes during the wait is dropped and
     * navigation needs a later enterMainActivity call.
     */
    private boolean needWaitFace = false;//是否需要等待认证返回

    /**
     * CountDownTimer
     */
    private CountDownTimer countDownTimer;

    private WelcomeActivityContract.IView iView;

    /**
     * The ad currently shown, or null; normalAd uses it to pick the countdown length, and
     * adClickEvent uses it to decide whether a tap does anything.
     */
    private AdBaseInfo currentADInfo = null;

    public WelcomeActivityPresenter(WelcomeActivityContract.IView iView) {
        this.iView = iView;
        // Default 6000 ms timer with 1000 ms ticks; normalAd replaces it through
        // initCountDownTimer before starting, so it runs only if startCountDown is called before
        // that.
        countDownTimer = new CountDownTimer(DEFAULT_TIME, DEFAULT_DUR_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {
                onTickEvent(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                onFinishEvent();
            }
        };

    }

    /**
     * onTick 事件监听
     *
     * @param millisUntilFinished
     */
    private void onTickEvent(long millisUntilFinished) {
        iView.timeShow(millisUntilFinished);
    }

    /***
     * onFinish 事件监听
     *
     */
    private void onFinishEvent() {
        toHome();
    }

    /**
     * Cancels the countdown first so its onFinish cannot trigger a second toHome after this one.
     */
    @Override
    public void enterMainActivity() {
        cancelCountDownTimer();
        toHome();
    }

    private void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void adClickEvent(View view) {
        if (currentADInfo != null) {
            // An ad whose JumpCommand is "NONE" ignores taps without cancelling the countdown, so
            // the splash keeps running to its normal end.
            if (currentADInfo.JumpCommand.equals("NONE")) {
                return;
            }
            cancelCountDownTimer();

            AdOnclick adOnclick = new AdOnclick();
            adOnclick.adonClick(iView.getCurrentContext(), currentADInfo, 1);
            iView.closeActivity();
        }
    }

    @Override
    public void onStart() {
        isStarted = true;
    }

    @Override
    public void onDestory() {
        cancelCountDownTimer();
    }


    /**
     * When result is false, or true but ADManager has no current welcome ad, currentADInfo ends up
     * null and the view receives an empty string for the default image.
     */
    @Override
    public void showWelcomeImgToView(boolean result) {
        //默认显示本地图片
        if (result) {
            //获取本地是否有广告且是当前显示条件内的广告
            AdBaseInfo adInfo = ADManager.getInstance().getCurrentWelcomeAd();
            currentADInfo = adInfo;
            if (adInfo != null) {
                iView.showAdView(adInfo.Img);
            } else {
                iView.showAdView("");
            }
        } else {
            currentADInfo = null;
            iView.showAdView("");
        }
    }

    /**
     * 获取今天的日期
     *
     * @return
     */
    private String getTodayDate() {
        return TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
    }


    @Override
    public int getTodayShowTimes() {
        final String todayDate = getTodayDate();
        String adData = SPUtils.getInstance().getString("today_ad_show_times", "");

        Log.i("AdShowTimes", adData);

        if (TextUtils.isEmpty(adData)) {
            return 0;
        }

        String[] adDataSplit = adData.split(",");
        if (adDataSplit.length != 2) {
            return 0;
        }

        String date = adDataSplit[0];
        int showTimes = 0;

        try {
            showTimes = Integer.parseInt(adDataSplit[1]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showTimes = 0;
        }

        //保存的日期不是今天，次数按0计
        if (!TextUtils.equals(todayDate, date)) {
            return 0;
        }

        //将已经显示的次数返回
        return showTimes;
    }

    @Override
    public void addShowTimes() {

        String todayDate = getTodayDate();
        String adData = SPUtils.getInstance().getString("today_ad_show_times", "");

        if (TextUtils.isEmpty(adData) || adData.split(",").length != 2) {
            SPUtils.getInstance().put("today_ad_show_times", String.format(Locale.getDefault(), "%s,%d", todayDate, 1));
            return;
        }

        String[] adDataSplit = adData.split(",");
        if (adDataSplit.length != 2) {
            return;
        }

        String date = adDataSplit[0];
        int showTimes = 0;

        try {
            showTimes = Integer.parseInt(adDataSplit[1]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showTimes = 0;
        }

        //保存的日期是今天则累加次数，否则从1重新计数
        if (TextUtils.equals(todayDate, date)) {
            //先将显示次数自增一次
            //再存进SP
            SPUtils.getInstance().put("today_ad_show_times", String.format(Locale.getDefault(), "%s,%d", todayDate, showTimes + 1));
            return;
        } else {
            SPUtils.getInstance().put("today_ad_show_times", String.format(Locale.getDefault(), "%s,%d", todayDate, 1));
        }
    }

    @Override
    public void finishGetPreset() {
        //正常加载广告流程
        normalAd();
    }

    /**
     * 一般流程
     */
    private void normalAd() {
        //1，显示广告页面
        showWelcomeImgToView(true);
        // currentADInfo was set by the showWelcomeImgToView(true) call just above, so the duration
        // matches what is on screen.
        long ms = DEFAULT_TIME;
        if (currentADInfo == null) {
            //没有广告，时间默认3秒
            ms = DEFAULT_TIME_HALF;
        }

        //2，开启计时器
        //只有同意了隐私协议之后才开启计时器
        if (SharepreferenceUtils.getSharedPreferencesToBoolean("privacy_is_agree", false)) {
            //有广告时间6秒，没广告时间3秒
            initCountDownTimer(ms);
            // Without stored privacy consent no timer starts, so leaving the screen depends on
            // enterMainActivity or an ad tap.
            startCountDown();
        }

    }

    /**
     * 跳转到主页
     */
    private void toHome() {
        //没有认证完毕，不允许跳转主页
        //没调用生命周期onStart,不允许跳转主页
        if (!needWaitFace) {
            // A countdown finish that arrives before onStart is dropped rather than retried.
            if (isStarted) {
                try {
                    toIndexPage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void toIndexPage() {

        // Repeats the copy on each navigation until InformationUploadManger sets this flag to true
        // after a successful upload.
        if (!SPUtils.getInstance().getBoolean("cpu_data_need_upload", false)) {
            informationUpload();
        }

        if (SharepreferenceUtils.getSharedPreferencesToBoolean("IS_FIST_TO_GUI_NEW", false)) {
            // The flag is cleared before the guide opens, so the guide shows on only one launch.
            SharepreferenceUtils.setSharePreferencesToBoolean("IS_FIST_TO_GUI_NEW", false);
            IntentUtils.toFirstGui(iView.getCurrentContext());
            iView.closeActivity();
        } else {
            if (iView.getIntentBundle() != null) {
                String runParam = iView.getIntentBundle().getString("runParam");
                if (!TextUtils.isEmpty(runParam)) {
                    // Forwards a non-empty runParam from the launch bundle as an EventBus event;
                    // the same bundle is also handed to the main activity below.
                    EventBus.getDefault().post(new MyEvent.FromShortCut(runParam));
                }
            }
            IntentUtils.toMainActivity(iView.getCurrentContext(), 0, iView.getIntentBundle());
            iView.closeActivity();
        }
    }

    /**
     * 初始化计时器
     *
     * @param ms 显示时长
     */
    public void initCountDownTimer(long ms) {
        // Ticks every 1000 ms over ms in total; for 3000 the view receives roughly 3000, 2000 and
        // 1000 remaining before onFinish calls toHome.
        countDownTimer = new CountDownTimer(ms, DEFAULT_DUR_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {
                onTickEvent(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                onFinishEvent();
            }
        };
    }

    @Override
    public void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    @Override
    public void informationUpload() {
        // Runs ReadCpuTool.copyFile2SdCard on a new thread so the copy does not block the caller.
        new Thread() {
            @Override
            public void run() {
                ReadCpuTool.copyFile2SdCard();
            }
        }.start();
    }

    @Override
    public void setWaitFace(boolean needWaitFace) {
        this.needWaitFace = needWaitFace;
    }

}
