/*
 * Glide transformation that copies a bitmap into a same-sized ARGB bitmap taken from Glide's pool,
 * keeping only a rounded rectangle. The corner radius is given in dp and turned into pixels once,
 * in the constructor. equals, hashCode and the disk cache key all use that pixel radius together
 * with a fixed id. Instances with the same pixel radius therefore share cached results.
 */
package com.gallelia.ddy.tools.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆角变换，圆角大小以 dp 给出
 */
public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Fixed id fed into both the hash and the disk cache key; changing it changes every cache key
     * this transform produces.
     */
    private static final String ID = "com.gallelia.ddy.tools.glide.GlideRoundTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    // 圆角半径（像素）
    private final float radius;

    public GlideRoundTransform(Context context, int dp) {
        super();
        // Uses the system display density, not the context's, which is ignored; for example 8 dp
        // at density 3.0 gives 24 px.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The output always has the source's own size; the requested outWidth and outHeight are
        // not used.
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        // The pooled bitmap may be a reused one, and the alpha flag is set so the corners outside
        // the shape can be transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // A CLAMP shader paints each source pixel at its own position, so filling the rounded
        // rectangle copies the source inside it and leaves the corners empty.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // Detaches the canvas from the result before the bitmap is handed back to Glide.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Equal when the pixel radii match, which fits the hash and the cache key.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + Float.floatToIntBits(radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }
}
