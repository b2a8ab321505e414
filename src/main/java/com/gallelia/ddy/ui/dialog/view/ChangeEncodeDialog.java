/*
 * Shows a dialog with an OK button that closes it and a toggle tied to the boolean preference
 * model_stronger_switch_new in SPUtils. The toggle starts from the stored value and writes each
 * change straight back, so closing the dialog needs no save step. showDialog refuses a null
 * context or a finishing Activity and returns null in those cases.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddyun.R;

public class ChangeEncodeDialog extends CommonDialog implements View.OnClickListener
{
    public static ChangeEncodeDialog sDialog;
    private TextView mOkBtn;
    private ToggleButton mCheckBox;
    private Context mContext;


    public static ChangeEncodeDialog showDialog(Context context)
    {

        if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing()))
        {
            // closeDialog always leaves sDialog null, so each call replaces any open dialog with a
            // new instance.
            closeDialog();
            if (sDialog == null)
            {
                sDialog = new ChangeEncodeDialog(context);
            }
            sDialog.show();
            return sDialog;
        }
        return null;
    }

    public ChangeEncodeDialog(Context context)
    {
        super(context);
        mContext = context;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initDataBeforView()
    {
        getWindow();
    }

    @Override
    public void initView()
    {
        setContentView(R.layout.dialog_changeencode);
        mOkBtn = (TextView) findViewById(R.id.okBtn);
        mCheckBox = (ToggleButton) findViewById(R.id.checkBox);
        boolean isChecked = SPUtils.getInstance().getBoolean("model_stronger_switch_new");
        mCheckBox.setChecked(isChecked);
    }

    @Override
    public void initData()
    {
        // With cancel disabled here and outside touches ignored by the constructor, the OK button
        // is the dialog's own way to close.
        setCancelable(false);
    }

    @Override
    public void initListener()
    {
        mOkBtn.setOnClickListener(this);

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The value is stored on every toggle, not when OK is pressed.
                SPUtils.getInstance().put("model_stronger_switch_new", isChecked);
            }
        });
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        // Nulls the shared reference whichever way the dialog is dismissed.
        sDialog = null;
    }

    public static void closeDialog()
    {
        if (null != sDialog)
        {
            sDialog.dismiss();
            sDialog = null;
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == mOkBtn.getId())
        {
            closeDialog();
        }

    }
}
