package com.gallelia.ddy.ui.redeem.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.gallelia.ddy.ui.ysj.HomeJobs;

import org.robolectric.shadows.ShadowDialog;

/** Idling steps of the code-redeem job tests. */
final class RedeemJobs {

    private RedeemJobs() {
    }

    /** The texts of every toast shown so far (the app's toasts carry their text in a custom view). */
    static java.util.List<String> toasts() {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (android.widget.Toast toast : shadowOf(com.gallelia.ddy.application.BaseApplication.getInstance()).getShownToasts()) {
            android.widget.TextView message = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
            texts.add(message != null ? message.getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        return texts;
    }

    /** The showing dialog of this type, once it shows. */
    static <T extends Dialog> T dialog(Class<T> type) throws Exception {
        return HomeJobs.idleFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()
                ? type.cast(ShadowDialog.getLatestDialog()) : null);
    }
}
