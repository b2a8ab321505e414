/*
 * One clipboard row: a ClipboardEditText plus a delete icon and an operate icon whose role depends
 * on edit mode. Focus drives the mode: gaining it shows the save look, and losing it writes
 * changed text to ClipboardDao and posts ClipboardChangedEvent before returning to the copy look.
 * Outside edit mode the operate icon posts SendClipboardEvent for the dialog to send.
 * setClipboardBean also fills the shared exactlyWidth from the first laid-out row, and every row
 * then draws its shortened text against that width.
 */
package com.gallelia.ddy.ui.clipboard.widght;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.db.ClipboardBean;
import com.gallelia.ddy.db.ClipboardDao;
import com.gallelia.ddy.ui.clipboard.event.ClipboardChangedEvent;
import com.gallelia.ddy.ui.clipboard.event.SendClipboardEvent;

import org.greenrobot.eventbus.EventBus;

public class ClipboardLayout extends FrameLayout {

    private ClipboardEditText etContent;
    private ImageView ivDelete;
    private View layoutOperator;
    private ImageView ivOperate;
    private ClipboardBean clipboardBean;

    /**
     * True between focus gain and focus loss; decides whether the operate icon saves or sends.
     */
    private boolean isEditMode;


    public ClipboardLayout(Context context) {
        this(context, null);
    }

    public ClipboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
        init();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.merge_clipboard_layout, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These views come from the merged layout inflated in the constructor, and
        // setClipboardBean and the listeners below rely on them being set here.
        etContent = (ClipboardEditText) findViewById(R.id.et_content);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        layoutOperator = findViewById(R.id.layout_operator);
        ivOperate = (ImageView) findViewById(R.id.iv_operate);
        etContent.addOnFocusChangeListener(new OnFocusChangeListener() {


            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    isEditMode = true;
                    // At this point the text is still the shortened display form, because the
                    // field's own listener sets the full text only after this call.
                    String contentStr = etContent.getText().toString();
                    if (!TextUtils.isEmpty(contentStr)) {
                        ivDelete.setVisibility(VISIBLE);
                    }
                    ivOperate.setImageResource(R.drawable.ic_cut_file_save);
                    layoutOperator.setBackgroundResource(R.drawable.bg_cut_file_list_item_save);
                } else {
                    //失去焦点，并且数据已发生改变时才去更新DB
                    String content = etContent.getText().toString();

                    // Compared against the bean rather than the display text, so leaving the field
                    // without edits writes nothing; text pulled from the system clipboard on focus
                    // counts as a change and is saved.
                    if (!TextUtils.equals(content, clipboardBean.content)) {
                        clipboardBean.content = content;
                        ClipboardDao.getInstance().createOrUpdate(clipboardBean);
                        EventBus.getDefault().post(new ClipboardChangedEvent());
                    }


                    isEditMode = false;
                    ivDelete.setVisibility(GONE);
                    ivOperate.setImageResource(R.drawable.ic_cut_file_white);
                    layoutOperator.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });


        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etContent.hasFocus()) {
                    // The icon follows the total text length: it is hidden only when the field
                    // is empty.
                    ivDelete.setVisibility(s.length() == 0 ? GONE : VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text watcher then sees length 0 and hides this icon while the field is
                // focused.
                etContent.setText("");
            }
        });

        ivOperate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditMode) {
                    // In edit mode the icon acts as save: dropping focus runs the save path in the
                    // focus listener.
                    etContent.clearFocus();
                } else {
                    UmengStatisticalManager.onEvent(getContext(), "50051");

                    // Empty entries are not sent; a toast explains why, and no event is posted.
                    if (TextUtils.isEmpty(clipboardBean.content)) {
                        ToastUtils.showShort(R.string.empty_content);
                        return;
                    }
                    EventBus.getDefault().post(new SendClipboardEvent(clipboardBean));
                }
            }
        });
    }

    private void init() {

    }

    public void setClipboardBean(ClipboardBean clipboardBean) {
        this.clipboardBean = clipboardBean;
        etContent.setClipboardBean(clipboardBean);
        // The width is still unknown, so wait for the first layout pass and compute it once for
        // all rows.
        if (ClipboardEditText.exactlyWidth == 0) {
            //获取到父容器的宽
            etContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    View layout = findViewById(R.id.layout_container);
                    // Usable text width is the container width minus its left padding, the operate
                    // icon and 4dp; for example, 1000 - 40 - 96 - 12 (with dp2px(4) as 12) gives
                    // 852.
                    ClipboardEditText.exactlyWidth = layout.getMeasuredWidth() - layout.getPaddingLeft() - ivOperate.getMeasuredWidth() - ConvertUtils.dp2px(4);
                    etContent.updateClipboardText();
                    // Removing itself keeps the width from being recomputed on each later layout
                    // pass of this row.
                    etContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            // The width is already known, so the shortened text is drawn at once.
            etContent.updateClipboardText();
        }
    }

}
