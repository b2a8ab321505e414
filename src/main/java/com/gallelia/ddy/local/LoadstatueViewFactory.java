/*
 * Builds the state overlays for list pages: loading, empty and failed views, and two game search
 * variants. Most builders inflate a layout, set it GONE, bind an optional click listener and
 * attach it beside the given view through addView. Callers later switch visibility to show one
 * state.
 */
package com.gallelia.ddy.local;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;

/**
 * 列表页面loadview的创建工厂类
 */

public class LoadstatueViewFactory {

    /**
     * 将创建的view添加到父布局里，并和父布局对齐
     *
     * @param childview
     * @param parentView
     */
    private static void addView(View childview, View parentView) {
        // The overlay is added to parentView's parent, not to parentView, so it sits next to the
        // list as a sibling; a parentView with no parent gets nothing attached, and the view is
        // still returned.
        final View parentViews = (View) parentView.getParent();
        if (parentViews != null) {
            if (parentViews instanceof RelativeLayout) {
                RelativeLayout parentView1 = (RelativeLayout) parentViews;
                // addView must come first: the view was inflated with a null root and has no
                // layout params, so addView assigns defaults that the copy below reads.
                parentView1.addView(childview);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(childview.getLayoutParams());
                param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                param.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                param.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                childview.setLayoutParams(param);
            } else if (parentViews instanceof LinearLayout) {
                LinearLayout parentView1 = (LinearLayout) parentViews;
                parentView1.addView(childview);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(childview.getLayoutParams());
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                param.height = ViewGroup.LayoutParams.MATCH_PARENT;
                param.gravity = Gravity.CENTER;
                childview.setLayoutParams(param);
            } else {
                // Any other container type fails fast, because only these two are known to honour
                // centring and full-size params here.
                throw new IllegalArgumentException("ParentView must be a RelativeLayout or LinearLayout!!!");
            }

        }

    }

    /**
     * Inflates a caller-given layout, so the caller chooses the empty design while this method
     * only hides, binds and attaches it.
     */
    public static View getLoadEmptyView(Context context, int layoutId, View parentView, View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        view.setOnClickListener(listener);
        view.setVisibility(View.GONE);
        addView(view, parentView);
        return view;
    }

    public static View getLoadFailedView(Context context, int layoutId, View parentView, View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        // A null listener leaves the failed view unclickable instead of installing a null
        // listener.
        if(listener!=null) view.setOnClickListener(listener);
        view.setVisibility(View.GONE);
        addView(view, parentView);
        return view;
    }

    public static View getLoadDefaultEmptyView(Context context,  View parentView, View.OnClickListener listener) {
        // An analytics event is recorded each time this default empty view is built, not when it
        // is shown.
        UmengStatisticalManager.onEvent(context, "60003");
        View view = LayoutInflater.from(context).inflate(R.layout.nodata, null);
        view.setOnClickListener(listener);
        view.setVisibility(View.GONE);
        addView(view, parentView);
        return view;
    }

    public static View getLoadDefaultFailedView(Context context,   View parentView, View.OnClickListener listener) {
        // Uses the offline layout; the listener goes on the whole view, so a tap anywhere on it
        // triggers the retry.
        View view= LayoutInflater.from(context).inflate(R.layout.nodata_outline,null);
        TextView reQuestAgein = view.findViewById(R.id.nodata_outline_txt_agein_request);
        if(listener!=null) view.setOnClickListener(listener);
        view.setVisibility(View.GONE);
        addView(view,parentView);
        return view;
    }

    /**
     * Delegates directly to the icon variant below, which holds the actual layout.
     */
    public static View getLoadDefaultLoadingView(Context context, View parentView) {
        return getLoadDefaultLoadingViewIcon(context,  parentView);
    }

    /**
     * 获取默认的loading视图
     *
     * @param context
     * @return
     */
    public static View getLoadDefaultLoadingViewIcon(Context context,  View parentView) {
        View views = LayoutInflater.from(context).inflate(R.layout.loading_view_layout, null);
        LinearLayout loadingViewPicture = views.findViewById(R.id.loadingViewPicture);
        // The picture container is made visible inside a view that starts GONE, so the spinner
        // shows as soon as the caller reveals the whole view.
        loadingViewPicture.setVisibility(View.VISIBLE);
        views.setVisibility(View.GONE);
        addView(views, parentView);
        return views;
    }

    /**
     * 获取默认的空数据视图
     *
     * @param context
     * @return
     */
    public static View getLoadEmptyView(Context context, int defResId, String defMessage, View parentView, View.OnClickListener l) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_message_empty_view, null);
        ImageView ivEmpty = view.findViewById(R.id.view_message_empty_view_img);
        TextView tvEmptyMessage = view.findViewById(R.id.view_message_empty_view_txt);
        // Zero or an empty message keep the image and text defined in the layout; only non-default
        // values override them.
        if (defResId != 0) ivEmpty.setImageResource(defResId);
        if (!TextUtils.isEmpty(defMessage)) tvEmptyMessage.setText(defMessage);
        view.setOnClickListener(l);
        view.setVisibility(View.GONE);
        addView(view, parentView);
        return view;
    }

    public static View getLoadEmptyView1(Context context, int defResId, String defMessage, View parentView, View.OnClickListener l) {
        // Returns the inflated layout as is, without hiding it, attaching it to a parent or
        // binding a listener, so the caller must do those steps.
        View view = LayoutInflater.from(context).inflate(R.layout.view_message_empty_view1, null);
        return view;
    }

    public static View getGameSearchLoadEmptyViewWithReload(Context context, View parentView, int defTipRes, int defReloadRes, View.OnClickListener l) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_message_empty_data_with_reload, null);
        TextView tvTip = view.findViewById(R.id.tv_tip);
        TextView tvReload = view.findViewById(R.id.tv_reload);
        // Both arguments are string resource ids, passed to setText(int), so they must name real
        // strings.
        tvTip.setText(defTipRes);
        tvReload.setText(defReloadRes);
        view.setVisibility(View.GONE);
        // Only the reload text is clickable here; taps elsewhere on the overlay do nothing.
        tvReload.setOnClickListener(l);
        addView(view, parentView);
        return view;
    }

    public static View getGameSearchLoadEmptyView(Context context, View parentView) {
        // Has no click handler; it only shows the no-results layout when made visible.
        View view = LayoutInflater.from(context).inflate(R.layout.view_game_search_empty, null);
        view.setVisibility(View.GONE);
        addView(view, parentView);
        return view;
    }

}
