/*
 * Manages one camera for face capture. initCamera releases any held camera, opens the front camera
 * or falls back to camera 0, then sets the closest supported preview size and continuous video
 * focus when available. StopCamera clears the preview callback, stops and releases a camera, and
 * forgets it when it is the held one. setCameraDisplayOrientation is a static helper that turns
 * the screen rotation into a preview angle, mirrored for front cameras.
 */
package com.gallelia.ddy.ui.face;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import com.zalrezo.ddy.base.utils.CLog;

import java.util.List;

/**
 * 刷脸用的前置摄像头：打开、设置预览尺寸与方向、释放
 */
public class FaceCamera {
    /**
     * Log tag for camera errors.
     */
    private static final String TAG = "FaceCamera";

    /**
     * Camera currently held; null when none is open or it was released.
     */
    private Camera mCamera;
    // 当前打开的摄像头下标
    private int mCurrentCamIndex = 0;
    // 摄像头是否已打开并用于预览
    private boolean previewing;

    /**
     * Only replaces the held reference; the camera held before is not stopped here.
     */
    public void setCamera(Camera camera) {
        this.mCamera = camera;
    }

    public int getCurrentCamIndex() {
        return mCurrentCamIndex;
    }

    public boolean getPreviewing() {
        return previewing;
    }

    /**
     * 打开前置摄像头（没有前置时用第一个摄像头），预览尺寸取最接近width*height的支持尺寸
     *
     * @return 打开失败返回null
     */
    public Camera initCamera(int width, int height) {
        // 之前打开的摄像头先释放
        if (mCamera != null) {
            // Releases the old camera first, so opening a second one does not fail while the first
            // is still held.
            StopCamera(mCamera);
        }
        try {
            int count = Camera.getNumberOfCameras();
            // With no cameras, null is returned and mCamera keeps whatever StopCamera left, which
            // is null if one was held.
            if (count <= 0) {
                CLog.e(TAG, "no camera");
                return null;
            }
            // Stays 0 when no camera faces front. For example, with 2 cameras and the front one at
            // 1, index becomes 1.
            int index = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    index = i;
                    break;
                }
            }
            mCurrentCamIndex = index;
            // Camera.open throws a RuntimeException when the camera is busy or unavailable, which
            // the catch turns into a null return.
            mCamera = Camera.open(index);
        } catch (RuntimeException e) {
            CLog.e(TAG, "open camera failed: " + e.getMessage());
            mCamera = null;
            return null;
        }
        // A separate try, so a parameter failure keeps the open camera instead of returning null.
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size size = getBestSize(parameters.getSupportedPreviewSizes(), width, height);
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous video focus is set only when the device lists it, since setting an
            // unsupported mode can make setParameters fail.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            // Parameters apply only once passed back to the camera.
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            // 参数设置失败时仍使用默认参数预览
            CLog.e(TAG, "set camera parameters failed: " + e.getMessage());
        }
        // Marks that a camera is held for preview; startPreview itself is not called here.
        previewing = true;
        return mCamera;
    }

    /**
     * 停止预览并释放摄像头
     */
    public void StopCamera(Camera camera) {
        // A null camera skips the release but still updates the held reference and the flag below.
        if (camera != null) {
            try {
                // Clears the callback before stopping, so no further frames reach it during
                // release.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            } catch (RuntimeException e) {
                CLog.e(TAG, "stop camera failed: " + e.getMessage());
            }
        }
        // Forgets the held camera only when that same object was stopped; stopping another camera
        // keeps the held reference.
        if (camera == mCamera) {
            mCamera = null;
        }
        // Cleared whichever camera was passed, including null.
        previewing = false;
    }

    /**
     * 按屏幕方向设置预览画面的旋转角度
     */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        // Null Activity or camera leaves the orientation unchanged.
        if (activity == null || camera == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        // Converts the display rotation constant into degrees; ROTATION_0 and any other value give
        // 0.
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: front sensor at 270 with the screen at 90 gives (270+90)%360=0, then
            // (360-0)%360=0; with the screen at 0 it gives 270, then 90.
            result = (info.orientation + degrees) % 360;
            // 前置摄像头是镜像的
            result = (360 - result) % 360;
        } else {
            // Example: back sensor at 90 with the screen at 270 gives (90-270+360)%360=180; adding
            // 360 keeps the value from going negative.
            result = (info.orientation - degrees + 360) % 360;
        }
        try {
            // Failure is only logged, and the preview keeps its previous angle.
            camera.setDisplayOrientation(result);
        } catch (RuntimeException e) {
            CLog.e(TAG, "setDisplayOrientation failed: " + e.getMessage());
        }
    }

    /**
     * 支持的预览尺寸是横向的（宽大于高），按长边、短边与目标比较，取差距最小的
     */
    private static Camera.Size getBestSize(List<Camera.Size> sizes, int width, int height) {
        // Null or empty lists give null, and initCamera then keeps the default preview size.
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // Long and short sides are compared so the result does not depend on portrait or landscape
        // input. For example, 720x1280 gives long 1280, short 720.
        int targetLong = Math.max(width, height);
        int targetShort = Math.min(width, height);
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int sizeLong = Math.max(size.width, size.height);
            int sizeShort = Math.min(size.width, size.height);
            // Example for target 1280x720: size 1280x720 scores 0, and 1920x1080 scores
            // 640+360=1000.
            long diff = Math.abs(sizeLong - targetLong) + Math.abs(sizeShort - targetShort);
            // Strict less-than means that on a tie the earlier size in the list wins.
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }
}
