/*
 * Bottom sheet for picking how many cards appear per row. The constructor loads its options from
 * FilterModel.getSelectViewData() into a four-column grid. Taps toggle checked flags under the
 * same group rules as the filter dialog. OK saves the first checked option, logs analytics for its
 * value and passes the checked options to the listener. A single instance lives in a static field;
 * each showDialog() call replaces it and dismiss() clears it.
 */
package com.gallelia.ddy.ui.change.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.StatisticsManager;
import com.gallelia.ddy.ui.change.adapter.BottomSelectViewDialogAdapter;
import com.gallelia.ddy.ui.change.bean.FilterInfo;
import com.gallelia.ddy.ui.change.model.FilterModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍：底部视图选择弹窗
 */

public class BottomSelectViewDialog extends Dialog implements View.OnClickListener {

    private static BottomSelectViewDialog dialog;
    private final List<FilterInfo> dataList = new ArrayList<>();
    private final OnSelectedListener callBack;
    private View okBtn;

    private BottomSelectViewDialogAdapter adapter;

    public BottomSelectViewDialog(Context context, OnSelectedListener listener) {
        super(context, R.style.quick_option_dialog);
        this.callBack = listener;
        // The window setup runs before initLayout(), so gravity, animation and size are in place
        // when the content is set.
        initData();
        initLayout();
    }

    public void initData() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);  //设置对话框底部显示
        window.setWindowAnimations(R.style.dialog_animation);
        window.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height wraps the content, so the window covers only the panel's own area.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public static BottomSelectViewDialog showDialog(Activity context, OnSelectedListener listener) {
        // dismiss() nulls the field, so the check that follows always creates a dialog with the
        // new listener.
        dismissDialog();
        if (dialog == null) {
            dialog = new BottomSelectViewDialog(context, listener);
        }

        if (null != context && !context.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    protected void initLayout() {
        setContentView(R.layout.dialog_bottom_change_view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        initView();
        initListener();

        // Options are loaded here, once per instance.
        setData(FilterModel.getSelectViewData());
    }

    public void setData(List<FilterInfo> options) {
        // Appends to the list the adapter already holds; nothing is cleared first.
        dataList.addAll(options);
        adapter.notifyDataSetChanged();
    }

    /*
     * 初始化
     */
    private void initView() {
        okBtn = findViewById(R.id.okBtn);
        initAdapter();
    }

    private void initAdapter() {
        RecyclerView recyclerView = ((RecyclerView) findViewById(R.id.recyclerView));
        if (null == recyclerView) {
            return;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BottomSelectViewDialogAdapter(dataList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 事件监听
     */
    private void initListener() {
        okBtn.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FilterInfo item = dataList.get(position);
                // Same selection rule as the filter dialog. In a single-choice group the tapped
                // option becomes the only checked one, and tapping it again keeps it checked. In a
                // multiple-choice group the tapped option toggles while its siblings stay as they
                // are.
                if (item != null && item.isOption()) {
                    FilterInfo parent = item.parent;
                    for (FilterInfo info : dataList) {
                        if (info.isOption() && info.parent == parent) {
                            info.checked = (info.parent.multipleChoice && info.checked) ? true : false;
                        }
                    }
                    item.checked = !(item.parent.multipleChoice && item.checked);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dialog = null;
    }

    /**
     * Values compared with the chosen option's value to pick the analytics event.
     */
    public static final int CARD_SPAN_1 = 1;
    public static final int CARD_SPAN_2 = 2;
    public static final int CARD_SPAN_3 = 3;
    public static final int CARD_SPAN_4 = 4;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.okBtn) {
            // Collects checked options in list order. At least one must be checked, or get(0)
            // throws IndexOutOfBoundsException.
            List<FilterInfo> filterInfos = new ArrayList<>();
            for (FilterInfo info : dataList) {
                if (info.checked && info.isOption()) {
                    filterInfos.add(info);
                }
            }
            FilterInfo filterInfo = filterInfos.get(0);

            // Only the first checked option is persisted, though the listener receives all of
            // them.
            filterInfo.saveChoose();

            int cardNum = filterInfo.value;
            if (cardNum == CARD_SPAN_1) {
                UmengStatisticalManager.onEvent(getContext(), "10165");
            } else if (cardNum == CARD_SPAN_2) {
                UmengStatisticalManager.onEvent(getContext(), "10166");
            } else if (cardNum == CARD_SPAN_3) {
                UmengStatisticalManager.onEvent(getContext(), "10167");
            } else if (cardNum == CARD_SPAN_4) {
                UmengStatisticalManager.onEvent(getContext(), "10168");
            }
            // Besides the per-value event, every choice records the raw value under "density", so
            // values outside 1 to 4 are still tracked here.
            StatisticsManager.getInstance().BuriedPoint("view_density_change",
                    StatisticsManager.params("density",cardNum));
            if (callBack != null) {
                callBack.onSelected(filterInfos);
            }
            dismissDialog();
        }
    }

    public interface OnSelectedListener {
        public void onSelected(List<FilterInfo> options);
    }

}
