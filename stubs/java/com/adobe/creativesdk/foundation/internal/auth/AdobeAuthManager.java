// Stand-in for the Creative SDK's sign-in session: a local account (files/csdk/account.json) that
// signs in and out at once. The state is kept in LocalStore's "csdk_state" preferences; login and
// logout are posted as notifications on the main thread, and logout clients hear onSuccess.
package com.adobe.creativesdk.foundation.internal.auth;

import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.adobe.creativesdk.foundation.internal.LocalStore;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeLocalNotificationCenter;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class AdobeAuthManager {
    private static final AdobeAuthManager sharedManager = new AdobeAuthManager();
    private final List<IAdobeAuthLogoutObserver> logoutClients = new ArrayList<>();

    public static AdobeAuthManager sharedAuthManager() {
        return sharedManager;
    }

    public synchronized void registerLogoutClient(IAdobeAuthLogoutObserver client) {
        if (!logoutClients.contains(client)) {
            logoutClients.add(client);
        }
    }

    public synchronized void unregisterLogoutClient(IAdobeAuthLogoutObserver client) {
        logoutClients.remove(client);
    }

    public boolean isSignedIn() {
        return LocalStore.state().getBoolean("signedIn", false);
    }

    public String getAccessToken() {
        return LocalStore.state().getString("accessToken", null);
    }

    public AdobeAuthUserProfile getUserProfile() {
        return isSignedIn() ? new AdobeAuthUserProfile(LocalStore.account("adobeId"), LocalStore.account("email"), LocalStore.accountFlag("enterprise", false)) : null;
    }

    public void signIn() {
        LocalStore.state().edit().putBoolean("signedIn", true).putString("accessToken", UUID.randomUUID().toString()).commit();
        LocalStore.post(() -> AdobeLocalNotificationCenter.getDefaultNotificationCenter().postNotification(
                new AdobeNotification(AdobeInternalNotificationID.AdobeAuthLoginNotification, new HashMap<String, Object>())));
    }

    public void signOut() {
        LocalStore.state().edit().clear().commit();
        LocalStore.post(() -> {
            AdobeLocalNotificationCenter.getDefaultNotificationCenter().postNotification(
                    new AdobeNotification(AdobeInternalNotificationID.AdobeAuthLogoutNotification, new HashMap<String, Object>()));
            List<IAdobeAuthLogoutObserver> clients;
            synchronized (AdobeAuthManager.this) {
                clients = new ArrayList<>(logoutClients);
            }
            for (IAdobeAuthLogoutObserver client : clients) {
                client.onSuccess();
            }
        });
    }
}
