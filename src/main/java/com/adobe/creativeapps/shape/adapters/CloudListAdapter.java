/*
 * Shows the available clouds in a RecyclerView, with each row holding the cloud name, a check mark
 * for the default cloud and an icon. Public clouds get a bundled icon. A private cloud's logo
 * comes from a static cache in AppState keyed by cloud GUID, or is fetched by DownloadImageTask,
 * which then fills that cache. Binding tags the icon view with the GUID so a download that
 * finishes late can tell whether the row still shows its cloud. Row clicks go through ViewHolder,
 * which looks up the cloud at the position saved during binding and passes it to the registered
 * listener.
 */
package com.adobe.creativeapps.shape.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.activity.CloudPickerActivity;
import com.adobe.creativeapps.shape.internal.AppState;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

public class CloudListAdapter extends RecyclerView.Adapter<CloudListAdapter.ViewHolder> {

    /**
     * Held by reference as passed in, so changes the caller makes to this list show up in
     * getItemCount and in click lookups.
     */
    private ArrayList<AdobeCloud> mCloudsList;
    private LayoutInflater inflater;
    private cloudItemClickListener clickListener;
    private Context mContext;

    public CloudListAdapter(Context context,ArrayList<AdobeCloud> clouds) {
        mContext = context;
        mCloudsList = clouds;
        // The logo cache is static and shared by every adapter instance; creating it here lets
        // binding and onPostExecute use it without their own null checks.
        if (AppState.mCloudLogoBitmaps == null)
        {
            AppState.mCloudLogoBitmaps = new Hashtable<>();
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public CloudListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cloud_list_item, parent, false);
        return new CloudListAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mCloudsList.size();
    }

    @Override
    public void onBindViewHolder(CloudListAdapter.ViewHolder holder, int position) {
        AdobeCloud cloud = mCloudsList.get(position);
        ImageView cloudIconView = holder.getCloudIconView();
        TextView cloudNameView = holder.getCloudNameView();
        ProgressBar cloudIconLoadingView = holder.getCloudIconLoadingView();
        ImageView defaultCloudCheckMarkView = holder.getDefaultCloudCheckMarkView();
        // Holders are recycled, so the check mark is hidden first and shown again only for the
        // default cloud.
        defaultCloudCheckMarkView.setVisibility(View.INVISIBLE);
        cloudNameView.setText(cloud.getName());

        // The context must be a CloudPickerActivity, because this cast fails otherwise; the mark
        // appears only when the cloud equals the default cloud and mSpecialBehaviour is false.
        if(cloud.equals(AdobeCloudManager.getSharedCloudManager().getDefaultCloud()) && !((CloudPickerActivity)mContext).mSpecialBehaviour)
            defaultCloudCheckMarkView.setVisibility(View.VISIBLE);
        // Both views start hidden; the branches below make exactly one visible, except a private
        // cloud still downloading, which shows only the spinner until onPostExecute swaps in the
        // icon.
        cloudIconView.setVisibility(View.GONE);
        cloudIconLoadingView.setVisibility(View.GONE);
        // A logo download that finishes after the holder was bound to another row leaves the
        // views to that row.
        cloudIconView.setTag(cloud.getGUID());

        //Public clouds get the CC icon; private clouds use a cached or downloaded logo, or a default private icon
        if(!cloud.isPrivateCloud()){
            cloudIconView.setVisibility(View.VISIBLE);
            cloudIconView.setImageResource(R.drawable.ic_cc_24);
        }
        else {
            // Cache miss: with a logo URL the spinner shows and a download starts, and a later
            // bind of the same cloud after a successful download takes the else branch and uses
            // the cached bitmap; without a URL the default private icon is used. Rebinding before
            // the first download ends starts another task.
            if (AppState.mCloudLogoBitmaps.get(cloud.getGUID()) == null) {
                DownloadImageTask imgTask = new DownloadImageTask(cloud.getGUID(),cloudIconView,cloudIconLoadingView);
                if (cloud.getLogoURL() != null){
                    cloudIconLoadingView.setVisibility(View.VISIBLE);
                    imgTask.execute(cloud.getLogoURL().toString());
                }else{
                    cloudIconView.setVisibility(View.VISIBLE);
                    cloudIconView.setImageResource(R.drawable.ic_cc_private_24);
                }
            } else {
                cloudIconView.setVisibility(View.VISIBLE);
                cloudIconView.setImageBitmap(AppState.mCloudLogoBitmaps.get(cloud.getGUID()));
            }
        }
        // This is the position at bind time, which onClick uses to look up the cloud.
        holder.setViewPosition(position);
    }

