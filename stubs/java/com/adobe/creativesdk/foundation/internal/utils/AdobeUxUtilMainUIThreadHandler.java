// Stand-in for the Creative SDK's main-thread handler.
package com.adobe.creativesdk.foundation.internal.utils;

import android.os.Handler;
import android.os.Looper;

public class AdobeUxUtilMainUIThreadHandler {
    public static Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
