/*
 * Static helpers that load images into views through Glide from URLs, resource ids or byte arrays.
 * Variants add placeholders, error images, transformations, original-size decoding or no caching.
 * Every helper first calls canLoad and returns quietly when the context is null or its Activity is
 * finishing or destroyed. The two nested transformations rotate a bitmap by a fixed angle only
 * when it is landscape, or portrait for the H variant. They override equals, hashCode and the disk
 * cache key, so results for different angles or variants are cached apart.
 */
package com.gallelia.ddy.tools.glide;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.NiceUtil;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 图片加载统一入口（Glide）
 */
public class GlideManager {

    /**
     * Log tag for the skipped-load and failed-background warnings.
     */
    private static final String TAG = "GlideManager";

    /**
     * 页面已销毁时不再加载，避免 Glide 抛出异常（对话框等包装过的 context 取其下的 Activity）
     */
    private static boolean canLoad(Context context) {
        // With no context there is nothing to tie the request to, so the load is dropped and the
        // view is left as it is.
        if (context == null) {
            return false;
        }
        // When no Activity is found the load still goes ahead, so only a found Activity that is
        // finishing or destroyed blocks it.
        Activity activity = NiceUtil.scanForActivity(context);
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            CLog.w(TAG, "activity is finishing, skip load");
            return false;
        }
        return true;
    }

    /**
     * 加载网络图片
     */
    public static void glide(Context context, ImageView imageView, String url) {
        if (!canLoad(context)) {
            return;
        }
        // Glide.with(context) ties the request to that context's lifecycle, so it is cleared when
        // the page goes away.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 加载网络图片，加载中与失败时显示 placeholder
     */
    public static void glide(Context context, ImageView imageView, String url, int placeholder) {
        if (!canLoad(context)) {
            return;
        }
        // The same resource is used as both the loading image and the failure image.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * 加载本地资源图片
     */
    public static void glide(Context context, ImageView imageView, int resId) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * 加载内存中的图片数据
     */
    public static void glide(Context context, ImageView imageView, byte[] bytes) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(bytes).into(imageView);
    }

    /**
     * 加载网络图片并依次做变换
     */
    @SafeVarargs
    public static void glide(Context context, ImageView imageView, String url, Transformation<Bitmap>... transformations) {
        if (!canLoad(context)) {
            return;
        }
        // Several transformations are applied in the order passed, each working on the previous
        // one's output.
        Glide.with(context).load(url).transform(transformations).into(imageView);
    }

    /**
     * 加载图片数据并依次做变换
     */
    @SafeVarargs
    public static void glide(Context context, ImageView imageView, byte[] bytes, Transformation<Bitmap>... transformations) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(bytes).transform(transformations).into(imageView);
    }

    /**
     * 加载网络图片作为 view 的背景
     */
    public static void glide(Context context, final Resources resources, View view, String url) {
        if (!canLoad(context)) {
            return;
        }
        // asBitmap makes Glide hand a decoded Bitmap to the custom target instead of filling an
        // ImageView.
        Glide.with(context).asBitmap().load(url).into(new CustomViewTarget<View, Bitmap>(view) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The bitmap is wrapped with the given resources so it can become the view's
                // background, whatever type of view it is.
                getView().setBackground(new BitmapDrawable(resources, resource));
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                CLog.w(TAG, "load background failed");
            }

            // Left empty, so a cleared request keeps the background that was already set on the
            // view.
            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * 加载网络图片，先按需旋转 rotate 度，再做 radius dp 的圆角；placeholder 为 0 时不设占位图
     */
    public static void glideAutoRotate(Context context, ImageView imageView, String url, float rotate, int placeholder, int radius) {
        if (!canLoad(context)) {
            return;
        }
        // Rotation runs first, so the corners are cut on the rotated bitmap; here the radius is in
        // dp, because GlideRoundTransform converts it.
        RequestBuilder<Drawable> builder = Glide.with(context).load(url)
                .transform(new AutoRotateTransformation(context, rotate), new GlideRoundTransform(context, radius));
        // A placeholder of 0 means none, and the same resource doubles as the error image.
        if (placeholder != 0) {
            builder = builder.placeholder(placeholder).error(placeholder);
        }
        builder.into(imageView);
    }

    /**
     * 按原图尺寸加载，不做缩放
     */
    public static void glideOriginal(Context context, ImageView imageView, String url) {
        if (!canLoad(context)) {
            return;
        }
        // SIZE_ORIGINAL on both sides makes Glide decode at the image's own pixel size instead of
        // the ImageView's size.
        Glide.with(context).load(url).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(imageView);
    }

    /**
     * 圆角加载（radius 为像素），加载中与失败时显示 placeholder
     */
    public static void glideRound(Context context, ImageView imageView, String url, int placeholder, int radius) {
        if (!canLoad(context)) {
            return;
        }
        RequestBuilder<Drawable> builder = Glide.with(context).load(url)
                .placeholder(placeholder).error(placeholder);
        // A radius of 0 or less skips rounding; unlike glideAutoRotate, this radius is in pixels.
        if (radius > 0) {
            builder = builder.transform(new RoundedCorners(radius));
        }
        builder.into(imageView);
    }

    /**
     * 加载图片数据，不走内存与磁盘缓存（截图每次都是新的）
     */
    @SafeVarargs
    public static void glideSkipMemoryCache(Context context, ImageView imageView, byte[] bytes, Transformation<Bitmap>... transformations) {
        if (!canLoad(context)) {
            return;
        }
        // Skipping both caches makes every call decode the given bytes afresh, and nothing is
        // stored for later calls.
        Glide.with(context).load(bytes)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(transformations)
                .into(imageView);
    }

    /**
     * 同上，加载中显示 placeholder
     */
    @SafeVarargs
    public static void glideSkipMemoryCache(Context context, ImageView imageView, int placeholder, byte[] bytes, Transformation<Bitmap>... transformations) {
        if (!canLoad(context)) {
            return;
        }
        // Same as the overload above plus a loading placeholder; no error image is set.
        Glide.with(context).load(bytes)
                .placeholder(placeholder)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(transformations)
                .into(imageView);
    }

    /**
     * 加载网络图片，失败时显示 error
     */
    public static void glideWithError(Context context, ImageView imageView, String url, int error) {
        if (!canLoad(context)) {
            return;
        }
        // Only a failure image is set, with no loading placeholder.
        Glide.with(context).load(url).error(error).into(imageView);
    }

    /**
     * 旋转变换：图片是横的（宽大于高）时旋转 rotate 度，竖着显示；否则不变
     */
    public static class AutoRotateTransformation extends BitmapTransformation {
        /**
         * Angle in degrees, passed straight to Matrix.postRotate.
         */
        private final float rotate;

        /**
         * The context argument is not stored; only the angle is kept.
         */
        public AutoRotateTransformation(Context context, float rotate) {
            this.rotate = rotate;
        }

        /**
         * Package-private so the H subclass can swap the shape test; a square bitmap never counts
         * as landscape here.
         */
        boolean needRotate(Bitmap bitmap) {
            return bitmap.getWidth() > bitmap.getHeight();
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Any multiple of 360 returns the input unchanged; for example 0, 720 and -360 all
            // leave the bitmap as it is.
            if (!needRotate(toTransform) || rotate % 360 == 0) {
                return toTransform;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            // Returns a new bitmap whose sides follow the rotation, so a 1920x1080 bitmap turned
            // 90 degrees comes out 1080x1920; outWidth and outHeight are not used.
            return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
        }

        @Override
        public boolean equals(Object o) {
            // The exact class check keeps an H instance from equalling a base instance with the
            // same angle, because they rotate different shapes.
            return o != null && o.getClass() == getClass() && ((AutoRotateTransformation) o).rotate == rotate;
        }

        @Override
        public int hashCode() {
            // Mixing in the class name gives the two variants different hashes even for the same
            // angle.
            return getClass().getCanonicalName().hashCode() * 31 + Float.floatToIntBits(rotate);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The disk cache key holds the class name plus the angle's four float bytes, so each
            // variant and angle gets its own cached file.
            messageDigest.update(getClass().getCanonicalName().getBytes(Charset.forName("UTF-8")));
            messageDigest.update(ByteBuffer.allocate(4).putFloat(rotate).array());
        }
    }

    /**
     * 旋转变换：图片是竖的（高大于宽）时旋转 rotate 度，横着显示；否则不变
     */
    public static class AutoRotateTransformationH extends AutoRotateTransformation {
        public AutoRotateTransformationH(Context context, float rotate) {
            super(context, rotate);
        }

        @Override
        boolean needRotate(Bitmap bitmap) {
            // Only portrait bitmaps are rotated; equality and cache keys already differ from the
            // base through getClass.
            return bitmap.getHeight() > bitmap.getWidth();
        }
    }
}
