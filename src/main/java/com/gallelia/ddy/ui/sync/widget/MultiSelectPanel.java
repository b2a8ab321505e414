/*
 * Shows a multi-select action panel with the selected count and four buttons, and forwards each
 * tap to a single OnPanelActionListener. setSelectedCount recomputes which buttons are enabled.
 * Sync needs at least two devices and, when a positive limit is set, no more than mMaxSyncNum.
 * Batch command needs at least one. setMaxSyncNum only rewrites the sync label, so the new limit
 * takes effect at the next setSelectedCount.
 */
package com.gallelia.ddy.ui.sync.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalrezo.ddyun.R;

/**
 * 多选模式操作面板
 */
public class MultiSelectPanel extends FrameLayout {

    /**
     * 同步操作上限
     */
    private int mMaxSyncNum = 0;

    private TextView mTvCount;
    private Button mBtnSelectAll;
    private Button mBtnSelectInvert;
    private Button mBtnSyncOperate;
    private Button mBtnBatchCommand;

    private OnPanelActionListener mListener;

    /**
     * Clicks are ignored while no listener is set. The final setSelectedCount(0) starts both
     * action buttons disabled and sets the initial label.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.multi_select_panel, this, true);

        mTvCount = findViewById(R.id.tv_selected_count);
        mBtnSelectAll = findViewById(R.id.btn_select_all);
        mBtnSelectInvert = findViewById(R.id.btn_select_invert);
        mBtnSyncOperate = findViewById(R.id.btn_sync_operate);
        mBtnBatchCommand = findViewById(R.id.btn_batch_command);

        mBtnSelectAll.setOnClickListener(v -> {
            if (mListener != null) mListener.onSelectAll();
        });

        mBtnSelectInvert.setOnClickListener(v -> {
            if (mListener != null) mListener.onSelectInvert();
        });

        mBtnSyncOperate.setOnClickListener(v -> {
            if (mListener != null) mListener.onSyncOperate();
        });

        mBtnBatchCommand.setOnClickListener(v -> {
            if (mListener != null) mListener.onBatchCommand();
        });

        // 初始状态
        setSelectedCount(0);
    }

    public MultiSelectPanel(Context context) {
        super(context);
        init();
    }

    public MultiSelectPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnPanelActionListener(OnPanelActionListener listener) {
        this.mListener = listener;
    }

    /**
     * 更新已选台数，并刷新按钮状态
     */
    public void setSelectedCount(int count) {
        mTvCount.setText("已选:" + count + "台");

        // 同步操作：至少选2台 不能超过上限
        boolean syncEnabled = count >= 2 && (mMaxSyncNum <= 0 || count <= mMaxSyncNum);
        mBtnSyncOperate.setEnabled(syncEnabled);
        // Disabled buttons are dimmed to 40% opacity.
        mBtnSyncOperate.setAlpha(syncEnabled ? 1.0f : 0.4f);
        // 更新按钮文案，显示上限
        mBtnSyncOperate.setText(buildSyncBtnText());

        // 批量指令：至少选1台
        boolean cmdEnabled = count >= 1;
        mBtnBatchCommand.setEnabled(cmdEnabled);
        mBtnBatchCommand.setAlpha(cmdEnabled ? 1.0f : 0.4f);
    }

    /**
     * 设置同步操作的最大台数
     */
    public void setMaxSyncNum(int maxSyncNum) {
        // Enablement is not recomputed here; call setSelectedCount afterwards for the new limit to
        // apply.
        mMaxSyncNum = maxSyncNum;
        mBtnSyncOperate.setText(buildSyncBtnText());
    }

    private CharSequence buildSyncBtnText() {
        // A non-positive limit gives the plain label. Otherwise the short label is followed by
        // "(上限N)", shown at the fs11 size; for a limit of 10 the span covers "(上限10)" only.
        if (mMaxSyncNum <= 0) {
            return getResources().getString(R.string.sync_operate);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getResources().getString(R.string.sync_operate_short));
        int start = ssb.length();
        ssb.append("("  + "上限" + mMaxSyncNum + ")");
        int px = getResources().getDimensionPixelSize(R.dimen.fs11);
        ssb.setSpan(new AbsoluteSizeSpan(px), start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    public interface OnPanelActionListener {
        /**
         * 全选
         */
        void onSelectAll();

        /**
         * 反选
         */
        void onSelectInvert();

        /**
         * 同步操作（至少选2台，最多maxSyncNum台）
         */
        void onSyncOperate();

        /**
         * 批量指令
         */
        void onBatchCommand();
    }
}
