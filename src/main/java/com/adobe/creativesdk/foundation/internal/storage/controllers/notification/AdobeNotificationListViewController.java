/*
 * Drives a two-section notification list in a RecyclerView: pending collaboration invitations
 * first, then activity notifications (comments and invitation acceptances), each under its own
 * header row. The caller sets the root view and parent container, then calls
 * performInitialization, and supplies data through the set and insert methods. Data changes reach
 * the screen by posting invalidateAdapter to the main-thread handler, so the sectioned adapter
 * rebuilds its header positions on its next getItemCount. Accept and decline taps mark an invite
 * as in progress and queue a server call in the invitation manager; once every queued call has
 * reported back, regenerateList hands the succeeded IDs and the counts to the container. Binding
 * activity rows records notifications the server still marks new, and a scroll that stops near the
 * end asks the container for more activities.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.creativesdk.foundation.assets.R;
import com.adobe.creativesdk.foundation.internal.PushNotification.model.resource.AdobeCommentPushNotification;
import com.adobe.creativesdk.foundation.internal.PushNotification.model.resource.AdobeInvitationAcceptPushNotification;
import com.adobe.creativesdk.foundation.internal.PushNotification.model.resource.AdobePushNotification;
import com.adobe.creativesdk.foundation.internal.PushNotification.model.resource.AdobePushNotificationState;
import com.adobe.creativesdk.foundation.internal.PushNotification.model.resource.AdobePushNotificationSubType;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.collaboration.AdobeCollaborationException;
import com.adobe.creativesdk.foundation.internal.collaboration.AdobeCollaborationSession;
import com.adobe.creativesdk.foundation.internal.collaboration.IAdobeCollaborationAcceptOrRejectInviteCallBack;
import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeCollaborationInvite;
import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeGetUserProfilePic;
import com.adobe.creativesdk.foundation.internal.collaboration.models.IAdobeProfilePicCallback;
import com.adobe.creativesdk.foundation.internal.utils.AdobeUxUtilMainUIThreadHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AdobeNotificationListViewController
{
    /**
     * Must be set through setMainRootView before performInitialization, which looks up the swipe
     * container and the list inside this view.
     */
    protected View _mainRootView;
    protected RecyclerView _recyclerView;
    protected SwipeRefreshLayout _swipeRefreshLayout;
    protected NotificationSectionedItemAdapter _notificationsItemAdapter;
    /**
     * Held weakly so this controller does not keep the container alive; only the swipe-refresh
     * callback checks get() for null before using it.
     */
    private WeakReference<IAdobeNotificationContainerListViewDelegate> _parentContainer;

    /**
     * Reacts only when scrolling comes to rest, so the load-more check runs once per drag or fling
     * rather than on every scroll step.
     */
    private RecyclerView.OnScrollListener _onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                AdobeNotificationListViewController.this.handleScrollOffsetChange();
            }
        }

    };
    /**
     * Compared against the ratio of the last visible row index to the total row count, headers
     * included.
     */
    private final float kAdobeStorageInfiniteScrollPercentThreshold = 0.8f;

    /**
     * Stops a second regenerateList from starting while one is still running.
     */
    private boolean isRegenerationInProgress = false;

    /**
     * View types and section identifiers share one number space: invitation rows and the
     * invitation section are 0, the activities section and invitation-accept rows are both 1,
     * comment rows are 2, headers are 3. The adapter reports four view types, which covers 0
     * through 3.
     */
    private final int AdobeNotificationType_invitation = 0;
    private final int AdobeNotificationType_activities = 1;
    /**
     * Aliased to the activities section id, so both names compare equal wherever either is tested.
     */
    private final int AdobeNotificationType_activities_accept = AdobeNotificationType_activities;
    private final int AdobeNotificationType_activities_comment = 2;
    private final int AdobeNotificationType_sectionViewType = 3;
    private final int AdobeNotificationViewTypesCount = 4;

    /**
     * The index in this list is the row's position within the invitation section; cells report
     * that index back for accept and decline.
     */
    private ArrayList<AdobeCollaborationInvite> invitationList;
    /**
     * The index in this list is the row's position within the activities section; handleCellClick
     * and the click handlers use a cell's position directly as an index here.
     */
    private ArrayList<AdobePushNotification> activitiesList;
    /**
     * Created on the first accept or decline and kept afterwards; regenerateList reads its queue,
     * so it must exist before that method runs.
     */
    private AdobeNotificationInvitationManager invitationManager;
    /**
     * Keyed by notification ID, so a row that is bound many times is held once.
     */
    private HashMap<String,AdobePushNotification> readNotifications;

    /**
     * Replaces the list reference without redrawing; refreshDueToDataChange must follow for the
     * screen to match.
     */
    public void setInvitationList(ArrayList<AdobeCollaborationInvite> invitationList) {
        this.invitationList = invitationList;
    }

    public void setActivitiesList(ArrayList<AdobePushNotification> activitiesList) {
        this.activitiesList = activitiesList;
    }

    public int getActivitiesListSize()
    {
        // A list that was never set counts as zero rows.
        return activitiesList != null ? activitiesList.size() : 0;
    }

    public int getInvitationListSize()
    {
        return invitationList != null ? invitationList.size() : 0;
    }

    /**
     *
     * Return current time stamp in GMT + 0
     * @return
     */
    private long getCurrentTime(){
        // Epoch milliseconds from the system clock, used as the reference time whenever a row's
        // relative timestamp is recalculated during binding.
        return System.currentTimeMillis();
    }


    /**
     * This function tells server to accept or reject the invitation and also marks that invitation in progress
     * @param inviteID
     * @param accept
     */
    private void handleInvitation(final String inviteID, final boolean accept)
    {
        // The manager is kept once created, so its queue and in-progress count carry across
        // several taps until their operations finish.
        if(invitationManager == null){
            invitationManager = new AdobeNotificationInvitationManager();
        }
        invitationManager.insertInvitationForAcceptReject(inviteID,accept);
    }

    public void refreshDueToNewItemsInsertion()
    {
        // Insertion needs no special handling; the whole section layout is rebuilt the same way as
        // for any other change.
        refreshDueToDataChange();
    }

    /**
     * handle infinite scrolling
     */

    private void handleScrollOffsetChange() {
        // The cast relies on performInitialization having installed a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) _recyclerView.getLayoutManager();
        int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
        // Header rows are part of this count, so with both sections present it is two more than
        // the number of notifications.
        int totalCount = layoutManager.getItemCount();

        // With no rows there is nothing to page, so the ratio is never computed.
        if(totalCount == 0)
            return;

        // Divides the last visible row by the row count. Example: 20 rows with rows 10 to 17
        // visible gives 17 / 20 = 0.85, which is past 0.8, so more activities are requested.
        double currentScrollPercent = (double)lastVisiblePos/totalCount;
        if (currentScrollPercent > kAdobeStorageInfiniteScrollPercentThreshold) {
            _parentContainer.get().loadMoreActivities();
        }

    }

    public View getMainView()
    {
        return _mainRootView;
    }

    protected View getMainRootView(Context context)
    {
        View rootView = _mainRootView;
        // Both lookups need the layout behind _mainRootView to contain these ids; the swipe layout
        // found here is what the start and stop refresh methods drive.
        _swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_notification_container);
        _recyclerView = (RecyclerView) rootView.findViewById(R.id.adobe_assetbrowser_notification_list);
        // setOnScrollListener holds a single listener, replacing any set earlier.
        _recyclerView.setOnScrollListener(_onScrollListener);
        return rootView;
    }

    protected void setMainRootView(View rootView)
    {
        _mainRootView = rootView;
    }

    protected void setListView(View listView)
    {
        // performInitialization reassigns _recyclerView from the root view, so a list set here
        // before initialization is replaced.
        _recyclerView = (RecyclerView) listView;
    }

    protected RecyclerView getRecyclerView(Context context)
    {
        return _recyclerView;
    }

    /**
     * Overridable factory; performInitialization calls it once and attaches the result to the
     * list.
     */
    protected NotificationSectionedItemAdapter createNotificationItemAdapter(Context context)
    {
        return new NotificationSectionedItemAdapter(context);
    }

    public void setParentContainer(IAdobeNotificationContainerListViewDelegate parentContainer) {
        _parentContainer = new WeakReference<IAdobeNotificationContainerListViewDelegate>(parentContainer);


    }

    /**
     * The flag gates comment and invitation-accept clicks; the redraw follows so rows are rebuilt
     * with the new state.
     */
    protected void handleNetworkOnline()
    {
        isOnline = true;
        refreshDueToDataChange();
    }

    protected void handleNetworkOffline()
    {
        isOnline = false;
        refreshDueToDataChange();
    }
    public void startRefreshAnimation()
    {
        // Requires the swipe layout found during performInitialization.
        _swipeRefreshLayout.setRefreshing(true);
    }

    public void stopRefreshAnimation(){
        _swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Preconditions: setMainRootView and setParentContainer must already have been called, because
     * the root view is searched and the container's host activity is needed for the layout
     * manager.
     */
    public void performInitialization(Context context) {
        _mainRootView = getMainRootView(context);
        _recyclerView = getRecyclerView(context);
        LinearLayoutManager llm = new LinearLayoutManager(_parentContainer.get().getHostActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        _recyclerView.setLayoutManager(llm);

        _swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(_parentContainer.get() != null) {
                    // The spinner is turned on before and off after the two container requests,
                    // all within this one callback.
                    startRefreshAnimation();
                        _parentContainer.get().refreshNotificationCount();
                    _parentContainer.get().refreshList(true);
                    stopRefreshAnimation();
                }
            }
        });

        // Once attached, the adapter builds its section layout lazily on the first getItemCount
        // call, from whatever lists are set at that point.
        _notificationsItemAdapter = createNotificationItemAdapter(context);
        _recyclerView.setAdapter(_notificationsItemAdapter);
    }


    /**
     * Work is posted to the main-thread handler so callers on any thread reach the adapter on the
     * UI thread; before performInitialization the adapter is null and the posted task does
     * nothing.
     */
    public void refreshDueToDataChange() {
        AdobeUxUtilMainUIThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(_notificationsItemAdapter!=null) {
                    _notificationsItemAdapter.invalidateAdapter();
                }
            }
        });
    }

    /**
     * mark that comment read which user has seen on screen
     * @param adobePushNotification
     */
    private void markNotificationAsRead(AdobePushNotification adobePushNotification){
        // The map is created on first use; putting an ID again replaces the earlier entry rather
        // than adding a second.
        if(readNotifications==null){
            readNotifications = new HashMap<String,AdobePushNotification>();
        }
        readNotifications.put(adobePushNotification.getNotificationID(),adobePushNotification);
    }

    /**
     * returns data of all notifications which is read after a screen refresh
     * @return
     */

    protected ArrayList<AdobePushNotification> getReadNotifications(){
        ArrayList<AdobePushNotification> readNotificationList = new ArrayList<AdobePushNotification>();
        if(readNotifications==null||readNotifications.size()==0){
            return  readNotificationList;
        }

        for(AdobePushNotification adobePushNotification : readNotifications.values()){
            adobePushNotification.setLocalState(AdobePushNotificationState.ADOBE_PUSH_NOTIFICATION_STATE_EXPIRED);
            readNotificationList.add(adobePushNotification);
        }
        return  readNotificationList;
    }

    /**
     * The position indexes activitiesList; the cast holds because handleCellClick checks the type
     * before calling here. While offline the click is ignored.
     */
    private void handleCommentClick(int position){
        if(isOnline()) {
            AdobeCommentPushNotification pushNotification = (AdobeCommentPushNotification) activitiesList.get(position);
            _parentContainer.get().goToCommentScreen(pushNotification.getRegion(), pushNotification.getResourceURL());
        }
    }

    /**
     * Reads the controller's own flag, which is separate from the adapter's isOnline override that
     * always answers true.
     */
    private boolean isOnline(){
        return isOnline;
    }


    private void handleInvitationAcceptClick(int position){
        if(isOnline()) {
            AdobeInvitationAcceptPushNotification pushNotification = (AdobeInvitationAcceptPushNotification) activitiesList.get(position);
            _parentContainer.get().goToCollaboratedFolderCollection(pushNotification.getRegion(), pushNotification.getResourceURL());
        }
    }

    /**
     * Starts true and changes only through handleNetworkOnline and handleNetworkOffline.
     */
    private boolean isOnline = true;


    /**
     * Inserting at index 0 puts the newest activity on top and shifts every existing row's
     * position by one, so the full section rebuild that follows is needed.
     */
    public void insertNewActivity(AdobePushNotification adobePushNotification){
        if(activitiesList==null) {
            activitiesList = new ArrayList<AdobePushNotification>();
        }
        activitiesList.add(0,adobePushNotification);
        refreshDueToDataChange();
    }

    /**
     * Same as insertNewActivity but for the invitation section, which also shifts every activity
     * row down by one.
     */
    public void insertNewInvitation(AdobeCollaborationInvite invite){
        if(invitationList==null) {
            invitationList = new ArrayList<AdobeCollaborationInvite>();
        }
        invitationList.add(0,invite);
        refreshDueToDataChange();
    }
    /**
     * On main thread notify recycler view that he needs to redraw some modified data related cell.
     */
    private void notifyRecyclerViewDataSetChanged(){
        AdobeUxUtilMainUIThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(_notificationsItemAdapter!=null){
                    _notificationsItemAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Load profile pic corresponding to a userid from server
     * @param viewHolder
     * @param adobeID
     * @param positionWithinSection
     */
    private void loadAndDisplayImage(final RecyclerView.ViewHolder viewHolder, final String adobeID, final int positionWithinSection){
        // The fetch completes asynchronously; the holder type decides which cell view receives the
        // bitmap, and the position captured at bind time is handed over with it. Other holder
        // types ignore the result.
        AdobeGetUserProfilePic.getAvatarFromUserID(adobeID, new IAdobeProfilePicCallback() {
            @Override
            public void onComplete(Bitmap image) {

                if(viewHolder instanceof AdobePushNotificationCellHolders.AdobePushNotificationInvitationAcceptCellHolder){
                    ((AdobePushNotificationCellHolders.AdobePushNotificationInvitationAcceptCellHolder)viewHolder).invitationAcceptCellView.setProfilePicture(image,positionWithinSection);
                }else if(viewHolder instanceof AdobePushNotificationCellHolders.AdobePushNotificationCommentsCellHolder){
                    ((AdobePushNotificationCellHolders.AdobePushNotificationCommentsCellHolder)viewHolder).commentsCellView.setProfilePicture(image,positionWithinSection);
                }
            }

            // On error the cell keeps whatever picture it had after prepareForReuse.
            @Override
            public void onError() {
            }
        });
    }

    private String getSelfAdobeID()
    {
        AdobeAuthIdentityManagementService identityManagementService = AdobeAuthIdentityManagementService.getSharedInstance();
        return identityManagementService.getAdobeID();
    }

    /**
     * Called when the last queued invitation operation finishes. It hides the data view behind a
     * progress indicator, sorts each queued invite into success or error, and lets the container
     * drop the successes and rebuild the list.
     */
    private void regenerateList(){
        if(!isRegenerationInProgress) {
            isRegenerationInProgress = true;
            _parentContainer.get().hideDataViewAndShowProgress();
            int error_count = 0;
            int success_count = 0;
            ArrayList<String> successList = new ArrayList<String>();
            // Example: invites A, B, C with A completed and B failed in the queue; A is added to
            // successList, B leaves in-progress mode and counts as an error, C is untouched,
            // giving counts 1 and 1.
            for (int i = 0; i < invitationList.size(); i++) {
                final String inviteID = invitationList.get(i).getInviteID();

                // Only invites with a queued operation are examined; others, including ones
                // inserted after the taps, are left as they are.
                if(invitationManager.queue.containsKey(inviteID)){
                    AdobeAssetViewInvitationOperationStatus status = invitationManager.queue.get(inviteID);

                    if(status == AdobeAssetViewInvitationOperationStatus.ADOBE_ASSET_VIEW_INVITATION_OPERATION_STATUS_COMPLETED) {
                        success_count++;
                        successList.add(inviteID);
                    }
                    else{
                        invitationList.get(i).setInProgressMode(false);
                        error_count++;
                    }
                    // Removed whichever way it went, so the next batch of taps starts without
                    // these IDs in the queue.
                    invitationManager.queue.remove(inviteID);

                }
            }
            // successList keeps invitationList order and its length equals success_count.
            _parentContainer.get().removeInvitationsandRecreateList(successList,success_count,error_count);
            isRegenerationInProgress = false;
        }
    }
    /**
     * Class to handle all operations related to asset views invitations.
     */
    class AdobeNotificationInvitationManager
    {
        /**
         * One entry per invite ID holding its latest status; a repeat tap on the same invite
         * overwrites the entry.
         */
        private HashMap<String,AdobeAssetViewInvitationOperationStatus> queue;
        /**
         * Counts calls rather than distinct IDs, so two taps on one invite need two callbacks
         * before it drops back to zero.
         */
        private int in_progress_count;
        private int success_count;
        private int error_count;
        public AdobeNotificationInvitationManager(){
            queue = new HashMap<String,AdobeAssetViewInvitationOperationStatus>();
        }
        public void insertInvitationForAcceptReject(final String inviteID, final boolean accept){
            // Raised before the request starts, so a callback that arrives immediately decrements
            // a count that already includes it.
            in_progress_count++;
            // Set before the request, so the completion callback always overwrites it with
            // completed or error.
            queue.put(inviteID,AdobeAssetViewInvitationOperationStatus.ADOBE_ASSET_VIEW_INVITATION_OPERATION_STATUS_IN_PROGRESS);
            if (accept) {
                // Accept and reject differ only in the session call; both report back through the
                // same completion handler, with success true on onComplete and false on onError.
                AdobeCollaborationSession sharedSession = AdobeCollaborationSession.getSharedSession();
                sharedSession.acceptInvite(inviteID, new IAdobeCollaborationAcceptOrRejectInviteCallBack() {
                    @Override
                    public void onComplete() {
                        handleInvitationOperationCompletion(inviteID, true);
                    }

                    @Override
                    public void onError(AdobeCollaborationException exception) {
                        handleInvitationOperationCompletion(inviteID, false);
                    }
                });
            }
            else {
                AdobeCollaborationSession sharedSession = AdobeCollaborationSession.getSharedSession();
                sharedSession.rejectInvite(inviteID, new IAdobeCollaborationAcceptOrRejectInviteCallBack() {
                    @Override
                    public void onComplete() {
                        handleInvitationOperationCompletion(inviteID, true);
                    }

                    @Override
                    public void onError(AdobeCollaborationException exception) {
                        handleInvitationOperationCompletion(inviteID, false);
                    }
                });
            }

        }

        /**
         * Records the result of an invitation operation and regenerates the list once none are in progress.
         * @param inviteID
         * @param success
         */
        private void handleInvitationOperationCompletion(String inviteID,boolean success){
            if (success)
            {
                queue.put(inviteID,AdobeAssetViewInvitationOperationStatus.ADOBE_ASSET_VIEW_INVITATION_OPERATION_STATUS_COMPLETED);

            } else {
                queue.put(inviteID,AdobeAssetViewInvitationOperationStatus.ADOBE_ASSET_VIEW_INVITATION_OPERATION_STATUS_ERROR);
            }
            in_progress_count--;

            // Example: accept A then decline B before either answers; the count goes 1, 2; A
            // succeeds (1), B fails (0), and only then does regenerateList run, reporting A as a
            // success and B as an error.
            if(in_progress_count == 0){
                // Everything is done for now regenerate.
                regenerateList();

            }

        }
    }

    /**
     * Maps the invitation and activity lists onto the generic sectioned adapter and acts as the
     * cell delegate, turning cell taps into invitation operations and navigation requests.
     */
    class NotificationSectionedItemAdapter extends SimpleSectionedRecyclerViewAdapter implements IAdobeNotificationCellViewDelegate {

        private final Context mContext;
        /**
         * Filled by getSectionCount and read by every raw-section lookup, so getSectionCount must
         * run first; buildSectionInformation calls it before asking for any section's item count.
         */
        private SparseArray<Integer> _sectionNumToNotificationSection;
        final int SECTION_VIEW_TYPES = 1;

        public NotificationSectionedItemAdapter(Context context) {
            super(context);
            this.mContext = context;
            _sectionNumToNotificationSection = new SparseArray<Integer>();
        }

        @Override
        public void invalidateAdapter() {
            super.invalidateAdapter();
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolderOfType(ViewGroup parent, int typeView) {
            View v;
            AdobePushNotificationCellHolders.AdobePushNotificationBaseCellHolder holder = null;
            // The view type chooses the layout and holder; item and header holders come from the
            // shared view-type constants.
            if(typeView==AdobeNotificationType_activities_accept){
                v = LayoutInflater.from(mContext).inflate(R.layout.adobe_notification_activity_invite_accept, parent, false);
                holder = new AdobePushNotificationCellHolders.AdobePushNotificationInvitationAcceptCellHolder(v, typeView, this);
            }else if(typeView==AdobeNotificationType_activities_comment){
                v = LayoutInflater.from(mContext).inflate(R.layout.adobe_notification_activity_comment, parent, false);
                holder = new AdobePushNotificationCellHolders.AdobePushNotificationCommentsCellHolder(v,typeView,this);
            }else if(typeView==AdobeNotificationType_invitation){
                v = LayoutInflater.from(mContext).inflate(R.layout.adobe_notification_list_view, parent, false);
                holder = new AdobePushNotificationCellHolders.AdobePushNotificationInvitationCellHolder(v, typeView, this);
            }else if (typeView==AdobeNotificationType_sectionViewType){
                v = LayoutInflater.from(mContext).inflate(R.layout.adobe_notifications_items_headercell, parent, false);
                // Header holders are built without the delegate.
                holder = new AdobePushNotificationCellHolders.AdobePushNotificationSectionCellHolder(v,typeView);
            }
            return holder;
        }

        @Override
        protected void calculateItemLayoutProperties(RecyclerView.ViewHolder viewHolder, ItemPositionData itemPositionData) {
        }

        @Override
        protected int getSectionCount() {
            // Empty lists get no section. Example: no invitations and four activities give one
            // section, and raw section 0 maps to the activities section.
            int sectionCount = 0;
            if (invitationList != null && invitationList.size() > 0) {
                _sectionNumToNotificationSection.put(sectionCount,AdobeNotificationType_invitation);
                sectionCount++;
            }
            if (activitiesList != null && activitiesList.size() > 0) {
                _sectionNumToNotificationSection.put(sectionCount,AdobeNotificationType_activities);
                sectionCount++;
            }
            return sectionCount;
        }

        private int getNotificationSectionFromRawSectionNum(int sectionNum)
        {
            // Turns the adapter's zero-based section number into the invitation or activities
            // identifier recorded by getSectionCount.
            return _sectionNumToNotificationSection.get(sectionNum);
        }

        @Override
        protected int getNumOfItemsInSection(int rawsection) {
            final int section = getNotificationSectionFromRawSectionNum(rawsection);
            int count = 0;
            switch (section) {
                case AdobeNotificationType_invitation:
                    count = invitationList.size();
                    break;
                case AdobeNotificationType_activities:
                    count = activitiesList.size();
                    break;
            }
            return count;
        }

        @Override
        public void acceptInvitation(int position) {
            // The in-progress flag lives on the invite itself, so any later rebind of this row
            // shows the progress state; no redraw is requested here.
            invitationList.get(position).setInProgressMode(true);
            String inviteID = invitationList.get(position).getInviteID();
            handleInvitation(inviteID, true);
        }

        @Override
        public void declineInvitation(int position) {
            invitationList.get(position).setInProgressMode(true);
            String inviteID = invitationList.get(position).getInviteID();
            handleInvitation(inviteID, false);
        }

        @Override
        protected int getNumViewTypes() {
            return AdobeNotificationViewTypesCount;
        }

        private void bindInvitationItem(RecyclerView.ViewHolder viewHolder, final int positionWithinSection){
            AdobePushNotificationCellHolders.AdobePushNotificationInvitationCellHolder invitationCellHolder = (AdobePushNotificationCellHolders.AdobePushNotificationInvitationCellHolder) viewHolder;
            AdobeNotificationInvitationCellView invitationCellView = invitationCellHolder.invitationCellView;
            // Holders are recycled, so leftover state from the previously bound row is cleared
            // before the new values are set.
            invitationCellView.prepareForReuse();
            AdobeCollaborationInvite invite = invitationList.get(positionWithinSection);
            invitationCellView.setInviteID(invite.getInviteID());
            invitationCellView.setDescription(invite.getSenderUserName(), invite.getResourceName());
            invitationCellView.setPosition(positionWithinSection);
            invitationCellView.setResourceImage();
            // Reflects any accept or decline still waiting on the server, and is cleared again by
            // regenerateList when the operation fails.
            invitationCellView.setInProgressMode(invite.getInProgressMode());
        }

        private void bindCommentItem(RecyclerView.ViewHolder viewHolder,final int positionWithinSection){

            AdobePushNotificationCellHolders.AdobePushNotificationCommentsCellHolder commentsCellHolder = (AdobePushNotificationCellHolders.AdobePushNotificationCommentsCellHolder) viewHolder;

            AdobeNotificationCommentsCellView commentsCellView = commentsCellHolder.commentsCellView;
            commentsCellView.prepareForReuse();

            AdobeCommentPushNotification commentPushNotification = (AdobeCommentPushNotification)activitiesList.get(positionWithinSection);
            commentsCellView.setPosition(positionWithinSection);
            commentsCellView.setNotificationID(commentPushNotification.getNotificationID());
            // True only when the signed-in user's Adobe ID is present and equals the
            // notification's; a missing ID means not self.
            commentsCellView.setIsSelf(getSelfAdobeID()!=null && getSelfAdobeID().equals(commentPushNotification.getAdobeID()));
            commentsCellView.setDescription(commentPushNotification.getDisplayName(), commentPushNotification.getResourceName());
            // Recalculated at every bind, so the relative time reflects how long ago the event was
            // when the row is shown.
            commentPushNotification.recalculateTimeStampMessage(getCurrentTime());
            // The notification supplies a string resource id; the resolved text is passed through
            // String.format with the notification's data only when it reports that formatting is
            // needed.
            String timeStampString = _parentContainer.get().getHostActivity().getResources().getString(commentPushNotification.getTimeStampStringResource());
            if(commentPushNotification.isFormattingNeeded()){
                timeStampString = String.format(timeStampString,commentPushNotification.getFormattingData());
            }
            commentsCellView.setTimeStamp(timeStampString);
            // Two states are consulted: the local state decides the unread styling, while the
            // server state below decides whether the row is recorded as seen.
            if(commentPushNotification.getLocalState()==AdobePushNotificationState.ADOBE_PUSH_NOTIFICATION_STATE_NEW){
                commentsCellView.setIsNotificationRead(false);
            }
            else{
                commentsCellView.setIsNotificationRead(true);
            }
            if(commentPushNotification.getServerState()==AdobePushNotificationState.ADOBE_PUSH_NOTIFICATION_STATE_NEW){
                // Recorded on every bind while the server state is new; the ID key keeps one entry
                // per notification.
                markNotificationAsRead(commentPushNotification);
            }
            // The avatar arrives later through loadAndDisplayImage; the row shows without it until
            // then.
            if(commentsCellView.HasThumbnail()){
                loadAndDisplayImage(viewHolder,commentPushNotification.getAdobeID(),positionWithinSection);
            }

        }

        private void bindInvitationAcceptItem(RecyclerView.ViewHolder viewHolder,final int positionWithinSection) {
            AdobePushNotificationCellHolders.AdobePushNotificationInvitationAcceptCellHolder invitationAcceptHolder = (AdobePushNotificationCellHolders.AdobePushNotificationInvitationAcceptCellHolder) viewHolder;

            AdobeNotificationInvitationAcceptCellView invitationAcceptCellView = invitationAcceptHolder.invitationAcceptCellView;
            invitationAcceptCellView.prepareForReuse();

            AdobeInvitationAcceptPushNotification invitationAcceptPushNotification = (AdobeInvitationAcceptPushNotification)activitiesList.get(positionWithinSection);
            invitationAcceptCellView.setNotificationID(invitationAcceptPushNotification.getNotificationID());
            invitationAcceptCellView.setPosition(positionWithinSection);
            invitationAcceptPushNotification.recalculateTimeStampMessage(getCurrentTime());
            String timeStampString = _parentContainer.get().getHostActivity().getResources().getString(invitationAcceptPushNotification.getTimeStampStringResource());
            if(invitationAcceptPushNotification.isFormattingNeeded()){
                timeStampString = String.format(timeStampString,invitationAcceptPushNotification.getFormattingData());
            }
            invitationAcceptCellView.setTimeStamp(timeStampString);
            // Only the accepted-other subtype is shown as not self and gets a user avatar; every
            // other subtype reaching this binder is shown as self with the folder picture.
            if(invitationAcceptPushNotification.getNotificationType()==AdobePushNotificationSubType.ADOBE_PUSH_NOTIFICATION_TYPE_INVITATION_ACCEPTED_OTHER){
                invitationAcceptCellView.setIsSelf(false);
            }
            else{
                invitationAcceptCellView.setIsSelf(true);
            }
            invitationAcceptCellView.setDescription(invitationAcceptPushNotification.getDisplayName(), invitationAcceptPushNotification.getResourceName());

            if(invitationAcceptPushNotification.getLocalState()==AdobePushNotificationState.ADOBE_PUSH_NOTIFICATION_STATE_NEW){
                invitationAcceptCellView.setIsNotificationRead(false);
            }
            else{
                invitationAcceptCellView.setIsNotificationRead(true);
            }

            if(invitationAcceptPushNotification.getServerState()==AdobePushNotificationState.ADOBE_PUSH_NOTIFICATION_STATE_NEW){
                markNotificationAsRead(invitationAcceptPushNotification);
            }

            if(invitationAcceptPushNotification.getNotificationType()==AdobePushNotificationSubType.ADOBE_PUSH_NOTIFICATION_TYPE_INVITATION_ACCEPTED_OTHER) {
                if(invitationAcceptCellView.HasThumbnail()){
                    loadAndDisplayImage(viewHolder,invitationAcceptPushNotification.getAdobeID(),positionWithinSection);
                }
            }
            else{
                invitationAcceptCellView.setResourceFolderAsPicture();
            }
        }

        @Override
        protected void onBindViewHolderOfSectionItem(RecyclerView.ViewHolder viewHolder, int rawsection, int positionWithinSection) {
            // In the activities section the notification's subtype picks the binder: comments go
            // to bindCommentItem and every other subtype to bindInvitationAcceptItem.
            int section = getNotificationSectionFromRawSectionNum(rawsection);
            switch (section) {
                case AdobeNotificationType_invitation:
                    bindInvitationItem(viewHolder, positionWithinSection);
                    break;
                case AdobeNotificationType_activities:
                    AdobePushNotification pushNotification = activitiesList.get(positionWithinSection);
                    if(pushNotification.getNotificationType()==AdobePushNotificationSubType.ADOBE_PUSH_NOTIFICATION_TYPE_COMMENT){
                        bindCommentItem(viewHolder,positionWithinSection);
                    }else{
                        bindInvitationAcceptItem(viewHolder, positionWithinSection);
                    }
                    break;
            }
        }

        @Override
        protected void onBindViewHolderOfSection(RecyclerView.ViewHolder viewHolder, int rawsection) {
            int section = getNotificationSectionFromRawSectionNum(rawsection);
            // The cast holds because every header row gets the section view type, which creates
            // this holder.
            AdobePushNotificationCellHolders.AdobePushNotificationSectionCellHolder headerCellHolder = (AdobePushNotificationCellHolders.AdobePushNotificationSectionCellHolder)viewHolder;
            int count = 0;
            int headerResId = 0;
            String headerTitle = null;
            switch (section) {
                case AdobeNotificationType_invitation:
                    count = invitationList.size();
                    // Exactly one invite uses the singular header resource; any other count uses
                    // the plural one.
                    if(count == 1){
                        headerResId = R.string.adobe_notification_invitation_section_header_single;
                    }
                    else {
                        headerResId = R.string.adobe_notification_invitation_section_header;
                    }
                    break;
                case AdobeNotificationType_activities:
                    count = activitiesList.size();
                    // The activities header uses the same resource whatever the count.
                    headerResId = R.string.adobe_notification_activities_section_header_single;
                    break;
            }
            // headerResId stays 0 only when the section matches neither case, and then the
            // holder's title is left unchanged.
            if(headerResId!=0) {
                headerTitle = _parentContainer.get().getHostActivity().getResources().getString(headerResId);
                // The count is formatted into the resource text, for example 3 for three pending
                // invitations.
                headerTitle = String.format(headerTitle,count);
            }
            if(headerTitle!=null) {
                headerCellHolder.setTitle(headerTitle);
            }
        }

        @Override
        protected int getSectionItemViewType(int rawsection, int positionWithinSection) {
            int section = getNotificationSectionFromRawSectionNum(rawsection);
            // Starts as the invitation type, which is also returned for any activity subtype not
            // matched below.
            int viewType = AdobeNotificationType_invitation;
            if(section==AdobeNotificationType_invitation) {
                viewType = AdobeNotificationType_invitation;
            }
            else{
                // Example: activities in raw section 1 with a comment at position 0 gives view
                // type 2; an accepted-self notification there gives type 1.
                if(activitiesList.get(positionWithinSection).getNotificationType()== AdobePushNotificationSubType.ADOBE_PUSH_NOTIFICATION_TYPE_COMMENT){
                    viewType = AdobeNotificationType_activities_comment;
                }
                else if(activitiesList.get(positionWithinSection).getNotificationType()== AdobePushNotificationSubType.ADOBE_PUSH_NOTIFICATION_TYPE_INVITATION_ACCEPTED_OTHER||activitiesList.get(positionWithinSection).getNotificationType()== AdobePushNotificationSubType.ADOBE_PUSH_NOTIFICATION_TYPE_INVITATION_ACCEPTED_SELF){
                    viewType = AdobeNotificationType_activities_accept;
                }
            }
            return viewType;
        }

        @Override
        protected int getSectionViewType(int sectionNum)
        {
            // All headers share view type 3 whatever the section.
            return AdobeNotificationType_sectionViewType;
        }

        @Override
        public Context getContext() {
            // Returns the container's host activity rather than the context this adapter was built
            // with.
            return _parentContainer.get().getHostActivity();
        }

        @Override
        public void handleCellClick(int position) {
            // The position indexes activitiesList directly, and the runtime type of the
            // notification picks the route; other types are ignored.
            if (activitiesList.get(position) instanceof AdobeInvitationAcceptPushNotification){
                handleInvitationAcceptClick(position);
            }else if (activitiesList.get(position) instanceof AdobeCommentPushNotification){
                handleCommentClick(position);
            }
        }

        @Override
        public void removeView(int position, AdobeNotificationRejectStatus status) {
        }

        @Override
        public void startRemove(int position) {

        }

        @Override
        public void setInProgressMode(int position, boolean mode) {

        }

        @Override
        public void handleNotificationClick(Intent intent) {

        }

        @Override
        public boolean isOnline()
        {
            // The list is always treated as online.
            return true;
        }
    }


        /**
         * Generic sectioned adapter: subclasses report the section count, item counts, view types
         * and binders, and this class inserts one header row before each section and maps every
         * global row position back to a section and an offset within it.
         */
        public abstract class SimpleSectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Cleared by invalidateAdapter; while false, the next getItemCount recomputes the section
         * layout.
         */
        private boolean mSectionInfoValid = false;
        /**
         * Cache of header row positions, dropped by setSections and rebuilt on demand by
         * getSectionPositions.
         */
        private HashSet<Integer> _sectionsPositions;

        public Set<Integer> getSectionPositions() {
            // Header rows are collected on the first call after setSections, and the same set is
            // returned until the sections change.
            if (_sectionsPositions == null) {
                _sectionsPositions = new HashSet<Integer>();
                for (int i = 0; i < mSections.size(); i++) {
                    _sectionsPositions.add(mSections.valueAt(i).sectionedPosition);
                }
            }
            return _sectionsPositions;
        }

        /**
         * firstPosition counts items only, ignoring headers; sectionedPosition is the header's
         * actual row once earlier headers are added.
         */
        public class Section {
            int firstPosition;
            int sectionedPosition;
            public Section(int firstPosition) {
                this.firstPosition = firstPosition;
            }
        }
        private final Context mContext;
        private static final int SECTION_TYPE = 0;

        private LayoutInflater mLayoutInflater;

        /**
         * Keyed by sectionedPosition, so valueAt(i) walks the sections in row order.
         */
        private SparseArray<Section> mSections = new SparseArray<Section>();

        /**
         * Items plus one header per section, set by buildSectionInformation.
         */
        private int _totalItemsCount = 0;


        public SimpleSectionedRecyclerViewAdapter(Context context) {
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mContext = context;
        }

        public class ItemPositionData
        {
            public int sectionNum;           /*< If itemPositionData.isSectionHeader is true then this indicates the section number that we want to know the data about (zero indexed) */
                                             /*< If itemPositionData.isSectionHeader is false then this indicates the group number of the item we want to know the data about (zero indexed)*/
            public int positionWithinSection;/*< Only valid if isSectionHeader is false; indicates the item number we want to know the data about within the group (zero indexed)*/
            public boolean isSectionHeader;  /*< If true then sectionNum indicates the group number we want to know the data about */
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int typeView) {
            return createViewHolderOfType(viewGroup,typeView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,int position) {

            // Each row goes through the same position lookup that getItemViewType uses, so the
            // holder type and the binder always agree.
            ItemPositionData itemPositionData = getItemPositionDataFromGlobalPosition(position);
            if(itemPositionData.isSectionHeader)
            {
                onBindViewHolderOfSection(viewHolder, itemPositionData.sectionNum);
            }
            else
            {
                onBindViewHolderOfSectionItem(viewHolder, itemPositionData.sectionNum, itemPositionData.positionWithinSection);
            }

            // Runs after the header or item binder, for both kinds of row.
            calculateItemLayoutProperties(viewHolder, itemPositionData);

            // Stores the holder on its own view so code that has only the view can get the holder
            // back.
            viewHolder.itemView.setTag(viewHolder);
        }



        /**
         * Override to handle calculating the layout properties for an item within a section
         *
         * @param viewHolder
         * @param itemPositionData
         */
        protected abstract void calculateItemLayoutProperties(RecyclerView.ViewHolder viewHolder, ItemPositionData itemPositionData);



        protected abstract RecyclerView.ViewHolder createViewHolderOfType(ViewGroup viewGroup,int typeView);
        /**
         * Override to handle binding for a section type
         *
         * @param viewHolder Holder for the section to bind to
         * @param sectionNum The section that the binder should bind to (zero indexed)
         */
        protected abstract void onBindViewHolderOfSection(RecyclerView.ViewHolder viewHolder, int sectionNum);

        protected abstract void onBindViewHolderOfSectionItem(RecyclerView.ViewHolder viewHolder, int sectionNum, int positionWithinSection);
        protected abstract int getSectionViewType(int sectionNum);
        protected abstract int getSectionItemViewType(int sectionNum, int positionWithinSection);
        /**
         * Returns the return value of the number of sections in your rows.
         * @return The number of sections
         */
        protected abstract int getSectionCount();

        /**
         * Returns the return value of the number of items in the given section.
         * @param sectionNum Section to get the count for (zero indexed)
         * @return The number of items in the section
         */
        protected abstract int getNumOfItemsInSection(int sectionNum);

        protected abstract int getNumViewTypes();
        @Override
        public int getItemViewType(int position) {
            // Headers ask for the section view type; items ask for the item view type with their
            // position within the section.
            ItemPositionData itemPositionData = getItemPositionDataFromGlobalPosition(position);
            int viewType;
            if(itemPositionData.isSectionHeader)
            {
                viewType = getSectionViewType(itemPositionData.sectionNum);
            }
            else
            {
                viewType = getSectionItemViewType(itemPositionData.sectionNum, itemPositionData.positionWithinSection);
            }
            return viewType;
        }

        /**
         * Example: sections starting at items 0 and 2 get header rows 0 and 3, because the first
         * header pushes the second section down by one.
         */
        public void setSections(Section[] sections)
        {
            mSections.clear();
            // The cached header positions refer to the old layout, so they are dropped here.
            _sectionsPositions = null;

            // Sorts ascending by firstPosition; Arrays.sort on objects is stable, so equal starts
            // keep their given order.
            Arrays.sort(sections, new Comparator<Section>() {
                @Override
                public int compare(Section o, Section o1) {
                    return (o.firstPosition == o1.firstPosition)
                            ? 0
                            : ((o.firstPosition < o1.firstPosition) ? -1 : 1);
                }
            });

            int offset = 0; // offset positions for the headers we're adding
            for (Section section : sections) {
                // Every earlier header adds one to the offset, pushing later headers down by one
                // row each.
                section.sectionedPosition = section.firstPosition + offset;
                mSections.append(section.sectionedPosition, section);
                ++offset;
            }

            notifyRecyclerViewDataSetChanged();
        }

        private int getSectionNumFromGlobalPos(int globalPos)
        {
            int sectionNum = 0;
            for(int i = 0; i < mSections.size(); i++)
            {
                if(mSections.valueAt(i).sectionedPosition <= globalPos)
                {
                    break;
                }
                sectionNum++;
            }
            return sectionNum;
        }

        /**
         * Example: with headers at rows 0 and 3, row 5 gives section 1 position 1, row 3 gives the
         * header of section 1, and row 2 gives section 0 position 1.
         */
        public ItemPositionData getItemPositionDataFromGlobalPosition(int globalPosition)
        {
            int sectionNum = 0;
            boolean isSection = false;
            int posWithinSection = -1;
            int i;

            // Walks from the last section backward, so the first header at or before the row
            // decides the section.
            for(i = mSections.size() - 1; i >= 0; i--)
            {
                int sectionedPos = mSections.valueAt(i).sectionedPosition;

                sectionNum = i;
                if(sectionedPos == globalPosition)
                {
                    isSection = true;
                    break;
                }
                else if(sectionedPos < globalPosition)
                {
                    // The minus one skips the header row itself.
                    posWithinSection = (globalPosition - sectionedPos) - 1;
                    break;
                }
            }

            // With no sections the loop never runs, giving section 0, position -1 and not a
            // header.
            ItemPositionData itemPositionData = new ItemPositionData();
            itemPositionData.sectionNum = sectionNum;
            itemPositionData.positionWithinSection = posWithinSection;
            itemPositionData.isSectionHeader = isSection;
            return itemPositionData;
        }

        @Override
        public long getItemId(int position) {
            // Example: row 0 gives 2147483647 and row 5 gives 2147483642; the id follows the row
            // position, not the content.
            return Integer.MAX_VALUE - position;
        }

        @Override
        public int getItemCount() {
            // The section layout is rebuilt here lazily after an invalidation, so the count
            // returned always matches the current lists.
            buildSectionInformation();
            return getTotalItemCount();
        }

        protected int getTotalItemCount()
        {
            return _totalItemsCount;
        }

        /**
         * Example: two invitations and three activities give sections starting at items 0 and 2,
         * five items plus two headers, seven rows in all.
         */
        private void buildSectionInformation()
        {
            if(!mSectionInfoValid) {
                int numSections = getSectionCount();
                Section[] sections = new Section[numSections];

                int nextOffset = 0;
                int totalItems = 0;
                for(int i = 0; i < sections.length; i++)
                {
                    Section section = new Section(nextOffset);
                    sections[i] = section;
                    int itemsInSection = getNumOfItemsInSection(i);
                    nextOffset += itemsInSection;
                    totalItems += itemsInSection;
                }
                // One extra row for each section header.
                totalItems += numSections;
                _totalItemsCount = totalItems;

                this.setSections(sections);

                mSectionInfoValid = true;
            }
        }

        /**
         * The posted notification makes RecyclerView call getItemCount, which rebuilds the
         * sections and posts one more notification; that second pass finds the information valid,
         * so the cycle stops there.
         */
        public void invalidateAdapter()
        {
            mSectionInfoValid = false;
            notifyRecyclerViewDataSetChanged();
        }
    }

}
