/*
 * Checks that ecGLSurfaceView turns touches into renderer calls run on the GL thread, one call per
 * reported pointer. The static renderer is swapped for a recorder after the activity is up, a
 * two-finger gesture is fed in, and up to six calls are collected with a timeout because they
 * arrive from another thread. In the expected list, down and pointer-down map to type 0, move to
 * 2, up and pointer-up to 1. A move reports every pointer, the other actions only the acting one.
 * The fourth field is 1 only for the first down.
 */
package com.lanmerix.threekcgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ecGLSurfaceViewTest {
    /** Stands in as the renderer that queued touches reach, and notes each with its thread. */
    static class RecordingRender extends ecRender {
        final BlockingQueue<String> touches = new LinkedBlockingQueue<>();

        @Override
        void onTouch(int eventType, float point_x, float point_y, int event){
            // The last field is true only when the call runs on a thread whose name starts with
            // GLThread.
            touches.add(eventType + " " + point_x + " " + point_y + " " + event + " "
                    + Thread.currentThread().getName().startsWith("GLThread"));
        }
    }

    /**
     * Builds one pointer per x,y pair, with ids numbered from 0 in order.
     */
    private static MotionEvent event(int action, float... xy){
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++){
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Meta and button state, device, edge flags, source and flags are all 0, and both
        // precisions are 1.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchesReachRendererOnGlThread() throws Exception {
        ThreeKCActivity activity = Robolectric.buildActivity(ThreeKCActivity.class).setup().get();
        RelativeLayout mainLayout = activity.findViewById(R.id.mainLayout);
        ecGLSurfaceView view = (ecGLSurfaceView) mainLayout.getChildAt(0);
        RecordingRender recorder = new RecordingRender();
        // The field is static, so the view uses the recorder for every touch queued from here on.
        ecGLSurfaceView.mRenderer = recorder;

        // Pointer index 1 goes in the action's index bits, so the pointer-down and pointer-up
        // actions refer to the second finger.
        int secondPointer = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The view must consume the first down, or it would not be sent the rest of the gesture.
        assertTrue(view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 20)));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | secondPointer, 10, 20, 30, 40));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
        // The lifted finger moved to 32,42, and that position is what the renderer gets for the
        // pointer-up.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | secondPointer, 11, 21, 32, 42));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 12, 22));

        List<String> touches = new ArrayList<>();
        String touch;
        // Polling stops at six calls. The timeout makes a missing call end the loop, and the list
        // comparison then fails instead of the test hanging.
        while (touches.size() < 6 && (touch = recorder.touches.poll(5, TimeUnit.SECONDS)) != null){
            touches.add(touch);
        }
        assertEquals(List.of(
                "0 10.0 20.0 1 true",
                "0 30.0 40.0 0 true",
                "2 11.0 21.0 0 true",
                "2 31.0 41.0 0 true",
                "1 32.0 42.0 0 true",
                "1 12.0 22.0 0 true"), touches);
    }
}
