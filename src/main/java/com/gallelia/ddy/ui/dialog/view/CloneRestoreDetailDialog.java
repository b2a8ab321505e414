/*
 * Shows a bottom sheet with a task name and a list of OrderIdsBean rows. showDialog stores the
 * name and list in fields before calling show(), and initView reads those fields to fill the title
 * and build the adapter. initDataBeforView stretches the window to the full screen and anchors it
 * at the bottom. Like the other dialogs, it reuses a static instance while the host Context is the
 * same object and clears it on dismiss.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.clone.adapter.CloneRestoreDetailAdapter;
import com.gallelia.ddy.ui.clone.bean.response.OrderIdsBean;

import java.util.List;

/**
 * 一键多型详细
 */
public class CloneRestoreDetailDialog extends CommonDialog implements View.OnClickListener {
    public static CloneRestoreDetailDialog mDialog;
    private RecyclerView rvDetail;
    private TextView tvBack;
    private TextView tvTaskName;
    //任务名称
    private String taskName;
    private List<OrderIdsBean> orderIdsBeans;
    private CloneRestoreDetailAdapter detailAdapter;
    private Context hostContext;


    public static CloneRestoreDetailDialog showDialog(Context context, String taskName, List<OrderIdsBean> orderIdsBeans) {
        if (mDialog == null || mDialog.hostContext != context) {
            mDialog = new CloneRestoreDetailDialog(context);
        }
        // Assigned before show() because initView reads both fields to set the title and create
        // the adapter.
        mDialog.taskName = taskName;
        mDialog.orderIdsBeans = orderIdsBeans;
        mDialog.show();
        return mDialog;
    }

    public CloneRestoreDetailDialog(Context context) {
        super(context, R.style.dialog_clone_bottom);
        hostContext = context;
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_clone_history_detail);
        tvTaskName = findViewById(R.id.text_clone_name);
        tvBack = findViewById(R.id.backBtn);
        rvDetail = findViewById(R.id.recycle_clone_detail);
        // The adapter is built with the list held at this point. Later changes to orderIdsBeans do
        // not reach it unless it is rebuilt.
        detailAdapter = new CloneRestoreDetailAdapter(orderIdsBeans);
        rvDetail.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDetail.setAdapter(detailAdapter);

        //设置任务名称
        tvTaskName.setText(taskName);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        findViewById(R.id.view_close).setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    @Override
    public void initDataBeforView() {
        Window window = getWindow();
        //设置对话框大小
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置dialog在屏幕底部
        window.setGravity(Gravity.BOTTOM);
        // Removing the decor padding lets the content reach the screen edges once the width and
        // height below are MATCH_PARENT.
        window.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mDialog = null;
    }

    public static void dissmissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The back button and the view_close area both dismiss the dialog and log the same event.
        if (v.getId() == tvBack.getId() || v.getId() == R.id.view_close) {
            //点击返回
            UmengStatisticalManager.onEvent(getContext(), "10106");
            dissmissDialog();
        }
    }
}
