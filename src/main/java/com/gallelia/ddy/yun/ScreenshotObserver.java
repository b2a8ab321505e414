/*
 * Watches the MediaStore image tables for new screenshots and stamps each one with an order label
 * and the launcher icon. The instance the caller starts registers two child observers, and each
 * child runs onChange. onChange reads only the newest external image and accepts it only if it
 * passes all five filters: added within 1.5 s, path contains a keyword, no larger than the real
 * display, not the last handled id, and this app's task is on top. An accepted file is rewritten
 * on a new thread, taller by a 100 px strip that holds the order text on the left and the icon on
 * the right.
 */
package com.gallelia.ddy.yun;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.zalrezo.ddy.base.util.Utils;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.OrderManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 截屏监听，监听时间.
 */
public class ScreenshotObserver extends ContentObserver {

    private Context mContext;

    /**
     * These are matched case-insensitively as substrings anywhere in the file path.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"
    };

    public ScreenshotObserver() {
        // With a null Handler, onChange is called directly on the notifying thread instead of
        // being posted to a looper.
        super(null);
        mContext = Utils.getApp();
    }

    /**
     * 外部存储图片监听
     */
    private ScreenshotObserver mExternalObserver;
    /**
     * 内部存储图片监听
     */
    private ScreenshotObserver mInternalObserver;
    /**
     * 开始监听
     */
    public void startObserve() {
        logd("ScreenshotObserver startObserve: ...");
        // The children are created lazily, so a start after stopObserve, which nulls them,
        // registers fresh observers with their own lastId.
        if (mExternalObserver == null) {
            mExternalObserver = new ScreenshotObserver();
        }
        if (mInternalObserver == null) {
            mInternalObserver = new ScreenshotObserver();
        }
        // Both tables are watched, but onChange always queries the external table, whichever one
        // fired.
        mContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mExternalObserver);

        mContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, mInternalObserver);

        logd("ScreenshotObserver startObserve: Done!");
    }



    /**
     * 停止监听
     */
    public void stopObserve() {
        logd("ScreenshotObserver stopObserve: 95");
        // Each child is nulled after unregistering, so calling stop twice is harmless.
        if (mInternalObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mInternalObserver);
            mInternalObserver = null;
        }

        logd("ScreenshotObserver stopObserve: 98");

        if (mExternalObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mExternalObserver);
            mExternalObserver = null;
        }

        logd("ScreenshotObserver stopObserve: 92");
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        // 读取媒体数据库时需要读取的列
        String[] columns = { MediaStore.Images.ImageColumns.DATE_ADDED,
                MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID, };
        Cursor cursor = null;

        try {
            // Sorting DATE_ADDED descending means only the first row, the newest image, is
            // examined.
            cursor = mContext.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");

            if (cursor != null && cursor.moveToFirst()) {
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                long dateAdded =  cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                long ImageId =  cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));

                // The filters run in order and stop at the first failure. A null path makes
                // checkPath throw, and the catch below absorbs it.
                if (checkTime(dateAdded)
                        && checkPath(filePath)
                        && checkSize(filePath)
                        && !checkId(ImageId)) {

                    // The id is recorded before the foreground check, so an image seen while the
                    // app is in the background is never handled later.
                    lastId = ImageId;

                    if (!isApplicationInBackground(mContext)){
                        if (filePath != null) {
                            logd("ScreenshotObserver onChange: \n" + filePath);
                            handleScreenshot(filePath);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void handleScreenshot(final String mFilePath) {
        // Each accepted screenshot gets its own thread; any failure while drawing or writing is
        // only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    drawText(mFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private String buildOrderNo(OrderInfoRespone mOrderInfoRespone) {
        String orderNo = "";
        String prefix = "";
        String suffix = "";
        if (mOrderInfoRespone == null) {
            // Without order info the label is just the number from getOrderId, for example "0".
            return orderNo + getOrderId();
        }

        if (mOrderInfoRespone.OrderIdPrefix == null) {
            // When the prefix is null, a default literal is used. For example, OrderId 123, an
            // empty suffix and PhoneName P1 give "V- 123 (P1)".
            prefix = "V- " + mOrderInfoRespone.OrderId;
        } else {
            prefix = mOrderInfoRespone.OrderIdPrefix + mOrderInfoRespone.OrderId;
        }

        if (TextUtils.isEmpty(mOrderInfoRespone.OrderIdSuffix)) {
            suffix = "";
        } else {
            suffix = mOrderInfoRespone.OrderIdSuffix;
        }

        orderNo = prefix + suffix;

        orderNo += " (" + mOrderInfoRespone.PhoneName + ")";
        return orderNo;
    }

    private void drawText(String mFilePath) {
        String orderNo = "";

        // Reading only the bounds avoids decoding pixels. A failed read reports -1 sizes, and the
        // check below then returns without writing.
        Point imageSize = getImageSize(mFilePath);
        int w = imageSize.x;
        int h = imageSize.y;

        if (w <= 0 || h <= 0) {
            return;
        }

        Bitmap watermarkBitmap = null;
        Paint textPaint = null;
        Bitmap icon = null;

        // The canvas is the screenshot's size plus a 100 px strip below it, which holds the label
        // and the icon.
        Bitmap newb = Bitmap.createBitmap(w, h + 100, Bitmap.Config.ARGB_8888); // 创建画布
        Canvas canvas = new Canvas(newb);

        canvas.drawColor(Color.parseColor("#EDEDED")); // 画背景
        watermarkBitmap = BitmapFactory.decodeFile(mFilePath);
        // A null destination-source rect draws the whole decoded image scaled into the top w x h
        // area.
        canvas.drawBitmap(watermarkBitmap, null, new RectF(0, 0, w, h), null);// 画图片

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);//设置画笔模式为填充
        textPaint.setStrokeWidth(8f);//设置画笔宽度为8px
        textPaint.setTextSize(40);
        textPaint.setTextAlign(Paint.Align.CENTER);

        orderNo += buildOrderNo(OrderManager.getInstance().orderInfos);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Adding this to the box's centre y centres the text vertically. For example, top -42 and
        // bottom 11 give 26.5 - 11 = 15.5.
        float baseline = (fm.bottom - fm.top) / 2 - fm.bottom; //计算baseline基线相对于文字中心的偏移值
        float textBoxWidth = textPaint.measureText(orderNo) + 20f;

        Paint rectPaint = new Paint();
        // The box starts 10 px from the left and is 20 px wider than the text, so the centred text
        // sits 10 px in from each edge of the box.
        RectF rec_text = new RectF(10, h, textBoxWidth + 10, h + 100);

        float realY = rec_text.centerY() + baseline;

        canvas.drawText(orderNo, rec_text.centerX(), realY, textPaint);

        // The icon is drawn into an 80 x 80 square inset 20 px from the right edge and 10 px from
        // the top and bottom of the strip.
        RectF rec_icon = new RectF(w - 100, h + 10, w - 20, h + 100 - 10);
        icon = BitmapFactory.decodeResource(this.mContext.getResources(), R.mipmap.ic_launcher);
        canvas.drawBitmap(icon, new Rect(0, 0, icon.getWidth(), icon.getHeight()), rec_icon, null);

        canvas.save();
        canvas.restore();

        try {
            // The result overwrites the original file, and PNG ignores the quality value of 90.
            FileOutputStream fileout = new FileOutputStream(mFilePath);
            try {
                newb.compress(Bitmap.CompressFormat.PNG, 90, fileout);
                fileout.flush();
            } finally {
                fileout.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block recycles both bitmaps whether or not writing succeeded.
            watermarkBitmap.recycle();
            newb.recycle();
        }

    }

    private Point getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new Point(options.outWidth, options.outHeight);
    }

    private long getOrderId(){
        // This returns 0 unless the stored context is that activity and its SDK bean is non-null.
        if(mContext instanceof HuaWeiLiveActivity){
            HuaWeiLiveActivity mHuaWeiLiveActivity = (HuaWeiLiveActivity) mContext;
            MWYSdkBean mwySdkBean = mHuaWeiLiveActivity.getSdkBean();
            if(mwySdkBean != null){
                return mwySdkBean.OrderId;
            }
        }
        return 0;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    private boolean checkTime(long dateAdded) {
        // DATE_ADDED is in seconds, so it is scaled to milliseconds; the image must be at most
        // 1500 ms old. For example, now 1,000,001,200 ms and dateAdded 1,000,000 s gives 1200 ms,
        // which passes.
        return System.currentTimeMillis() - dateAdded * 1000 <= 1000 + 500;
    }

    private long lastId;

    private boolean checkId(long mImageId) {
        // lastId starts at 0, and only the most recent accepted id is remembered.
        return lastId == mImageId;
    }

    private boolean checkSize(String data) {
        DisplayMetrics dm = getRealDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(data, options);
        // Both image sides must fit the current display metrics. On a 1080 x 2400 display, a 1080
        // x 2400 image passes but a 2400 x 1080 image fails.
        return dm.widthPixels >= options.outWidth
                && dm.heightPixels >= options.outHeight;
    }

    private boolean checkPath(String data) {
        data = data.toLowerCase();
        for (String keyword : KEYWORDS) {
            if (data.toLowerCase().contains(keyword.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private DisplayMetrics getRealDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // getMetrics fills in the app-area size first; if the reflective getRealMetrics call
        // fails, those values are returned instead of the full display size.
        windowManager.getDefaultDisplay().getMetrics(dm);
        Class c;
        try {
            c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dm;
    }

    /**
     * The body is empty, so every log message in this class is discarded.
     */
    private void logd(String msg) {
    }

    //如果当前程序不在类栈顶，即当前程序不可见
    private static boolean isApplicationInBackground(Context context){
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is inspected. A null or empty list counts as foreground, and only a
        // top activity from another package counts as background.
        List<ActivityManager.RunningTaskInfo> runningTasks = mActivityManager.getRunningTasks(1);
        if (runningTasks != null && !runningTasks.isEmpty()){
            ComponentName mComponentName = (runningTasks.get(0)).topActivity;
            if(mComponentName != null && !mComponentName.getPackageName().equals(context.getPackageName())){
                return true;
            }
        }
        return false;
    }

}
