/*
 * Bottom sheet with a title, a message and negative and positive buttons whose taps go, with the
 * dialog itself, to the OnClickListener given at construction.
 */
package com.gallelia.ddy.ui.batch.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class CommonBottomDialog extends BottomSheetDialog {
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvNegative;
    private TextView tvPositive;
    private OnClickListener onClickListener;
    public CommonBottomDialog(Context context,OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
        // initLayout is overridable and runs from this constructor, before a subclass's own field
        // initializers; an override must call super first, since the text views are found there.
        initLayout();
    }

    protected void initLayout(){
        setContentView(R.layout.bottom_dialog_tip);
        tvTitle = findViewById(R.id.tv_title);
        tvMessage = findViewById(R.id.tv_msg);
        tvNegative = findViewById(R.id.tv_negative);
        tvPositive = findViewById(R.id.tv_positive);

        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check here, so a listener must be supplied; the dialog never
                // dismisses itself, leaving that to the listener.
                onClickListener.onClickNegative(CommonBottomDialog.this,v);
            }
        });
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClickPositive(CommonBottomDialog.this,v);
            }
        });
    }

    public void setTitle(String title){
        tvTitle.setText(title);
    }

    public void setMessage(CharSequence message){
        tvMessage.setText(message);
    }

    public interface OnClickListener {
        void onClickNegative(CommonBottomDialog dialog, View view);
        void onClickPositive(CommonBottomDialog dialog, View view);
    }
}
