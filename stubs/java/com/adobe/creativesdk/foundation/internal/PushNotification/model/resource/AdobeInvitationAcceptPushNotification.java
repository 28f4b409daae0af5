// Stand-in for the Creative SDK's invitation-accepted notification (by you or by another user).
package com.adobe.creativesdk.foundation.internal.PushNotification.model.resource;

import org.json.JSONObject;

public class AdobeInvitationAcceptPushNotification extends AdobePushNotification {
    public AdobeInvitationAcceptPushNotification(JSONObject json) {
        super(json, "accepted_self".equals(json.optString("type")) ? AdobePushNotificationSubType.ADOBE_PUSH_NOTIFICATION_TYPE_INVITATION_ACCEPTED_SELF
                : AdobePushNotificationSubType.ADOBE_PUSH_NOTIFICATION_TYPE_INVITATION_ACCEPTED_OTHER);
    }
}