    public void setClickListener(cloudItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    //AdobeCloudList Item Click Listener Interface
    public interface cloudItemClickListener {
        void onCloudClicked(AdobeCloud cloud);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView cloudIconView;
        private ProgressBar cloudIconLoadingView;
        private TextView cloudNameView;
        private int viewPosition;
        private Bitmap logo;
        private ImageView defaultCloudCheckMarkView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            cloudIconView = (ImageView) itemView.findViewById(R.id.cloud_icon_image);
            cloudIconLoadingView = (ProgressBar) itemView.findViewById(R.id.cloud_loading_image);
            cloudNameView = (TextView) itemView.findViewById(R.id.cloud_name);
            defaultCloudCheckMarkView = (ImageView)itemView.findViewById(R.id.Default_Cloud_selector);
        }

        public ImageView getCloudIconView(){
            return cloudIconView;
        }

        public ProgressBar getCloudIconLoadingView(){
            return cloudIconLoadingView;
        }

        public TextView getCloudNameView(){
            return cloudNameView;
        }

        public int getViewPosition() {
            return viewPosition;
        }

        public Bitmap getLogo() {
            return logo;
        }

        public void setLogo(Bitmap logo) {
            this.logo = logo;
        }

        public void setViewPosition(int position) {
            viewPosition= position;
        }

        public ImageView getDefaultCloudCheckMarkView(){
            return defaultCloudCheckMarkView;
        }

        @Override
        public void onClick(View v) {
            int clickedCloudPosition = getViewPosition();
            // The bound position can be past the end if the list shrank after binding; such clicks
            // are ignored.
            if (clickedCloudPosition < mCloudsList.size()) {
                if (clickListener != null) clickListener.onCloudClicked(mCloudsList.get(clickedCloudPosition));
            }
        }
    }

    /**
     * Fetches one logo: doInBackground opens and decodes the URL off the main thread, and
     * onPostExecute then runs on the main thread to update the views and the cache.
     */
    class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImageView;
        ProgressBar bmCloudImageLoadingView;
        String mCloudId;

        public DownloadImageTask(String guid,ImageView bmImage,ProgressBar bmImageLoadingView) {
            this.bmImageView = bmImage;
            this.mCloudId = guid;
            this.bmCloudImageLoadingView = bmImageLoadingView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL passed to execute is used.
            String url = urls[0];
            Bitmap logo = null;
            try {
                InputStream in = new URL(url).openStream();
                logo = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.d("LogoFetchError", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return logo;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The views are updated only while the holder still shows this cloud. A null result
            // shows the default private icon and is not cached.
            if (mCloudId.equals(bmImageView.getTag())) {
                bmImageView.setVisibility(View.VISIBLE);
                bmCloudImageLoadingView.setVisibility(View.GONE);
                if (result != null) {
                    bmImageView.setImageBitmap(result);
                } else {
                    bmImageView.setImageResource(R.drawable.ic_cc_private_24);
                }
            }
            // The cache is filled even when the row now shows another cloud, so the next bind of
            // this cloud finds the logo.
            if (result!=null){
                AppState.mCloudLogoBitmaps.put(mCloudId,result);
            }
        }
    }
}
