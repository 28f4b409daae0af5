package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

/**
 * Outcome passed with a cell's removal; the list names no outcome yet.
 */
public enum AdobeNotificationRejectStatus {
}
