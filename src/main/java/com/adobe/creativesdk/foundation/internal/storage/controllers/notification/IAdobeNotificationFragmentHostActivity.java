package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

/**
 * The activity hosting the notification fragment; told when the fragment closes.
 */
public interface IAdobeNotificationFragmentHostActivity {
    void fragmentClosed();
}
