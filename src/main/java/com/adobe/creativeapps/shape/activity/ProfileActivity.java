/*
 * Shows the signed-in user's profile and a card about the default cloud, and runs sign-out.
 * onCreate binds the views, shows the cached profile and builds a logout observer. onResume checks
 * the login state again, refreshes the cloud list to decide which parts of the card to show,
 * fetches the profile again, and registers the observer once; onPause unregisters it. Sign-out
 * runs in stages: a confirmation dialog, then a forced library sync watched through the Observer
 * callback with a 30-second timer as a fallback. doLogout then shows a progress dialog and calls
 * CreativeCloudSource.logout, and the observer's onSuccess flushes the profile and opens the
 * splash screen.
 */
package com.adobe.creativeapps.shape.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.ShapeApplication;
import com.adobe.creativeapps.shape.activity.base.SettingsBaseActivity;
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

/**
 * Implements Observer so that ShapeLibraryManager can send it sync notices while a sign-out waits
 * for the library sync.
 */
public class ProfileActivity extends SettingsBaseActivity implements CreativeCloudSource.ICreativeCloudLogoutCallback, Observer {

    /**
     * Built in onCreate. It is registered with the shared auth manager in onResume and
     * unregistered in onPause, and mRegistered tracks which of the two happened last.
     */
    IAdobeAuthLogoutObserver mLogoutClient = null;
    private ImageView           mProfileAccountImageView;
    private TextView            mProfileNameTextView;
    private TextView            mRoleNameTextView;
    private TextView            mCompanyNameTextView;
    private TextView            mAddressTextView;
    private TextView            mTitle;
    private Toolbar             mToolbar;
    /**
     * Reused for every avatar bitmap that updateProfilePic receives, cropping it to a circle.
     */
    private CircleTransform     ct = new CircleTransform();
    private TextView            mChangeCloud;
    private CircularProgressBar mStorageUsageProgressBar;
    private TextView            accountTypeView;
    private View                cloudInfoView;
    private TextView            mStorageCloudName;
    private RelativeLayout      cloudContainerView;
    private TextView            cloudUsageView;
    /**
     * Set only by doLogout, so it is null until a sign-out reaches that step; the logout observer
     * checks for null before dismissing it.
     */
    private ProgressDialogPro   logoutDialog = null;
    /**
     * Created in onCreate on the main thread and passed to the cloud refresh and quota requests,
     * so their callbacks post back to the main looper where views may be touched.
     */
    private Handler             uiHandler;
    private BehanceSDKUserProfile mUserProfile;
    private UserProfileHandler  mSharedInstance;
    private AdobeUXAuthManagerRestricted  _authManagerRestricted;
    /**
     * Created by syncOnLogout. It is null before the first sign-out attempt, yet doLogout and
     * update dismiss it without a check, so they rely on syncOnLogout having run first.
     */
    private AlertDialogPro      syncDialog;
    /**
     * Created lazily by syncOnLogout and reused on later attempts; onPause cancels it and onResume
     * restarts it while the sync dialog is showing.
     */
    private CountDownTimer      mSyncTimeoutTimer;
    /**
     * Thirty seconds, used by syncOnLogout as both the countdown length and the tick interval,
     * since onTick does nothing.
     */
    private static int          SYNC_TIMEOUT_IN_MILLISECS = 30000;
    /**
     * True between registering mLogoutClient in onResume and unregistering it in onPause, so a
     * repeated onResume never adds the observer twice.
     */
    private boolean mRegistered=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        uiHandler = new Handler();
        mToolbar = (Toolbar)findViewById(R.id.profile_toolbar);
        mTitle = (TextView) findViewById(R.id.profile_title);
        mTitle.setText(R.string.title_activity_profile);
        mToolbar.inflateMenu(R.menu.menu_profile);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                return handleMenuOperations(item);
            }
        });
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });
        mProfileAccountImageView = (ImageView)findViewById(R.id.profileAccountImageView);
        mProfileNameTextView = (TextView)findViewById(R.id.profileNameTextView);
        mRoleNameTextView = (TextView)findViewById(R.id.roleNameTextView);
        mCompanyNameTextView = (TextView) findViewById(R.id.companyNameTextView);
        mAddressTextView = (TextView)findViewById(R.id.addressTextView);
        mChangeCloud     = (TextView) findViewById(R.id.cloud_selection_text);
        mStorageUsageProgressBar = (CircularProgressBar) findViewById(R.id.cloud_info_bar);
        accountTypeView = (TextView) findViewById(R.id.cloud_info_ac_type);
        mStorageCloudName = (TextView) findViewById(R.id.cloud_info_name);
        cloudUsageView =(TextView)findViewById(R.id.cloud_info_usage);
        mChangeCloud = (TextView) findViewById(R.id.cloud_selection_text);
        mChangeCloud.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Navigator.goToCloudPickerActivity(ProfileActivity.this, false);
            }
        });
        _authManagerRestricted = AdobeUXAuthManagerRestricted.getSharedAuthManagerRestricted();
        // A circle-cropped placeholder drawable fills the avatar until updateProfilePic gets the
        // real image.
        Picasso.with(this).load(R.drawable.settings_sa).transform(new CircleTransform()).into(mProfileAccountImageView);
        mSharedInstance=UserProfileHandler.getSharedInstance();
        mUserProfile = mSharedInstance.getUserProfile();
        // Shows the profile cached by the shared handler at once; onResume asks for a fresh copy
        // later.
        updateBehanceProfileData(mSharedInstance.getUserProfile());
        // mUserProfile is dereferenced here, so the cached profile must already be non-null when
        // this screen is created.
        updateProfilePic(mUserProfile.getProfileImageUrl());
        // Shows the default cloud's name at once; updateCloudInfoCard may set it again after the
        // cloud list refreshes.
        mStorageCloudName.setText(AdobeCloudManager.getSharedCloudManager().getDefaultCloud().getName());

        // On success the progress dialog from doLogout is dismissed and handleLogout leaves the
        // screen. On error the user stays here, with the error logged and a toast shown.
        mLogoutClient = new IAdobeAuthLogoutObserver() {
            @Override
            public void onSuccess() {
                if (logoutDialog != null) {
                    logoutDialog.dismiss();
                }
                handleLogout();
            }

            @Override
            public void onError(final AdobeAuthException authError) {
                AdobeLogger.log(ShapeApplication.LOG_LEVEL, "ProfileActivity", "Error in Logout: " + authError);
                if (logoutDialog != null) {
                    logoutDialog.dismiss();
                }
                Toast.makeText(ProfileActivity.this, R.string.error_toast_logout, Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * Decides which of the four card views to show. One non-private cloud shows only the usage bar
     * and usage text. Otherwise a user profile from the restricted auth manager is needed: an
     * enterprise user on a private cloud sees the type and name, an enterprise user on a public
     * cloud sees all four, and any other user sees only the name on a private cloud or everything
     * but the type on a public one. With several clouds and no profile, nothing changes, so all
     * four stay hidden as onResume left them.
     */
    private void updateCloudInfoCard(int numOfClouds) {
        // Storage quota is fetched only for a non-private default cloud, so private clouds never
        // show usage figures.
        if(!AdobeCloudManager.getSharedCloudManager().getDefaultCloud().isPrivateCloud()) {
            updateCCStorageInfo();
        }
        if (1 == numOfClouds && !AdobeCloudManager.getSharedCloudManager().getDefaultCloud().isPrivateCloud()) {
            showHideCloudInfoChildViews(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
        }
        else if (_authManagerRestricted.getUserProfile() != null) {
            mStorageCloudName.setText(AdobeCloudManager.getSharedCloudManager().getDefaultCloud().getName());
            if (_authManagerRestricted.getUserProfile().isEnterpriseUser()) {
                accountTypeView.setText(R.string.IDS_SETTINGS_CREATIVE_CLOUD_ENTERPRISE);
                if (AdobeCloudManager.getSharedCloudManager().getDefaultCloud().isPrivateCloud()) {
                    showHideCloudInfoChildViews(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
                } else {
                    showHideCloudInfoChildViews(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
                }
            }
            else {
                if (AdobeCloudManager.getSharedCloudManager().getDefaultCloud().isPrivateCloud()) {
                    showHideCloudInfoChildViews(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                }
                else {
                    showHideCloudInfoChildViews(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE);
                }
            }
        }
    }

    /**
     * The four arguments are View visibility constants, in the order bar, account type, cloud
     * name, usage text.
     */
    private void showHideCloudInfoChildViews(int usageBar, int accountType, int accountName, int accountUsage) {
        mStorageUsageProgressBar.setVisibility(usageBar);
        accountTypeView.setVisibility(accountType);
        mStorageCloudName.setVisibility(accountName);
        cloudUsageView.setVisibility(accountUsage);
    }

    /**
     * The avatar is fetched asynchronously. A copy of the bitmap, made with the mutable flag set,
     * is cropped to a circle before it is shown. A null image or an error leaves the current
     * image, at first the placeholder, in place.
     */
    private void updateProfilePic(String profileImageUrl) {
        AdobeGetUserProfilePic.getAvatarFromURL(profileImageUrl, new IAdobeProfilePicCallback() {
            @Override
            public void onComplete(Bitmap image) {
                if (image != null) {
                    mProfileAccountImageView.setImageBitmap(ct.transform(image.copy(image.getConfig(), true)));
                }
            }

            @Override
            public void onError() {

            }
        });
    }


    /**
     * A null profile leaves every field as it was. Occupation and company get a trailing newline
     * when present and become empty otherwise. Location parts are each followed by ", " and the
     * final ", " is then stripped. For example, a city of Paris with no state or country builds
     * "Paris, ", which becomes "Paris"; city, state and country give "City, State, Country".
     */
    private void updateBehanceProfileData(final BehanceSDKUserProfile result) {
        if(result != null) {
            mProfileNameTextView.setText(result.getFirstName() + " " + result.getLastName());
            mRoleNameTextView.setText((result.getOccupation() != null)?result.getOccupation() + "\n":"");
            mCompanyNameTextView.setText((result.getCompany() != null)?result.getCompany() + "\n":"");
            mAddressTextView.setText((((result.getCity() != null)?result.getCity().getDisplayName() + ", ":"")
                    + ((result.getState() != null)?result.getState().getDisplayName() + ", ":"")
                    + ((result.getCountry() != null)?result.getCountry().getDisplayName():"")).replaceFirst(", $", ""));
        }
    }

    /**
     * Without a storage session for the default cloud the request is skipped, and the bar and text
     * keep their earlier state. Replies arrive on uiHandler.
     */
    private void updateCCStorageInfo() {
        AdobeCloud cloud = AdobeCloudManager.getSharedCloudManager().getDefaultCloud();
        AdobeStorageSession session = (AdobeStorageSession)cloud.getSessionForService(AdobeCloudServiceType.AdobeCloudServiceTypeStorage);
        if(session != null) {
            final IAdobeStorageSessionQuotaCallback quotaDelegate = new IAdobeStorageSessionQuotaCallback() {
                @Override
                public void onCompletion(Number used, Number available, Number total) {
                    // The percentage is truncated to an int; for example used 0.5 and total 20
                    // give 2.5, which shows as 2.
                    int progressValue = (int) ((used.floatValue() / total.floatValue()) * 100f);
                    mStorageUsageProgressBar.setProgress(progressValue);
                    mStorageUsageProgressBar.setShowText(true);
                    String quotaInString = total.intValue() + "";
                    String appendString = "GB";
                    float usedValueInFloat;
                    String usedValueType;
                    // The code treats the quota numbers as gigabytes. Below 1 GB the used value is
                    // shown in MB by multiplying by 1024, so 0.5 becomes "512.0MB / 20GB". Totals
                    // are truncated, so a total of 2.9 shows as "2GB".
                    if (used.floatValue() < 1.0f) {
                        usedValueInFloat = used.floatValue() * 1024f;
                        usedValueType = "MB";
                    } else {
                        usedValueInFloat = used.floatValue();
                        usedValueType = "GB";
                    }
                    // One decimal place, formatted with the default locale's decimal separator.
                    String usedValueInString = String.format("%.01f", usedValueInFloat);
                    cloudUsageView.setText(usedValueInString + usedValueType + " / " + quotaInString + appendString);
                }

                @Override
                public void onError(AdobeCSDKException error) {
                    AdobeLogger.log(ShapeApplication.LOG_LEVEL,"ProfileActivity","Error in fetching storage info",error);
                }
            };

            session.getQuotaInformationOnCompletion(quotaDelegate, uiHandler);
        }
    }

    /**
     * Edit and logout consume the click and return true; any other item id falls through to the
     * base activity's onOptionsItemSelected.
     */
    public Boolean handleMenuOperations(final MenuItem item) {
        Boolean rval;
        switch (item.getItemId()) {
        case R.id.action_edit:
            editProfile();
            rval = true;
            break;
        case R.id.action_logout:
            logOut();
            rval = true;
            break;
        default:
            rval = super.onOptionsItemSelected(item);
        }
        return rval;
    }

    /**
     * Initializes the Behance SDK with the current Adobe ID and client id before each launch of
     * the edit-profile workflow. Both SDK exceptions, for a user who is not entitled or not signed
     * in, are only logged. Success does nothing here, because onResume fetches the profile again
     * whenever this screen resumes.
     */
    private void editProfile() {
        BehanceSDK sdk= BehanceSDK.getInstance();
        sdk.initialize(new IBehanceSDKUserCredentials() {
            @Override
            public String getUserBehanceAccountId() {
                return AdobeAuthIdentityManagementService.getSharedInstance().getAdobeID();
            }

            @Override
            public String getClientId() {
                return AdobeAuthIdentityManagementService.getSharedInstance().getClientID();
            }
        });
        try {
            sdk.launchEditProfileWorkFlow(this, new IBehanceSDKEditProfileListener() {
                @Override
                public void onEditProfileSuccess() {

                }

                @Override
                public void onEditProfileFailure() {
                    AdobeLogger.log(ShapeApplication.LOG_LEVEL, "ProfileActivity", "Error in Edit Profile");
                }
            });
        } catch (BehanceSDKUserNotEntitledException e) {
            Log.e("ProfileActivity", "Exception in Edit Profile", e);
        } catch (BehanceSDKUserNotAuthenticatedException e) {
            Log.e("ProfileActivity", "Exception in Edit Profile", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A sign-out still waiting for the sync gets back the timeout that onPause cancelled.
        if (syncDialog != null && syncDialog.isShowing()) {
            mSyncTimeoutTimer.start();
        }
        // If the user was signed out while away, the screen leaves at once through handleLogout
        // and skips all refreshing.
        if (!CreativeCloudSource.getInstance().isLoggedIn()) {
            handleLogout();
        }
        else {
            // All card views stay hidden until the refreshed cloud list says which ones to show.
            showHideCloudInfoChildViews(View.GONE, View.GONE, View.GONE, View.GONE);
            AdobeCloudManager.getSharedCloudManager().refreshClouds(new IAdobeGenericCompletionCallback<ArrayList<AdobeCloud>>() {
                @Override
                public void onCompletion(ArrayList<AdobeCloud> requestResult) {
                    // The cloud picker link appears only when two or more clouds are available;
                    // with fewer it keeps its layout visibility.
                    if(requestResult.size() >= 2) {
                        mChangeCloud.setVisibility(View.VISIBLE);
                    }
                    updateCloudInfoCard(requestResult.size());
                }
            }, new IAdobeGenericErrorCallback<AdobeCSDKException>() {
                @Override
                public void onError(AdobeCSDKException error) {
                    // Show the cloud picker control even if refreshing the clouds failed.
                    mChangeCloud.setVisibility(View.VISIBLE);

                }
            }, uiHandler);
            UserProfileHandler.IAdobeGetUserProfileListener getUserProfileListener = new UserProfileHandler.IAdobeGetUserProfileListener() {
                @Override
                public void onGetUserProfileSuccess() {
                    mUserProfile = mSharedInstance.getUserProfile();
                    updateProfilePic(mUserProfile.getProfileImageUrl());
                    updateBehanceProfileData(mUserProfile);

                }
            };
            // When the fresh profile arrives, both the avatar and the text fields are redrawn from
            // the shared handler's copy.
            mSharedInstance.updateUserProfile(getUserProfileListener);

            if(!mRegistered) {
                AdobeAuthManager.sharedAuthManager().registerLogoutClient(mLogoutClient);
                mRegistered=true;
            }
        }
    }

    @Override
    protected void onPause() {
        // The pending timeout is cancelled so that a sign-out cannot fire while the screen is
        // paused. CountDownTimer.start in onResume then restarts the full 30 seconds rather than
        // the time that was left.
        super.onPause();
        if(mSyncTimeoutTimer != null) {
            mSyncTimeoutTimer.cancel();
        }

        if(mRegistered) {
            AdobeAuthManager.sharedAuthManager().unregisterLogoutClient(mLogoutClient);
            mRegistered=false;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A sign-out still waiting for the sync ends with the screen, so a later sync notice
        // does not reach it.
        ShapeLibraryManager.getSharedInstance().removeObserver(ProfileActivity.this);
    }

    /**
     * Fires once, after SYNC_TIMEOUT_IN_MILLISECS, to sign out anyway when the library sync has
     * not reported completion in time.
     */
    class SyncTimeoutTimer extends CountDownTimer {
        SyncTimeoutTimer (long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            doLogout();
        }
    }

    /**
     * The observer is added before forceSync so that an early completion notice is not missed.
     * Cancelling before start resets a reused timer to the full 30 seconds. The dialog cannot be
     * dismissed with back; its only button stops the timer and detaches the observer, which
     * abandons the sign-out with the user still signed in.
     */
    private void syncOnLogout() {
        ShapeLibraryManager.getSharedInstance().addObserver(ProfileActivity.this);
        ShapeLibraryManager.getSharedInstance().forceSync();
        if(mSyncTimeoutTimer == null) {
            mSyncTimeoutTimer = new SyncTimeoutTimer(SYNC_TIMEOUT_IN_MILLISECS, SYNC_TIMEOUT_IN_MILLISECS);
        }
        mSyncTimeoutTimer.cancel();
        mSyncTimeoutTimer.start();
        syncDialog = new AlertDialogPro.Builder(this).setTitle(getString(R.string.sync_libraries))
                                                     .setCancelable(false)
                                                     .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialogInterface, int which) {
                                                           mSyncTimeoutTimer.cancel();
                                                           ShapeLibraryManager.getSharedInstance().removeObserver(ProfileActivity.this);
                                                         }
                                                      })
                                                     .show();

    }

    /**
     * Asks for confirmation first. Declining only closes the dialog, and accepting starts the sync
     * stage in syncOnLogout.
     */
    private void logOut() {
        new AlertDialogPro.Builder(this)
                          .setTitle(R.string.sign_out_dialog)
                          .setMessage(R.string.sign_out_message)
                          .setNegativeButton(R.string.decline,null)
                          .setCancelable(false)
                          .setPositiveButton(R.string.sign_out_accept, new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  syncOnLogout();
                              }
                          }).show();
    }

    /**
     * Left empty; this activity is passed to CreativeCloudSource.logout as the callback object.
     */
    @Override
    public void didLogout(AdobeAuthException error) {

    }

    /**
     * Shown by update after a librarySyncIssue notice, once the sign-out attempt has been
     * abandoned.
     */
    private void displayNoInternetConnectionDialog() {
        new AlertDialogPro.Builder(this)
                .setTitle(R.string.no_internet_connection)
                .setMessage(R.string.verify_internet_connectivity)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Clears the cached user profile before going to the splash screen, so the next sign-in does
     * not show stale data.
     */
    public void handleLogout() {
        mSharedInstance.flush();
        Navigator.goToSplashActivity(this);
    }

    @Override
    public String getActivityName() {
        return this.getLocalClassName();
    }

    /**
     * Reached from the timer's onFinish or from a SyncCompleteNotification, and needs syncOnLogout
     * to have created the timer and dialog. Removing the observer first stops a later sync notice
     * from starting a second logout.
     */
    private void doLogout() {
        mSyncTimeoutTimer.cancel();
        syncDialog.dismiss();
        ShapeLibraryManager.getSharedInstance().removeObserver(ProfileActivity.this);

        logoutDialog = ProgressDialogPro.show(this, null, getString(R.string.signing_out));
        CreativeCloudSource.getInstance().logout(this);
    }

    /**
     * Only LibraryNotification values are acted on. Sync completion moves on to doLogout. A
     * librarySyncIssue stops the timer, closes the dialog, detaches the observer and reports a
     * connection problem, so the user stays signed in. Other notification types are ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if(data instanceof LibraryNotification) {
            LibraryNotification notification = (LibraryNotification) data;
            if(notification.notificationType.equals("SyncCompleteNotification")) {
                doLogout();
            }
            if(notification.notificationType.equals("librarySyncIssue")) {
                mSyncTimeoutTimer.cancel();
                syncDialog.dismiss();
                ShapeLibraryManager.getSharedInstance().removeObserver(ProfileActivity.this);
                displayNoInternetConnectionDialog();
            }
        }
    }
}
