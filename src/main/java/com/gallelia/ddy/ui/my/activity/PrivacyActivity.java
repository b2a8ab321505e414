/*
 * Shows a settings screen with a back button and two entries. One entry opens AuthorityActivity;
 * the other opens the preset privacy statement URL in WXPayEntryActivity under the
 * app_privacy_statement title. initView finds the views that initListener then wires to onClick,
 * so initView must run first.
 */
package com.gallelia.ddy.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

public class PrivacyActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Starts the screen with no extras; it reads nothing from its intent.
     */
    public static void toPrivacyActivity(Context context) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        context.startActivity(intent);
    }
    private ImageView ivBack;
    private View vAuthority;
    private View vPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
    }

    @Override
    public void initView() {
        ivBack = findViewById(R.id.backBtn);
        vAuthority = findViewById(R.id.layout_system_authority);
        vPrivacy = findViewById(R.id.layout_privacy);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        vAuthority.setOnClickListener(this);
        vPrivacy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ivBack.getId()) {
            finish();
        } else if (v.getId() == vAuthority.getId()) {
            AuthorityActivity.toAuthorityActivity(this);
        } else if (v.getId() == vPrivacy.getId()) {
            // The URL comes from PresetManger; when it is null or empty the tap does nothing and
            // shows no message.
            String privacyUrl = PresetManger.getInstance().getPrivacyPage();
            if(!TextUtils.isEmpty(privacyUrl)) {
                WXPayEntryActivity.toWXPayEntryActivity(this, privacyUrl, getString(R.string.app_privacy_statement), 0);
            }
        }
    }
}
