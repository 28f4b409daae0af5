/*
 * Shows the signed-in user's profile (name, role, company, address and avatar) with a card about
 * the default cloud's storage, and runs a sign-out that first waits for a library sync.
 * onCreateView binds the views and builds a logout observer. onResume reloads the profile and the
 * cloud list and registers that observer, and onPause cancels the sync timer and unregisters it.
 * Sign-out goes from the logOut confirmation to syncOnLogout, which observes ShapeLibraryManager,
 * starts a 30-second timer and forces a sync. A "SyncCompleteNotification" in update, or the
 * timer's onFinish, then calls doLogout, while a "librarySyncIssue" notice abandons the sign-out
 * and shows a no-connection dialog.
 */
package com.adobe.creativeapps.shape.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.ShapeApplication;
import com.adobe.creativeapps.shape.controller.LibraryNotification;
import com.adobe.creativeapps.shape.controller.ShapeLibraryManager;
import com.adobe.creativeapps.shape.settings.CircleTransform;
import com.adobe.creativeapps.shape.settings.CreativeCloudSource;
import com.adobe.creativeapps.shape.utils.Navigator;
import com.adobe.creativeapps.shape.utils.UserProfileHandler;
import com.adobe.creativesdk.foundation.IAdobeGenericCompletionCallback;
import com.adobe.creativesdk.foundation.IAdobeGenericErrorCallback;
import com.adobe.creativesdk.foundation.adobeinternal.auth.AdobeUXAuthManagerRestricted;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudServiceType;
import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;
import com.adobe.creativesdk.foundation.internal.auth.IAdobeAuthLogoutObserver;
import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeGetUserProfilePic;
import com.adobe.creativesdk.foundation.internal.collaboration.models.IAdobeProfilePicCallback;
import com.adobe.creativesdk.foundation.internal.storage.model.services.AdobeStorageSession;
import com.adobe.creativesdk.foundation.internal.storage.model.services.IAdobeStorageSessionQuotaCallback;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;
import com.behance.sdk.BehanceSDK;
import com.behance.sdk.BehanceSDKUserProfile;
import com.behance.sdk.IBehanceSDKEditProfileListener;
import com.behance.sdk.IBehanceSDKUserCredentials;
import com.behance.sdk.exception.BehanceSDKUserNotAuthenticatedException;
import com.behance.sdk.exception.BehanceSDKUserNotEntitledException;
import com.sage42.android.view.ui.CircularProgressBar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ProfileFragment extends Fragment implements CreativeCloudSource.ICreativeCloudLogoutCallback, Observer {

    /**
     * 30 * 1000 = 30000 ms. syncOnLogout passes it as both the duration and the tick interval, so
     * the timer works as a single 30-second timeout and its empty onTick has nothing to do.
     */
    private static int SYNC_TIMEOUT_IN_MILLISECS = 30 * 1000;
    private ImageView mProfileAccountImageView;
    private TextView mProfileNameTextView;
    private TextView mRoleNameTextView;
    private TextView mCompanyNameTextView;
    private TextView mAddressTextView;
    private TextView mChangeCloud;
    private TextView cloudNameView;
    private TextView accountTypeView;
    private TextView cloudUsageView;
    private CircularProgressBar usageBarView;
    private BehanceSDKUserProfile mUserProfile;
    private UserProfileHandler mSharedInstance;
    /**
     * Created in onCreateView, registered in onResume and unregistered in onPause. mRegistered
     * keeps it from being registered twice across resumes.
     */
    IAdobeAuthLogoutObserver mLogoutClient = null;
    /**
     * Rounds the downloaded avatar in updateProfilePic. onCreateView uses its own CircleTransform
     * for the placeholder.
     */
    private CircleTransform ct = new CircleTransform();
    /**
     * Stays null until doLogout first shows it, which is why both logout observer callbacks check
     * for null before dismissing.
     */
    private ProgressDialogPro logoutDialog = null;
    /**
     * Built lazily by syncOnLogout and reused on later sign-out attempts. It stays null until
     * then, which is why onPause checks it.
     */
    private CountDownTimer mSyncTimeoutTimer;
    /**
     * Set by syncOnLogout. onResume uses it being shown to tell that a sign-out is waiting for the
     * sync.
     */
    private AlertDialogPro syncDialog;
    /**
     * Passed to the quota request and to refreshClouds as the handler their callbacks come back
     * on, so they can touch views directly.
     */
    private Handler uiHandler;
    private boolean mRegistered = false;
    private AdobeUXAuthManagerRestricted _authManagerRestricted;

    public ProfileFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Signals the system that this fragment wants to populate the menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A Handler built with no arguments binds to the current thread's Looper, which here is
        // the UI thread running onCreateView.
        uiHandler = new Handler();
        View rootView = inflater.inflate(R.layout.activity_profile, container, false);

        mProfileAccountImageView = (ImageView) rootView.findViewById(R.id.profileAccountImageView);
        mProfileNameTextView     = (TextView) rootView.findViewById(R.id.profileNameTextView);
        mRoleNameTextView        = (TextView) rootView.findViewById(R.id.roleNameTextView);
        mCompanyNameTextView     = (TextView) rootView.findViewById(R.id.companyNameTextView);
        mAddressTextView         = (TextView) rootView.findViewById(R.id.addressTextView);
        mChangeCloud             = (TextView) rootView.findViewById(R.id.cloud_selection_text);
        usageBarView             = (CircularProgressBar) rootView.findViewById(R.id.cloud_info_bar);
        accountTypeView          = (TextView) rootView.findViewById(R.id.cloud_info_ac_type);
        cloudNameView            = (TextView) rootView.findViewById(R.id.cloud_info_name);
        cloudUsageView           = (TextView) rootView.findViewById(R.id.cloud_info_usage);

        // This link starts out as the layout sets it. onResume makes it visible only when
        // refreshClouds reports at least two clouds.
        mChangeCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.goToCloudPickerActivity(getActivity(), false);
            }
        });

        _authManagerRestricted = AdobeUXAuthManagerRestricted.getSharedAuthManagerRestricted();

        // A rounded placeholder avatar stays in place until updateProfilePic delivers a real
        // image.
        Picasso.with(getActivity()).load(R.drawable.settings_sa).transform(new CircleTransform()).into(mProfileAccountImageView);

        // The shared handler may hold no profile yet. The fields then keep their layout defaults
        // until onResume's profile refresh succeeds.
        mSharedInstance = UserProfileHandler.getSharedInstance();
        mUserProfile = mSharedInstance.getUserProfile();

        if (mUserProfile != null) {
            updateBehanceProfileData(mUserProfile);
            updateProfilePic(mUserProfile.getProfileImageUrl());
        }

        // Invoking the profile URL
        if (mUserProfile != null) {
            updateProfilePic(mUserProfile.getProfileImageUrl());
        }

        /*
         * Observer logout event
         */
        mLogoutClient = new IAdobeAuthLogoutObserver() {
            @Override
            public void onSuccess() {
                // Closes the "signing out" progress dialog from doLogout before handleLogout
                // leaves the screen.
                if (logoutDialog != null) {
                    logoutDialog.dismiss();
                }
                handleLogout();
            }

            @Override
            public void onError(AdobeAuthException adobeAuthException) {
                AdobeLogger.log(ShapeApplication.LOG_LEVEL, "ProfileActivity", "Error in Logout: " + adobeAuthException);
                if (logoutDialog != null) {
                    logoutDialog.dismiss();
                }
                // On failure the user stays on this screen with a toast and can start the sign-out
                // again from the menu.
                Toast.makeText(getActivity(), R.string.error_toast_logout,
                        Toast.LENGTH_LONG).show();
            }
        };
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clear any configured items that already exist so the screen isn't filled with duplicate items.
        menu.clear();
        inflater.inflate(R.menu.menu_profile, menu);
    }

    /**
     * clouds is the count from refreshClouds. Storage quota is fetched only when the default cloud
     * is not private. The arguments below are, in order, usage bar, account type, cloud name and
     * usage text. For example, a single public cloud shows only the bar and usage text, while two
     * clouds for an enterprise user on a public default cloud show all four views.
     */
    private void updateCloudInfoCard(int clouds) {
        if (!AdobeCloudManager.getSharedCloudManager().getDefaultCloud().isPrivateCloud()) {
            updateCCStorageInfo();
        }

        if (1 == clouds
                && !AdobeCloudManager.getSharedCloudManager().getDefaultCloud()
                .isPrivateCloud()) {
            showHideCloudInfoChildViews(
                    View.VISIBLE,
                    View.GONE,
                    View.GONE,
                    View.VISIBLE
            );
        } else {
            // With no profile from the restricted auth manager, the name and visibility are left
            // as they were.
            if (_authManagerRestricted.getUserProfile() != null) {
                cloudNameView.setText(AdobeCloudManager.getSharedCloudManager()
                        .getDefaultCloud().getName());

                // Enterprise users also see the account type; non-enterprise users keep it hidden
                // in both branches below.
                if (_authManagerRestricted.getUserProfile().isEnterpriseUser()) {
                    accountTypeView.setText(R.string.IDS_SETTINGS_CREATIVE_CLOUD_ENTERPRISE);

                    if (AdobeCloudManager.getSharedCloudManager().getDefaultCloud()
                            .isPrivateCloud()) {
                        showHideCloudInfoChildViews(
                                View.GONE,
                                View.VISIBLE,
                                View.VISIBLE,
                                View.GONE
                        );
                    } else {
                        showHideCloudInfoChildViews(
                                View.VISIBLE,
                                View.VISIBLE,
                                View.VISIBLE,
                                View.VISIBLE
                        );
                    }
                } else {
                    if (AdobeCloudManager.getSharedCloudManager().getDefaultCloud()
                            .isPrivateCloud()) {
                        showHideCloudInfoChildViews(
                                View.GONE,
                                View.GONE,
                                View.VISIBLE,
                                View.GONE
                        );
                    } else {
                        showHideCloudInfoChildViews(
                                View.VISIBLE,
                                View.GONE,
                                View.VISIBLE,
                                View.VISIBLE
                        );
                    }
                }
            }
        }
    }

    /**
     * Each argument must be a View visibility constant such as VISIBLE or GONE.
     */
    private void showHideCloudInfoChildViews(int usageBar, int accountType, int accountName,
                                             int accountUsage) {
        usageBarView.setVisibility(usageBar);
        accountTypeView.setVisibility(accountType);
        cloudNameView.setVisibility(accountName);
        cloudUsageView.setVisibility(accountUsage);
    }

    /**
     * The avatar is fetched asynchronously. On success the bitmap is copied as mutable (copy with
     * true) before the circle transform is applied. An error or a null image leaves the current
     * picture unchanged.
     */
    private void updateProfilePic(String imageUrl) {
        AdobeGetUserProfilePic.getAvatarFromURL(imageUrl, new IAdobeProfilePicCallback() {
            @Override
            public void onComplete(Bitmap image) {
                if (image != null) {
                    mProfileAccountImageView.setImageBitmap(ct.transform(image.copy(
                            image.getConfig(), true)));
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * A null profile changes nothing. Role and company get a trailing newline when present and
     * become empty text otherwise, so missing lines take no space.
     */
    private void updateBehanceProfileData(BehanceSDKUserProfile profile) {
        if (profile != null) {
            mProfileNameTextView.setText(profile.getFirstName() + " " + profile.getLastName());
            mRoleNameTextView.setText(profile.getOccupation() != null ? profile.getOccupation() + "\n" : "");
            mCompanyNameTextView.setText(profile.getCompany() != null ? profile.getCompany() + "\n" : "");
            // The address is built as "City, State, Country". Any missing part becomes an empty
            // string, and a separator left at the end is dropped.
            String cityName = profile.getCity() != null ? profile.getCity().getDisplayName() + ", " : "";
            String stateName = profile.getState() != null ? profile.getState().getDisplayName() + ", " : "";
            String countryName = profile.getCountry() != null ? profile.getCountry().getDisplayName() : "";
            // replaceFirst only drops a separator at the very end. City "Austin" alone gives
            // "Austin, " and then "Austin". City and state without a country give "Austin, Texas,
            // " and then "Austin, Texas". Country alone gives "USA".
            mAddressTextView.setText(new StringBuilder().append(cityName).append(stateName).append(countryName).toString().replaceFirst(", $", ""));
        }
    }

    /**
     * Asks the default cloud's storage session for its quota. With no storage session no request
     * is made and the usage card keeps its previous text.
     */
    private void updateCCStorageInfo() {
        AdobeCloud defaultCloud = AdobeCloudManager.getSharedCloudManager()
                .getDefaultCloud();
        final AdobeStorageSession session = (AdobeStorageSession) defaultCloud
                .getSessionForService(AdobeCloudServiceType.AdobeCloudServiceTypeStorage);
        if (session != null) {
            IAdobeStorageSessionQuotaCallback quotaDelegate = new IAdobeStorageSessionQuotaCallback() {
                @Override
                public void onCompletion(Number usage, Number available, Number total) {
                    // The percentage is truncated toward zero: usage 2.5 of total 20 gives 12.5,
                    // which becomes 12.
                    int progress = (int) (usage.floatValue() / total.floatValue() * 100);
                    usageBarView.setProgress(progress);
                    usageBarView.setShowText(true);

                    // Values are labelled as GB. The total is cut to a whole number, so 20.9 shows
                    // as "20".
                    String totalText = "" + total.intValue();
                    String totalUnit = "GB";

                    float usageFloat;
                    String usageType;
                    // Usage under one GB is shown in MB by multiplying by 1024. For example, 0.25
                    // becomes 256.0, so the text reads "256.0MB / 20GB".
                    if(usage.floatValue() < 1) {
                        usageFloat = usage.floatValue() * 1024;
                        usageType = "MB";
                    } else {
                        usageFloat = usage.floatValue();
                        usageType = "GB";
                    }

                    // Formats with one decimal place in the device's default locale, so some
                    // locales show a comma as the decimal separator.
                    String usageText = String.format("%.01f", usageFloat);

                    cloudUsageView.setText(usageText + usageType + " / "
                            + totalText + totalUnit);
                }

                @Override
                public void onError(AdobeCSDKException exception) {
                    AdobeLogger.log(ShapeApplication.LOG_LEVEL, "ProfileActivity", "Error in fetching storage info", exception);
                }
            };

            session.getQuotaInformationOnCompletion(quotaDelegate, uiHandler);
        }
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isOptionsItemSelected = false;

        // Edit and logout are handled here and return true. Any other item falls through to the
        // superclass.
        switch(item.getItemId()){
            case R.id.action_edit:
                editProfile();
                isOptionsItemSelected = true;
                break;
            case R.id.action_logout:
                logOut();
                isOptionsItemSelected = true;
                break;
            default:
                isOptionsItemSelected = super.onOptionsItemSelected(item);
        }

        return isOptionsItemSelected;
    }

    /**
     * Initializes the Behance SDK each time with the identity service's client ID, and passes the
     * Adobe ID as the Behance account id before launching the edit workflow. The success callback
     * does nothing because the next onResume reloads the profile from the shared handler. A
     * not-entitled or not-authenticated exception is only printed, and the screen stays as it was.
     */
    private void editProfile() {
        BehanceSDK behanceSDK = BehanceSDK.getInstance();
        behanceSDK.initialize(new IBehanceSDKUserCredentials() {

            @Override
            public String getClientId() {
                return AdobeAuthIdentityManagementService.getSharedInstance().getClientID();
            }

            @Override
            public String getUserBehanceAccountId() {
                return AdobeAuthIdentityManagementService.getSharedInstance().getAdobeID();
            }
        });

        try {
            behanceSDK.launchEditProfileWorkFlow(getActivity(),
                    new IBehanceSDKEditProfileListener() {
                        @Override
                        public void onEditProfileSuccess() {

                        }

                        @Override
                        public void onEditProfileFailure() {
                            AdobeLogger.log(ShapeApplication.LOG_LEVEL, "ProfileActivity", "Error in Edit Profile");
                        }

                    });
        } catch (BehanceSDKUserNotEntitledException e) {
            e.printStackTrace();
        } catch (BehanceSDKUserNotAuthenticatedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A sign-out still waiting for the sync gets back the timeout that onPause cancelled.
        if (syncDialog != null && syncDialog.isShowing()) {
            mSyncTimeoutTimer.start();
        }

        // A session that ended while this screen was away sends the user straight to login instead
        // of refreshing.
        if (!CreativeCloudSource.getInstance().isLoggedIn()) {
            handleLogout();
        } else {
            // Once the shared handler has fetched a fresh profile, the avatar and text fields are
            // redrawn from it.
            UserProfileHandler.IAdobeGetUserProfileListener getUserProfileListener =
                    new UserProfileHandler.IAdobeGetUserProfileListener() {
                        @Override
                        public void onGetUserProfileSuccess() {
                            mUserProfile = mSharedInstance.getUserProfile();
                            if (mUserProfile != null) {
                                updateProfilePic(mUserProfile.getProfileImageUrl());
                                updateBehanceProfileData(mUserProfile);
                            }
                        }
                    };

            mSharedInstance.updateUserProfile(getUserProfileListener);

            // The error callback is empty, so a failed refresh leaves the cloud card and
            // change-cloud link as they were. The link is only ever made visible here, never
            // hidden.
            AdobeCloudManager.getSharedCloudManager().refreshClouds(
                    new IAdobeGenericCompletionCallback<ArrayList<AdobeCloud>>() {
                        @Override
                        public void onCompletion(ArrayList<AdobeCloud> result) {
                            if (result.size() >= 2) {
                                mChangeCloud.setVisibility(View.VISIBLE);
                            }
                            updateCloudInfoCard(result.size());
                        }
                    },
                    new IAdobeGenericErrorCallback<AdobeCSDKException>() {
                        @Override
                        public void onError(AdobeCSDKException exception) {
                        }
                    },
                    uiHandler);

            // Registration is paired with the unregister in onPause, so the observer is active
            // only while the fragment is resumed.
            if (!mRegistered) {
                AdobeAuthManager.sharedAuthManager().registerLogoutClient(mLogoutClient);
                mRegistered = true;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling stops the timer from firing doLogout while the screen is paused.
        // CountDownTimer.start in onResume then counts the full 30 seconds again.
        if (mSyncTimeoutTimer != null) {
            mSyncTimeoutTimer.cancel();
        }
        if (mRegistered) {
            AdobeAuthManager.sharedAuthManager().unregisterLogoutClient(mLogoutClient);
            mRegistered = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A sign-out still waiting for the sync ends with the screen, so a later sync notice
        // does not reach it.
        ShapeLibraryManager.getSharedInstance().removeObserver(this);
    }

    @Override
    public void didLogout(AdobeAuthException e) {

    }

    /**
     * Clears the cached profile with flush before going to login. It runs both after a successful
     * logout and from onResume when the user is no longer logged in.
     */
    public void handleLogout() {
        mSharedInstance.flush();
        Navigator.goToLoginActivity(getActivity(), true);
    }

    private void doLogout() {
        // The timer is cancelled and observation removed first, so neither the timer nor another
        // sync notice can call doLogout a second time. didLogout in this class is empty, so the
        // progress dialog is closed and the screen left from mLogoutClient's callbacks.
        mSyncTimeoutTimer.cancel();
        syncDialog.dismiss();
        ShapeLibraryManager.getSharedInstance().removeObserver(this);
        logoutDialog = ProgressDialogPro.show(getActivity(), null, getString(R.string.signing_out));
        CreativeCloudSource.getInstance().logout(this);
    }

    private void syncOnLogout() {
        // The observer is added before forceSync, so a completion notice arriving quickly is not
        // missed.
        ShapeLibraryManager.getSharedInstance().addObserver(this);
        if (null == mSyncTimeoutTimer) {
            mSyncTimeoutTimer = new SyncTimeoutTimer(SYNC_TIMEOUT_IN_MILLISECS, SYNC_TIMEOUT_IN_MILLISECS);
        }
        // Cancelling before start resets a reused timer to the full 30 seconds.
        mSyncTimeoutTimer.cancel();
        mSyncTimeoutTimer.start();

        // The dialog cannot be dismissed by back or outside taps. Its only button aborts the
        // sign-out by stopping the timer and observation, and the user stays signed in.
        syncDialog = new AlertDialogPro.Builder(getActivity())
                .setTitle(getString(R.string.sync_libraries))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mSyncTimeoutTimer.cancel();
                        ShapeLibraryManager.getSharedInstance().removeObserver(ProfileFragment.this);
                    }
                }).show();
        ShapeLibraryManager.getSharedInstance().forceSync();
    }

    /**
     * Asks for confirmation first. Decline just closes the dialog, and accept starts the
     * sync-then-logout sequence.
     */
    private void logOut() {
        new AlertDialogPro.Builder(getActivity())
                .setTitle(R.string.sign_out_dialog)
                .setMessage(R.string.sign_out_message)
                .setNegativeButton(R.string.decline, null)
                .setCancelable(false)
                .setPositiveButton(R.string.sign_out_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        syncOnLogout();
                    }
                }).show();
    }

    /**
     * Shown after a "librarySyncIssue" notice, once the pending sign-out has been abandoned.
     */
    private void displayNoInternetConnectionDialog() {
        new AlertDialogPro.Builder(getActivity())
                .setTitle(R.string.no_internet_connection)
                .setMessage(R.string.verify_internet_connectivity)
                .setPositiveButton(R.string.ok, null).show();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Other data types and other notification types are ignored. Matching is by exact string,
        // and the work is posted with runOnUiThread because it touches dialogs and views.
        if(data instanceof LibraryNotification) {
            LibraryNotification notification = (LibraryNotification)data;
            if (notification.notificationType.equals("SyncCompleteNotification")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doLogout();
                    }
                });
            }
            if (notification.notificationType.equals("librarySyncIssue")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Abandons the sign-out: no timer, no dialog and no further notices, so
                        // doLogout will not run for this attempt.
                        mSyncTimeoutTimer.cancel();
                        syncDialog.dismiss();
                        ShapeLibraryManager.getSharedInstance().removeObserver(ProfileFragment.this);
                        displayNoInternetConnectionDialog();
                    }
                });
            }
        }
    }

    /**
     * If the sync has not reported completion within the timeout, onFinish goes ahead with
     * doLogout anyway.
     */
    class SyncTimeoutTimer extends CountDownTimer {
        SyncTimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            doLogout();
        }
    };
}
