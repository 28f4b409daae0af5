/*
 * Supplies the rows of a navigation drawer: position 0 is a profile header, 1 is the "my shapes"
 * row, 2 and 3 show dataset entries 0 and 1, 4 is a divider, and 5 onward show dataset entries
 * from index 2. The view type is the layout resource id, so onCreateViewHolder inflates it
 * directly and picks the holder class from it. activeRowIndex marks the highlighted row. The
 * header loads a placeholder picture first and replaces it with the user's avatar when that
 * arrives.
 */
package com.adobe.creativeapps.shape.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.controller.ShapeLibraryManager;
import com.adobe.creativeapps.shape.settings.CircleTransform;
import com.adobe.creativeapps.shape.utils.UserProfileHandler;
import com.adobe.creativesdk.foundation.adobeinternal.auth.AdobeUXAuthManagerRestricted;
import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeGetUserProfilePic;
import com.adobe.creativesdk.foundation.internal.collaboration.models.IAdobeProfilePicCallback;
import com.behance.sdk.BehanceSDKUserProfile;
import com.squareup.picasso.Picasso;

public class DrawerOptionAdapter extends RecyclerView.Adapter<DrawerOptionAdapter.ViewHolder> {

    private final String[] mDataset;
    private boolean isSelected = false;
    /**
     * Starts at 1, so the "my shapes" row is highlighted until another index is set.
     */
    private int activeRowIndex = 1;
    private Context mContext;
    private CircleTransform ct;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView mTextView;
        public final ImageView mImageView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTextView = (TextView) view.findViewById(R.id.option_text);
            mImageView = (ImageView) view.findViewById(R.id.option_icon);
        }
    }

    public static class ProfileViewHolder extends ViewHolder {

        public final View mView;
        public final ImageView mProfilePic;
        public final TextView mProfileName;
        public final TextView mProfileEmail;

        public ProfileViewHolder(View view) {
            super(view);
            mView = view;
            mProfilePic = (ImageView) view.findViewById(R.id.drawer_profile_picture);
            mProfileName = (TextView) view.findViewById(R.id.drawer_profile_name);
            mProfileEmail = (TextView) view.findViewById(R.id.drawer_profile_email);
        }
    }

    /**
     * An index of 5 is ignored, leaving the current highlight in place.
     */
    public void setActiveRowIndex(int rowIndex) {
        if (rowIndex!=5)
            this.activeRowIndex = rowIndex;
    }

    public DrawerOptionAdapter(String[] myDataset, Context context) {
        mDataset = myDataset;
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, position 0 yields the profile layout, 4 the divider layout and every other
        // position the option layout.
        return (position == 0)?R.layout.drawer_profile_item:(position == 4)?R.layout.drawer_list_divider:R.layout.drawer_list_item;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        ViewHolder holder;
        // The profile and option holders wrap an inner layout rather than the inflated root, so
        // background colours set during binding land on that inner layout.
        if (viewType == R.layout.drawer_profile_item){
            LinearLayout profileLayout = (LinearLayout) v.findViewById(R.id.drawer_profile_layout);
            holder = new ProfileViewHolder(profileLayout);
        }
        else if (viewType == R.layout.drawer_list_divider) {
            holder = new ViewHolder(v);
        }
        else {
            View optionLayout = v.findViewById(R.id.option_layout);
            holder = new ViewHolder(optionLayout);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The active row gets the highlight. Other rows, on both sides of the divider, are cleared
        // to transparent.
        if (position == activeRowIndex)
            holder.mView.setBackgroundColor(mContext.getResources().getColor(R.color.lib_row_active_bg));
        else if (position != 4)
            holder.mView.setBackgroundColor(Color.TRANSPARENT);

        // The divider has no text or icon to fill.
        if (position == 4)
            return;

        if (position == 0) {
            final ProfileViewHolder profileHolder = (ProfileViewHolder)holder;
            // The transform is kept in a field because the avatar callback reads ct when it
            // completes, after this method has returned.
            ct = new CircleTransform();
            Picasso.with(mContext)
                    .load(R.drawable.settings_sa)
                    .transform(ct)
                    .into(profileHolder.mProfilePic);

            BehanceSDKUserProfile userProfile = UserProfileHandler.getSharedInstance().getUserProfile();
            if (userProfile != null) {
                profileHolder.mProfileName.setText(userProfile.getFirstName() + " " + userProfile.getLastName());
                if (userProfile.getProfileImageUrl() != null) {
                    AdobeGetUserProfilePic.getAvatarFromURL(userProfile.getProfileImageUrl(), new IAdobeProfilePicCallback() {
                        @Override
                        public void onError() {
                        }

                        @Override
                        public void onComplete(Bitmap image) {
                            if (image != null) {
                                // A mutable copy of the downloaded bitmap is what the transform
                                // receives.
                                profileHolder.mProfilePic.setImageBitmap(ct.transform(image.copy(image.getConfig(), true)));
                            }
                        }
                    });
                }
            }
            // The email is shown in lower case and only when the auth manager has a profile.
            if (AdobeUXAuthManagerRestricted.getSharedAuthManagerRestricted().getUserProfile() != null)
                profileHolder.mProfileEmail.setText(AdobeUXAuthManagerRestricted.getSharedAuthManagerRestricted().getUserProfile().getEmail().toLowerCase());
            return;
        } else if (position == 1){
            // The label is set only when there is a current library name; otherwise the text view
            // keeps what it already held.
            if (ShapeLibraryManager.getSharedInstance().getCurrentLibraryName() != null)
                holder.mTextView.setText(mContext.getResources().getString(R.string.my_shapes));
            holder.mImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_myshapes_24dp));
            holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.accent));
        } else {
            // Example with a dataset of {"A","B","C"}: the count is 6, positions 2 and 3 show "A"
            // and "B", and position 5 shows "C".
            if (position < 4)
                holder.mTextView.setText(mDataset[position-2]);
            if (position > 4)
                holder.mTextView.setText(mDataset[position - 3]);

            // Only positions 2, 3 and 5 get an icon here; rows from 6 on keep whatever icon the
            // holder already has.
            switch (position) {
                case 2:
                    holder.mImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_shape_24dp));
                    break;
                case 3:
                    holder.mImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_settings_24dp));
                    break;
                case 5:
                    holder.mImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_email_24dp));
                    break;
            }

            if(position == 4)
                return;

            // The listener records press state in isSelected, cleared on up or cancel; because it
            // returns true, every touch is consumed and the view's own click handling does not
            // run.
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        isSelected = false;
                    }else {
                        if (!isSelected)
                            isSelected = true;
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Three rows have no dataset entry: the profile header, the "my shapes" row and the
        // divider.
        return mDataset.length + 3 ;
    }
}
