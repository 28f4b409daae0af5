/*
 * Splash screen that waits for the authentication status, stays visible for at least SPLASH_LAG
 * milliseconds, then routes the user. A signed-out status goes to LoginActivity. A signed-in one
 * refreshes the cloud list and leads to CaptureActivity, the cloud picker or an access error
 * dialog, depending on whether the saved default cloud still matches and how many clouds come
 * back. A refresh error, or confirming the error dialog, logs the user out and returns to login.
 * Screen changes are skipped while the activity is paused.
 */
package com.adobe.creativeapps.shape.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;

import com.adobe.DeviceInfo.DeviceInfoProvider;
import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.activity.base.BaseAuthenticationActivity;
import com.adobe.creativeapps.shape.controller.ShapeLibraryManager;
import com.adobe.creativeapps.shape.utils.Navigator;
import com.adobe.creativeapps.shape.utils.UserProfileHandler;
import com.adobe.creativesdk.foundation.IAdobeGenericCompletionCallback;
import com.adobe.creativesdk.foundation.IAdobeGenericErrorCallback;
import com.adobe.creativesdk.foundation.adobeinternal.auth.AdobeUXAuthManagerRestricted;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.auth.AdobeAuthSessionHelper;
import com.adobe.creativesdk.foundation.auth.AdobeUXAuthManager;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import java.util.ArrayList;

public class SplashActivity extends BaseAuthenticationActivity {

    /**
     * Minimum time in milliseconds the splash stays on screen before any navigation.
     */
    private static final int SPLASH_LAG =2000 ;
    private long activityStart;
    private long activityEnd;
    private long delta;

    @Override
    public String getActivityName() {
        return getLocalClassName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate so the callback is already set when the base class's
        // setup runs.
        mStatusCallback = (adobeAuthStatus, adobeAuthException) -> {
            activityEnd = System.currentTimeMillis();
            // Example: if the status arrives 500 ms after activityStart, delta is 1500 and the
            // timer's onFinish handles the status 1500 ms later; at more than 2000 ms it is
            // handled at once.
            if (activityEnd - activityStart <= SPLASH_LAG) {
                delta = SPLASH_LAG - (activityEnd - activityStart);
                (new CountDownTimer(delta, delta) {

                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        handleAuthStatus(adobeAuthStatus);

                    }

                }).start();
            } else {
                handleAuthStatus(adobeAuthStatus);
            }
        };

        // Recorded before super.onCreate, since the status may arrive during it.
        activityStart = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        initializeAdditionalAuthenticationParams();
    }

    private void handleAuthStatus(AdobeAuthSessionHelper.AdobeAuthStatus adobeAuthStatus) {
        if (adobeAuthStatus == AdobeAuthSessionHelper.AdobeAuthStatus.AdobeAuthLoggedIn) {
            checkAndLaunchCloudPicker();
        } else {
            // paused comes from the base activity; starting the login screen is skipped while this
            // one is paused.
            if (!paused) {
                startActivityClearStack(new Intent(SplashActivity.this, LoginActivity.class));
            }
        }
    }

    private void checkAndLaunchCloudPicker() {
        AdobeCloudManager acm = AdobeCloudManager.getSharedCloudManager();
        // Read before the refresh so it can be checked against the refreshed list afterwards.
        final AdobeCloud savedCloud = acm.getDefaultCloud();
        acm.refreshClouds(new IAdobeGenericCompletionCallback<ArrayList<AdobeCloud>>() {
            @Override
            public void onCompletion(ArrayList<AdobeCloud> requestResult) {
                // A saved default cloud that still matches one in the refreshed list goes straight
                // to capture; otherwise the returned list decides.
                if (savedCloud != null) {
                    AdobeCloud cs = AdobeCloudManager.getSharedCloudManager().getMatchingCloud(savedCloud);
                    if (cs != null) {
                        //All good
                        launchCameraActivity();
                    } else {
                        handleNewCloudList(requestResult);
                    }

                } else {
                    // New cloud list
                    handleNewCloudList(requestResult);
                }
            }
        }, new IAdobeGenericErrorCallback<AdobeCSDKException>() {
            @Override
            public void onError(AdobeCSDKException error) {

                handleErrorWhileCloudSelection();
            }
        }, new Handler());
    }

    private void handleErrorWhileCloudSelection() {
        // Logs out before showing login, so the user must sign in again rather than resume the
        // current session.
        AdobeUXAuthManager.getSharedAuthManager().logout();
        Navigator.goToLoginActivity(SplashActivity.this);
    }

    private void handleNewCloudList(ArrayList<AdobeCloud> requestResult) {
        // Zero clouds means no access, one cloud is used directly, and more than one sends the
        // user to the picker.
        if (requestResult.size() == 0) {
            showDeProvisionedErrorDialog();
        } else if (1 == requestResult.size()) {
            launchCameraActivity();
        } else if (1 < requestResult.size()) {
            Navigator.goToCloudPickerActivity(this, true);
        }

    }

    private void showDeProvisionedErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.access_required));
        builder.setMessage(getResources().getString(R.string.no_cloud_msg));
        builder.setPositiveButton(getResources().getString(R.string.got_it), (dialogInterface, i) -> {
            handleErrorWhileCloudSelection();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    private void launchCameraActivity() {
        // The return values are discarded; these calls matter only for what obtaining the shared
        // instances does before capture starts.
        UserProfileHandler.getSharedInstance();
        ShapeLibraryManager.getSharedInstance();
        if (!paused) {
            startActivityClearStack(new Intent(this, CaptureActivity.class) {{
                putExtra("LAUNCH_TYPE", "CAMERA_IMAGE");
            }});
        }
    }


    private void initializeAdditionalAuthenticationParams() {
        AdobeUXAuthManagerRestricted uxManagerRestricted = AdobeUXAuthManagerRestricted.getSharedAuthManagerRestricted();
        // Passes this device's unique ID and model to the auth manager; the other three parameters
        // are left null.
        uxManagerRestricted.setAdditionalAuthenticationParameters(null,  DeviceInfoProvider.getUniqueDeviceID(this), Build.MODEL, null, null);
        AdobeUXAuthManagerRestricted.setAccessGroupAccountType("com.adobe.creativesdk.foundation.auth.adobeID");
    }
}
