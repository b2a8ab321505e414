/*
 * Pairs an ILoadData source with a LoadViewHelper. Callers start loads through firstdata or
 * loadData, and the ILoadViewState methods, called once the outcome is known, each show the
 * loading, content, empty or failed view. Pages are numbered from 1.
 */
package com.base.widget.help;

import com.base.widget.inf.ILoadData;
import com.base.widget.inf.ILoadViewState;

/**
 * 页面加载帮助类：发起加载，并按结果切换加载中/内容/无数据/失败视图
 */
public class HttpHelper implements ILoadViewState {
    private LoadViewHelper mLoadViewHelper;
    private ILoadData mLoadData;

    public HttpHelper(LoadViewHelper.ILoadHelper loadHelper, ILoadData loadData) {
        mLoadViewHelper = new LoadViewHelper(loadHelper);
        mLoadData = loadData;
    }

    /**
     * 首次加载（或重新加载）：先显示加载中，再加载第 1 页
     */
    public void firstdata() {
        onLoadStart();
        loadData(1);
    }

    /**
     * 只发起加载，加载中视图由调用方决定是否显示
     */
    public void loadData(int pager) {
        // With no loader the call does nothing, so a loading view shown by firstdata stays up.
        if (mLoadData != null) {
            mLoadData.loadData(pager);
        }
    }

    @Override
    public void onLoadStart() {
        mLoadViewHelper.showLoading();
    }

    @Override
    public void onLoadSuccess() {
        mLoadViewHelper.showContent();
    }

    @Override
    public void onLoadEmpty() {
        mLoadViewHelper.showEmpty();
    }

    @Override
    public void onLoadFailed() {
        mLoadViewHelper.showFailed();
    }
}
