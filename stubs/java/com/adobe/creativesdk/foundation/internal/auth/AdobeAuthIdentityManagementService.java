// Stand-in for the Creative SDK's identity service: the local account's id and token, the app's
// client id, and the IMS host from the settings (default http://127.0.0.1:<imsPort>, loopback only).
package com.adobe.creativesdk.foundation.internal.auth;

import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.adobe.creativesdk.foundation.auth.IAdobeAuthClientCredentials;
import com.adobe.creativesdk.foundation.internal.LocalStore;

import org.json.JSONObject;

public class AdobeAuthIdentityManagementService {
    private static final AdobeAuthIdentityManagementService sharedInstance = new AdobeAuthIdentityManagementService();

    public static AdobeAuthIdentityManagementService getSharedInstance() {
        return sharedInstance;
    }

    public String getAdobeID() {
        AdobeAuthUserProfile profile = AdobeAuthManager.sharedAuthManager().getUserProfile();
        return profile != null ? profile.getAdobeID() : null;
    }

    public String getClientID() {
        Object app = LocalStore.context();
        return app instanceof IAdobeAuthClientCredentials ? ((IAdobeAuthClientCredentials) app).getClientID() : null;
    }

    public String getImsHost() {
        JSONObject settings = LocalStore.settings();
        return settings.optString("imsHost", "http://127.0.0.1:" + settings.optInt("imsPort", 8960));
    }

    public String getAccessToken() {
        return AdobeAuthManager.sharedAuthManager().getAccessToken();
    }
}
