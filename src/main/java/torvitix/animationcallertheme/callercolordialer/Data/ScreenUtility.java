/*
 * Keeps the display height in pixels in a static field. Init reads it from an activity's default
 * display, and InitFromService reads it from resources where no activity is available. It stays 0
 * until one of them runs.
 */
package torvitix.animationcallertheme.callercolordialer.Data;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The display height in pixels, read by the slide animations.
 */
public class ScreenUtility {
    public static int height;

    public static void Init(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
    }

    public static void InitFromService(Context context) {
        height = context.getResources().getDisplayMetrics().heightPixels;
    }
}
