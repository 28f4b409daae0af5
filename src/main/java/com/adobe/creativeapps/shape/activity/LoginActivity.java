/*
 * Shows a two-page swipeable tour with sign-in and sign-up buttons, then sends an authenticated
 * user on according to how many clouds the account holds. onCreate installs the auth status
 * callback. A logged-in status starts a cloud refresh, and handleNewCloudList branches on the
 * result: no clouds shows a dialog that leads to logout, one cloud opens CaptureActivity, and
 * several are cached in AppState and open the cloud picker. The isLoggingOut flag is shared
 * between the callback and the logout path, and loadingView covers the screen while a refresh or
 * logout runs.
 */
package com.adobe.creativeapps.shape.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.activity.base.BaseAuthenticationActivity;
import com.adobe.creativeapps.shape.adapters.TourPageAdapter;
import com.adobe.creativeapps.shape.controller.ShapeLibraryManager;
import com.adobe.creativeapps.shape.internal.AppState;
import com.adobe.creativeapps.shape.utils.Navigator;
import com.adobe.creativeapps.shape.utils.UserProfileHandler;
import com.adobe.creativesdk.foundation.adobeinternal.auth.AdobeUXAuthManagerRestricted;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.auth.AdobeAuthSessionHelper;
import com.adobe.creativesdk.foundation.auth.AdobeAuthSessionLauncher;
import com.adobe.creativesdk.foundation.auth.AdobeUXAuthManager;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import java.util.ArrayList;

public class LoginActivity extends BaseAuthenticationActivity {

