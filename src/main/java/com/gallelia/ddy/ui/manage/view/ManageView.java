/*
 * Builds the manage panel: it inflates a layout with one ad image and a two-column grid, fills
 * both from ADManager, and opens the ad when the image is tapped. Both the image and the grid
 * depend on the same advert flag in shared preferences, which defaults to false. Every constructor
 * runs the four init steps in one order, because initData and initListener use the views that
 * initView looks up. A tap needs a network connection and then a logged-in user before the ad's
 * jump data goes to AdOnclick.
 */
package com.gallelia.ddy.ui.manage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.MySharepreferenceUtil;
import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.AdBaseInfo;
import com.gallelia.ddy.manager.ADManager;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.tools.utils.AdOnclick;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.manage.adapter.DiscoverPageEntranceAdapter;

import java.util.List;

/**
 * 管理View
 */

public class ManageView extends RelativeLayout implements View.OnClickListener
{
    private Context mContext;
    private ImageView mImgWorkRoomCenter;
    private RecyclerView mRecyclerView;
    /**
     * The ad behind the image. It is assigned only on the branch of initData that makes the image
     * visible, and onClick reads it.
     */
    private AdBaseInfo mAdBaseInfo;
    private DiscoverPageEntranceAdapter mAdapter;

    public ManageView(Context context)
    {
        super(context);
        this.mContext = context;
        initBeforeData();
        initView();
        initData();
        initListener();
    }

    public ManageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.mContext = context;
        initBeforeData();
        initView();
        initData();
        initListener();
    }

    public ManageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initBeforeData();
        initView();
        initData();
        initListener();
    }

    private void initBeforeData()
    {
    }

    private void initView()
    {
        LayoutInflater.from(mContext).inflate(R.layout.view_manage, this);
        mImgWorkRoomCenter = findViewById(R.id.view_manage_img_work_room_center);
        mRecyclerView = findViewById(R.id.recyclerView);

        // Two columns, so a discover entrance list of five items lays out as three rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
    }

    private void initListener()
    {
        mImgWorkRoomCenter.setOnClickListener(this);
    }

    private void initData()
    {
        List<AdBaseInfo> topAd = ADManager.getInstance().getManagerTopAd();
        // The image is hidden when there is no top ad or when the advert flag is off; either
        // condition on its own is enough.
        if (Utils.isCollectionEmpty(topAd) || !MySharepreferenceUtil.getSharePreBoolean(mContext, "share_name_file",
                "SHARE_FILE_NAME_FOR_ADVERT", false))
        {
            mImgWorkRoomCenter.setVisibility(GONE);
        }
        else
        {
            mImgWorkRoomCenter.setVisibility(VISIBLE);
            // Only the last of the top ads is used, for example index 2 in a list of three.
            mAdBaseInfo = topAd.get(topAd.size() - 1);
            if (!TextUtils.isEmpty(mAdBaseInfo.Img))
            {
                mImgWorkRoomCenter.setVisibility(VISIBLE);
                GlideManager.glideAutoRotate(BaseApplication.getInstance(), mImgWorkRoomCenter, mAdBaseInfo.Img, 0f, 0, 7);
            }
        }

        if (MySharepreferenceUtil.getSharePreBoolean(mContext, "share_name_file",
                "SHARE_FILE_NAME_FOR_ADVERT", false))
        {
            List<AdBaseInfo> discoverPageEntrance = ADManager.getInstance().getDiscoverPageEntrance();
            mAdapter = new DiscoverPageEntranceAdapter(discoverPageEntrance);
            // The adapter is registered as its own item click listener, so taps on grid entries
            // reach DiscoverPageEntranceAdapter.
            mAdapter.setOnItemClickListener(mAdapter);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Network is checked before login, so an offline user sees the toast and is never sent to
        // the login screen.
        if (!NetworkUtils.isConnected())
        {
            ToastUtils.showLong(mContext.getString(R.string.no_net));
            return;
        }

        if (!LoginManager.getInstance().isLogin())
        {
            LoginActivity.toLoginActivity(mContext);
            return;
        }

        switch (v.getId())
        {
            case R.id.view_manage_img_work_room_center:
                UmengStatisticalManager.onEvent(mContext, "20005");
                // A fresh AdBaseInfo carries only the jump parameter, the jump command and a
                // title. An empty or missing title becomes an empty string, so the title is never
                // null.
                AdBaseInfo adBaseInfo = new AdBaseInfo();
                adBaseInfo.JumpParameter = mAdBaseInfo.JumpParameter;
                adBaseInfo.JumpCommand = mAdBaseInfo.JumpCommand;
                adBaseInfo.Title = !TextUtils.isEmpty(mAdBaseInfo.Title) ? mAdBaseInfo.Title : "";
                new AdOnclick().adonClick(mContext, adBaseInfo, 0);
                break;
        }
    }

}
