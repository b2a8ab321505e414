/*
 * Subclasses the WebRTC SurfaceViewRenderer; its one override, onFrame, hands every frame straight
 * to the parent, so frames are drawn exactly as the base renderer draws them.
 */
package com.zalrezo.ddysdk.device.camera;

import android.content.Context;
import android.util.AttributeSet;

import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;

public class  EchoSurfaceViewRenderer extends SurfaceViewRenderer {
    private static final String TAG = "EchoSurfaceViewRenderer";
    public EchoSurfaceViewRenderer(Context context) {
        super(context);
    }

    public EchoSurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFrame(VideoFrame vf)
    {
        super.onFrame(vf);
    }


}
