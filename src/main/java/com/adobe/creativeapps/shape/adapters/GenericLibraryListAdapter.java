/*
 * Abstract base for library lists: subclasses supply ids, names, info text and shared state per
 * position through the abstract methods, and the item count. The base inflates each row, binds it
 * by asking the subclass for that position's data, and forwards row clicks to the registered
 * LibraryClickListener together with the holder's current position.
 */
package com.adobe.creativeapps.shape.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adobe.creativeapps.shape.R;

public abstract class GenericLibraryListAdapter extends RecyclerView.Adapter<GenericLibraryListAdapter.ViewHolder> {

    private LibraryClickListener clickListener;
    private LayoutInflater inflater;

    public GenericLibraryListAdapter(Context context)
    {
        inflater = LayoutInflater.from(context);
    }

    public void setLibraryClickListener(LibraryClickListener listener)
    {
        clickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        addLibrariesToView(holder.itemView, holder.libNameView, holder.defLibMarkView, holder.sharedLibMarkView, holder.libMetaInfoView, position);
    }

    public abstract boolean isLibraryShared(int pos);

    /**
     * The row whose id equals getCurrentLibraryId gets the default mark and a tinted background;
     * all others get a hidden mark and a white background. The id at the position must not be
     * null, since equals is called on it.
     */
    public void addLibrariesToView(View itemView, View nameView, View defaultMarkView, View sharedMarkView, View metaInfoView, int pos) {
        boolean isShared  = isLibraryShared(pos);
        String libraryId = getLibraryIdAtPosition(pos);
        String defaultLibraryId = getCurrentLibraryId();
        String libraryName = getLibraryNameAtPosition(pos);

        if (libraryId.equals(defaultLibraryId)) {
            defaultMarkView.setVisibility(View.VISIBLE);
            itemView.setBackgroundColor(Color.parseColor("#DFEDD4"));
        } else {
            defaultMarkView.setVisibility(View.INVISIBLE);
            itemView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        }
        ((TextView)nameView).setText(libraryName);
         ((TextView)metaInfoView).setText(getLibraryInfo(pos));
        // The shared mark is hidden with INVISIBLE rather than GONE, so the row layout keeps its
        // space.
        if (isShared){
            sharedMarkView.setVisibility(View.VISIBLE);
        }
        else {
            sharedMarkView.setVisibility(View.INVISIBLE);
        }
    }

    public abstract String getCurrentLibraryId();

    public abstract int getCurrentLibraryPosition();

    public abstract String getLibraryIdAtPosition(int pos);

    public abstract String getLibraryInfo(int pos);

    public abstract String getLibraryNameAtPosition(int pos);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.library_list_item, parent, false);
        return new ViewHolder(v);
    }

    //Library list Item Click Listener Interface
    public interface LibraryClickListener {
        void onLibraryClicked(View v, int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View libNameView;
        private View defLibMarkView;
        private View sharedLibMarkView;
        private View libMetaInfoView;
        private View itemView;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            itemView = view;
            libNameView = itemView.findViewById(R.id.library_name);
            defLibMarkView = itemView.findViewById(R.id.def_lib_mark);
            sharedLibMarkView = itemView.findViewById(R.id.shared_lib_mark);
            libMetaInfoView = itemView.findViewById(R.id.library_meta_info);
        }

        @Override
        public void onClick(View v) {
            // getPosition is read at click time, so it reflects the holder's position at that
            // moment rather than when it was bound.
            if(clickListener != null) clickListener.onLibraryClicked(v, getPosition());
        }
    }
}
