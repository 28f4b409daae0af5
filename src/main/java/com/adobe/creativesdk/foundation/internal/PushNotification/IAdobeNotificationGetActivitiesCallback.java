/*
 * Callback for a fetch of notification activities: onSuccess receives the push notifications as a
 * list, and onError reports failure without details.
 */
package com.adobe.creativesdk.foundation.internal.PushNotification;

import com.adobe.creativesdk.foundation.internal.PushNotification.model.resource.AdobePushNotification;

import java.util.ArrayList;

public interface IAdobeNotificationGetActivitiesCallback {
    void onSuccess(ArrayList<AdobePushNotification> pushNotifications);
    void onError();
}
