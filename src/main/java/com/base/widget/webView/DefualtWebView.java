/*
 * A WebView that switches a LoadViewHelper between loading, content and failed states while a page
 * loads. init and reload clear the error flag and show loading. The chrome client shows content
 * once progress reaches 100, unless the web view client has flagged a main-frame error, which
 * shows the failed view instead. The helper is built lazily from the subclass's getLocalLoadHelper
 * on the first init, so before that call no state view is changed.
 */
package com.base.widget.webView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.widget.help.LoadViewHelper;
import com.zalrezo.ddy.base.utils.CLog;

import java.util.Map;

/**
 * 带加载中/失败视图的 WebView。子类通过 getLocalLoadHelper 提供这些视图，
 * 页面加载到 100% 时显示网页，主页面出错时显示失败视图。
 */
public abstract class DefualtWebView extends WebView {
    private static final String TAG = "DefualtWebView";

    private LoadViewHelper mLoadViewHelper;
    /**
     * Set by a main-frame error and cleared by init and reload. It stops the 100% progress event
     * from replacing the failed view with content.
     */
    private boolean mLoadError;

    @SuppressLint("SetJavaScriptEnabled")
    public DefualtWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        // H5 页面通过 js 与 app 交互
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The error flag keeps a failed page's 100% progress from hiding the failed view.
                if (newProgress >= 100 && !mLoadError && mLoadViewHelper != null) {
                    mLoadViewHelper.showContent();
                }
            }
        });
        // 子类重新设置 WebViewClient 后，失败视图不再由这里显示
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors in sub-resources such as images or scripts are ignored, so one broken
                // asset does not replace a working page.
                if (request.isForMainFrame()) {
                    CLog.e(TAG, "onReceivedError: " + request.getUrl() + " " + error.getDescription());
                    mLoadError = true;
                    if (mLoadViewHelper != null) {
                        mLoadViewHelper.showFailed();
                    }
                }
            }
        });
    }

    /**
     * 提供内容视图（一般是自己）及加载中/失败视图
     */
    public abstract LoadViewHelper.ILoadHelper getLocalLoadHelper();

    /**
     * 加载页面。须在本控件加入父布局之后调用，状态视图挂在父布局里。
     *
     * @param url     页面地址
     * @param title   页面标题，仅记录日志
     * @param headers 额外的请求头，可为 null
     */
    public void init(String url, String title, Map<String, String> headers) {
        CLog.i(TAG, "init: " + title + " " + url);
        // The helper is created once; later init calls reuse it and do not call getLocalLoadHelper
        // again.
        if (mLoadViewHelper == null) {
            mLoadViewHelper = new LoadViewHelper(getLocalLoadHelper());
        }
        mLoadError = false;
        mLoadViewHelper.showLoading();
        if (headers != null) {
            loadUrl(url, headers);
        } else {
            loadUrl(url);
        }
    }

    @Override
    public void reload() {
        mLoadError = false;
        if (mLoadViewHelper != null) {
            mLoadViewHelper.showLoading();
        }
        super.reload();
    }
}
