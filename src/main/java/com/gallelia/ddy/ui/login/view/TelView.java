/*
 * A numeric phone-number input field. Every constructor forces the number input type, so the field
 * behaves the same whether it is inflated from XML or built in code. getTel returns the trimmed
 * text and only shows an empty-number toast in register mode.
 */
package com.gallelia.ddy.ui.login.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.update.model.ToastUtil;

public class TelView extends EditText {

    public TelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public TelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public TelView(Context context) {
        super(context);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Only when isRegister is true does empty input show a toast. Either way the result is the
     * trimmed text, so callers see "" for empty input in both modes.
     */
    public String getTel(boolean isRegister) {
        String phone = getText().toString().trim();
        if (isRegister){
            if (phone.equals("")){
                ToastUtil.showMidToast(getContext(), getResources().getString(R.string.login_phone_empty));
                return "";
            }
        }
        return phone;
    }
}
