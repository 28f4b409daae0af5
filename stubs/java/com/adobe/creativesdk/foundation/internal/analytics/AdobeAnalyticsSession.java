// Stand-in for the Creative SDK's analytics session: holds the app's delegate, which receives the
// SDK's own events while it is registered.
package com.adobe.creativesdk.foundation.internal.analytics;

import android.content.Context;

public class AdobeAnalyticsSession {
    private static final AdobeAnalyticsSession sharedInstance = new AdobeAnalyticsSession();
    private IAdobeAnalyticsSessionCallback delegate;

    public static AdobeAnalyticsSession getSharedInstance() {
        return sharedInstance;
    }

    public void registerDelegate(IAdobeAnalyticsSessionCallback callback, Context context) {
        delegate = callback;
    }

    public void unregisterDelegate(Context context) {
        delegate = null;
    }

    IAdobeAnalyticsSessionCallback getDelegate() {
        return delegate;
    }
}
