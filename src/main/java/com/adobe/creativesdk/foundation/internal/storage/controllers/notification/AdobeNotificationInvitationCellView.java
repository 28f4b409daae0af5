/*
 * Renders a pending collaboration invitation row with accept and reject buttons, a progress bar
 * and a resource image. initializeFromLayout needs the delegate already set, because it asks the
 * delegate whether the device is online to enable or dim the buttons. A click on either button
 * goes through handleButtonClick: it puts the row into progress mode through the delegate, asks
 * the delegate to start removal, and disables both buttons with the progress bar shown. Then the
 * click passes the position to acceptInvitation or declineInvitation. setInProgressMode lets the
 * list restore that state when the row is bound again.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.assets.R;
import com.adobe.creativesdk.foundation.internal.collaboration.AdobeCollaborationResourceType;

public class AdobeNotificationInvitationCellView extends  AdobeNotificationGenericCellView {

    private View mAcceptButton;
    private View mRejectButton;
    private TextView mInvitationTextView;
    private ProgressBar mProgressBar;
    private ImageView mResourceImage;
    private String inviteID;
    private AdobeCollaborationResourceType resourceType;
    private boolean inProgressMode = false;

    /**
     * Full opacity for buttons that can be pressed.
     */
    private final float enabledAlpha = 1.0f;
    /**
     * Half opacity signals a disabled button.
     */
    private final float disabledAlpha = 0.5f;

    @Override
    protected void initializeFromLayout(View assetCellView) {
        setMainRootView(assetCellView);
        performOnFinishInflate();
    }

    @Override
    protected void setDescription(String userName, String assetName) {
        // The text reads as the user name, a space, the invitation message and a space, then the
        // asset name in double quotes; nothing is set before the text view is bound.
        if (mInvitationTextView != null)
            mInvitationTextView.setText(userName + " " + getResourceString(R.string.adobe_notification_invitation_message) + " " + String.format("\"%s\"", assetName));
    }

    @Override
    public boolean HasThumbnail() {
        // Invitation rows never request a thumbnail.
        return false;
    }

    private void setMainRootView(View mainRootView) {
        _mainRootView = mainRootView;
    }

    private void performOnFinishInflate() {
        mAcceptButton = _mainRootView.findViewById(R.id.adobe_notification_accept);
        mRejectButton = _mainRootView.findViewById(R.id.adobe_notification_reject);
        mInvitationTextView = (TextView) _mainRootView.findViewById(R.id.adobe_notification_name);
        mProgressBar = (ProgressBar) _mainRootView.findViewById(R.id.notification_progress_view);
        mResourceImage = (ImageView) _mainRootView.findViewById(R.id.adobe_notification_image);

        // Online status is checked only once, at binding. Later changes reach the buttons only
        // through setInProgressMode.
        if(mDelegate.isOnline()) {
            mAcceptButton.setAlpha(enabledAlpha);
            mAcceptButton.setEnabled(true);
            mRejectButton.setAlpha(enabledAlpha);
            mRejectButton.setEnabled(true);
        }

        else {
            mAcceptButton.setAlpha(disabledAlpha);
            mAcceptButton.setEnabled(false);
            mRejectButton.setAlpha(disabledAlpha);
            mRejectButton.setEnabled(false);
        }

        handleOnClickListeners();
    }

    public void setInviteID(String inviteID) {
        this.inviteID = inviteID;
    }

    public String getInviteID() {
        return this.inviteID;
    }

    public void setResourceImage() {
        if(mResourceImage != null)
            mResourceImage.setImageResource(R.drawable.collection_folder);
    }

    /**
     * true disables both buttons and shows the progress bar; false enables them and hides it. This
     * restores the state when the list rebinds a row.
     */
    public void setInProgressMode(boolean inProgressMode) {
        this.inProgressMode = inProgressMode;

        if (this.inProgressMode) {
            disableButton();
            showProgress();
        } else {
            enableButton();
            hideProgress();
        }
    }

    @Override
    protected void prepareForReuseUtil() {
        // The button and progress state is not changed here; the next setInProgressMode call sets
        // it.
        resourceType = null;
        if (mResourceImage != null)
            mResourceImage.setImageBitmap(null);
        this.inProgressMode = false;
        this.inviteID = null;
    }

    private void handleOnClickListeners() {
        mAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAcceptInvite();
            }
        });

        mRejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRejectInvite();
            }
        });
    }

    private void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        // INVISIBLE keeps the progress bar's space in the layout, so the row does not shift when
        // progress toggles.
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    private void handleAcceptInvite() {
        // The row is switched to progress mode and removal is started before the delegate receives
        // the accept request.
        handleButtonClick();
        mDelegate.acceptInvitation(getPosition());
    }

    private void handleRejectInvite() {
        handleButtonClick();
        mDelegate.declineInvitation(getPosition());
    }

    private void disableButton() {
        mAcceptButton.setEnabled(false);
        mRejectButton.setEnabled(false);
        mAcceptButton.setAlpha(disabledAlpha);
        mRejectButton.setAlpha(disabledAlpha);
    }

    private void enableButton() {
        mAcceptButton.setEnabled(true);
        mRejectButton.setEnabled(true);
        mAcceptButton.setAlpha(enabledAlpha);
        mRejectButton.setAlpha(enabledAlpha);
    }

    private void handleButtonClick() {
        // The in-progress state is recorded with the delegate under this position, so a rebinding
        // of the row can restore it through setInProgressMode.
        mDelegate.setInProgressMode(getPosition(), true);
        mDelegate.startRemove(getPosition());
        disableButton();
        showProgress();
    }

    private void handleError() {
        enableButton();
        hideProgress();
    }
}
