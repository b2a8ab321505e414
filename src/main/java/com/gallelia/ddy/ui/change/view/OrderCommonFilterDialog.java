/*
 * Order filter sheet that builds its options from the saved FilterState and saves the user's
 * choice back. On OK, the wrapped listener turns the options and sort value into a FilterState,
 * saves it, notifies the caller and closes. Reset reloads the defaults in place. The class keeps
 * its own static instance field, separate from the parent's.
 */
package com.gallelia.ddy.ui.change.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.change.bean.FilterInfo;
import com.gallelia.ddy.ui.change.bean.FilterState;
import com.gallelia.ddy.ui.change.model.FilterModel;

import java.util.List;

public class OrderCommonFilterDialog extends BottomFilterDialog {

    private static OrderCommonFilterDialog dialog;

    public OrderCommonFilterDialog(Context context, final OnOrderFilterListener onOrderFilterListener) {
        // The listener is built inside the super call, so it can use only static members and the
        // captured caller listener.
        super(context, new OnSelectedListener() {
            @Override
            public void onSelected(List<FilterInfo> options, int upDown) {
                FilterState state = FilterState.fromOptions(options, upDown);
                state.save();
                if (onOrderFilterListener != null) {
                    onOrderFilterListener.onOrderFilter();
                }
                dismissDialog();
            }

            @Override
            public void onReset() {
                if (onOrderFilterListener != null) {
                    onOrderFilterListener.onReset();
                }
                dismissDialog();
            }
        });
        // Runs after the parent constructor has created the adapter, so setData can refresh it.
        FilterState state = FilterState.load();
        List<FilterInfo> options = FilterModel.buildOptions(state);
        setData(options, state.sortUp ? FilterModel.FILTER_ORDER_UP : FilterModel.FILTER_ORDER_DOWN);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.resetBtn) {
            // Reset rebuilds the options from FilterState.defaults() with a sort value of 1, which
            // setData compares with FILTER_ORDER_UP. It keeps the dialog open, saves nothing and
            // skips the parent's reset branch.
            setData(FilterModel.buildOptions(FilterState.defaults()), 1);
            return;
        }
        super.onClick(v);
    }

    public static OrderCommonFilterDialog showDialog(Activity context, OnOrderFilterListener listener) {
        dismissDialog();
        OrderCommonFilterDialog newDialog = new OrderCommonFilterDialog(context, listener);

        // The new dialog is stored only when it is shown; otherwise the returned instance is not
        // kept in the field.
        if (null != context && !context.isFinishing()) {
            dialog = newDialog;
            dialog.show();
        }
        return newDialog;
    }

    public static void dismissDialog() {
        if (dialog != null) {
            // dismiss() can throw IllegalArgumentException once the window is detached, and the
            // field is cleared either way.
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The owning Activity's window is already gone.
            }
            dialog = null;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dialog = null;
    }

    public interface OnOrderFilterListener {
        public void onOrderFilter();
        public void onReset();
    }
}
