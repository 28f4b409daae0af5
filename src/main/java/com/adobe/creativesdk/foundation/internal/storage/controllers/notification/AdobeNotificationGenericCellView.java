/*
 * Base for notification list cells. It holds the root view, the delegate and the list position,
 * and leaves view binding, description text, the thumbnail flag and reuse cleanup to subclasses.
 * Resource strings and colors are read through the delegate's Context, so setCellViewDelegate must
 * be called before any text or color lookup. prepareForReuse marks the cell unbound with position
 * -1 and then runs the subclass cleanup.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;

public abstract class AdobeNotificationGenericCellView {

    protected View _mainRootView;
    protected IAdobeNotificationCellViewDelegate mDelegate;
    private int mPosition;

    protected abstract void initializeFromLayout(View assetCellView);

    protected abstract void setDescription(String name, String assetName);

    public abstract boolean HasThumbnail();

    protected abstract void prepareForReuseUtil();

    /**
     * This public entry point passes straight through to the subclass's setDescription.
     */
    public void setSenderNameAndAssetName(String userName, String assetName) {
        setDescription(userName, assetName);
    }

    /**
     * When both indexes are at or past length, an empty string is returned with no span. For
     * example, with length 10, start 10 and end 10 the result is "". In any other case both
     * indexes must be valid for desText, because setSpan receives them unchecked.
     */
    protected SpannableString getBoldString(String desText, int startIndex, int endIndex, int length) {
        SpannableString spannableString;
        if (startIndex >= length && endIndex >= length) {
            spannableString = new SpannableString("");
        }
        else {
            spannableString = new SpannableString(desText);
            StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD); //Span to make text bold
            spannableString.setSpan(bss, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Applies the same rule as the String overload. A new SpannableString is built from the given
     * one before the bold span is added, so the caller's reference is replaced, not changed in
     * place.
     */
    protected SpannableString getBoldString(SpannableString spannableString, int startIndex, int endIndex, int length) {
        if(startIndex >= length && endIndex >= length) {
            spannableString = new SpannableString("");
        }
        else {
            spannableString = new SpannableString(spannableString);
            StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD); //Span to make text bold
            spannableString.setSpan(bss, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }

    protected View getRootView() {
        return _mainRootView;
    }

    protected void prepareForReuse() {
        // -1 marks the cell as bound to no row, so position checks such as the one in
        // setProfilePicture fail until setPosition is called.
        mPosition = -1;
        prepareForReuseUtil();
    }

    protected void setCellViewDelegate(IAdobeNotificationCellViewDelegate delegate) {
        mDelegate = delegate;
    }

    protected String getResourceString(int id) {
        return mDelegate.getContext().getString(id);
    }

    protected int getResourceColor(int colorID) {
        return mDelegate.getContext().getResources().getColor(colorID);
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }
}
