/*
 * An activity that shows one web page in a WebView under a title bar with a back button, taking
 * the URL, title and caller code from intent extras. initView reads the extras and sets up the
 * WebView, and initData then shows the title and loads the URL, so initData relies on initView
 * having run. Back, from the button or the system key, first steps back through the WebView's
 * history. It leaves the page only when there is no history left, opening the main activity first
 * for caller codes 1 and 2.
 */
package com.gallelia.ddy.ui.other.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.utils.IntentUtils;
import com.gallelia.ddy.ui.my.activity.BaseActivity;
import com.gallelia.ddy.ui.widget.ObservableWebView;

public class SimpleWebViewActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backBtn;
    private TextView titleTextView ;
    private ObservableWebView webView;
    private int comefrom;
    private String url;
    private String title;
    private boolean isError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title window feature has to be requested before super.onCreate and
        // setContentView, because features cannot be requested once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_web_view);
    }

    @Override
    public void initView() {
        // The caller code defaults to 2 when the extra is absent, which takes the same exit path
        // as code 1.
        comefrom=getIntent().getIntExtra("TO_HTML5_WHERE",2);
        url=getIntent().getStringExtra("TO_HTML5_URL");
        title=getIntent().getStringExtra("TO_HTML5_TITLT");
        backBtn = (ImageView) findViewById(R.id.inside_backBtn);
        titleTextView = (TextView) findViewById(R.id.inside_title);
        webView = (ObservableWebView) findViewById(R.id.inside_webView);
        WebSettings settings=webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any SSL error the load is cancelled instead of proceeding.
                handler.cancel();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true tells the WebView that the app handles the link itself. Since
                // nothing else happens here, on devices that call this overload, tapped links do
                // not navigate away from the loaded page.
                return true;
            }
        });
    }

    @Override
    public void initData() {
        titleTextView.setText(title);
        webViewLoadUrl();
    }

    private void webViewLoadUrl(){
        webView.loadUrl(url);
    }

    @Override
    public void initListener() {
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.inside_backBtn) {
            backHandle();
        }
    }
    @Override
    public void onBackPressed() {
        backHandle();
    }

    private void backHandle() {
        // Web history is used up first, so back only leaves the activity once the WebView cannot
        // go back any further.
        if(webView.canGoBack()){
            webView.goBack();
        }else {
            // Codes 1 and 2 open the main activity with 0 before finishing; any other code just
            // finishes.
            switch (comefrom) {
                case 1:
                case 2: {
                    IntentUtils.toMainActivity(SimpleWebViewActivity.this, 0);
                    finish();
                }
                break;
                default: {
                    finish();
                }
            }
        }
    }

}
