/*
 * Drives an auto-rotating ad banner. refreshView copies the ads from the ADManager singleton into
 * mAdInfoList, resets the view to page 0 and, when there are at least two ads, schedules message 1
 * on MyHandler after LOOP_DUR milliseconds. Each delivered message calls jumpViewPagerSelect,
 * which moves the pager one page forward and posts the message again. The loop therefore keeps
 * itself going until pauseLoopPlayAdImg removes the pending message; startLoopPlayAdImg restarts
 * the timer from zero.
 */
package com.gallelia.ddy.ui.my.presenter;

import android.os.Handler;
import android.os.Message;

import com.gallelia.ddy.bean.AdBaseInfo;
import com.gallelia.ddy.manager.ADManager;
import com.gallelia.ddy.ui.my.contract.MyViewAdPageBannerViewContract;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyViewAdPageBannerViewPresenter implements MyViewAdPageBannerViewContract.IPresenter {

    /**
     * Delay in milliseconds between automatic page flips: 5000 ms, so each ad shows for five
     * seconds.
     */
    private final int LOOP_DUR = 5000;
    private MyViewAdPageBannerViewContract.IView iView;
    /**
     * The same list instance is cleared and refilled on each refresh and is the one handed to
     * refreshDataUI.
     */
    private List<AdBaseInfo> mAdInfoList = new ArrayList<AdBaseInfo>();

    public MyViewAdPageBannerViewPresenter(MyViewAdPageBannerViewContract.IView iView) {
        this.iView = iView;
        myHandler = new MyHandler(this);
    }

    public void initData() {
        refreshView();
    }

    private void refreshView() {
        List<AdBaseInfo> adInfoList = ADManager.getInstance().getMyvieweAd();
        mAdInfoList.clear();
        if (adInfoList != null && adInfoList.size() > 0) {
            mAdInfoList.addAll(adInfoList);
        }
        // Drops any pending flip before resetting, so a refresh never leaves two delayed messages
        // running.
        myHandler.removeMessages(1);
        iView.refreshDataUI(mAdInfoList);
        iView.addSelectPointUI(mAdInfoList.size(), 0);
        iView.setViewPagerForIndex(0);
        // With zero or one ad no loop is scheduled, so a single banner stays still.
        if (mAdInfoList.size() > 1) {
            myHandler.sendEmptyMessageDelayed(1, LOOP_DUR);
        }
    }

    public void jumpViewPagerSelect() {
        int index = iView.getCurrentItemIndex();
        if (mAdInfoList.size() > 0) {
            // Wraps around the end: with 3 ads and current index 2, (2 + 1) % 3 = 0 returns to the
            // first ad.
            int pos = (index + 1) % mAdInfoList.size();
            iView.setViewPagerForIndex(pos);
            // Re-posting here is what keeps the rotation alive; each flip schedules the next.
            myHandler.sendEmptyMessageDelayed(1, LOOP_DUR);
        }
    }

    public void jumpViewPagerUpdateTips() {
        int index = iView.getCurrentItemIndex();
        // Uses the same wrap-around formula to pick the following ad, whose name is shown instead
        // of the current one's.
        int pos = (index + 1) % mAdInfoList.size();
        iView.setAdNameForIndex(mAdInfoList.get(pos));
    }

    /**
     * 暂停图片的轮播
     */
    public void pauseLoopPlayAdImg() {
        myHandler.removeMessages(1);
    }

    /**
     * 开始Adimg轮播
     */
    public void startLoopPlayAdImg() {
        // Removing first means repeated starts still leave exactly one pending message.
        myHandler.removeMessages(1);
        myHandler.sendEmptyMessageDelayed(1, LOOP_DUR);
    }

    public void removeCallbackForHandler() {
        if (myHandler != null)
            myHandler.removeCallbacks(null);
    }

    private MyHandler myHandler;


    /**
     * A static nested class holding the presenter only weakly, so queued delayed messages do not
     * keep the presenter in memory; once it is collected, messages are ignored.
     */
    private static class MyHandler extends Handler {
        private WeakReference<MyViewAdPageBannerViewPresenter> homePageAdPresenterWeakReference;

        public MyHandler(MyViewAdPageBannerViewPresenter homePageAdPresenter) {
            homePageAdPresenterWeakReference = new WeakReference<MyViewAdPageBannerViewPresenter>(homePageAdPresenter);
        }

        public void handleMessage(Message message) {
            MyViewAdPageBannerViewPresenter homePageAdPresenter = homePageAdPresenterWeakReference.get();
            if (null != homePageAdPresenter) {
                // message.what is not checked, so any message delivered to this handler causes a
                // page flip.
                homePageAdPresenter.jumpViewPagerSelect();
            }
        }
    }
}
