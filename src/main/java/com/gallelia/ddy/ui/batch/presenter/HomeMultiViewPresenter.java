/*
 * Refreshes device screenshots on a timer for a multi-device view. resumeIntervalRefresh lowers
 * the screenshot minimum interval in DdyDeviceCommandHelper to 0, clears its cached screens and
 * starts a timer that asks the view to refresh. pauseIntervalRefresh and destory cancel that timer
 * and restore the 2000 ms minimum. start does nothing, so the owner must call resume to begin.
 */
package com.gallelia.ddy.ui.batch.presenter;

import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper;
import com.gallelia.ddy.ui.batch.widget.RefreshSetterDialog;
import com.gallelia.ddy.ui.ysj.contract.HomeMultiViewContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class HomeMultiViewPresenter implements HomeMultiViewContract.IPresenter {

    public static final String TAG = "HomeMultiViewPresenter";
    private final HomeMultiViewContract.IView view;
    private Disposable orderRefreshDisposable;
    /**
     * The screenshot minimum interval restored whenever polling stops, so screenshots outside this
     * view stay throttled.
     */
    private static final long DEFAULT_MIN_INTERVAL_MS = 2000;

    public HomeMultiViewPresenter(HomeMultiViewContract.IView view) {
        this.view = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void destory() {
        CLog.i(TAG, "HomeMultiViewPresenter destory");
        if (orderRefreshDisposable != null) {
            orderRefreshDisposable.dispose();
            orderRefreshDisposable = null;
        }
        // Teardown puts the same 2000 ms limit back as pause does, so leaving the view never
        // leaves the limit at 0.
        DdyDeviceCommandHelper.getInstance().setScreencapMinIntervalMs(DEFAULT_MIN_INTERVAL_MS);

    }

    @Override
    public void pauseIntervalRefresh() {
        CLog.i(TAG, "HomeMultiViewPresenter pauseIntervalRefresh: ");
        if (orderRefreshDisposable != null) {
            orderRefreshDisposable.dispose();
            orderRefreshDisposable = null;
        }
        DdyDeviceCommandHelper.getInstance().setScreencapMinIntervalMs(DEFAULT_MIN_INTERVAL_MS);

    }

    @Override
    public void resumeIntervalRefresh() {
        CLog.i(TAG, "HomeMultiViewPresenter resumeIntervalRefresh: 56");
        if (orderRefreshDisposable != null) {
            // This pause also resets the limit to 2000 ms, which the lines below then set back to
            // 0.
            pauseIntervalRefresh();
        }
        // The period is read again on each resume, so a new value chosen in RefreshSetterDialog
        // takes effect at the next resume.
        final int intervalFrequency = RefreshSetterDialog.getRefreshTime();
        //打开截屏时长判断限制. 因为暂停刷新的时候变为默认值2秒
        DdyDeviceCommandHelper.getInstance().setScreencapMinIntervalMs(0);
        //打开前清空界面缓存
        DdyDeviceCommandHelper.getInstance().clearCacheScreen();
        orderRefreshDisposable = Observable.interval(intervalFrequency, TimeUnit.MILLISECONDS)
                .startWith((long) (intervalFrequency / 3))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long interval) throws Exception {
                        // Offline ticks are skipped, and the timer keeps running.
                        if(!NetworkUtils.isConnected()){
                            return;
                        }
                        view.refreshScreenshot();
                    }
                });
    }
}
