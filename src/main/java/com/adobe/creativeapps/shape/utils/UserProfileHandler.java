package com.adobe.creativeapps.shape.utils;

import android.os.Handler;
import android.os.Looper;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.behance.sdk.BehanceSDK;
import com.behance.sdk.BehanceSDKUserProfile;
import com.behance.sdk.IBehanceSDKUserCredentials;

/**
 * Keeps the signed-in user's Behance profile (name, picture, occupation, place) for the profile
 * screens and the drawer.
 */
public class UserProfileHandler
{
    public interface IAdobeGetUserProfileListener
    {
        void onGetUserProfileSuccess();
    }

    private static UserProfileHandler sharedInstance;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private BehanceSDKUserProfile userProfile;

    public static synchronized UserProfileHandler getSharedInstance()
    {
        if (sharedInstance == null)
        {
            sharedInstance = new UserProfileHandler();
        }
        return sharedInstance;
    }

    private UserProfileHandler()
    {
        fetchUserProfile();
    }

    private void fetchUserProfile()
    {
        BehanceSDK sdk = BehanceSDK.getInstance();
        sdk.initialize(new IBehanceSDKUserCredentials()
        {
            @Override
            public String getUserBehanceAccountId()
            {
                return AdobeAuthIdentityManagementService.getSharedInstance().getAdobeID();
            }

            @Override
            public String getClientId()
            {
                return AdobeAuthIdentityManagementService.getSharedInstance().getClientID();
            }
        });
        userProfile = sdk.getUserProfile();
    }

    /**
     * The cached profile; null when nobody is signed in.
     */
    public BehanceSDKUserProfile getUserProfile()
    {
        return userProfile;
    }

    /**
     * Fetches the profile again and, when there is one, tells the listener on the main thread.
     */
    public void updateUserProfile(final IAdobeGetUserProfileListener listener)
    {
        fetchUserProfile();
        if (userProfile != null)
        {
            uiHandler.post(listener::onGetUserProfileSuccess);
        }
    }

    /**
     * Forgets the cached profile (on sign-out).
     */
    public void flush()
    {
        userProfile = null;
    }
}
