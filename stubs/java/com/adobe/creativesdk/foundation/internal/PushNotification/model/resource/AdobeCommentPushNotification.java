// Stand-in for the Creative SDK's comment notification.
package com.adobe.creativesdk.foundation.internal.PushNotification.model.resource;

import org.json.JSONObject;

public class AdobeCommentPushNotification extends AdobePushNotification {
    public AdobeCommentPushNotification(JSONObject json) {
        super(json, AdobePushNotificationSubType.ADOBE_PUSH_NOTIFICATION_TYPE_COMMENT);
    }
}
