/*
 * Lists the clouds the user can use and makes the picked one the default. The SPECIAL_CASE intent
 * extra switches the screen to a first-launch mode. In that mode the list may come from AppState's
 * cache, back requests logout instead of closing, picking the current cloud still goes through
 * doCloudChange, and a change opens the capture screen through startActivityClearStack. In both
 * modes the activity listens for the logout notification only while resumed; when the notification
 * arrives, it closes and opens the login screen.
 */
package com.adobe.creativeapps.shape.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.activity.base.ShapeBaseActivity;
import com.adobe.creativeapps.shape.adapters.CloudListAdapter;
import com.adobe.creativeapps.shape.controller.ShapeLibraryManager;
import com.adobe.creativeapps.shape.internal.AppState;
import com.adobe.creativeapps.shape.utils.Navigator;
import com.adobe.creativeapps.shape.utils.UserProfileHandler;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.auth.AdobeUXAuthManager;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeLocalNotificationCenter;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;
import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class CloudPickerActivity extends ShapeBaseActivity implements CloudListAdapter.cloudItemClickListener, Observer {
    public static final String SPECIAL_CASE = "SpecialCase";
    /**
     * Read once in onCreate from the SPECIAL_CASE extra; false when the extra is absent.
     */
    public boolean mSpecialBehaviour = false;
    /**
     * Created only when the list is fetched from the cloud manager, so it stays null on the cached
     * path.
     */
    private ProgressDialogPro mProgressDialogPro;

    private CloudListAdapter cloudsListAdapter = null;
    /**
     * The adapter is built over this list, so the list is filled by mutating it rather than by
     * replacing it.
     */
    private ArrayList<AdobeCloud> _availableClouds;
    private AdobeCloud selectedCloud;
    private boolean isLoggingOut = false;
    private RecyclerView cloudsListView;
    private Toolbar mToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_cloud_picker);

        mSpecialBehaviour = getIntent().getBooleanExtra(CloudPickerActivity.SPECIAL_CASE, false);

        cloudsListView = (RecyclerView) this.findViewById(R.id.clouds_listView);
        mToolBar = (Toolbar) findViewById(R.id.cloud_picker_toolbar);
        mToolBar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolBar.setNavigationOnClickListener(v -> onBackPressed());
        TextView actionbarTitle = (TextView) findViewById(R.id.cloudpicker_actionbar_title);
        actionbarTitle.setText(getString(R.string.settings_change_cloud));

        _availableClouds = new ArrayList<>();
        cloudsListAdapter = new CloudListAdapter(CloudPickerActivity.this, _availableClouds);
        cloudsListAdapter.setClickListener(CloudPickerActivity.this);
        cloudsListView.setLayoutManager(new LinearLayoutManager(this));
        cloudsListView.setAdapter(cloudsListAdapter);

        updateCloudList();
    }

    @Override
    public void onBackPressed() {
        /*
            If this activity is being shown on first startup, back does not return to the previous screen;
            instead the user is logged out.
         */
        if (mSpecialBehaviour) {
            // Guards against a second logout call if back is pressed again before the logout
            // notification arrives.
            if (!isLoggingOut) {
                isLoggingOut = true;
                AdobeUXAuthManager.getSharedAuthManager().logout();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public String getActivityName() {
        return getLocalClassName();
    }

    @Override
    protected void onResume() {
        // Registered in onResume and removed in onPause, so this screen reacts to logout only
        // while it is in the foreground.
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().addObserver(AdobeInternalNotificationID.AdobeAuthLogoutNotification, this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().removeObserver(AdobeInternalNotificationID.AdobeAuthLogoutNotification, this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().removeObserver(AdobeInternalNotificationID.AdobeAuthLogoutNotification, this);
        // A list still loading must not leave its dialog's window behind.
        if (mProgressDialogPro != null) {
            mProgressDialogPro.dismiss();
        }
        super.onDestroy();
    }

    private void updateCloudList() {
        // The cache is used only in first-launch mode and only when it is non-empty; a null or
        // empty cache falls through to a network refresh.
        if (mSpecialBehaviour && AppState.cachedCloudList != null && AppState.cachedCloudList.size() > 0) {
            for (AdobeCloud cloud : AppState.cachedCloudList) {
                _availableClouds.add(cloud);
            }
            cloudsListAdapter.notifyDataSetChanged();
        } else {
            mProgressDialogPro = ProgressDialogPro.show(this, null, getString(R.string.cc_loading_message), false);
            // Cancelling the dialog finishes the activity instead of leaving an empty picker open.
            mProgressDialogPro.setCancelable(true);
            mProgressDialogPro.setOnCancelListener(di -> finish());

            // Both callbacks go through a Handler created on the calling thread, the UI thread
            // here, so they may touch views. On success the list is replaced and the adapter is
            // set again to redraw it; on failure only the dialog closes, and the list stays empty.
            AdobeCloudManager.getSharedCloudManager().refreshClouds(o -> {
                        _availableClouds.clear();
                        for (AdobeCloud cloud : o) {
                            _availableClouds.add(cloud);
                        }
                        mProgressDialogPro.dismiss();
                        cloudsListView.setAdapter(cloudsListAdapter);
                    },
                    o -> mProgressDialogPro.dismiss(), new Handler());
        }
    }

    private void displayNoInternetConnectionDialog() {
        new AlertDialogPro.Builder(this)
                .setTitle(R.string.no_internet_connection)
                .setMessage(R.string.verify_internet_connectivity)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    public void onCloudClicked(final AdobeCloud cloud) {
        // Clicks are ignored once logout has been requested.
        if (!isLoggingOut) {
            if (!mSpecialBehaviour) {
                // only switch to new cloud if we are not displaying the picker on launch!
                final AdobeCloud defaultCloud = AdobeCloudManager.getSharedCloudManager().getDefaultCloud();
                // Clouds are matched by GUID rather than by object identity, and a null default
                // cloud always leads to a change.
                if (defaultCloud != null && defaultCloud.getGUID().equals(cloud.getGUID())) {
                    // Do nothing for current selected cloud!
                    finish();
                    // No enter animation is used; the closing screen leaves with left_slide_in.
                    CloudPickerActivity.this.overridePendingTransition(0, R.anim.left_slide_in);
                    return;
                }
            }

            selectedCloud = cloud;
            doCloudChange();
        }
    }

    public void doCloudChange() {
        AdobeCloudManager.getSharedCloudManager().setDefaultCloud(selectedCloud);

        // Cleared right after use so that no stale choice carries over to a later click.
        selectedCloud = null;

        if (mSpecialBehaviour) {
            //Always make certain the application is in a good state before
            //about to move on to next screen.
            UserProfileHandler.getSharedInstance();
            ShapeLibraryManager.getSharedInstance();
            // An anonymous Intent subclass whose initialiser block adds LAUNCH_TYPE = CAMERA_IMAGE
            // before the inherited startActivityClearStack receives it.
            startActivityClearStack(new Intent(CloudPickerActivity.this, CaptureActivity.class) {
                {
                    putExtra("LAUNCH_TYPE", "CAMERA_IMAGE");
                }
            });
        } else {
            finish();
            CloudPickerActivity.this.overridePendingTransition(0, R.anim.left_slide_in);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Other arguments are ignored; only the logout notification ID closes this screen and
        // moves to login.
        if (arg instanceof AdobeNotification) {
            AdobeNotification notification = (AdobeNotification) arg;
            if (notification.getId() == AdobeInternalNotificationID.AdobeAuthLogoutNotification) {
                this.finish();
                Navigator.goToLoginActivity(this);
            }
        }
    }
}
