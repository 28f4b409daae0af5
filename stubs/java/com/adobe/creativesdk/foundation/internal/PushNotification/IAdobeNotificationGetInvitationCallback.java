// Stand-in for the Creative SDK's invitation list callback.
package com.adobe.creativesdk.foundation.internal.PushNotification;

import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeCollaborationInvite;

import java.util.ArrayList;

public interface IAdobeNotificationGetInvitationCallback {
    void onSuccess(ArrayList<AdobeCollaborationInvite> invitations);

    void onError();
}
