// Stand-in for the Creative SDK's activity notification: one "activities" entry of
// files/csdk/notifications.json; its time stamp reads "<n units> ago" through the string
// adobe_notification_time_ago ("%s ago").
package com.adobe.creativesdk.foundation.internal.PushNotification.model.resource;

import com.adobe.creativesdk.foundation.assets.R;

import org.json.JSONObject;

public class AdobePushNotification {
    private final String notificationId;
    private final AdobePushNotificationSubType type;
    private final AdobePushNotificationState serverState;
    private AdobePushNotificationState localState;
    private final String adobeId;
    private final String displayName;
    private final String resourceName;
    private final String region;
    private final String resourceURL;
    private final long time;
    private String age;

    protected AdobePushNotification(JSONObject json, AdobePushNotificationSubType type) {
        this.type = type;
        notificationId = json.optString("id");
        serverState = json.optBoolean("read") ? AdobePushNotificationState.ADOBE_PUSH_NOTIFICATION_STATE_EXPIRED : AdobePushNotificationState.ADOBE_PUSH_NOTIFICATION_STATE_NEW;
        localState = serverState;
        adobeId = json.optString("adobeId");
        displayName = json.optString("displayName");
        resourceName = json.optString("resourceName");
        region = json.optString("region");
        resourceURL = json.optString("resourceURL");
        time = json.optLong("time");
    }

    public String getNotificationID() {
        return notificationId;
    }

    public AdobePushNotificationSubType getNotificationType() {
        return type;
    }

    public AdobePushNotificationState getLocalState() {
        return localState;
    }

    public void setLocalState(AdobePushNotificationState state) {
        localState = state;
    }

    public AdobePushNotificationState getServerState() {
        return serverState;
    }

    public String getAdobeID() {
        return adobeId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getRegion() {
        return region;
    }

    public String getResourceURL() {
        return resourceURL;
    }

    public void recalculateTimeStampMessage(long now) {
        long minutes = Math.max(0, now - time) / 60000;
        age = minutes < 1 ? "a moment" : minutes < 60 ? count(minutes, "minute") : minutes < 1440 ? count(minutes / 60, "hour") : count(minutes / 1440, "day");
    }

    private static String count(long n, String unit) {
        return n + " " + unit + (n == 1 ? "" : "s");
    }

    public int getTimeStampStringResource() {
        return R.string.adobe_notification_time_ago;
    }

    public boolean isFormattingNeeded() {
        return true;
    }

    public Object getFormattingData() {
        return age;
    }
}
