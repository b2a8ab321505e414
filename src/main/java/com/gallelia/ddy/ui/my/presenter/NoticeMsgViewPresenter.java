/*
 * Pages through the logged-in user's notice messages into the view's DefaultCusPAARecyclerView.
 * load asks for the next page unless the last page is already shown, and refreshLoad asks for page
 * 1. Both go through load(int), which fills a MessageRequestInfo with the UCID, page number and
 * mPageInfo.PageSize. The shared listener replaces the adapter data for page 1 and appends it for
 * later pages, and records the last-page flag. It also stores the server's LastReadTime in shared
 * preferences, then lets LoadViewResultHelper update the list's load state.
 */
package com.gallelia.ddy.ui.my.presenter;

import android.text.TextUtils;

import com.base.widget.help.LoadViewResultHelper;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.MySharepreferenceUtil;
import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.contract.NoticeMsgViewContract;
import com.gallelia.ddy.ui.my.model.NoticeMsgModel;
import com.gallelia.ddy.ui.widget.recyclerview.DefaultCusPAARecyclerView;
import com.gallelia.ddy.ui.ysj.bean.request.MessageRequestInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.MessageDetailInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.MessageResponeInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.PageDInfo;

import java.util.List;

/**
 * 描述：  消息Presenter
 */
public class NoticeMsgViewPresenter implements NoticeMsgViewContract.IPresenter {

    private NoticeMsgViewContract.IView mIView;
    private NoticeMsgModel mModel;
    /**
     * CurrentPage is the last page requested (stepped back when a later page's request errors).
     * IsLastPage becomes 1 once the server reports no further pages.
     */
    private PageDInfo mPageInfo;

    public NoticeMsgViewPresenter(NoticeMsgViewContract.IView iView) {
        mIView = iView;
        mModel = new NoticeMsgModel();
        mPageInfo = new PageDInfo();
    }

    @Override
    public void start() {

    }

    @Override
    public void load() {
        // Stops only when the last page has been reached and the list already holds items; an
        // empty list always goes on to request page 1.
        if (mPageInfo.IsLastPage == 1 && !Utils.isCollectionEmpty(mIView.getList().getAdapter().getData()))
            return;
        // With CurrentPage 2 this requests page 3, but an empty list restarts at page 1 whatever
        // page was stored.
        int currentPage = mPageInfo.CurrentPage + 1;
        if (Utils.isCollectionEmpty(mIView.getList().getAdapter().getData())) {
            currentPage = 1;
        }
        // Stored before the request so the callback can decide whether to replace or append.
        mPageInfo.CurrentPage = currentPage;
        load(currentPage);
    }

    @Override
    public void refreshLoad() {
        load(1);
        // The callback chooses replace or append by reading CurrentPage, so it must be 1 by the
        // time the page-1 response is handled.
        mPageInfo.CurrentPage = 1;
    }

    private void load(int pageIndex) {
        MessageRequestInfo messageRequestInfo = new MessageRequestInfo();
        messageRequestInfo.UCID = LoginManager.getInstance().getUCID();
        messageRequestInfo.CurrentPage = pageIndex;
        messageRequestInfo.PageSize = mPageInfo.PageSize;
        mModel.loadToSer(iuiDataListener, messageRequestInfo);
    }

    private IUIDataListener iuiDataListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object o) {
            // The refresh indicator is stopped first, so it ends on success and failure codes
            // alike.
            mIView.getList().getRefreshLayout().setRefreshing(false);
            DefaultCusPAARecyclerView cusRecyclerView = mIView.getList();
            BaseResultWrapper notiMsgResponBaseResultWrapper = null;
            List<MessageDetailInfo> dataList = null;
            try {
                notiMsgResponBaseResultWrapper = (BaseResultWrapper) o;
                if (notiMsgResponBaseResultWrapper != null && notiMsgResponBaseResultWrapper.code == 1) {
                    CLog.d(NoticeMsgViewPresenter.class.getSimpleName(), "获取消息成功！");
                    if (((MessageResponeInfo) notiMsgResponBaseResultWrapper.data).IsLastPage)
                        mPageInfo.IsLastPage = 1;
                    else
                        mPageInfo.IsLastPage = 0;
                    long lastReadTime = ((MessageResponeInfo) notiMsgResponBaseResultWrapper.data).LastReadTime;
                    // Saved under a fixed file name and key, overwriting the previous value on
                    // every successful page.
                    MySharepreferenceUtil.putSharePreLong(mIView.getMyContext(), "share_name_file", "notice_message_read_last_time", lastReadTime);
                    dataList = ((MessageResponeInfo) notiMsgResponBaseResultWrapper.data).DataList;
                    // Page 1 replaces the adapter data; for example, after CurrentPage moves from
                    // 2 to 3, the page-3 items are appended below the existing ones.
                    if (mPageInfo.CurrentPage == 1) {
                        cusRecyclerView.getAdapter().notifyDataSetChanged(dataList);
                    } else {
                        cusRecyclerView.getAdapter().addBatchDataNotifyDataSetChanged(dataList);
                    }
                } else {
                    if (notiMsgResponBaseResultWrapper != null) {
                        if (!TextUtils.isEmpty(notiMsgResponBaseResultWrapper.msg)) {
                            ToastUtils.showLong(notiMsgResponBaseResultWrapper.msg);
                        }
                        // failed is called even when msg is empty or null; the toast above appears
                        // only for a non-empty message.
                        mIView.failed(notiMsgResponBaseResultWrapper.msg);
                    }
                }
                // Runs for success and non-success codes alike; on a failure code dataList is
                // still null and the current last-page flag is passed as 1 or 0.
                LoadViewResultHelper.loadIsEmpty
                        (dataList, mPageInfo.IsLastPage == 1 ? 1 : 0, cusRecyclerView.getRecyclerViewAdapter(), cusRecyclerView.getIILoadViewState(), cusRecyclerView);
            } catch (Exception ex) {
                ex.printStackTrace();
                mIView.failed("");
            }
        }

        @Override
        public void uiDataError(Exception e) {
            CLog.d(NoticeMsgViewPresenter.class.getSimpleName(), "获取消息异常！");
            // With CurrentPage 3 a failure sets it to 2, so the next load asks for page 3 again;
            // page 1 is never lowered to 0.
            if (mPageInfo.CurrentPage > 1) {
                mPageInfo.CurrentPage--;
            }
            mIView.failed("");
        }
    };


    @Override
    public void destory() {
        mModel.destory();
    }
}
