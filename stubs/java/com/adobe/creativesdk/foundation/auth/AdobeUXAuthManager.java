// Stand-in for the Creative SDK's sign-in manager: login signs the local account in at once (no
// sign-in screen) and logout signs it out; see AdobeAuthManager.
package com.adobe.creativesdk.foundation.auth;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;

public class AdobeUXAuthManager {
    private static final AdobeUXAuthManager sharedManager = new AdobeUXAuthManager();

    public static AdobeUXAuthManager getSharedAuthManager() {
        return sharedManager;
    }

    public void login(AdobeAuthSessionLauncher launcher) {
        AdobeAuthManager.sharedAuthManager().signIn();
    }

    public void logout() {
        AdobeAuthManager.sharedAuthManager().signOut();
    }

    public boolean isAuthenticated() {
        return AdobeAuthManager.sharedAuthManager().isSignedIn();
    }

    /** Never null: signed out, the profile's Adobe ID is null. */
    public AdobeAuthUserProfile getUserProfile() {
        AdobeAuthUserProfile profile = AdobeAuthManager.sharedAuthManager().getUserProfile();
        return profile != null ? profile : new AdobeAuthUserProfile(null, null, false);
    }
}
