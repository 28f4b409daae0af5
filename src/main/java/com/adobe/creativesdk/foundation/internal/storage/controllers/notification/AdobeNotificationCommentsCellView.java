/*
 * Renders a comment notification row with a description whose asset name is colored, a time stamp
 * and a profile picture. initializeFromLayout must run first: it binds the views and sends clicks
 * anywhere on the row to the delegate with the cell's current position. setProfilePicture ignores
 * a bitmap whose position no longer matches the cell, so an image that loads late does not land in
 * a row that has been reused.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.assets.R;

public class AdobeNotificationCommentsCellView extends AdobeNotificationActivityGenericCellView {

    private TextView _notificationDescription;
    private TextView _notificationTime;
    private ImageView _profilePicture;

    @Override
    protected void initializeFromLayout(View cellView) {
        _mainRootView = cellView;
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
        // After prepareForReuse and before setPosition, the position passed here is -1.
        mDelegate.handleCellClick(getPosition());
    }


    @Override
    protected void setDescription(String userName, String assetName) {
        String desText;
        int startIndex;
        // The template for another user's comment takes the user name and the asset name. The
        // template for the user's own comment takes only the asset name.
        if(!isSelf()) {
            desText = getResourceString(R.string.adobe_notification_activities_comments);
            desText = String.format(desText, userName, assetName);
            startIndex = desText.length() - assetName.length();
        }

        else {
            desText = getResourceString(R.string.adobe_notification_activities_comments_self);
            desText = String.format(desText,assetName);
            startIndex = desText.length() - assetName.length();
        }

        // The asset name in the formatted text is colored with the accent color.
        SpannableString spannableString = getBlueText(desText, assetName);
        _notificationDescription.setText(spannableString);
    }

    @Override
    protected void prepareForReuseUtil() {
        super.prepareForReuseUtil();
        // Clearing the bitmap keeps the previous row's picture from showing while a new one loads.
        _profilePicture.setImageBitmap(null);
    }

    @Override
    protected void setTimeStamp(String date) {
        _notificationTime.setText(date);
    }

    protected void setProfilePicture(Bitmap assetImage, int position) {
        // The bitmap is applied only if the cell is still bound to the position the image was
        // requested for.
        if (position == getPosition())
            _profilePicture.setImageBitmap(assetImage);
    }
}
