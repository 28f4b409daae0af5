/*
 * Adds per-notification state to the cells of activity notifications: an id, a self flag that
 * chooses the description wording, and a read flag that dims the root view. Subclasses supply the
 * time stamp text and call getBlueText to color the asset name with the accent color.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.adobe.creativesdk.foundation.assets.R;

public abstract class AdobeNotificationActivityGenericCellView extends AdobeNotificationGenericCellView {

    private boolean isSelf;
    private String notificationID;
    private boolean isNotificationRead;

    public boolean isSelf() {
        return isSelf;
    }

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public String getNotificationID() {
        return notificationID;
    }

    protected abstract void setTimeStamp(String timeStamp);

    @Override
    protected void prepareForReuseUtil() {
        // Only the id and the read flag are reset; isSelf keeps its value, and the root view's
        // alpha stays as it was until the next setIsNotificationRead call.
        notificationID = null;
        isNotificationRead = false;
    }

    public void setNotificationID(String notificationID) {
        this.notificationID = notificationID;
    }

    /**
     * A read notification dims the whole row to alpha 0.8, and an unread one restores full opacity
     * at 1.0.
     */
    public void setIsNotificationRead(boolean isNotificationRead) {
        this.isNotificationRead = isNotificationRead;
        if (isNotificationRead)
            markNotificationAsRead();
        else
            markNotificationAsUnread();
    }

    private void markNotificationAsUnread() {
        _mainRootView.setAlpha(1.0f);
    }

    protected void markNotificationAsRead() {
        _mainRootView.setAlpha(.8f);
    }

    @Override
    public boolean HasThumbnail() {
        return true;
    }

    protected SpannableString getBlueText(String desText, String assetName) {
        // The last occurrence is colored. For example, with "Ann commented on Logo" and "Logo",
        // the index is 17 and the span covers 17 to 21. assetName must occur in desText, or the
        // start index is -1 and setSpan rejects it.
        int startIndex = desText.lastIndexOf(assetName);
        SpannableString spannableString = new SpannableString(desText);
        spannableString.setSpan(new ForegroundColorSpan(getResourceColor(R.color.adobe_csdk_theme_primary_accent)), startIndex, startIndex + (assetName.length()), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }
}
