package com.gallelia.ddy.ui.clone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.ysj.HomeJobs;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stub.backend.CloneRoutes;

/** Shared steps of the clone and device-change jobs: the stand-in with the clone routes, a login, screens opened with the caller's extras. */
public final class CloneJobs {

    public static CloneRoutes clone;
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private CloneJobs() {
    }

    public static AppHarness start(String ucid) throws Exception {
        AppHarness harness = HomeJobs.start();
        clone = CloneRoutes.install(harness.server);
        HomeJobs.login(ucid);
        return harness;
    }

    public static void finish(AppHarness harness) {
        for (ActivityController<?> controller : OPENED) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // 已经结束的界面
            }
        }
        OPENED.clear();
        HomeJobs.finish(harness);
    }

    /** Opens the screen with the Intent its caller builds. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        intent.setClass(BaseApplication.getInstance(), type);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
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
