/*
 * Base presenter for a paged list view: subclasses fetch a page through load(size, index) and
 * subscribe a LoadSubscriber to the result. The subscriber extracts the list and page info through
 * the abstract getters, replaces or appends adapter data, then updates the empty or failed state
 * view. mPageInfo carries the last page loaded successfully, which decides the next page to
 * request.
 */
package com.gallelia.ddy.local;

import com.base.widget.help.LoadViewResultHelper;
import com.zalrezo.ddy.base.utils.Utils;
import com.gallelia.ddy.local.inf.IDefaultPresenter;
import com.gallelia.ddy.local.inf.IDefaultZrecyclerView;
import com.gallelia.ddy.ui.widget.recyclerview.DefaultCusPAARecyclerView;
import com.gallelia.ddy.ui.ysj.bean.respone.PageDInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public abstract class DefaultPresenter implements IDefaultPresenter {
    private PageDInfo   mPageInfo;
    private IDefaultZrecyclerView mView;

    public DefaultPresenter(IDefaultZrecyclerView view) {
        mView = view;
        mPageInfo = new PageDInfo();
    }

    @Override
    public void load() {
        // No request is made once the last page is loaded while the list holds data; an empty list
        // always restarts at page 1. With CurrentPage 3, IsLastPage 0 and rows shown, page 4 is
        // requested.
        if (mPageInfo.IsLastPage == 1 && !Utils.isCollectionEmpty(mView.getList().getAdapter().getData())) {
            return;
        } else {
            int index = mPageInfo.CurrentPage + 1;

            if (Utils.isCollectionEmpty(mView.getList().getAdapter().getData()))
                index = 1;

            load(mPageInfo.PageSize, index);
        }
    }

    public abstract void load(int Size, int Index);

    @Override
    public void refreshLoad() {
        load(mPageInfo.PageSize, 1);
    }

    public abstract PageDInfo getPageInfo(final Object o);

    public abstract List getData(final Object o);

    /**
     * RxJava observer for page results; it must be subscribed on the main thread because it
     * updates adapter views directly.
     */
    public class LoadSubscriber implements Observer {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(Object o) {

            DefaultCusPAARecyclerView list = mView.getList();

            List data = null;
            try {
                data = getData(o);
                final PageDInfo info = getPageInfo(o);
                // Page 1 replaces the adapter data, so a refresh clears old rows; any later page
                // is appended.
                if (info.CurrentPage == 1) {
                    list.getAdapter().notifyDataSetChanged(data);
                } else {
                    list.getAdapter().addBatchDataNotifyDataSetChanged(data);
                }

                // Page info is stored only after the adapter update succeeds, so a failed parse
                // leaves the previous page number for the next load.
                mPageInfo = info;

            } catch (Exception e) {

                e.printStackTrace();
            } finally {
                // Runs even when extraction threw; then data is null and the previous page info
                // decides whether the empty state shows.
                LoadViewResultHelper.loadIsEmpty(data, mPageInfo.IsLastPage == 1 ? 1 : 0, list.getRecyclerViewAdapter(), list.getIILoadViewState(), list);

            }
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();

            DefaultCusPAARecyclerView list = mView.getList();
            // Any stream error switches the list to its failed state view; page info is left
            // unchanged.
            LoadViewResultHelper.loadIsFailed(list.getRecyclerViewAdapter(), list.getIILoadViewState(), list);


        }

        @Override
        public void onComplete() {

        }
    }


}
