package com.adobe.creativeapps.shape.settings;

import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.auth.AdobeUXAuthManager;

/**
 * The signed-in Creative Cloud account, as the profile screens see it.
 */
public class CreativeCloudSource
{
    public interface ICreativeCloudLogoutCallback
    {
        void didLogout(AdobeAuthException error);
    }

    private static final CreativeCloudSource instance = new CreativeCloudSource();

    public static CreativeCloudSource getInstance()
    {
        return instance;
    }

    public boolean isLoggedIn()
    {
        return AdobeUXAuthManager.getSharedAuthManager().isAuthenticated();
    }

    /**
     * Signs out; the auth manager's logout observers hear how it ended.
     */
    public void logout(ICreativeCloudLogoutCallback callback)
    {
        AdobeUXAuthManager.getSharedAuthManager().logout();
        callback.didLogout(null);
    }
}
