// Stand-in for the Creative SDK's notification read states.
package com.adobe.creativesdk.foundation.internal.PushNotification.model.resource;

public enum AdobePushNotificationState {
    ADOBE_PUSH_NOTIFICATION_STATE_NEW,
    ADOBE_PUSH_NOTIFICATION_STATE_EXPIRED
}
