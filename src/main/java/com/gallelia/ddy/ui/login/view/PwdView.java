/*
 * A password input field that checks its text as the user types and validates it again when the
 * value is read. The watcher runs after every edit and sets the field's error when the text fails
 * the character rule. getPwd returns "" when validation fails, so callers must treat an empty
 * result as a rejected password; getPassword returns the text without any checks.
 */
package com.gallelia.ddy.ui.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zalrezo.ddy.base.util.RegexUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.update.model.ToastUtil;

public class PwdView extends EditText {

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only letters, digits and the listed symbols (including the full-width ￥) are
            // allowed, and at least one character is required. So deleting all text also sets the
            // error, and "ab c1" fails because of its space.
            String regex = "^[a-zA-Z0-9\\!\\@\\#\\￥\\%\\^\\&\\*\\(\\)\\_\\=\\+\\-\\?\\~\\.]+$";
            if (!RegexUtils.isMatch(regex, s.toString())) {
                PwdView.this.setError(BaseApplication.getInstance().getString(R.string.mmgssryw));
            }
        }
    };

    public PwdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PwdView(Context context) {
        super(context);
        init();
    }

    private void init() {
        addTextChangedListener(mTextWatcher);
    }

    /**
     * Trims the text, then rejects it in two cases. An empty value shows the empty-password toast;
     * a value shorter than 6 characters, such as "12345", shows the six-character toast. Both
     * cases return "", while "123456" is returned as is.
     */
    public String getPwd() {
        String pwd = getText().toString().trim();
        if (pwd.equals("")) {
            ToastUtil.showMidToast(getContext(), getResources().getString(R.string.login_pwd_empty));
            return "";
        } else if (pwd.length() < 6) {
            ToastUtil.showMidToast(getContext(), getResources().getString(R.string.login_pwd_six));
            return "";
        }
        return pwd;
    }

    /**
     * Same trimmed text as getPwd, but with no toast and no length check.
     */
    public String getPassword() {
        return getText().toString().trim();
    }
}
