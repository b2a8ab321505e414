/*
 * A LinearLayout that shows a pageable list of system messages and, for some message types, opens
 * the message's jump target when it is tapped. Each constructor inflates the layout, attaches a
 * presenter, an adapter and an HttpHelper to the list, then registers the item click handler. The
 * HttpHelper's load callback ignores its page argument and asks the presenter to load. The first
 * load starts during construction, so fetching begins as soon as the view exists. Presenter
 * failures come back through failed, which switches the list to its failed state.
 */
package com.gallelia.ddy.ui.my.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.base.widget.help.HttpHelper;
import com.base.widget.help.LoadViewResultHelper;
import com.base.widget.inf.ILoadData;
import com.base.widget.recyclerview.ItemClickRecyclerView;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.bean.AdBaseInfo;
import com.gallelia.ddy.local.LoadstatueViewFactory;
import com.gallelia.ddy.local.LocalDefaultSwipeRefreshLayout;
import com.gallelia.ddy.local.LocalLoadHelper;
import com.gallelia.ddy.tools.utils.AdOnclick;
import com.gallelia.ddy.ui.my.adapter.SystemMsgViewAdapter;
import com.gallelia.ddy.ui.my.contract.SystemMsgViewContract;
import com.gallelia.ddy.ui.my.presenter.SystemMsgViewPresenter;
import com.gallelia.ddy.ui.widget.recyclerview.DefaultCusPAARecyclerView;
import com.gallelia.ddy.ui.ysj.bean.respone.MessageDetailInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.MessageResponeInfo;

public class SystemMsgView extends LinearLayout implements SystemMsgViewContract.IView {
    private SystemMsgViewContract.IPresenter mPresenter;
    private DefaultCusPAARecyclerView mDefaultCusPAARecyclerView;
    private HttpHelper mHttpHelper;

    private Context  mContext;

    /**
     * All three constructors run the same three steps in this order. initView must find the list
     * before initData can attach the presenter and adapter to it, and initListener reads the
     * adapter that initData set.
     */
    public SystemMsgView(Context context) {
        super(context);
        this.mContext=context;
        initView();
        initData();
        initListener();
    }

    public SystemMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        initView();
        initData();
        initListener();
    }

    public SystemMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext=context;
        initView();
        initData();
        initListener();
    }

    private void initView(){
         LayoutInflater.from(mContext).inflate(R.layout.view_system_msg,this);
        mDefaultCusPAARecyclerView = findViewById(R.id.view_system_msg_recyclerView);
    }
    private void initData(){
        SystemMsgViewPresenter presenter = new SystemMsgViewPresenter(this);
        mPresenter=presenter;
        mDefaultCusPAARecyclerView.setHttpPresenter(presenter);
        SystemMsgViewAdapter mAdapter = new SystemMsgViewAdapter(mContext);
        mDefaultCusPAARecyclerView.setAdapterHelp(mAdapter);
        // getLocalLoadHelper reads the refresh layout from the list, so it depends on initView
        // having run. The page number passed in is dropped, so any paging is left to the
        // presenter.
        mHttpHelper = new HttpHelper(getLocalLoadHelper(), new ILoadData() {
            @Override
            public void loadData(int page) {
                mPresenter.load();
            }
        });
        mDefaultCusPAARecyclerView.setHttpHelper(mHttpHelper);
        // Starts the first fetch while the view is still being constructed.
        mHttpHelper.firstdata();

    }

    private void initListener(){
        mDefaultCusPAARecyclerView.setOnItemClick(new ItemClickRecyclerView.IOnItemCilick() {
            @Override
            public void onItemClick(View view, int viewType) {
                // viewType is used as the position in the adapter's data. The value -1 and any
                // position at or past the end of the data are ignored, so such a click does
                // nothing.
                if (viewType < mDefaultCusPAARecyclerView.getAdapter().getData().size() && viewType != -1) {
                    // The cast assumes every item in the adapter's data is a MessageDetailInfo.
                    MessageDetailInfo mMessageDetailInfo = (MessageDetailInfo) mDefaultCusPAARecyclerView.getAdapter().getData().get(viewType);
                    AdBaseInfo adinfo = new AdBaseInfo();
                    adinfo.JumpParameter = mMessageDetailInfo.JumpParameter;
                    adinfo.JumpCommand = mMessageDetailInfo.JumpCommand;
                    // A null or empty title becomes an empty string, so the AdBaseInfo never
                    // carries a null title.
                    adinfo.Title = TextUtils.isEmpty(mMessageDetailInfo.Title) ? "" : mMessageDetailInfo.Title;
                    // Only these message types lead anywhere: the event is logged and the copied
                    // jump command and parameter are handed to AdOnclick. Taps on any other type
                    // do nothing.
                    if (mMessageDetailInfo.MsgType == ItemMessageTxtRcyView.DURATION_INSUFFICIENT_TYPE ||
                            mMessageDetailInfo.MsgType == ItemMessageTxtRcyView.DURATION_PAST_DUE_TYPE
                            || mMessageDetailInfo.MsgType == ItemMessageTxtRcyView.MONTH_CARD_EXPIRED
                            || mMessageDetailInfo.MsgType == ItemMessageTxtRcyView.MONTH_CARD_EXPIRE
                            || mMessageDetailInfo.MsgType == 1099) {
                        UmengStatisticalManager.onEvent(mContext, "30038");
                        new AdOnclick().adonClick(mContext, adinfo, 0);
                    }

                }
            }
        });
    }


    @Override
    public void successed(MessageResponeInfo msgResposeInfo) {

    }

    @Override
    public Context getMyContext() {
        return mContext;
    }

    @Override
    public void failed(String errorMsg) {
        // The error text is not shown. Only the list's load state and the list itself are passed
        // on, with a null first argument, to mark the load as failed.
        LoadViewResultHelper.loadIsFailed(null,mDefaultCusPAARecyclerView.getIILoadViewState(),mDefaultCusPAARecyclerView);
    }

    @Override
    public DefaultCusPAARecyclerView getList() {
        return mDefaultCusPAARecyclerView;
    }

    /**
     * 获取本地加载帮助类
     */
    public LocalLoadHelper getLocalLoadHelper() {
        // Builds a new helper on every call around the list's refresh layout, with an empty view
        // that shows the no-messages text. Both click listeners restart loading by calling
        // firstdata on the HttpHelper the list holds, so a retry only works after setHttpHelper
        // has run.
        LocalDefaultSwipeRefreshLayout localDefaultSwipeRefreshLayout = mDefaultCusPAARecyclerView.getRefreshLayout();
        return new LocalLoadHelper(mContext, localDefaultSwipeRefreshLayout,null,
                LoadstatueViewFactory.getLoadEmptyView(mContext, 0, mContext.getString(R.string.text_message_notice_none), localDefaultSwipeRefreshLayout, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDefaultCusPAARecyclerView.getHttpHelper().firstdata();
                    }
                }), null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDefaultCusPAARecyclerView.getHttpHelper().firstdata();
            }
        });
    }

}
