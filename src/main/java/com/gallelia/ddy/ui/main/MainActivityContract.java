/*
 * Defines the view and presenter pair for the main screen. The IView side exposes the current
 * context and activity plus UI callbacks for the update guide, coupon dialog, toasts and version
 * update dialog. The IPrestenter side declares fragment tags, tab selection, fragment lookup, scan
 * submission, coupon and bulletin requests, and teardown.
 */
package com.gallelia.ddy.ui.main;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.gallelia.ddy.bean.UpdateInfo;
import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.tools.base.IBaseView;
import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.ui.guide.bean.UpdateGuideResponse;
import com.gallelia.ddy.ui.my.bean.response.NoReadCouponResponeInfo;

public interface MainActivityContract {

    interface IView extends IBaseView<IPrestenter> {

    Context getCurrentContext();
    FragmentActivity getCurrentActivity();
        void toUpdateGuide(UpdateGuideResponse updateGuideResponse);

        void showCouponDialog(NoReadCouponResponeInfo mData);

        void showToast(String msg);

        void showVersionUpdateDialog(UpdateInfo info);
    }


    interface IPrestenter extends IBasePresenter {

        /**
         * 切换fragment的标签
         */
        String YSJ_FRAGMENT_TAG = "YSJ_FRAGMENT_TAG";
        /**
         * Interface fields are implicitly public static final, so these tags are shared constants
         * used to identify the main fragments.
         */
        String MANAGE_FRAGMENT_TAG = "MANAGE_FRAGMENT_TAG";
        String EXTEND_FRAGMENT_TAG = "EXTEND_FRAGMENT_TAG";
        String MY_FRAGMENT_TAG = "MY_FRAGMENT_TAG";


        /**
         * 主页的Fragment对应的index
         */
        int YSJ_FRAGMENT_INDEX = 0;

        void getUpdateGuide();

        void onTabSelected(int index);

        void onTabUnselected(int index);

        BasicFragment getFragment(int index);

        void isShowRedDot(View redDot);

        /**
         * deviceId is a boxed Long, so implementations may receive null.
         */
        void submitScanQrCode(String scanResult, Long deviceId);

        void getCouponActivity(String activityTime);

        /**
         * delayMillis is the wait before the coupon info is fetched, in milliseconds.
         */
        void getCouponInfoDelay(long delayMillis);

        void fromShortCut(String actionName);

        void getBulletinPopInfo();

        void getCouponCount();

        /**
         * Redeclares the base presenter's teardown so the contract lists it explicitly.
         */
        @Override
        void destory();
    }

}
