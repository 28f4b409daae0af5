// Stand-in for the Creative SDK's notification service over files/csdk/notifications.json: pending
// invitations and activities (newest first) answered on the main thread (a file that cannot be
// read answers an error), read marks written back,
// and refresh notifications posted when the counts there change.
package com.adobe.creativesdk.foundation.internal.PushNotification;

import android.content.Context;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.internal.LocalStore;
import com.adobe.creativesdk.foundation.internal.PushNotification.model.resource.AdobeCommentPushNotification;
import com.adobe.creativesdk.foundation.internal.PushNotification.model.resource.AdobeInvitationAcceptPushNotification;
import com.adobe.creativesdk.foundation.internal.PushNotification.model.resource.AdobePushNotification;
import com.adobe.creativesdk.foundation.internal.PushNotification.model.resource.AdobePushNotificationSubType;
import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeCollaborationInvite;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeLocalNotificationCenter;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AdobeNotificationManager {
    private static final AdobeNotificationManager sharedManager = new AdobeNotificationManager();
    /** The counts last handed out; -1 before the first answer. */
    private int invitationCount = -1;
    private int activityCount = -1;

    public static AdobeNotificationManager getNotificationManager() {
        return sharedManager;
    }

    public void getActivities(final IAdobeNotificationGetActivitiesCallback callback, boolean forceRefresh) {
        LocalStore.post(() -> {
            if (!LocalStore.isReachable() || unreadable()) {
                callback.onError();
                return;
            }
            ArrayList<AdobePushNotification> activities = activities();
            activityCount = activities.size();
            callback.onSuccess(activities);
        });
    }

    /** All activities come in one page, so this answers the whole list again. */
    public void getMoreActivities(IAdobeNotificationGetActivitiesCallback callback) {
        getActivities(callback, false);
    }

    public void getInvitations(final IAdobeNotificationGetInvitationCallback callback, boolean forceRefresh) {
        LocalStore.post(() -> {
            if (!LocalStore.isReachable() || unreadable()) {
                callback.onError();
                return;
            }
            ArrayList<AdobeCollaborationInvite> invitations = invitations();
            invitationCount = invitations.size();
            callback.onSuccess(invitations);
        });
    }

    /** Answered invitations already left the pending list in notifications.json. */
    public void removeInvitations(ArrayList<String> inviteIds) {
    }

    public void markActivitiesAsRead(ArrayList<AdobePushNotification> read) {
        Set<String> ids = new HashSet<>();
        for (AdobePushNotification notification : read) {
            ids.add(notification.getNotificationID());
        }
        JSONObject notifications = LocalStore.readObject("notifications.json");
        JSONArray activities = notifications.optJSONArray("activities");
        for (int i = 0; activities != null && i < activities.length(); i++) {
            JSONObject activity = activities.optJSONObject(i);
            if (activity != null && ids.contains(activity.optString("id"))) {
                LocalStore.put(activity, "read", true);
            }
        }
        LocalStore.write("notifications.json", notifications);
    }

    /** Succeeds when the commented cloud file (files/csdk/cloudfiles/<guid>.*) or the shared library exists. */
    public static void handleNotificationOperation(Context context, AdobePushNotificationSubType type, String regionAndGuid, final IAdobeNotificationOperationRequest callback, AdobeCloud cloud) {
        final String guid = regionAndGuid.substring(regionAndGuid.lastIndexOf('/') + 1);
        boolean found;
        if (type == AdobePushNotificationSubType.ADOBE_PUSH_NOTIFICATION_TYPE_COMMENT) {
            File[] files = LocalStore.file("cloudfiles").listFiles((dir, name) -> name.equals(guid) || name.startsWith(guid + "."));
            found = files != null && files.length > 0;
        } else {
            found = AdobeLibraryManager.getSharedLibraryManager().getLibraryWithId(guid) != null;
        }
        final boolean exists = found;
        LocalStore.post(() -> {
            if (exists) {
                callback.onSuccess();
            } else {
                callback.onError();
            }
        });
    }

    public static void refreshNotificationCount() {
        LocalStore.post(() -> {
            AdobeLocalNotificationCenter center = AdobeLocalNotificationCenter.getDefaultNotificationCenter();
            if (sharedManager.invitationCount >= 0 && invitations().size() != sharedManager.invitationCount) {
                center.postNotification(new AdobeNotification(AdobeInternalNotificationID.AdobeCCFilesNotificationRefreshInvitation, new HashMap<String, Object>()));
            }
            if (sharedManager.activityCount >= 0 && activities().size() != sharedManager.activityCount) {
                center.postNotification(new AdobeNotification(AdobeInternalNotificationID.AdobeCCFilesNotificationRefreshActivity, new HashMap<String, Object>()));
            }
        });
    }

    /** A notifications file that is there but is no JSON object fails the request. */
    private static boolean unreadable() {
        String text = LocalStore.read(LocalStore.file("notifications.json"));
        try {
            return text != null && new JSONObject(text) == null;
        } catch (JSONException e) {
            return true;
        }
    }

    private static ArrayList<AdobeCollaborationInvite> invitations() {
        ArrayList<AdobeCollaborationInvite> result = new ArrayList<>();
        JSONArray invitations = LocalStore.readObject("notifications.json").optJSONArray("invitations");
        for (int i = 0; invitations != null && i < invitations.length(); i++) {
            JSONObject invitation = invitations.optJSONObject(i);
            if (invitation != null && "pending".equals(invitation.optString("state", "pending"))) {
                result.add(new AdobeCollaborationInvite(invitation));
            }
        }
        return result;
    }

    private static ArrayList<AdobePushNotification> activities() {
        ArrayList<JSONObject> entries = new ArrayList<>();
        JSONArray activities = LocalStore.readObject("notifications.json").optJSONArray("activities");
        for (int i = 0; activities != null && i < activities.length(); i++) {
            if (activities.optJSONObject(i) != null) {
                entries.add(activities.optJSONObject(i));
            }
        }
        entries.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
        ArrayList<AdobePushNotification> result = new ArrayList<>();
        for (JSONObject entry : entries) {
            result.add("comment".equals(entry.optString("type")) ? new AdobeCommentPushNotification(entry) : new AdobeInvitationAcceptPushNotification(entry));
        }
        return result;
    }
}
