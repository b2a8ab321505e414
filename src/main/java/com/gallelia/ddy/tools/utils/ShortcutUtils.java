/*
 * Creates a pinned home-screen shortcut that relaunches WelcomeActivity with a string parameter,
 * and builds its icon by stamping the scaled launcher icon onto the lower-right corner of a
 * supplied image.
 */
package com.gallelia.ddy.tools.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.zalrezo.ddy.base.util.ImageUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.welcome.activity.WelcomeActivity;

public class ShortcutUtils {


    public static boolean addShortCutCompact(Context mContext, String shortLabel, IconCompat icon, String runParam) {
        boolean shortcut = false;
        // Returns false without doing anything when the launcher can't pin shortcuts.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(mContext)) {
            Intent shortcutInfoIntent = new Intent(mContext, WelcomeActivity.class);
            Bundle bundle = new Bundle();
            // The launch parameter travels in the extras under the key "runParam", for the welcome
            // screen to read.
            bundle.putString("runParam", runParam);
            shortcutInfoIntent.putExtras(bundle);
            shortcutInfoIntent.setAction(Intent.ACTION_VIEW);
            shortcutInfoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // shortLabel doubles as the shortcut ID, so two shortcuts with the same label share
            // one ID.
            ShortcutInfoCompat pinShortcutInfo = new ShortcutInfoCompat.Builder(mContext, shortLabel)
                    .setIcon(icon)
                    .setShortLabel(shortLabel)
                    .setIntent(shortcutInfoIntent)
                    .build();

            shortcut = ShortcutManagerCompat.requestPinShortcut(mContext, pinShortcutInfo, null);
        }
        return shortcut;
    }

    public static IconCompat getShortcutIcon(byte[] imageBytes) {
        Bitmap bitmap = ImageUtils.getBitmap(imageBytes, 0);
        Bitmap markBitmap = ImageUtils.getBitmap(R.mipmap.ic_launcher);
        // The mark covers the lower-right 30% in each direction: for a 200x200 image the rect is
        // (140,140)-(200,200), so the launcher icon is scaled to 60x60 and drawn at 140,140 with
        // alpha 255.
        Rect rect = new Rect(bitmap.getWidth() * 7 / 10, bitmap.getHeight() * 7 / 10,
                bitmap.getWidth(), bitmap.getHeight());
        bitmap = ImageUtils.addImageWatermark(bitmap, ImageUtils.scale(markBitmap, rect.width(), rect.height()),
                rect.left, rect.top, 255);
        return IconCompat.createWithBitmap(bitmap);
    }
}
