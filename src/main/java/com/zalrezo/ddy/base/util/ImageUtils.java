/*
 * Bitmap helpers that forward to blankj ImageUtils. They convert drawables, decode bytes or
 * resources, scale, add a watermark and save to a file.
 */
package com.zalrezo.ddy.base.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** 图片工具，委托 blankj ImageUtils */
public final class ImageUtils {

    private ImageUtils() {
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        return com.blankj.utilcode.util.ImageUtils.drawable2Bitmap(drawable);
    }

    public static byte[] drawable2Bytes(Drawable drawable) {
        return com.blankj.utilcode.util.ImageUtils.drawable2Bytes(drawable);
    }

    /**
     * The offset value is the position in data where decoding starts.
     */
    public static Bitmap getBitmap(byte[] data, int offset) {
        return com.blankj.utilcode.util.ImageUtils.getBitmap(data, offset);
    }

    public static Bitmap getBitmap(int resId) {
        return com.blankj.utilcode.util.ImageUtils.getBitmap(resId);
    }

    /**
     * The newWidth and newHeight values are the target size in pixels.
     */
    public static Bitmap scale(Bitmap src, int newWidth, int newHeight) {
        return com.blankj.utilcode.util.ImageUtils.scale(src, newWidth, newHeight);
    }

    /**
     * The x and y values place the watermark on src, and alpha sets its opacity.
     */
    public static Bitmap addImageWatermark(Bitmap src, Bitmap watermark, int x, int y, int alpha) {
        return com.blankj.utilcode.util.ImageUtils.addImageWatermark(src, watermark, x, y, alpha);
    }

    /**
     * The format value picks the compression, such as PNG or JPEG, for the file written at
     * filePath.
     */
    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format) {
        return com.blankj.utilcode.util.ImageUtils.save(src, filePath, format);
    }
}
