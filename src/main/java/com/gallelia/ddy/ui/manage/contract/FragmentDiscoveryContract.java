package com.gallelia.ddy.ui.manage.contract;

import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.tools.base.IBaseView;
import com.gallelia.ddy.tools.base.activity.BasicFragment;

/**
 * 发现页面关联的一些接口规范。
 */
public interface FragmentDiscoveryContract {

    /**
     * This is the fragment side of the contract; the presenter calls these methods to apply tab
     * and search-layout visibility.
     */
    interface IView extends IBaseView<IPresenter> {
        /**
         * presenter获取FragmentManager
         * @return 此fragment的FragmentManager
         */
        FragmentManager providerFragmentManager();
        /**
         * presenter根据配置情况设置tab可见性
         * @param visible tab是否可见
         */
        void showTabVisible(boolean visible);
        /**
         * presenter根据配置情况选择tab
         * @param tabView 该tab对应的控件（用于判断是否已修改）
         * @param tabBoolean 该tab对应的boolean（用于判断是否已修改）
         */
        void selectTab(TextView tabView, boolean tabBoolean);
        /**
         * presenter根据配置情况设置longXView的可见性
         * @param show longXView是否可见
         */
        void showLayoutSearch(boolean show);
    }
    /**
     * Interface constants are implicitly public static final, so both tags can be shared by any
     * implementer.
     */
    interface  IPresenter extends IBasePresenter{
        /**
         * The two tags must differ so each fragment can be looked up on its own through the
         * FragmentManager the view provides.
         */
        String STRATEGY_FRAGMENT_TAG = "STRATEGY_FRAGMENT_TAG";
        String GAME_DISPATCH_FRAGMENT_TAG = "GAME_DISPATCH_FRAGMENT_TAG";
        /**
         * 根据传入fragment的位置获取对应的fragment
         * @param currentItem 需要获取的fragment位置
         * @return 根据fragment的位置获取对应的fragment
         */
        BasicFragment getFragment(int currentItem);

        /**
         * 根据是否为渠道装决定界面的显示
         * @param isChannel 是否为渠道包
         */
        void configurateViewByChannel(boolean isChannel);

        /**
         * 发现tab：当相应的tab被选择后，讲对应点击事件发送给相对应的Fragment
         * @param position 当前被选择的tab的位置
         */
        void onTabSelected(int position);
        /**
         * 发现tab：当相应的tab由选择转为非选择后，将对应某些取消选择的事件发送给相对应的Fragment
         * @param position 取消选择的tab的位置
         */
        void onTabUnselected(int position);
    }
}
