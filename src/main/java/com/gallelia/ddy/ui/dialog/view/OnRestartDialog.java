/*
 * Three-choice dialog built from a caller-supplied layout that must contain the restart, reset and
 * cancel ids. showDialog shows it first and only then inflates the layout and wires the listeners,
 * so the views exist only after that call. Restart passes 0 to the IOnRestartDialog at once. Reset
 * first asks for confirmation in a CommonTipDialogBuilder tip and passes 3 only on its OK. Every
 * click closes this dialog.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;
import com.gallelia.ddy.ui.dialog.inf.IOnRestartDialog;

public class OnRestartDialog extends Dialog implements View.OnClickListener{
	private Context mContext;
	private View rootView;
	private int rid;
	private TextView mRestart;
	private TextView mReset;
	private TextView mCencle;
	
	private IOnRestartDialog mCallback;
	
	public OnRestartDialog(Context context,int id,IOnRestartDialog callback) {
		super(context, R.style.quick_option_dialog);
		mContext = context;
		rid = id;
		mCallback = callback;
	}
	
	public void init(){
		// Inflated with no parent, so the root view's layout parameters from the XML are not
		// applied.
		rootView = LayoutInflater.from(mContext).inflate(rid, null);
		setContentView(rootView);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
        mRestart = (TextView) rootView.findViewById(R.id.dialog_onrestart_restart);
        mReset = (TextView) rootView.findViewById(R.id.dialog_onrestart_reset);
        mCencle = (TextView) rootView.findViewById(R.id.dialog_onrestart_cencel);
	}
	
	public void showDialog(){
		show();
		// init must run before setlisten, because setlisten uses the views that init looks up.
		init();
		setlisten();
	}
	
	private void setlisten(){
		mRestart.setOnClickListener(this);
		mReset.setOnClickListener(this);
		mCencle.setOnClickListener(this);
	}
	
	public View getView(){
		// This is null until showDialog has run.
		return rootView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == mRestart.getId()) {
            mCallback.callBack(0);
        }
		if (id == mReset.getId()) {
            CommonTipDialogBuilder.showTipDialog(mContext, R.string.pop_lock_factory_reset, new ICommonTipCallBack() {
                @Override
                public void onOK() {
                    mCallback.callBack(3);
                }

                @Override
                public void onCancel() {

                }
            });
        }
		// 任意按钮点击后都关闭弹窗
		dismiss();
	}
}
