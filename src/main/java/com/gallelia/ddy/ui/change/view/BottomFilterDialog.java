/*
 * Full-window bottom sheet that lists filter titles and options in a three-column grid, with an
 * up/down sort choice. showDialog() keeps one instance in a static field: it closes any open one
 * and builds a fresh dialog, and dismiss() clears the field. setData() fills the shared list that
 * the adapter reads. Taps edit the checked flags in place, reset clears them, and OK hands the
 * same list and the sort value to the listener before closing.
 */
package com.gallelia.ddy.ui.change.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.change.adapter.BottomFilterDialogAdapter;
import com.gallelia.ddy.ui.change.adapter.FilterItemDecoration;
import com.gallelia.ddy.ui.change.bean.FilterInfo;
import com.gallelia.ddy.ui.change.model.FilterModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍：中底部筛选弹窗
 */

public class BottomFilterDialog extends Dialog implements View.OnClickListener {

    /**
     * Holds the instance shown by showDialog(); dismiss() sets it back to null.
     */
    private static BottomFilterDialog dialog;
    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private final List<FilterInfo> dataList = new ArrayList<>();
    private final OnSelectedListener callBack;
    private View container;
    private View resetBtn;
    private View okBtn;

    private BottomFilterDialogAdapter adapter;
    private RadioGroup rgFilterUpDown;
    private RadioButton rbFilterUp;
    private RadioButton rbFilterDown;

    public BottomFilterDialog(Context context, OnSelectedListener listener) {
        super(context, R.style.quick_option_dialog);
        this.callBack = listener;
        configDialog();
        setContentView();
    }

    /**
     * Height is MATCH_PARENT, so the window spans the whole screen with its content pinned to the
     * bottom.
     */
    public void configDialog() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);  //设置对话框底部显示
        window.setWindowAnimations(R.style.dialog_animation);
        window.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    public static BottomFilterDialog showDialog(Activity context, OnSelectedListener listener) {
        // Because dismiss() nulls the field, the null check below always builds a new dialog bound
        // to this listener.
        dismissDialog();
        if (dialog == null) {
            dialog = new BottomFilterDialog(context, listener);
        }

        // A finishing Activity gets a dialog that is built but never shown, and it still stays in
        // the static field.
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

    /**
     * Must run after configDialog(). The views looked up in initView() exist only once the layout
     * is set, and initListener() needs the adapter made by initAdapter().
     */
    protected void setContentView() {
        setContentView(R.layout.dialog_bottom_filter);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        initView();
        initListener();
    }

    public void setData(List<FilterInfo> options, int upDown) {
        dataList.clear();
        dataList.addAll(options);
        adapter.notifyDataSetChanged();
        // Exactly one radio button ends up checked: FILTER_ORDER_UP checks up, and any other value
        // checks down.
        rbFilterUp.setChecked(upDown == FilterModel.FILTER_ORDER_UP);
        rbFilterDown.setChecked(upDown != FilterModel.FILTER_ORDER_UP);
    }

    /*
     * 初始化
     */
    private void initView() {
        container = findViewById(R.id.container);
        resetBtn = findViewById(R.id.resetBtn);
        okBtn = findViewById(R.id.okBtn);
        rgFilterUpDown = findViewById(R.id.group_filter_up_down);
        rbFilterUp = findViewById(R.id.radio_filter_up);
        rbFilterDown = findViewById(R.id.radio_filter_down);
        initAdapter();
    }

    private void initAdapter() {
        RecyclerView recyclerView = ((RecyclerView) findViewById(R.id.recyclerView));
        if (null == recyclerView) {
            return;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BottomFilterDialogAdapter(dataList);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new FilterItemDecoration(3));

        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // Titles fill a whole row of three columns, and options take one cell each.
                return dataList.get(i).isTitle() ? 3 : 1;
            }
        });
    }

    /**
     * 事件监听
     */
    private void initListener() {
        resetBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FilterInfo item = dataList.get(position);
                // Titles are ignored. Each sibling of the tapped option keeps its mark only if its
                // group allows multiple choice. The tapped item then becomes checked, unless it is
                // already checked in a multiple-choice group, in which case it is unchecked. In a
                // single-choice group with A checked, tapping B clears A and B and then sets B. In
                // a multiple-choice group with B checked, tapping B sets B to false.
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
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dialog = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.resetBtn) {
            // Reset only clears the marks and keeps the dialog open; it leaves the sort buttons as
            // they are.
            for (FilterInfo info : dataList) {
                info.checked = false;
            }
            adapter.notifyDataSetChanged();
        } else if (id == R.id.okBtn) {
            if (callBack != null)
                callBack.onSelected(dataList, rbFilterUp.isChecked() ? FilterModel.FILTER_ORDER_UP : FilterModel.FILTER_ORDER_DOWN);
            dismissDialog();
        }
    }

    public interface OnSelectedListener {
        public void onSelected(List<FilterInfo> options, int upDown);
        public void onReset();
    }

}
