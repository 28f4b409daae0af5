// Stand-in for the Creative SDK's event reporter: sign-in steps go to the registered analytics delegate as actions.
package com.adobe.creativesdk.foundation.internal.analytics;

import java.util.HashMap;
import java.util.Map;

public class AdobeAnalyticsSDKReporter {
    public static final String AdobeAnalyticsAuthReportLoginStart = "auth.loginStart";
    public static final String AdobeAnalyticsAuthReportValidAuthToken = "auth.validAuthToken";

    public static void trackAuthStep(String step, String adobeId) {
        IAdobeAnalyticsSessionCallback delegate = AdobeAnalyticsSession.getSharedInstance().getDelegate();
        if (delegate != null) {
            Map<String, Object> info = new HashMap<>();
            info.put("adobeId", adobeId);
            delegate.trackAction(step, info);
        }
    }
}
