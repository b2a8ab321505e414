/*
 * Streams the local camera to a cloud device over a plain TCP socket, one JPEG frame at a time.
 * start stops any earlier session, reads width, height and facing from the device's JSON request,
 * then posts open onto a new HandlerThread. open connects, sets up an NV21 preview and starts the
 * sendFrame loop on that same thread. The preview callback only stores the newest frame, and
 * sendFrame compresses and writes whatever is there at each tick. stop tears everything down and
 * nulls handler, which is how stale opens and sends see that a newer session owns the helper.
 */
package com.zalrezo.ddysdk.device.camera;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddy.base.util.EncodeUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.media.oksocket.SocketHelper;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * 按帧把本机摄像头画面推给云机（不走 webrtc 时）：
 * 连上云机 DeviceTcpHost 后，按帧率把预览帧压成 jpg，base64 后以 CameraDataBean 的格式写出
 */
public class DdyDeviceCameraHelper implements NoProGuard {

    private static final String TAG = "WebrtcHelper";
    private static final int JPEG_QUALITY = 60;
    private static DdyDeviceCameraHelper helper;

    /**
     * Read again on every sendFrame tick when the next delay is scheduled.
     */
    private int frameRate = 15;
    private HandlerThread thread;
    private Handler handler;
    private Camera camera;
    private SurfaceTexture surfaceTexture;
    private Socket socket;
    private OutputStream out;
    /**
     * The preview callback writes it and stop clears it, while sendFrame reads it, so the field is
     * volatile to make each new array visible across threads.
     */
    private volatile byte[] lastFrame;
    private int previewWidth;
    private int previewHeight;
    /**
     * Set by start before open runs; it picks the camera and is also sent with every frame.
     */
    private boolean isFace;

    public static DdyDeviceCameraHelper getInstance() {
        if (helper == null) {
            helper = new DdyDeviceCameraHelper();
        }
        return helper;
    }

