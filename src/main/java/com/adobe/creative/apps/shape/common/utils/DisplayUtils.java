/*
 * Reads the display metrics from a context's resources. It returns either the full screen size in
 * pixels or a square whose side is the screen width divided by a count.
 */
package com.adobe.creative.apps.shape.common.utils;

import android.content.Context;
import android.support.v4.util.Pair;
import android.util.DisplayMetrics;

public class DisplayUtils {

    /**
     * Uses integer division: a 1080-pixel-wide screen with 4 rectangles gives 270x270, and a count
     * of 0 throws ArithmeticException.
     */
    public static Pair<Integer, Integer> getWidthRectangle(Context context, int noOfRectangles) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return new Pair<>(displayMetrics.widthPixels / noOfRectangles, displayMetrics.widthPixels / noOfRectangles);
    }

    public static Pair<Integer, Integer> getScreenDimensions(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return new Pair<>(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }
}
