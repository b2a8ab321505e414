/*
 * Lays out the extend service shop: for each service component, a vertical list or horizontal grid
 * view is stacked into a container. setData stores a copy of the components, and showComponents
 * rebuilds the container from it whenever both the view and the Activity exist. A product click
 * goes through the buy URL and login checks before opening the payment page.
 */
package com.gallelia.ddy.ui.extend.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.ui.extend.bean.response.RepDDYComponent;
import com.gallelia.ddy.ui.extend.bean.response.RepDDYComponentProduct;
import com.gallelia.ddy.ui.extend.view.ExtendViewHorizontal;
import com.gallelia.ddy.ui.extend.view.ExtendViewVertical;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩展服务：按服务组件分类展示商品，每个组件一个区块（横向网格或纵向列表）
 */
public class ExtendFragment extends BasicFragment {

    /**
     * Log tag for this fragment.
     */
    private static final String TAG = "ExtendFragment";

    /**
     * 组件排列方向：1 纵向列表，其余为横向网格
     */
    private static final int DIRECTION_VERTICAL = 1;

    /**
     * Nulled in onDestroyView so that showComponents stops touching a destroyed view.
     */
    private LinearLayout mContainer;

    /**
     * 数据可能在页面创建前到达，先保存，页面创建后再展示
     */
    private List<RepDDYComponent> mComponents = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.fragment_extend;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mContainer = (LinearLayout) view.findViewById(R.id.extend_component_container);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Shows components stored by a setData call that ran before the view existed.
        showComponents();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The stored components are kept, so the next initData rebuilds the same blocks.
        mContainer = null;
    }

    /**
     * 设置服务组件分类数据
     */
    public void setData(List<RepDDYComponent> components) {
        // Copies the entries into the field list, so clearing or replacing the caller's list later
        // does not change what is shown.
        mComponents.clear();
        if (components != null) {
            mComponents.addAll(components);
        }
        showComponents();
    }

    private void showComponents() {
        // Without a view or an Activity, nothing is drawn; the data waits in mComponents.
        if (mContainer == null || getActivity() == null) {
            return;
        }
        // Clears earlier blocks first, so calling this from both setData and initData does not
        // stack duplicates.
        mContainer.removeAllViews();
        for (RepDDYComponent component : mComponents) {
            // A component that hides its name gets an empty title.
            String title = component.isIsShowName() ? component.getComponentName() : "";
            // Only direction 1 gives a vertical list; any other value, such as 0 or 2, gives a
            // horizontal grid.
            if (component.getDirection() == DIRECTION_VERTICAL) {
                // Each block receives the component ID, the title and a callback that routes
                // clicks to onProductClick.
                mContainer.addView(new ExtendViewVertical(getActivity(), component.getId(), title, new ExtendViewVertical.CallBack() {
                    @Override
                    public void callback(RepDDYComponentProduct.RepListBean bean) {
                        onProductClick(bean);
                    }
                }));
            } else {
                // Horizontal grid block, wired the same way as the vertical one.
                mContainer.addView(new ExtendViewHorizontal(getActivity(), component.getId(), title, new ExtendViewHorizontal.CallBack() {
                    @Override
                    public void callback(RepDDYComponentProduct.RepListBean bean) {
                        onProductClick(bean);
                    }
                }));
            }
        }
    }

    /**
     * 点击商品：打开购买页面
     */
    private void onProductClick(RepDDYComponentProduct.RepListBean bean) {
        // Null beans and a detached fragment are ignored.
        if (bean == null || getActivity() == null) {
            return;
        }
        // The empty URL check comes before the login check, so a product without a buy URL is only
        // logged and a logged-out user sees no login prompt for it.
        if (TextUtils.isEmpty(bean.getBuyUrl())) {
            CLog.i(TAG, "buy url is empty, product:" + bean.getProductName());
            return;
        }
        if (!LoginManager.getInstance().isLogin()) {
            // A logged-out user is sent to login, and the purchase is not opened in this call.
            LoginActivity.toLoginActivity(getActivity());
            return;
        }
        // The final purchase URL is built from the product's buy URL.
        String url = PresetManger.getInstance().getExtendUrl(0L, bean.getBuyUrl());
        // Opens the payment page with that URL and the product name as its title.
        WXPayEntryActivity.toWXPayEntryActivity(getActivity(), url, bean.getProductName(), 0);
    }
}
