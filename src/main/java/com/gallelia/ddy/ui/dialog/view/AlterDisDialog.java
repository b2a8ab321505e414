/*
 * Shows a remark editor and hands the trimmed text back through IAlterDisCallBack. The public
 * showDialog can first require the pattern lock through DeviceLock9Dialog and opens the editor
 * only after LockSuccess. The editor cannot be closed by touching outside or by cancel, only by
 * its two buttons. Saving requires a network connection. An empty entry is returned as is; any
 * other text must match the allowed-character pattern.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.RegexUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.IAlterDisCallBack;
import com.gallelia.ddy.ui.my.inf.IDeviceLock9View;

/**
 * 修改备注
 */
public class AlterDisDialog extends CommonDialog implements View.OnClickListener {
    /**
     * One shared instance. While it exists, showDialog reuses it for the same context, so the text
     * and callback from a later call are ignored until it is dismissed.
     */
    public static AlterDisDialog alterDisDialog;
    private Context mContext;
    private IAlterDisCallBack mCllaBack;
    private TextView mOkBtn;
    private TextView mCentent;
    private EditText mEdit;
    private String dis;

    /**
     * When isStartCheckLock9 is true, the editor opens only after the lock dialog reports success.
     * On failure a non-empty message is shown as a toast and the editor is never created.
     */
    public static void showDialog(Context context, String dis, boolean isStartCheckLock9, IAlterDisCallBack callBack) {
        if (isStartCheckLock9) {
            DeviceLock9Dialog.showDialog(context, new IDeviceLock9View() {
                @Override
                public void LockSuccess(String msg) {
                    // Closes the lock dialog before opening the editor so the two are not shown
                    // together.
                    DeviceLock9Dialog.dissmissDialog();
                    AlterDisDialog.showDialog(context, dis, callBack);
                }

                @Override
                public void LockFail(String msg) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showLong(msg);
                    }
                }
            });
        } else {
            showDialog(context, dis, callBack);
        }
    }

    private static AlterDisDialog showDialog(Context context, String dis, IAlterDisCallBack cllaBack) {
        if (alterDisDialog == null || alterDisDialog.mContext != context) {
            alterDisDialog = new AlterDisDialog(context, dis, cllaBack);
        }
        alterDisDialog.show();
        return alterDisDialog;
    }

    /**
     * Touch-outside is disabled here and cancel is disabled in initData, so only the two buttons
     * close the editor.
     */
    public AlterDisDialog(Context context, String dis, IAlterDisCallBack cllaBack) {
        super(context, R.style.NoTitleDialog);
        mContext = context;
        mCllaBack = cllaBack;
        this.dis = dis;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_alter_dis);
        mEdit = (EditText) findViewById(R.id.pop_edit_alter_dis_order);
        mCentent = (TextView) findViewById(R.id.pop_centen_alter_dis_order);
        mOkBtn = (TextView) findViewById(R.id.pop_ok_alter_dis_order);
    }

    @Override
    public void initData() {
        setCancelable(false);
        mEdit.requestFocus();
        // Prefills the current remark and, when it is non-empty, puts the cursor after it. For
        // example, "abc" gives selection 3.
        mEdit.setText(dis);
        if (null != dis && !dis.equals("")) {
            mEdit.setSelection(dis.length());
        }

    }

    @Override
    public void initListener() {
        mCentent.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        alterDisDialog = null;
    }

    public static void dissmissDialog() {
        if (alterDisDialog != null) {
            alterDisDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == mCentent.getId()) {
            dissmissDialog();
        }
        if (id == mOkBtn.getId()) {
            // The network check comes before any validation, so offline saves fail even for empty
            // text.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showLong("保存失败，请检查网络后重试");
                return;
            }
            // Blank text skips the pattern check and is reported as an empty string, which lets
            // the user clear a remark.
            if ("".equals(mEdit.getText().toString().trim())) {
                mCllaBack.callback(mEdit.getText().toString().trim());
                dissmissDialog();
                return;
            }
            boolean match = RegexUtils.isMatch("^[a-zA-Z0-9\\u4e00-\\u9fa5\\!\\@\\#\\\uffe5\\%\\^\\&\\*\\(\\)\\_\\=\\+\\-\\?\\~\\.\\-\\\uff0c\\\u3002]+$", mEdit
                    .getText().toString().trim());
            // Text with any character outside the pattern shows the alter_dis string as a toast
            // and leaves the editor open for correction.
            if (!match) {
                ToastUtils.showLong(mContext.getString(R.string.alter_dis));
                return;
            }
            mCllaBack.callback(mEdit.getText().toString().trim());
            dissmissDialog();

        }
    }
}
