/*
 * Starts the app as the launcher would and follows the activity through measurement, the back key
 * and pause and resume. The launcher activity comes from the package's launch intent rather than
 * being named. At xhdpi, 640x360 dp becomes 1280x720 px, which must appear in the view's layout
 * params, the static getters and ecRender's first log line.
 */
package com.lanmerix.threekcgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: the launcher intent brings up the game, whose GL view takes the measured size.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreeKCActivityTest {
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void launcherStartsGameAtMeasuredSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and visible, so layout happens and the screen-info
        // listener adds the view.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Activity activity = controller.get();

        RelativeLayout mainLayout = activity.findViewById(R.id.mainLayout);
        // The GL view must be the layout's only child.
        assertEquals(1, mainLayout.getChildCount());
        ecGLSurfaceView glView = (ecGLSurfaceView) mainLayout.getChildAt(0);
        assertSame(activity, glView.getContext());
        assertEquals(1280, glView.getLayoutParams().width);
        assertEquals(720, glView.getLayoutParams().height);
        assertEquals(1280, ThreeKCActivity.GetGameViewWidth());
        assertEquals(720, ThreeKCActivity.GetGameViewHeight());
        assertSame(activity, ThreeKCActivity.GetContext());
        // ecRender read the size when the view built it.
        assertEquals("ecRender: GameViewWidth:1280, GameViewHeight:720",
                ShadowLog.getLogsForTag("ecRender").get(0).msg);

        // The back key goes to the engine instead of finishing the game.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A full down and up pair is sent, because the back action is delivered on key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());

        // onResume sets the flag and onPause clears it, so it follows each transition.
        assertTrue(ecRender.isAppRunning);
        controller.pause();
        assertFalse(ecRender.isAppRunning);
        controller.resume();
        assertTrue(ecRender.isAppRunning);
        // Full teardown reaches onDestroy, which calls nativeDone.
        controller.pause().stop().destroy();
    }
}
