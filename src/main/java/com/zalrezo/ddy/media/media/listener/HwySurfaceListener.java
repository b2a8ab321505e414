/*
 * Callbacks the playback views use to report their surface being created, resized, updated and
 * destroyed.
 */
package com.zalrezo.ddy.media.media.listener;

/**
 * 播放画面的生命周期回调。surface 为 Surface（SurfaceView）或 SurfaceTexture（TextureView）
 */
public interface HwySurfaceListener {

    void onSurfaceAvailable(Object surface, int width, int height);

    void onSurfaceSizeChanged(Object surface, int width, int height);

    void onSurfaceDestroyed(Object surface);

    void onSurfaceUpdated(Object surface);
}
