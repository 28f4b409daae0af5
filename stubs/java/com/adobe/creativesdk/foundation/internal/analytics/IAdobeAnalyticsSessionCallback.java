// Stand-in for the Creative SDK's analytics delegate, which receives the SDK's own events.
package com.adobe.creativesdk.foundation.internal.analytics;

import java.util.Map;

public interface IAdobeAnalyticsSessionCallback {
    void trackTimedActionUpdate(String name, Map<String, Object> info);

    void trackTimedActionStart(String name, Map<String, Object> info);

    void trackTimedActionEnd(String name, Map<String, Object> info);

    void trackState(String name, Map<String, Object> info);

    void trackAction(String name, Map<String, Object> info);
}
