/*
 * Nested RecyclerView view holders for the notification list. A plain base holder only wraps the
 * row view. Three cell holders each create and own one cell view object, give it the list's
 * delegate and let it read the row's layout. A section holder shows a heading. The cell views are
 * public fields, so code that holds a holder can reach its cell view directly.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.assets.R;

/**
 * View holders of the notification list. Each cell holder creates its cell view and gives it the
 * delegate before the cell reads its layout, because the invitation cell asks the delegate whether
 * it is online while it reads its views.
 */
public class AdobePushNotificationCellHolders {

    /**
     * Common supertype of every holder here; it adds nothing to RecyclerView.ViewHolder.
     */
    public static class AdobePushNotificationBaseCellHolder extends RecyclerView.ViewHolder {
        public AdobePushNotificationBaseCellHolder(View itemView) {
            super(itemView);
        }
    }

    public static class AdobePushNotificationInvitationCellHolder extends AdobePushNotificationBaseCellHolder {
        /**
         * Created once per holder, so the same cell view object stays with this row each time
         * RecyclerView reuses the holder.
         */
        public AdobeNotificationInvitationCellView invitationCellView = new AdobeNotificationInvitationCellView();

        public AdobePushNotificationInvitationCellHolder(View itemView, int viewType, IAdobeNotificationCellViewDelegate delegate) {
            super(itemView);
            invitationCellView.setCellViewDelegate(delegate);
            invitationCellView.initializeFromLayout(itemView);
        }
    }

    public static class AdobePushNotificationCommentsCellHolder extends AdobePushNotificationBaseCellHolder {
        public AdobeNotificationCommentsCellView commentsCellView = new AdobeNotificationCommentsCellView();

        public AdobePushNotificationCommentsCellHolder(View itemView, int viewType, IAdobeNotificationCellViewDelegate delegate) {
            // The order is the same as in the invitation holder: the delegate first, then the
            // layout.
            super(itemView);
            commentsCellView.setCellViewDelegate(delegate);
            commentsCellView.initializeFromLayout(itemView);
        }
    }

    public static class AdobePushNotificationInvitationAcceptCellHolder extends AdobePushNotificationBaseCellHolder {
        public AdobeNotificationInvitationAcceptCellView invitationAcceptCellView = new AdobeNotificationInvitationAcceptCellView();

        public AdobePushNotificationInvitationAcceptCellHolder(View itemView, int viewType, IAdobeNotificationCellViewDelegate delegate) {
            // The same delegate-then-layout order is kept here, so every cell holder behaves
            // alike.
            super(itemView);
            invitationAcceptCellView.setCellViewDelegate(delegate);
            invitationAcceptCellView.initializeFromLayout(itemView);
        }
    }

    public static class AdobePushNotificationSectionCellHolder extends AdobePushNotificationBaseCellHolder {
        /**
         * Looked up once at construction rather than on each use. The row layout must contain
         * adobe_notification_section_title, or setTitle throws NullPointerException.
         */
        private final TextView titleView;

        public AdobePushNotificationSectionCellHolder(View itemView, int viewType) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.adobe_notification_section_title);
        }

        /**
         * Replaces the heading text; TextView shows a null title as empty text.
         */
        public void setTitle(String title) {
            titleView.setText(title);
        }
    }
}
