// Stand-in for the Creative SDK's start-up entry point: remembers the application context that the
// local stand-in keeps its files under.
package com.adobe.creativesdk.foundation;

import android.content.Context;

import com.adobe.creativesdk.foundation.internal.LocalStore;

public class AdobeCSDKFoundation {
    private static String appName;
    private static String appVersion;

    public static void initializeCSDKFoundation(Context context) {
        LocalStore.init(context);
    }

    public static void initializeAppInfo(String name, String productVersion) {
        appName = name;
        appVersion = productVersion;
    }
}
