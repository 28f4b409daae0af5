package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Requests the notification list view makes of its container, covering paging, refresh, navigation
 * and showing or hiding the data view.
 */
public interface IAdobeNotificationContainerListViewDelegate {
    Activity getHostActivity();
    void loadMoreActivities();
    void refreshList(boolean animate);
    void disableDataView();
    void enableDataView();
    void handleEmptyList();
    void goToCollaboratedFolderCollection(String collectionId, String collectionName);
    void goToCommentScreen(String itemHref, String assetName);
    void removeInvitationsandRecreateList(ArrayList<String> inviteIds, int start, int end);
    void hideDataViewAndShowProgress();
    void handleNotificationAction(boolean animate);
    void refreshNotificationCount();
}
