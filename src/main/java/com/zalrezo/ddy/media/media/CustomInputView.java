package com.zalrezo.ddy.media.media;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.media.media.listener.IHwyControl;

//自定义输入框，不直接通过editText绘制，通过命令让ddy自己绘制
public class CustomInputView extends AppCompatEditText implements TextWatcher, View.OnKeyListener {
    private static final String TAG = "CustomInputView";
    private IHwyControl hwyControl;
    private StringBuilder inputText = new StringBuilder();

    public CustomInputView(Context context) {
        super(context);
        init();
    }

    public CustomInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        setCursorVisible(false);
        setOnKeyListener(this);
        addTextChangedListener(this);
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    //设置容器,按gravity放在父view中
    public void setContainer(ViewGroup container, IHwyControl hwyControl, int gravity) {
        //必须容器可获取焦点
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        setHwyControl(hwyControl);
        if (container instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = gravity;
            container.addView(this, params);
        } else {
            container.addView(this);
        }
    }


    // 现在只考虑append情况
    @Override
    public void afterTextChanged(Editable s) {
        Editable editable = getText();
        if (!TextUtils.isEmpty(editable)) {
            String text = editable.toString();
            CLog.i(TAG, "afterTextChanged=" + text);
            appendText(text);
            setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }


    public void appendText(String text) {
        CLog.i(TAG, "appendText: " + text);
        if (hwyControl != null) {
            if (!TextUtils.equals("\u0003", text)) {
                if (TextUtils.equals("\n", text)) {
                    hwyControl.sendImeCommand("inputKeyEvent", String.valueOf(KeyEvent.KEYCODE_ENTER));
                } else {
                    hwyControl.sendImeCommand("inputText", text);
                }
            }

        }
    }


    public String getInputText() {
        return inputText.toString();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            //删除
            CLog.i(TAG, "onKey: " + keyCode);
            if (hwyControl != null) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    hwyControl.sendImeCommand("inputKeyEvent", String.valueOf(keyCode));
                }
            }
        }
        return false;
    }

    public void setHwyControl(IHwyControl hwyControl) {
        this.hwyControl = hwyControl;
    }

    public void showInput(boolean show) {
        CLog.i(TAG, "showInput: " + show);
        InputMethodManager service = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            requestFocus();
            service.showSoftInput(this, InputMethodManager.SHOW_FORCED);
        } else {
            service.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

}
