// Stand-in for the Creative SDK's cloud manager: the clouds come from files/csdk/clouds.json (one
// public cloud when it is absent; a list that cannot be read fails the refresh); the default cloud's GUID is kept in the sign-in state. Refreshes
// answer later on the given handler and fail while signed out or unreachable; a refresh finding a
// single cloud makes it the default.
package com.adobe.creativesdk.foundation.adobeinternal.cloud;

import android.os.Handler;

import com.adobe.creativesdk.foundation.IAdobeGenericCompletionCallback;
import com.adobe.creativesdk.foundation.IAdobeGenericErrorCallback;
import com.adobe.creativesdk.foundation.internal.LocalStore;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeLocalNotificationCenter;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class AdobeCloudManager {
    private static final AdobeCloudManager sharedManager = new AdobeCloudManager();

    public static AdobeCloudManager getSharedCloudManager() {
        return sharedManager;
    }

    public void refreshClouds(final IAdobeGenericCompletionCallback<ArrayList<AdobeCloud>> completion, final IAdobeGenericErrorCallback<AdobeCSDKException> error, Handler handler) {
        LocalStore.post(handler, () -> {
            if (!AdobeAuthManager.sharedAuthManager().isSignedIn()) {
                error.onError(new AdobeCSDKException("Not signed in"));
            } else if (!LocalStore.isReachable()) {
                error.onError(new AdobeCSDKException("Network not reachable"));
            } else if (LocalStore.file("clouds.json").isFile() && LocalStore.readArray("clouds.json") == null) {
                error.onError(new AdobeCSDKException("The cloud list cannot be read"));
            } else {
                ArrayList<AdobeCloud> clouds = clouds();
                if (clouds.size() == 1 && !clouds.get(0).equals(getDefaultCloud())) {
                    setDefaultCloud(clouds.get(0));
                }
                completion.onCompletion(clouds);
            }
        });
    }

    public AdobeCloud getDefaultCloud() {
        String guid = LocalStore.state().getString("defaultCloud", null);
        return guid != null && AdobeAuthManager.sharedAuthManager().isSignedIn() ? find(guid) : null;
    }

    public void setDefaultCloud(AdobeCloud cloud) {
        LocalStore.state().edit().putString("defaultCloud", cloud.getGUID()).commit();
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().postNotification(
                new AdobeNotification(AdobeInternalNotificationID.AdobeCloudManagerDefaultCloudUpdatedNotification, new HashMap<String, Object>()));
    }

    public AdobeCloud getMatchingCloud(AdobeCloud cloud) {
        return find(cloud.getGUID());
    }

    private static AdobeCloud find(String guid) {
        for (AdobeCloud cloud : clouds()) {
            if (cloud.getGUID().equals(guid)) {
                return cloud;
            }
        }
        return null;
    }

    private static ArrayList<AdobeCloud> clouds() {
        ArrayList<AdobeCloud> clouds = new ArrayList<>();
        JSONArray list = LocalStore.readArray("clouds.json");
        if (list == null) {
            clouds.add(new AdobeCloud("default", "Creative Cloud", false, null));
        } else {
            for (int i = 0; i < list.length(); i++) {
                JSONObject c = list.optJSONObject(i);
                if (c != null) {
                    clouds.add(new AdobeCloud(c.optString("guid"), c.optString("name"), c.optBoolean("private"), c.has("logoURL") ? c.optString("logoURL") : null));
                }
            }
        }
        return clouds;
    }
}
