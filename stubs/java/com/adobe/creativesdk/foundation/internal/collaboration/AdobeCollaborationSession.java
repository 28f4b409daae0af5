// Stand-in for the Creative SDK's collaboration service: accepting or rejecting a pending invitation
// records the answer in files/csdk/notifications.json; an accepted one joins its library as shared
// with you at the library manager's next sync, which starts at once.
package com.adobe.creativesdk.foundation.internal.collaboration;

import com.adobe.creativesdk.foundation.internal.LocalStore;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdobeCollaborationSession {
    private static final AdobeCollaborationSession sharedSession = new AdobeCollaborationSession();

    public static AdobeCollaborationSession getSharedSession() {
        return sharedSession;
    }

    public void acceptInvite(String inviteId, IAdobeCollaborationAcceptOrRejectInviteCallBack callback) {
        answer(inviteId, "accepted", callback);
    }

    public void rejectInvite(String inviteId, IAdobeCollaborationAcceptOrRejectInviteCallBack callback) {
        answer(inviteId, "rejected", callback);
    }

    private void answer(final String inviteId, final String state, final IAdobeCollaborationAcceptOrRejectInviteCallBack callback) {
        LocalStore.post(() -> {
            JSONObject notifications = LocalStore.readObject("notifications.json");
            JSONArray invitations = notifications.optJSONArray("invitations");
            JSONObject invitation = null;
            for (int i = 0; invitations != null && i < invitations.length(); i++) {
                JSONObject candidate = invitations.optJSONObject(i);
                if (candidate != null && inviteId.equals(candidate.optString("id")) && "pending".equals(candidate.optString("state", "pending"))) {
                    invitation = candidate;
                }
            }
            if (!LocalStore.isReachable() || invitation == null) {
                callback.onError(new AdobeCollaborationException("Cannot answer invitation " + inviteId));
                return;
            }
            LocalStore.put(invitation, "state", state);
            LocalStore.write("notifications.json", notifications);
            if ("accepted".equals(state)) {
                AdobeLibraryManager.getSharedLibraryManager().sync();
            }
            callback.onComplete();
        });
    }
}
