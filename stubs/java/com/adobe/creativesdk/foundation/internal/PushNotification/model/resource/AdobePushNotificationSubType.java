// Stand-in for the Creative SDK's notification kinds.
package com.adobe.creativesdk.foundation.internal.PushNotification.model.resource;

public enum AdobePushNotificationSubType {
    ADOBE_PUSH_NOTIFICATION_TYPE_COMMENT,
    ADOBE_PUSH_NOTIFICATION_TYPE_INVITATION_ACCEPTED_OTHER,
    ADOBE_PUSH_NOTIFICATION_TYPE_INVITATION_ACCEPTED_SELF
}
