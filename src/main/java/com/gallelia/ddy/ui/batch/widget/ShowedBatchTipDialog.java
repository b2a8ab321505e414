package com.gallelia.ddy.ui.batch.widget;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;

public class ShowedBatchTipDialog extends CommonDialog {

    /**
     * Public, so code outside the dialog can read the saved boolean with the same key.
     */
    public static final String KEY_SHOW_TIP = "SHOWED_BATCH_TIP";

    private TextView tvIKnow;
    private CheckBox cbTodayDontNotice;
    private ImageView ivClose;

    public ShowedBatchTipDialog(Context context) {
        super(context);
    }

    public ShowedBatchTipDialog(Context context, int themeId) {
        super(context, themeId);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_showed_batch_tip);

        tvIKnow = findViewById(R.id.tv_i_know);
        cbTodayDontNotice = findViewById(R.id.cb_today_dont_notice);
        ivClose = findViewById(R.id.iv_close);
    }

    @Override
    public void initListener() {
        tvIKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only while the dialog is still showing, so a repeated tap does
                // nothing.
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        cbTodayDontNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved on every toggle rather than on dismiss, so unchecking the box writes false
                // again straight away.
                SPUtils.getInstance().put(KEY_SHOW_TIP, isChecked);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void initData() {

    }
}
