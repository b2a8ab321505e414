package com.gallelia.ddy.ui.my.contract;

import com.gallelia.ddy.bean.AdBaseInfo;

import java.util.List;

/**
 * 我的页面广告轮播控件接口规范
 */
public interface MyViewAdPageBannerViewContract {

    interface IView {
        /**
         * 更新当前广告的名称
         * @param curBaseInfo 当前广告
         */
        void setAdNameForIndex(AdBaseInfo curBaseInfo);

        /**
         * 刷新广告列表
         * @param adInfoList 广告列表
         */
        void refreshDataUI(List<AdBaseInfo> adInfoList);

        /**
         * 添加指示点
         * @param count 广告数量
         * @param index 选中位置
         */
        void addSelectPointUI(int count, int index);

        /**
         * 当前显示的广告位置
         */
        int getCurrentItemIndex();

        /**
         * 切换到指定位置的广告
         * @param currentItem 位置
         */
        void setViewPagerForIndex(int currentItem);
    }

    interface IPresenter {
    }
}