    /**
     * 每秒推送的帧数，下次 start 生效
     */
    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * @param respone             当前订单（取 DeviceTcpHost）
     * @param requestCallbackData 云机请求的 json：width、height、isFace（前置摄像头）
     * @param connectTimeout      连接云机的超时（毫秒）
     */
    public synchronized void start(final OrderInfoRespone respone, String requestCallbackData, final int connectTimeout) {
        // Ending the old session first means a second start never leaves two cameras or sockets
        // open. It also nulls handler, which the stale checks in open and sendFrame rely on.
        stop();
        final int width;
        final int height;
        // Malformed JSON returns before any thread exists. Missing keys become 0 or false, and a 0
        // by 0 request makes getPreferredSize fall back to the first supported size.
        try {
            JSONObject jsonObject = new JSONObject(requestCallbackData);
            width = jsonObject.optInt("width");
            height = jsonObject.optInt("height");
            isFace = jsonObject.optBoolean("isFace");
        } catch (Exception e) {
            CLog.e(TAG, "camera start " + e);
            return;
        }
        // Each session gets its own thread; open compares the current handler's looper with its
        // own to tell whether it is still the live session.
        thread = new HandlerThread("DdyDeviceCamera");
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                open(respone.DeviceTcpHost, connectTimeout, width, height);
            }
        });
    }

    private void open(String host, int connectTimeout, int width, int height) {
        try {
            Socket s = new Socket();
            // Connecting happens outside the monitor, so a slow connect, bounded by
            // connectTimeout, does not block start or stop callers.
            s.connect(new InetSocketAddress(SocketHelper.getSocketIP(host), SocketHelper.getSocketPort(host)), connectTimeout);
            synchronized (this) {
                // If stop ran, or a newer start replaced the handler during the connect, this
                // socket belongs to no one and is closed here.
                if (handler == null || handler.getLooper() != Looper.myLooper()) {
                    s.close();
                    return;
                }
                socket = s;
                out = s.getOutputStream();
            }
            // The camera opens only after the socket is held, so a connect failure never takes the
            // camera. Any failure from here on falls into the catch.
            camera = Camera.open(findCamera(isFace));
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = getPreferredSize(parameters.getSupportedPreviewSizes(), width, height);
            parameters.setPreviewSize(size.width, size.height);
            parameters.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(parameters);
            // sendFrame needs the size actually chosen, which may differ from the requested one,
            // to read the NV21 frame.
            previewWidth = size.width;
            previewHeight = size.height;
            // The preview is drawn into an offscreen SurfaceTexture; frames are taken from the
            // preview callback, not from this texture.
            surfaceTexture = new SurfaceTexture(10);
            camera.setPreviewTexture(surfaceTexture);
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // Only the newest frame is kept; frames that arrive between ticks are
                    // overwritten and never sent.
                    lastFrame = data;
                }
            });
            camera.startPreview();
            CLog.i(TAG, "camera open " + host + " " + previewWidth + "x" + previewHeight + " face " + isFace);
            // The first tick runs as soon as the preview starts; until a frame arrives, each tick
            // just reschedules itself.
            handler.post(sendFrame);
        } catch (Exception e) {
            CLog.e(TAG, "camera open " + host + " " + e);
            // Connect and camera errors end the session that raised them; the check under the lock
            // keeps a newer session untouched.
            synchronized (this) {
                // A newer start owns the helper now; this stale open leaves it alone.
                if (handler == null || handler.getLooper() == Looper.myLooper()) {
                    stop();
                }
            }
        }
    }

    private final Runnable sendFrame = new Runnable() {
        @Override
        public void run() {
            // Taking a copy of handler means one check covers this run: null means stop already
            // ran, so the loop ends without rescheduling.
            Handler h = handler;
            if (h == null) {
                return;
            }
            byte[] frame = lastFrame;
            if (frame != null) {
                try {
                    ByteArrayOutputStream jpg = new ByteArrayOutputStream();
                    // Converts the whole NV21 frame to JPEG at quality 60, using the preview size
                    // recorded in open.
                    new YuvImage(frame, ImageFormat.NV21, previewWidth, previewHeight, null)
                            .compressToJpeg(new Rect(0, 0, previewWidth, previewHeight), JPEG_QUALITY, jpg);
                    out.write(new CameraDataBean(EncodeUtils.base64Encode2String(jpg.toByteArray()), isFace).parse());
                    out.flush();
                } catch (Exception e) {
                    CLog.e(TAG, "camera send " + e);
                    synchronized (DdyDeviceCameraHelper.this) {
                        // A newer start may have closed this send's socket; its session stays.
                        if (handler == h) {
                            stop();
                        }
                    }
                    // After a failed write the loop is not rescheduled, whether or not stop ran.
                    return;
                }
            }
            // The delay is whole milliseconds: 15 fps gives 1000 / 15 = 66 ms, and 0 or a negative
            // rate is raised to 1, giving 1000 ms.
            h.postDelayed(this, 1000 / Math.max(1, frameRate));
        }
    };

    /**
     * Returns the first camera that faces the requested way; with none, index 0 is used whatever
     * its facing.
     */
    private static int findCamera(boolean front) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 不超过请求宽高（按横屏比较）的最大预览尺寸，都不满足时取第一个
     */
    private static Camera.Size getPreferredSize(List<Camera.Size> sizes, int width, int height) {
        // Compares in landscape: a 720x1280 request becomes w=1280, h=720, so among 1920x1080,
        // 1280x720 and 640x480 the largest size that fits, 1280x720, wins.
        int w = Math.max(width, height);
        int h = Math.min(width, height);
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (size.width <= w && size.height <= h && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        return best != null ? best : sizes.get(0);
    }

    /**
     * 停止推帧，释放摄像头和连接
     */
    public synchronized void stop() {
        // Pending sendFrame posts are dropped before handler is nulled, and the null is what stale
        // runs check.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // The field is cleared before release, so a failed release still leaves no reference to a
        // freed camera.
        final Camera c = camera;
        camera = null;
        if (c != null) {
            try {
                // Clearing the callback first keeps a frame from landing in lastFrame after the
                // camera is released.
                c.setPreviewCallback(null);
                c.stopPreview();
                c.release();
            } catch (Exception e) {
                CLog.e(TAG, "camera release " + e);
            }
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
            socket = null;
            out = null;
        }
        lastFrame = null;
        if (thread != null) {
            // quitSafely ends the looper once already-due messages finish. stop may be running on
            // that thread itself, from open or sendFrame.
            thread.quitSafely();
            thread = null;
        }
    }
}
