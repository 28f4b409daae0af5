// Stand-in for the Behance SDK's profile service, fed from the local account: the profile is the
// account's; the edit-profile workflow opens no screen and reports success, unless the user is not
// signed in or the account's "entitled" flag is false.
package com.behance.sdk;

import android.app.Activity;

import com.adobe.creativesdk.foundation.internal.LocalStore;
import com.behance.sdk.exception.BehanceSDKUserNotAuthenticatedException;
import com.behance.sdk.exception.BehanceSDKUserNotEntitledException;

public class BehanceSDK {
    private static final BehanceSDK instance = new BehanceSDK();
    private IBehanceSDKUserCredentials credentials;

    public static BehanceSDK getInstance() {
        return instance;
    }

    public void initialize(IBehanceSDKUserCredentials userCredentials) {
        credentials = userCredentials;
    }

    /** Null until initialized with a signed-in account. */
    public BehanceSDKUserProfile getUserProfile() {
        return credentials != null && credentials.getUserBehanceAccountId() != null ? new BehanceSDKUserProfile() : null;
    }

    public void launchEditProfileWorkFlow(Activity activity, final IBehanceSDKEditProfileListener listener)
            throws BehanceSDKUserNotEntitledException, BehanceSDKUserNotAuthenticatedException {
        if (credentials == null || credentials.getUserBehanceAccountId() == null) {
            throw new BehanceSDKUserNotAuthenticatedException("No signed-in user");
        }
        if (!LocalStore.accountFlag("entitled", true)) {
            throw new BehanceSDKUserNotEntitledException("The account is not entitled to Behance");
        }
        LocalStore.post(listener::onEditProfileSuccess);
    }
}