    /**
     * Both the login and the sign-up launch pass this same code, so their results come back
     * indistinguishable by request code.
     */
    private static int DEFAULT_SIGN_IN_REQUEST_CODE = 2002;
    private Button loginButton;
    private Button signUpButton;
    private ViewPager mViewPager;
    private TourPageAdapter tourPageAdapter;
    private ImageView selectorForFirstPage;
    private ImageView selectorForSecondPage;
    private LinearLayout loadingView;
    /**
     * Set just before logout is requested and cleared when the logged-out status arrives, so a
     * logged-in status seen in between does not start another cloud refresh.
     */
    private boolean isLoggingOut = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
            // The callback is assigned before super.onCreate runs, and it uses loadingView, which
            // is only found after setContentView.
            mStatusCallback = (status, exception) -> {
                // The flag check keeps the cloud flow from restarting while a logout requested
                // from the error paths is still pending.
                if (AdobeAuthSessionHelper.AdobeAuthStatus.AdobeAuthLoggedIn == status && !isLoggingOut) {
                    /**
                     *  After successful SignUp/SingIN , if profile contains cloud list , open CloudPickerActivity to select one cloud from the list.
                     */
                    checkAndLaunchCloudPicker();

                 } else if(AdobeAuthSessionHelper.AdobeAuthStatus.AdobeAuthLoggedOut == status){
                    // Logout has finished, so the guard is reset and the spinner shown by
                    // handleErrorWhileCloudSelection is hidden.
                    isLoggingOut = false;
                    loadingView.setVisibility(View.GONE);
                }
            };

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour);

        loginButton = (Button) findViewById(R.id.tourActivityLoginBtn);
        signUpButton = (Button) findViewById(R.id.tourActivitySignUpBtn);
        loadingView = (LinearLayout) findViewById(R.id.cloudlist_loadingview);
        // Hidden here, and onResume then decides visibility from the current authentication state.
        loadingView.setVisibility(View.GONE);

        loginButton.setOnClickListener((view) -> {
                AdobeUXAuthManager uxManager = AdobeUXAuthManager.getSharedAuthManager();
                uxManager.login(new AdobeAuthSessionLauncher.Builder().withActivity(LoginActivity.this).withRequestCode(DEFAULT_SIGN_IN_REQUEST_CODE).build());
        });

        signUpButton.setOnClickListener((view) -> {

                AdobeUXAuthManagerRestricted uxManagerRestricted = AdobeUXAuthManagerRestricted.getSharedAuthManagerRestricted();
                // Sign-up goes through the restricted manager but reuses the login request code,
                // so both flows end in the same status callback.
                uxManagerRestricted.promptForSignUp(new AdobeAuthSessionLauncher.Builder().withActivity(LoginActivity.this).withRequestCode(DEFAULT_SIGN_IN_REQUEST_CODE).build());
        });

        tourPageAdapter = new TourPageAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.shapeAppTourPager);
        mViewPager.setAdapter(tourPageAdapter);
        selectorForFirstPage = (ImageView) findViewById(R.id.tourFirstPageIndicator);
        selectorForSecondPage = (ImageView) findViewById(R.id.tourSecondPageIndicator);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Both indicators are reset first and only the selected page's is lit. For
                // example, position 1 leaves the first off and the second on, and any position
                // above 1 leaves both off.
                selectorForFirstPage.setImageResource(R.drawable.tour_icon_paging_off);
                selectorForSecondPage.setImageResource(R.drawable.tour_icon_paging_off);
                switch (position){
                    case 0:
                        selectorForFirstPage.setImageResource(R.drawable.tour_icon_paging_on);
                        break;
                    case 1:
                        selectorForSecondPage.setImageResource(R.drawable.tour_icon_paging_on);
                        break;
                    default:

                        break;

                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    protected void onResume() {
        // An already authenticated user sees the loading view instead of the buttons, and a
        // signed-out user sees the buttons.
        if(AdobeUXAuthManager.getSharedAuthManager().isAuthenticated())
            loadingView.setVisibility(View.VISIBLE);
        else
            loadingView.setVisibility(View.GONE);

        super.onResume();
    }

    /// After successful authentication , Fetching user cloud list if more than one cloud is available then open CloudPickerActivity.

    private void checkAndLaunchCloudPicker() {
        AdobeCloudManager acm = AdobeCloudManager.getSharedCloudManager();
        // Exactly one of the two lambdas handles the outcome, and any refresh error is treated as
        // a reason to log out.
        acm.refreshClouds((result) -> {
            // The Handler is created on the thread running this method and is passed so the result
            // callbacks are delivered through it.
            handleNewCloudList(result);
        }, (error) -> {
            handleErrorWhileCloudSelection();
        }, new Handler());
    }

    private void handleNewCloudList(ArrayList<AdobeCloud> cloudArrayList) {
        // The count chooses the route: 0 leads to the access dialog, 1 goes straight to capture,
        // and 2 or more go to the picker.
        if (cloudArrayList.size() == 0) {
            // User does not have privilege to access the cloud storage.
            showDeProvisionedErrorDialog();
        } else if (cloudArrayList.size() == 1) {
            // user has only one cloud in the cloudlist . Take user directly to camera mode without opening cloud picker screen.
            launchCameraActivity();
        } else {
            // User has multiple Cloud inside the cloudlist. Cache them and take user to CloudPickerScreen.
            if (AppState.cachedCloudList == null) {
                AppState.cachedCloudList = new ArrayList<AdobeCloud>();
            } else {
                // The existing static list is reused and emptied, so clouds from an earlier
                // sign-in are not mixed with the new ones.
                AppState.cachedCloudList.clear();
            }

            // The clouds are copied one by one into AppState so the picker reads them from there
            // rather than from this callback's list.
            for (AdobeCloud cloud : cloudArrayList) {
                AppState.cachedCloudList.add(cloud);
            }
            Navigator.goToCloudPickerActivity(this, true);
        }
    }


    /**
     * This method displays user deProvisioned error which leads to logout
     */
    private void showDeProvisionedErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.access_required));
        builder.setMessage(getResources().getString(R.string.no_cloud_msg));
        // Dismissing with the positive button logs the user out, because an account without clouds
        // cannot continue.
        builder.setPositiveButton(getResources().getString(R.string.got_it), (dialog, id) -> {
            handleErrorWhileCloudSelection();
        });
        builder.create().show();
    }

    /**
     * logout when user is not able to fetch Cloud List.
     */
    private void handleErrorWhileCloudSelection() {
        // The flag must be set before logout() so that a late logged-in status is ignored until
        // the logged-out status clears it.
        isLoggingOut = true;
        loadingView.setVisibility(View.VISIBLE);
        AdobeUXAuthManager.getSharedAuthManager().logout();
    }

    private void launchCameraActivity() {    //Launching CaptureActivity
        // These return values are unused, so the calls matter only for what the shared getters do
        // when first invoked.
        UserProfileHandler.getSharedInstance();
        ShapeLibraryManager.getSharedInstance();
        // If the activity is paused, nothing is launched, and the user stays on this screen with
        // the loading view.
        if(!paused)
            startActivityClearStack(new Intent(this, CaptureActivity.class) {{
            // The extra is added in the initializer of an anonymous Intent subclass, telling
            // CaptureActivity to start in camera image mode.
            putExtra("LAUNCH_TYPE", "CAMERA_IMAGE");
        }});

    }
}
