/*
 * Lists libraries from the shared ShapeLibraryManager in a popup, reading the row count, library
 * order, names, shared state and element counts from the manager each time a row is bound. Rows
 * index into getSortedLibraries, and when a current library exists the count is one less than the
 * number of libraries. Row clicks are forwarded to the LibraryClickListener with the holder's
 * position.
 */
package com.adobe.creativeapps.shape.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.controller.ShapeLibraryManager;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;

import java.util.List;

public class PopUpShapesLibraryListAdapter extends RecyclerView.Adapter<PopUpShapesLibraryListAdapter.LibraryViewHolder> {

    private LayoutInflater inflater;
    private LibraryClickListener clickListener;
    private int bgColor,bgActiveColor;
    private Context context;
    /**
     * Static and fetched once when the class is loaded, so every instance uses the same manager.
     */
    private static ShapeLibraryManager libraryManager = ShapeLibraryManager.getSharedInstance();

    public PopUpShapesLibraryListAdapter(Context cntx)
    {
        context = cntx;
        inflater = LayoutInflater.from(cntx);
        Resources res = cntx.getResources();
        bgColor = res.getColor(R.color.lib_row_bg);
        bgActiveColor = res.getColor(R.color.lib_row_active_bg);
    }

    public void setLibraryClickListener(LibraryClickListener listener)
    {
        clickListener = listener;
    }

    @Override
    public LibraryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.lib_popup_item, parent, false);
        return new LibraryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PopUpShapesLibraryListAdapter.LibraryViewHolder holder, int position) {
        addLibraryExtraView(holder.itemView, holder.libNameView, holder.libMetaInfoView, holder.sharedLibMarkView, position);
    }

    @Override
    public int getItemCount() {

        // Example: with 5 libraries the popup shows 5 rows when no library is current and 4 when
        // one is.
        if (libraryManager.getCurrentLibrary() == null) {
            return ((libraryManager.getLibraries() == null) ? 0 : libraryManager.getLibraries().size());
        }
        return ((libraryManager.getLibraries() == null) ? 0 : libraryManager.getLibraries().size() - 1);
    }

    public void addLibraryExtraView(View itemView, View nameView, View metaInfoView, View sharedMarkView, int position){

        // A null entry leaves the row's views as they were.
        AdobeLibraryComposite library = libraryManager.getSortedLibraries().get(position);
        if(library != null) {
            // The current library is matched by reference, not by equals.
            if(library == libraryManager.getCurrentLibrary())
                itemView.setBackgroundColor(bgActiveColor);
            else
                itemView.setBackgroundColor(bgColor);


            // When the default cloud is private the shared mark stays hidden for every library,
            // whatever its collaboration state.
            if(AdobeCloudManager.getSharedCloudManager().getDefaultCloud().isPrivateCloud())
            {
                sharedMarkView.setVisibility(View.INVISIBLE);
            }
            else if (libraryManager.isCollaborated(library)) {
                sharedMarkView.setVisibility(View.VISIBLE);
            } else {
                sharedMarkView.setVisibility(View.INVISIBLE);
            }
            ((TextView)nameView).setText(libraryManager.getLibraryName(library));
            ((TextView)metaInfoView).setText(getLibraryInfo(position));
        }
    }

    /**
     * Non-shape elements are the total minus the shapes: for a library with 7 elements of which 3
     * are shapes, the string is formatted with 3 and 4.
     */
    public String getLibraryInfo(int position) {
        List<? extends Object> libraryList = libraryManager.getSortedLibraries();
        Object libComposite = null;

        // With no sorted list, null is passed to both counting methods.
        if (libraryList != null) {
            libComposite = libraryList.get(position);
        }

        int totalElements = libraryManager.countAllElementsInLibrary(libComposite);
        int shapesCount = libraryManager.countShapesInLibrary(libComposite);
        int elementCount = totalElements - shapesCount;
        return getFormattedString(shapesCount, elementCount);
    }

    /**
     * Chooses one of four string resources by whether each count is exactly 1: (1,1) takes no
     * arguments, (1,4) passes 4, (3,1) passes 3 and (3,4) passes both.
     */
    private String getFormattedString(int nShapes, int nOthers)
    {
        String result;
        if (nShapes == 1 && nOthers == 1)
            result = context.getString(R.string.lib_row_desc_s_s);
        else if (nShapes == 1)
            result = context.getString(R.string.lib_row_desc_s_p, nOthers);
        else if (nOthers == 1)
            result = context.getString(R.string.lib_row_desc_p_s, nShapes);
        else
            result = context.getString(R.string.lib_row_desc_p_p, nShapes, nOthers);
        return result;
    }

    public interface LibraryClickListener{
        void onPopupLibraryClicked(View view, int position );
    }

    class LibraryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View libNameView;
        private View sharedLibMarkView;
        private View libMetaInfoView;
        private View itemView;

        public LibraryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.itemView = itemView;
            libNameView = itemView.findViewById(R.id.library_name);
            sharedLibMarkView = itemView.findViewById(R.id.shared_lib_mark);
            libMetaInfoView = itemView.findViewById(R.id.library_meta_info);
        }

        @Override
        public void onClick(View v) {

            // The position is read when the click happens and is the same index that was used to
            // look up the row's library in getSortedLibraries.
            if(clickListener != null) clickListener.onPopupLibraryClicked(v, getPosition());
        }
    }
}
