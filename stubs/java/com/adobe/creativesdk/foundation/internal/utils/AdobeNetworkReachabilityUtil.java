// Stand-in for the Creative SDK's reachability helper: online means the "reachable" setting.
package com.adobe.creativesdk.foundation.internal.utils;

import com.adobe.creativesdk.foundation.internal.LocalStore;

public class AdobeNetworkReachabilityUtil {
    private static AdobeNetworkReachabilityUtil sharedInstance;

    public static synchronized AdobeNetworkReachabilityUtil getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new AdobeNetworkReachabilityUtil();
        }
        return sharedInstance;
    }

    public static synchronized void destorySharedInstance() {
        sharedInstance = null;
    }

    public boolean isOnline() {
        return LocalStore.isReachable();
    }
}
