package com.lanmerix.threekcgo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.lanmerix.lib.ecLogUtil;
import com.lanmerix.lib.ecScreenInfo;
import com.lanmerix.lib.ecSound;

/**
 * The launcher activity: hands the engine its paths, measures the game area and then adds the GL
 * view at that size.
 */
public class ThreeKCActivity extends Activity {
    private static final String TAG = "ThreeKCActivity";
    private static Context mContext;
    private static int mGameViewWidth;
    private static int mGameViewHeight;
    private ecGLSurfaceView mGLView;
    // Kept for the engine, which calls it through JNI.
    private ecSound mSound;

    static {
        System.loadLibrary("ecnative");
    }

    public static Context GetContext(){
        return mContext;
    }

    public static int GetGameViewWidth(){
        return mGameViewWidth;
    }

    public static int GetGameViewHeight(){
        return mGameViewHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mContext = this;
        ecNativeLib.nativeSetPaths(this, getAssets(), getPackageResourcePath(), getExternalFilesDir(null).getAbsolutePath());
        setContentView(R.layout.splash);
        mSound = new ecSound();

        final RelativeLayout mainLayout = findViewById(R.id.mainLayout);
        ecScreenInfo screenInfo = new ecScreenInfo(this);
        screenInfo.SetDisplayCutoutMode(ecScreenInfo.CUTOUT_MODE.CUTOUT_MODE_SINGLE);
        screenInfo.GetScreenInfo(mainLayout, new ecScreenInfo.OnScreenInfoReadyListener() {
            @Override
            public void OnScreenInfoReady(int w, int h, int cutout, int x_offset){
                ecLogUtil.ecLogInfo(TAG, "OnScreenInfoReady: " + w + "x" + h + ", cutout:" + cutout + ", x_offset:" + x_offset);
                // ecRender reads the size when the view builds it, so it is stored first.
                mGameViewWidth = w;
                mGameViewHeight = h;
                mGLView = new ecGLSurfaceView(ThreeKCActivity.this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
                params.leftMargin = x_offset;
                mainLayout.addView(mGLView, params);
            }
        });
    }

    @Override
    protected void onResume(){
        super.onResume();
        if (mGLView != null){
            mGLView.onResume();
        }
        ecRender.isAppRunning = true;
        mSound.onEnterForeground();
        ecNativeLib.nativeResume();
    }

    @Override
    protected void onPause(){
        super.onPause();
        if (mGLView != null){
            mGLView.onPause();
        }
        ecRender.isAppRunning = false;
        mSound.onEnterBackground();
        ecNativeLib.nativePause();
    }

    @Override
    protected void onDestroy(){
        ecNativeLib.nativeDone();
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        // The engine decides what the back key does, so the activity does not finish here.
        ecNativeLib.DeviceBackKey();
    }
}
