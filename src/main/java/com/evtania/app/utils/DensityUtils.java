/*
 * Reads screen size, orientation and form factor, converts dp to pixels, and pins or frees an
 * activity's orientation.
 */
package com.evtania.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Screen size and form factor.
 */
public class DensityUtils {

    public static int getScreenWidth() {
        // Uses the system resources, so the value is the display's current pixel metrics, not a
        // given window's.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static boolean isPortrait(Context context) {
        // Anything but landscape, including an undefined orientation, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet(Context context) {
        // Masks out the screen-size bits. LARGE and XLARGE both count as a tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dpToPx(Resources resources, int dp) {
        // Rounds to the nearest pixel. For example, 16 dp at density 2.0 gives 32 px, and 1 dp at
        // 1.5 gives 2 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    /**
     * Keeps the activity in its present orientation until {@link #unlockOrientation}.
     */
    public static void lockOrientation(Activity activity) {
        // Because isPortrait treats an undefined orientation as portrait, that case is pinned to
        // portrait.
        activity.setRequestedOrientation(isPortrait(activity)
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void unlockOrientation(Activity activity) {
        // UNSPECIFIED hands the choice back to the system, undoing lockOrientation.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
