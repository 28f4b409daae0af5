// Stand-in for the Creative SDK's restricted sign-in manager: sign-up signs the local account in
// like login; the extra authentication parameters are only kept.
package com.adobe.creativesdk.foundation.adobeinternal.auth;

import com.adobe.creativesdk.foundation.auth.AdobeAuthSessionLauncher;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;

public class AdobeUXAuthManagerRestricted {
    private static final AdobeUXAuthManagerRestricted sharedManager = new AdobeUXAuthManagerRestricted();
    private static String accessGroupAccountType;
    private String deviceId;
    private String deviceName;

    public static AdobeUXAuthManagerRestricted getSharedAuthManagerRestricted() {
        return sharedManager;
    }

    public static void setAccessGroupAccountType(String accountType) {
        accessGroupAccountType = accountType;
    }

    public void promptForSignUp(AdobeAuthSessionLauncher launcher) {
        AdobeAuthManager.sharedAuthManager().signIn();
    }

    /** Null while signed out. */
    public AdobeAuthUserProfile getUserProfile() {
        return AdobeAuthManager.sharedAuthManager().getUserProfile();
    }

    public void setAdditionalAuthenticationParameters(String redirectUri, String deviceId, String deviceName, String scope, String state) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }
}
