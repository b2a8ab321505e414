/*
 * Shows the discover page as a web page. The layout is inflated, a DDYWebView is created in code
 * and added to the root container, and the web view is then loaded with a URL. Each constructor
 * runs initView before initData because loading needs the web view to exist.
 */
package com.gallelia.ddy.ui.manage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalrezo.ddy.net.utils.DomainUtils;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.DDYWebView;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

/**
 * 以网页形式展示发现页
 */

public class ManagerWebView extends RelativeLayout
{
    private Context mContext;

    private LinearLayout ll_root;

    private DDYWebView mDDYWebView;

    public ManagerWebView(Context context)
    {
        super(context);
        this.mContext = context;
        initBeforeData();
        initView();
        initData();
        initListener();
    }

    public ManagerWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.mContext = context;
        initBeforeData();
        initView();
        initData();
        initListener();
    }

    public ManagerWebView(Context context, AttributeSet attrs, int defStyleAttr)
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
        LayoutInflater.from(mContext).inflate(R.layout.view_discover, this);
        ll_root = findViewById(R.id.ll_root);
        mDDYWebView = new DDYWebView(mContext);
        // Added with MATCH_PARENT for both width and height, so the web view fills the whole
        // container.
        ll_root.addView(mDDYWebView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void initListener()
    {

    }

    private void initData()
    {
        // The default address is the API base URL with H5/Discover appended.
        // PresetManger.getExtendUrl receives it along with 0L, and the URL it returns is the one
        // that gets loaded.
        String url = PresetManger.getInstance().getExtendUrl(0L, DomainUtils.getApiBaseHttpUrl() + "H5/Discover");
        mDDYWebView.init(url, "" , null);
    }

    public void performVisibleAction()
    {

    }

    public void performInvisibleAction()
    {

    }

}
