// Stand-in for the Creative SDK's logger: writes to android.util.Log.
package com.adobe.creativesdk.foundation.internal.utils.logging;

import android.util.Log;

public class AdobeLogger {
    public static void log(Level level, String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(Level level, String tag, String message, Throwable error) {
        Log.d(tag, message, error);
    }
}
