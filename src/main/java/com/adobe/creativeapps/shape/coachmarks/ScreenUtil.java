/*
 * Caches the display density and the pixel width and height read from the system Resources, using
 * -1 to mark a value not yet read. Sizes are cached per orientation index, which must be 0, 1 or
 * 2. Each index keeps the metrics that were current at its first call.
 */
package com.adobe.creativeapps.shape.coachmarks;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtil {
    private static float density = -1;
    // cached per orientation index
    private static float[] width = {-1, -1, -1};
    private static float[] height = {-1, -1, -1};
    private static Resources resource = Resources.getSystem();

    public static float getScreenDensity() {
        if (-1 == density) {
            DisplayMetrics outMetrics = resource.getDisplayMetrics();
            density = outMetrics.density;
        }

        return density;
    }

    public static float getWidthInPx(int orientation) {
        if (-1 == width[orientation]) {
            DisplayMetrics outMetrics = resource.getDisplayMetrics();
            width[orientation] = outMetrics.widthPixels;
        }
        return width[orientation];
    }

    public static float getHeightInPx(int orientation) {
        if (-1 == height[orientation]) {
            DisplayMetrics outMetrics = resource.getDisplayMetrics();
            height[orientation] = outMetrics.heightPixels;
        }

        return height[orientation];
    }
}
