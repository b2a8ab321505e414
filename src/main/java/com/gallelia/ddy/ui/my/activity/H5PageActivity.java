/*
 * Generic web page screen, launched with an H5PageExtraInfo parcelable that carries a title and a
 * URL. initView finds the views and configures the WebView: JavaScript on, file access on, zoom
 * off, DOM storage and database enabled, with cache paths under the app's files directory.
 * initData reads the extra and loads the URL. Pages get a JsCallAndroid bridge object under the
 * name "JsCallAndroid".
 */
package com.gallelia.ddy.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.js.JsCallAndroid;
import com.gallelia.ddy.ui.my.bean.deliver.H5PageExtraInfo;
import com.gallelia.ddy.ui.my.contract.H5PageActivityContract;

public class H5PageActivity extends BaseActivity implements H5PageActivityContract.IView, View.OnClickListener {

    /**
     * Intent key shared by toH5PageActivity and initData; it is the simple class name of the extra
     * type.
     */
    public static final String EXTRA_NAME = H5PageExtraInfo.class.getSimpleName();

    /**
     * Appended to the app's private files directory to give the database and app-cache path.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache2";

    private H5PageExtraInfo extraInfo;

    private ImageView backBtn;
    private TextView titleTV;
    private WebView webView;

    public static void toH5PageActivity(Context context, H5PageExtraInfo extraInfo) {
        Intent intent = new Intent(context, H5PageActivity.class);
        intent.putExtra(EXTRA_NAME, extraInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
    }

    @Override
    public void initView() {
        backBtn = (ImageView) findViewById(R.id.backBtn);
        titleTV = (TextView) findViewById(R.id.titleTV);
        webView = (WebView) findViewById(R.id.webView);
        setWebSettings();
    }

    @Override
    public void initData() {
        // Without the extra, nothing is loaded and the title keeps its layout value.
        if (getIntent() != null) {
            extraInfo = getIntent().getParcelableExtra(EXTRA_NAME);
            if (extraInfo != null) {
                setTitle(extraInfo.title);
                loadWebUrl(extraInfo.webUrl);
            }
        }
    }

    @Override
    public void initListener() {
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            finish();
        }
    }

    @Override
    public void setTitle(String title) {
        // The null checks let both contract methods be called safely before initView has found the
        // views.
        if (titleTV != null) {
            titleTV.setText(title);
        }
    }

    @Override
    public void loadWebUrl(String Url) {
        if (webView != null) {
            webView.loadUrl(Url);
        }
    }

    private void setWebSettings() {
        //支持js
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        //不显示内置的缩放控件
        webSettings.setBuiltInZoomControls(false);
        //内容缩放至屏幕宽度
        webSettings.setLoadWithOverviewMode(true);
        //设置此属性，可任意比例缩放。大视图模式
        webSettings.setUseWideViewPort(true);
        //不支持缩放
        webSettings.setSupportZoom(false);

        //缓存路径
        webSettings.setAppCacheEnabled(true);
        // LOAD_DEFAULT lets the WebView use cached responses according to their HTTP cache
        // headers.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // For example, a files dir of /data/x/files gives /data/x/files/webcache2.
        String appCacheDir = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        webSettings.setDatabasePath(appCacheDir);
        webSettings.setAppCachePath(appCacheDir);

        // Starts the page at 70 percent scale.
        webView.setInitialScale(70);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // The bridge object holds this activity and is reachable from page scripts as
        // window.JsCallAndroid.
        webView.addJavascriptInterface(new JsCallAndroid(this), "JsCallAndroid");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
