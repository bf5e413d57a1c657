// Stand-in for Unity's player view (the Unity engine can't be had here): a FrameLayout holding the
// game's SurfaceView, whose frame loop calls executeGLThreadJobs once a frame on the UI thread.
package com.unity3d.player;

import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final long FRAME_MS = 16;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            executeGLThreadJobs();
            mHandler.postDelayed(this, FRAME_MS);
        }
    };

    public UnityPlayer(ContextWrapper contextWrapper) {
        super(contextWrapper);
        addView(new SurfaceView(contextWrapper));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler.postDelayed(mFrame, FRAME_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mFrame);
        super.onDetachedFromWindow();
    }

    /** Unity's own render-thread jobs; the stand-in has none. */
    protected void executeGLThreadJobs() {
    }
}
