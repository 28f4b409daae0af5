// Stand-in for the Creative SDK's per-screen sign-in helper: while its screen is resumed it reports
// the local account's status to the callback (at once on resume, then on every login or logout
// notification).
package com.adobe.creativesdk.foundation.auth;

import android.content.Intent;
import android.os.Bundle;

import com.adobe.creativesdk.foundation.internal.LocalStore;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeLocalNotificationCenter;

import java.util.Observer;

public class AdobeAuthSessionHelper {
    public enum AdobeAuthStatus {
        AdobeAuthLoggedIn,
        AdobeAuthLoggedOut
    }

    public interface IAdobeAuthStatusCallback {
        void call(AdobeAuthStatus status, AdobeAuthException e);
    }

    private final IAdobeAuthStatusCallback callback;
    private boolean resumed = false;
    private final Observer statusObserver = (observable, data) -> report();

    public AdobeAuthSessionHelper(IAdobeAuthStatusCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        resumed = true;
        AdobeLocalNotificationCenter center = AdobeLocalNotificationCenter.getDefaultNotificationCenter();
        center.addObserver(AdobeInternalNotificationID.AdobeAuthLoginNotification, statusObserver);
        center.addObserver(AdobeInternalNotificationID.AdobeAuthLogoutNotification, statusObserver);
        LocalStore.post(() -> {
            if (resumed) {
                report();
            }
        });
    }

    public void onPause() {
        resumed = false;
        AdobeLocalNotificationCenter center = AdobeLocalNotificationCenter.getDefaultNotificationCenter();
        center.removeObserver(AdobeInternalNotificationID.AdobeAuthLoginNotification, statusObserver);
        center.removeObserver(AdobeInternalNotificationID.AdobeAuthLogoutNotification, statusObserver);
    }

    public void onStop() {
    }

    public void onDestroy() {
        onPause();
    }

    /** Sign-in opens no screen here: its result reaches the callback through the login notification. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void report() {
        if (callback != null) {
            callback.call(AdobeAuthManager.sharedAuthManager().isSignedIn() ? AdobeAuthStatus.AdobeAuthLoggedIn : AdobeAuthStatus.AdobeAuthLoggedOut, null);
        }
    }
}
