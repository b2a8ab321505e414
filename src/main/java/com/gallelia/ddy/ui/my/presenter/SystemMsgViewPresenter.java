/*
 * Loads system messages page by page into the view's list. load() asks for the next page, and
 * refreshLoad() asks for page 1. A shared listener replaces the adapter data for page 1, appends
 * data for later pages, records whether the page was the last, and passes the result to
 * LoadViewResultHelper to update the empty and load-more state. On a request error the page
 * counter steps back so the same page is fetched again.
 */
package com.gallelia.ddy.ui.my.presenter;

import android.text.TextUtils;

import com.base.widget.help.LoadViewResultHelper;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.local.LocalDefaultSwipeRefreshLayout;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.contract.SystemMsgViewContract;
import com.gallelia.ddy.ui.my.model.SystemMsgModel;
import com.gallelia.ddy.ui.widget.recyclerview.DefaultCusPAARecyclerView;
import com.gallelia.ddy.ui.ysj.bean.request.MessageRequestInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.MessageDetailInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.MessageResponeInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.PageDInfo;

import java.util.List;

/**
 * mPageInfo holds the paging state: CurrentPage is the last page requested (stepped back when a
 * later page's request errors), and IsLastPage is 1 on the last page and 0 otherwise.
 */
public class SystemMsgViewPresenter implements SystemMsgViewContract.IPresenter {
    private SystemMsgViewContract.IView mIView;
    private SystemMsgModel mModel;
    private PageDInfo mPageInfo;

    public SystemMsgViewPresenter(SystemMsgViewContract.IView view) {
        mIView = view;
        mModel = new SystemMsgModel();
        mPageInfo = new PageDInfo();
    }

    private IUIDataListener iuiDataListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object o) {
            // The pull-to-refresh spinner is stopped first, whatever the outcome.
            LocalDefaultSwipeRefreshLayout swipeRefreshLayout = mIView.getList().getRefreshLayout();
            swipeRefreshLayout.setRefreshing(false);
            // Stays null on any failed response, so loadIsEmpty then gets null for this page.
            List<MessageDetailInfo> dataList = null;

            DefaultCusPAARecyclerView recyclerView = mIView.getList();
            try {
                BaseResultWrapper baseResultWrapper = (BaseResultWrapper) o;
                if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                    CLog.d(SystemMsgViewPresenter.class.getSimpleName(), "获取消息成功！");

                    if (((MessageResponeInfo) baseResultWrapper.data).IsLastPage) {
                        mPageInfo.IsLastPage = 1;
                    } else {
                        mPageInfo.IsLastPage = 0;
                    }
                    long lastReadTime=((MessageResponeInfo) baseResultWrapper.data).LastReadTime;
                    dataList = ((MessageResponeInfo) baseResultWrapper.data).DataList;
                    // Page 1 replaces the list, from both refreshLoad and load() with an empty
                    // adapter. Later pages are appended.
                    if (mPageInfo.CurrentPage == 1){
                        recyclerView.getAdapter().notifyDataSetChanged(dataList);
                    } else {
                        recyclerView.getAdapter().addBatchDataNotifyDataSetChanged(dataList);
                    }
                } else {
                    // A null wrapper calls neither toast nor failed, but loadIsEmpty still runs
                    // below.
                    if (baseResultWrapper != null) {
                        if (!TextUtils.isEmpty(baseResultWrapper.msg)) {
                            ToastUtils.showLong(baseResultWrapper.msg);
                        }
                        mIView.failed(baseResultWrapper.msg);
                    }
                }

                // Runs for success and failure alike, using IsLastPage from the latest successful
                // response.
                LoadViewResultHelper.loadIsEmpty(dataList,
                        mPageInfo.IsLastPage == 1 ? 1 : 0,
                        recyclerView.getRecyclerViewAdapter(),
                        recyclerView.getIILoadViewState(),
                        recyclerView);
            } catch (Exception e) {
                // Any exception in handling, such as null data or a wrong data type, reports
                // failure with an empty message.
                e.printStackTrace();
                mIView.failed("");
            }
        }

        @Override
        public void uiDataError(Exception e) {
            CLog.d(SystemMsgViewPresenter.class.getSimpleName(), "获取消息异常！");
            // Steps back only past page 1. For example, a failed page-3 request returns
            // CurrentPage to 2, so the next load() asks for page 3 again.
            if (mPageInfo.CurrentPage > 1) {
                mPageInfo.CurrentPage--;
            }
            mIView.failed("");
        }
    };

    @Override
    public void load() {
        // No request is made once the last page is loaded and the list has data. With an empty
        // list the guard is skipped so loading restarts.
        if (mPageInfo.IsLastPage == 1 && !Utils.isCollectionEmpty(mIView.getList().getAdapter().getData())) {
            return;
        }
        // For example, CurrentPage 2 with data shown requests page 3. An empty adapter resets the
        // request to page 1 even if earlier pages were loaded.
        int curPage = mPageInfo.CurrentPage + 1;
        if (Utils.isCollectionEmpty(mIView.getList().getAdapter().getData())) {
            curPage = 1;
        }
        mPageInfo.CurrentPage = curPage;
        load(mPageInfo.CurrentPage);
    }

    @Override
    public void refreshLoad() {
        load(1);
        // Sets CurrentPage to 1, so the response replaces the list rather than appending, and a
        // later load() continues from page 2.
        mPageInfo.CurrentPage = 1;
    }

    private void load(int curPage) {
        MessageRequestInfo info = new MessageRequestInfo();
        info.UCID = LoginManager.getInstance().getUCID();
        info.CurrentPage = curPage;
        // The page size comes from the PageDInfo defaults, so every request uses the same size.
        info.PageSize = mPageInfo.PageSize;

        mModel.loadToSer(iuiDataListener, info);
    }

    @Override
    public void destory() {
        mModel.destory();
    }

    @Override
    public void start() {

    }
}
