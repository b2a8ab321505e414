/*
 * Shows a guide banner with an expanded layout (styled title/subtitle text, a use button and a
 * collapse button) and a collapsed layout (a FAB that expands it). The collapsed state is stored
 * per logged-in user through SPUtils: setCollapsed applies and writes it, and setShown reads it
 * back each time the banner is shown. Each button click reports a StatisticsManager event. The use
 * button also notifies the registered OnSyncBannerActionListener, so the host decides what happens
 * next.
 */
package com.gallelia.ddy.ui.sync.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.StatisticsManager;
import com.gallelia.ddy.ui.login.manager.LoginManager;

/**
 * 跟随主图同步引导 Banner
 */
public class SyncBannerView extends FrameLayout {

    /**
     * The logged-in UCID, or "default" when it is empty, is appended to form the per-user key (see
     * ensureSpKey).
     */
    private static final String SP_KEY_COLLAPSED_PREFIX = "sync_banner_collapsed_";

    public interface OnSyncBannerActionListener {
        void onGoUse();
    }

    private View mCollapsedView;
    private View mExpandedView;
    private TextView mTvText;

    private OnSyncBannerActionListener mListener;
    /**
     * Starts false, so applyCollapsed(false) on a freshly inflated view returns early and leaves
     * the child visibilities as the layout defines them.
     */
    private boolean mCollapsed;
    /**
     * The first setShown(true) reports source "initial"; every later one reports "restore".
     */
    private boolean mFirstShow = true;

    public SyncBannerView(Context context) {
        this(context, null);
    }

    public SyncBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyncBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_sync_banner, this);

        mCollapsedView = findViewById(R.id.sync_banner_collapsed);
        mExpandedView = findViewById(R.id.sync_banner_expanded);
        mTvText = findViewById(R.id.sync_banner_text);

        // FAB: 展开
        findViewById(R.id.sync_banner_fab).setOnClickListener(v -> {
            StatisticsManager.getInstance().BuriedPoint("single_to_grid_entry_expand");
            setCollapsed(false);
        });

        // 收起
        findViewById(R.id.sync_banner_collapse).setOnClickListener(v -> {
            StatisticsManager.getInstance().BuriedPoint("single_to_grid_entry_collapse");
            setCollapsed(true);
        });

        // 立即使用
        findViewById(R.id.sync_banner_go_use).setOnClickListener(v -> {
            // True while the user's onboarding flag has not been set; the event is reported before
            // the listener runs.
            boolean isFirst = !isSyncOnboardingShown();
            StatisticsManager.getInstance().BuriedPoint("single_to_grid_entry_click",
                    StatisticsManager.params(
                            "from_density", 1,
                            "to_density", getCachedGridDensity(),
                            "onboarding_shown", isFirst
                    ));
            if (mListener != null) {
                mListener.onGoUse();
            }
        });

        buildText();
    }

    private void buildText() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // Each segment's span range is taken from the builder length before and after its append.
        // EXCLUSIVE_EXCLUSIVE keeps later appended text from inheriting the earlier segment's
        // style.
        int boldStart = ssb.length();
        ssb.append(getContext().getString(R.string.banner_title_sync));
        ssb.setSpan(new StyleSpan(Typeface.BOLD), boldStart, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_regular)),
                boldStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int sepStart = ssb.length();
        ssb.append(" / ");
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_placeholder)),
                sepStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int subStart = ssb.length();
        ssb.append(getContext().getString(R.string.banner_subtitle_sync));
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_regular)),
                subStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvText.setText(ssb);
    }

    public void setOnSyncBannerActionListener(OnSyncBannerActionListener listener) {
        mListener = listener;
    }

    /**
     * The preference is written even when the state is unchanged, because applyCollapsed's early
     * return only skips the visibility update.
     */
    public void setCollapsed(boolean collapsed) {
        applyCollapsed(collapsed);
        // 持久化用户的折叠选择
        SPUtils.getInstance().put(ensureSpKey(), collapsed);
    }

    /**
     * On every show the stored preference is read again, so a different logged-in user gets their
     * own collapsed state. Hiding only sets GONE and reports nothing.
     */
    public void setShown(boolean shown) {
        setVisibility(shown ? VISIBLE : GONE);
        if (shown) {
            // 读取用户偏好：默认展开（填充态），用户主动折叠过才持久化折叠态
            boolean collapsed = SPUtils.getInstance().getBoolean(ensureSpKey(), false);
            applyCollapsed(collapsed);

            StatisticsManager.getInstance().BuriedPoint("single_to_grid_entry_show",
                    StatisticsManager.params(
                            "entry_state", collapsed ? "collapsed" : "display",
                            "source", mFirstShow ? "initial" : "restore"
                    ));
            mFirstShow = false;
        }
    }

    /**
     * Example: with a null or empty UCID the key is "sync_banner_collapsed_default";
     * TextUtils.isEmpty covers both cases.
     */
    private String ensureSpKey() {
        String ucid = LoginManager.getInstance().getUCID();
        return SP_KEY_COLLAPSED_PREFIX + (TextUtils.isEmpty(ucid) ? "default" : ucid);
    }

    /**
     * Reads the last grid side length and returns its cell count. Out-of-range values fall back to
     * 2, so 3 gives 9 and 7 gives 4.
     */
    private int getCachedGridDensity() {
        SPUtils sp = SPUtils.getInstance();
        // 默认 2×2 = 4
        int density = sp.getInt("sp_key_last_grid_density", 2);
        if (density < 2 || density > 4) {
            density = 2;
        }
        switch (density) {
            case 2: return 4;
            case 3: return 9;
            case 4: return 16;
            default: return 4;
        }
    }

    /**
     * 判断用户是否已"见过"跟随主图引导层。
     * 读取 sync_onboarding_shown_${ucid} key，默认 false（未见过）。
     */
    private boolean isSyncOnboardingShown() {
        String ucid = LoginManager.getInstance().getUCID();
        // Uses the same UCID/"default" suffix scheme as ensureSpKey with another prefix, and only
        // reads the flag.
        String key = "sync_onboarding_shown_" + (TextUtils.isEmpty(ucid) ? "default" : ucid);
        return SPUtils.getInstance().getBoolean(key, false);
    }

    /**
     * Only swaps the visibility of the two layouts when the state actually changes; it neither
     * persists nor reports.
     */
    private void applyCollapsed(boolean collapsed) {
        if (mCollapsed == collapsed) {
            return;
        }
        mCollapsed = collapsed;
        mCollapsedView.setVisibility(collapsed ? VISIBLE : GONE);
        mExpandedView.setVisibility(collapsed ? GONE : VISIBLE);
    }
}
