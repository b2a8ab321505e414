/*
 * Lists system permissions with a name, a usage line and a status view, computing grant state
 * fresh in every convert call instead of storing it on the item. Clicks on either status view go
 * to the adapter's child click listener, so the host decides what happens.
 */
package com.gallelia.ddy.ui.my.adapter;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.my.bean.AuthorityInfo;

/**
 * 系统权限列表适配器，每次绑定时读取权限的当前授权状态
 */
public class AuthorityAdapter extends BaseQuickAdapter<AuthorityInfo, BaseViewHolder> {

    public AuthorityAdapter() {
        super(R.layout.item_authority);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuthorityInfo item) {
        helper.setText(R.id.app_system_privilege_name, item.authorityName)
                .setText(R.id.app_system_privilege_use, item.authorityUse);
        // 已授权显示"已开启"，未授权显示"去设置"，两者点击都跳转系统设置
        boolean granted = isGranted(item.authorityPermission);
        // setGone shows the set view only when granted and the go-set view only when not, so
        // exactly one of the two is visible.
        helper.setGone(R.id.app_system_privilege_set, granted)
                .setGone(R.id.app_system_privilege_go_set, !granted)
                .addOnClickListener(R.id.app_system_privilege_set, R.id.app_system_privilege_go_set);
    }

    private boolean isGranted(String permission) {
        // 8.0起安装未知应用需要单独授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && TextUtils.equals("android.permission.REQUEST_INSTALL_PACKAGES", permission)) {
            return mContext.getPackageManager().canRequestPackageInstalls();
        }
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
