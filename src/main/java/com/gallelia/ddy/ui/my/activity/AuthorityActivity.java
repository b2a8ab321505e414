/*
 * Lists five fixed permissions with a name and a usage text each, and lets the user jump to system
 * settings to change them. The list is built once in initData, and the adapter is redrawn in
 * onResume and after the install-sources screen returns OK, so rows are rebound after the user
 * comes back from settings. Child taps on the set controls pick the settings screen. On API 26 and
 * above, REQUEST_INSTALL_PACKAGES opens the per-app unknown-sources page. Every other case opens
 * the general app settings through Utils.goSettiong.
 */
package com.gallelia.ddy.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.my.adapter.AuthorityAdapter;
import com.gallelia.ddy.ui.my.bean.AuthorityInfo;

import java.util.ArrayList;

public class AuthorityActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private ImageView ivBack;
    private RecyclerView recyclerAuthority;
    private AuthorityAdapter authorityAdapter;

    public static void toAuthorityActivity(Context context) {
        Intent intent = new Intent(context, AuthorityActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is created in initView; the null check avoids a crash if onResume runs
        // before that.
        if (authorityAdapter != null) {
            authorityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initView() {
        ivBack = findViewById(R.id.backBtn);
        recyclerAuthority = findViewById(R.id.recycler_authority);
        recyclerAuthority.setLayoutManager(new LinearLayoutManager(this));
        authorityAdapter = new AuthorityAdapter();
        recyclerAuthority.setAdapter(authorityAdapter);
    }

    @Override
    public void initData() {
        ArrayList<AuthorityInfo> authorityInfos = new ArrayList<>();
        // Each entry pairs a permission string, which onItemChildClick compares, with localized
        // name and usage texts. The order here is the order shown.
        authorityInfos.add(new AuthorityInfo("android.permission.WRITE_EXTERNAL_STORAGE", getString(R.string.authority_name_external_storage), getString(R.string.authority_use_external_storage)));
        authorityInfos.add(new AuthorityInfo("android.permission.CAMERA", getString(R.string.authority_name_camera), getString(R.string.authority_use_camera)));
        authorityInfos.add(new AuthorityInfo("android.permission.RECORD_AUDIO", getString(R.string.authority_name_record_audio), getString(R.string.authority_use_record_audio)));
        authorityInfos.add(new AuthorityInfo("android.permission.REQUEST_INSTALL_PACKAGES", getString(R.string.authority_name_install_packages), getString(R.string.authority_use_install_packages)));
        authorityInfos.add(new AuthorityInfo("com.android.launcher.permission.INSTALL_SHORTCUT", getString(R.string.authority_name_install_shortcut), getString(R.string.authority_use_install_shortcut)));
        authorityAdapter.setNewData(authorityInfos);
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        authorityAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ivBack.getId()) {
            finish();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Both the "go set" and the "set" child views lead to the same handling.
        if (view.getId() == R.id.app_system_privilege_go_set || view.getId() == R.id.app_system_privilege_set) {
            AuthorityInfo authorityInfo = (AuthorityInfo) adapter.getItem(position);
            // Install-source permission is managed on its own settings page from Android O onward.
            // On earlier versions, or for any other permission, the general app settings are
            // opened.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && authorityInfo != null && TextUtils.equals("android.permission.REQUEST_INSTALL_PACKAGES", authorityInfo.authorityPermission)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
                // Request code 101 is matched in onActivityResult to redraw the list after
                // returning.
                this.startActivityForResult(intent, 101);
                return;
            }
            Utils.goSettiong(this, getPackageName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from request 101 triggers the extra redraw; other results fall
        // through to the superclass.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (authorityAdapter != null) {
                authorityAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
