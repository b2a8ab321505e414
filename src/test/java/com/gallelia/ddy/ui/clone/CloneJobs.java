package com.gallelia.ddy.ui.clone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.clone.activity.CloneManagerActivity;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

/** Shared steps of the clone and device-change jobs: screens opened with the caller's extras, their rows. */
public final class CloneJobs {

    private CloneJobs() {
    }

    /** The home toolbox's clone entry: the plan manager, with the clone service's buy page its toolbox passes on. */
    public static CloneManagerActivity openManager() throws Exception {
        MainActivity main = HomeJobs.openHome();
        HomeJobs.tool(main, R.string.left_index_list_name_clone);
        return launch(CloneManagerActivity.class, HomeJobs.started(main, CloneManagerActivity.class));
    }

    /** The screen this button of the plan manager (tasks, buy) opens. */
    public static <T extends Activity> T fromManager(int button, Class<T> type) throws Exception {
        CloneManagerActivity manager = openManager();
        manager.findViewById(button).performClick();
        return launch(type, HomeJobs.started(manager, type));
    }

    /** Opens the screen with the Intent its caller builds. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = HomeJobs.launch(type, intent.setClass(BaseApplication.getInstance(), type));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits for the shown view with this id whose row in the screen also shows the given text, and returns it. */
    public static View inRow(Activity activity, int id, String rowText) throws Exception {
        View root = activity.getWindow().getDecorView();
        HomeJobs.idle(() -> inRow(root, id, rowText) != null);
        return inRow(root, id, rowText);
    }

    /** The shown view with this id whose row also shows the given text, or null. */
    public static View inRow(View root, int id, String rowText) {
        for (View view : HomeJobs.all(root, View.class)) {
            if (view.getId() == id && view.isShown() && rowShows(view, rowText)) {
                return view;
            }
        }
        return null;
    }

    /** The list row (RecyclerView child) that shows the text, or null. */
    public static View row(View root, String rowText) {
        for (androidx.recyclerview.widget.RecyclerView list : HomeJobs.all(root, androidx.recyclerview.widget.RecyclerView.class)) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                for (android.widget.TextView tv : HomeJobs.all(child, android.widget.TextView.class)) {
                    if (child.isShown() && tv.getText().toString().contains(rowText)) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    private static boolean rowShows(View view, String text) {
        for (View parent = view; parent != null && parent.getParent() instanceof View; parent = (View) parent.getParent()) {
            if (parent.getParent() instanceof androidx.recyclerview.widget.RecyclerView) {
                for (android.widget.TextView tv : HomeJobs.all(parent, android.widget.TextView.class)) {
                    if (tv.getText().toString().contains(text)) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }
}
