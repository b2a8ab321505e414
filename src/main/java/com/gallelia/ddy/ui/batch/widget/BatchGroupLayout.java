/*
 * Group header bar that inflates its own row layout and forwards taps on the hide icon and on the
 * group area to one OnItemClickListener. Child views are looked up and clicks wired in
 * onFinishInflate, which the framework calls only when this layout is itself inflated from XML; an
 * instance built in code leaves tvGroupName and layoutGroup null. setGroupName fills in the name
 * and makes the group area visible.
 */
package com.gallelia.ddy.ui.batch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.ddyun.R;

public class BatchGroupLayout extends LinearLayout {

    private OnItemClickListener onItemClickListener;
    private TextView tvGroupName;
    private View layoutGroup;

    public BatchGroupLayout(Context context) {
        this(context, null);
    }

    public BatchGroupLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatchGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        // Attaching to this during construction puts the children in place before onFinishInflate
        // searches for them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_batch_group, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ImageView ivHide = findViewById(R.id.iv_hide);
        tvGroupName = findViewById(R.id.tv_group_name);
        layoutGroup = findViewById(R.id.layout_group);
        ivHide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (onItemClickListener != null){
                    onItemClickListener.onHideClicked();
                }
            }
        });
        layoutGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    onItemClickListener.onGroupClicked();
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        onItemClickListener = listener;
    }

    public void setGroupName(String groupName) {
        layoutGroup.setVisibility(VISIBLE);
        tvGroupName.setText(groupName);
    }

    public interface OnItemClickListener {
        void onGroupClicked();
        void onHideClicked();
    }

}
