package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

/**
 * State of one accept or reject request for an invitation.
 */
public enum AdobeAssetViewInvitationOperationStatus {
    ADOBE_ASSET_VIEW_INVITATION_OPERATION_STATUS_IN_PROGRESS,
    ADOBE_ASSET_VIEW_INVITATION_OPERATION_STATUS_COMPLETED,
    ADOBE_ASSET_VIEW_INVITATION_OPERATION_STATUS_ERROR
}
