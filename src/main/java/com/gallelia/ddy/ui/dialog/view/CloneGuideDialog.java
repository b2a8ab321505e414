/*
 * Shows a full-screen guide that steps through five images in order with a Next button that wraps
 * back to the first. showDialog writes 1 under the key "clone_guid_show" in SPUtils on every call,
 * before the dialog is shown. Only the close button dismisses it, and it reuses a static instance
 * per host Context like the other dialogs.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;

import java.util.Arrays;
import java.util.List;

/**
 * 一键多型引导页面
 */
public class CloneGuideDialog extends CommonDialog implements View.OnClickListener {

    public static CloneGuideDialog mDialog;

    private TextView tvClose;
    private TextView tvNext;
    private ImageView ivGuide;
    private Context hostContext;

    /**
     * Lives on the instance. A reused dialog reopens on the page it was left on, and a new one
     * starts at 0.
     */
    private int currentIndex = 0;
    private List<Integer> guideRes = Arrays.asList(R.drawable.bg_clone_guide_1, R.drawable.bg_clone_guide_2,
            R.drawable.bg_clone_guide_3, R.drawable.bg_clone_guide_4, R.drawable.bg_clone_guide_5);


    public CloneGuideDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        hostContext = context;
        setCanceledOnTouchOutside(false);
        // The back key and outside touches are both disabled, so tvClose is the only way out.
        setCancelable(false);
    }

    /**
     * 开启引导页面
     */
    public static CloneGuideDialog showDialog(Context context) {
        //记录已经进入
        SPUtils.getInstance().put("clone_guid_show", 1);
        if (mDialog == null || mDialog.hostContext != context) {
            mDialog = new CloneGuideDialog(context);
        }
        mDialog.show();
        return mDialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tvClose.getId()) {
            //退出
            UmengStatisticalManager.onEvent(getContext(), "10134");
            dissmissDialog();
        } else if (v.getId() == tvNext.getId()) {
            // Example with five images: index 3 becomes 4, the last page, and the button reads
            // "again". The next tap makes it 5, which is at least size 5, so it resets to 0,
            // restores the "next" text and shows the first image.
            currentIndex++;
            if (currentIndex >= guideRes.size()) {
                //再来一次
                UmengStatisticalManager.onEvent(getContext(), "10133");
                currentIndex = 0;
                tvNext.setText(R.string.clone_guide_btn_blue_next);
            }
            //最后一页变成再来一次
            if (currentIndex == guideRes.size() - 1) {
                tvNext.setText(R.string.clone_guide_btn_blue_again);
            }
            //设置图片
            ivGuide.setImageResource(guideRes.get(currentIndex));
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_clone_guide);
        tvClose = findViewById(R.id.text_close_guide);
        tvNext = findViewById(R.id.text_guide_next);
        ivGuide = findViewById(R.id.image_clone_guide);
        //设置第一页
        ivGuide.setImageResource(guideRes.get(currentIndex));
    }

    @Override
    public void initListener() {
        tvClose.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    @Override
    public void initData() {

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
}
