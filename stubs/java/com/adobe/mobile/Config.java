// Stand-in for the Adobe Mobile configuration API: keeps what it is given, readable by tests.
package com.adobe.mobile;

import android.content.Context;

public final class Config {
    public static Context context;
    public static Boolean debugLogging;

    public static void setContext(Context c) {
        context = c;
    }

    public static void setDebugLogging(Boolean enabled) {
        debugLogging = enabled;
    }
}
