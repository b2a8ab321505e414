/*
 * A web view that exposes JavaScript bridges and sends Alipay links to an outside app. At
 * construction it registers JsCallAndroid, and registers VipPayJsCallAndroid only when the user is
 * already logged in. Its client opens alipay-scheme URLs externally and falls back to Alipay's
 * download site if that fails. It lets http and https load normally and blocks every other scheme.
 * getLocalLoadHelper supplies a load helper whose click reloads the page.
 */
package com.zalrezo.ddyun.wxapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.widget.help.LoadViewHelper;
import com.base.widget.webView.DefualtWebView;
import com.zalrezo.ddy.base.util.ActivityUtils;
import com.zalrezo.ddyun.wxapi.js.JsCallAndroid;
import com.zalrezo.ddyun.wxapi.js.PayJsCallAndroid;
import com.gallelia.ddy.local.LocalLoadHelper;
import com.gallelia.ddy.ui.login.manager.LoginManager;

public class DDYWebView extends DefualtWebView {
    public DDYWebView(Context context) {
        super(context);
        initWebSettiog();
    }
    /**
     * 注入js库，使页面与操作进行交互，并对支付宝链接进行特殊处理
     */
    private void initWebSettiog() {
        this.addJavascriptInterface(new JsCallAndroid(this.getContext()), "JsCallAndroid");
        // Login is checked once. Logging in later does not add the pay bridge to this instance.
        if (LoginManager.getInstance().isLogin()) {
            this.addJavascriptInterface(new PayJsCallAndroid(this.getContext()), "VipPayJsCallAndroid");
        }
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        // Hands the URL to whatever activity handles its scheme.
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        ActivityUtils.startActivity(intent);
                    } catch (Exception e) {
                        // If launching throws, the download site opens instead. Exceptions from
                        // this second start are not caught.
                        Uri uri = Uri.parse("https://d.alipay.com");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        ActivityUtils.startActivity(intent);
                    }
                    // Returning true stops the WebView from loading the URL itself.
                    return true;
                } else if(url.startsWith("http") || url.startsWith("https")) {
                    // WebViewClient's default returns false, so the WebView loads the page.
                    return super.shouldOverrideUrlLoading(view, url);
                }else {
                    // Other schemes, such as tel: or intent:, are consumed without launching
                    // anything.
                    return true;
                }
            }
        });
    }


    @Override
    public LoadViewHelper.ILoadHelper getLocalLoadHelper() {
        // A new helper is built on each call, and its click reloads the current page.
        return new LocalLoadHelper(getContext(),this,new OnClickListener() {
            @Override
            public void onClick(View v) {
                DDYWebView.this.reload();
            }
        });
    }
}
