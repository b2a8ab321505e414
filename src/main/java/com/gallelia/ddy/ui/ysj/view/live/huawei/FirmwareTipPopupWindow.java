/*
 * Shows a small tip popup centred in the window of a given view, kept as one static instance until
 * its button is pressed. showDialog creates the instance once, then dismisses and shows it again.
 * Pressing the button reports an analytics event, dismisses the popup and clears the instance, so
 * the next call builds a fresh one with the context it is given.
 */
package com.gallelia.ddy.ui.ysj.view.live.huawei;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;

public class FirmwareTipPopupWindow extends PopupWindow implements View.OnClickListener {

    private View rootView;
    /**
     * A single shared popup while it is open. Later context arguments are ignored until the button
     * closes it.
     */
    private static FirmwareTipPopupWindow dialog;
    private Context context;

    public static FirmwareTipPopupWindow showDialog(View view, Context context) {
        if (dialog == null) {
            dialog = new FirmwareTipPopupWindow(context);
        }
        // A PopupWindow ignores showAtLocation while already showing, so dismissing first lets an
        // open popup be placed again over the given view.
        dialog.dismiss();
        dialog.showAtLocation(view, Gravity.CENTER, 0,0);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.firmware_know:
                UmengStatisticalManager.onEvent(context, "50049");
                dismiss();
                // Clearing the static field makes the next showDialog create a new popup instead
                // of reusing this one.
                dialog = null;
                break;
            default:
                break;
        }
    }

    public FirmwareTipPopupWindow(Context context) {
        super(context);
        this.context = context;
        initView();

    }

    private void initView() {
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches do not close it and it takes no focus, so only the button dismisses it
        // while touches on it still work.
        setOutsideTouchable(false);
        setFocusable(false);
        setTouchable(true);

        rootView = LayoutInflater.from(context).inflate(R.layout.pop_firmware_tip, null);
        TextView btn = rootView.findViewById(R.id.firmware_know);
        btn.setOnClickListener(this);
        setContentView(rootView);

    }

}
