/*
 * Shows a notification screen built from two lists, collaboration invitations and activities,
 * which it fetches from the shared notification manager and passes to a list view controller that
 * draws them and calls back through the delegate interface. onCreateView finds the data, empty,
 * progress and two offline views, wires up the controller, and starts the first refresh. Two fetch
 * flags track which requests are still outstanding, so the empty-state view appears only after
 * both have finished and both lists are empty. Observers on the local notification center run only
 * between onStart and onStop, and they react to network changes and to refresh events. Row actions
 * dim the data view and block further row actions until the operation callback restores it.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.creativesdk.foundation.adobeinternal.auth.AdobeUXAuthManagerRestricted;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.adobeinternal.net.AdobeNetworkReachability;
import com.adobe.creativesdk.foundation.assets.R;
import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.auth.AdobeAuthSessionHelper;
import com.adobe.creativesdk.foundation.internal.PushNotification.AdobeNotificationManager;
import com.adobe.creativesdk.foundation.internal.PushNotification.IAdobeNotificationGetActivitiesCallback;
import com.adobe.creativesdk.foundation.internal.PushNotification.IAdobeNotificationGetInvitationCallback;
import com.adobe.creativesdk.foundation.internal.PushNotification.IAdobeNotificationOperationRequest;
import com.adobe.creativesdk.foundation.internal.PushNotification.model.resource.AdobePushNotification;
import com.adobe.creativesdk.foundation.internal.PushNotification.model.resource.AdobePushNotificationSubType;
import com.adobe.creativesdk.foundation.internal.analytics.AdobeAnalyticsSDKReporter;
import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeCollaborationInvite;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeLocalNotificationCenter;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;
import com.adobe.creativesdk.foundation.internal.utils.AdobeNetworkReachabilityUtil;
import com.adobe.creativesdk.foundation.internal.utils.AdobeUxUtilMainUIThreadHandler;
import com.adobe.creativesdk.foundation.internal.utils.CreativeSDKTextView;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements the delegate interface, so the list view controller drives most of these methods
 * (refresh, empty handling, navigation), while network and refresh events come from the observers
 * registered in onStart.
 */
public class AdobeAssetViewNotificationFragment extends Fragment implements IAdobeNotificationContainerListViewDelegate {

    /**
     * Host to tell when the fragment closes. It is set only through setFragmentHostActivity and
     * read only by closeNotificationFragment, which does nothing while it is null.
     */
    private IAdobeNotificationFragmentHostActivity _fragmentHostActivity;
    /**
     * Assigned in onCreateView and null before it. It also serves as the parent ViewGroup for the
     * invitation summary banner, through getMainRootView.
     */
    View _dataView;
    View _noDataView;
    ProgressBar _progressBar;
    /**
     * Created together with the fragment, so it exists before any view does. setupListView later
     * gives it the inflated root view and this fragment as its parent container.
     */
    AdobeNotificationListViewController listViewController = new AdobeNotificationListViewController();
    /**
     * Set to true just before a fetch starts and back to false in both its success and error
     * callbacks. handleEmptyList reads both flags so that one finished fetch cannot declare the
     * screen empty while the other is still pending.
     */
    private boolean isCollaborationFetching = false;
    private boolean isActivitiesFetching = false;

    /**
     * Used by wentOffline when some data has already loaded. It keeps the list visible, unlike the
     * full-screen error view below, which is used when nothing has loaded yet.
     */
    private View _commonPopUpBannerView;
    private View _commonPopUpErrorView;
    /**
     * Captured from the host activity in onCreateView. It is later used by toasts inside posted
     * runnables and by the auth status callback.
     */
    private Context context;
    /**
     * Lets wentOffline choose between the full error view (false) and the banner (true).
     * refreshList resets it to false, and the success callbacks set it back to true.
     */
    private boolean dataViewLoaded;


    public void setFragmentHostActivity(IAdobeNotificationFragmentHostActivity fragmentHostActivity) {
        _fragmentHostActivity = fragmentHostActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.adobe_fragment_asset_browser_notification, container, false);

