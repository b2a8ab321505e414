/*
 * Hosts the payment URL in a WebView built in code, routes non-HTTP links to external apps, and
 * replaces back navigation with a result query.
 */
package com.welrovan.pay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页(WAP)支付页：打开支付地址，页面里拉起支付APP的链接交给系统处理；返回时查询支付结果
 */
public class WapPayWebView extends Activity {

    private static final int REQUEST_CODE = 0x5701;

    private WebView webView;

    /**
     * 以 startActivityForResult 打开，结果见 PayResultQuery
     */
    public static void startActivity(Activity activity, String url, String tokenId, String outTradeNo, String myOrderno) {
        PayResultQuery.start(activity, WapPayWebView.class, REQUEST_CODE, url, tokenId, outTradeNo, myOrderno);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load web links itself; any other scheme goes to
                // openPayApp, and returning true stops the WebView from trying to load it, even
                // when no app is installed.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // weixin://、alipays:// 等由支付APP打开
                PayResultQuery.openPayApp(WapPayWebView.this, url);
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(PayResultQuery.EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back neither goes through WebView history nor closes the page
        // directly; the page closes only after the query returns.
        PayResultQuery.queryAndFinish(this);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
