/*
 * Shows a generic tip with an optional icon, title and content plus two buttons, and reports
 * cancel or OK through a callback. Every showDialog overload first dismisses the current instance,
 * so each call builds a new dialog that replaces any still showing. The overload with button names
 * hides a button whose name is empty. The ICommonTipCallBack2 overload hands the content view and
 * both buttons back to the caller after showing so it can change them further.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack2;

public class ChangeTipDialog extends CommonDialog implements View.OnClickListener
{
    private static ChangeTipDialog dialog;

    private TextView cancelBtn;
    private TextView okBtn;
    private ICommonTipCallBack mCallBack;
    private String title;
    private int iconRes;
    private String content;
    private ImageView tipIcon;
    private TextView titleTV;
    private TextView contentTV;

    public static ChangeTipDialog showDialog(Context context, String title, int iconRes, String content, ICommonTipCallBack callBack)
    {
        // dissmissDialog nulls dialog through dismiss, so the null check below always builds a new
        // instance.
        dissmissDialog();
        if (dialog == null)
        {
            dialog = new ChangeTipDialog(context);
        }
        dialog.mCallBack = callBack;
        dialog.title = title;
        dialog.iconRes = iconRes;
        dialog.content = content;
        dialog.show();
        return dialog;
    }

    public static ChangeTipDialog showDialog(Context context, String title, int iconRes, String content,
                                             String cancelName, String okName,  ICommonTipCallBack callBack)
    {
       showDialog( context,  title,  iconRes,  content, callBack);
       // Reads the buttons found during show, so the views must be built by then. An empty name
       // hides the button, though its text is still set.
       if(TextUtils.isEmpty(cancelName))dialog.cancelBtn.setVisibility(View.GONE);
        dialog.cancelBtn.setText(cancelName);
        if(TextUtils.isEmpty(okName))dialog.okBtn.setVisibility(View.GONE);
        dialog.okBtn.setText(okName);

        return dialog;
    }

    public static ChangeTipDialog showDialog(Context context, String title, int iconRes, String content, ICommonTipCallBack2 callBack)
    {
        dissmissDialog();
        if (dialog == null)
        {
            dialog = new ChangeTipDialog(context);
        }
        // Stored as ICommonTipCallBack, which ICommonTipCallBack2 must extend for this assignment
        // to compile. onOK and onCancel are reached through that type.
        dialog.mCallBack = callBack;
        dialog.title = title;
        dialog.iconRes = iconRes;
        dialog.content = content;
        dialog.show();
        // Called after show, so the views passed on are the ones this dialog displays.
        if(callBack != null){
            callBack.onBackView(dialog.contentTV, dialog.cancelBtn, dialog.okBtn);
        }
        return dialog;
    }

    public ChangeTipDialog(Context context)
    {
        super(context, R.style.NoTitleDialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }



    @Override
    public void initView()
    {
        setContentView(R.layout.dialog_change_tip);
        cancelBtn = (TextView) findViewById(R.id.cancelBtn);
        okBtn = (TextView) findViewById(R.id.okBtn);
        tipIcon = (ImageView) findViewById(R.id.tipIcon);
        titleTV = (TextView) findViewById(R.id.titleTV);
        contentTV = (TextView) findViewById(R.id.contentTV);
        // A String argument picks this class's setTitle(String) over Dialog's
        // setTitle(CharSequence), since String is the more specific type.
        setTitle(title);
        setIcon(iconRes);
        setContent(content);
    }
    /**
     * A resource ID of 0 hides the icon. The null check makes calls before initView do nothing.
     */
    public void setIcon(int iconRes){
        if(tipIcon != null){
            if(iconRes != 0){
                tipIcon.setImageResource(iconRes);
                tipIcon.setVisibility(View.VISIBLE);
            }
            else {
                tipIcon.setVisibility(View.GONE);
            }
        }
    }
    /**
     * A null or empty title hides the title view; setContent below follows the same rule for the
     * content view.
     */
    public void setTitle(String title){
        if(titleTV != null){
            if(!TextUtils.isEmpty(title)){
                titleTV.setText(title);
                titleTV.setVisibility(View.VISIBLE);
            }
            else {
                titleTV.setVisibility(View.GONE);
            }
        }
    }

    public void setContent(String content){
        if(contentTV != null){
            if(!TextUtils.isEmpty(content)){
                contentTV.setText(content);
                contentTV.setVisibility(View.VISIBLE);
            }
            else {
                contentTV.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initData()
    {
    }

    @Override
    public void initListener()
    {
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        dialog = null;
    }

    public static void dissmissDialog()
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Both buttons dismiss before running the callback. Dismissing by the back key or an
        // outside touch calls neither callback method.
        if(v.getId() == cancelBtn.getId()){
            dissmissDialog();
            if (mCallBack != null)
            {
                mCallBack.onCancel();
            }
        }
        else if (v.getId() == okBtn.getId()){
            dissmissDialog();
            if (mCallBack != null)
            {
                mCallBack.onOK();
            }

        }

    }
}
