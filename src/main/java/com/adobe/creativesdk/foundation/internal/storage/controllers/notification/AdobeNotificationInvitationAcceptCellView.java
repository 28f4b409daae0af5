/*
 * Renders a row for an accepted collaboration invitation: a description with the collection name
 * colored, a time stamp, and a profile picture or a folder image. initializeFromLayout binds the
 * views and sends clicks on the row to the delegate with the cell's position. setProfilePicture
 * applies a bitmap only while the cell is still bound to the position the bitmap was requested
 * for.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.assets.R;

public class AdobeNotificationInvitationAcceptCellView extends AdobeNotificationActivityGenericCellView {

    private TextView _notificationDescription;
    private TextView _notificationTime;
    private ImageView _profilePicture;

    @Override
    protected void initializeFromLayout(View assetCellView) {
        _mainRootView = assetCellView;
        _notificationDescription = (TextView) _mainRootView.findViewById(R.id.adobe_notification_description);
        _notificationTime = (TextView) _mainRootView.findViewById(R.id.adobe_notification_time);
        _profilePicture = (ImageView) _mainRootView.findViewById(R.id.adobe_notification_activity_profile_image);

        _mainRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCellClick();
            }
        });
    }

    private void handleCellClick() {
        // The position is -1 if the cell was reset and not yet given a row.
        mDelegate.handleCellClick(getPosition());
    }

    @Override
    protected void prepareForReuseUtil() {
        // The parent reset clears the id and read flag; this cell also drops its picture so a
        // reused row starts blank.
        super.prepareForReuseUtil();
        _profilePicture.setImageBitmap(null);
    }

    @Override
    protected void setTimeStamp(String date) {
        // Unlike the comments cell, this one tolerates a layout that has no time view.
        if(_notificationTime!=null)
            _notificationTime.setText(date);
    }

    @Override
    protected void setDescription(String userName, String collectionName) {
        String desText;
        int startIndex;

        // The wording for another user takes the user name and the collection name. The wording
        // for the user's own acceptance takes only the collection name.
        if(!isSelf()) {
            desText = getResourceString(R.string.adobe_notification_activities_invitation_accept);
            desText = String.format(desText, userName, collectionName);
            startIndex = desText.length() - collectionName.length();
        }
        else {
            desText = getResourceString(R.string.adobe_notification_activities_invitation_accept_single);
            desText = String.format(desText, collectionName);
            startIndex = desText.length() - collectionName.length();
        }

        // The collection name must appear in the formatted text, because getBlueText locates it
        // with lastIndexOf.
        SpannableString spannableString = getBlueText(desText,collectionName);
        _notificationDescription.setText(spannableString);
    }

    public void setProfilePicture(Bitmap profilePicture,int position) {
        // This position check drops images that finish loading after the row has been reused.
        if (position == getPosition()) {
            _profilePicture.setImageBitmap(profilePicture);
        }
    }

    public void setResourceFolderAsPicture() {
        // The folder drawable stands in for a profile picture; the null check allows this call
        // before the views are bound.
        if(_profilePicture != null)
            _profilePicture.setImageResource(R.drawable.collection_folder);
    }
}
