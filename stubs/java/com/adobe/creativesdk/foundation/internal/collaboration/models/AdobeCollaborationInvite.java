// Stand-in for the Creative SDK's pending invitation: one entry of files/csdk/notifications.json.
package com.adobe.creativesdk.foundation.internal.collaboration.models;

import org.json.JSONObject;

public class AdobeCollaborationInvite {
    private final String inviteId;
    private final String senderUserName;
    private final String resourceName;
    private boolean inProgress;

    public AdobeCollaborationInvite(JSONObject json) {
        inviteId = json.optString("id");
        senderUserName = json.optString("sender");
        resourceName = json.optString("resourceName");
    }

    public String getInviteID() {
        return inviteId;
    }

    public String getSenderUserName() {
        return senderUserName;
    }

    public String getResourceName() {
        return resourceName;
    }

    public boolean getInProgressMode() {
        return inProgress;
    }

    public void setInProgressMode(boolean inProgress) {
        this.inProgress = inProgress;
    }
}