        _dataView = v.findViewById(R.id.notification_data_view);
        _noDataView = v.findViewById(R.id.adobe_asset_browser_no_notification);
        _progressBar = (ProgressBar) v.findViewById(R.id.notification_waiting_progress_view);

        _commonPopUpBannerView = v.findViewById(R.id.notification_container_no_network_notification_bar);
        _commonPopUpErrorView  = v.findViewById(R.id.notification_container_no_network);
        // Must be assigned before setupListView, because performInitialization receives
        // this.context, which would still be null if these lines were swapped.
        context = getHostActivity();
        setupListView(v);
        // First load. refreshList always forces the invitation fetch, but it passes false here for
        // the activity fetch.
        refreshList(false);
        return v;
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void handleNotificationAction(boolean returnToRoot) {
        // returnToRoot is not read. Any notification action ends by finishing the host activity.
        getActivity().finish();
    }

    @Override
    public void handleEmptyList() {
        // Example: invitations return empty while activities are still in flight, so nothing
        // happens yet. When activities then return 0 rows, both flags are false and both sizes are
        // 0, so the empty view replaces the data view.
        if(isActivitiesFetching == false && isCollaborationFetching == false){
            if((listViewController.getActivitiesListSize()) == 0 && (listViewController.getInvitationListSize() == 0)){
                _noDataView.setVisibility(View.VISIBLE);
                _dataView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void enableDataView() {
        // The null checks make this a no-op if the controller calls it before onCreateView has
        // assigned the views.
        if(_dataView != null && _progressBar != null){
            _dataView.setVisibility(View.VISIBLE);
            _progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing isViewEnabled makes goToCommentScreen and goToCollaboratedFolderCollection ignore
     * taps until showOperationCompleted sets it again.
     */
    private void showOperationInProgress(){
        if(_dataView != null) {
            _dataView.setEnabled(false);
            _dataView.setAlpha(0.5f);
            isViewEnabled = false;
        }
    }
    /**
     * The restore is posted to the main-thread handler, so the view changes run on the UI thread
     * whatever thread the operation callback arrives on.
     */
    private void showOperationCompleted(){
        AdobeUxUtilMainUIThreadHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if(_dataView != null) {
                                _dataView.setEnabled(true);
                                _dataView.setAlpha(1.0f);
                                isViewEnabled = true;
                            }
                        }
                    });
    }

    @Override
    public void loadMoreActivities(){
       // On success, the result replaces the controller's activity list and marks data as loaded.
       // Errors are ignored, and neither fetch flag is changed, so handleEmptyList is not affected
       // by this call.
       AdobeNotificationManager.getNotificationManager().getMoreActivities(new IAdobeNotificationGetActivitiesCallback() {
            @Override
            public void onSuccess(ArrayList<AdobePushNotification> activities) {
                dataViewLoaded = true;
                hideProgress();
                _dataView.setVisibility(View.VISIBLE);
                listViewController.setActivitiesList(activities);
                listViewController.refreshDueToDataChange();
            }
            @Override
            public void onError() {

            }
        });
    }
    /**
     * Gate shared by both row actions, so only one notification operation runs at a time.
     */
    private boolean isViewEnabled = true;
    @Override
    public void goToCommentScreen(String region, String resourceURL) {
        if(isViewEnabled == true) {
            showOperationInProgress();
            // Takes the text after the last slash. For example, with resourceURL "files/abc123"
            // and region "r1", guid is "abc123" and the request ID is "r1/abc123". With no slash,
            // lastIndexOf returns -1 and the whole URL is kept. resourceURL must not be null.
            String guid = resourceURL.substring(resourceURL.lastIndexOf("/") + 1);
            // The application context is taken from the host activity, so getHostActivity must not
            // return null when a row is tapped.
            AdobeNotificationManager.handleNotificationOperation(getHostActivity().getApplicationContext(),
                    AdobePushNotificationSubType.ADOBE_PUSH_NOTIFICATION_TYPE_COMMENT, region + "/" + guid, new IAdobeNotificationOperationRequest() {
                        @Override
                        public void onSuccess() {
                            showOperationCompleted();
                        }

                        @Override
                        public void onError() {
                            // The view is re-enabled before the error toast is posted, so a failed
                            // operation never leaves the list locked.
                            showOperationCompleted();
                            AdobeUxUtilMainUIThreadHandler.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Uses the context field from onCreateView rather than
                                    // getActivity, which avoids a lookup inside the posted
                                    // runnable.
                                    String message = context.getResources().getString(R.string.adobe_notification_operation_comment_error);
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }, AdobeCloudManager.getSharedCloudManager().getDefaultCloud());
        }
    }

    @Override
    public void goToCollaboratedFolderCollection(String region, String resourceURL){
        if(isViewEnabled == true) {
            showOperationInProgress();
            String guid = resourceURL.substring(resourceURL.lastIndexOf("/") + 1);
            AdobeNotificationManager.handleNotificationOperation(getHostActivity().getApplicationContext(),
                    AdobePushNotificationSubType.ADOBE_PUSH_NOTIFICATION_TYPE_INVITATION_ACCEPTED_OTHER, region + "/" + guid, new IAdobeNotificationOperationRequest() {
                        @Override
                        public void onSuccess() {
                            showOperationCompleted();
                        }

                        @Override
                        public void onError() {
                            showOperationCompleted();
                            AdobeUxUtilMainUIThreadHandler.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    String message = context.getResources().getString(R.string.adobe_notification_operation_collaborated_folder_error);
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }, AdobeCloudManager.getSharedCloudManager().getDefaultCloud());
        }
    }
    @Override
    public void hideDataViewAndShowProgress(){
        if(_dataView != null) {
            _dataView.setVisibility(View.INVISIBLE);
        }
        if(_progressBar != null){
            _progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counterpart of hideDataViewAndShowProgress. The progress bar is made INVISIBLE rather than
     * GONE.
     */
    private void showDataView(){
        if(_dataView != null) {
            _dataView.setVisibility(View.VISIBLE);
        }
        if(_progressBar != null){
            _progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void removeInvitationsandRecreateList(ArrayList<String> successList, int success_count, int error_count) {
            showDataView();
               AdobeNotificationManager.getNotificationManager().removeInvitations(successList);
                showInvitationSummaryBar(error_count, success_count);
                getNewInvitationList();
    }

    @Override
    public void refreshNotificationCount(){
        AdobeNotificationManager.refreshNotificationCount();
    }
    /**
     * Same as refreshInvitationList. dataViewLoaded becomes true on any success, even an empty
     * one, and the fetch is not forced (false).
     */
    private void getNewInvitationList(){

        if (AdobeNetworkReachabilityUtil.getSharedInstance().isOnline() == false) {
            wentOffline();
        } else{
            showProgress();
            getHostActivity();
            isCollaborationFetching = true;
            AdobeNotificationManager.getNotificationManager().getInvitations(new IAdobeNotificationGetInvitationCallback() {
                @Override
                public void onSuccess(ArrayList<AdobeCollaborationInvite> collaborationInvites) {
                    dataViewLoaded = true;
                    isCollaborationFetching = false;
                    hideProgress();
                    _dataView.setVisibility(View.VISIBLE);

                    // Both branches install the new list. Only the empty branch then checks
                    // whether the whole screen is empty.
                    if (collaborationInvites.size() == 0) {
                       listViewController.setInvitationList(collaborationInvites);
                       listViewController.refreshDueToDataChange();
                       handleEmptyList();
                    } else {
                       listViewController.setInvitationList(collaborationInvites);
                       listViewController.refreshDueToDataChange();
                    }
                }

                @Override
                public void onError() {
                    isCollaborationFetching = false;
                    hideProgress();
                    handleEmptyList();
                }
            }, false);
       }
    }

    /**
     * Pairs the banner container with the text view created inside it, so showInvitationSummaryBar
     * can set the colour and the text separately.
     */
    class InvitationSummaryBanner
        {
            public View bannerView;
            public TextView bannerTitle;
        }
    private InvitationSummaryBanner _invitationSummaryBanner;
    /**
     * Errors take priority over successes. error_count 2 with success_count 5 gives the error
     * background and the plural error string with "2". Counts of 0 and 1 give the singular success
     * string with "1". Counts of 0 and 0 give the success background and the plural string with
     * "0".
     */
    private void showInvitationSummaryBar(int error_count, int success_count)
    {
       createInvitationSummary();
        // Null when createInvitationSummary could not build a banner, for example because the
        // fragment is not added. In that case nothing is shown.
        if (_invitationSummaryBanner != null)
        {
            String bannerTitle;
            boolean hasEditErrors = (error_count > 0);
            if (hasEditErrors)
            {
                _invitationSummaryBanner.bannerView.setBackgroundResource(R.color.assetview_common_error_banner_background);
                if (error_count == 1) {
                    bannerTitle = getResources().getString(R.string.IDS_INVITATION_SINGLE_ERROR_MSG);
                } else {
                    bannerTitle = getResources().getString(R.string.IDS_INVITATION_ERROR_MSG);
                }
                // The count is passed as a String, so the resource's placeholder receives text
                // rather than a number.
                bannerTitle = String.format(bannerTitle, Integer.toString(error_count));
            }
            else
            {
                _invitationSummaryBanner.bannerView.setBackgroundResource(R.color.assetview_common_success_banner_background);
                if (success_count == 1) {
                    bannerTitle = getResources().getString(R.string.IDS_INVITATION_SINGLE_SUCCESS_MSG);
                } else {
                    bannerTitle = getResources().getString(R.string.IDS_INVITATION_SUCCESS_MSG);
                }
                bannerTitle = String.format(bannerTitle, Integer.toString(success_count));
            }

                _invitationSummaryBanner.bannerTitle.setText(bannerTitle);

                _invitationSummaryBanner.bannerView.setVisibility(View.VISIBLE);
                // Hides the banner after 5000 ms. The runnable reads the field when it runs, so it
                // hides whichever banner is current at that moment.
                AdobeUxUtilMainUIThreadHandler.getHandler().postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        if (_invitationSummaryBanner != null) {
                            if (_invitationSummaryBanner != null) {
                                _invitationSummaryBanner.bannerView.setVisibility(View.GONE);
                            }
                        }
                    }
                }, 5000);
        }
    }


    /**
     * The field is nulled first, so if the fragment is not added or has no activity,
     * showInvitationSummaryBar sees null and shows nothing. A new banner is built on each
     * call.
     */
    private void createInvitationSummary() {
        _invitationSummaryBanner = null;
        // This local shadows the context field and is read fresh from getActivity on each call.
        Context context = getHostActivity();
        if(isAdded() && context != null ) {
            RelativeLayout summaryBannerView = new RelativeLayout(context);
            // Full width, with the height taken from the action bar size dimension.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.adobe_csdk_theme_actionbar_size));
            summaryBannerView.setLayoutParams(rlp);
            summaryBannerView.setGravity(Gravity.CENTER);

            CreativeSDKTextView textView = new CreativeSDKTextView(getHostActivity());
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            // Both branches end with WRAP_CONTENT in each direction. The null branch only supplies
            // a params object when the new view has none.
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }
            textView.setLayoutParams(layoutParams);

            textView.setTextColor(Color.WHITE);
            // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to
            // avoid scaling it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.assetbrowser_grid_text_size));
            summaryBannerView.addView(textView);

            _invitationSummaryBanner = new InvitationSummaryBanner();
            _invitationSummaryBanner.bannerTitle = textView;
            _invitationSummaryBanner.bannerView = summaryBannerView;
            // Starts hidden. showInvitationSummaryBar makes it visible only after the text has
            // been set.
            _invitationSummaryBanner.bannerView.setVisibility(View.GONE);

            // Adds the banner to _dataView, which must be a ViewGroup for the cast in
            // getMainRootView to succeed. Every call adds one more child.
            getMainRootView().addView(_invitationSummaryBanner.bannerView);
        }
    }
    private ViewGroup getMainRootView() {
        return (ViewGroup)_dataView;
    }


    /**
     * Tells the host that the fragment has closed, if a host was set.
     */
    private void closeNotificationFragment() {
        if (_fragmentHostActivity != null) {
            _fragmentHostActivity.fragmentClosed();
        }
    }
    @Override
    public void disableDataView() {
        if(_dataView != null && _progressBar != null){
            _dataView.setVisibility(View.GONE);
            _progressBar.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Has no null checks. Callers rely on onCreateView having assigned _dataView and _progressBar.
     */
    private void showProgress(){
        _dataView.setVisibility(View.GONE);
        _progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress(){
        _dataView.setVisibility(View.VISIBLE);
        _progressBar.setVisibility(View.GONE);
    }

   /**
    * Reports two auth analytics steps when the user is logged in and shows a toast otherwise.
    * _uxManager is read when call runs, not when this field is initialized, so declaring that
    * field further down does no harm.
    */
   private AdobeAuthSessionHelper.IAdobeAuthStatusCallback _statusCallback = new AdobeAuthSessionHelper.IAdobeAuthStatusCallback()
    {
        @Override
        public void call(AdobeAuthSessionHelper.AdobeAuthStatus status, AdobeAuthException info)
        {
            if (AdobeAuthSessionHelper.AdobeAuthStatus.AdobeAuthLoggedIn == status)
            {
                String adobeID = null;
                // The profile may be null, in which case the analytics steps are reported with a
                // null adobeID.
                if (_uxManager.getUserProfile() != null) {
                    adobeID = _uxManager.getUserProfile().getAdobeID();
                }
                // authentication successful, so report auth metrics
                AdobeAnalyticsSDKReporter.trackAuthStep(AdobeAnalyticsSDKReporter.AdobeAnalyticsAuthReportLoginStart, adobeID);
                AdobeAnalyticsSDKReporter.trackAuthStep(AdobeAnalyticsSDKReporter.AdobeAnalyticsAuthReportValidAuthToken,adobeID);
            }
            else
            {
                // Uses the context field, which is set in onCreateView.
                Toast.makeText(context, "You Are Not Logged In", Toast.LENGTH_LONG).show();
            }
        }


    };

    /**
     * Before any data has loaded, the full-screen error view is shown. After data has loaded, only
     * the banner appears and the list stays visible. In both cases the controller is then told
     * that the network is offline.
     */
    private void wentOffline()
    {
        if(!dataViewLoaded) {
            _commonPopUpErrorView.setVisibility(View.VISIBLE);
            _commonPopUpBannerView.setVisibility(View.GONE);
        }
        else
        {
            _commonPopUpErrorView.setVisibility(View.GONE);
            _commonPopUpBannerView.setVisibility(View.VISIBLE);
        }

        if (listViewController != null) {
            listViewController.handleNetworkOffline();
        }
    }

    /**
     * Hides both offline views, then runs refreshList(true) so the activity fetch is forced too,
     * and finally tells the controller that the network is back.
     */
    private void wentOnline()
    {
        _commonPopUpErrorView.setVisibility(View.GONE);
        _commonPopUpBannerView.setVisibility(View.GONE);
        refreshList(true);
        if (listViewController != null) {
            listViewController.handleNetworkOnline();
        }
    }

    private void setupListView(View mainView)
    {
        // Root view and parent container are set before performInitialization, which runs last.
        this.listViewController.setMainRootView(mainView);
        this.listViewController.setParentContainer(this);
        this.listViewController.performInitialization(this.context);
    }



    @Override
    public void refreshList(boolean forceRefresh){
        // Reset before fetching, so a network loss during this refresh shows the full error view
        // until a fetch returns rows.
        dataViewLoaded = false;
        if(AdobeNetworkReachabilityUtil.getSharedInstance().isOnline() == false) {
            wentOffline();
        } else{
            showProgress();
            getHostActivity();
            isCollaborationFetching = true;
            AdobeNotificationManager.getNotificationManager().getInvitations(new IAdobeNotificationGetInvitationCallback() {
                @Override
                public void onSuccess(ArrayList<AdobeCollaborationInvite> collaborationInvites) {
                    isCollaborationFetching = false;
                    hideProgress();
                    _dataView.setVisibility(View.VISIBLE);
                    listViewController.setInvitationList(collaborationInvites);
                    listViewController.refreshDueToDataChange();

                    // Here dataViewLoaded is set only when a list has rows, whereas the
                    // single-list refreshes set it on any successful result. The empty check
                    // comes after the new list is set, so it sees the new sizes.
                    if (collaborationInvites.size() == 0) {
                        handleEmptyList();
                     } else {
                        dataViewLoaded = true;
                    }
                }

                @Override
                public void onError() {
                    isCollaborationFetching = false;
                    hideProgress();
                    handleEmptyList();
                }
            }, true);
            // Set only after getInvitations has been called. handleEmptyList then waits on this
            // flag until the activity callback clears it.
            isActivitiesFetching = true;
            AdobeNotificationManager.getNotificationManager().getActivities(new IAdobeNotificationGetActivitiesCallback() {
                @Override
                public void onSuccess(ArrayList<AdobePushNotification> activities) {
                    isActivitiesFetching = false;
                    hideProgress();
                    _dataView.setVisibility(View.VISIBLE);
                    listViewController.setActivitiesList(activities);
                    listViewController.refreshDueToDataChange();
                    // Mirrors the invitation callback. Only a non-empty result marks data as
                    // loaded.
                    if (activities.size() == 0){
                        handleEmptyList();
                    } else{
                        dataViewLoaded = true;
                    }
                }
                @Override
                public void onError() {
                    isActivitiesFetching = false;
                    hideProgress();
                    handleEmptyList();
                }
            }, forceRefresh);
        }
    }

    /**
     * Observers are registered here and removed in onStop, so network and refresh events reach the
     * fragment only while it is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerLocalNotifications();
    }

    @Override
    public void onStop() {
        super.onStop();
        unRegisterLocalNotifications();
    }

    /**
     * Each observer is created lazily once and then reused. That way unRegisterLocalNotifications
     * removes the same instances that were added.
     */
    private Observer _network_reachability_observer;
    private Observer _new_activity_insertedObserver;
    private Observer _new_invitation_insertedObserver;
    protected void registerLocalNotifications() {
        if (_network_reachability_observer == null) {
            _network_reachability_observer = new Observer() {
                @Override
                public void update(Observable observable, Object data) {
                    // The payload must be an AdobeNotification whose info map holds an
                    // AdobeNetworkStatus under the status key. Any other payload fails the casts.
                    AdobeNotification notification = (AdobeNotification) data;
                    AdobeNetworkReachability.AdobeNetworkStatus networkStatus = (AdobeNetworkReachability.AdobeNetworkStatus) notification.getInfo().get
                            (AdobeNetworkReachability.AdobeNetworkReachabilityStatusKey);
                    // Not reachable leads to wentOffline, and Wi-Fi or mobile data leads to
                    // wentOnline. Any other status code leaves the screen unchanged.
                    switch (networkStatus.networkStatusCode) {
                        case AdobeNetworkNotReachable:
                            wentOffline();
                            break;

                        case AdobeNetworkReachableViaWiFi:
                        case AdobeNetworkReachableViaMobileData:
                                wentOnline();
                            break;

                        default:
                            break;
                    }
                }
            };
        }

        if (_new_activity_insertedObserver  == null) {
            _new_activity_insertedObserver  = new Observer() {
                @Override
                public void update(Observable observable, Object data) {
                    // A refresh-activity event refetches only the activity list, leaving the
                    // invitations as they are.
                    refreshActivityList();
                }
            };
        }

        if (_new_invitation_insertedObserver  == null) {
            _new_invitation_insertedObserver  = new Observer() {
                @Override
                public void update(Observable observable, Object data) {
                    refreshInvitationList();
                }
            };
        }

        // Each observer is registered under its own notification ID. The same IDs are used for
        // removal in unRegisterLocalNotifications.
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().addObserver(AdobeInternalNotificationID.AdobeNetworkStatusChangeNotification, _network_reachability_observer);
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().addObserver(AdobeInternalNotificationID.AdobeCCFilesNotificationRefreshActivity, _new_activity_insertedObserver);
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().addObserver(AdobeInternalNotificationID.AdobeCCFilesNotificationRefreshInvitation, _new_invitation_insertedObserver);
    }


    /**
     * Refetches only activities, without forcing. Unlike refreshList, it sets dataViewLoaded to
     * true on any success, including an empty one.
     */
    private void refreshActivityList(){

        if(AdobeNetworkReachabilityUtil.getSharedInstance().isOnline() == false){
            wentOffline();
        } else{
            showProgress();
            getHostActivity();

            isActivitiesFetching= true;
            AdobeNotificationManager.getNotificationManager().getActivities(new IAdobeNotificationGetActivitiesCallback() {
                @Override
                public void onSuccess(ArrayList<AdobePushNotification> activities) {
                    dataViewLoaded = true;
                    isActivitiesFetching = false;
                    // The data view is shown before the empty check, so an empty result can
                    // still hide it.
                    hideProgress();
                    _dataView.setVisibility(View.VISIBLE);
                    if (activities.size() == 0){
                        listViewController.setActivitiesList(activities);
                        listViewController.refreshDueToDataChange();
                        handleEmptyList();
                    }
                    listViewController.setActivitiesList(activities);
                    listViewController.refreshDueToDataChange();

                }
                @Override
                public void onError() {
                    isActivitiesFetching = false;
                    hideProgress();
                    handleEmptyList();
                }
            }, false);
        }
    }

    /**
     * Refetches only invitations, without forcing. It behaves the same as getNewInvitationList.
     */
    private void refreshInvitationList(){

        if(AdobeNetworkReachabilityUtil.getSharedInstance().isOnline() == false) {
            wentOffline();
        } else{
            showProgress();
            getHostActivity();
            isCollaborationFetching = true;
            AdobeNotificationManager.getNotificationManager().getInvitations(new IAdobeNotificationGetInvitationCallback() {
                @Override
                public void onSuccess(ArrayList<AdobeCollaborationInvite> collaborationInvites) {
                    dataViewLoaded = true;
                    isCollaborationFetching = false;
                    hideProgress();
                    _dataView.setVisibility(View.VISIBLE);

                    if (collaborationInvites.size() == 0) {
                        listViewController.setInvitationList(collaborationInvites);
                        listViewController.refreshDueToDataChange();
                        handleEmptyList();
                    } else {
                        listViewController.setInvitationList(collaborationInvites);
                        listViewController.refreshDueToDataChange();
                    }
                }

                @Override
                public void onError() {
                    isCollaborationFetching = false;
                    hideProgress();
                    handleEmptyList();
                }
            }, false);
        }
    }

    /**
     * Uses the same IDs and observer instances as registerLocalNotifications, so after onStop no
     * event reaches this fragment.
     */
    protected void unRegisterLocalNotifications() {
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().removeObserver(AdobeInternalNotificationID.AdobeNetworkStatusChangeNotification, _network_reachability_observer);
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().removeObserver(AdobeInternalNotificationID.AdobeCCFilesNotificationRefreshActivity, _new_activity_insertedObserver);
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().removeObserver(AdobeInternalNotificationID.AdobeCCFilesNotificationRefreshInvitation, _new_invitation_insertedObserver);
    }



    /**
     * Passes the notifications the controller reports as read to the manager, which marks them as
     * read.
     */
    protected void markNotificationAsRead(){
        AdobeNotificationManager.getNotificationManager().markActivitiesAsRead(listViewController.getReadNotifications());
    }

    /**
     * Shared auth manager, read by _statusCallback to look up the user profile.
     */
    final AdobeUXAuthManagerRestricted _uxManager = AdobeUXAuthManagerRestricted.getSharedAuthManagerRestricted();

    private AdobeAuthSessionHelper _authSessionHelper = null;

}
