/*
 * Checks what ecScreenInfo reports through its listener (width, height, cutout class and left
 * offset) across cutout modes, safe insets, a device brand, a secure setting, a system feature and
 * the API level. Each case builds a fresh activity through measure, which registers the listener
 * before the lifecycle runs, can deliver a cutout, then forces two layout passes. Most cases go
 * through assertReport, which demands exactly one report, so the second pass must not call the
 * listener again.
 */
package com.lanmerix.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Insets;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ecScreenInfoTest {
    /**
     * Shows an activity whose content is one RelativeLayout measured in the given mode. Safe insets,
     * when given, come as a display cutout dispatched before the first layout; a second layout pass
     * follows it. Returns the reports: w, h, cutout, x_offset each.
     */
    private List<int[]> measure(ecScreenInfo.CUTOUT_MODE mode, Insets safeInsets) {
        List<int[]> reports = new ArrayList<>();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        RelativeLayout layout = new RelativeLayout(activity);
        activity.setContentView(layout);
        ecScreenInfo screenInfo = new ecScreenInfo(activity);
        screenInfo.SetDisplayCutoutMode(mode);
        // The listener only records each call, so a repeated callback shows up in the report
        // count.
        screenInfo.GetScreenInfo(layout, (w, h, cutout, x_offset) -> reports.add(new int[] {w, h, cutout, x_offset}));
        if (safeInsets != null) {
            // Only the safe insets are set on this cutout; every other DisplayCutout argument is
            // null.
            activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                    .setDisplayCutout(new DisplayCutout(safeInsets, null, null, null, null)).build());
        }
        // Going visible attaches the content and runs the first layout; the requested layout is
        // the second pass, and idling the main looper runs any queued work before the reports are
        // read.
        controller.start().resume().visible();
        layout.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        return reports;
    }

    private static void assertReport(int[] expected, List<int[]> reports) {
        assertEquals(1, reports.size());
        assertArrayEquals(expected, reports.get(0));
    }

    /**
     * NONE mode swaps the portrait size so the longer side comes first, with cutout class 0 and
     * offset 0.
     */
    @Test
    public void noneModeReportsMeasuredSizeLongerSideFirstOnce() {
        // The default screen is portrait, 320x470.
        assertReport(new int[] {470, 320, 0, 0}, measure(ecScreenInfo.CUTOUT_MODE.CUTOUT_MODE_NONE, null));
    }

    @Test
    @Config(qualifiers = "w2340dp-h1080dp-land-mdpi")
    public void cutoutModesClassifyAndTrimCutouts() {
        // Insets of 80 on two opposite edges give class 2. SINGLE mode takes both from the long
        // side, 2340 − 80 − 80 = 2180, and shifts the view by 80. DOUBLE mode keeps the full 2340
        // with offset 0. An inset on one edge gives class 1 and no trimming.
        Insets oppositeEdges = Insets.of(0, 80, 0, 80);
        assertReport(new int[] {2180, 1080, 2, 80}, measure(ecScreenInfo.CUTOUT_MODE.CUTOUT_MODE_SINGLE, oppositeEdges));
        assertReport(new int[] {2340, 1080, 2, 0}, measure(ecScreenInfo.CUTOUT_MODE.CUTOUT_MODE_DOUBLE, oppositeEdges));
        assertReport(new int[] {2340, 1080, 1, 0}, measure(ecScreenInfo.CUTOUT_MODE.CUTOUT_MODE_SINGLE, Insets.of(0, 80, 0, 0)));
    }

    @Test
    public void brandSettingAndFeatureFlagOverrideInsets() {
        // The secure setting forces class 0 even though a one-edge inset alone gives 1. Only the
        // cutout field, index 2, is checked here.
        ShadowBuild.setBrand("huawei");
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "display_notch_status", 1);
        Insets oneEdge = Insets.of(0, 80, 0, 0);
        assertEquals(0, measure(ecScreenInfo.CUTOUT_MODE.CUTOUT_MODE_SINGLE, oneEdge).get(0)[2]);

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        // With the system feature set, class 1 is reported even though no insets are dispatched.
        assertEquals(1, measure(ecScreenInfo.CUTOUT_MODE.CUTOUT_MODE_SINGLE, null).get(0)[2]);

        // Below API 28 the brand alone decides.
        ShadowBuild.setBrand("oppo");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        assertEquals(1, measure(ecScreenInfo.CUTOUT_MODE.CUTOUT_MODE_SINGLE, null).get(0)[2]);
    }
}
