package com.welrovan.pay.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * 网页(WAP)支付页：打开支付地址，页面里拉起支付APP的链接交给系统处理；返回时查询支付结果
 */
public class WapPayWebView extends Activity {

    private static final int REQUEST_CODE = 0x5701;

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TOKEN_ID = "tokenId";
    private static final String EXTRA_OUT_TRADE_NO = "outTradeNo";
    private static final String EXTRA_MY_ORDERNO = "myOrderno";

    private WebView webView;

    /**
     * 以 startActivityForResult 打开，结果见 PayResultQuery
     */
    public static void startActivity(Activity activity, String url, String tokenId, String outTradeNo, String myOrderno) {
        Intent intent = new Intent(activity, WapPayWebView.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TOKEN_ID, tokenId);
        intent.putExtra(EXTRA_OUT_TRADE_NO, outTradeNo);
        intent.putExtra(EXTRA_MY_ORDERNO, myOrderno);
        activity.startActivityForResult(intent, REQUEST_CODE);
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
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // weixin://、alipays:// 等由支付APP打开
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(WapPayWebView.this, "未安装支付APP", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        PayResultQuery.queryAndFinish(this, intent.getStringExtra(EXTRA_TOKEN_ID),
                intent.getStringExtra(EXTRA_OUT_TRADE_NO), intent.getStringExtra(EXTRA_MY_ORDERNO));
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
