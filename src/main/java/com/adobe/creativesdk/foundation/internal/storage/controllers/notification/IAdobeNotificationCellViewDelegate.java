/*
 * Callbacks a notification cell uses to reach its list: accept, decline and removal by position,
 * cell and notification clicks, progress state, online status, and a Context for resource lookups.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

import android.content.Context;
import android.content.Intent;

public interface IAdobeNotificationCellViewDelegate {
    void startRemove(int position);
    void declineInvitation(int position);
    void acceptInvitation(int position);
    void handleCellClick(int position);
    void handleNotificationClick(Intent intent);
    void setInProgressMode(int position, boolean mode);
    Context getContext();
    boolean isOnline();
    void removeView(int position, AdobeNotificationRejectStatus status);
}
