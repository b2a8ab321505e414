/*
 * A LinearLayout that shows a paged, refreshable list of notice messages and opens each message's
 * jump target when it is tapped. Every constructor inflates the layout, then builds the presenter,
 * adapter and HttpHelper, wires them into the list view and starts the first load, and only then
 * sets the item click listener. Loads go from the helper to presenter.load. A failure puts the
 * list into its failed state, while successed does nothing in this class.
 */
package com.gallelia.ddy.ui.my.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.base.widget.help.HttpHelper;
import com.base.widget.help.LoadViewResultHelper;
import com.base.widget.inf.ILoadData;
import com.base.widget.recyclerview.ItemClickRecyclerView;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.bean.AdBaseInfo;
import com.gallelia.ddy.local.LoadstatueViewFactory;
import com.gallelia.ddy.local.LocalDefaultSwipeRefreshLayout;
import com.gallelia.ddy.local.LocalLoadHelper;
import com.gallelia.ddy.tools.utils.AdOnclick;
import com.gallelia.ddy.ui.my.adapter.NoticeMsgViewAdapter;
import com.gallelia.ddy.ui.my.contract.NoticeMsgViewContract;
import com.gallelia.ddy.ui.my.presenter.NoticeMsgViewPresenter;
import com.gallelia.ddy.ui.widget.recyclerview.DefaultCusPAARecyclerView;
import com.gallelia.ddy.ui.ysj.bean.respone.MessageDetailInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.MessageResponeInfo;

/**
 * <p>消息通知</p>
 */
public class NoticeMsgView extends LinearLayout implements NoticeMsgViewContract.IView {
    private Context mContext;

    private DefaultCusPAARecyclerView mDefaultCusPAARecyclerView;
    private NoticeMsgViewPresenter mPresenter;

    private HttpHelper mHttpHelper;

    public NoticeMsgView(Context context) {
        super(context);
        this.mContext = context;
        initView();
        initData();
        initListener();
    }

    public NoticeMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
        initData();
        initListener();
    }

    public NoticeMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_notice_msg, this);
        mDefaultCusPAARecyclerView = findViewById(R.id.view_notice_msg_recyclerView);
    }

    /**
     * The presenter is created first because both the list and the helper's load callback use it.
     */
    private void initData() {
        mPresenter = new NoticeMsgViewPresenter(this);
        mDefaultCusPAARecyclerView.setHttpPresenter(mPresenter);
        mDefaultCusPAARecyclerView.setAdapterHelp(new NoticeMsgViewAdapter(mContext));
        // The pager argument is ignored; every load request, first or later, simply calls
        // presenter.load.
        mHttpHelper = new HttpHelper(getLocalLoadHelper(), new ILoadData() {
            @Override
            public void loadData(int pager) {
                mPresenter.load();
            }
        });
        // The helper is attached to the list before firstdata, since the retry buttons fetch it
        // back from the list through getHttpHelper.
        mDefaultCusPAARecyclerView.setHttpHelper(mHttpHelper);
        mHttpHelper.firstdata();
    }

    private void initListener() {
        mDefaultCusPAARecyclerView.setOnItemClick(new ItemClickRecyclerView.IOnItemCilick() {
            @Override
            public void onItemClick(View childinView, int poistion) {
                // Positions at or past the data size, such as position 5 with five items, and
                // NO_POSITION (-1) return early so get never reads out of range.
                if(poistion >= mDefaultCusPAARecyclerView.getAdapter().getData().size() || poistion == RecyclerView.NO_POSITION){
                    return;
                }

                // The cast assumes the adapter's data holds only MessageDetailInfo items.
                MessageDetailInfo messageDetailInfo = (MessageDetailInfo) mDefaultCusPAARecyclerView.getAdapter().getData().get(poistion);

                // Copies the jump fields into an AdBaseInfo so a message tap reuses the ad click
                // handler; a null or empty title becomes an empty string and index 0 is passed.
                AdBaseInfo adBaseInfo = new AdBaseInfo();
                adBaseInfo.JumpParameter = messageDetailInfo.JumpParameter;
                adBaseInfo.JumpCommand = messageDetailInfo.JumpCommand;
                adBaseInfo.Title = !TextUtils.isEmpty(messageDetailInfo.Title)?messageDetailInfo.Title:"";
                new AdOnclick().adonClick(mContext,adBaseInfo,0);
            }
        });
    }

    @Override
    public Context getMyContext() {
        return mContext;
    }

    @Override
    public void successed(MessageResponeInfo httpResult) {

    }

    @Override
    public void failed(String resultMsg) {
        // The failure message is not used; null is passed and the list shows its failed state.
        LoadViewResultHelper.loadIsFailed(null, mDefaultCusPAARecyclerView.getIILoadViewState(), mDefaultCusPAARecyclerView);
    }

    @Override
    public DefaultCusPAARecyclerView getList() {
        return mDefaultCusPAARecyclerView;
    }

    /**
     * Builds a new LocalLoadHelper around the list's refresh layout each time it is called. It
     * uses an empty view with the message_no_data text, and both the empty view's click and the
     * last click listener rerun firstdata.
     */
    public LocalLoadHelper getLocalLoadHelper() {
        LocalDefaultSwipeRefreshLayout swipeRefreshLayout = mDefaultCusPAARecyclerView.getRefreshLayout();
        return new LocalLoadHelper(mContext, swipeRefreshLayout, null,
                LoadstatueViewFactory.getLoadEmptyView(mContext, 0, mContext.getString(R.string.message_no_data), swipeRefreshLayout, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The helper is looked up from the list at click time rather than
                        // captured, so it finds the one attached in initData.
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
