// Stand-in for the Creative SDK's local notification names.
package com.adobe.creativesdk.foundation.internal.notification;

public enum AdobeInternalNotificationID {
    AdobeAuthLoginNotification,
    AdobeAuthLoginExternalNotification,
    AdobeAuthLogoutNotification,
    AdobeCloudManagerDefaultCloudUpdatedNotification,
    AdobeNetworkStatusChangeNotification,
    AdobeCCFilesNotificationRefreshActivity,
    AdobeCCFilesNotificationRefreshInvitation
}
