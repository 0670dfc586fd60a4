/*
 * Hosts the game's OpenGL ES 2.0 surface with a shared ecRender. Touches become onTouch calls that
 * are queued to the render thread, so native touch handling runs on the same thread as drawing.
 * The codes are 0 for down, 2 for move and 1 for up.
 */
package com.lanmerix.threekcgo;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ecGLSurfaceView extends GLSurfaceView{
    /**
     * Static, so each constructed view replaces it. Queued runnables read it when they run, so
     * they reach the latest renderer.
     */
    static ecRender mRenderer;
    public ecGLSurfaceView(Context context){
        this(context, null);
    }

    public ecGLSurfaceView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }
    private void init(){
        if (isAndroidEmulator()){
            // In the emulator, request an RGBA8888 config with a 16-bit depth buffer
            this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        }
        // Create an OpenGL ES 2.0 context.
        this.setEGLContextClientVersion(2);
        // Set the Renderer for drawing on the GLSurfaceView
        mRenderer = new ecRender();
        // setRenderer starts the render thread, so the config chooser and the client version must
        // be set before it.
        this.setRenderer(mRenderer);
    }

    private static boolean isAndroidEmulator(){
        String product = Build.PRODUCT;
        boolean ret = false;
        if (product != null){
            // Returns false when PRODUCT is null. For example, "mysdkphone" contains "sdk" but
            // matches none of the three tests.
            ret = ( product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_") );
        }
        return ret;
    }

    public boolean performClick(){
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event){
        int pointerNumber = event.getPointerCount();
        int action = event.getAction();

        // ACTION_MASK strips the pointer index, so 0x0105 becomes 0x05, ACTION_POINTER_DOWN.
        switch(action & MotionEvent.ACTION_MASK){
        case MotionEvent.ACTION_DOWN:
            {
                performClick();
                // Coordinates are copied into finals now because the MotionEvent is recycled after
                // this method returns, before the Runnable runs.
                final float point_x = event.getX(0);
                final float point_y = event.getY(0);
                this.queueEvent(new Runnable(){
                    @Override
                    public void run(){
                    // Only the first finger down passes 1 as the last argument.
                    mRenderer.onTouch(0, point_x, point_y, 1);
                    }
                });
            }
            break;
        case MotionEvent.ACTION_MOVE:
            performClick();
            // Queues one Runnable per pointer, so a two-finger move sends two onTouch calls.
            for (int i=0; i < pointerNumber; i++){
                final float point_x = event.getX(i);
                final float point_y = event.getY(i);
                this.queueEvent(new Runnable(){
                    @Override
                    public void run(){
                        mRenderer.onTouch(2, point_x, point_y, 0);
                    }
                });
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
        // ACTION_OUTSIDE is reported like a pointer going up, with code 1.
        case MotionEvent.ACTION_OUTSIDE:
            performClick();
            // The shift by ACTION_POINTER_INDEX_SHIFT (8) takes the pointer index from the action;
            // for example, 0x0106 is pointer 1 going up.
            final float point_x = event.getX(event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            final float point_y = event.getY(event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            this.queueEvent(new Runnable(){
                @Override
                public void run(){
                    mRenderer.onTouch(1, point_x, point_y, 0);
                }
            });
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            performClick();
            final float pointer_down_x = event.getX(event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            final float pointer_down_y = event.getY(event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            this.queueEvent(new Runnable(){
                @Override
                public void run(){
                    mRenderer.onTouch(0, pointer_down_x, pointer_down_y, 0);
                }
            });
            break;

        case MotionEvent.ACTION_UP:
            performClick();
            // Index 0 is the last remaining pointer when ACTION_UP arrives.
            final float up_x = event.getX(0);
            final float up_y = event.getY(0);
            this.queueEvent(new Runnable(){
                @Override
                public void run(){
                    mRenderer.onTouch(1, up_x, up_y, 0);
                }
            });
            break;
        }

        // Returning true for every action, including unhandled ones like ACTION_CANCEL, keeps the
        // rest of each gesture coming to this view.
        return true;
    }
}
