// Stand-in for the Creative SDK's notification operation callback.
package com.adobe.creativesdk.foundation.internal.PushNotification;

public interface IAdobeNotificationOperationRequest {
    void onSuccess();

    void onError();
}
