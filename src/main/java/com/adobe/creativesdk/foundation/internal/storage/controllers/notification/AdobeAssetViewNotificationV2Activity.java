/*
 * Hosts the notification list fragment in an activity with a toolbar whose home button goes up.
 * onCreate inflates the layout, sets up the toolbar, and then attaches a new fragment or
 * reattaches the one restored in the container frame. The toolbar's home button and the back key
 * both tell the fragment to mark notifications as read before finishing. The fragment can also
 * close the activity through fragmentClosed. On destroy the shared network reachability instance
 * is torn down before the framework's own teardown.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.adobe.creativesdk.foundation.assets.R;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKActionBarController;
import com.adobe.creativesdk.foundation.internal.utils.AdobeNetworkReachabilityUtil;

public class AdobeAssetViewNotificationV2Activity extends ActionBarActivity implements IAdobeNotificationFragmentHostActivity {

    private Toolbar _actionBarToolbar;
    private AdobeAssetViewNotificationFragment _notificationFragment;
    private int _containerId = R.id.frame_notification_container;
    private Context context = this;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // _notificationFragment is always set by onCreate, so the fragment is told to mark
                // notifications as read while it still exists, before finish() ends the activity.
                _notificationFragment.markNotificationAsRead();
                finish();
                break;
            default:
                // Any other menu item falls through to the framework's default handling, and its
                // result is returned as is.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_browser_notification);
        // The toolbar is installed before the fragment is attached, so the action bar is ready
        // when the fragment's view is created.
        setupActionBarCustomFont();
        startNotificationFragment();
    }

    /* loads the fragment for the activity */
    private void startNotificationFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the restored fragment is kept; only its host is set again.
        Fragment restored = fm.findFragmentById(_containerId);
        if (restored != null) {
            _notificationFragment = (AdobeAssetViewNotificationFragment) restored;
            // The restored fragment keeps no reference to this new activity instance, so the host
            // is set again; without it, closing callbacks would reach the destroyed activity.
            _notificationFragment.setFragmentHostActivity(this);
            return;
        }
        _notificationFragment = (AdobeAssetViewNotificationFragment) createNotificationFragment();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(_containerId, _notificationFragment, "");
        // onBackPressed finishes the activity directly and never calls super, so the back key does
        // not pop this back-stack entry.
        ft.addToBackStack(null);
        ft.commit();
    }

    /* Function to create and return the notification fragment hosted by this activity */
    private Fragment createNotificationFragment() {
        AdobeAssetViewNotificationFragment fragment = new AdobeAssetViewNotificationFragment();
        // The host reference lets the fragment call fragmentClosed on this activity.
        fragment.setFragmentHostActivity(this);
        return fragment;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The shared reachability instance is released before super.onDestroy() runs.
        AdobeNetworkReachabilityUtil.destorySharedInstance();
        super.onDestroy();
    }

    /* Function to handle activity on closing (hitting back) */
    @Override
    public void onBackPressed() {
        _notificationFragment.markNotificationAsRead();
        finish();
    }

    /* Function that sets up the action bar for the activity */
    private void setupActionBarCustomFont() {
        // The toolbar must be passed to setSupportActionBar before getSupportActionBar() returns
        // it; the two calls that follow rely on that order.
        _actionBarToolbar = (Toolbar) findViewById(R.id.actionbar_toolbar);

        // Set title of Action Bar using custom font
        AdobeCSDKActionBarController.setTitle(findViewById(android.R.id.content), getResources().getString(R.string.notification_title));

        setSupportActionBar(_actionBarToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /* Function to handle the return event from the fragment */
    @Override
    public void fragmentClosed() {
        // Unlike the back key and the home button, this path finishes without asking the fragment
        // to mark notifications as read.
        finish();
    }
}
