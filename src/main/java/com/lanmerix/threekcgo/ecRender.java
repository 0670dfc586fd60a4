/*
 * Drives the GLSurfaceView frame loop by forwarding surface creation, resizes, per-frame drawing
 * and queued touches to native code. All callbacks run on the render thread. Drawing is skipped
 * while the static isAppRunning flag is false.
 */
package com.lanmerix.threekcgo;

import android.opengl.GLSurfaceView;

import com.lanmerix.lib.ecLogUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class ecRender implements GLSurfaceView.Renderer
{
    private static final String TAG = "ecRender";
    static boolean isAppRunning = false;
    /**
     * Read once when the renderer is constructed; nativeInit always gets these values, not the
     * surface size.
     */
    private int mGameViewWidth = ThreeKCActivity.GetGameViewWidth();
    private int mGameViewHeight = ThreeKCActivity.GetGameViewHeight();

    ecRender()
    {
        ecLogUtil.ecLogInfo(TAG,"ecRender: GameViewWidth:" + mGameViewWidth + ", GameViewHeight:" + mGameViewHeight);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        nativeInit(mGameViewWidth, mGameViewHeight, 1, 0);
    }
    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h)
    {
        // Receives the actual surface size, which can differ from the captured game view size.
        nativeResize(w, h);
    }
    @Override
    public void onDrawFrame(GL10 gl)
    {
        if (isAppRunning)
        {
            nativeRender();
        }
    }

    public static native void nativeInit(int w, int h, int x, int y);
    public static native void nativeResize (int w, int h);
    public static native void nativeRender();
    public static native void nativeTouch(int eventType, float point_x, float point_y, int event);
    void onTouch(int eventType, float point_x, float point_y, int event)
    {
        nativeTouch(eventType, point_x, point_y, event);
    }
}
