/*
 * Operations that the notification list asks of its container: access to the host activity, paging
 * and refresh, switching among the data view, progress and the empty state, and opening a
 * collaborated folder or comment screen from a region and resource URL. It also rebuilds the list
 * after invitations are removed, given the success and error counts.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

import android.app.Activity;

import java.util.ArrayList;

public interface IAdobeNotificationContainerListViewDelegate {
    Activity getHostActivity();
    void loadMoreActivities();
    void refreshList(boolean forceRefresh);
    void disableDataView();
    void enableDataView();
    void handleEmptyList();
    void goToCollaboratedFolderCollection(String region, String resourceURL);
    void goToCommentScreen(String region, String resourceURL);
    void removeInvitationsandRecreateList(ArrayList<String> inviteIds, int successCount, int errorCount);
    void hideDataViewAndShowProgress();
    void handleNotificationAction(boolean animate);
    void refreshNotificationCount();
}
