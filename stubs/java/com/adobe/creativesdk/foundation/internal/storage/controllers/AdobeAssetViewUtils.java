// Stand-in for the Creative SDK's asset view helper: dp to pixels with the display density.
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.content.res.Resources;

public class AdobeAssetViewUtils {
    public static int convertDpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
