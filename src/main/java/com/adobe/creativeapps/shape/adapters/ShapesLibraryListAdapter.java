/*
 * Feeds the generic library list from the shared ShapeLibraryManager: the id, name, shared flag
 * and a shape/other count summary for each library in the manager's sorted list, plus the index of
 * the current library. Every position-based method re-reads getSortedLibraries, so a position
 * refers to that list as it is at the moment of the call.
 */
package com.adobe.creativeapps.shape.adapters;

import android.content.Context;

import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.controller.ShapeLibraryManager;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElementFilter;

import java.util.ArrayList;
import java.util.List;

public class ShapesLibraryListAdapter extends GenericLibraryListAdapter {

    private ShapeLibraryManager shapesLibraryManager;
    private Context mContext;

    public ShapesLibraryListAdapter(Context context) {
        super(context);
        this.mContext = context;
        this.shapesLibraryManager = ShapeLibraryManager.getSharedInstance();
    }


    @Override
    public String getLibraryIdAtPosition(int pos) {
            // A null list gives a null id; a position outside the list throws from List.get.
            List<? extends Object> libs = shapesLibraryManager.getSortedLibraries();
            Object lib =  (libs != null) ? libs.get(pos) : null;
            return lib != null ? shapesLibraryManager.getLibraryId(lib) : null;
    }


    @Override
    public boolean isLibraryShared(int pos) {

            // Unlike the id and name lookups, this assumes getSortedLibraries is non-null.
            AdobeLibraryComposite libraryComposite = shapesLibraryManager.getSortedLibraries().get(pos);
            return shapesLibraryManager.isCollaborated(libraryComposite);

    }

    @Override
    public String getLibraryNameAtPosition(int pos) {
        List<? extends Object> libs = shapesLibraryManager.getSortedLibraries();
        Object lib =  (libs != null) ? libs.get(pos) : null;
        return lib != null ? shapesLibraryManager.getLibraryName(lib) : null;
    }

    @Override
    public String getCurrentLibraryId() {
        // Requires a current library; getCurrentLibraryPosition calls this on every loop pass.
        return shapesLibraryManager.getCurrentLibrary().getLibraryId();
    }

    @Override
    public String getLibraryInfo(int pos) {

        List<? extends Object> libs = shapesLibraryManager.getSortedLibraries();
        Object lib =  (libs != null) ? libs.get(pos) : null;

        AdobeLibraryElementFilter filter = new AdobeLibraryElementFilter();

        filter.setType("application/vnd.adobe.element.image+dcx");

        int alltypescount = shapesLibraryManager.countAllElementsInLibrary(lib);

        int shapeCount = shapesLibraryManager.countShapesInLibrary(lib);
        // Everything that is not a shape counts as "other"; for example, 7 elements of which 3 are
        // shapes give 4 others.
        int otherNumber = alltypescount - shapeCount;
        return getFormattedString(shapeCount, otherNumber);
    }

    /**
     * Singular wording is used only for exactly one, so zero takes the plural; for example, (1, 0)
     * yields "1 " + shape_singular + ", 0 " + other_plural.
     */
    private String getFormattedString(int shapeNumber, int otherNumber)
    {
        String shape, other;
        if(1 == shapeNumber) {
            shape = String.format("%d " + mContext.getString(R.string.shape_singular), shapeNumber);
        }
        else {
            shape = String.format("%d " + mContext.getString(R.string.shape_plural), shapeNumber);
        }

        if(1 == otherNumber) {
            other = String.format("%d " + mContext.getString(R.string.other_singular),otherNumber);
        }
        else
            other = String.format("%d " + mContext.getString(R.string.other_plural), otherNumber);

        return shape + ", " + other;
    }

    @Override
    public int getCurrentLibraryPosition() {
        int position = -1;

        // A null list gives -1, which differs from the not-found result below.
        if(shapesLibraryManager.getSortedLibraries() == null){
            return position;
        }

        ArrayList<AdobeLibraryComposite> libraries = shapesLibraryManager.getSortedLibraries();

        // ends at libraries.size() when the current library is not found
        for (position=0;position<libraries.size();position++ ){
            if(libraries.get(position).getLibraryId().equals(getCurrentLibraryId())){
                break;
            }
        }
        return position;
    }

    @Override
    public int getItemCount() {
        return shapesLibraryManager.getSortedLibraries() != null ? shapesLibraryManager.getSortedLibraries().size() : 0;
    }


}
