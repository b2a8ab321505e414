/*
 * Shows the app's about screen: a version line and a row that opens the user agreement. The views
 * are looked up in initView, and initData and initListener depend on those fields, so initView
 * must run first. The version text prefers a display version from SecureConfigManager and falls
 * back to the installed package's versionName. The agreement row opens its page in
 * WXPayEntryActivity only when PresetManger supplies a non-empty page.
 */
package com.gallelia.ddy.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrezo.ddy.cjencrypt.SecureConfigManager;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.ui.my.contract.AboutContract;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

public class AboutActivity extends BaseActivity implements AboutContract.IView, View.OnClickListener {

    private ImageView backBtn;

    private TextView versionTxtV;

    private RelativeLayout userAgreementRL;

    private View aboutCompany;

    public static void toAboutActivity(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initView() {
        backBtn = findViewById(R.id.backBtn);
        versionTxtV = findViewById(R.id.versionTxtV);
        userAgreementRL = findViewById(R.id.userAgreementRL);
        aboutCompany = findViewById(R.id.aboutCompany);
        // The company section is always hidden, whatever the layout declares.
        aboutCompany.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Guards against the version view missing from the layout; without it the screen just
        // shows no version.
        if (versionTxtV != null) {
            versionTxtV.setText(getString(R.string.version_name_holder, getVersionName()));
        }
    }

    /**
     * Returns the configured display version if it is non-empty, otherwise the package
     * versionName. If the package lookup fails, the empty or null configured value is returned as
     * is.
     */
    public String getVersionName() {
        String nver = SecureConfigManager.getInstance(getApplicationContext()).getShowVer();
        if (TextUtils.isEmpty(nver)) {
            try {
                // Flag 0 requests no extra package data; only versionName is read.
                nver = getApplication().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return nver;
    }

    @Override
    public void initListener() {
        backBtn.setOnClickListener(this);
        userAgreementRL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.userAgreementRL:
                // The agreement page comes from preset data. When it is empty the tap does
                // nothing.
                String agreeMentPage = PresetManger.getInstance().getAgreeMentPage();
                if (!TextUtils.isEmpty(agreeMentPage)) {
                    // The last argument 0 is passed through unchanged to WXPayEntryActivity.
                    WXPayEntryActivity.toWXPayEntryActivity(this, agreeMentPage, getString(R.string.user_deal), 0);
                }
                break;
        }
    }

}
