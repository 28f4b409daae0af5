/*
 * Holds process-wide static slots for image bitmaps, captured image bytes, a path collection and
 * cloud data, which other code reads and writes directly.
 */
package com.adobe.creativeapps.shape.internal;

import android.graphics.Bitmap;

import com.adobe.creativelib.PathCollection;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;

import java.util.ArrayList;
import java.util.Map;

public class AppState {
   public static Bitmap filteredBitmap = null;
   public static  byte[] capturedImageData = null;
   public static Bitmap selectedAssetBitMap = null;
    public  static PathCollection pathCollection = null;


    /**
     * Has no initializer, so it stays null until some caller assigns a map.
     */
    public static Map<String, Bitmap> mCloudLogoBitmaps;
    public static ArrayList<AdobeCloud> cachedCloudList = null;
}
